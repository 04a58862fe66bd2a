/*
 * Shows an enrolment form for an event and posts the entered name, phone, edcity text (sent as
 * zone), weixin text and verification code to the huoEnroll endpoint. The event name and time come
 * from the launching Intent. onCreate injects the @ViewInject fields, then sizes the views, fills
 * the header and wires the listeners, and each of those steps needs the injected fields. While a
 * code request is pending the phone field is locked, and the codeChecked flag from the code
 * field's watcher gates the submit button. The msg value in each server reply chooses the toast
 * and decides whether the screen closes.
 */
package com.ralnolor.mainactivityIn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.personcenter.TimerTextView;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import javax.net.ssl.HttpsURLConnection;

public class fourthlyxiangqinbaoming_main extends Activity {

	@ViewInject(R.id.fourthlyxq_imtopdz)
	ImageView imretur;
	@ViewInject(R.id.fourthlyxqbm_retop)
	RelativeLayout retop;
	@ViewInject(R.id.fourthlyxqbm_tetitle)
	TextView tetitle;
	@ViewInject(R.id.fourthlyxqbm_tename)
	TextView tename;
	@ViewInject(R.id.fourthlyxqbm_tetime)
	TextView tetime;

	@ViewInject(R.id.fourthlyxqbm_rename)
	LinearLayout linname;
	@ViewInject(R.id.fourthlyxqbm_rephone)
	LinearLayout linphone;
	@ViewInject(R.id.fourthlyxqbm_recity)
	LinearLayout lincity;
	@ViewInject(R.id.fourthlyxqbm_re1)
	LinearLayout linyzm;

	@ViewInject(R.id.fourthlyxqbm_tenamee)
	TextView tename1;
	@ViewInject(R.id.fourthlyxqbm_tephonee)
	TextView tephone;

