/*
 * Shows one message in full. onCreate sizes the header and text views and wires the back button.
 * It then reads the messageid and user_id extras put there by the list screen and posts them to
 * the detail endpoint. On a msg of 200 the reply's title, content and date fill the three text
 * views; a few other codes show a toast, and anything else leaves the views empty.
 */
package com.ralnolor.personcenter.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.frist_main;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import javax.net.ssl.HttpsURLConnection;

public class sysmessage_datlis extends Activity {

	@ViewInject(R.id.sysmsg_daretop)RelativeLayout retop;
	@ViewInject(R.id.sysmsg_daimtopdz)ImageView imretur;
	@ViewInject(R.id.sysmsg_datedz)TextView tetitle;
	@ViewInject(R.id.sysmsg_datetxt)TextView tetxt;
	@ViewInject(R.id.sysmsg_datetime)TextView tetime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysmessage_datlis);
		x.view().inject(this);
		setviewhw();
		setviewlisten();
		Intent i = getIntent();		
		// These extras come from the item click in privatemessage_personcenter; no fallback value
		// is applied here.
		String messageid = i.getStringExtra("messageid");
		String user_id = i.getStringExtra("user_id");
		getmessage_post(messageid,user_id);
	}
	private void setviewlisten() {
		imretur.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
				
			}
		});
	}
	private  void  getmessage_post(String messageid,String user_id) {
		RequestParams params = new RequestParams("https://api.sample-app.example/tools/getSysMsgDetail");
		params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		params.addParameter("msg_id", messageid);
		params.addParameter("user_id", user_id);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				System.out.println("okregister   " + result);
				try {
					JSONObject jsob = new JSONObject(result);
					String msg = jsob.getString("msg");
					// result and msg_info are read only inside this branch, so a failure reply
					// need not carry them. A missing field here throws JSONException and leaves
					// the views as they were.
					if (msg.equals("200")) {
						JSONObject data1 = jsob.getJSONObject("result");
						JSONObject data = data1.getJSONObject("msg_info");
						String title = data.getString("msg_title");
						String msg_content = data.getString("msg_content");
						String msg_time = data.getString("msg_time") ;
						tetitle.setText(title);
						tetxt.setText(msg_content);
						// The raw seconds string is converted to yyyy-MM-dd before display.
						msg_time = times(msg_time);
						tetime.setText(msg_time);
					} else if (msg.equals("101004")) {
						Toast.makeText(sysmessage_datlis.this, "验证码不正确", Toast.LENGTH_SHORT)
								.show();
					}else if (msg.equals("101002")) {
						Toast.makeText(sysmessage_datlis.this, "手机号已注册", Toast.LENGTH_SHORT)
								.show();
					} else if (msg.equals("101001")) {
						Toast.makeText(sysmessage_datlis.this, "手机格式不正确", Toast.LENGTH_SHORT)
								.show();
					} else if (msg.equals("101005")) {
						Toast.makeText(sysmessage_datlis.this, "验证码已过期", Toast.LENGTH_SHORT)
								.show();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				String s = ex.getMessage();
				System.out.println("error  " + s);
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
	//转换成日化类型
	public static String times(String time ){
		// Same conversion as the list screen: time is Unix seconds, so "0" formats as 1970-01-01
		// in UTC. Non-numeric input throws NumberFormatException.
		SimpleDateFormat sdr =new SimpleDateFormat("yyyy-MM-dd");
		Long.valueOf(time).longValue();
		int i = Integer.parseInt(time);
		String times =sdr.format(new Date(i*1000L));
		return times;
	
	}
	private void setviewhw() {
		int Width = frist_main.Width;
		
		setviewhw_lin(retop, Width, (int) (Width * 92 / 750.0), 0, 
				(int) (Width * 0 / 750.0), 0, 0);
		setviewhw_re(imretur, (int) (Width * 50 / 750.0),(int) (Width * 50 / 750.0),
				(int) (Width * 24 / 750.0),(int) (Width * 21 / 750.0),  (int) (Width * 5 / 750.0), 0);
		
		// The body text spans the width minus equal 24/750 side margins; with Width 750 it is 702
		// px wide with an 80 px top margin.
		setviewhw_lin(tetxt, Width - (int) (Width* 48 / 750.0), LinearLayout.LayoutParams.WRAP_CONTENT, 
				(int) (Width * 24 / 750.0), (int) (Width * 80 / 750.0), (int) (Width * 24 / 750.0),
				(int) (Width * 14 / 750.0));
		// Right padding keeps the time text at the same 24/750 inset from the edge as the body.
		tetime.setPadding(0,0,(int) (Width * 24 / 750.0), 0);
		
	}
	private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bottom){
		RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}
	private void setviewhw_lin(View v,int width,int height,int left,int top,int right,int bottom){
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width, height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same back handling as the list screen: the first back press finishes with the slide-out
		// animation and the event is left unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
		}
		return false;
	}
	
	/**
	 * 统计
	 */
	@Override
	public void onResume() {
		// Session tracking for Umeng analytics, paired with the call in onPause.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
