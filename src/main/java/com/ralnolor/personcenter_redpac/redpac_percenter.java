/*
 * Shows the user's red packet records as a pull-to-refresh list loaded page by page from the
 * server. onCreate reads user_id, injects and sizes the views, binds an empty list to
 * redpac_adapter and requests page 1. A header pull resets page to 1 and clears the list, and a
 * footer pull advances page. Both call getredpac_post, whose callback appends rows, rolls page
 * back when nothing came, and on page 1 writes the total into tenum.
 */
package com.ralnolor.personcenter_redpac;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.doctorandhospital.PullToRefreshView;
import com.ralnolor.mainactivityIn.frist_main;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *   红包记录
 */
public class redpac_percenter extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	@ViewInject(R.id.redpac_perlin)
	LinearLayout lin;
	@ViewInject(R.id.redpac_perretop)
	RelativeLayout retop;
	@ViewInject(R.id.redpac_perimreturn)
	ImageView imreturn;
	@ViewInject(R.id.redpac_pertenum)
	TextView tenum;
	@ViewInject(R.id.redpac_pertenumzi)
	TextView tenumzi;
	@ViewInject(R.id.redpac_perteremenb)
	TextView tejilu;
	@ViewInject(R.id.redpac_perlistv)
	ListView listv;
	@ViewInject(R.id.redpac_pulmain)
	PullToRefreshView pul;//刷新界面
	redpac_adapter ada;
	List<redpac_adapter.addviewdata> list;
	/**
	 * Last page requested; footer pulls raise it before the request, and it drops back when the
	 * server reports no more data or the call fails.
	 */
	int page=1;
	String size="10";
	String user_id="";
	SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.redpac_percenter);
		x.view().inject(this);
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to "0" when no user id has been stored.
		user_id=preferences.getString("user_id", "0");
		pul.setOnHeaderRefreshListener(this);
		pul.setOnFooterRefreshListener(this);
		setviewhw();
		setviewdata();
		setviewlisten();
		getredpac_post(page,size,user_id);

	}

	private void setviewlisten() {
		imreturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
	}

	private void setviewdata() {
		list=new ArrayList<redpac_adapter.addviewdata>();
		ada=new redpac_adapter(this, list);
		listv.setAdapter(ada);
		listv.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	//控件大小排布
	private void setviewhw() {
		int width=frist_main.Width;
		setviewhw_lin(retop,width,(int)(width*92/750d),0,0,0,0);
		// Scaled from a 750-unit design width; on 1080 pixels the icon is 50*1080/750 = 72 pixels
		// square, with a left margin of 60.
		setviewhw_re(imreturn,(int)(50*width/750d), (int)(50*width/750d), (int)(42*width/750d), (int)(21*width/750d), 0, (int)(24*width/750d));
		setviewhw_lin(tenum,width,LinearLayout.LayoutParams.WRAP_CONTENT,0,(int)(60*width/750d), 0, (int)(30*width/750d));
		setviewhw_lin(tenumzi,width,LinearLayout.LayoutParams.WRAP_CONTENT,0,0,0,(int)(46*width/750d));
		setviewhw_lin(tejilu,width,(int)(93*width/750d),(int)(18*width/750d),0,0,0);
	}
	private void setviewhw_lin(View v,int width,int heigth,int left,int top,int right,int bottom){
		LinearLayout.LayoutParams linp=new LinearLayout.LayoutParams(width, heigth);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}
	private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bottom){
		RelativeLayout.LayoutParams rep=new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0){
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);	
		}
		return false;
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		// The request starts one second after the pull, and onHeaderRefreshComplete runs right
		// after starting it, before any response arrives.
		pul.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				page=1;
				// Empties the list object in place rather than replacing it, since this is the
				// instance handed to the adapter in setviewdata.
				list.removeAll(list);
				getredpac_post(page, size, user_id);
				pul.onHeaderRefreshComplete();  //刷新完成
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		pul.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Advances before the request; the callback moves it back if the page comes back
				// empty or the call fails.
				page+=1;
				
				getredpac_post(page, size, user_id);
				pul.onFooterRefreshComplete();
			}
		}, 1000);
		
	}
	
	/**
	 * The parameters shadow the fields, so inside the callback page means the page this request
	 * asked for.
	 */
	private void getredpac_post(int page,String size,String user_id){
		String url="http://api.shop.example/tools/getHbList";
		RequestParams params=new RequestParams(url);
		params.addParameter("page", page);
		params.addParameter("size", size);
		params.addParameter("user_id", user_id);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				System.out.println("cancel");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				String s=ex.getMessage();
				System.out.println("error  " +s);
				Toast.makeText(redpac_percenter.this, "无网络连接", Toast.LENGTH_SHORT).show();
				// Sets the field one below the requested page so the next footer pull asks for it
				// again; for example, a failed page 3 leaves page at 2.
				redpac_percenter.this.page=page-1;
			}

			@Override
			public void onFinished() {
				System.out.println("finish");
			}

			@Override
			public void onSuccess(String result) {
				System.out.println("okhdong   "+result);
				try {
					JSONObject jsob=new JSONObject(result);
					String msg=jsob.getString("msg");
					// This is read before msg is checked, so a reply without a result array throws
					// JSONException, which is only printed and leaves the list as it was.
					JSONArray data=jsob.getJSONArray("result");
					if(msg.equals("200")){
						String page1=jsob.getString("pages");
						if(data.length()>=1){
							for(int i=0;i<data.length();i++){
								JSONObject data1=data.getJSONObject(i);
								String hb_num=data1.getString("hb_num");
								String name=data1.getString("get_way");
								String time=data1.getString("time");
								// Each record becomes a row whose amount carries a plus sign, for
								// example hb_num "5" shows as "+5", with get_way as the name.
								list.add(new redpac_adapter.addviewdata("+"+hb_num, name, time));
							}
						}else{
							Toast.makeText(redpac_percenter.this, "暂无数据", Toast.LENGTH_SHORT).show();
						}
						ada.notifyDataSetChanged();
						// Only the first page sets the total, so loading further pages leaves the
						// header figure alone.
						if(page==1){
							tenum.setText(jsob.getString("hb_total"));
						}
					}else if(msg.equals("100004")){
						Toast.makeText(redpac_percenter.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						redpac_percenter.this.page=page-1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with MobclickAgent.onPause so the analytics library sees each period this screen
	    // is in front.
	    MobclickAgent.onResume(this); 
	    
	  }
	  
	  @Override
	  public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	  }
}
