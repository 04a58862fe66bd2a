/*
 * Shows the activity list. onCreateView builds the view, the list, the adapter and the static
 * handler only once and keeps the root in v, so returning to the tab reuses them; the title bar is
 * resized every time. Nothing is fetched until handler gets message 1, which runs gethuo_post. Its
 * callback replaces list with the parsed rows and notifies the adapter. A row click opens
 * fourthlyxiangqin_main with that row's id and number.
 */
package com.ralnolor.mainactivityIn;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.britevik.adapter_privilege;
import com.ralnolor.mainactivityIn.community.adapter_privilege_data;
import com.example.ai_popularize_meiluo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 优惠活动 tab: the activities from getIndexHuo, loaded when handler gets message 1 (the tab's first
 * visit).
 */
public class fourthly_main extends Fragment {
	@ViewInject(R.id.fourthly_retop)RelativeLayout retop;
	@ViewInject(R.id.fourthly_listv)ListView listv;
	adapter_privilege ada;
	List<adapter_privilege_data> list;
	/**
	 * Outlives onDestroyView, so the next onCreateView returns the same inflated tree with its
	 * list and scroll state.
	 */
	View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.fourthly_main, container, false);
			x.view().inject(this, v);
			// A new handler is made only with a new view. It stays null until this tab's view is
			// first built, so message 1 cannot be sent before then.
			handler = new MyHandler(this);
			list = new ArrayList<adapter_privilege_data>();
			ada = new adapter_privilege(getActivity(), list);
			listv.setAdapter(ada);
			// A transparent selector removes the default highlight on pressed rows.
			listv.setSelector(new ColorDrawable(0));
			setviewlisten();
		}
		stviewhw();
		return v;
	}

	private void setviewlisten() {
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				i.setClass(getActivity(), fourthlyxiangqin_main.class);
				// Reads from list, the same object the adapter shows, so the position matches the
				// row that was tapped.
				i.putExtra("id", list.get(position).getId());
				i.putExtra("number", list.get(position).getNumber());
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	private void gethuo_post() {//访问活动列表
		RequestParams params = new RequestParams("http://api.app.example/tools/getIndexHuo");
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println("okhuo   " + result);
				try {
					JSONObject jsob = new JSONObject(result);
					String msg = jsob.getString("msg");
					// Only "200" is handled. Other codes leave the current list and give no
					// message.
					if (msg.equals("200")) {
						JSONArray data = jsob.getJSONArray("result");
						// An empty result keeps the rows already shown and only shows a toast.
						if (data.length() >= 1) {
							list.clear();
							for (int i = 0; i < data.length(); i++) {
								JSONObject data1 = data.getJSONObject(i);
								// Only the icon's file name comes from the server; it is appended
								// to a fixed image path.
								String url = "http://api.app.example/public/image/huo/" + data1.getString("huo_icon");
								// A missing field, or a vis that is not a number, throws
								// JSONException. That ends the loop, and the exception is only
								// printed.
								list.add(new adapter_privilege_data(data1.getString("id"), url,
										data1.getString("type"), data1.getInt("vis"), data1.getString("hb_huo")));
							}
							ada.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				System.out.println("error  " + ex.getMessage());
				Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				System.out.println("cancel");
			}

			@Override
			public void onFinished() {
				System.out.println("finish");
			}
		});
	}

	/**
	 * Static, so other screens can post message 1 to it. It points at the fragment from the most
	 * recent first onCreateView.
	 */
	public static MyHandler handler;
	public static class MyHandler extends Handler {
		/**
		 * Weak, so the static handler does not keep the fragment alive.
		 */
		WeakReference<fourthly_main> referenceObj;

		public MyHandler(fourthly_main fragment) {
			referenceObj = new WeakReference<fourthly_main>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			fourthly_main fragment = referenceObj.get();
			switch (msg.what) {
			case 1:
				fragment.gethuo_post();
				break;
			}
		}
	}

	private void stviewhw() {
		int width = frist_main.Width;
		// The title bar is 92/750 of the width, for example 1080*92/750 = 132 pixels.
		setviewhw_lin(retop, width, (int) ((width * 92) / 750.0), 0, 0, 0, 0);
	}

	/**
	 * v is detached from its old container so the next onCreateView can return it. A view that
	 * still has a parent cannot be added to another one.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) v.getParent()).removeView(v);
	}

	private void setviewhw_lin(View v, int width, int height, int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width, height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}
}
