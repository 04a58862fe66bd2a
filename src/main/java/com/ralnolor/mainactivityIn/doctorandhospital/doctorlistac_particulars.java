/*
 * Shows one doctor's profile and a short list of recommended hospitals, with two independent
 * xUtils POST requests started from onCreate. The doctor request fills the header texts, up to
 * three specialty tags, a circular portrait and a horizontal strip of photos. The hospital request
 * appends rows to the list that the adapter also holds, then resizes the ListView to fit all rows
 * and refreshes it. Every size is scaled from frist_main.Width against a 750-unit design width, so
 * that value must be set before this screen is created.
 */
package com.ralnolor.mainactivityIn.doctorandhospital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.frist_main;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class doctorlistac_particulars extends Activity {
	@ViewInject(R.id.doctparti_retop)
	RelativeLayout retop;
	@ViewInject(R.id.doctparti_imtopdz)
	ImageView imretur;
	@ViewInject(R.id.hosppart_lin)
	LinearLayout linaddpic;
	@ViewInject(R.id.hospparti_linpro)
	LinearLayout linpro;
	@ViewInject(R.id.doctparti_teproject)
	TextView tepro;
	@ViewInject(R.id.doctparti_tesite)
	TextView tesite;
	@ViewInject(R.id.doctparti_tename)
	TextView tename;
	@ViewInject(R.id.doctparti_tetitle)
	TextView tetit;
	@ViewInject(R.id.doctparti_imdoct)
	ImageView imapic;
	@ViewInject(R.id.doctparti_teinter)
	TextView tetuijian;
	@ViewInject(R.id.hospparti_teinterduic)
	TextView teintro;
	@ViewInject(R.id.doctparti_listv)
	ListView listv;
	@ViewInject(R.id.hospparti_tesite1)
	TextView tepro1;
	@ViewInject(R.id.hospparti_tesite2)
	TextView tepro2;
	@ViewInject(R.id.hospparti_tesite3)
	TextView tepro3;
	ada_hospitallistac ada;
	List<ada_hospitallistac_data> list;
	/**
	 * Public and static so other code can post to this screen; it is replaced each time onCreate
	 * runs.
	 */
	public static MyHandler handler;// 创建handler

	/**
	 * The order matters: the no-title feature is requested before any content is set, views are
	 * injected after setContentView, and the list and adapter exist before either request can
	 * deliver results into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctorlistac_particulars);
		x.view().inject(this);
		handler = new MyHandler(this);
		setviewhw();
		setviewdata();
		setviewlisten();
		Intent i = getIntent();
		String id = i.getStringExtra("id");
		getdata_post(id);//加载医生信息
		gethospital_post("1", "5", "0", "0", "0", "");//加载医院信息
	}

	private void setviewlisten() {
		imretur.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
			}
		});
		// Tapping a row opens the hospital detail screen, passing the id and the two counts taken
		// from the row at that position.
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//跳转医院详情
				Intent i=new Intent();
				i.setClass(doctorlistac_particulars.this, hospitallistac_particulars.class);
				i.putExtra("id", list.get(position).getId());
				i.putExtra("numberhbao", list.get(position).getNumberhbao());
				i.putExtra("numberyuyue", list.get(position).getNumberyuyue());
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
	}

	private void setviewdata() {
		imapic.setFocusable(true);
		imapic.setFocusableInTouchMode(true);
		// The literal is zero, a fully transparent color, so pressed rows show no highlight.
		listv.setSelector(new ColorDrawable(00000000));
		// This one list instance is shared with the adapter; the hospital callback appends to it
		// and then notifies the adapter.
		list = new ArrayList<ada_hospitallistac_data>();
		ada = new ada_hospitallistac(this, list);
		listv.setAdapter(ada);
	}

	private void setviewhw() {
		tetuijian.setText("推荐医院");
		int width = frist_main.Width;
		// Each size is width times a design value over 750; with width 1080 the 92-unit top bar
		// becomes (int)(1080*92/750f) = 132 px.
		setviewhw_lin(retop, width, (int) (width * 92 / 750f), 0, (int) (width * 0 / 750f), 0, 0);
		setviewhw_re(imretur, (int) (width * 50 / 750f), (int) (width * 50 / 750f), (int) (width * 24 / 750f), (int) (width * 21 / 750f), 0, (int) (width * 0 / 750f));
		setviewhw_lin(imapic, (int) (width * 120 / 750f), (int) (width * 120 / 750f), (int) (width * 310 / 750f), (int) (width * 40 / 750f), 0, (int) (width * 0 / 750f));

		tetuijian.setPadding((int) (width * 40 / 750f), (int) (width * 18 / 750f), 0, (int) (width * 18 / 750f));
		tesite.setPadding((int) (width * 40 / 750f), (int) (width * 15 / 750f), 0, (int) (width * 10 / 750f));
		teintro.setPadding((int) (width * 24 / 750f), (int) (width * 14 / 750f), (int) (width * 24 / 750f), (int) (width * 14 / 750f));
		tepro.setPadding(0, (int) (width * 12 / 750f), 0, (int) (width * 12 / 750f));
		tename.setPadding(0, (int) (width * 10 / 750f), 0, 0);
		linpro.setPadding(0, (int) (width * 0 / 750f), 0, (int) (width * 14 / 750f));
		tepro1.setPadding((int) (width * 12 / 750f), (int) (width * 5 / 750f), (int) (width * 12 / 750f), (int) (width * 5 / 750f));
		tepro2.setPadding((int) (width * 12 / 750f), (int) (width * 5 / 750f), (int) (width * 12 / 750f), (int) (width * 5 / 750f));
		tepro3.setPadding((int) (width * 12 / 750f), (int) (width * 5 / 750f), (int) (width * 12 / 750f), (int) (width * 5 / 750f));
	}

	/**
	 * Replaces the view's layout params with new LinearLayout params, so it only suits views whose
	 * parent is a LinearLayout.
	 */
	private void setviewhw_lin(View v, int width, int height, int left, int top, int right, int buttom) {
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width, height);
		linp.setMargins(left, top, right, buttom);
		v.setLayoutParams(linp);
	}

	/**
	 * Same as setviewhw_lin but for children of a RelativeLayout; any existing layout rules on the
	 * view are discarded.
	 */
	private void setviewhw_re(View v, int wide, int heingt, int left, int top, int right, int buttom) {
		RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, buttom);
		v.setLayoutParams(rep);
	}

	/**
	 * Holds the activity only weakly, so pending messages do not keep a closed screen in memory.
	 */
	public static class MyHandler extends Handler {
		WeakReference<doctorlistac_particulars> referenceObj;

		public MyHandler(doctorlistac_particulars activity) {
			referenceObj = new WeakReference<doctorlistac_particulars>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			doctorlistac_particulars activity = referenceObj.get();
			switch (msg.what) {
			// Message 161 applies the slide-in-from-left transition to the activity.
			case 161:
				activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * A first back press finishes with the slide-right transition; held-key repeats are ignored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
		}
		return false;
	}
	
	/**
	 * Called with page "1", size "5", zero for city, hot and level, and an empty keyword, so it
	 * asks for the first five hospitals.
	 */
	private void gethospital_post(String page,String size,String city_id,String is_hot,String level,String keyword) {// 加载数据方法
		RequestParams params=new RequestParams("http://api.clinicapp.example/tools/getHosList");
		params.addParameter("page",page);
		params.addParameter("size", size);
		params.addParameter("city_id", city_id);
		params.addParameter("is_hot", is_hot);
		params.addParameter("level", level);
		params.addParameter("keyword", keyword);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("okregister   "+result);
				JSONObject jsob;
				try {
					jsob=new JSONObject(result);
					String msg=jsob.getString("msg");
					// Nothing happens unless the msg field equals "200"; any other value leaves
					// the list empty without a message.
					if(msg.equals("200")){
						JSONArray data=jsob.getJSONArray("result");//取数据
						if(data.length()>=1){
							for(int i=0;i<data.length();i++){
								JSONObject data1= data.getJSONObject(i);
								String id=data1.getString("id");//id
								String url="http://api.clinicapp.example/public/image/hos/"+data1.getString("hos_icon");//url
								String name=data1.getString("hos_name");//name
								String dizi=data1.getString("hos_address");
								String level=data1.getString("zz");
								// Level codes "1" to "8" become Chinese labels; any other value is
								// shown as received.
								if(level.equals("1")){
									level="公立一级医院";
								}else if(level.equals("2")) {
									level="公立二级医院";
								}else if(level.equals("3")) {
									level="公立三级医院";
								}else if(level.equals("4")) {
									level="民营一级医院";
								}else if(level.equals("5")) {
									level="民营二级医院";
								}else if(level.equals("6")) {
									level="民营三级医院";
								}else if(level.equals("7")) {
									level="美容门诊部";
								}else if(level.equals("8")) {
									level="美容诊所";
								}
								// Specialty names are joined with a trailing comma each, so
								// ["a","b"] becomes "a,b,".
								JSONArray data2=data1.getJSONArray("goodnames");//jibinag
								String item="";
								for(int j=0;j<data2.length();j++){
									item+=data2.getString(j)+",";
								}
								String numberhbao=data1.getString("hb_hos");
								String numberyuyue=data1.getString("book_fee");
								// If a JSON key is missing, the exception stops the loop; rows
								// added before it stay in the list but the adapter is not
								// notified.
								list.add(new ada_hospitallistac_data(id, url, name, level, item, dizi, "yes", numberhbao, numberyuyue));
							}
						}else{
							Toast.makeText(doctorlistac_particulars.this, "暂无数据", Toast.LENGTH_SHORT).show();
						}
						// The height is recomputed before notifying so the list grows to show
						// every appended row.
						setListViewHeightBasedOnChildren(listv);
						ada.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				String s=ex.getMessage();
				System.out.println("error  "+s);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				System.out.println("cancel");
			}

			@Override
			public void onFinished() {
				System.out.println("finish");
			}
		});
	}
	/**
	 * The doctor id comes from the launching intent's "id" extra.
	 */
	private void getdata_post(String doc_id) {// 加载数据方法
		RequestParams params=new RequestParams("http://api.clinicapp.example/tools/getDocDetail");
		params.addParameter("doc_id", doc_id);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("okregister   "+result);
				JSONObject jsob;
				try {
					jsob=new JSONObject(result);
					String msg=jsob.getString("msg");
					if(msg.equals("200")){
						JSONObject data=jsob.getJSONObject("result");//取数据
						String text=data.getString("yszc_name");//text
						tepro.setText(text);
						String name=data.getString("doc_name");//name
						tename.setText(name);
						String xiangmu=data.getString("goodnames");//jibinag
						// Only the first three comma-separated names are shown; with "a,b" the
						// third tag is hidden, and an empty string gives one empty first tag.
						String[] xms=xiangmu.split(",");
						tepro1.setText(xms[0]);
						if(xms.length>=2){
							tepro2.setText(xms[1]);
						}else {
							tepro2.setVisibility(View.GONE);
							tepro2.setVisibility(View.GONE);
						}
						if(xms.length>=3){
							tepro3.setText(xms[2]);
						}else {
							tepro3.setVisibility(View.GONE);
						}
						// Codes 7 and 8 here get labels with a private prefix, unlike the hospital
						// list's mapping.
						String level=data.getString("hos_zz");
						if(level.equals("1")){
							level="公立一级医院";
						}else if(level.equals("2")) {
							level="公立二级医院";
						}else if(level.equals("3")) {
							level="公立三级医院";
						}else if(level.equals("4")) {
							level="民营一级医院";
						}else if(level.equals("5")) {
							level="民营二级医院";
						}else if(level.equals("6")) {
							level="民营三级医院";
						}else if(level.equals("7")) {
							level="民营美容门诊部";
						}else if(level.equals("8")) {
							level="民营美容诊所";
						}
						// The site line combines the hospital name with its level label in
						// parentheses.
						String dizhi=data.getString("occupy_hos")+"("+level+")";//地址
						tesite.setText(dizhi);
						String intro=data.getString("doc_detail");//intro
						teintro.setText(intro);
						String url="http://api.clinicapp.example/public/image/hos/"+data.getString("icon");
						int width = frist_main.Width;
						// The portrait is loaded at 100x100 and cropped to a circle with a 1dp
						// border in white1. The application context lets a reply that comes after
						// the screen has closed load without error, here and in the gallery.
						Glide.with(getApplicationContext())
						.load(url)
								.thumbnail(0.8f)
								.fitCenter()
								.override(100, 100)
		                		.diskCacheStrategy(DiskCacheStrategy.RESULT)
		                		.placeholder(R.drawable.zweitu)
						.error(R.drawable.zweitu)
		                		.transform(new GlideCircleTransform(doctorlistac_particulars.this,1,getResources().getColor(R.color.white1)))
						.crossFade(100)
		                		.into(imapic);
						// Values shorter than five characters hide the photo strip; otherwise each
						// comma-separated file name becomes one image.
						String urlp=data.getString("doc_imgs");
						if(urlp.length()>=5){
							if(urlp.contains(",")){
								String[] urlpi=urlp.split(",");
								for(int i=0;i<urlpi.length;i++){
									ImageView im=new ImageView(doctorlistac_particulars.this);
									// Integer arithmetic truncates: with width 1080 each photo is
									// 1080*160/750 = 230 by 288 px.
									setviewhw_lin(im, width*160/750, width*200/750, width*12/750, width*5/750, width*12/750, width*5/750);
									Glide.with(getApplicationContext())
									.load("http://api.clinicapp.example/public/image/hos/"+urlpi[i])
									.thumbnail(0.8f)
									.fitCenter()
									.override(200, 250)
					                		.diskCacheStrategy(DiskCacheStrategy.RESULT)
					                		.placeholder(R.drawable.zweitu)
									.error(R.drawable.zweitu)
									.crossFade(100)
					                		.into(im);
									linaddpic.addView(im);
								}
							}else{
								ImageView im=new ImageView(doctorlistac_particulars.this);
								setviewhw_lin(im, width*160/750, width*200/750, width*12/750, width*5/750, width*12/750, width*5/750);
								Glide.with(getApplicationContext())
								.load("http://api.clinicapp.example/public/image/hos/"+urlp)
								.thumbnail(0.8f)
								.fitCenter()
								.override(200, 250)
				                		.diskCacheStrategy(DiskCacheStrategy.RESULT)
				                		.placeholder(R.drawable.zweitu)
								.error(R.drawable.zweitu)
								.crossFade(100)
				                		.into(im);
								linaddpic.addView(im);
							}
						}else{
							// No photos means the whole strip is hidden rather than left empty.
							linaddpic.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				String s=ex.getMessage();
				System.out.println("error  "+s);
				// Only the doctor request shows a network toast; hospital errors are printed only.
				Toast.makeText(doctorlistac_particulars.this, "无网络连接", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				System.out.println("cancel");
			}

			@Override
			public void onFinished() {
				System.out.println("finish");
			}
		});
	}
	// 动态设置listview高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter there is nothing to measure and the height is left as is.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len=listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Measuring with zero specs lets each row take its natural height regardless of the
			// list's width.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: five 200 px rows with a 2 px divider give 1000 + 4*2 =
		// 1008 px.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	/**
	 * Page timing for analytics is started here and stopped in onPause, so the two calls must stay
	 * paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Glide transformation that crops the loaded image to a centered circle and, when built with a
	 * border, strokes a ring just inside its edge.
	 */
	class GlideCircleTransform extends BitmapTransformation {
		private float mBorderWidth;
		private Paint mBorderPaint;


		public GlideCircleTransform(Context context) {
			super(context);
		}


		/**
		 * The border width is given in dp and converted with the system density; at density 3 a
		 * width of 1 becomes 3 px.
		 */
		public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
			super(context);
			mBorderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;
			mBorderPaint = new Paint();
			mBorderPaint.setDither(true);
			mBorderPaint.setAntiAlias(true);
			mBorderPaint.setColor(borderColor);
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
		}

		/**
		 * The requested output size is ignored; the circle's size comes only from the source
		 * bitmap.
		 */
		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			return circleCrop(pool, toTransform);
		}


		private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
			if (source == null) return null;


			// Half the border is taken off the shorter side: a 100x100 source with a 3 px border
			// gives (int)(100 - 1.5) = 98, offset (100-98)/2 = 1 on each axis.
			int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;


			Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);


			// Reuses a pooled bitmap of the right size when Glide has one, and allocates a new one
			// otherwise.
			Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			}
			// android获取一个用于绘图的Canvas对象
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			paint.setColor(0xff000000);
			paint.setStrokeWidth(3);
			// Filling a circle with a clamped bitmap shader paints the square image only inside
			// the circle, leaving the corners transparent.
			paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			paint.setAntiAlias(true);
			float r = size / 2f;
			canvas.drawCircle(r, r, r, paint);
			// Only the three-argument constructor creates the border paint, so the one-argument
			// form draws no ring.
			if (mBorderPaint != null) {
				// The ring is drawn half a stroke inside the radius so it is not clipped: for r =
				// 49 and a 3 px stroke its radius is 47.5.
				float borderRadius = r - mBorderWidth / 2;
				canvas.drawCircle(r, r, borderRadius, mBorderPaint);
			}
			return result;
		}

		/**
		 * Glide uses this id as part of the cache key, so every instance counts as the same
		 * transformation whatever its border settings.
		 */
		@Override
		public String getId() {
			return getClass().getName();
		}
	}
}
