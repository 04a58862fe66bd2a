/*
 * A password-reset screen that asks for a phone number, requests a verification code for it, then
 * posts phone, code and new password to the server. onCreate binds the views, sizes them against
 * frist_main.Width and wires the listeners. Tapping the code button validates the phone, sets tonc
 * and calls getcode; tapping confirm checks the phone again and needs tonc before forgetpwd_post
 * sends the reset. Both requests run through xUtils, and their callbacks report back to the user
 * with toasts, while the phone field stays locked only while a code request is pending.
 */
package com.ralnolor.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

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
 * 忘记密码
 * 
 */
@SuppressLint("HandlerLeak")
public class forgetpwd_personcenter extends Activity {
	
	@ViewInject(R.id.forgetpwd_re)
	RelativeLayout relay;
	
	@ViewInject(R.id.forgetpwd_imreturn)
	ImageView imreturn;
	
	@ViewInject(R.id.forgetpwd_teget)
	TimerTextView teget;
	
	@ViewInject(R.id.forgetpwd_tetit)
	TextView tetit;
	
	@ViewInject(R.id.forgetpwd_edphonep)
	EditText edphone;
	
	@ViewInject(R.id.forgetpwd_edcode)
	EditText edcode;
	
	@ViewInject(R.id.forgetpwd_edpasswordd)
	EditText edpwd;
	
	@ViewInject(R.id.forgetpwd_teok)
	TextView teok;
	
