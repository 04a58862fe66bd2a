/*
 * Settings screen that links to help, about, sharing, a version check and logout. onCreate
 * inflates and injects the views, sizes them from frist_main's width, hides the logout text when
 * no "pic" value is stored, then attaches the click listeners. The version row sends the installed
 * versionName and toasts according to the reply's "result" field. The logout text posts the stored
 * user_id; on the accepted reply codes it removes "name", "user_id" and "pic" from default
 * SharedPreferences, and every parsed reply sends message 1 to fifth_main's static handler. Help
 * and about open other Activities with slide-in animations, and closing plays slide-out.
 */
package com.ralnolor.personcenter.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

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

    	/*
    	 * "设置"
    	 * 
    	 * */
public class settings_personc extends Activity{
	
	@ViewInject(R.id.settperson_retop)
	RelativeLayout rettop;
	@ViewInject(R.id.settperson_imreturn)
	ImageView imreturn;
	@ViewInject(R.id.settperson_linuse)
	LinearLayout linuse;
	@ViewInject(R.id.settperson_teuse)
	TextView teuse;
	@ViewInject(R.id.settperson_imusego)
	ImageView imusego;
	@ViewInject(R.id.settperson_linversions)
	LinearLayout linver;
	@ViewInject(R.id.settperson_tevers)
	TextView tever;
	@ViewInject(R.id.settperson_imversgo)
	ImageView imvergo;
	@ViewInject(R.id.settperson_linaboutus)
	LinearLayout linabu;
	@ViewInject(R.id.settperson_teabus)
	TextView teabus;
	@ViewInject(R.id.settperson_imabusgo)
	ImageView imabugo;
	@ViewInject(R.id.settperson_linrecommend)  //推荐应用
	LinearLayout linreco;
	@ViewInject(R.id.settperson_terecom)
	TextView tereco;
	@ViewInject(R.id.settperson_imrecongo)
	ImageView imrecogo;
	
	@ViewInject(R.id.settperson_tequit)           //退出登录
	TextView tequit;
	
