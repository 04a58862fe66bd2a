/*
 * Splash screen that waits one second, reads the "Frist" flag from the default shared preferences,
 * then half a second later sends message 1 (flag true) or 2 (flag false or missing) to its
 * handler. The handler finishes the splash and opens either mainactivity or frist_guid with a fade
 * transition. At creation it also writes the first entry of logContent to "log.txt" through
 * Flie_write. onResume and onPause report the screen to MobclickAgent analytics.
 */
package com.example.ai_popularize_meiluo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;

import com.ralnolor.mainactivityIn.mainactivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class Guidein extends Activity {
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	MyHandler handler;
	/**
	 * Static nested class, so it holds no hidden reference to the activity; the WeakReference lets
	 * a finished splash be collected while delayed messages are still queued.
	 */
	public static class MyHandler extends Handler
	{
	      WeakReference<Guidein> referenceObj ;

	      public MyHandler(Guidein activity){
	        referenceObj = new WeakReference<Guidein>(activity);
	    }
	  
	      @Override
		      public void handleMessage(Message msg) {
	             Guidein activity = referenceObj.get();
	             // Nothing opens once the user has left the splash (back) or it is gone.
	             if (activity == null || activity.isFinishing()) return;
	             // Message 1 opens mainactivity; message 2 opens the first guide page.
	             switch(msg.what)
	             {
	             case 1:
	            	 // The splash finishes before the next screen starts, so Back from that screen
	            	 // does not return here.
	            	 activity.finish();
	            	 Intent it =new Intent();
	            		it.setClass(activity, mainactivity.class);
	     		       activity.startActivity(it);
	     		      activity.overridePendingTransition(R.anim.fade, R.anim.hold);
	            	
	            	 break;
	             case 2:
	            	 activity.finish();
	            	 Intent it1 =new Intent();
	            		it1.setClass(activity, frist_guid.class);
	     		     activity.startActivity(it1);
	     		     activity.overridePendingTransition(R.anim.fade, R.anim.hold);
	             break;
	             }
	  }
	}
	String[] logContent = {"srdftsdotfgjkdrjkltgdgjkltrjklhjrftyjrtyjrtlyjrtl1231232112213132213"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because the window feature can't be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guid);
		handler=new MyHandler(this);
		 // Separate plain handler for the first one-second delay; with the 500 ms in intdata,
		 // navigation happens about 1.5 s after creation.
		 Handler handler1 = new Handler();  
		   handler1.postDelayed(new Runnable() {  
		            public void run() {  
		                intdata();  
		   }  
		   }, 1000);  
		   Flie_write.write("log.txt", logContent[0]);
	}

	private void intdata() {
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		// The default false makes a fresh install take the guide path (message 2).
		Boolean bol1=preferences.getBoolean("Frist", false);
		Log.i("frist", bol1+"");
		if(bol1)
		{
			handler.sendEmptyMessageDelayed(1, 500);
		}
		else
		{
				handler.sendEmptyMessageDelayed(2, 500);
		}
		
	}
	/**
	 * Every onResume is paired with onPause below, so the analytics session covers only the time
	 * this screen is visible.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
