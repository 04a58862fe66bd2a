/*
 * Shows the signed-in user's message list and lets the user open or delete entries. onCreate reads
 * user_id from default shared preferences, falling back to "0". It then starts getmessage_post,
 * sizes the header views, and creates the shared list and adapter; the list reply later fills list
 * and refreshes ada. Tapping a row marks it read locally and opens sysmessage_datlis with the
 * message id and user_id. A long press opens a popup whose confirm button posts a delete and
 * removes the row at that position on success.
 */
package com.ralnolor.personcenter.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.frist_main;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import javax.net.ssl.HttpsURLConnection;

public class privatemessage_personcenter extends Activity {
	
	@ViewInject(R.id.privatepersoncen_retop)RelativeLayout retop;
	@ViewInject(R.id.privatepersoncen_imreturn)ImageView imreturn;
	@ViewInject(R.id.privatepersoncen_listv)ListView listv;
	@ViewInject(R.id.privatepersoncen_immes)ImageView immes;
	List<adapter_message.addviewdata> list;
	adapter_message ada;
	PopupWindow window;
	/**
	 * Static and assigned in onCreate; the click listeners re-read user_id from it on every click.
	 */
	private static SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privatemessage_personcenter);
		x.view().inject(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String user_id = preferences.getString("user_id","0");
		// The request is sent before setviewdata assigns list and ada. Its reply is handled
		// asynchronously and uses both, so they must be created in this same onCreate.
		getmessage_post(user_id);
		setviewhw();
		setviewdata();
		setviewlisten();
	}
	private void setviewlisten() {
		imreturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
				
			}
		});
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String user_id = preferences.getString("user_id","0");
				// Marks the row read locally, so the icon switches as soon as notifyDataSetChanged
				// runs; the detail screen then gets the id and user_id as extras.
				list.get(position).setIsopen("1");
				ada.notifyDataSetChanged();
				Intent i =new Intent();
				i.putExtra("messageid", list.get(position).getMessageid());
				i.putExtra("user_id", user_id);
				i.setClass(privatemessage_personcenter.this, sysmessage_datlis.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		listv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				String user_id = preferences.getString("user_id","0");
				
				showPopupWindow(privatemessage_personcenter.this,list.get(position).getMessageid()
						,user_id,position);
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
	}
	private void setviewdata() {
		list = new ArrayList<adapter_message.addviewdata>();
		ada=new adapter_message(this, list);
		listv.setAdapter(ada);
		// A transparent selector hides the list's pressed highlight.
		listv.setSelector(new ColorDrawable(0));
	
	}
	private void setviewhw() {
		// Header sizes scale like the rows: with Width 750 the header is 92 px high and the 36 px
		// icon sits 685 px from its left edge.
		int Width = frist_main.Width;
		
		setviewhw_lin(retop, Width, (int) (Width * 92 / 750.0), 0, 0, 0, 0);
		setviewhw_re(imreturn, (int) (Width * 50 / 750.0),(int) (Width * 50 / 750.0),
				(int) (Width * 42 / 750.0),(int) (Width * 21 / 750.0),  0, (int) (Width * 24 / 750.0));
		setviewhw_re(immes, (int) (Width * 36 / 750.0),(int) (Width * 36 / 750.0),
				(int) (Width * 685 / 750.0),(int) (Width * 21 / 750.0),  0, 0);
		
	}
	private void setviewhw_lin(View v,int width,int height,int left,int top,int right,int bottom){
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width, height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}
	private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bottom){
		RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) finishes with the slide-out animation;
		// returning false leaves the event unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
		}
		return false;
	}
	
	
	private  void  getmessage_post(final String user_id) {
		RequestParams params = new RequestParams("https://api.sample-app.example/tools/getSysMsgList");
		params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		params.addParameter("user_id", user_id);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				System.out.println("okregister   " + result);
				try {
					JSONObject jsob = new JSONObject(result);
					String msg = jsob.getString("msg");
					// result and msg_lists are read before msg is checked. A reply without them
					// throws JSONException into the catch below, and the list stays as it is.
					JSONObject data = jsob.getJSONObject("result");
					JSONArray data1 = data.getJSONArray("msg_lists");
					if (msg.equals("200")) {
						// This counts keys in the result object; the loop is bounded by the
						// msg_lists length, so an empty array adds no rows.
						if(data.length() >=1){
							for(int i =0;i <data1.length();i++){
								JSONObject data2 = data1.getJSONObject(i);
								String title = data2.getString("msg_title");
								String time = data2.getString("msg_time");
								String isopen = data2.getString("is_read");
								String messageid = data2.getString("id");
								// Converts the timestamp to yyyy-MM-dd text before storing it, so
								// the row shows only the date.
								time = times(time);
								list.add(new adapter_message.addviewdata(title, time, isopen, messageid));
								
							}
						}
						// Rows are appended to the existing list without clearing it first, and
						// the adapter is refreshed once after the loop.
						ada.notifyDataSetChanged();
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
	/**
	 * position is the row index captured at the long press and is used to remove that row once the
	 * server confirms; msgi is the message id sent to the server.
	 */
	private void detelemsg_post(final String msgi, String user_id, final int position) {
		RequestParams params = new RequestParams("https://api.sample-app.example/tools/delSysMsg");
		params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		params.addParameter("msg_id", msgi);
		params.addParameter("user_id", user_id);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				System.out.println("okregister   " + result);
				try {
					JSONObject jsob = new JSONObject(result);
					String msg = jsob.getString("msg");
					// Only a msg of 200 removes the row and shows a success toast. 100005 shows a
					// network-failure toast, and any other code leaves the list unchanged without
					// feedback.
					if (msg.equals("200")) {
						list.remove(position);
						ada.notifyDataSetChanged();
						Toast.makeText(privatemessage_personcenter.this, "删除成功", Toast.LENGTH_SHORT).show();
					} else if(msg.equals("100005")){
						Toast.makeText(privatemessage_personcenter.this, "网络连接失败", Toast.LENGTH_SHORT).show();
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
	@SuppressWarnings("deprecation")
	private void showPopupWindow(Context context, final String messageid,
			final String user_id, final int position) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.detele_message, null);
		TextView teok = (TextView) view.findViewById(R.id.detele_msgtede);
		TextView tecancal = (TextView) view.findViewById(R.id.detele_msgteedit);

		//得到屏幕的宽度
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Popup width comes from the actual display width, while the vertical offset below uses
		// frist_main values.
		int width = wm.getDefaultDisplay().getWidth();
		
		window = new PopupWindow(view, width, (int) (width * 200 / 750.0));
		window.setAnimationStyle(android.R.style.Animation_Translucent);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setTouchable(true);
		ColorDrawable cd = new ColorDrawable(0);
		window.setBackgroundDrawable(cd);

		// Dims the whole activity to alpha 0.3 while the popup is open. The dismiss listener below
		// restores 1, which also covers outside taps because the popup is outside-touchable and
		// focusable.
		WindowManager.LayoutParams lp1 = getWindow().getAttributes();
		lp1.alpha = (float) 0.3;
		getWindow().setAttributes(lp1);

		window.setAnimationStyle(android.R.style.Animation_Translucent);
		int Heigt = frist_main.Heigt;
		
		// Anchors below the header and shifts down by half of frist_main.Heigt minus a row height;
		// with Heigt 1334 and width 750 the offset is 667 - 78 = 589 px.
		window.showAsDropDown(retop,0,Heigt/2 - (int)(width * 78 / 750.0) );

		tecancal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		teok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing right after sending does not wait for the reply; the row is removed
				// only when the reply reports success.
				detelemsg_post(messageid, user_id, position);
				window.dismiss();
			}
		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	//转换成日化类型
	public static String times(String time ){
		// Reads time as Unix seconds, multiplies by 1000L to get milliseconds, and formats the
		// date in the default time zone; "86400" gives 1970-01-02 in UTC. A non-numeric string
		// throws NumberFormatException.
		SimpleDateFormat sdr =new SimpleDateFormat("yyyy-MM-dd");
		Long.valueOf(time).longValue();
		int i = Integer.parseInt(time);
		String times =sdr.format(new Date(i*1000L));
		return times;
	
	}
	
	/**
	 * 统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen to Umeng analytics; paired with the call in onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