	/**
	 * Default preferences, the same store xiugainame_perc writes "name" into; here "pic" decides
	 * whether logout is shown and "user_id" is sent on logout.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_personc);
		// Injection must follow setContentView and come before setviewhw and the listeners, which
		// all dereference injected fields.
		x.view().inject(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(settings_personc.this);
		setviewhw();
		//判断保存过的账户是否是空的，如果是就隐藏掉退出登录
		if(preferences.getString("pic", "0").equals("0")){
			tequit.setVisibility(View.INVISIBLE);
			}
		setviewlisten();
	}
	private void setviewlisten() {
		/*跳出分享
		 * */
		linreco.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every tap runs ShareSDK.initSDK again before the panel is shown.
				showShare();
			}
		});
		//返回
		imreturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settings_personc.this.finish();
				settings_personc.this.overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in); 
			}
		});
		//关于我们
		linabu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(settings_personc.this,aboutUs_percen.class));
				settings_personc.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out); 
			}
		});
		//使用帮助
		linuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(settings_personc.this,use_help.class));
				settings_personc.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out); 
			}
		});
		//版本更新
		linver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the package lookup fails this is "0000", and that is sent as is.
				String version_id=getVersion();
				verson_post(version_id);
			}
		});
		/*
		 * 退出登录
		 * */
		tequit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no stored id the literal "0" is sent, and the server reply decides the
				// outcome.
				String user_id=preferences.getString("user_id", "0");
				System.out.println("userid  "+user_id);
				quit_post(user_id);
				System.out.println(user_id);
			}
		});
	}
	/*
	 * 退出登录接口
	 * */
	private void quit_post(String user_id) {
		RequestParams params = new RequestParams("http://api.app.example/tools/logout");
		params.addParameter("user_id", user_id);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>(){


			@Override
			public void onSuccess(String result) {
				System.out.println("okregister   "+result);
				try {
					JSONObject jsob=new JSONObject(result);
					// A missing "msg" or a body that isn't JSON throws here, which skips the
					// toasts, the preference removal and the handler message.
					String msg=jsob.getString("msg");
					// "200" removes the three keys and closes the screen. "101203" removes the
					// same keys but leaves the screen open with logout still visible. Any other
					// code changes nothing locally.
					if(msg.equals("200")){
						MobclickAgent.onProfileSignOff();
						Toast.makeText(settings_personc.this, "退出成功", Toast.LENGTH_SHORT).show();
						editor=preferences.edit();
						editor.remove("name");
						editor.remove("user_id");
						editor.remove("pic");
						// commit is synchronous, so the keys are gone before fifth_main's handler
						// is messaged below.
						editor.commit();
						settings_personc.this.finish();
						settings_personc.this.overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in); 
						}else if(msg.equals("101203")){
							MobclickAgent.onProfileSignOff();
							Toast.makeText(settings_personc.this, "已退出登录", Toast.LENGTH_SHORT).show();
							editor=preferences.edit();
							editor.remove("name");
							editor.remove("user_id");
							editor.remove("pic");
							editor.commit();
						}
						// Sits outside the if chain, so it is sent for every reply that parsed,
						// whatever its code, even when nothing was removed.
						fifth_main.mhHandler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.getMessage();
				// The message is read and discarded; the user only sees a toast, and the
				// preferences stay as they were.
				Toast.makeText(settings_personc.this, "无网络连接", Toast.LENGTH_SHORT).show();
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
	private void verson_post(String version_id){
		RequestParams params = new RequestParams("http://api.app.example/tools/dealAPPVersin");
		params.addParameter("version_id", version_id);
		params.addParameter("type", "compare");
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>(){


			@Override
			public void onSuccess(String result) {
				System.out.println("okregister   "+result);
				try {
					JSONObject jsob=new JSONObject(result);
				String msg=jsob.getString("msg");
				// Read before msg is checked, so a reply without "result" throws and shows no
				// toast, even when msg is "200".
				String data=jsob.getString("result");
				// Replies other than "200" produce no message to the user.
				if(msg.equals("200")){
					
					// Only the exact string "same" counts as up to date; any other value gives the
					// toast advising a newer version.
					if(data.toString().equals("same")){
						Toast.makeText(settings_personc.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(settings_personc.this, "当前版本不是最新版本，建议下载最新版本", Toast.LENGTH_SHORT).show();
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.getMessage();
				Toast.makeText(settings_personc.this, "无网络连接", Toast.LENGTH_SHORT).show();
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
	 *应用当前版本 */
	public String getVersion() {
	    try {
	        PackageManager manager = this.getPackageManager();
	        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
	        String version = info.versionName;
	        return version;
	    } catch (Exception e) {
	        e.printStackTrace();
	        return "0000";
	    }
	}
	/*
	 * 分享
	 * */
	private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize(); 
        // title标题
        oks.setTitle("美悦整形分享");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.partner.example");
        // text是分享文本
        oks.setText("美悦在手，美丽无忧！大家都在用的美容整形APP");
        // imageUrl是图片的网络路径
        oks.setImageUrl("http://api.app.example/public/image/app_logo.png");
        // url是分享的链接
        oks.setUrl("http://www.app.example");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.partner.example");

        // 启动分享GUI
        oks.show(this);
   }
	/**
	 * Each row is width minus 48 units wide with 24-unit margins at left and bottom, and 68 units
	 * tall. With width 1080 that is 1080 - 69 = 1011 px by 97 px (97.92 cut). The first row,
	 * recommend, gets a 220-unit top gap (316 px), while the others get 24.
	 */
	private void setviewhw() {
		int width = frist_main.Width;
		//顶部大文件夹
		setviewhw_lin(rettop, width, (int) (width * 92 / 750.0), 0,
				0, 0, 0);
		//返回
		setviewhw_re(imreturn,(int) (width * 50 / 750.0),(int) (width * 50 / 750.0), (int) (width * 24 / 750.0),
				(int) (width * 21 / 750.0), 0, (int) (width * 24 / 750.0));
		//推荐应用文件夹
		setviewhw_lin(linreco, width-(int) (width * 48 / 750.0), (int) (width * 68 / 750.0), (int) (width * 24 / 750.0), (int) (width * 220 / 750.0), 0,(int) (width * 24 / 750.0));
		// WRAP_CONTENT goes through unchanged, so the label's width follows its text while its
		// height matches the row.
		setviewhw_lin(tereco, LayoutParams.WRAP_CONTENT, (int) (width * 68 / 750.0), (int) (width * 24 / 750.0), 0, 0, 0);
		setviewhw_lin(imrecogo, (int) (width * 20 / 750.0), (int) (width * 68 / 750.0), 0, 0, (int) (width * 24 / 750.0), 0);
		//使用帮助文件夹
		setviewhw_lin(linuse, width-(int) (width * 48 / 750.0), (int) (width * 68 / 750.0), (int) (width * 24 / 750.0), (int) (width * 24 / 750.0), 0,(int) (width * 24 / 750.0));
		setviewhw_lin(teuse, LayoutParams.WRAP_CONTENT, (int) (width * 68 / 750.0), (int) (width * 24 / 750.0), 0, 0, 0);
		setviewhw_lin(imusego, (int) (width * 20 / 750.0), (int) (width * 68 / 750.0), 0, 0, (int) (width * 24 / 750.0), 0);
		//关于我们文件夹
		setviewhw_lin(linabu, width-(int) (width * 48 / 750.0), (int) (width * 68 / 750.0), (int) (width * 24 / 750.0), (int) (width * 24 / 750.0), 0,(int) (width * 24 / 750.0));
		setviewhw_lin(teabus, LayoutParams.WRAP_CONTENT, (int) (width * 68 / 750.0), (int) (width * 24 / 750.0), 0, 0, 0);
		setviewhw_lin(imabugo, (int) (width * 20 / 750.0), (int) (width * 68 / 750.0), 0, 0, (int) (width * 24 / 750.0), 0);
		//版本更新文件夹
		setviewhw_lin(linver, width-(int) (width * 48 / 750.0), (int) (width * 68 / 750.0), (int) (width * 24 / 750.0), (int) (width * 24 / 750.0), 0,(int) (width * 24 / 750.0));
		setviewhw_lin(tever, LayoutParams.WRAP_CONTENT, (int) (width * 68 / 750.0), (int) (width * 24 / 750.0), 0, 0, 0);
		setviewhw_lin(imvergo, (int) (width * 20 / 750.0), (int) (width * 68 / 750.0), 0, 0, (int) (width * 24 / 750.0), 0);
		//退出登录
		setviewhw_lin(tequit, (int) (width * 250 / 750.0), (int) (width * 80 / 750.0), (int) (width * 250 / 750.0), (int) (width * 54 / 750.0), (int) (width * 250 / 750.0), 0);
		
	}
	/**
	 * Replaces any size and margins from the XML; only valid for views whose parent is a
	 * LinearLayout.
	 */
	private void setviewhw_lin(View v,int width,int heingt,int left,int top,int right,int bootm){
		LinearLayout.LayoutParams linp=new LinearLayout.LayoutParams(width,heingt);
		linp.setMargins(left, top, right, bootm);
		v.setLayoutParams(linp);	
	}
	/**
	 * RelativeLayout twin of setviewhw_lin, used only for the back icon.
	 */
	private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bootm){
		RelativeLayout.LayoutParams rep=new RelativeLayout.LayoutParams(wide,heingt);
		rep.setMargins(left, top, right, bootm);
		v.setLayoutParams(rep);	
	}

	//按键监听，即点击返回键物理按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			settings_personc.this.overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in); 	
		}
		// Every key is reported as unhandled, including the Back press that already finished the
		// screen.
		return false;
	}
	@Override
    public void onResume() {
        super.onResume();
        // MobclickAgent needs matching onResume and onPause calls for each Activity to count its
        // sessions.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
