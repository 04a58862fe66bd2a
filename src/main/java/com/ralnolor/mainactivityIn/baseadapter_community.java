/*
 * Adapter for a list of community posts, where each row shows a remote picture, the post text, the
 * poster's nickname and a view count taken from an addviewdata entry. getView inflates a row once,
 * scales its views from a 750-unit design width and caches them in an addview holder stored as the
 * view's tag. Recycled rows reuse the holder and only have their content rebound. The list passed
 * to the constructor is held by reference, not copied.
 */
package com.ralnolor.mainactivityIn;

import android.content.Context;
import android.graphics.Color;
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

public class baseadapter_community extends BaseAdapter {

	List<addviewdata> list;
	Context context;
	
	/**
	 * Row data: url is appended to a fixed image base path in getView, and cheknum is shown as the
	 * view count.
	 */
	public  static class addviewdata{
		String id,cheknum;
		String url;
		String text;
		String username;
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
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getCheknum() {
			return cheknum;
		}
		public void setCheknum(String cheknum) {
			this.cheknum = cheknum;
		}
		public addviewdata(String id,String url,String text,String username,String cheknum) {
			this.id=id;
			this.url=url;
			this.text=text;
			this.username=username;
			this.cheknum=cheknum;
		}
	}
	public baseadapter_community(Context context, List<addviewdata>list) {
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
		// Item ids are just positions, so they do not stay attached to an entry when the list
		// changes.
		return position;
	}

	//生成列表项视图
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		addview add = null;
		// Sizes, paddings and colours are set only when a row is first inflated; recycled rows
		// keep them and get only new content.
		if(view==null){
			add=new addview();
			view=LayoutInflater.from(context).inflate(R.layout.baseadapter_hdc2, null);
			add.imView=(ImageView) view.findViewById(R.id.frist_adahdcim2);
			add.re=(RelativeLayout) view.findViewById(R.id.frist_adahdcre2);
			add.te1=(TextView) view.findViewById(R.id.frist_adahdcte12);
			add.te5=(TextView) view.findViewById(R.id.frist_adahdcte52);
			add.te6=(TextView) view.findViewById(R.id.frist_adahdcte62);
			add.te5.setTextColor(Color.parseColor("#E76e5d"));
			add.te6.setTextColor(Color.parseColor("#bfbfbf"));
			int width=frist_main.Width;
			setviewhw_re(add.imView, (int)(width*210/750.0),(int)(width*184/750.0), (int)(width*24/750.0), (int)(width*30/750.0), (int)(width*10/750.0), (int)(width*30/750.0));
			setviewhw_re(add.re, RelativeLayout.LayoutParams.MATCH_PARENT, (int)(width*184/750.0), (int)(width*246/750.0), (int)(width*0/750.0), 0, (int)(width*0/750.0));
			add.te1.setPadding(0, (int)(width*22/750.0), (int)(width*160/750.0), 0);
			add.te5.setPadding(0, (int)(width*10/750.0), (int)(width*22/750.0), (int)(width*0/750.0));
			add.te6.setPadding(0, (int)(width*10/750.0), (int)(width*40/750.0), (int)(width*0/750.0));
			add.te6.setTextColor(Color.parseColor("#666666"));
			add.imView.setPadding(0, 0, 0, (int)(width*20/750.0));
			add.re.setPadding(0, (int)(width*20/750.0), 0, (int)(width*0/750.0));
			
			view.setTag(add);
		}else {
			add=(addview) view.getTag();
		}
		addviewdata ada=list.get(position);
		// Shows the placeholder while loading and on failure, loads an 80% thumbnail first, and
		// caches the transformed result on disk.
		Glide.with(context).load("http://api.community.example/public/image/club/"+ada.getUrl()).fitCenter().placeholder(R.drawable.zweitu).thumbnail(0.8f).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.zweitu).error(R.drawable.zweitu).crossFade(100).into(add.imView);
		add.te1.setText(ada.getText());
		add.te5.setText("昵称:"+ada.getUsername());
		add.te6.setText("查看数:("+ada.getCheknum()+")");
		
		return view;
	}
	/**
	 * Holds a row's child views so that recycled rows skip findViewById.
	 */
	public static class addview{
		ImageView imView;
		RelativeLayout re;
		TextView te1;
		TextView te5;
		TextView te6;
	}
	/**
	 * Replaces a view's layout params with RelativeLayout params of the given size and margins;
	 * setviewhw_lin is its LinearLayout counterpart.
	 */
	private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bottom){
    	RelativeLayout.LayoutParams rep=new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left,top,right,bottom);
		v.setLayoutParams(rep);
    }
    private void setviewhw_lin(View v,int wide,int heingt,int left,int top,int right,int bottom){
    	LinearLayout.LayoutParams rep=new LinearLayout.LayoutParams(wide, heingt);
		rep.setMargins(left,top,right,bottom);
		v.setLayoutParams(rep);
    }
}
