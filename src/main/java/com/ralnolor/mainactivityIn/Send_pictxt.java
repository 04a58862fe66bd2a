/*
 * Lets the user compose a post with a title, body text and up to three pictures picked from the
 * gallery, then uploads it with a form POST. Each picked image is downsampled and
 * quality-compressed by getBitmapFormUri and compressImage, shown as a removable preview in
 * linaddpic, and stored as a JPEG Base64 string in urlsz. idd counts the previews and hides the
 * add button at three. The send listener checks the fields, joins urlsz with underscores and hands
 * the result to getsend_post, which closes the activity when the server's msg is 200. All view
 * sizes are scaled from a 750-unit design width taken from frist_main.Width.
 */
package com.ralnolor.mainactivityIn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Send_pictxt extends Activity{
	/**
	 * Number of pictures currently attached; it rises with each added preview, falls when one is
	 * deleted, and gates the three-picture limit in onActivityResult.
	 */
	int idd=0;
	@ViewInject(R.id.send_picretop)
    RelativeLayout retop;
    @ViewInject(R.id.send_picimtopdz)
    ImageView imreturn;
    @ViewInject(R.id.send_picimjia)
    ImageView imaddpic;
    @ViewInject(R.id.send_pictesend)
    TextView tesend;
    @ViewInject(R.id.send_piclin)
    LinearLayout linaddpic;
    
    @ViewInject(R.id.send_titl)
    EditText edtitl;
    @ViewInject(R.id.send_piced)
    EditText edtxt;
    @ViewInject(R.id.send_addpiclin)
    LinearLayout picadd;
    private Uri uri;
    private final int REQUEST=11;//选择图片回调
    private final int reuset=13;
    private final int HEAD_IMAGE_ZOOM=12;//图片裁剪回调
    SharedPreferences preferences; 
    /**
     * Base64 JPEG strings of the attached pictures in the order they were added; each preview's
     * delete button removes its own entry, and the send button joins what remains.
     */
    List<String>urlsz=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//请求无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		//设置加载的主界面
		setContentView(R.layout.send_pictxt);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Binds the @ViewInject fields to views in the layout just set, so it has to follow
		// setContentView and precede setviewhw and setviewlisten, which use those fields.
		x.view().inject(this);
		setviewhw();
		setviewlisten();
	}

	private void setviewlisten() {
		//返回监听
		imreturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
				
			}
		});
		imaddpic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		tesend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//标题为空
				if(TextUtils.isEmpty(edtitl.getText().toString())){
					Toast.makeText(Send_pictxt.this, "请输入帖子标题", Toast.LENGTH_SHORT).show();
				}else 
					//发送内容为空
					if(TextUtils.isEmpty(edtxt.getText().toString())){
					Toast.makeText(Send_pictxt.this, "请输入帖子内容", Toast.LENGTH_SHORT).show();
				}else {
					//判断图片数量
					if(urlsz.size()>=1){
						// Joins the strings with underscores: [A, B] becomes "A_B_", and cutting
						// the trailing separator leaves "A_B". Standard Base64 output never
						// contains an underscore, so the parts can be split apart again.
						String url="";
						for (int i = 0; i < urlsz.size(); i++) {
							url+=urlsz.get(i)+"_";
							System.out.println(url.length());
						}
						if(url.contains("_")){
							url=url.substring(0, url.length()-1);
							System.out.println(url.length());
						}
						// The user id defaults to "0" when none is stored in preferences.
						getsend_post(edtxt.getText().toString(), url, preferences.getString("user_id", "0"), edtitl.getText().toString());
					}else {
						Toast.makeText(Send_pictxt.this, "请选择上传的图片", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	//设置控件尺寸
	private void setviewhw() {
		//获取屏幕的宽度
		int width=frist_main.Width;
		// Every size is width*n/750.0 truncated to int; on a 1080-pixel-wide screen the 92-unit
		// bar height becomes 132 pixels.
		setviewhw_lin(retop, width, (int)(width*92/750.0), 0,(int)(width*0/750.0), 0, 0);
		setviewhw_re(imreturn, (int)(width*50/750.0), (int)(width*50/750.0), (int)(width*24/750.0),(int)(width*21/750.0), (int)(width*5/750.0), 0);
		setviewhw_lin(edtitl, width-(int)(width*48/750.0), (int)(width*80/750.0), (int)(width*24/750.0),(int)(width*30/750.0), (int)(width*24/750.0), 0);
		setviewhw_lin(edtxt, width-(int)(width*48/750.0), (int)(width*350/750.0), (int)(width*24/750.0),(int)(width*30/750.0), (int)(width*24/750.0), 0);
		edtxt.setMinHeight((int)(width*100/750.0));
		edtxt.setPadding((int)(width*10/750.0), (int)(width*10/750.0), (int)(width*10/750.0), (int)(width*10/750.0));
		setviewhw_lin(picadd, width-(int)(width*48/750.0), (int)(width*150/750.0), (int)(width*24/750.0),(int)(width*30/750.0), (int)(width*24/750.0), 0);
		setviewhw_lin(linaddpic, LinearLayout.LayoutParams.WRAP_CONTENT, (int)(width*150/750.0), (int)(width*12/750.0),(int)(width*5/750.0), (int)(width*0/750.0), 0);
		setviewhw_lin(imaddpic, (int)(width*40/750.0), (int)(width*150/750.0), 0,0, (int)(width*12/750.0), 0);
		tesend.setPadding(0, 0, (int)(width*24/750.0), 0);
	}
	//从相册选择图片
	private void loadData() {
		// The chosen image's content Uri comes back through onActivityResult under request code
		// REQUEST.
		Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST);
	}
	/**活动回调
	 * 
	 *选择图片成功后读取并压缩图片，添加预览到linaddpic中，
	 *并把图片转为Base64保存到urlsz，最多3张
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST && resultCode == RESULT_OK){
			uri=data.getData();
			// idd values 0, 1 and 2 still leave room; a fourth pick is rejected with a toast
			// instead.
			if(idd<=2){
			Bitmap photoBmp = null ;
			if(uri!=null){
				try {
					photoBmp=getBitmapFormUri(Send_pictxt.this, uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A failed read or an undecodable image leaves photoBmp null, and the pick is dropped
			// without touching idd or urlsz.
			if(photoBmp==null){
				return;
			}
			//设置宽度
			int width=frist_main.Width;
			//添加一个子布局然后添加到linaddpic中
			final View v1=LayoutInflater.from(this).inflate(R.layout.addpicre, null);
			ImageView img=(ImageView) v1.findViewById(R.id.addperodpjatp);
			ImageView img1=(ImageView) v1.findViewById(R.id.addperodpjatp1);
			img.setImageBitmap(photoBmp);
			setviewhw_re(img1, (int)(width*30/750.0), (int)(width*30/750.0), (int)(width*183/750.0),(int)(width*5/750.0), (int)(width*5/750.0), 0);
			RelativeLayout.LayoutParams linp1=new RelativeLayout.LayoutParams((int)(width*218/750.0),(int)(width*140/750.0));
			linp1.setMargins(0, (int)(width*5/750.0), (int)(width*12/750.0), (int)(width*5/750.0));
			v1.setLayoutParams(linp1);
			linaddpic.addView(v1);
			img.setTag(uri);
			// Kept final so the delete listener below can find this picture's own entry in urlsz.
			final String imgstring=bitmapToBase64(photoBmp);
			urlsz.add(imgstring);
			idd++;
			// Reaching three hides the add button; below three the button is shown again if it was
			// hidden.
			if(idd>=3){
				imaddpic.setVisibility(View.GONE);
			}else {
				if(! imaddpic.isShown()){
					imaddpic.setVisibility(View.VISIBLE);
				}
			}
			img1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deleting always re-enables the add button, since at most two pictures
					// remain. Only the first equal string is removed, so two identical pictures
					// lose one entry per delete.
					idd--;
					linaddpic.removeView(v1);
					imaddpic.setVisibility(View.VISIBLE);
					//删除这张图片对应的Base64数据
					for (int i = 0; i < urlsz.size(); i++) {
						if(TextUtils.equals(urlsz.get(i), imgstring)){
							
							urlsz.remove(i);
							break;
						}
					}
				}
			});
			}else {
				Toast.makeText(Send_pictxt.this, "最多添加3张图片", Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode==HEAD_IMAGE_ZOOM){
			Toast.makeText(Send_pictxt.this, "图片取消剪切", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Replaces the view's layout params with RelativeLayout params of the given size and margins;
	 * setviewhw_lin does the same with LinearLayout params.
	 */
	private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bottom){
    	RelativeLayout.LayoutParams rep=new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left,top,right,bottom);
		v.setLayoutParams(rep);
    }
    private void setviewhw_lin(View v,int wide,int heingt,int left,int top,int right,int bottom){
    	LinearLayout.LayoutParams rep=new LinearLayout.LayoutParams(wide, heingt);
		rep.setMargins(left,top,right,bottom);
		v.setLayoutParams(rep);
    }
    public static String bitmapToBase64(Bitmap bitmap) {  
    	  
        String result = null;  
        ByteArrayOutputStream baos = null;  
        try {  
            if (bitmap != null) {  
                baos = new ByteArrayOutputStream();  
                // Encodes at JPEG quality 20 on top of the compression already done in
                // compressImage, which shrinks the upload string; a null bitmap returns null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);  
  
                baos.flush();  
                baos.close();  
  
                byte[] bitmapBytes = baos.toByteArray();  
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                if (baos != null) {  
                    baos.flush();  
                    baos.close();  
                }  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
  
        return result;  
    }
    /*
     * 上传帖子
     * 
     * */
    private void getsend_post(final String text_content,final String url,final String user_id,final String title){
    	 // Sends the body, the joined image string, the user id and the title as form parameters;
    	 // the reply is parsed in onSuccess.
    	 RequestParams params = new RequestParams("http://api.community.example/tools/postArticle");
    	  params.addParameter("text_content", text_content);
    	  params.addParameter("imgs", url);
    	  params.addParameter("user_id",user_id);
    	  params.addParameter("article_title", title);
    	  params.addHeader("head", "android");
    	  x.http().post(params, new Callback.CommonCallback<String>() {
    	      @Override
    	      public void onSuccess(String result) {
    	    	  System.out.println("oktiezi   "+result);
    	    	  try {
					JSONObject root=new JSONObject(result);
					String msg=root.getString("msg");
					// Only msg 200 closes the screen. 100004 shows a toast, any other code is
					// ignored, and a reply without msg throws a JSONException that is caught and
					// printed.
					if(msg.equals("200")){
						Toast.makeText(Send_pictxt.this, "帖子上传成功", Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
					}else if (msg.equals("100004")) {
						Toast.makeText(Send_pictxt.this, "没有数据", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    	      }

    	      @Override
    	      public void onError(Throwable ex, boolean isOnCallback) {
    	       String s=ex.getMessage();
    	       System.out.println("error  "+s);
    	       // Every failure, whatever its cause, is reported to the user as no network
    	       // connection.
    	       Toast.makeText(Send_pictxt.this, "无网络连接", Toast.LENGTH_SHORT).show();
    	      }

    	      @Override
    	      public void onCancelled(CancelledException cex) {
    	    	  System.out.println("cancel");
    	      }

    	      @Override
    	      public void onFinished() {
    	    	  System.out.println("finish");
    	      }
    	  });
    }
    /**物理返回键
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishes only on the first press, so a held key does not call finish repeatedly;
			// false is returned for every key code, so the event is reported as unhandled.
			if (event.getRepeatCount() == 0) {
				Send_pictxt.this.finish();
				overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
			}

			break;

		}
		return false;
	}
	/**
	 * 通过uri获取图片并进行压缩
	 * 
	 * @param uri
	 * @throws IOException 
	 */
	public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws FileNotFoundException,
			IOException {

		// The first pass sets inJustDecodeBounds, so only outWidth and outHeight are read and no
		// pixels are allocated. The stream is consumed by that pass, so it is closed and reopened
		// for the real decode.
		InputStream input = ac.getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		int originalWidth = onlyBoundsOptions.outWidth;
		int originalHeight = onlyBoundsOptions.outHeight;
		// The dimensions stay -1 when the data cannot be decoded, so null is returned.
		if ((originalWidth == -1) || (originalHeight == -1)){
			return null;
		}
		// 图片分辨率以480x800为标准
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// For a 3000x2000 image the wider side exceeds 480, giving be = (int)(3000/480) = 6. A
		// square image matches neither branch and keeps be = 1 whatever its size.
		if (originalWidth > originalHeight && originalWidth > ww){ // 如果宽度大的话根据宽度固定大小缩放
			be = (int) (originalWidth / ww);
		} else if (originalWidth < originalHeight && originalHeight > hh){ // 如果高度高的话根据高度固定大小缩放
			be = (int) (originalHeight / hh);
		}
		if (be <= 0){
			be = 1;
		}
		// 比例压缩
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = be;// 设置缩放比例
		bitmapOptions.inDither = true;// optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		input = ac.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();
		return compressImage(bitmap);// 再进行质量压缩
	}

	/**
	 * 质量压缩方法
	 * 
	 * @param image
	 * @return
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Each pass re-encodes at the current options value and then lowers it by ten. The loop
		// stops once length/1024 is 100 or less, which means under 103,424 bytes.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// The returned bitmap is decoded from the compressed bytes, so it carries the JPEG quality
		// loss.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}
	/** 
	 * 根据矩形区域截取图片 
	   * <p> * 截取图片 <p> 
	 * @param bitmap 原图 
	 * @return Bitmap 新图 
	 */  
	public static Bitmap ImageCropWithRect(Bitmap bitmap) {  
		// Cuts a centred strip half as wide as it is tall: 400x200 gives a 100x200 region at
		// x=150, y=0, and 200x400 gives 100x200 at x=50, y=100. The source is recycled when a
		// distinct bitmap is returned, so callers must not reuse it.
		Bitmap bmp = null;  
		if (bitmap != null) {  
			int w = bitmap.getWidth();  
			int h = bitmap.getHeight();  
			int nw, nh, retX, retY;  
			if (w > h) {  
				nw = h/2;  
				nh = h;  
				retX = (w - nw) / 2;  
				retY = 0;  
			} else {  
				nw = w/2;  
				nh = w;  
				retX = w/4;  
				retY = (h - w) / 2;  
			}  
			bmp = Bitmap.createBitmap(bitmap, retX, retY, nw, nh, null, false);  
			if  (bitmap != null && !bitmap.equals(bmp) &&  !bitmap.isRecycled()){  
				bitmap.recycle();  
				}   
		}  
		return bmp;  
	}
	
	/** 
	 * 居中截取正方形图片 
	 * <p> * 截取图片 <p> 
	 * @param bitmap 原图 
	 * @return Bitmap 新图 
	 */  
	public static Bitmap ImageCrop(Bitmap bitmap) {  
		Bitmap bmp = null;  
		if (bitmap != null) {  
			int w = bitmap.getWidth();  
			int h = bitmap.getHeight();  
			// Takes the largest centred square: 400x300 gives a 300x300 region starting at x=50,
			// y=0. The source is recycled when a distinct bitmap is returned.
			int nwh = w > h ? h : w;//裁剪后所取正方形大小  
			int retX = w > h ? (w - h)/2 : 0;//基于原图，取正方形左上角x坐标  
			int retY = w > h ? 0 : (h - w)/2;  
			bmp = Bitmap.createBitmap(bitmap, retX, retY, nwh, nwh, null, false);  
			if  (bitmap != null && !bitmap.equals(bmp) &&  !bitmap.isRecycled()){  
				bitmap.recycle();  
				}   
		}  
		return bmp;  
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Pairs with the call in onPause so the analytics agent records the time this screen is
	    // visible.
	    MobclickAgent.onResume(this);
	    }

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	    }
}
