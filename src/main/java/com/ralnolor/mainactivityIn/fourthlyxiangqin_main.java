/*
 * Shows one activity's details, fetched by id, and leads a logged-in user on to sign up. onCreate
 * injects the views, sizes them from frist_main.Width, wires the clicks, and then posts the id
 * from the intent. The success callback fills the text views, loads the picture, and keeps name
 * and time in fields. The sign-up click forwards those fields together with user_id and phone from
 * default shared preferences, so a click made before the response arrives forwards empty name and
 * time.
 */
package com.ralnolor.mainactivityIn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnolor.personcenter.login_person;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One activity's details from getHuoDetail (extra id); 报名 opens the sign-up screen.
 */
public class fourthlyxiangqin_main extends Activity {
	/**
	 * These view fields are filled by x.view().inject in onCreate and stay null before that call.
	 */
	@ViewInject(R.id.fourthlyxq_retop)
	RelativeLayout retop;
	@ViewInject(R.id.fourthlyxq_imtopdz)
	ImageView imretur;
	@ViewInject(R.id.fourthlyxq_impic)
	ImageView impic;
	@ViewInject(R.id.fourthlyxq_tename)
	TextView tename;
	@ViewInject(R.id.fourthlyxq_tetime)
	TextView tetime;
	@ViewInject(R.id.fourthlyxq_tehb)
	TextView tehb;
	@ViewInject(R.id.fourthlyxq_tecontent)
	TextView tecontent;
	@ViewInject(R.id.fourthlyxq_tebm)
	TextView tebm;
	/**
	 * name and time change only in the success callback; until then they keep these empty values.
	 */
	String id = "";
	String name = "";
	String time = "";
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The platform requires window features to be requested before setContentView adds
		// content, so this call must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fourthlyxiangqin_main);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Injection looks the ids up in the layout just set, and it must run before setviewhw and
		// setviewlisten, which dereference the injected fields.
		x.view().inject(this);
		setviewhw();
		setviewlisten();
		// getStringExtra returns null when the extra is absent; the value is passed on as-is to
		// both the request and the sign-up intent.
		id = getIntent().getStringExtra("id");
		getdata_post(id);
	}

	private void setviewlisten() {
		imretur.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
		tebm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The default "0" makes a missing key count the same as not logged in, so that
				// branch opens login_person instead.
				String user_id = preferences.getString("user_id", "0");
				if (!user_id.equals("0")) {//判断用户是否登陆
					Intent i = new Intent(fourthlyxiangqin_main.this, fourthlyxiangqinbaoming_main.class);
					i.putExtra("user_id", user_id);
					i.putExtra("id", id);
					i.putExtra("phone", preferences.getString("phone", ""));
					i.putExtra("name", name);
					i.putExtra("time", time);
					startActivity(i);
				} else {
					Toast.makeText(fourthlyxiangqin_main.this, "用户未登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(fourthlyxiangqin_main.this, login_person.class));
				}
				// Both branches start an activity, so the slide-in transition applies to either
				// one.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	private void getdata_post(String huo_id) {//访问活动详情
		RequestParams params = new RequestParams("http://api.app.example/tools/getHuoDetail");
		params.addParameter("huo_id", huo_id);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println("okhuoxq   " + result);
				try {
					// getString throws JSONException when a key is missing, so views set before
					// the missing key keep their new text and the rest stay unchanged.
					JSONObject jsob = new JSONObject(result);
					String msg = jsob.getString("msg");
					// msg is compared as a string; any value other than "200" or "100004" is
					// ignored without feedback.
					if (msg.equals("200")) {
						JSONObject data = jsob.getJSONObject("result");
						name = data.getString("huo_name");
						time = data.getString("huo_time");
						tename.setText(name);
						tetime.setText("活动时间:  " + time);
						tehb.setText("红包金额:  " + data.getString("hb_huo"));
						tecontent.setText(data.getString("huo_content"));
						// The same drawable serves as placeholder and error image, so a failed
						// load looks like a picture that has not arrived yet.
						Glide.with(fourthlyxiangqin_main.this)
								.load("http://api.app.example/public/image/huo/" + data.getString("huo_icon"))
								.fitCenter()
								.diskCacheStrategy(DiskCacheStrategy.RESULT)
								.placeholder(R.drawable.zweitu)
								.error(R.drawable.zweitu)
								.into(impic);
					} else if (msg.equals("100004")) {
						Toast.makeText(fourthlyxiangqin_main.this, "没有数据", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				System.out.println("error  " + ex.getMessage());
				// Every failure shows this same toast, whatever the cause of the error.
				Toast.makeText(fourthlyxiangqin_main.this, "无网络连接", Toast.LENGTH_SHORT).show();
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
	 * Sizes are given in units of a 750-wide design and scaled to frist_main.Width: at 1080 px the
	 * bar is 1080*92/750.0 = 132.48, cast to 132, and the picture is 1080*3/5 = 648 high.
	 */
	private void setviewhw() {
		int wH = frist_main.Width;
		setviewhw_lin(retop, wH, (int) ((wH * 92) / 750.0), 0, 0, 0, 0);
		setviewhw_re(imretur, (int) ((wH * 50) / 750.0), (int) ((wH * 50) / 750.0),
				(int) ((wH * 24) / 750.0), (int) ((wH * 21) / 750.0), 0, 0);
		setviewhw_lin(impic, wH, wH * 3 / 5, 0, 0, 0, 0);
		int pad = (int) ((wH * 24) / 750.0);
		tename.setPadding(pad, pad, pad, 0);
		tetime.setPadding(pad, (int) ((wH * 10) / 750.0), pad, 0);
		tehb.setPadding(pad, (int) ((wH * 10) / 750.0), pad, 0);
		tecontent.setPadding(pad, pad, pad, pad);
		setviewhw_lin(tebm, wH, (int) ((wH * 92) / 750.0), 0, 0, 0, 0);
	}

	/**
	 * A parent casts its children's LayoutParams to its own type during layout, so this helper
	 * serves only views inside a RelativeLayout.
	 */
	private void setviewhw_re(View v, int wide, int heingt, int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}

	/**
	 * This is the LinearLayout counterpart; giving a view params of the wrong parent type would
	 * fail that parent's cast.
	 */
	private void setviewhw_lin(View v, int width, int height, int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width, height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check makes a held back key act only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session is opened here and closed in onPause, so the two calls must stay
		// paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
