/*
 * Feeds a ListView with hospital rows from addviewdata records, using the same holder pattern as
 * the doctor adapter: views are looked up and sized once from frist_main.Width on a 750-unit
 * scale, the holder is tagged, and each call rebinds the given position. A bind loads the image
 * with Glide, sets name, level and address, and sets two click handlers that capture that row's
 * record. One posts a what=1 message carrying id and numberhbao to frist_main.myhaHandler. The
 * other opens yuyue when a user_id is stored in the default shared preferences, or the login
 * screen when none is.
 */
package com.ralnolor.mainactivityIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.hbaoandyuyue.yuyue;
import com.ralnolor.personcenter.login_person;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ai_popularize_meiluo.R;

import java.util.List;

public class baseadapter_hospital extends BaseAdapter{

	/**
	 * The click handler for te4 casts this to Activity, so it must be an Activity or a click
	 * throws ClassCastException.
	 */
	Context context;
	/**
	 * Kept by reference, so getCount and getView always read the caller's current list.
	 */
	List<addviewdata> list;

	public baseadapter_hospital(Context context, List<addviewdata> list) {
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
		// Only a fresh row is looked up and sized here; recycled rows keep their holder and
		// sizing.
		if(convertView ==null)
		{
			add = new addview();
			// Inflating with no parent drops the root element's XML layout attributes; the list
			// gives the row its own params.
			convertView = LayoutInflater.from(context).inflate(R.layout.baseadapter_hdc,null);
			add.imView = (ImageView) convertView.findViewById(R.id.frist_adahdcim);
			add.re = (RelativeLayout) convertView.findViewById(R.id.frist_adahdcre);
			add.te1 = (TextView) convertView.findViewById(R.id.frist_adahdcte1);
			add.te5 = (TextView) convertView.findViewById(R.id.frist_adahdcte5);
			add.te6 = (TextView) convertView.findViewById(R.id.frist_adahdcte6);
			add.te2 = (TextView) convertView.findViewById(R.id.frist_adahdcte2);
			add.te3 = (TextView) convertView.findViewById(R.id.frist_adahdcte3);
			add.te4 = (TextView) convertView.findViewById(R.id.frist_adahdcte4);
			
			// 按 750 宽设计稿比例换算尺寸
			int width = frist_main.Width;
			int wide=(int)(width * 200/750.0);  //image
			int height=(int)(width * 154/750.0);	//image
			int left=(int)(width * 24/750.0);		//image
			int top=(int)(width * 34/750.0);     //image
			
			// For a width of 720, REheight is 720*194/750.0 = 186.24, truncated to 186 px.
			int REheight=(int)(width * 194/750.0);		//re1
			int REwide=(int)(width * 246/750.0);			//re1
			int REtop=(int)(width * 10/750.0);			//re1
			// Scales zero, so the text block has no right margin at any width, and iconspan below
			// likewise gives te2 no left padding.
			int REright=(int)(width * 0/750.0);			//re1
			
			int imagespan=(int)(width * 1/750.0);			//image
			int TE1TB=(int)(width * 22/750.0);			//医院名称
			int iconspan=(int)(width * 0/750.0);
			int zhenliao=(int)(width * 17/750.0);
			int TE4HP=(int)(width * 26/750.0);
			int TE4VP=(int)(width * 5/750.0);
			int TE5PBA=(int)(width * 22/750.0);			//医院地址
			int TE6PBA=(int)(width * 12/750.0);
			int TE6R=(int)(width * 20/750.0);
			
			
		 // The image's right margin is 10 units, so a 1080 width gives 14.4, truncated to 14 px.
		 setviewhw_re(add.imView, wide, height,left,top,(int)(width * 10/750.0),0);
		 add.imView.setPadding(imagespan, imagespan, imagespan, imagespan);
		 // The text block fills the row width, starts REwide from the left to clear the image, and
		 // keeps a 5-unit bottom margin.
		 setviewhw_re(add.re, RelativeLayout.LayoutParams.MATCH_PARENT, REheight,REwide,REtop,REright,(int)(width * 5/750.0));
		 add.te1.setPadding(0, TE1TB, 0, 0);
		 add.te5.setPadding(0, 0, TE5PBA, TE6PBA);
		 add.te6.setPadding(0, 0, TE6R, 0);
		 add.te4.setPadding(TE4HP, TE4VP, TE4HP, TE4VP);
		 add.te3.setPadding(TE4HP, TE4VP, TE4HP, TE4VP);
		 add.te2.setPadding(iconspan, zhenliao, 0, 0);
		 // te6 is looked up and padded but hidden with GONE, so it takes no space in the row.
		 add.te6.setVisibility(View.GONE);
				convertView.setTag(add);
		}
		else{
			// The tag must be the addview stored when this row was inflated.
			add  = (addview)convertView.getTag();
		}//end if
			
			// The handlers below capture this record, which is why they are reset on each bind: a
			// recycled row must act on the item it now shows.
			addviewdata data = list.get(position);
			Glide.with(context.getApplicationContext())
			.load(data.getUrl())
			.thumbnail(0.8f)
			.fitCenter()
			.override(200, 200)
			.thumbnail(0.8f)
			.diskCacheStrategy(DiskCacheStrategy.RESULT)
			.placeholder(R.drawable.zweitu)
			.error(R.drawable.zweitu)
			.crossFade(100)
			.into(add.imView);
			
			add.te1.setText(data.getName());
			add.te2.setText(data.getLevel());
			add.te5.setText(data.getAddress());
			
			add.te3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The tapped hospital reaches frist_main.myhaHandler only through
							// what=1 and a Bundle holding its id and numberhbao.
							Message msg = new Message();
							Bundle data1=new Bundle();
							data1.putString("id",data.getId());
							data1.putString("numberhbao",data.getNumberhbao());
							msg.setData(data1);
							msg.what = 1;
							// sendMessage queues the message for the handler's thread rather than
							// running it during the click.
							frist_main.myhaHandler.sendMessage(msg);
						}
					});
				
				add.te4.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 已登录进入预约页，未登录跳转登录页
								SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
								// "0" is the default when no user_id was saved and is read as
								// logged out, so a stored "0" also counts as logged out.
								String user_id = p.getString("user_id", "0");	
								if(!user_id.equals("0")){
								// yuyue receives the hospital's id, name and numberyuyue as
								// extras.
								Intent i=new Intent();
								i.setClass(context,yuyue.class);
								i.putExtra("id",data.getId());
								i.putExtra("name",data.getName());
								i.putExtra("numberyuyue",data.getNumberyuyue());
								context.startActivity(i);
								((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								}else{
									// When logged out, a short toast is shown and the login screen
									// is opened with the same slide transition.
									Toast.makeText(context, "用户未登录", Toast.LENGTH_SHORT).show();
									context.startActivity(new Intent(context,login_person.class));
									((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								}
						}
					});
					
		return convertView;
	}
	
	/**
	 * Holder filled once per inflated row and kept in the row's tag.
	 */
	public static class addview{
		ImageView imView;
		RelativeLayout re;
		TextView te1;
		TextView te5;
		TextView te6;
		TextView te2;	
		TextView te3;
		TextView te4;
	}
	/**
	 * One hospital row; numberhbao and numberyuyue are only read by the two click handlers.
	 */
	public static class addviewdata{
		String id;
		String url;
		String name;
		String level;
		String address;
		String numberhbao;
		String numberyuyue;
		
		
		public String getNumberhbao() {
			return numberhbao;
		}
		public void setNumberhbao(String numberhbao) {
			this.numberhbao = numberhbao;
		}
		public String getNumberyuyue() {
			return numberyuyue;
		}
		public void setNumberyuyue(String numberyuyue) {
			this.numberyuyue = numberyuyue;
		}
		
		public addviewdata(String id, String url, String name, String level,
				String address, String numberhbao, String numberyuyue) {
			super();
			this.id = id;
			this.url = url;
			this.name = name;
			this.level = level;
			this.address = address;
			this.numberhbao = numberhbao;
			this.numberyuyue = numberyuyue;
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
	 * Sets size and left, top, right, bottom margins in one new RelativeLayout.LayoutParams,
	 * replacing any the view had, so it suits only a view whose parent is a RelativeLayout.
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
