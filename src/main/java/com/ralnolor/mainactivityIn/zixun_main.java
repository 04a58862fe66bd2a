/*
 * Shows a full-screen customer-service web page in a WebView under a top bar sized from the screen
 * width. onCreate hides the title and injects the views. It then sizes the bar and back icon,
 * after which add configures the WebView and loads the fixed page. The back icon and the back key
 * both close the screen with a slide animation.
 */
package com.ralnolor.mainactivityIn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.ai_popularize_meiluo.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class zixun_main extends Activity {
	WebView wb;
	@ViewInject(R.id.zixun_imtopdz)ImageView imretur;
	@ViewInject(R.id.zixun_retop)RelativeLayout retop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature must be requested before setContentView, or the platform throws.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun_main);
		x.view().inject(this);//加载xutils3中的组件
		setviewhw();
		wb=(WebView) findViewById(R.id.zixun_mainweb);
		add();
	}
	private void setviewhw() {
		//top
				int width=frist_main.Width;
				setviewhw_lin(retop, width, (int)((width*92)/750.0), 0, (int)((width*0)/750.0), 0, 0);
				// At width 750 the back icon is 50px square with margins of 24 left, 21 top and 5
				// right; other widths scale by width/750.
				setviewhw_re(imretur, (int)((width*50)/750.0), (int)((width*50)/750.0), (int)((width*24)/750.0), (int)((width*21)/750.0), (int)((width*5)/750.0), 0);
				imretur.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						// 点击关闭当前界面	
						finish();
						overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in); 
						
					}
				});
	}
	private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bottom ){
		RelativeLayout.LayoutParams rep=new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}
	private void setviewhw_lin(View v,int width,int height,int left,int top,int right,int bottom ){
		LinearLayout.LayoutParams linp=new LinearLayout.LayoutParams(width, height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}
	public void add(){
		wb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存方式
		wb.getSettings().setDomStorageEnabled(true);//开启DOM storage
		wb.getSettings().setJavaScriptEnabled(true);//加载js
		wb.getSettings().setBlockNetworkImage(false);//是否设置图片显示
		
		//加载客服网页
		wb.loadUrl("https://static.meiqia.com/dist/standalone.html?eid=YOUR_MEIQIA_EID");
		//得到焦点
		wb.requestFocusFromTouch();
		wb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//加载优先级
		wb.getSettings().setSavePassword(false);//不保存表单密码
		//webview加载过程
		wb.setWebViewClient(new WebViewClient(){
			// Setting a WebViewClient keeps link navigation inside this WebView instead of handing
			// it to another app; both callbacks are left empty.
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
		});
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回键调用

		// Only the first press closes the screen, not auto-repeats; returning false for every key
		// also leaves the event to default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in); 
		}
		return false;
	}
}
