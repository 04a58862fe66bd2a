/*
 * Counts down on its own text after a click that the listener accepts by setting isc, and ignores
 * clicks until the count ends. The end time is set on elapsedRealtime, and show redraws and
 * reschedules itself each whole second. The owning screen must call onCreate after the view exists
 * so that a pending countdown is resumed.
 */
package com.ralnolor.personcenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

/**
 * The 获取验证码 text. A click that leaves isc true (the caller's listener may set it) starts a 60 s
 * countdown; its end time is kept in App.map per screen so onCreate can resume it.
 */
public class TimerTextView extends TextView {
	/**
	 * isc is static and shared by every instance; each constructor resets it to false.
	 */
	public static boolean isc;
	private static final long TIME = 60 * 1000;
	private CharSequence text;
	private long end;
	private Handler handler = new Handler();
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			show();
		}
	};

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		isc = false;
		if (TextUtils.isEmpty(getText())) {
			setText("获取验证码");
		}
		text = getText();
	}

	public void onCreate(Bundle savedInstanceState) {
		if (App.map != null && App.map.get(key()) != null) {
			end = App.map.get(key());
			show();
		}
	}

	@Override
	public boolean performClick() {
		// While a count runs, a click neither reaches the listener nor restarts the timer.
		if (end > SystemClock.elapsedRealtime()) {
			return false;
		}
		boolean r = super.performClick();
		if (isc) {
			end = SystemClock.elapsedRealtime() + TIME;
			if (App.map == null) {
				App.map = new HashMap<String, Long>();
			}
			App.map.put(key(), end);
			show();
		}
		return r;
	}

	private void show() {
		handler.removeCallbacks(tick);
		long left = end - SystemClock.elapsedRealtime();
		if (left > 0) {
			// Seconds round up and the next tick falls on the next whole-second boundary: 59500 ms
			// left shows "60s后重发" and ticks after 500 ms; 1000 ms left shows "1s" and ticks after
			// 1000 ms.
			setText((left + 999) / 1000 + "s后重发");
			handler.postDelayed(tick, (left - 1) % 1000 + 1);
		} else {
			end = 0;
			if (App.map != null) {
				App.map.remove(key());
			}
			setText(text);
		}
	}

	private String key() {
		// The key joins the screen's class name and the view id, so the same id on another screen
		// keeps its own entry.
		return getContext().getClass().getName() + getId();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(tick);
	}
}
