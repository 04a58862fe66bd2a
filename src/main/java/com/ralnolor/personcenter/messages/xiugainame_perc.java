/*
 * Screen for changing the user's nickname. onCreate removes the title bar, inflates the layout,
 * injects the annotated views through xUtils, sizes them from frist_main's width, then wires the
 * back icon and the confirm text. Confirming with text in the box posts the stored user_id and the
 * new nick. The callback reads the "msg" field of the JSON reply and either saves the name to
 * default SharedPreferences and closes, opens login_person, or shows a toast. The success path
 * also posts message 1 to fifth_main's static handler once the close is scheduled, and both ways
 * out play the same slide-out animation pair.
 */
package com.ralnolor.personcenter.messages;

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
import com.ralnolor.personcenter.login_person;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class xiugainame_perc extends Activity{
	@ViewInject(R.id.xiugainame_retop)
	RelativeLayout retop;
	@ViewInject(R.id.xiugainame_imtopdz)  //返回
	ImageView imretur;
	
	@ViewInject(R.id.xiugainame_edname)
	EditText edname;
	@ViewInject(R.id.xiugainame_teok)
	TextView teok;
	/**
	 * Default preferences, the same store settings_personc reads; here "user_id" is read for the
	 * request and "name" is written on success.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugainame_perc);
		preferences = PreferenceManager.getDefaultSharedPreferences(xiugainame_perc.this);
		// Injection must follow setContentView because the ids are looked up in the inflated
		// layout, and setviewhw and setviewlisten dereference the injected fields, so they must
		// come after it.
		x.view().inject(xiugainame_perc.this);
		setviewhw();
		setviewlisten();
	}

	private void setviewlisten() {
		//返回监听
		imretur.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				xiugainame_perc.this.finish();
				xiugainame_perc.this.overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in); 
			}
		});
		//确定修改监听
		teok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With an empty box the click stops here with a toast and nothing is sent; text
				// made only of spaces still counts as filled.
				if(!TextUtils.isEmpty(edname.getText().toString())){
					// With no stored user the literal "0" is sent, and the server reply decides
					// what happens next.
					String user_id=preferences.getString("user_id","0");
					String nick=edname.getText().toString();
					xiugainame_post(user_id,nick);
				}else{
					Toast.makeText(xiugainame_perc.this, "请填写昵称", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
    //修改昵称
	private void xiugainame_post(String user_id,String nick) {
		RequestParams params = new RequestParams("http://api.app.example/tools/changeNick");
		params.addParameter("user_id", user_id);
		params.addParameter("nick", nick);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>(){
			

			@Override
			public void onSuccess(String result) {
				System.out.println("okregister   "+result);
				// A missing "msg" or a body that isn't JSON throws here; the catch below only
				// prints it, so the screen stays open with no toast.
				try {
					JSONObject jsob=new JSONObject(result);
					String msg=jsob.getString("msg");
					if(msg.equals("200")){
						Toast.makeText(xiugainame_perc.this, "修改昵称成功", Toast.LENGTH_SHORT).show();
						editor=preferences.edit();
						// The box is read again rather than reusing the sent nick, so this stores
						// whatever text is in it when the reply arrives.
						editor.putString("name",edname.getText().toString());
						// commit writes synchronously, so the new name is saved before
						// fifth_main's handler gets its message.
						editor.commit();
						xiugainame_perc.this.finish();
						xiugainame_perc.this.overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in); 
						// finish() only schedules the close, so this still runs; the static
						// handler on fifth_main receives message 1.
						fifth_main.mhHandler.sendEmptyMessage(1);
						}else if(msg.equals("101204")){
							Toast.makeText(xiugainame_perc.this, "未登录", Toast.LENGTH_SHORT).show();
							// Login opens on top while this screen stays in the back stack.
							startActivity(new Intent(xiugainame_perc.this,login_person.class));
						}else if(msg.equals("100005")){
							Toast.makeText(xiugainame_perc.this, "修改失败，网络问题", Toast.LENGTH_SHORT).show();
						}else if(msg.equals("101205")){
							Toast.makeText(xiugainame_perc.this, "修改失败，昵称重复", Toast.LENGTH_SHORT).show();
						}else if(msg.equals("101005")){
							//参数没有

						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				String s = ex.getMessage();
				System.out.println("error  "+s);
				// Transport failures show the same toast as a "100005" reply, and nothing is
				// saved.
				Toast.makeText(xiugainame_perc.this, "修改失败，网络问题", Toast.LENGTH_SHORT).show();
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
		// Every size below is width * n / 750.0 cut to int, so n is in units of a 750-wide design;
		// with width 1080 the 92-unit bar becomes 132.48, stored as 132. Only edname's top margin
		// uses height, at one third of it.
		int width = frist_main.Width;
		int height = frist_main.Heigt;
		//顶部大文件夹
		setviewhw_lin(retop, width, (int) (width * 92 / 750.0), 0,
				(int) (width * 0 / 750.0), 0, 0);
		//返回
		setviewhw_re(imretur,(int) (width * 50 / 750.0),
				 (int) (width * 50 / 750.0), (int) (width * 24 / 750.0),
				 (int) (width * 21 / 750.0), (int) (width * 5 / 750.0),0);
		//填写昵称输入
		setviewhw_lin(edname,width-(int) (width * 220 / 750.0), (int) (width * 70 / 750.0), (int) (width * 110 / 750.0), height/3, (int) (width * 60 / 750.0), 0);
		//确定修改
		setviewhw_lin(teok, (int) (width * 250 / 750.0), (int) (width * 80 / 750.0), (int) (width * 250 / 750.0), (int) (width * 54 / 750.0), (int) (width * 250 / 750.0), 0);
	}
	/**
	 * Builds fresh RelativeLayout params, replacing any size and margins from the XML; it is only
	 * valid for a view whose parent is a RelativeLayout.
	 */
	private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bootm){
		RelativeLayout.LayoutParams rep=new RelativeLayout.LayoutParams(wide,heingt);
		rep.setMargins(left, top, right, bootm);
		v.setLayoutParams(rep);	
	}
	/**
	 * Same as setviewhw_re but with LinearLayout params, for children of a LinearLayout.
	 */
	private void setviewhw_lin(View v,int width,int heingt,int left,int top,int right,int bootm){
		LinearLayout.LayoutParams linp=new LinearLayout.LayoutParams(width,heingt);
		linp.setMargins(left, top, right, bootm);
		v.setLayoutParams(linp);	
	}

	//按键监听，即点击返回键物理按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring repeat count 0 means a held Back key finishes the screen on its first event
		// only.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			xiugainame_perc.this.overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in); 	
		}
		// Returns false for every key, so the event is reported as unhandled, including the Back
		// press that already called finish.
		return false;
	}
	@Override
    public void onResume() {
        super.onResume();
        // MobclickAgent expects onResume and onPause in matched pairs for each Activity to track
        // its sessions.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
