/*
 * Hosts five fragment tabs in a ViewPager with a RadioGroup bar, and keeps the two in sync both
 * ways: tapping a button switches the page, and swiping checks the matching button. The first
 * visit to tabs 1 to 3 sends one message to that fragment's static handler. The visit can come
 * from a tap or from a page change routed through MyHandler, and per-tab counters make sure only
 * the first one fires. The activity also writes a "Frist" preference at start, scales the tab
 * icons to the screen width, and needs two back presses within two seconds to quit.
 */
package com.ralnolor.mainactivityIn;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.easemob.chat.EMChatManager;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 滑动切换的的View
 */
public class mainactivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Static, so other classes can reach the pager and the handler; each onCreate overwrites both.
	 */
	public static ViewPager pager;

	private List<Fragment> fragments;

	private RadioGroup radioGroup;

	private RadioButton rb1, rb2, rb3, rb4, rb5;

	private long exitTime = 0;
	/**
	 * Visit counters for tabs 1 to 3. They only grow, and only the value 1 triggers the fragment
	 * message.
	 */
	int px1 = 0, px2 = 0, px3 = 0, px4 = 0;
	public static MyHandler handler;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		// Created before initView, because the page listener attached there sends to this handler.
		handler = new MyHandler(this);
		Glide.get(getApplicationContext()).setMemoryCategory(MemoryCategory.HIGH);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		// commit writes synchronously, and "Frist" is set to true on every launch.
		editor.putBoolean("Frist", true);
		editor.commit();
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		pager = (ViewPager) findViewById(R.id.packpage_vPager);
		radioGroup = (RadioGroup) findViewById(R.id.main_navi_radiogroup);
		findViewById(R.id.home_page).setOnClickListener(this);
		findViewById(R.id.community).setOnClickListener(this);
		findViewById(R.id.doctor_asked).setOnClickListener(this);
		findViewById(R.id.favorable).setOnClickListener(this);
		findViewById(R.id.personal_center).setOnClickListener(this);
		fragments = new ArrayList<Fragment>();
		fragments.add(new frist_main());
		fragments.add(new second_main());
		fragments.add(new thirdly_main());
		fragments.add(new fourthly_main());
		fragments.add(new fifth_main());
		rb1 = (RadioButton) findViewById(R.id.home_page);
		rb2 = (RadioButton) findViewById(R.id.community);
		rb3 = (RadioButton) findViewById(R.id.doctor_asked);
		rb4 = (RadioButton) findViewById(R.id.favorable);
		rb5 = (RadioButton) findViewById(R.id.personal_center);
		WindowManager manager = getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		// Each icon is bounded to 47 of 750 design units with a top offset of 5. At 1080 px that
		// gives right = bottom = 67, so the icon is drawn 67 wide and 62 tall.
		// setCompoundDrawables uses these bounds as they are.
		Drawable drawableWeiHui = mainactivity.this.getResources().getDrawable(
				R.drawable.menu_item_msg_records);

		// 第一步：设置大小
		drawableWeiHui.setBounds(0, 5, (int) ((width * 47) / 750),
				(int) ((width * 47) / 750));

		// 第二步：设置
		rb1.setCompoundDrawables(null, drawableWeiHui, null, null);

		Drawable drawable = mainactivity.this.getResources().getDrawable(
				R.drawable.shequ1);
		drawable.setBounds(0, 5, (int) ((width * 47) / 750),
				(int) ((width * 47) / 750));

		rb2.setCompoundDrawables(null, drawable, null, null);

		Drawable drawable3 = mainactivity.this.getResources().getDrawable(
				R.drawable.yisheng);
		drawable3.setBounds(0, 5, (int) ((width * 47) / 750),
				(int) ((width * 47) / 750));

		rb3.setCompoundDrawables(null, drawable3, null, null);

		Drawable drawable4 = mainactivity.this.getResources().getDrawable(
				R.drawable.youhui);
		drawable4.setBounds(0, 5, (int) ((width * 47) / 750),
				(int) ((width * 47) / 750));

		rb4.setCompoundDrawables(null, drawable4, null, null);

		Drawable drawable5 = mainactivity.this.getResources().getDrawable(
				R.drawable.gereni);
		drawable5.setBounds(0, 5, (int) ((width * 47) / 750),
				(int) ((width * 47) / 750));

		rb5.setCompoundDrawables(null, drawable5, null, null);

		// Returns the prebuilt instances from the list, so every page keeps one fragment object
		// for the life of the activity.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		});
		pager.setOnPageChangeListener(this);

		radioGroup.check(R.id.home_page);
		// With five pages, a limit of 4 keeps every fragment alive however far the user swipes.
		pager.setOffscreenPageLimit(4);
	}

	@Override
	public void finish() {
		// Removes every view from the window's decor before the normal finish runs.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();

		super.finish();
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Every selection posts its position to MyHandler, which acts only on 1, 2 and 3.
		handler.sendEmptyMessage(position);
		switch (position) {
		case 0:
			radioGroup.check(R.id.home_page);
			break;
		case 1:
			radioGroup.check(R.id.community);
			break;
		case 2:
			radioGroup.check(R.id.doctor_asked);
			break;
		case 3:
			radioGroup.check(R.id.favorable);
			break;
		case 4:
			radioGroup.check(R.id.personal_center);

			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_page:
			// false jumps to the page without the scroll animation. When the page actually
			// changes, onPageSelected fires and also posts to MyHandler.
			pager.setCurrentItem(0, false);

			break;
		case R.id.community:

			pager.setCurrentItem(1, false);
			// Both this increment and MyHandler's can run for one tap. Whichever runs first
			// reaches 1 and sends; the other sees 2 and does nothing, so the fragment gets exactly
			// one message.
			px2++;
			if (px2 == 1) {
				second_main.handler.sendEmptyMessage(1);
			}
			break;
		case R.id.doctor_asked:

			pager.setCurrentItem(2, false);

			px3++;
			if (px3 == 1) {
				thirdly_main.handler.sendEmptyMessage(193);
			}
			break;
		case R.id.favorable:

			pager.setCurrentItem(3, false);
			px4++;
			if (px4 == 1) {
				fourthly_main.handler.sendEmptyMessage(1);
			}
			break;
		case R.id.personal_center:

			pager.setCurrentItem(4, false);
			break;
		}
	}

	/**
	 * Holds the activity only weakly, so a queued message does not keep the activity alive.
	 */
	public static class MyHandler extends Handler {
		WeakReference<mainactivity> referenceObj;

		public MyHandler(mainactivity obj) {
			referenceObj = new WeakReference<mainactivity>(obj);
		}

		@Override
		public void handleMessage(Message msg) {
			mainactivity activity = referenceObj.get();
			// msg.what is the page position sent from onPageSelected; positions 0 and 4 fall
			// through to default.
			switch (msg.what) {
			case 1:
				activity.px2++;
				if (activity.px2 == 1) {
					second_main.handler.sendEmptyMessage(1);
				}
				break;
			case 2:
				activity.px3++;
				if (activity.px3 == 1) {
					thirdly_main.handler.sendEmptyMessage(193);
				}
				break;
			case 3:
				activity.px4++;
				if (activity.px4 == 1) {
					fourthly_main.handler.sendEmptyMessage(1);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to exit and reported as not consumed; every other key goes to the
		// superclass.
		boolean onKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	public void exit() {
		// exitTime starts at 0, so the first press always shows the toast. For example, a press at
		// t and another at t + 1500 ms exits, while t + 2500 ms only shows the toast again and
		// resets the timer.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次，退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Logs out of the chat manager only when the "hx" preference is "1"; the lookup
			// defaults to "0".
			if(preferences.getString("hx", "0").equals("1")){
				EMChatManager.getInstance().logout(); 
			}
			
			finish();
			// Ends the whole process after the activity has finished.
			System.exit(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to the analytics library as a pair.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
