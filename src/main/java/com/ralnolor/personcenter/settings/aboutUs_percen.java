/*
 * Shows the static "about us" screen. onCreate removes the title bar, inflates the layout and
 * injects the top bar and back icon with xUtils, then setviewhw sizes both from frist_main's width
 * and attaches the back listener. Closing by the icon or the Back key plays the same slide-out
 * animations, and onResume and onPause report to MobclickAgent.
 */
package com.ralnolor.personcenter.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnolor.mainactivityIn.frist_main;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

    	/*
    	 * "关于我们"
    	 * 
    	 * */
public class aboutUs_percen extends Activity{
	
	@ViewInject(R.id.abus_retop)
	RelativeLayout rettop;
	@ViewInject(R.id.abus_imreturn)
	ImageView imreturn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abouus_percen);
		x.view().inject(this);
		setviewhw();
	}
	private void setviewhw() {
		// Sizes are width * n / 750.0 cut to int; with width 720 the 50-unit icon is 48 px and the
		// 92-unit bar is 88.32, stored as 88.
		int width = frist_main.Width;
		//顶部大文件夹
		setviewhw_lin(rettop, width, (int) (width * 92 / 750.0), 0,
				0, 0, 0);
		//返回
		setviewhw_re(imreturn,(int) (width * 50 / 750.0),(int) (width * 50 / 750.0), (int) (width * 24 / 750.0),
				(int) (width * 21 / 750.0), 0, (int) (width * 24 / 750.0));
		//返回监听
		imreturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aboutUs_percen.this.finish();
				aboutUs_percen.this.overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in); 
			}
		});
		
	}
	/**
	 * Only valid for a view whose parent is a LinearLayout; it replaces the size and margins from
	 * the XML.
	 */
	private void setviewhw_lin(View v,int width,int heingt,int left,int top,int right,int bootm){
		LinearLayout.LayoutParams linp=new LinearLayout.LayoutParams(width,heingt);
		linp.setMargins(left, top, right, bootm);
		v.setLayoutParams(linp);	
	}
	/**
	 * RelativeLayout twin of setviewhw_lin, used for the back icon.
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
			aboutUs_percen.this.overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in); 	
		}
		// Every key, Back included, is reported as unhandled by this Activity.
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
