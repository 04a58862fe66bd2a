/*
 * Feeds a ListView with doctor rows built from a list of addviewdata records. getView inflates the
 * row layout only when no recycled view is given, sizes its image and text views from
 * frist_main.Width on a 750-unit scale, and stores the looked-up views in an addview holder as the
 * row's tag. Later calls reuse that holder and only rebind the image, three text fields and the
 * click handlers for the given position. Both clickable labels open zixun_main with a slide
 * transition, so the adapter's context must be an Activity.
 */
package com.ralnolor.mainactivityIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ai_popularize_meiluo.R;

import java.util.List;

public class baseadapter_doctor extends BaseAdapter{

	/**
	 * Used for inflation, starting activities and Glide; the click handlers cast it to Activity,
	 * so any other kind of Context makes a click throw ClassCastException.
	 */
	Context context;
	/**
	 * Kept by reference, so getCount and getView always read the caller's current list.
	 */
	List<addviewdata> list;
	public baseadapter_doctor(Context context, List<addviewdata> list) {
		this.list=list;
		this.context=context;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		addview add;
		// A null convertView means there is no row to recycle, so lookups and sizing are done once
		// here and kept by that row from then on.
		if(convertView ==null)
		{
			add = new addview();
			// Inflating with no parent drops the root element's XML layout attributes; the list
			// gives the row its own params.
			convertView = LayoutInflater.from(context).inflate(R.layout.baseadapter_hdc1,null);
					add.imView = (ImageView) convertView.findViewById(R.id.frist_adahdcim1);
					add.re = (RelativeLayout) convertView.findViewById(R.id.frist_adahdcre1);
					add.te1 = (TextView) convertView.findViewById(R.id.frist_adahdcte11);
					add.te5 = (TextView) convertView.findViewById(R.id.frist_adahdcte51);
					add.te2 = (TextView) convertView.findViewById(R.id.frist_adahdcte21);
					add.te3 = (TextView) convertView.findViewById(R.id.frist_adahdcte31);
					add.te4 = (TextView) convertView.findViewById(R.id.frist_adahdcte41);
					// The label never changes per row, so it is set only at inflation.
					add.te3.setText("立即咨询");
					// 按 750 宽设计稿比例换算尺寸
					int width = frist_main.Width;
					// Each size is the design value times width/750, truncated; for a width of
					// 1080 the image is 1080*200/750.0 = 288 px wide and 1080*154/750.0 = 221.76,
					// so 221 px high.
					int wide=(int)(width * 200/750.0);
					int height=(int)(width * 154/750.0); 
					int left=(int)(width * 24/750.0);
					int top=(int)(width * 34/750.0);
					
					int REheight=(int)(width * 174/750.0);
					int REwide=(int)(width * 246/750.0);
					int REtop=(int)(width * 34/750.0);
					
					int imagespan=(int)(width * 2/750.0);
					int shenhuar=(int)(width * 25/750.0);
					int xianxia=(int)(width * 10/750.0);
					
					int TE4HP=(int)(width * 26/750.0);
					int TE4VP=(int)(width * 5/750.0);
					// Scales zero, so the name line gets no top padding at any width.
					int TE1TOP=(int)(width * 0/750.0);
					int iconspan=(int)(width * 27/750.0);
					int TE5PBA=(int)(width * 22/750.0);
				 // The image gets new params, dropping any RelativeLayout rules its XML gave it;
				 // xianxia becomes its right margin and shenhuar its bottom margin.
				 setviewhw_re(add.imView, wide, height,left,top,xianxia,shenhuar);
				 add.imView.setPadding(imagespan, imagespan, imagespan, imagespan);
				 // The text block fills the row width, and its left margin REwide keeps it to the
				 // right of the image.
				 setviewhw_re(add.re, RelativeLayout.LayoutParams.MATCH_PARENT, REheight,REwide,REtop,0,0);
				 add.te1.setPadding(0, TE1TOP, 0, 0);
				 add.te5.setPadding(0, 0, TE5PBA, TE5PBA);
				 add.te4.setPadding(TE4HP, TE4VP, TE4HP, TE4VP);
				 add.te3.setPadding(TE4HP, TE4VP, TE4HP, TE4VP);
				 add.te2.setPadding((int)(width * 12/750.0), iconspan, 0, 0);
				 
				 add.imView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					
					
				 // The tag lets the else branch skip every findViewById on recycled rows.
				 convertView.setTag(add);
		}
		else{
			add  = (addview)convertView.getTag();
		}
				
				// Listeners are set on each call, reused rows included; both labels open the same
				// screen.
				add.te3.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								context.startActivity(new Intent(context,zixun_main.class));
								((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
						});
	
					add.te4.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								context.startActivity(new Intent(context,zixun_main.class));
								((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
						});
					
					// Throws IndexOutOfBoundsException if position is outside the list.
					addviewdata data = list.get(position);
					// The placeholder shows while loading and again on failure, and override fixes
					// the decoded size at 200 by 200 px whatever the view's size.
					Glide.with(context.getApplicationContext())
					.load(data.getUrl())
					.fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.placeholder(R.drawable.zweitu)
					.override(200, 200)
					.thumbnail(0.8f)
					.error(R.drawable.zweitu)
					.crossFade(100)
					.into(add.imView);
					add.te1.setText(data.getName());
					add.te2.setText(data.getLevel());
					add.te5.setText(data.getAddress());
					
					
		return convertView;
	}
	/**
	 * One doctor row; getView reads only url, name, level and address.
	 */
	public static class addviewdata{
		String id;//医生id
		String url;
		String name;
		String level;
		String address;
		public addviewdata(String id, String url, String name, String level, String address) {
			this.id=id;
			this.url=url;
			this.name=name;
			this.level=level;
			this.address=address;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getLevel() {
			return level;
		}
		public void setLevel(String level) {
			this.level = level;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		
	}
	/**
	 * Holder filled once per inflated row and kept in the row's tag.
	 */
	public static class addview{
		ImageView imView;
		RelativeLayout re;
		TextView te1;
		TextView te2;	
		TextView te3;
		TextView te4;
		TextView te5;
	}
	/**
	 * Sets size and left, top, right, bottom margins in one new RelativeLayout.LayoutParams, which
	 * suits only a view whose parent is a RelativeLayout.
	 */
	private void setviewhw_re(View v, int wide, int heingt,int left,int top,int right,int bottom) {
		RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}
	@SuppressWarnings("unused")
	private void setviewhw_lin(View v, int width, int height,int left,int top,int right,int bottom) {
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width, height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}
	
}
