/*
 * Lets a user reset a password by phone number, a code and a new password entered twice. The phone
 * field sets a static flag that the code button reads. The code button posts the number to a
 * getcode endpoint, and the confirm button checks the form before posting phone, code and new
 * password to a repassword endpoint. Views are injected by annotation, then sized from the screen
 * width, and only then get their listeners. The msg field of the repassword reply picks the toast;
 * on "200" the screen closes and another screen's handler gets message 1.
 */
package com.ralnolor.personcenter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import javax.net.ssl.HttpsURLConnection;

/**
 * Each annotated field is filled from the layout id named in its ViewInject annotation. It stays
 * null until x.view().inject(this) runs in onCreate.
 */
public class xiugaipwd extends Activity{


	@ViewInject(R.id.xiugaipwd_retop)
	RelativeLayout retop;
	@ViewInject(R.id.xiugaipwd_imtopdz)
	ImageView imretur;
	@ViewInject(R.id.xiugaipwd_repho)
	RelativeLayout repho;
	@ViewInject(R.id.xiugaipwd_impho)
	ImageView impho;
	@ViewInject(R.id.xiugaipwd_edpho)
	EditText edpho;
	@ViewInject(R.id.xiugaipwd_rephopwd)
	RelativeLayout rephopwd;
	@ViewInject(R.id.xiugaipwd_imphopwd)
	ImageView imphopwd;
	@ViewInject(R.id.xiugaipwd_edphopwd)
	EditText edphopwd;
	@ViewInject(R.id.xiugaipwd_rephopwdre)
	RelativeLayout rephopwdre;
	@ViewInject(R.id.xiugaipwd_imphopwdre)
	ImageView imphopwdre;
	@ViewInject(R.id.xiugaipwd_edphopwdre)
	EditText edphopwdre;
	@ViewInject(R.id.xiugaipwd_rephoyzm)
	RelativeLayout rephoyzm;
	@ViewInject(R.id.xiugaipwd_imphoyzm)
	ImageView imphoyzm;
	@ViewInject(R.id.xiugaipwd_edphoyzm)
	EditText edphoyzm;
	@ViewInject(R.id.xiugaipwd_tephoyzm)
	TimerTextView teyzm;
	@ViewInject(R.id.xiugaipwd_teok)
	TextView teok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugaipwd);
		// Injection must follow setContentView so the ids resolve in the inflated layout.
		// setviewhw and setviewlisten both use the injected fields, so they must run after it.
		x.view().inject(this);
		setviewhw();
		setviewlisten();
		// Passes the saved state on to the code button's own onCreate.
		teyzm.onCreate(savedInstanceState);
	}

	private void setviewlisten() {
		imretur.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				xiugaipwd.this.finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
		// Only onTextChanged acts. It rereads the whole field on every edit, not just the changed
		// span s, and writes the static TimerTextView.isc flag that the TimerTextView class holds.
		edpho.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// the code button is only enabled for a valid phone number
				if(isMatchered(PHONE_PATTERN, edpho.getText().toString())){
					TimerTextView.isc= true;
				 	}else{
				 		TimerTextView.isc=false;
				 	}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		teyzm.setBackgroundColor(Color.parseColor("#ffffff"));
		teyzm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pattern already forces exactly 11 characters, so the length test is
				// redundant. Any earlier code is cleared before a new one is requested.
				if(edpho.getText().toString().length()==11&&isMatchered(PHONE_PATTERN, edpho.getText().toString())){
					edphoyzm.setText("");
					getcode(edpho.getText().toString());
				}else{
					Toast.makeText(xiugaipwd.this, "请填写11位正确的手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		teok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: length, pattern, then a new password of at least 6
				// characters that equals the repeat. A short password such as "12345" typed twice
				// reaches the same toast as a mismatch. The code field is sent as typed, even when
				// empty.
				if(edpho.getText().toString().length()==11){
					if(isMatchered(PHONE_PATTERN, edpho.getText().toString())){
						if(edphopwd.getText().toString().length() >=6&&edphopwd.getText().toString().equals(edphopwdre.getText().toString())){
							// the server checks the code
							xiugaipwd_post(edpho.getText().toString(),edphoyzm.getText().toString(),edphopwd.getText().toString());
						}else{
							Toast.makeText(xiugaipwd.this, "新密码不一致", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(xiugaipwd.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(xiugaipwd.this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}

	private void setviewhw() {
		// sizes are scaled from a 750px wide design
		int ww = frist_main.Width;
		// Multiplying before dividing keeps integer precision: with a width of 1080, 1080*92/750 =
		// 132, whereas 92/750 alone would truncate to 0.
		setviewhw_lin(retop, ww, ww*92/750, 0,ww*0/750, 0, 0);
		setviewhw_re(imretur, ww*50/750, ww*50/750, ww*24/750, ww*21/750, ww*5/750, 0);
		
		setviewhw_lin(repho, ww*600/750, ww*80/750, ww*75/750, ww*80/750, 0, 0);
		setviewhw_re(impho, ww*30/750, ww*80/750, ww*50/750, 0, 0, 0);
		setviewhw_re(edpho, ww*570/750, ww*80/750, ww*90/750, 0, 0, 0);
		
		setviewhw_lin(rephoyzm, ww*600/750, ww*80/750, ww*75/750, ww*24/750, 0, 0);
		setviewhw_re(imphoyzm, ww*30/750, ww*80/750, ww*50/750, 0, 0, 0);
		setviewhw_re(edphoyzm, ww*570/750, ww*80/750, ww*90/750, 0, 0, 0);
		// The right padding keeps the button text clear of the row's edge. The width is
		// WRAP_CONTENT, so the padded text sets the button's size.
		teyzm.setPadding(0, 0, ww*75/750, 0);
		setviewhw_re(teyzm, RelativeLayout.LayoutParams.WRAP_CONTENT, ww*70/750, ww*360/750, ww*5/750, ww*24/750, 0);
		
		setviewhw_lin(rephopwd, ww*600/750, ww*80/750, ww*75/750, ww*24/750, 0, 0);
		setviewhw_re(imphopwd, ww*30/750, ww*80/750, ww*50/750, 0, 0, 0);
		setviewhw_re(edphopwd, ww*570/750, ww*80/750, ww*90/750, 0, 0, 0);
		
		setviewhw_lin(rephopwdre, ww*600/750, ww*80/750, ww*75/750, ww*24/750, 0, 0);
		setviewhw_re(imphopwdre, ww*30/750, ww*80/750, ww*50/750, 0, 0, 0);
		setviewhw_re(edphopwdre, ww*570/750, ww*80/750, ww*90/750, 0, 0, 0);
		
		// teok sits in a LinearLayout, so it gets LinearLayout params like the four rows above it.
		setviewhw_lin(teok, ww*600/750, ww*80/750, ww*75/750, ww*54/750, ww*20/750, 0);
	}
	/**
	 * The ^ and $ anchors make find() match the whole input. For example, "13812345678" passes:
	 * "138" matches 13[0-9] and "12345678" gives the eight digits. A 12-digit string fails.
	 */
	public final String PHONE_PATTERN = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-8])|(14[57])|(19[0-9]))\\d{8}$";
	/**
	 * The pattern is recompiled on every call, including every keystroke in the phone field.
	 */
	public boolean isMatchered(String patternStr, CharSequence input) {
		  Pattern pattern = Pattern.compile(patternStr);
		  Matcher matcher = pattern.matcher(input);
		  return matcher.find();
		 }
	private void getcode(String pho){
		RequestParams params = new RequestParams("https://api.service.example/tools/getcode");
		// Uses the platform's default SSL socket factory for this HTTPS request.
		params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		params.addParameter("phone", pho);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
				System.out.println("cancel");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				String s = ex.getMessage();
				System.out.println("error  "+s);
				// Any failure, including a server error status, shows the same no-network toast.
				Toast.makeText(xiugaipwd.this, "无网络连接", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				System.out.println("finish");
			}

			@Override
			public void onSuccess(String result) {
				// the code goes to the phone; the server checks it on repassword
				System.out.println(result);
			}
		});
		
	}
	private void xiugaipwd_post(String phond,String code,String pwd){
		RequestParams params = new RequestParams("https://api.service.example/tools/repassword");
		params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		params.addParameter("phone", phond);
		params.addParameter("code", code);
		params.addParameter("repassword", pwd);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
				System.out.println("cancel");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				String s = ex.getMessage();
				System.out.println("error  "+s);
				Toast.makeText(xiugaipwd.this, "无网络连接", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				System.out.println("finish");
			}

			@Override
			public void onSuccess(String result) {
				System.out.println("okregister   "+result);
				// A reply that isn't JSON or has no msg field throws JSONException. It is printed
				// and the user sees nothing.
				try {
					JSONObject jsob = new JSONObject(result);
					String msg = jsob.getString("msg");
					// msg is compared as a string. Any code not listed below shows nothing and
					// leaves the screen open.
					if(msg.equals("200")){
						Toast.makeText(xiugaipwd.this, "修改密码成功", Toast.LENGTH_SHORT).show();
						xiugaipwd.this.finish();
						overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
						// After finishing, message 1 is sent to the static handler on fifth_main,
						// which must already exist or this line throws.
						fifth_main.mhHandler.sendEmptyMessage(1);
					}else if(msg.equals("101004")){
						Toast.makeText(xiugaipwd.this, "验证码不正确", Toast.LENGTH_SHORT).show();
					}else if(msg.equals("101002")){
						Toast.makeText(xiugaipwd.this, "手机号已注册", Toast.LENGTH_SHORT).show();
					}else if(msg.equals("101001")){
						Toast.makeText(xiugaipwd.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
					}else if(msg.equals("101005")){
						Toast.makeText(xiugaipwd.this, "验证码已过期", Toast.LENGTH_SHORT).show();
					}else if(msg.equals("101008")){
						Toast.makeText(xiugaipwd.this, "手机号未注册", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
			}
		});
		
	}

	/**
	 * Builds RelativeLayout params, so it only suits views whose parent is a RelativeLayout. The
	 * width and height may be pixel values or constants such as WRAP_CONTENT.
	 */
	private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bottom){
		RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}
	/**
	 * The same as setviewhw_re, but for children of a LinearLayout; the wrong params type for a
	 * parent would not lay out correctly.
	 */
	private void setviewhw_lin(View v,int width,int height,int left,int top,int right,int bottom){
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width, height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 means a held back key finishes the screen once, not on
		// every repeat.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			xiugaipwd.this.finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		}
		// False is returned for every key, including back, so the event is never reported as
		// consumed.
		return false;
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // The analytics onResume/onPause pair marks this screen's session, so both calls must stay
	    // matched with the lifecycle methods.
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
