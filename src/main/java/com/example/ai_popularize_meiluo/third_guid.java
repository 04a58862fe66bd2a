/*
 * Third step of a guide flow: collects a phone number and, when it is valid, posts it with the sex
 * and xm extras from the launching intent, then signals the two earlier guide screens and opens
 * mainactivity. onCreate injects the annotated views, sizes them to the screen width and wires the
 * listeners, in that order, since the sizing and listeners both use the injected fields. The text
 * watcher and the next button both check the input against PHONE_PATTERN, so the button's selected
 * state follows the same rule that gates submission.
 */
package com.example.ai_popularize_meiluo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.mainactivity;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class third_guid extends Activity {
	/**
	 * Filled by x.view().inject in onCreate; null before that call.
	 */
	@ViewInject(R.id.third_retop)
	RelativeLayout retop;
	@ViewInject(R.id.third_imretu)
	ImageView imreturn;
	@ViewInject(R.id.third_ima)
	ImageView imhead;
	@ViewInject(R.id.third_guided)
	TextView edphone;
	@ViewInject(R.id.third_guidte)
	TextView tephone;
	@ViewInject(R.id.third_guidte1)
	TextView tenext;
	/**
	 * Eleven digits with an allowed prefix, e.g. 13812345678 is 13, then 8, then eight more
	 * digits.
	 */
	public final String PHONE_PATTERN = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[57]))\\d{8}$"; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Must run before setContentView, or Android throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.third_guid);
		x.view().inject(this);
		// Layout sizing runs after injection, because it writes to the injected views.
		setviewhw();
		setviewlisten();

	}

	private void setviewlisten() {
		imreturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
		
		tenext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits only a matching number; otherwise the toast is shown and the screen
				// stays open.
				if (isMatchered(PHONE_PATTERN,edphone.getText().toString())) {
					Intent i = getIntent();
					// Extras come from the previous guide step; getStringExtra returns null if one
					// was not set.
					String sex = i.getStringExtra("sex");
					String xm = i.getStringExtra("xm");
					String phone = edphone.getText().toString();
					// The request runs asynchronously, so its callbacks may fire after this
					// activity has finished.
					senddata_post("意向客户", sex, phone, xm);
					finish();
					// Tells the earlier guide activities, through their static handlers, with
					// message 1, before mainactivity starts.
					frist_guid.handler.sendEmptyMessage(1);
					second_guid.handler.sendEmptyMessage(1);
					startActivity(new Intent(third_guid.this, mainactivity.class));
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					Toast.makeText(third_guid.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		edphone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Marks the next button selected only while the current text is a valid number.
				if (isMatchered(PHONE_PATTERN,edphone.getText().toString())) {
					tenext.setSelected(true);
				}else{
					tenext.setSelected(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void setviewhw() {
		WindowManager manager = this.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);

		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;

		// Sizes are scaled from a 720 px design width, multiplied before dividing; on a 1080 px
		// screen, 15 * 1080 / 720 = 22, with the remainder dropped.
		edphone.setPadding(15 * width / 720, 0, 0, 0);

		setviewhw_lin(tenext, 300 * width / 720, 70 * width / 720, 210 * width / 720, 40 * width / 720, 0,
				220 * width / 720);
		setviewhw_lin(retop, width, 400 * width / 720, 0, 0, 0, 0);
		// These values scale from a 750 px base and use floating division before the int cast,
		// e.g. 50 * 1080 / 750.0 = 72.
		setviewhw_re(imreturn, (int) (50 * width / 750.0), (int) (50 * width / 750.0), (int) (24 * width / 750.0),
				(int) (21 * width / 750.0), 0, (int) (0 * width / 750.0));

		setviewhw_lin(edphone, (int) (500 * width / 750.0), (int) (80 * width / 750.0), (int) (125 * width / 750.0),
				(int) (20 * width / 750.0), 0, (int) (50 * width / 750.0));

		setviewhw_lin(tephone, width, LinearLayout.LayoutParams.WRAP_CONTENT, (int) (125 * width / 750.0), (int) (125 * width / 750.0), 0,
				(int) (25 * width / 750.0));
	}

	/**
	 * Use only for views whose parent is a RelativeLayout; the LinearLayout version is for
	 * LinearLayout children.
	 */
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
	
	/**
	 * Compiles the pattern on each call; with ^ and $ in the pattern, find succeeds only when the
	 * whole input matches.
	 */
	public boolean isMatchered(String patternStr,CharSequence input){
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(input);
        if(matcher.find()){
            return true;
        }
        return false;
    }
	private void senddata_post(String name,String sex,String phone,String items) {

		RequestParams params = new RequestParams("http://api.example/tools/getUserInfo");
		params.addBodyParameter("name", name);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("items", items);
		params.addHeader("head", "android");

		// Sent as a form POST; success and failure are only logged, so the user sees no result.
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				System.out.println("cancel");
			}

			@Override
			public void onSuccess(String result) {
				System.out.println("okxm   " + result);
				try {
					JSONObject json = new JSONObject(result);
					// Throws JSONException if the reply has no msg field; the catch below only
					// prints it.
					String ms = json.getString("msg");
					if (ms.equals("200")) {
					}else if(ms.equals("101204")){
						
					}else if(ms.equals("100005")){
						
					}else if(ms.equals("101205")){
						
					}else if(ms.equals("101005")){
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				System.out.println("finish");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				String s = ex.getMessage();
				System.out.println("error  " + s);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so analytics can time this screen.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
