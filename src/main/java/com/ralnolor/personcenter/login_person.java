/*
 * Signs a user in by phone and password. The confirm click checks that both fields are non-empty
 * and then posts them. On success the returned user_id, nick name, icon path and phone are
 * committed to default shared preferences, where other screens read the logged-in state; the
 * screen then closes and fifth_main's handler receives message 1. The remaining links open
 * forgetpwd_personcenter and zucexieyi, and views are sized from frist_main.Width on a 750-unit
 * scale.
 */
package com.ralnolor.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.fifth_main;
import com.ralnolor.mainactivityIn.frist_main;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import javax.net.ssl.HttpsURLConnection;

public class login_person extends Activity {

	@ViewInject(R.id.login_retop)
	RelativeLayout retop;
	@ViewInject(R.id.login_imtopdz)
	ImageView imretur;
	@ViewInject(R.id.login_repho)
	RelativeLayout repho;
	@ViewInject(R.id.login_impho)
	ImageView impho;
	@ViewInject(R.id.login_edpho)
	EditText edpho;
	@ViewInject(R.id.login_repwd)
	RelativeLayout repwd;
	@ViewInject(R.id.login_impwd)
	ImageView impwd;
	@ViewInject(R.id.login_edpwd)
	EditText edpwd;
	@ViewInject(R.id.login_teok)
	TextView teok;
	@ViewInject(R.id.login_relink)
	RelativeLayout relink;
	@ViewInject(R.id.login_teforget)
	TextView teforget;
	@ViewInject(R.id.login_texieyi)
	TextView texieyi;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, as window features cannot be requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_person);
		// Injection needs the layout already set and must run before setviewhw and setviewlisten,
		// which use the injected fields.
		x.view().inject(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		setviewhw();
		setviewlisten();
	}

	private void setviewlisten() {
		imretur.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login_person.this.finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
		teok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isEmpty is true only for zero length, so input made of spaces passes. The phone
				// field is checked first, so only one toast appears at a time.
				if (TextUtils.isEmpty(edpho.getText().toString())) {
					Toast.makeText(login_person.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(edpwd.getText().toString())) {
					Toast.makeText(login_person.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					loginin_post(edpho.getText().toString(), edpwd.getText().toString());
				}
			}
		});
		teforget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(login_person.this, forgetpwd_personcenter.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		texieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(login_person.this, zucexieyi.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/**
	 * zhuanghao is final because the anonymous callback captures it and later stores it as
	 * "phone".
	 */
	private void loginin_post(final String zhuanghao, String mima) {
		RequestParams params = new RequestParams("https://api.example/tools/login");
		// The platform's default SSL socket factory is handed to the request explicitly.
		params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		params.addParameter("phone", zhuanghao);
		params.addParameter("password", mima);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsob = new JSONObject(result);
					String msg = jsob.getString("msg");
					// Only a "200" reply writes preferences; "101200" and "101202" show toasts,
					// and other codes or parse failures give no feedback.
					if (msg.equals("200")) {
						JSONObject data = jsob.getJSONObject("result");
						SharedPreferences.Editor editor = preferences.edit();
						// A missing key throws before commit, so a partial reply leaves the stored
						// login unchanged.
						editor.putString("user_id", data.getString("user_id"));
						editor.putString("name", data.getString("nick_name"));
						editor.putString("pic", "http://api.example/public/image/user/" + data.getString("head_icon"));
						editor.putString("phone", zhuanghao);
						// commit writes synchronously, so the new user_id is stored before the
						// screen finishes and before the handler is told.
						editor.commit();
						Toast.makeText(login_person.this, "登录成功", Toast.LENGTH_SHORT).show();
						login_person.this.finish();
						overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
						// This dereferences the static mhHandler, so it throws if fifth_main has
						// not set it.
						fifth_main.mhHandler.sendEmptyMessage(1);
					} else if (msg.equals("101200")) {
						Toast.makeText(login_person.this, "用户名或密码不对", Toast.LENGTH_SHORT).show();
					} else if (msg.equals("101202")) {
						Toast.makeText(login_person.this, "已登录", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				System.out.println("error  " + ex.getMessage());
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

	private void setviewhw() {
		int ww = frist_main.Width;
		// These use integer arithmetic, unlike the double division in fourthlyxiangqin_main: at
		// width 1080, 1080*92/750 truncates to 132.
		setviewhw_lin(retop, ww, ww * 92 / 750, 0, 0, 0, 0);
		setviewhw_re(imretur, ww * 50 / 750, ww * 50 / 750, ww * 24 / 750, ww * 21 / 750, ww * 5 / 750, 0);

		// The rows centre on the 750-unit design: a left margin of 75, a width of 600 and the
		// remaining 75 sum to 750.
		setviewhw_lin(repho, ww * 600 / 750, ww * 80 / 750, ww * 75 / 750, ww * 120 / 750, 0, 0);
		setviewhw_re(impho, ww * 30 / 750, ww * 80 / 750, ww * 20 / 750, 0, 0, 0);
		// The edit text starts at 70 and spans 530, so it ends exactly at the row's 600-unit
		// width, to the right of the 30-wide icon at 20.
		setviewhw_re(edpho, ww * 530 / 750, ww * 80 / 750, ww * 70 / 750, 0, 0, 0);

		setviewhw_lin(repwd, ww * 600 / 750, ww * 80 / 750, ww * 75 / 750, ww * 24 / 750, 0, 0);
		setviewhw_re(impwd, ww * 30 / 750, ww * 80 / 750, ww * 20 / 750, 0, 0, 0);
		setviewhw_re(edpwd, ww * 530 / 750, ww * 80 / 750, ww * 70 / 750, 0, 0, 0);

		setviewhw_lin(teok, ww * 600 / 750, ww * 80 / 750, ww * 75 / 750, ww * 54 / 750, 0, 0);
		setviewhw_lin(relink, ww * 600 / 750, ww * 60 / 750, ww * 75 / 750, ww * 20 / 750, 0, 0);
	}

	private void setviewhw_re(View v, int wide, int heingt, int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}

	private void setviewhw_lin(View v, int width, int height, int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width, height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check makes a held back key finish the screen only once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			login_person.this.finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		}
		return false;
	}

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
}