	/**
	 * Eleven digits in all: a three-digit prefix from the listed groups plus eight more; for
	 * example 15400000000 fails because 15[^4] excludes 154.
	 */
	public final String PHONE_PATTERN = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[57])|(19[0-9]))\\d{8}$";
	
	/**
	 * Set once a code has been requested and never cleared, so confirm is blocked only until the
	 * first code request on this screen.
	 */
	boolean tonc = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because the window feature cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd_personcenter);
		// Fills the @ViewInject fields from the layout; it has to follow setContentView, and
		// setviewhw and setviewlisten need it first because they use those fields.
		x.view().inject(this);//xutils
		setviewhw();
		setviewlisten();
		
	}
	/**
	 * view点击事件
	 */
	private void setviewlisten() {
		
		imreturn.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				
			}
		});
		teget.setOnClickListener(new OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{
				// The length check and the pattern agree on 11 digits, so the pattern alone
				// decides; a valid number locks the phone field until getcode's request finishes.
				if(edphone.getText().toString().length()==11&&isMatchered(PHONE_PATTERN, edphone.getText().toString()))
				{
					edphone.setEnabled(false);
					// Clears any previously typed code so the new code is typed into an empty
					// field.
					edcode.setText("");
					tonc = true;
					getcode(edphone.getText().toString());
					
				}
				else
				{
					
					Toast.makeText(forgetpwd_personcenter.this, "请填写11位正确的手机号", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		edphone.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Called on every keystroke, so the shared static TimerTextView.isc always mirrors
				// whether the current text is a valid phone number.
				if(isMatchered(PHONE_PATTERN, edphone.getText().toString()))
				{
					TimerTextView.isc = true;
				}
				else
				{
					TimerTextView.isc = false;
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}
			
			@Override
			public void afterTextChanged(Editable s) {
								
			}
		});
		teok.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(edphone.getText().toString().length()==11&&isMatchered(PHONE_PATTERN, edphone.getText().toString()))
				{
					// The server checks the code itself; the client only insists that a code was
					// requested, even if the code or password field is empty.
					if(tonc)
					{
						//找回密码，验证码由服务器核对
						forgetpwd_post(edphone.getText().toString(),edcode.getText().toString(),edpwd.getText().toString());
					}
					else
					{
						Toast.makeText(forgetpwd_personcenter.this, "请点击获取验证码", Toast.LENGTH_SHORT).show();
					}
					
					
					
				}
				else
				{
					
					Toast.makeText(forgetpwd_personcenter.this, "请填写11位正确的手机号", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	/**
	 * view尺寸设置
	 */
	@SuppressWarnings("deprecation")
	private void setviewhw() {
		teget.setBackgroundColor(Color.parseColor("#ffffff"));
		// Every size below is a length in a 750-unit-wide design scaled to this width; with Width
		// 1080, 50 units gives (int)(1080*50/750.0) = 72 px, and a Width of 0 collapses every size
		// to 0.
		int wid = frist_main.Width;
		setviewhw_re(imreturn,(int)(wid*50/750.0),(int)(wid*50/750.0),(int)(wid*24/750.0),(int)(wid*21/750.0),0,(int)(wid*21/750.0));
		setviewhw_re(tetit,LayoutParams.MATCH_PARENT,(int)(wid*92/750.0),0,0,0,0);
		setviewhw_lin(edphone, (int)(wid*600/750.0), (int)(wid*80/750.0), (int)(wid*75/750.0), (int)(wid*195/750.0), (int)(wid*42/750.0), 0);
		Drawable drawableWeiHui1 = getResources().getDrawable(R.drawable.sjtp);//手机号
		// The negative left bound shifts the icon slightly left; the 60-unit left padding keeps
		// typed text clear of the icon.
		drawableWeiHui1.setBounds(-(int)(wid*5/750.0), 0, (int)(wid*30/750.0), (int)(wid*30/750.0));
		edphone.setCompoundDrawables(drawableWeiHui1, null, null, null);
		edphone.setPadding((int)(wid*60/750.0), 0, 0, 0);
		setviewhw_lin(relay, (int)(wid*600/750.0), (int)(wid*80/750.0), (int)(wid*75/750.0), (int)(wid*24/750.0), (int)(wid*42/750.0), 0);
		Drawable drawableWeiHui = getResources().getDrawable(R.drawable.sjyzm);//验证码
		drawableWeiHui.setBounds(-(int)(wid*5/750.0), 5, (int)(wid*30/750.0), (int)(wid*30/750.0));
		edcode.setCompoundDrawables(drawableWeiHui, null, null, null);
		edcode.setPadding((int)(wid*60/750.0), 0, 0, 0);
		// Uses RelativeLayout params, so teget must sit in a RelativeLayout, pushed right by a
		// 450-unit left margin.
		setviewhw_re(teget,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,(int)(wid*450/750.0),(int)(wid*15/750.0),(int)(wid*15/750.0),(int)(wid*2/750.0));
		setviewhw_lin(teok,(int)(wid*600/750.0), (int)(wid*80/750.0), (int)(wid*75/750.0), (int)(wid*44/750.0), (int)(wid*42/750.0), 0);
		setviewhw_lin(edpwd, (int)(wid*600/750.0), (int)(wid*80/750.0), (int)(wid*75/750.0), (int)(wid*24/750.0), (int)(wid*42/750.0), 0);
		Drawable drawableWeiHui2 = getResources().getDrawable(R.drawable.sjmm);//密码
		drawableWeiHui2.setBounds(-(int)(wid*5/750.0), 5, (int)(wid*30/750.0), (int)(wid*30/750.0));
		edpwd.setCompoundDrawables(drawableWeiHui2, null, null, null);
		edpwd.setPadding((int)(wid*60/750.0), 0, 0, 0);
	}
	@SuppressLint("NewApi")
	private void setviewhw_lin(View v,int wi,int hi,int left,int t,int right,int bottom)
	{
	       LinearLayout.LayoutParams linp = null;
	       linp = new LinearLayout.LayoutParams(wi, hi);
	       linp.setMargins(left,t,right,bottom);
		     v.setLayoutParams(linp);
		
	}
	private void setviewhw_re(View v,int wi,int hi,int left,int t,int right,int bottom)
	{
	       LayoutParams rep = null;
	       // Same as setviewhw_lin but with RelativeLayout params, for views whose parent is a
	       // RelativeLayout.
	       rep = new LayoutParams(wi, hi);
	       rep.setMargins(left,t,right,bottom);
		     v.setLayoutParams(rep);
		
	}
   //返回键返回
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Ignores held-key repeats so a long press closes the screen once, with the same slide
        // animation as the return icon.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	finish();
        	overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
        	
        }  
		// Returning false lets the system continue its own handling of the key as well.
		return false;
	}
	//忘记密码请求
	private void forgetpwd_post(String phond,String code,String pwd)
	{
		RequestParams params = new RequestParams("https://api.example/tools/repassword");
		// Uses the platform's default SSL socket factory for this HTTPS request.
		params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		params.addParameter("phone",phond);
		params.addParameter("code",code);
		params.addParameter("repassword",pwd);
		params.addHeader("head","android");
		x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
            	System.out.println("okregister"+"   " + result);
            	try {
            		JSONObject jsonResult = new JSONObject(result);
            		// getString throws if the reply has no msg key, which lands in the catch and
            		// shows nothing to the user.
            		String msg = jsonResult.getString("msg");
            		// Only "200" counts as success and closes the screen; each other listed code
            		// shows its own toast, and any unlisted code gives no feedback.
            		if(msg.equals("200"))
            		{
            			Toast.makeText(forgetpwd_personcenter.this, "找回密码成功", Toast.LENGTH_SHORT).show();
            			finish();
            			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            		}
            		else if(msg.equals("101004"))
            		{
            			Toast.makeText(forgetpwd_personcenter.this, "验证码不正确", Toast.LENGTH_SHORT).show();
            		}
            		else if(msg.equals("101002"))
            		{
            			Toast.makeText(forgetpwd_personcenter.this, "手机号已注册", Toast.LENGTH_SHORT).show();
            		}
            		else if(msg.equals("101001"))
            		{
            			
            			Toast.makeText(forgetpwd_personcenter.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
            			
            		}
            		else if(msg.equals("101005"))
            		{
            			Toast.makeText(forgetpwd_personcenter.this, "验证码已过期", Toast.LENGTH_SHORT).show();
            		}
            		else if(msg.equals("101008"))
            		{
            			Toast.makeText(forgetpwd_personcenter.this, "手机号未注册", Toast.LENGTH_SHORT).show();
            		}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
            	
            	
            	
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String s = ex.getMessage();
                System.out.println("error"+"  " + s);
                // Any transport failure is reported to the user with the same no-network message,
                // whatever the actual cause.
                Toast.makeText(forgetpwd_personcenter.this, "无网络连接", Toast.LENGTH_SHORT).show();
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
	//获取验证码
	private void getcode(String phone)
	{
		RequestParams params = new RequestParams("https://api.example/tools/getcode");
		params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		params.addParameter("phone",phone);
		params.addHeader("head","android");
		x.http().post(params, new Callback.CommonCallback<String>() {
               
            // The reply body is only printed; a server-side refusal to send a code is not shown to
            // the user.
            @Override
            public void onSuccess(String result) {
            		//验证码发到手机上，由服务器在找回密码时核对
            		System.out.println(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String s = ex.getMessage();
                System.out.println("error"+"  " + s);
                Toast.makeText(forgetpwd_personcenter.this, "无网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                System.out.println("cancel");
            }

            @Override
            public void onFinished() {
                System.out.println("finish");
                // onFinished runs after success, error or cancel alike, so the phone field is
                // always unlocked again once the request ends.
                edphone.setEnabled(true);
            }
        });
		
	}
	/**
	 * 正则表达式验证手机号
	 */
	public  boolean isMatchered(String patternStr, CharSequence input){
	       Pattern pattern = Pattern.compile(patternStr);
	              Matcher matcher = pattern.matcher(input); 
	              // find() with the ^ and $ anchors in PHONE_PATTERN behaves as a whole-string
	              // match; the pattern is recompiled on every call, including each keystroke.
	              return matcher.find();
	 }
	/**
	 * 页面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Forwards page resume and pause to the analytics agent; these calls must stay paired with
		// the lifecycle methods for page durations to be counted.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
