/*
 * Binds a list of message records to rows of a ListView, one row per addviewdata entry. getView
 * inflates the row layout only when no recycled view is offered. It stores the row's child views
 * in an addview holder set as the view's tag, and sizes them in proportion to frist_main.Width.
 * Recycled rows reuse that holder and keep their sizes. Each bind sets the title and time text and
 * picks one of two icons from the isopen flag. The list is held by reference, so callers change it
 * and then call notifyDataSetChanged.
 */
package com.ralnolor.personcenter.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolor.mainactivityIn.frist_main;
import com.example.ai_popularize_meiluo.R;

import java.util.List;

public class adapter_message extends BaseAdapter {

	/**
	 * Assigned by reference in the constructor; getCount and getView read it live, so it must stay
	 * non-null.
	 */
	List<addviewdata> list;
	Context context;

	public adapter_message(Context context, List<addviewdata> list) {
		this.list = list;
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		addview add;
		// Only new rows are inflated and sized; a recycled row already carries its holder and
		// layout params from its first bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_message, null);
			add = new addview();
			add.lin = (LinearLayout) convertView.findViewById(R.id.adamesg_reitem);
			add.imhead = (ImageView) convertView.findViewById(R.id.adamesg_imheadpic);
			add.tename = (TextView) convertView.findViewById(R.id.adamesg_tename);
			add.tetime = (TextView) convertView.findViewById(R.id.adamessg_tetime);
			convertView.setTag(add);

			// All sizes scale with frist_main.Width as fractions of 750. With Width 1500 the row
			// is 156 px high, and the icon is 70 px square with a 64 px left margin and a 44 px
			// top margin.
			int Width = frist_main.Width;
			setviewhw_re(add.lin, Width, (int) (Width * 78 / 750.0), 0, 0, 0, 0);
			setviewhw_lin(add.imhead,(int) (Width * 35 / 750.0),
					 (int) (Width * 35 / 750.0),(int) (Width * 32 / 750.0), (int) (Width * 22 / 750.0), 0, 0);
			setviewhw_lin(add.tename,LinearLayout.LayoutParams.WRAP_CONTENT,
					 (int) (Width * 78 / 750.0),(int) (Width * 12 / 750.0), 0, 0, 0);
			
			setviewhw_lin(add.tetime,LinearLayout.LayoutParams.WRAP_CONTENT,
					 (int) (Width * 78 / 750.0),0, 0,(int) (Width * 75 / 750.0), 0);
		} else {
			add = (addview) convertView.getTag();
		}
		addviewdata data = list.get(position);
		add.tename.setText(data.getTitle());
		// An isopen of "0" selects xxwd; any other value, including the "1" set when a row is
		// tapped, selects xxyd.
		if(data.getIsopen().equals("0")){
			add.imhead.setImageResource(R.drawable.xxwd);
		}else{
			add.imhead.setImageResource(R.drawable.xxyd);
		}
		add.tetime.setText(data.getTime());
		
		return convertView;
	}

	/**
	 * Replaces the view's layout params with LinearLayout ones, so it suits only children of a
	 * LinearLayout; setviewhw_re does the same for RelativeLayout parents.
	 */
	private void setviewhw_lin(View v,int width,int height,int left,int top,int right,int bottom){
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width, height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}
	private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bottom){
		RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}
	/**
	 * One message row: title and time are shown, isopen picks the icon, and messageid is passed on
	 * when the row is opened or deleted.
	 */
	public static class addviewdata {
		String title;
		String time;
		String isopen;
		String messageid;

		public  addviewdata(String title, String time,
				String isopen,String messageid) {
			this.title = title;
			this.time = time;
			this.isopen = isopen;
			this.messageid = messageid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getIsopen() {
			return isopen;
		}

		public void setIsopen(String isopen) {
			this.isopen = isopen;
		}

		public String getMessageid() {
			return messageid;
		}

		public void setMessageid(String messageid) {
			this.messageid = messageid;
		}
		

	}

	/**
	 * View holder kept in the row's tag so findViewById runs once per inflated row.
	 */
	public static class addview {
		LinearLayout lin;
		ImageView imhead;
		TextView tename;
		TextView tetime;
	}

}
