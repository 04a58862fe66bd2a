/*
 * BaseAdapter that shows a list of addviewdata items as grid cells in second_guid. Each cell is a
 * TextView from the scondguid_adapter layout: its text comes from getS, and its top icon is picked
 * by position (0 to 8). Inflated cells keep an addview holder in their tag, so recycled cells skip
 * findViewById. addviewdata pairs an id with a display label; the label is stored in the field
 * text.
 */
package com.example.ai_popularize_meiluo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class scondguid_adapter extends BaseAdapter {
	Context context;
	/**
	 * Backing list shared with second_guid; the position of an item here is the same index that
	 * second_guid uses in its bol array.
	 */
	List<addviewdata>  list;
	
	
	public scondguid_adapter(Context context, List<addviewdata> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every item reports id 0, so callers identify cells by position; second_guid's click listener
	 * does so.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder for the cell's label. It is created with a new cell, or read back from the tag of
		// a recycled one.
		addview view=null;
		if(convertView==null)
		{
			// Inflated with a null parent, so the layout's root layout params are not applied.
			convertView=LayoutInflater.from(context).inflate(R.layout.scondguid_adapter, null);
			view=new addview();
			view.label=(TextView)convertView.findViewById(R.id.second_guirb2);
			
			convertView.setTag(view);
		}
		else
		{
			view=(addview)convertView.getTag();
		}
		
		addviewdata data=list.get(position);
		 view.label.setText(data.getS());
		 // Icons go by fixed position, so they only match when the list order is the nine labels
		 // second_guid builds. Position 0 gets mf and position 8 gets mh. For higher positions
		 // this method sets no icon.
		 if(position==0)
		 {
			 Drawable drawable = context.getResources().getDrawable(R.drawable.mf);
			 // setCompoundDrawables uses the drawable's own bounds, so they are set here: each
			 // icon is drawn as a 120 by 120 pixel square.
			 drawable.setBounds(0, 0, 120, 120);
			 view.label.setCompoundDrawables(null, drawable, null, null);
		 }
		 else if(position==1)
		 {
			 Drawable drawable = context.getResources().getDrawable(R.drawable.cz);
			 drawable.setBounds(0, 0, 120, 120);
			 view.label.setCompoundDrawables(null, drawable, null, null);
		 }
		 else if(position==2)
		 {
			 Drawable drawable = context.getResources().getDrawable(R.drawable.jh);
			 drawable.setBounds(0, 0, 120, 120);
			 view.label.setCompoundDrawables(null, drawable, null, null);
		 }
		 else if(position==3)
		 {
			 Drawable drawable = context.getResources().getDrawable(R.drawable.yb);
			 drawable.setBounds(0, 0, 120, 120);
			 view.label.setCompoundDrawables(null, drawable, null, null);
		 }
		 else if(position==4)
		 {
			 Drawable drawable = context.getResources().getDrawable(R.drawable.xb);
			 drawable.setBounds(0, 0, 120, 120);
			 view.label.setCompoundDrawables(null, drawable, null, null);
		 }
		 else if(position==5)
		 {
			 Drawable drawable = context.getResources().getDrawable(R.drawable.bb);
			 drawable.setBounds(0, 0, 120, 120);
			 view.label.setCompoundDrawables(null, drawable, null, null);
		 }
		 else if(position==6)
		 {
			 Drawable drawable = context.getResources().getDrawable(R.drawable.mb);
			 drawable.setBounds(0, 0, 120, 120);
			 view.label.setCompoundDrawables(null, drawable, null, null);
		 }
		 else if(position==7)
		 {
			 Drawable drawable = context.getResources().getDrawable(R.drawable.yc);
			 drawable.setBounds(0, 0, 120, 120);
			 view.label.setCompoundDrawables(null, drawable, null, null);
		 }else if(position==8)
		 {
			 Drawable drawable = context.getResources().getDrawable(R.drawable.mh);
			 drawable.setBounds(0, 0, 120, 120);
			 view.label.setCompoundDrawables(null, drawable, null, null);
		 }
		
		return convertView;
	}
	/**
	 * One grid item: id is the server-side id when loaded from the network (empty for the built-in
	 * labels), and text is the label shown.
	 */
	public static class addviewdata
	{
		public addviewdata(String id,String s) {
			this.id=id;
			this.text=s;
		}
		String id;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		String text;
		public String getS() {
			return text;
		}
		public void setS(String s) {
			this.text = s;
		}
		
	}
	/**
	 * View holder stored in the cell's tag, so a reused cell can get its label without looking it
	 * up again.
	 */
	public static class addview
	{
		TextView label;
	}
}
