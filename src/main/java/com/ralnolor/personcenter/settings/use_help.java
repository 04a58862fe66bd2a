/*
 * Shows a fixed help screen: four hard-coded question and answer pairs go into a list backed by
 * use_helpadapter, under a top bar sized from the screen width in frist_main.Width. onCreate
 * injects the views, then sizes the bar and back icon and wires the icon, then fills the list. The
 * back icon and the hardware back key both close the screen with the same slide animation.
 */
package com.ralnolor.personcenter.settings;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralnolor.mainactivityIn.frist_main;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class use_help extends Activity{
	@ViewInject(R.id.usehelp_retop)
	RelativeLayout rettop;
	@ViewInject(R.id.usehelp_imreturn)
	ImageView imreturn;
	@ViewInject(R.id.usehelp_listv)
	ListView listv;
	List<use_helpadapter.addviewdata> list;
	use_helpadapter ada;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.use_help);
		// Fills the @ViewInject fields from the layout, so setviewhw and setviewdata can only run
		// after this point.
		x.view().inject(this);
		setviewhw();
		setviewdata();
	}
	private void setviewdata() {
		listv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		list=new ArrayList<use_helpadapter.addviewdata>();
		list.add(new use_helpadapter.addviewdata("1、怎么找不到想要的产品？","如果您已有大致的产品需求，可通过首页的搜索框进行精准搜索。"));
		list.add(new use_helpadapter.addviewdata("2、产品搜不到怎么办？","您好，部分产品由于一些客观原因暂未上架，工作人员也在抓紧开拓丰富新产品，敬请谅解。"));
		list.add(new use_helpadapter.addviewdata("3、为什么我评论了却看不到？","按照相关法律法规要求，需要对您的评论内容进行审核，避免法律不允许的信息展示给他人。审核需要一定的时间，审核完成后我们将第一时间对其展示，感谢您的支持。"));
		list.add(new use_helpadapter.addviewdata("4、如何确定我的客户端是不是最新的版本？","进入“我的”页面，点击“设置”按钮，点击“版本更新”即可了解。"));
		ada=new use_helpadapter(this, list);
		listv.setAdapter(ada);
	}
	private void setviewhw() {
		int width=frist_main.Width;
		// Sizes follow a 750-unit design width; on a 1080-pixel screen the bar is 92*1080/750 =
		// 132 pixels tall after truncation.
		setviewhw_lin(rettop,width,(int)(width*92/750d),0,0,0,0);
		// On a 1080-pixel screen the icon is 72 pixels square, with a left margin of 34 and a top
		// margin of 30.
		setviewhw_re(imreturn,(int)(50*width/750d), (int)(50*width/750d), (int)(24*width/750d), (int)(21*width/750d), 0, (int)(24*width/750d));
		imreturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
	}
	private void setviewhw_lin(View v,int width,int heigth,int left,int top,int right,int bottom){
		LinearLayout.LayoutParams linp=new LinearLayout.LayoutParams(width, heigth);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}
	private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bottom){
		RelativeLayout.LayoutParams rep=new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts, so auto-repeats of a held back key are ignored; every key
		// returns false, so the event is never marked as handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0){
			finish();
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
