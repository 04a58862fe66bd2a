/*
 * First guide page, where the user picks a sex with two radio buttons. Tapping "next page" starts
 * second_guid and passes the extra "sex": "男" when rb1 is checked, otherwise "女". xUtils fills the
 * annotated view fields in x.view().inject, so that call has to run before setviewdata and
 * setviewlisten use them. Sizes and margins are scaled from the screen width against a 720-pixel
 * design width. Message 1 sent to the public static handler finishes this page.
 */
package com.example.ai_popularize_meiluo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class frist_guid extends Activity {
	@ViewInject(R.id.frist_guidte)
	TextView tetop;
	@ViewInject(R.id.frist_guidte1)
	TextView tenextpage;
	@ViewInject(R.id.frist_guirb1)
	RadioButton rb1;
	@ViewInject(R.id.frist_guirb2)
	RadioButton rb2;
	@ViewInject(R.id.frist_guirg)
	RadioGroup rg;
	/**
	 * Public and static, so other classes can reach it as frist_guid.handler and send message 1 to
	 * close this page.
	 */
	public static MyHandler handler;
	public static class MyHandler extends Handler
	{
	      WeakReference<frist_guid> referenceObj ;

	      public MyHandler(frist_guid activity){
	        referenceObj = new WeakReference<frist_guid>(activity);
	    }
	  
	      @Override
		      public void handleMessage(Message msg) {
	             frist_guid activity = referenceObj.get();
	             // Message 1 finishes the activity held in the weak reference; any other message
	             // code is ignored.
	             switch(msg.what)
	             {
	             case 1:activity.finish();
	          
	             break;
	             }
	  }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frist_guid);
		handler=new MyHandler(this);
		x.view().inject(this);
		setviewdata();
		setviewlisten();
	}
	private void setviewlisten() {
		tenextpage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				String sex;
				// The choice comes from isChecked, which the RadioGroup maintains. The setSelected
				// calls below only change how the buttons look.
				if(rb1.isChecked())
				{
					sex="男";
				}
				else
				{ sex="女"; }
				it.putExtra("sex", sex);
				it.setClass(frist_guid.this, second_guid.class);
			   startActivity(it);
			   frist_guid.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	
		// The two listeners keep the "selected" look exclusive: clicking one button marks it and
		// clears the other, mirroring the group's checked state.
		rb1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			if(!rb1.isSelected())
			{
				rb1.setSelected(true);
				rb2.setSelected(false);
			}
			}
		});
		rb2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!rb2.isSelected())
				{
					rb2.setSelected(true);
					rb1.setSelected(false);
				}
			}
		});
	}
	/**
	 * Scales each view from the screen width. Integer multiplication runs before division, so at
	 * width 1080 the next button is 300*1080/720 = 450 by 105 px, with a left margin of 315 and a
	 * top margin of 210; the title's top margin is a quarter of the screen height.
	 */
	private void setviewdata() {
		WindowManager manager=this.getWindowManager();
		DisplayMetrics outMetrics=new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		int width=outMetrics.widthPixels;
		int height=outMetrics.heightPixels;
		setviewhw_lin(tetop,width,LinearLayout.LayoutParams.WRAP_CONTENT,105*width/720,height/4,0,0);
		setviewhw_lin(rg, width, 200*width/720, 0, 110*width/720, 0, 0);
		setviewhw_lin(tenextpage, 300*width/720, 70*width/720, 210*width/720, 140*width/720, 0, 0*width/720);
		// The next button and rb1 start in the selected look, because the page opens with a valid
		// default choice.
		tenextpage.setSelected(true);
		rb1.setSelected(true);
	  
	  
	}
	/**
	 * Replaces the view's layout params with LinearLayout params, so each target view must sit
	 * directly inside a LinearLayout.
	 */
	private void setviewhw_lin(View v,int width,int height,int left,int top,int right,int bottom){
		 LinearLayout.LayoutParams linp=new LinearLayout.LayoutParams(width,height);
		 linp.setMargins(left, top, right, bottom);
		 v.setLayoutParams(linp);
	 }
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