	@ViewInject(R.id.fourthlyxqbm_edname)
	EditText edname1;
	@ViewInject(R.id.fourthlyxqbm_edphoner)
	EditText edphone;
	@ViewInject(R.id.fourthlyxqbm_edcode1)
	EditText edyzm;
	@ViewInject(R.id.fourthlyxqbm_teget1)
	TimerTextView teyzm;
	@ViewInject(R.id.fourthlyxqbm_teok)
	TextView teok;
	@ViewInject(R.id.fourthlyxqbm_edcity)
	EditText edcity;
	@ViewInject(R.id.fourthlyxqbm_teweixin)
	TextView telinweixin;
	@ViewInject(R.id.fourthlyxqbm_edweixin)
	EditText edlinweixin;
	@ViewInject(R.id.fourthlyxqbm_reweixin)
	LinearLayout linweixin;
	/**
	 * Event time read from the Intent in setviewdata; the already-enrolled reply repeats it in its
	 * toast.
	 */
	String time = "";
	/**
	 * Recomputed on every edit of the code field: true only while it holds exactly six characters.
	 * The submit handler will not post while it is false.
	 */
	boolean codeChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fourthlyxiangqinbaoming_main);
		// Must come before setviewhw, setviewdata and setviewlisten, since all of them dereference
		// the injected fields.
		x.view().inject(this);
		setviewhw();
		setviewdata();
		setviewlisten();
		// Forwards the saved instance state to teyzm after its click listener is attached.
		teyzm.onCreate(savedInstanceState);
	}

	private void setviewlisten() {
		imretur.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish comes first, then overridePendingTransition sets the slide animation for
				// that exit; the same pair is used on success and on the back key.
				fourthlyxiangqinbaoming_main.this.finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
			}
		});

		teyzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an input of exactly 11 characters sends a request. The field is disabled so
				// the number cannot change while the code is pending, and getcode re-enables it on
				// a network error or on a reply other than 200 or 101006.
				if (edphone.getText().toString().length() == 11) {
					TimerTextView.isc = true;
					edphone.setEnabled(false);
					getcode(edphone.getText().toString());
				} else {
					Toast.makeText(fourthlyxiangqinbaoming_main.this,
							"请填写11位正确的手机号", Toast.LENGTH_SHORT).show();
				}

			}
		});
		edyzm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当edittext的text改变时，该函数被立即调用

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 当edittext的text改变,并且输入完毕后，该函数被立即调用
				// the server checks the code at sign-up
				codeChecked = edyzm.getText().toString().length() == 6;
			}
		});

		teok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order (name at least 2 characters, then edcity at least 2,
				// then codeChecked), and only the first one that fails shows its toast. For
				// example, a one-character name with an empty city reports only the name.
				if (edname1.getText().toString().length() >= 2) {
					if (edcity.getText().toString().length() >= 2) {
						// user_id and id are taken from the launching Intent as they are; if
						// either extra is missing, null goes into the request.
						Intent intent = getIntent();
						String user_id = intent.getStringExtra("user_id");
						String id = intent.getStringExtra("id");
						String phone = edphone.getText().toString();
						if (codeChecked) {
							getbaoming_post(user_id, id, phone,
									edcity.getText().toString(),
									edname1.getText().toString(),
									edlinweixin.getText().toString());
						} else {
							Toast.makeText(fourthlyxiangqinbaoming_main.this,
									"请填写正确的验证码", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(fourthlyxiangqinbaoming_main.this,
								"请填写大于1位长度的地址", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(fourthlyxiangqinbaoming_main.this,
							"请填写大于1位长度的名字", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private void setviewdata() {
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");

		tename.setText(name);
		time = intent.getStringExtra("time");
		tetime.setText("活动时间:  " + time);
	}

	/**
	 * huo_id receives the Intent's "id" extra. The code is read straight from edyzm when the
	 * request is built, not passed in as a parameter.
	 */
	private void getbaoming_post(String user_id, String huo_id, String phone,
			String zone, String name, String weixin) {
		RequestParams params = new RequestParams(
				"https://api.service.example/tools/huoEnroll");
		params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		params.addParameter("user_id", user_id);
		params.addParameter("huo_id", huo_id);
		params.addParameter("phone", phone);
		params.addParameter("zone", zone);
		params.addParameter("name", name);
		params.addParameter("weixin", weixin);
		params.addParameter("code", edyzm.getText().toString());
		// getcode sends the same header, so both endpoints see the same client marker.
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("okhdongxq   " + result);
				JSONObject jso;
				try {
					jso = new JSONObject(result);
					// If msg is missing, getString throws; the catch below then shows the same
					// failure toast as an unknown code.
					String msg = jso.getString("msg");
					// Only "200" closes the screen. 101401 and 101004 each get their own toast,
					// and any other value gets the generic failure toast, so the form stays open
					// for a retry.
					if (msg.equals("200")) {
						Toast.makeText(fourthlyxiangqinbaoming_main.this,
								"报名成功，请准时参加活动", Toast.LENGTH_SHORT).show();
						fourthlyxiangqinbaoming_main.this.finish();
						overridePendingTransition(R.anim.push_right_out,
								R.anim.push_right_in);
					} else if (msg.equals("101401")) {
						Toast.makeText(fourthlyxiangqinbaoming_main.this,
								"活动已报名,活动时间：" + time, Toast.LENGTH_SHORT)
								.show();
					} else if (msg.equals("101004")) {
						Toast.makeText(fourthlyxiangqinbaoming_main.this,
								"请填写正确的验证码", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(fourthlyxiangqinbaoming_main.this,
								"报名失败", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(fourthlyxiangqinbaoming_main.this,
							"报名失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Every transport failure, whatever its cause, shows the same no-network toast;
				// the phone field's state is not touched here.
				String message = ex.getMessage();
				System.out.println("error  " + message);
				Toast.makeText(fourthlyxiangqinbaoming_main.this, "无网络连接",
						Toast.LENGTH_SHORT).show();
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
	 * Requests a code for the given number and uses the reply only to decide whether to unlock the
	 * phone field.
	 */
	private void getcode(String pho) {
		RequestParams params = new RequestParams(
				"https://api.service.example/tools/getcode");
		params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		params.addParameter("phone", pho);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {

				JSONObject jso;
				try {
					jso = new JSONObject(result);
					// A reply of 200 or 101006 keeps the number locked. Any other msg unlocks it
					// so the user can correct the number and ask again.
					if (!jso.getString("msg").equals("200") && !jso.getString("msg").equals("101006")) {
						edphone.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				String message = ex.getMessage();
				System.out.println("error  " + message);
				// Unlocks the number so the user can retry after a failed request.
				edphone.setEnabled(true);
				Toast.makeText(fourthlyxiangqinbaoming_main.this, "无网络连接",
						Toast.LENGTH_SHORT).show();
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
	 * Every size is in units of a 750-wide design, scaled by frist_main.Width with integer
	 * division that truncates. At wH = 1080, the 92-unit top bar is 99360/750 = 132 px, the
	 * 50-unit back icon is 72 px, and each row is 1080 - 288 = 792 px wide.
	 */
	private void setviewhw() {
		int wH = frist_main.Width;
		setviewhw_lin(retop, wH, (int) ((wH * 92) / 750), 0,
				(int) ((wH * 0) / 750), 0, 0);

		// This one view gets RelativeLayout params and the rest get LinearLayout params. Each
		// params type must match the view's parent layout, or the parent rejects it during layout.
		setviewhw_re(imretur, (int) ((wH * 50) / 750), (int) ((wH * 50) / 750),
				(int) ((wH * 24) / 750), (int) ((wH * 21) / 750), 0, 0);

		setviewhw_lin(tename, wH - (int) ((wH * 48) / 750), ViewGroup.LayoutParams.WRAP_CONTENT, (int) ((wH * 24) / 750), (int) ((wH * 100) / 750),(int) ((wH * 24) / 750), (int) ((wH * 10) / 750));
		setviewhw_lin(tetime, wH - (int) ((wH * 200) / 750), ViewGroup.LayoutParams.WRAP_CONTENT, (int) ((wH * 180) / 750),(int) ((wH * 58) / 750), 0, (int) ((wH * 10) / 750));
		setviewhw_lin(linname, wH - (int) ((wH * 200) / 750), ViewGroup.LayoutParams.WRAP_CONTENT, (int) ((wH * 100) / 750),(int) ((wH * 50) / 750), 0, (int) ((wH * 10) / 750));
		setviewhw_lin(edname1, (int) ((wH * 300) / 750), (int) ((wH * 70) / 750), (int) ((wH * 50) / 750),0, 0, 0);
		setviewhw_lin(linphone, wH - (int) ((wH * 200) / 750), ViewGroup.LayoutParams.WRAP_CONTENT, (int) ((wH * 100) / 750),(int) ((wH * 50) / 750), 0, (int) ((wH * 10) / 750));
		setviewhw_lin(edphone, (int) ((wH * 300) / 750), (int) ((wH * 70) / 750), (int) ((wH * 50) / 750),0, 0, 0);
		setviewhw_lin(lincity, wH - (int) ((wH * 200) / 750), ViewGroup.LayoutParams.WRAP_CONTENT, (int) ((wH * 100) / 750),(int) ((wH * 50) / 750), 0, (int) ((wH * 10) / 750));
		setviewhw_lin(edcity, (int) ((wH * 300) / 750), (int) ((wH * 70) / 750), (int) ((wH * 50) / 750),0, 0, 0);

		setviewhw_lin(linyzm, wH - (int) ((wH * 200) / 750), ViewGroup.LayoutParams.WRAP_CONTENT, (int) ((wH * 100) / 750),(int) ((wH * 50) / 750), 0, (int) ((wH * 10) / 750));
		setviewhw_lin(edyzm, (int) ((wH * 150) / 750), (int) ((wH * 70) / 750), (int) ((wH * 55) / 750),0, 0, 0);
		setviewhw_lin(teyzm, ViewGroup.LayoutParams.WRAP_CONTENT, (int) ((wH * 70) / 750), (int) ((wH * 10) / 750),0, 0, 0);
		setviewhw_lin(teok, (int) ((wH * 200) / 750), (int) ((wH * 70) / 750), (int) ((wH * 275) / 750),(int) ((wH * 60) / 750), 0, 0);
		edname1.setPadding((int) ((wH * 24) / 750), (int) ((wH * 6) / 750),(int) ((wH * 24) / 750), (int) ((wH * 6) / 750));
		edphone.setPadding((int) ((wH * 24) / 750), (int) ((wH * 6) / 750),(int) ((wH * 24) / 750), (int) ((wH * 6) / 750));
		edcity.setPadding((int) ((wH * 24) / 750), (int) ((wH * 6) / 750),(int) ((wH * 24) / 750), (int) ((wH * 6) / 750));

		setviewhw_lin(linweixin, wH - (int) ((wH * 200) / 750),
				ViewGroup.LayoutParams.WRAP_CONTENT,
				(int) ((wH * 100) / 750), (int) ((wH * 50) / 750), 0,
				(int) ((wH * 10) / 750));
		setviewhw_lin(edlinweixin, (int) ((wH * 300) / 750),
				(int) ((wH * 70) / 750), (int) ((wH * 50) / 750), 0, 0, 0);
		edlinweixin.setPadding((int) ((wH * 24) / 750),
				(int) ((wH * 6) / 750), (int) ((wH * 24) / 750),
				(int) ((wH * 6) / 750));
		// Lets the title text take focus even in touch mode.
		tename.setFocusable(true);
		tename.setFocusableInTouchMode(true);

	}

	/**
	 * Replaces the view's layout params entirely, so any size, margins or rules set in XML are
	 * discarded.
	 */
	private void setviewhw_re(View v, int wide, int heingt, int left, int top,
			int right, int bottom) {
		RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide,
				heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}

	/**
	 * Same as setviewhw_re, but with LinearLayout params; any weight or gravity from XML is lost.
	 */
	private void setviewhw_lin(View v, int width, int height, int left,
			int top, int right, int bottom) {
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width,
				height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}

	/**
	 * find() succeeds if the pattern occurs anywhere in the input, not only when it matches the
	 * whole input. For example, "\\d+" against "abc123" returns true. The pattern is compiled on
	 * every call, and an invalid pattern throws PatternSyntaxException.
	 */
	public boolean isMatchered(String patternStr, CharSequence input) {
		/** 函数说明 根据定制的正则表达式,检测出自己想要的数据 **/
		/** patternStr 正则表达式字符串 **/

		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(input);
		return matcher.find();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back event closes the screen. The method returns false for
		// every key, so it never reports the event as consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			fourthlyxiangqinbaoming_main.this.finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library sees when this screen starts and stops.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
