/*
 * Shows a paged doctor list fetched by HTTP POST inside a pull-to-refresh fragment, filtered by
 * city, ask_level, book_level and keyword. onCreateView inflates and injects the views, sizes them
 * from a screen width, builds the three adapters, loads a province and city tree from a bundled
 * JSON asset, then wires the listeners. Each filter change stores its value in a field, resets
 * page to 1, empties list and calls getdoctor_post, whose reply appends rows to list and refreshes
 * the adapter. The dropdown panel relist_dz holds three tabs (city lists, ask_level options,
 * book_level options), and qiehuan1, qiehuan2 and qiehuan3 record which tab is open. A static
 * MyHandler refreshes the city adapters and can open other screens or reload the first page.
 */
package com.ralnolor.mainactivityIn;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.doctorandhospital.PullToRefreshView;
import com.ralnolor.mainactivityIn.doctorandhospital.ada_doctorlistac;
import com.ralnolor.mainactivityIn.doctorandhospital.ada_doctorlistac_data;
import com.ralnolor.mainactivityIn.doctorandhospital.doctorlistac_particulars;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac_city_twolist;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac_citylist;
import com.ralnolor.mainactivityIn.search.search_mainact;
import com.example.ai_popularize_meiluo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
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
 * Acts as its own pull-to-refresh listener: pulling down reloads page 1 and pulling up fetches the
 * next page with the same filters.
 */
