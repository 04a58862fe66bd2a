/*
 * Shows one community post. onCreate sizes the fixed views from frist_main.Width, then posts the
 * extra "id" to getArticleDetail. The callback fills in the title, author, content and counts, a
 * round avatar and up to three pictures. Every size is a fraction of the screen width held in
 * wide, so setviewhw must run before any picture view is built. Both the back arrow and the
 * hardware back key finish the screen with the same slide animation, and resume and pause are
 * reported to MobclickAgent.
 */
package com.ralnolor.mainactivityIn.community;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ralnolor.mainactivityIn.frist_main;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One post (extra id) from getArticleDetail: title, author, content, up to three pictures and its
 * counts.
 */
public class community_details extends Activity {
	@ViewInject(R.id.comdet_retop)
	RelativeLayout retop;
	@ViewInject(R.id.comdet_imback)
	ImageView imretur;
	@ViewInject(R.id.comdet_tetit)
	TextView tetit;
	@ViewInject(R.id.comdet_imhead)
	ImageView imhead;
	@ViewInject(R.id.comdet_tename)
	TextView tename;
	@ViewInject(R.id.comdet_tecontent)
	TextView tecontent;
	@ViewInject(R.id.comdet_linpic)
	LinearLayout linpic;
	@ViewInject(R.id.comdet_lin)
	LinearLayout lin;
	@ViewInject(R.id.comdet_teviews)
	TextView teviews;
	@ViewInject(R.id.comdet_tecomments)
	TextView tecomments;
	@ViewInject(R.id.comdet_teshares)
	TextView teshares;
	/**
	 * Screen width copied from frist_main.Width by setviewhw. Every margin, padding and picture
	 * size here is a share of it in 750ths.
	 */
	int wide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, so this line must stay
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_details);
		// Injection needs the inflated layout, and setviewhw and the listeners need the injected
		// fields, so these three steps keep this order.
		x.view().inject(this);
		setviewhw();
		imretur.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
		getdata_post(getIntent().getStringExtra("id"));
	}

	/**
	 * Sends one POST for the article. Only the success branch touches the views; an error shows a
	 * toast and the other callbacks just log.
	 */
	private void getdata_post(String article_id) {//访问文帖详情
		RequestParams params = new RequestParams("http://api.community.example/tools/getArticleDetail");
		params.addParameter("article_id", article_id);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println("oktiezixq   " + result);
				try {
					JSONObject jsob = new JSONObject(result);
					String msg = jsob.getString("msg");
					// msg is a string code. "200" fills the screen, "100004" shows a toast, and
					// any other code is silently ignored.
					if (msg.equals("200")) {
						JSONObject data = jsob.getJSONObject("result");
						tetit.setText(data.getString("article_title"));
						tename.setText(data.getString("user_name"));
						tecontent.setText(data.getString("article_content"));
						teviews.setText("查看数(" + data.getString("views") + ")");
						tecomments.setText("评论数(" + data.getString("comments") + ")");
						teshares.setText("点赞数(" + data.getString("shares") + ")");
						// The avatar is decoded as a bitmap so setResource can wrap it in a
						// circular RoundedBitmapDrawable instead of showing the square image.
						Glide.with(community_details.this)
								.load("http://api.app.example/public/image/user/" + data.getString("user_icon"))
								.asBitmap()
								.centerCrop()
								.placeholder(R.drawable.zweitu)
								.error(R.drawable.zweitu)
								.into(new BitmapImageViewTarget(imhead) {
									@Override
									protected void setResource(Bitmap resource) {//圆形头像
										RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(getResources(), resource);
										round.setCircular(true);
										imhead.setImageDrawable(round);
									}
								});
						JSONArray imgs = data.getJSONArray("imgs");
						// Clears pictures from an earlier response so that a second call never
						// stacks extra images.
						linpic.removeAllViews();
						for (int i = 0; i < imgs.length() && i <= 2; i++) {//最多展示三张图片
							ImageView im = new ImageView(community_details.this);
							im.setScaleType(ImageView.ScaleType.CENTER_CROP);
							// With wide = 1080, each picture is 1080*702/750 = 1010 by
							// 1080*420/750 = 604 pixels, with 1080*14/750 = 20 pixels below it.
							setviewhw_lin(im, (int) (wide * 702 / 750.0), (int) (wide * 420 / 750.0), 0, 0, 0, (int) (wide * 14 / 750.0));
							linpic.addView(im);
							Glide.with(community_details.this)
									.load("http://api.club-app.example/public/image/club/" + imgs.getString(i))
									.centerCrop()
									.diskCacheStrategy(DiskCacheStrategy.RESULT)
									.placeholder(R.drawable.zweitu)
									.error(R.drawable.zweitu)
									.into(im);
						}
					} else if (msg.equals("100004")) {
						Toast.makeText(community_details.this, "没有数据", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				System.out.println("error  " + ex.getMessage());
				Toast.makeText(community_details.this, "无网络连接", Toast.LENGTH_SHORT).show();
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

	private void setviewhw() {
		// frist_main.Width must already be set. If it is 0, every derived size is 0 and the views
		// collapse.
		wide = frist_main.Width;
		// Side padding shared by the title, content and picture strip. For example, 1080*24/750 =
		// 34 pixels.
		int pad = (int) (wide * 24 / 750.0);
		setviewhw_lin(retop, wide, (int) (wide * 92 / 750.0), 0, 0, 0, 0);
		setviewhw_re(imretur, (int) (wide * 50 / 750.0), (int) (wide * 50 / 750.0), pad, (int) (wide * 21 / 750.0), 0, 0);
		tetit.setPadding(pad, pad, pad, 0);
		setviewhw_re(imhead, (int) (wide * 60 / 750.0), (int) (wide * 60 / 750.0), pad, (int) (wide * 14 / 750.0), (int) (wide * 14 / 750.0), (int) (wide * 14 / 750.0));
		tecontent.setPadding(pad, 0, pad, pad);
		// The picture strip spans the screen minus both side paddings, which is why each picture
		// is narrower than wide.
		setviewhw_lin(linpic, wide - 2 * pad, LinearLayout.LayoutParams.WRAP_CONTENT, pad, 0, pad, 0);
		setviewhw_lin(lin, wide - 2 * pad, (int) (wide * 80 / 750.0), pad, 0, pad, 0);
	}

	/**
	 * Replaces v's layout params with RelativeLayout ones, so it only suits views whose parent is
	 * a RelativeLayout. setviewhw_lin below is the LinearLayout twin.
	 */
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount() == 0 makes a held back key act only on its first press, so finish runs
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Session tracking needs onResume and onPause to be paired, which is why both overrides
		// call MobclickAgent.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
