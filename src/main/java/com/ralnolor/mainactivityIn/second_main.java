/*
 * Shows a community feed fragment with two ListViews inside a pull-to-refresh container: one for
 * ordinary posts and one for featured posts. addviewdata binds each list to its own adapter.
 * gettiezi_post posts a page request and, on a 200 reply, appends parsed posts to list, and
 * featured posts to list1 when the page is 1. It then stretches each ListView to its full content
 * height. Pulling down clears both lists and reloads page 1, pulling up advances the shared page
 * counter and appends the next page, and tapping a post opens its details by id.
 */
package com.ralnolor.mainactivityIn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.adapter_community;
import com.britevik.adapter_community_data;
import com.ralnolor.mainactivityIn.community.community_details;
import com.ralnolor.mainactivityIn.doctorandhospital.PullToRefreshView;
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

public class second_main extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	@ViewInject(R.id.second_listv)ListView listv;
	@ViewInject(R.id.second_edsearch)TextView edsearch;
	@ViewInject(R.id.second_rehen)RelativeLayout rehen;
	@ViewInject(R.id.second_pulmain)PullToRefreshView pul;
	@ViewInject(R.id.second_information)ImageView imxxi;
	@ViewInject(R.id.second_imhen1)ImageView imhen1;
	@ViewInject(R.id.second_imhen2)ImageView imhen2;
	@ViewInject(R.id.second_kb)View view;
	@ViewInject(R.id.second_kb1)View view1;
	@ViewInject(R.id.second_rehen1)RelativeLayout rehen1;
	@ViewInject(R.id.second_tejh)TextView tejhua;
	@ViewInject(R.id.second_retop)RelativeLayout retop;
	@ViewInject(R.id.second_tejh1)TextView tezxin;
	@ViewInject(R.id.second_listv1)ListView listvjinhua;
	SharedPreferences preferences;
	/**
	 * ada shows list and ada1 shows list1; rows change by editing these list objects and then
	 * calling notifyDataSetChanged on the matching adapter.
	 */
	adapter_community ada,ada1;
	List<adapter_community_data>list,list1;
	/**
	 * Last page requested: set to 1 on header refresh, incremented on footer refresh, and stepped
	 * back by one when a request fails.
	 */
	int page = 1;
	/**
	 * Root view kept across view re-creations, so the layout is inflated and injected only once.
	 */
	View v;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates, injects views and creates the handler; later calls reuse
		// v, but sizing, fresh empty lists with new adapters, and listeners are applied on every
		// call.
		if (v == null) {
			v = inflater.inflate(R.layout.second_main, container,false);
			preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			x.view().inject(this,v);//加载xutils3中的组件
			handler = new MyHandler(this);
						
				}
		stviewhw();
		addviewdata();
		setviewlisten();
		return v;
	}
	private void setviewlisten() {		
		imxxi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A missing user_id reads as "0", so it counts as logged out.
				if(!preferences.getString("user_id", "0").equals("0")){//判断用户是否登陆
					startActivity(new Intent(getActivity(), Send_pictxt.class));//跳转到发表文帖页面
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//添加窗口动画
				}
				else
					Toast.makeText(getActivity(), "用户未登录", Toast.LENGTH_SHORT).show();
			}
		});
		
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 进入详情界面
				//对得到的view再次实例化
			TextView te=(TextView) view.findViewById(R.id.adacom_itemte2);
			// Raises only the count shown on the tapped row, e.g. views "12" displays 13; the item
			// in list itself is not changed.
			int num=Integer.valueOf(list.get(position).getViews())+1;
			te.setText("查看数("+num+")");
				Intent i =new Intent();
				i.setClass(getActivity(), community_details.class);
				i.putExtra("id", list.get(position).getId());//传递文帖ID到详情页
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		listvjinhua.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 进入详情界面
				//对得到的view再次实例化
			TextView te=(TextView) view.findViewById(R.id.adacom_itemte2);
			int num=Integer.valueOf(list1.get(position).getViews())+1;
			te.setText("查看数("+num+")");
				Intent i =new Intent();
				i.setClass(getActivity(), community_details.class);
				i.putExtra("id", list1.get(position).getId());//传递文帖ID到详情页
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
	}
	private void addviewdata() {
		list=new ArrayList<adapter_community_data>();
		list1=new ArrayList<adapter_community_data>();
		ada=new adapter_community(getActivity(), list);
		ada1=new adapter_community(getActivity(), list1);//加上精华文帖
		listv.setAdapter(ada);
		listvjinhua.setAdapter(ada1);
		//android设置ListView底色透明
		listv.setSelector(new ColorDrawable(0));
		listvjinhua.setSelector(new ColorDrawable(0));
		// Both refresh callbacks are implemented by this fragment further down.
		pul.setOnHeaderRefreshListener(this);
		pul.setOnFooterRefreshListener(this);
		
	}
	
	/**
	 * Sends page and size as strings with an "android" head header; replies arrive asynchronously
	 * in the callback below.
	 */
	private void gettiezi_post(String page,String size){//访问文帖
		RequestParams params = new RequestParams("http://api.app.example/tools/getArticleList");
		params.addParameter("page", page);//page为当前页数
		params.addParameter("size", size);//size为每页大小
		params.addHeader("head", "android");//添加头文件
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				System.out.println("cancel");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				String s=ex.getMessage();
				System.out.println("error  "+s);
				// The parameter page shadows the field, hence the qualified name; e.g. a failed
				// request for "3" sets the field to 2, so the next footer refresh asks for 3
				// again.
				second_main.this.page=Integer.parseInt(page)-1;//失败的页下次重新请求
			}

			@Override
			public void onFinished() {
				System.out.println("finish");
			}

			@Override
			public void onSuccess(String str) {
				System.out.println("oktiezi   "+str);
				try {
					JSONObject jsob=new JSONObject(str);
					String msg=jsob.getString("msg");
					// Only "200" fills the lists and "100004" shows a no-data toast; any other msg
					// value leaves both lists unchanged.
					if(msg.equals("200")){//msg:200为访问成功
						JSONArray data=jsob.getJSONArray("result");
						for(int i=0;i<data.length();i++){
							JSONObject data1 = data.getJSONObject(i);
							String id=data1.getString("id");
							String name=data1.getString("user_name");
							// The icon value is a file name appended to the fixed image path.
							String user_icon="http://api.app.example/public/image/user/"+data1.getString("user_icon");
							String article_content=data1.getString("article_content");
							String views=data1.getString("views");
							String comments=data1.getString("comments");
							String shares=data1.getString("shares");
							//获取文帖的图片
							JSONArray data2=data1.getJSONArray("imgs");
							String urls="";
							// Keeps at most the first three image names as one comma-joined
							// string, e.g. ["a","b","c","d"] becomes "a,b,c"; an empty imgs array
							// gives "".
							if(data2.length()>=1){
								for(int j=0;j<data2.length();j++){
									if(j<=2){
										urls=urls+data2.getString(j)+",";
									}
								}
								//去掉末尾的逗号
								if(urls.contains(","))
									urls=urls.substring(0, urls.length()-1);
							}
							String titl=data1.getString("article_title");
							//添加数据
							list.add(new adapter_community_data(id, name, user_icon, urls, views, comments, shares, article_content,titl));
						}
						//得到精华文帖数据
						if(page.equals("1")){
							// Featured posts come in result_top and are read only for page 1, so
							// later pages never add to list1.
							JSONArray data3=jsob.getJSONArray("result_top");
							for(int i=0;i<data3.length();i++){
								JSONObject data1 = data3.getJSONObject(i);
								String id=data1.getString("id");
								String name=data1.getString("user_name");
								String user_icon="http://api.app.example/public/image/user/"+data1.getString("user_icon");
								String article_content=data1.getString("article_content");
								String views=data1.getString("views");
								String comments=data1.getString("comments");
								String shares=data1.getString("shares");
								//获取文帖的图片
								JSONArray data2=data1.getJSONArray("imgs");
								String urls="";
								if(data2.length()>=1){
									for(int j=0;j<data2.length();j++){//多于三张图片不展示
										if(j<=2){
											urls=urls+data2.getString(j)+",";
										}
									}
									//去掉末尾的逗号
									if(urls.contains(","))
										urls=urls.substring(0, urls.length()-1);
								}
								String titl=data1.getString("article_title");
								//添加数据
								list1.add(new adapter_community_data(id, name, user_icon, urls, views, comments, shares, article_content,titl));
							}
							ada1.notifyDataSetChanged();
							// The ListView is resized after the adapter change so the new height
							// counts the added rows.
							setListViewHeightBasedOnChildren(listvjinhua);
						}
						
						ada.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(listv);
					}
					else if(msg.equals("100004")){
						Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					// A missing or mistyped key ends parsing at that post; posts appended earlier
					// stay in the lists, but the notify and resize calls after it are skipped.
					e.printStackTrace();
				}
			}
		});
	}
	//本类的handler，弱引用，防止内存泄露
	public static MyHandler handler ;   
	/**
	 * Holds the fragment weakly so a pending message does not keep it alive; message what 1
	 * requests the first page of five posts, and other values are ignored.
	 */
	public static class MyHandler extends Handler {
	    WeakReference<second_main> referenceObj ;   //持有弱引用second_main,GC会回收该对象

	    
	    public MyHandler(second_main activity) {
	    	referenceObj = new WeakReference<second_main>(activity);//activity传递过来的引用
	    }
	    @Override
	    public void handleMessage(Message msg) {
	    	second_main  activity = referenceObj.get();   //获取弱引用指向的引用，如果已经被回收，则为null
	        switch (msg.what) {
	        case 1:
	        	
	        	activity.gettiezi_post("1", "5");
	        	break;
	        }
	    }
	}
	/**
	 * Sizes the header views from frist_main.Width on a 750-unit design scale, truncating to int;
	 * e.g. width 1080 gives a 132px top bar, a 57px square icon placed 993px from the left, and
	 * search bars 908px wide with 86px side margins.
	 */
	private void stviewhw() {
		int width = frist_main.Width;
		setviewhw_lin(retop, width, (int) ((width * 92) / 750.0), 0,
				(int) ((width * 0) / 750.0), 0, 0);
		setviewhw_re(imxxi, (int) ((width * 40) / 750.0),
				(int) ((width * 40) / 750.0), (int) ((width * 690) / 750.0),
				(int) ((width * 27) / 750.0), 0, 0);
		setviewhw_lin(rehen, width - (int) ((width * 120) / 750.0),
				(int) ((width * 80) / 750.0), (int) ((width * 60) / 750.0),
				(int) ((width * 0) / 750.0), (int) ((width * 60) / 750.0), 0);
		tejhua.setPadding((int) ((width * 14) / 750.0), 0, (int) ((width * 14) / 750.0),
				0);
		//精华
		setviewhw_lin(rehen1, width - (int) ((width * 120) / 750.0),
				(int) ((width * 80) / 750.0), (int) ((width * 60) / 750.0),
				(int) ((width * 0) / 750.0), (int) ((width * 60) / 750.0), 0);
		tezxin.setPadding((int) ((width * 14) / 750.0), 0, (int) ((width * 14) / 750.0),
				0);
		// Both spacer views are 28 design units tall, 40px at width 1080.
		setviewhw_lin(view, width, (int) ((width * 28) / 750.0), 0, 0, 0, 0);
		setviewhw_lin(view1, width, (int) ((width * 28) / 750.0), 0, 0, 0, 0);

	}
	@Override//销毁fragment时清空文帖列表，并把根布局从父容器中移除
	public void onDestroyView() {	
		list.removeAll(list);
		// v is detached from its parent because the next onCreateView returns it again, and a view
		// that still has a parent cannot be added to another.
		super.onDestroyView();
		((ViewGroup) v.getParent()).removeView(v);		
	}
	/**
	 * Used for views whose parent is a RelativeLayout; setviewhw_lin does the same for
	 * LinearLayout parents.
	 */
	private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bottom ){
		RelativeLayout.LayoutParams rep=new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}
	private void setviewhw_lin(View v,int width,int height,int left,int top,int right,int bottom ){
		LinearLayout.LayoutParams linp=new LinearLayout.LayoutParams(width, height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Work runs one second after the pull; completion is signalled right after the request
		// starts, not when its reply arrives.
		pul.postDelayed(new Runnable() {			
			@Override
			public void run() {
				// 下拉刷新界面
				page=1;//第一页
				// Both lists are emptied and the adapters notified before the request, so old rows
				// disappear at once; the page 1 reply refills both list and list1.
				list.removeAll(list);
				list1.removeAll(list1);
				ada.notifyDataSetChanged();
				ada1.notifyDataSetChanged();
				gettiezi_post(page+"", "5");
				pul.onHeaderRefreshComplete();
				
			}			
		}, 1000);
		
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pul.postDelayed(new Runnable() {			
			@Override
			public void run() {
				// 上拉加载下一页
				page++;
				ada.notifyDataSetChanged();
				// page was incremented just before this request, so it asks for the next page and
				// onSuccess appends to list. A failed request steps page back (onError).
				gettiezi_post(page+"", "5");
				pul.onFooterRefreshComplete();
			}			
		}, 1000);
	}
	/**
	 * Sets the height to the sum of every row's measured height plus the dividers between rows, so
	 * all rows show without the list scrolling by itself; e.g. three 100px rows with 2px dividers
	 * give 304, and an empty adapter gives 0.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {//解决零界面滑动与listview滑动冲突
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
    }
	
	
	
}