public class thirdly_main extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	View v;
	@ViewInject(R.id.hosplist_list)
	ListView listv;
	
	@ViewInject(R.id.hosplist_list1)
	ListView listv1;
	
	@ViewInject(R.id.hosplist_list2)
	ListView listv2;

	@ViewInject(R.id.hosplist_pul)
	PullToRefreshView pul;
	
	@ViewInject(R.id.hosplist_imzixun)
	ImageView iminforemation;
	
	@ViewInject(R.id.hosplist_imreturn)
	ImageView imreturn;
	
	@ViewInject(R.id.hosplist_imsearch1)
	ImageView imsearch;
	
	@ViewInject(R.id.hosplist_tecity3)
	TextView tedengji;
	
	@ViewInject(R.id.hosplist_tecity2)
	TextView teredu;
	
	@ViewInject(R.id.hosplist_edsearch)
	EditText edtop;
	
	@ViewInject(R.id.hospit_tetitle)
	TextView tetit;
	
	@ViewInject(R.id.hosplist_retj)
	RelativeLayout re;
	
	@ViewInject(R.id.hosplist_tecity1)
	TextView tedizhi;
	
	@ViewInject(R.id.hosplist_telinre1)
	TextView tezonhe;
	
	@ViewInject(R.id.hosplist_telinre2)
	TextView tegaohot;
	
	@ViewInject(R.id.hosplist_telinre3)
	TextView tedihot;
	
	@ViewInject(R.id.hosplist_kbai)
	TextView vkbai;
	
	@ViewInject(R.id.hosplist_reidu)
	LinearLayout linhot;
	
	@ViewInject(R.id.hosplist_denji)
	LinearLayout linbook_level;

	//顶布局
	@ViewInject(R.id.hosplist_retop)
	RelativeLayout retop;
	
	
	/**
	 * 地址省市列表
	 */
	@ViewInject(R.id.hosplist_relist)
	RelativeLayout relist_dz;
	
	//市
	@ViewInject(R.id.hosplist_relist1)
	RelativeLayout redizi;
	
	/**
	 * 预约量
	 */
	@ViewInject(R.id.hosplist_telindenji1)
	TextView tebook_level1;
	@ViewInject(R.id.hosplist_telindenji2)
	TextView tebook_level2;
	@ViewInject(R.id.hosplist_telindenji3)
	TextView tebook_level3;
	@ViewInject(R.id.hosplist_telindenji4)
	TextView tebook_level4;
	@ViewInject(R.id.hosplist_telindenji5)
	TextView tebook_level5;
	
	/**
	 * Rows backing ada; the server reply appends to it, and every reset empties it in place so the
	 * adapter keeps the same list object.
	 */
	List<ada_doctorlistac_data> list;
	ada_doctorlistac ada;
	
	/**
	 * Province rows for listv1; index 0 is the "不限" entry, so province i in the asset sits at
	 * index i+1 here and at index i in listall and listallId.
	 */
	List<hospitallistac_citylist.addviewdata> listcity;				//省数据
	hospitallistac_citylist adacity;		//省适配器
	/**
	 * Parallel to listallId: listall.get(p).get(c) is the name of the city whose id is
	 * listallId.get(p).get(c).
	 */
	List<List<String>> listall=new ArrayList<List<String>>();		//所有的市
	List<List<String>> listallId=new ArrayList<List<String>>();		//所有的市Id
	
	/**
	 * City rows for listv2, rebuilt from listall and listallId whenever a province is tapped.
	 */
	List<hospitallistac_city_twolist.addviewdata> listcitytwo;	//市数据
	hospitallistac_city_twolist adacitytwo;		//市适配器
	
	
	/**
	 * One-based page number; it is sent as a string together with the filter fields below, and
	 * size stays fixed at ten rows per page.
	 */
	int page=1;
	/**
	 * "0" together with keyword "" means no filter; these fields persist between requests so
	 * refresh and paging reuse the last choice.
	 */
	String city_id = "0";
	String size = "10";
	String ask_level = "0";
	String book_level = "0";
	String keyword ="";
	
	/**
	 * Open-tab flags for the dropdown: 1 marks the tab whose panel was last opened, and at most
	 * one of the three is 1 after any tab click.
	 */
	int qiehuan1 =0;
	int qiehuan2 =0;
	int qiehuan3 =0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.hospitallistac, container, false);
		// Injection fills every @ViewInject field from v, so it must run before any method below
		// touches a view.
		x.view().inject(this, v);
		
		// Created before read_ProvinceAndCity, which posts messages to it for each province it
		// parses.
		handler=new MyHandler(this);
		setviewhw();
		// Builds the lists and adapters, so it has to precede read_ProvinceAndCity, which fills
		// those lists, and viewlisten, which registers callbacks on adacity and adacitytwo.
		addviewdata();
		read_ProvinceAndCity();
		viewlisten();
		
		return v;
	}
	
	private void viewlisten(){
		/**
		 * 返回
		 */
		imreturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),hospitallistac.class));
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		/**
		 * 搜索
		 */
		iminforemation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), search_mainact.class));
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		/**
		 * 关键字搜索
		 */
		edtop.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the keyboard send action or on the Enter key; the inner check runs the
				// search only once, on key-up (or when there is no key event), and returning true
				// consumes both down and up.
				if(actionId==EditorInfo.IME_ACTION_SEND||
						(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
					//执行事件
					if(event==null||event.getAction()==KeyEvent.ACTION_UP){
						if(!TextUtils.isEmpty(edtop.getText().toString())){
							// keyword keeps this value after the field is cleared below, so later
							// refreshes, paging and filter taps still search with it until a new
							// keyword is entered.
							keyword = edtop.getText().toString();
							// A keyword search drops the city and level filters and starts again
							// from page 1.
							list.removeAll(list);
							page=1;
							city_id = "0";
							ask_level = "0" ;
							book_level = "0";
							getdoctor_post(page+"", size, city_id, ask_level, book_level, keyword);
							edtop.setText("");
							
						}else{
							Toast.makeText(getActivity(), "请输入关键字", Toast.LENGTH_SHORT).show();
						}
					}
					return true;
				}
				return false;
			}
		});
		
		// Tapping the blank area below the lists closes the dropdown panel.
		vkbai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(relist_dz.isShown()){
					relist_dz.setVisibility(View.GONE); 
				}
			}
		});
		
		/**
		 * 地址 省
		 */
		listv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Highlights the tapped province, then rebuilds the city list for it; position 0
				// is "不限" and yields a single "不限" city with id "0".
				adacity.setSelectID(position);
				adacity.notifyDataSetChanged();
				listcitytwo.removeAll(listcitytwo);
				if(position==0){
					listcitytwo.add(new hospitallistac_city_twolist.addviewdata("不限", "0"));
				}else{
					// listv1 has the extra "不限" row at its head, so position is shifted back by
					// one: tapping position 3 reads listall.get(2), the third province in the
					// asset.
					for(int i=0;i<listall.get(position-1).size();i++){
						String city = listall.get(position-1).get(i);	
						String idx = listallId.get(position-1).get(i);	
						listcitytwo.add(new hospitallistac_city_twolist.addviewdata(city, idx));
					}
				}
				// The city highlight moves back to the first row and listv2 scrolls to the top,
				// because the previous selection index belonged to another province.
				adacitytwo.setSelectID(0);
				adacitytwo.notifyDataSetChanged();
				listv1.setSelection(position);								//记住顶部的位置
				adacity.setSelectID(position);								//记住textview的颜色
				listv2.smoothScrollToPosition(0);								//归位
			}
		});
		// The adapters can report a selection change themselves; these callbacks store it and
		// redraw the rows.
		adacity.setOncheckChanged(new hospitallistac_citylist.OnMyCheckChangedListener() {
			@Override
			public void setSelectID(int selectID) {
				adacity.setSelectID(selectID);
				adacity.notifyDataSetChanged();
			}
		});
		adacitytwo.setOncheckChanged(new hospitallistac_city_twolist.OnMyCheckChangedListener() {
			@Override
			public void setSelectID(int selectID) {
				adacitytwo.setSelectID(selectID);
				adacitytwo.notifyDataSetChanged();
			}
		});
		
		listv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adacitytwo.setSelectID(position);
				adacitytwo.notifyDataSetChanged();
				listv2.setSelection(position);									//记住顶部的位置
				adacitytwo.setSelectID(position);								//记住textview的颜色
				tedizhi.setText(listcitytwo.get(position).getCity());
				relist_dz.setVisibility(View.GONE);
				list.removeAll(list);
				city_id=listcitytwo.get(position).getId();
				getdoctor_post(page+"", size, city_id, ask_level, book_level, keyword);
			}
		});
		
		/**
		 * 地址
		 */
		tedizhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the city tab unless it is already the open tab and the panel is visible.
				// Trace: first click, qiehuan1 is 0, so it opens; second click, qiehuan1 is 1, the
				// others are 0 and the panel is shown, so the else branch closes it.
				if(qiehuan1==0||qiehuan2==1||qiehuan3==1||relist_dz.getVisibility()!=View.VISIBLE){
					qiehuan1=1;
					qiehuan2=0;
					qiehuan3=0;
					relist_dz.setVisibility(View.VISIBLE);
					if(linhot.isShown()){linhot.setVisibility(View.GONE);}
					// The tab colours change only when the city lists were hidden, so a click that
					// merely reopens an already showing tab leaves them as they are.
					if(!redizi.isShown()){
						tedizhi.setTextColor(Color.parseColor("#67dbd6"));
						teredu.setTextColor(Color.parseColor("#666666"));
						tedengji.setTextColor(Color.parseColor("#666666"));

						redizi.setVisibility(View.VISIBLE);}
					if(linbook_level.isShown()){linbook_level.setVisibility(View.GONE);}
				}else{
					qiehuan1=0;
					relist_dz.setVisibility(View.GONE);
				}
			}
		});
		/**
		 * 热度
		 */
		teredu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle as the city tab, keyed on qiehuan2: it opens the ask_level options
				// and hides the city lists and the book_level options.
				if(qiehuan1==1||qiehuan2==0||qiehuan3==1||relist_dz.getVisibility()!=View.VISIBLE){
					qiehuan2=1;
					qiehuan1=0;
					qiehuan3=0;

					relist_dz.setVisibility(View.VISIBLE);
					if(linhot.isShown()){
					}else{
						tedizhi.setTextColor(Color.parseColor("#666666"));
						teredu.setTextColor(Color.parseColor("#67dbd6"));
						tedengji.setTextColor(Color.parseColor("#666666"));

						linhot.setVisibility(View.VISIBLE);
					}
					if(redizi.isShown()){redizi.setVisibility(View.GONE);}
					if(linbook_level.isShown()){linbook_level.setVisibility(View.GONE);}
				}else{
					qiehuan2=0;
					relist_dz.setVisibility(View.GONE);
				}
			}
		});
		/**
		 * 热度-综合
		 */
		tezonhe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three ask_level options send "0", "1" or "2" and reset book_level to "0", so
				// at most one of the two level filters is active; the city filter and keyword are
				// kept.
				ask_level = "0";
				book_level = "0";
				page = 1;
				list.removeAll(list);
				getdoctor_post(page+"", size, city_id, ask_level, book_level, keyword);
				tezonhe.setTextColor(Color.parseColor("#fc7257"));
				tegaohot.setTextColor(Color.parseColor("#666666"));
				tedihot.setTextColor(Color.parseColor("#666666"));
				relist_dz.setVisibility(View.GONE);
			}
		});
		/**
		 * 热度-高热
		 */
		tegaohot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ask_level = "1";
				book_level = "0";
				page = 1;
				list.removeAll(list);
				getdoctor_post(page+"", size, city_id, ask_level, book_level, keyword);
				tezonhe.setTextColor(Color.parseColor("#666666"));
				tegaohot.setTextColor(Color.parseColor("#fc7257"));
				tedihot.setTextColor(Color.parseColor("#666666"));
				relist_dz.setVisibility(View.GONE);
			}
		});
		/**
		 * 热度-低热
		 */
		tedihot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ask_level = "2";
				book_level = "0";
				page = 1;
				list.removeAll(list);
				getdoctor_post(page+"", size, city_id, ask_level, book_level, keyword);
				tezonhe.setTextColor(Color.parseColor("#666666"));
				tegaohot.setTextColor(Color.parseColor("#666666"));
				tedihot.setTextColor(Color.parseColor("#fc7257"));
				relist_dz.setVisibility(View.GONE);
			}
		});
		
		/**
		 * 预约量
		 */
		tedengji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle keyed on qiehuan3, opening the book_level options.
				if(qiehuan1==1||qiehuan2==1||qiehuan3==0||relist_dz.getVisibility()!=View.VISIBLE){
					qiehuan3=1;
					qiehuan1=0;
					qiehuan2=0;
					
					relist_dz.setVisibility(View.VISIBLE);
					relist_dz.setVisibility(View.VISIBLE);
					if(linhot.isShown()){linhot.setVisibility(View.GONE);}
					if(redizi.isShown()){redizi.setVisibility(View.GONE);}
					if(linbook_level.isShown()){
					}else{
						tedizhi.setTextColor(Color.parseColor("#666666"));
						teredu.setTextColor(Color.parseColor("#666666"));
						tedengji.setTextColor(Color.parseColor("#67dbd6"));

						linbook_level.setVisibility(View.VISIBLE);
					}
				}else{
					qiehuan3=0;
					relist_dz.setVisibility(View.GONE);
				}
			}
		});
		
		/**
		 * 不限
		 */
		tebook_level1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The book_level options send "0", "1" or "2" and reset ask_level to "0";
				// tebook_level4 and tebook_level5 are hidden in addviewdata.
				book_level = "0";
				ask_level = "0";
				page = 1;
				list.removeAll(list);
				getdoctor_post(page+"", size, city_id, ask_level, book_level, keyword);
				tebook_level1.setTextColor(Color.parseColor("#fc7257"));
				tebook_level2.setTextColor(Color.parseColor("#666666"));
				tebook_level3.setTextColor(Color.parseColor("#666666"));
				
				relist_dz.setVisibility(View.GONE);
			}
		});
		tebook_level2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				book_level = "1";
				ask_level = "0";
				page = 1;
				list.removeAll(list);
				getdoctor_post(page+"", size, city_id, ask_level, book_level, keyword);
				tebook_level1.setTextColor(Color.parseColor("#666666"));
				tebook_level2.setTextColor(Color.parseColor("#fc7257"));
				tebook_level3.setTextColor(Color.parseColor("#666666"));
				
				relist_dz.setVisibility(View.GONE);
			}
		});
		tebook_level3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				book_level = "2";
				ask_level = "0";
				page = 1;
				list.removeAll(list);
				getdoctor_post(page+"", size, city_id, ask_level, book_level, keyword);
				tebook_level1.setTextColor(Color.parseColor("#666666"));
				tebook_level3.setTextColor(Color.parseColor("#fc7257"));
				tebook_level2.setTextColor(Color.parseColor("#666666"));
				
				relist_dz.setVisibility(View.GONE);
			}
		});
		tebook_level4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				book_level = "2";
				page = 1;
				ask_level = "0";
				list.removeAll(list);
				getdoctor_post(page+"", size, city_id, ask_level, book_level, keyword);
				relist_dz.setVisibility(View.GONE);
			}
		});
		
		/**
		 * 点击查看详情
		 */
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent i=new Intent();
				// Rows map one to one onto list, so the tapped position picks the doctor whose id
				// is passed to the detail screen.
				i.putExtra("id", list.get(position).getId());
				i.setClass(getActivity(), doctorlistac_particulars.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		/**
		 * 地址 市
		 */
		listv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Registered after the listv2 listener above, so this one is the listener that takes
			// effect: picking a city sets city_id to that city's id, shows its name on the address
			// tab and reloads from page 1.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adacitytwo.setSelectID(position);
				adacitytwo.notifyDataSetChanged();
				listv2.setSelection(position);									//记住顶部的位置
				adacitytwo.setSelectID(position);								//记住textview的颜色
				tedizhi.setText(listcitytwo.get(position).getCity());
				relist_dz.setVisibility(View.GONE);
				list.removeAll(list);
				city_id=listcitytwo.get(position).getId();
				page=1;
				getdoctor_post(page+"", size, city_id, ask_level, book_level, keyword);
			}
		});
	}
	/**
	 * Only the first three book_level options are visible and labelled, with "不限" standing for
	 * book_level "0".
	 */
	private void addviewdata(){
		tebook_level4.setVisibility(View.GONE);
		tebook_level5.setVisibility(View.GONE);
		tebook_level1.setText("不限");
		tebook_level2.setText("由多到少");
		tebook_level3.setText("由少到多");
		
		tebook_level1.setTextSize(16);
		tebook_level2.setTextSize(16);
		tebook_level3.setTextSize(16);
		tezonhe.setTextSize(16);
		tegaohot.setTextSize(16);
		tedihot.setTextSize(16);
		
		// A transparent selector removes the default press highlight; the city adapters mark the
		// selection through setSelectID.
		listv1.setSelector(new ColorDrawable(0));
		listv.setSelector(new ColorDrawable(0));
		listv2.setSelector(new ColorDrawable(0));
		
		pul.setOnHeaderRefreshListener(this);
		pul.setOnFooterRefreshListener(this);
		
		// The adapters are created here over the field lists, so later code must mutate these same
		// list objects rather than replace them.
		list=new ArrayList<ada_doctorlistac_data>();
		ada=new ada_doctorlistac(getActivity(), list);
		listv.setAdapter(ada);
		
		listv.setSelector(new ColorDrawable(0));
		listcity=new ArrayList<hospitallistac_citylist.addviewdata>();
		adacity=new hospitallistac_citylist(getActivity(), listcity);
		listv1.setAdapter(adacity);
		
		listcitytwo=new ArrayList<hospitallistac_city_twolist.addviewdata>();
		adacitytwo=new hospitallistac_city_twolist(getActivity(), listcitytwo);
		listv2.setAdapter(adacitytwo);
	}
	
	/**
	 * Parses the asset as a JSON array of provinces, each with a region_name and a children array
	 * of cities that carry region_name and region_id.
	 */
	private void read_ProvinceAndCity() {
		/**
		 * 省市区
		 */
		try {
			// The asset is decoded as GB2312, so it must be stored in that encoding.
			InputStreamReader isr=new InputStreamReader(getActivity().getAssets().open("city.json"), "GB2312");
			BufferedReader br=new BufferedReader(isr);
			String line;
			StringBuilder builder=new StringBuilder();
			while((line=br.readLine())!=null){
				builder.append(line);
			}
			br.close();
			isr.close();
			// The file is joined without line breaks before parsing, which is harmless for JSON
			// whitespace.
			JSONArray result1=new JSONArray(builder.toString());

			// The "不限" head rows are added before parsing, so they exist even when the file fails
			// to load.
			listcity.add(new hospitallistac_citylist.addviewdata("不限"));
			listcitytwo.add(new hospitallistac_city_twolist.addviewdata("不限", "0"));
			for(int i=0;i<result1.length();i++){
				JSONObject data=result1.getJSONObject(i);
				String shen=data.getString("region_name");
				
				listcity.add(new hospitallistac_citylist.addviewdata(shen));
				//市
				List<String> listshi=new ArrayList<String>();
				List<String> listshiId=new ArrayList<String>();
				JSONArray data1=data.getJSONArray("children");
				for(int j=0;j<data1.length();j++){
					JSONObject data11=data1.getJSONObject(j);
					String shi=data11.getString("region_name");
					String shiId=data11.getString("region_id");
					
					listshi.add(shi);
					listshiId.add(shiId);
				}
				listall.add(listshi);
				listallId.add(listshiId);
				// Both adapter refreshes are posted for each province; they are handled on the
				// main looper after onCreateView returns, once the lists are filled.
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
			}
			
		} catch (JSONException e) {
			// A parse or read failure is only logged; lists keep whatever was parsed before the
			// error.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void setviewhw() {
		teredu.setText("咨询量");
		tedengji.setText("预约量");
		imreturn.setImageResource(R.drawable.yyy);																			//返回
		//顶部设置
		int width=frist_main.Width;
		// Sizes are scaled from a 750-unit design width: with width 1080, the top bar is
		// 1080*92/750 = 132.48, cast to 132 pixels high.
		setviewhw_re(retop, width, (int)(width*92/750.0), 0, (int)(width*0/750.0), 0, 0);
		retop.setBackgroundColor(Color.parseColor("#67dbd6"));
		
		setviewhw_re(imreturn, (int)(width*25/750.0), (int)(width*39/750.0), (int)(width*39/750.0), (int)(width*25/750.0),  0, 0);
		
		tetit.setTextColor(Color.parseColor("#ffffff"));//字体颜色
		
		// The keyword field is hidden and the title is shown in the top bar.
		edtop.setVisibility(View.GONE);
		tetit.setVisibility(View.VISIBLE);
		
		iminforemation.setImageResource(R.drawable.ssbs);
		imsearch.setVisibility(View.GONE);
		setviewhw_re(iminforemation, (int)(width*40/750.0), (int)(width*39/750.0), (int)(width*687/750.0), (int)(width*25/750.0), 0, 0);
		//end
		setviewhw_re(re, RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(width*80/750.0), 0, (int)(width*90/750.0), 0, 0);
		edtop.setPadding((int)(width*65/750.0), 0, 0, 0);

		tedizhi.setPadding((int)(width*31/750.0), 0, 0, 0);															//边间距
		tedengji.setPadding(0, 0, (int)(width*31/750.0), 0);
		
		//省、市列表
		setviewhw_re(listv1, (width/2), (int)(width*0.8), 0, 0, 0, 0);
		// Both lists are half the width wide and 0.8 of the width tall; the city list starts 20
		// pixels right of the half-width mark.
		setviewhw_re(listv2, (width/2), (int)(width*0.8), (width/2)+20, 0, 0, 0);
	}
	/**
	 * Replaces the view's layout params with new RelativeLayout params of the given size and
	 * margins, so any layout rules set on the view in XML are dropped; the view must sit in a
	 * RelativeLayout.
	 */
	private void setviewhw_re(View v,int wide,int heingt,int left,
			int top,int right,int bottom){
		RelativeLayout.LayoutParams rep=new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}
	//下拉
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The reload runs after a 1000 ms delay; the header is reset right after the request is
		// sent, not when the reply arrives.
		pul.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pull-down keeps every filter and the keyword but starts over from page 1 with an
				// empty list.
				page = 1;
				list.removeAll(list);
				ada.notifyDataSetChanged();
				
				getdoctor_post(page+"", size, city_id, ask_level, book_level, keyword);
				pul.onHeaderRefreshComplete();
			}
		},1000);
	}
	//上拉
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pul.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pull-up asks for the next page with the current filters, and the reply appends
				// to list; page is not rolled back when that page is empty.
				page += 1;
				getdoctor_post(page+"", size, city_id, ask_level, book_level, keyword);
				pul.onFooterRefreshComplete();
			}
		},1000);
	}
	
	/**
	 * 获取医生的列表
	 */
	private void getdoctor_post(final String page,String size,String city_id,String ask_level,String book_level,String keyword){
		// Callers that start over have emptied list: the ListView is told before the reply.
		ada.notifyDataSetChanged();
		// Every filter is sent as a form parameter, with an extra "head" header set to "android".
		RequestParams params=new RequestParams("http://api.service.example/tools/getDocList");
		params.addParameter("page", page);
		params.addParameter("size", size);
		params.addParameter("city_id", city_id);
		params.addParameter("ask_level", ask_level);
		params.addParameter("book_level", book_level);
		params.addParameter("keyword", keyword);
		params.addHeader("head", "android");
		
		// The xUtils callbacks run on the main thread, which lets them change list and show toasts
		// directly.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// The page parameter shadows the field and is final so the callback can log it.
				System.out.println(page+"page"+"okregister   "+result);
				try {
					JSONObject jsob=new JSONObject(result);
					// "result" is read before msg is checked, so a reply without that array throws
					// and falls into the catch below.
					String msg=jsob.getString("msg");
					JSONArray data=jsob.getJSONArray("result");
				
					// Rows are appended only when msg equals "200"; any other msg leaves list and
					// the adapter unchanged.
					if(msg.equals("200")){
						if(data.length()>=1){
							for(int i=0;i<data.length();i++){
								JSONObject data1=data.getJSONObject(i);
								String id=data1.getString("id");
								// The image URL is built by appending the icon file name to a
								// fixed image path.
								String url="http://api.service.example/public/image/hos/"+data1.getString("icon");
								String name=data1.getString("doc_name");
								String namehos=data1.getString("occupy_hos");
								String ziye=data1.getString("yszc_name");
								
								JSONArray data2=data1.getJSONArray("goodnames");
								String item="";
								// Both branches keep the first min(3, n) names, each followed by a
								// comma: ["a","b","c","d"] gives "a,b,c," and an empty array gives
								// "".
								if((data2.length()>0)&&(data2.length()<=3)){
									for(int j=0;j<data2.length();j++){
										item+=data2.getString(j)+",";
									}
								}else{
									for(int j=0;j<3&&j<data2.length();j++){
										item+=data2.getString(j)+",";
									}
								}
								list.add(new ada_doctorlistac_data(id, url, name, ziye, item, namehos));
							}
						}else{
							// An empty page shows "暂无数据"; paging past the end shows it too.
							Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
						}
						ada.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// A malformed row stops the loop, but the rows parsed before it stay in list
					// and are shown.
					e.printStackTrace();
					ada.notifyDataSetChanged();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				String s=ex.getMessage();
				System.out.println("error  "+s);
				// Any request failure is reported as no network connection.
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
	
	@Override
	public void onDestroyView() {
		// Detaches the inflated view from its container once the fragment's view is destroyed.
		super.onDestroyView();
		((ViewGroup)v.getParent()).removeView(v);
	}
	/**刷新省市适配器、页面跳转及重新加载列表*/
	public static MyHandler handler;
	/**
	 * Holds the fragment weakly, so a message still queued does not keep the fragment alive.
	 */
	public static class MyHandler extends Handler{
		WeakReference<thirdly_main> referenceObj;
		/**
		 * The handler field is public and static; each onCreateView replaces it with one bound to
		 * the newest fragment.
		 */
		public MyHandler(thirdly_main fragment){
			referenceObj=new WeakReference<thirdly_main>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			thirdly_main fragment=referenceObj.get();
			// Codes 1 and 2 redraw the province and city lists; codes 161 and 162 both open
			// zixun_main.
			switch(msg.what){
			case 1:
				//省
				fragment.adacity.notifyDataSetChanged();
				break;
			case 2:
				//市
				fragment.adacitytwo.notifyDataSetChanged();
				break;
			case 161:
				fragment.startActivity(new Intent(fragment.getActivity(), zixun_main.class));
				fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 162:
				fragment.startActivity(new Intent(fragment.getActivity(), zixun_main.class));
				fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 193:
				// Code 193 requests page 1 with no filters, but it leaves the filter fields and
				// list as they are, so the reply is appended to the rows already shown.
				fragment.getdoctor_post("1", "10", "0", "0", "0","");
				break;
			default:
				break;
			}
		}
		
	}
}
