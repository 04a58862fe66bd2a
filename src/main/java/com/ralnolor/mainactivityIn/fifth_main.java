/*
 * Builds the personal-center tab from the default shared preferences. A user_id other than "0",
 * which is also the default when the key is absent, shows the stored picture and name; otherwise
 * the login prompt is shown. shown holds the live instance weakly: onCreateView sets it,
 * onDestroyView clears it, and MyHandler reads it. Account rows go through account, which sends a
 * logged-out user to the login screen instead.
 */
package com.ralnolor.mainactivityIn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ai_popularize_meiluo.R;
import com.ralnolor.personcenter.login_person;
import com.ralnolor.personcenter.messages.privatemessage_personcenter;
import com.ralnolor.personcenter.messages.xiugainame_perc;
import com.ralnolor.personcenter.settings.settings_personc;
import com.ralnolor.personcenter.xiugaipwd;
import com.ralnolor.personcenter_redpac.redpac_percenter;
import com.ralnolor.personcenter_redpac.zijin_personcen;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人中心. mhHandler exists before the tab does, so screens can send it message 1 at any time;
 * the message refreshes the tab currently shown, if any, from the prefs.
 */
public class fifth_main extends Fragment {
	@ViewInject(R.id.fifth_retop)RelativeLayout retop;
	@ViewInject(R.id.fifth_rehead)RelativeLayout rehead;
	@ViewInject(R.id.fifth_imhead)ImageView imhead;
	@ViewInject(R.id.fifth_tename)TextView tename;
	@ViewInject(R.id.fifth_telogin)TextView telogin;
	@ViewInject(R.id.fifth_tenick)TextView tenick;
	@ViewInject(R.id.fifth_tepwd)TextView tepwd;
	@ViewInject(R.id.fifth_temsg)TextView temsg;
	@ViewInject(R.id.fifth_tehb)TextView tehb;
	@ViewInject(R.id.fifth_tezj)TextView tezj;
	@ViewInject(R.id.fifth_teset)TextView teset;
	SharedPreferences preferences;
	/**
	 * Static and weak, so the handler can reach the current tab without keeping a destroyed
	 * fragment alive.
	 */
	static WeakReference<fifth_main> shown;
	/**
	 * Created when the class loads, before any tab exists. A message sent while shown is null is
	 * simply dropped.
	 */
	public static Handler mhHandler = new MyHandler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fifth_main, container, false);
		x.view().inject(this, v);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Set before setviewdata so that a message 1 arriving from now on refreshes this instance.
		shown = new WeakReference<fifth_main>(this);
		setviewhw();
		setviewlisten();
		setviewdata();
		return v;
	}

	private void setviewdata() {
		if (!preferences.getString("user_id", "0").equals("0")) {
			Glide.with(this).load(preferences.getString("pic", "")).placeholder(R.drawable.zweitu)
					.error(R.drawable.zweitu).into(imhead);
			tename.setText(preferences.getString("name", ""));
			tename.setVisibility(View.VISIBLE);
			telogin.setVisibility(View.GONE);
		} else {
			// Clearing the Glide request first stops a load started while logged in from replacing
			// the placeholder later.
			Glide.clear(imhead);
			imhead.setImageResource(R.drawable.zweitu);
			tename.setText("");
			tename.setVisibility(View.GONE);
			telogin.setVisibility(View.VISIBLE);
		}
	}

	private void setviewlisten() {
		telogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(login_person.class);
			}
		});
		tenick.setOnClickListener(new account(xiugainame_perc.class));
		tepwd.setOnClickListener(new account(xiugaipwd.class));
		temsg.setOnClickListener(new account(privatemessage_personcenter.class));
		tehb.setOnClickListener(new account(redpac_percenter.class));
		tezj.setOnClickListener(new account(zijin_personcen.class));
		teset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(settings_personc.class);
			}
		});
	}

	/** Opens its screen for a logged-in user, else the login screen. */
	class account implements View.OnClickListener {
		Class<?> cls;

		account(Class<?> cls) {
			this.cls = cls;
		}

		@Override
		public void onClick(View v) {
			// The login state is read at click time, so logging in after the tab was built takes
			// effect without rebuilding the listeners.
			if (!preferences.getString("user_id", "0").equals("0")) {
				open(cls);
			} else {
				open(login_person.class);
			}
		}
	}

	private void open(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	static class MyHandler extends Handler {
		MyHandler() {
			// Bound to the main looper so that handleMessage, which touches views, runs on the UI
			// thread whichever thread sends the message.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			fifth_main f = shown == null ? null : shown.get();
			// getActivity() is checked so a fragment that still has its view but is detached is
			// not refreshed.
			if (msg.what == 1 && f != null && f.getActivity() != null) {
				f.setviewdata();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears shown only if it still points at this instance. An older view destroyed after a
		// newer one was shown does not wipe the newer reference.
		if (shown != null && shown.get() == this) {
			shown = null;
		}
	}

	private void setviewhw() {
		int width = getResources().getDisplayMetrics().widthPixels; // this tab is created before frist_main sets Width
		setviewhw_lin(retop, width, width * 92 / 750, 0, 0, 0, 0);
		// Header block height 200/750 of the width with a 20/750 gap below it, for example 288 and
		// 28 pixels at 1080.
		setviewhw_lin(rehead, width, width * 200 / 750, 0, 0, 0, width * 20 / 750);
		setviewhw_re(imhead, width * 120 / 750, width * 120 / 750, width * 40 / 750, width * 40 / 750, 0, 0);
		setviewhw_re(tename, width * 500 / 750, width * 120 / 750, width * 190 / 750, width * 40 / 750, 0, 0);
		setviewhw_re(telogin, width * 160 / 750, width * 60 / 750, width * 190 / 750, width * 70 / 750, 0, 0);
		TextView[] rows = {tenick, tepwd, temsg, tehb, tezj, teset};
		for (int i = 0; i < rows.length; i++) {
			// a gap above the first row of each group: account, records, settings
			int top = (i == 3 || i == 5) ? width * 20 / 750 : (i == 0 ? 0 : 1);
			setviewhw_lin(rows[i], width, width * 90 / 750, 0, top, 0, 0);
			rows[i].setPadding(width * 30 / 750, 0, 0, 0);
		}
	}

	private void setviewhw_re(View v, int wide, int heingt, int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}

	private void setviewhw_lin(View v, int width, int height, int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width, height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}
}
