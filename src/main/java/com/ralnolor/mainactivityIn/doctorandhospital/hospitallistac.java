/*
 * Shows a pageable, filterable list of hospitals fetched from a remote endpoint, plus a three-tab
 * filter overlay for city, popularity and grade. onCreate sizes the views, builds the list
 * adapters, loads a province/city tree from an asset and then wires the listeners before
 * requesting page 1. Every filter, search or refresh path ends in gethospital_post, which reads
 * the shared query fields (page, city_id, is_hot, level, keyword). Its callback appends each
 * parsed row to list. The qiehuan flags, together with the overlay's visibility, decide whether a
 * tab tap opens its panel or closes the overlay.
 */
package com.ralnolor.mainactivityIn.doctorandhospital;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.frist_main;
import com.ralnolor.mainactivityIn.search.search_mainact;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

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

public class hospitallistac extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener
{
	@ViewInject(R.id.hosplist_retop)
	RelativeLayout retop;//上边的相对布局
	@ViewInject(R.id.hosplist_imsearch1)
	ImageView imsearch;//搜索按钮
	@ViewInject(R.id.hosplist_imreturn)
	ImageView imreturn;//返回箭头
	@ViewInject(R.id.hosplist_edsearch)
	EditText edtop;//输入框
	
	@ViewInject(R.id.hosplist_retj)
	RelativeLayout re;//筛选布局
	@ViewInject(R.id.hosplist_tecity1)
	TextView tedizhi;//地址
	@ViewInject(R.id.hosplist_tecity2)
	TextView teredu;//热度
	@ViewInject(R.id.hosplist_tecity3)
	TextView tedengji;//等级
	@ViewInject(R.id.hosplist_pul)
	PullToRefreshView pul;//刷新
	@ViewInject(R.id.hosplist_list)
	ListView listv;//医院列表
	@ViewInject(R.id.hosplist_relist)
	RelativeLayout relist_dz;//筛选布局背景  
	
	@ViewInject(R.id.hosplist_relist1)
	RelativeLayout redizi;//地址层布局
	@ViewInject(R.id.hosplist_list1)
	ListView listv1;//地址一级选项
	@ViewInject(R.id.hosplist_list2)
	ListView listv2;//地址二级选项
	@ViewInject(R.id.hosplist_telinre1)
	TextView tezonhe;//综合
	@ViewInject(R.id.hosplist_telinre2)
	TextView tegaohot;//高热度
	@ViewInject(R.id.hosplist_telinre3)
	TextView tedihot;//低热度
	@ViewInject(R.id.hosplist_reidu)
	LinearLayout linhot;//热度选择层
	@ViewInject(R.id.hosplist_denji)
	LinearLayout linlevel;//等级选择层
	@ViewInject(R.id.hosplist_telindenji1)
	TextView televel1;
	@ViewInject(R.id.hosplist_telindenji2)
	TextView televel2;
	@ViewInject(R.id.hosplist_telindenji3)
	TextView televel3;
	@ViewInject(R.id.hosplist_telindenji4)
	TextView televel4;
	@ViewInject(R.id.hosplist_telindenji5)
	TextView televel5;
	@ViewInject(R.id.hosplist_kbai)
	TextView vkbai;//空白，关闭背景颜色
	@ViewInject(R.id.hosplist_imzixun)
	ImageView iminforemation;//搜索消息按钮
	@ViewInject(R.id.hospit_tetitle)
	TextView tetit;//标题
	/**
	 * Static so the asset loader can post adapter refreshes through it; it is replaced with a new
	 * instance on every onCreate.
	 */
	public static MyHandler handler;
	
	/**
	 * Backs the hospital ListView; the request callback appends to it and the filter handlers
	 * clear it, so one request's rows are added after another's are removed.
	 */
	List<ada_hospitallistac_data> list;//定义listviw加载数据存储集合
	ada_hospitallistac ada;//定义listview适配器
	hospitallistac_citylist adacity;//定义listv1适配器
	hospitallistac_city_twolist adacitytwo;//定义listv2适配器
 	/**
 	 * Entry 0 is always the "不限" placeholder, so province k in listall sits at position k+1 here.
 	 */
 	List<hospitallistac_citylist.addviewdata> listcity;//定义listv1数据存储集合
	List<hospitallistac_city_twolist.addviewdata> listcitytwo;//定义listv2数据存储集合
	
	/**
	 * Parallel to listallId: listall.get(i).get(j) is the name of the city whose id is
	 * listallId.get(i).get(j), both filled from the same JSON child.
	 */
	List<List<String>> listall=new ArrayList<List<String>>();//定义地址
	List<List<String>> listallId=new ArrayList<List<String>>();//定义地址ID
	
	/**
	 * Incremented by the footer refresh and reset to 1 by every new query; it is sent as a string.
	 */
	int page=1;//定一页数
	/**
	 * "0" is the id paired with the "不限" entry, so it is also what the city filter holds when it
	 * is unset.
	 */
	String city_id="0";
	String size="10";
	/**
	 * Set to "0", "1" or "2" by the three popularity options; the level options reset it to "0".
	 */
	String is_hot="0";
	/**
	 * Set to "0"–"4" by the grade options; the popularity options reset it to "0", so at most one
	 * of is_hot and level is non-zero at a time.
	 */
	String level="0";
	String keyword="";
	
	/**
	 * Remember which filter tab opened the overlay last: 1 for the tab whose panel is open, 0 for
	 * the others.
	 */
	int qiehuan1=0;
	int qiehuan2=0;
	int qiehuan3=0;
	
	/**
	 * The call order matters here. Injection must run before any view is touched, and the handler
	 * must exist before read_ProvinceAndCity posts to it. addviewdata must create the adapters
	 * before the asset loader fills their lists, and before viewsetlisten registers callbacks on
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospitallistac);
		x.view().inject(this);
		handler=new MyHandler(hospitallistac.this);
        setviewhw();
        addviewdata();
        read_ProvinceAndCity();
        viewsetlisten();
        this.gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
	}
	/**
	 * Registers every click, editor and item listener. It assumes addviewdata has already created
	 * adacity and adacitytwo, because it calls methods on them directly.
	 */
	private void viewsetlisten() 
    {
    	  imreturn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) 
        	{
        		finish();
        		overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
        	}
		});
    	  iminforemation.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) 
        	{
        		startActivity(new Intent(hospitallistac.this,search_mainact.class));
        		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        	}
		});
    	  //为编辑框设置中文回车法听器
    	edtop.setOnEditorActionListener(new TextView.OnEditorActionListener()
    	{
    		@Override
    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
    		{
    	        // Fires on the IME send action, when event may be null, or on a hardware Enter
    	        // key. The inner check limits the search to the key-up event (or a null event), so
    	        // one Enter press does not run the query twice.
    	        if (actionId == EditorInfo.IME_ACTION_SEND   
    	            || event != null  
    	            &&KeyEvent.KEYCODE_ENTER == event.getKeyCode()) 
    		      {  
    	          if (event == null || event.getAction() == KeyEvent.ACTION_UP) 
    	          {  
    		      // A new keyword starts a fresh query: it clears the rows, goes back to page 1
    		      // and resets the city, popularity and grade filters to "0". The box is emptied
    		      // after the request is sent.
    		      if (!TextUtils.isEmpty(edtop.getText().toString())) 
				   {
					   keyword=edtop.getText().toString();
			        	list.removeAll(list);
			        	page=1;
			        	city_id="0";
			            is_hot="0";
			            level="0";
						gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
				        edtop.setText("");
				   }else{
					   Toast.makeText(hospitallistac.this, "请输入关键字", Toast.LENGTH_SHORT).show();
				   }
    	          }  
    			   // Returning true consumes both the down and up Enter events, so the keyboard's
    			   // default action never runs for them.
    			   return true;  
    		      }   
    	        return false;
    		}
    	});
    	//地址
    	tedizhi.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				// Opens the address panel unless it is the open panel and the overlay is showing.
				// Example: first tap, qiehuan1 0, opens it and sets qiehuan1 to 1; a second tap,
				// with the overlay visible and the other flags 0, closes it. If the overlay was
				// hidden another way, the visibility test reopens it.
				if (qiehuan1==0||qiehuan2==1||qiehuan3==1||relist_dz.getVisibility()!=View.VISIBLE) 
				{
					qiehuan1=1;
					qiehuan2=0;
					qiehuan3=0;
					relist_dz.setVisibility(View.VISIBLE);
					if (linhot.isShown()) 
					{
						linhot.setVisibility(View.GONE);
					}
					if (!redizi.isShown()) 
					{
						redizi.setVisibility(View.VISIBLE);
					}
					if (linlevel.isShown()) 
					{
						linlevel.setVisibility(View.GONE);
					}
				}else {
					qiehuan1=0;
					relist_dz.setVisibility(View.GONE);
				}
				 // The highlight colour moves to this tab even when the tap closed the overlay.
				 tedizhi.setTextColor(Color.parseColor("#67dbd6"));
				 teredu.setTextColor(Color.parseColor("#666666"));
				 tedengji.setTextColor(Color.parseColor("#666666"));
			}
		});
    	//热度
    	teredu.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				// Same open-or-close rule as the address tab, keyed on qiehuan2. It shows only the
				// popularity panel and hides the address and grade layers.
				if (qiehuan1==1||qiehuan2==0||qiehuan3==1||relist_dz.getVisibility()!=View.VISIBLE) 
				{
					qiehuan2=1;
					qiehuan1=0;
					qiehuan3=0;
					relist_dz.setVisibility(View.VISIBLE);
					if (!linhot.isShown()) 
					{
						linhot.setVisibility(View.VISIBLE);
					}
					if (redizi.isShown()) 
					{
						redizi.setVisibility(View.GONE);
					}
					if (linlevel.isShown()) 
					{
						linlevel.setVisibility(View.GONE);
					}
				}else {
					qiehuan2=0;
					relist_dz.setVisibility(View.GONE);
				}
				teredu.setTextColor(Color.parseColor("#67dbd6"));
				tedizhi.setTextColor(Color.parseColor("#666666"));
				tedengji.setTextColor(Color.parseColor("#666666"));
				
			}
		});
    	//综合
    	tezonhe.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				// The comprehensive option clears both the popularity and grade filters but keeps
				// city_id and keyword, then reloads from page 1.
				is_hot="0";
			    page=1;
			    level="0";
				list.removeAll(list);
				gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
				relist_dz.setVisibility(View.GONE);
			}
		});
    	//高热
    	tegaohot.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				// High popularity maps to is_hot "1"; the grade filter is cleared because the two
				// are sent as exclusive choices.
				is_hot="1";
				page=1;
				level="0";
				list.removeAll(list);
				gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
				relist_dz.setVisibility(View.GONE);
			}
		});
    	//低热
    	tedihot.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				// Low popularity maps to is_hot "2".
				is_hot="2";
				page=1;
				level="0";
				list.removeAll(list);
				gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
				relist_dz.setVisibility(View.GONE);
			}
		});
    	tedengji.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				// Same open-or-close rule, keyed on qiehuan3, for the grade panel.
				if (qiehuan1==1||qiehuan2==1||qiehuan3==0||relist_dz.getVisibility()!=View.VISIBLE) 
				{
					qiehuan3=1;
					qiehuan1=0;
					qiehuan2=0;
					relist_dz.setVisibility(View.VISIBLE);
					relist_dz.setVisibility(View.VISIBLE);
					if (linhot.isShown()) 
					{
						linhot.setVisibility(View.GONE);
					}
					if (redizi.isShown()) 
					{
						redizi.setVisibility(View.GONE);
					}
					if (!linlevel.isShown()) 
					{
						linlevel.setVisibility(View.VISIBLE);
					}
				}else 
				{
					qiehuan3=0;
					relist_dz.setVisibility(View.GONE);
				}
				tedengji.setTextColor(Color.parseColor("#67dbd6"));
				teredu.setTextColor(Color.parseColor("#666666"));
				tedizhi.setTextColor(Color.parseColor("#666666"));
			}
		});
    	//等级级别
    	televel1.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				 // The first grade option sends level "0", the same value as no grade filter, and
				 // also clears is_hot.
				 level="0";
				 page=1;
				 is_hot="0";
			     list.removeAll(list);
				 gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
				 relist_dz.setVisibility(View.GONE);
			}
		});
    	televel2.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				// Grade options 2–5 send level "1" to "4" in order; each clears is_hot and reloads
				// from page 1.
				level="1";
				page=1;
				is_hot="0";
				list.removeAll(list);
				gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
				relist_dz.setVisibility(View.GONE);
			}
		});
    	televel3.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				level="2";
				page=1;
				is_hot="0";
				list.removeAll(list);
				gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
				relist_dz.setVisibility(View.GONE);
			}
		});
    	televel3.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				level="2";
				page=1;
				is_hot="0";
				list.removeAll(list);
				gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
				relist_dz.setVisibility(View.GONE);
			}
		});
    	televel4.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				level="3";
				page=1;
				is_hot="0";
				list.removeAll(list);
				gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
				relist_dz.setVisibility(View.GONE);
			}
		});
    	televel5.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				level="4";
				page=1;
				is_hot="0";
				list.removeAll(list);
				gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
				relist_dz.setVisibility(View.GONE);
			}
		});
    	// Tapping the blank area below a panel hides the whole overlay. The qiehuan flags are left
    	// as they are, which is why the tab handlers also test visibility.
    	vkbai.setOnClickListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View v)
		    {
			    if (relist_dz.isShown()) 
			    {
				  relist_dz.setVisibility(View.GONE);
			    }
		    }
		});
    	//一级listview响应
    	listv1.setOnItemClickListener(new AdapterView.OnItemClickListener()
    	{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				// A province tap rebuilds the city column. Position 0 is "不限" and gives a single
				// "不限"/"0" city. Any other position reads listall at position-1; for example,
				// position 3 lists the cities of the third province in the asset.
				adacity.setSelectID(position);
				adacity.notifyDataSetChanged();
				listcitytwo.removeAll(listcitytwo);
				if (position==0) 
				{
					listcitytwo.add(new hospitallistac_city_twolist.addviewdata("不限","0"));
				}else 
				{
					for (int i = 0; i < listall.get(position-1).size(); i++) 
					{
						String city=listall.get(position-1).get(i);
						String idx=listallId.get(position-1).get(i);
						listcitytwo.add(new hospitallistac_city_twolist.addviewdata(city,idx));
						System.out.println(city);
					}
				}
				// After a rebuild the city highlight goes back to the first entry, and the column
				// scrolls to the top.
				adacitytwo.setSelectID(0);
				adacitytwo.notifyDataSetChanged();
				listv1.setSelection(position);
				adacity.setSelectID(position);
				listv2.smoothScrollToPosition(0);
			}
		});
    	// The adapters report selection changes back through these listeners, and the handlers
    	// only store the index and redraw.
    	adacity.setOncheckChanged(new hospitallistac_citylist.OnMyCheckChangedListener() 
		{
			@Override
			public void setSelectID(int selectID) 
			{
				adacity.setSelectID(selectID);
				adacity.notifyDataSetChanged();
			}
		});
    	//二级ListView响应
    	adacitytwo.setOncheckChanged(new hospitallistac_city_twolist.OnMyCheckChangedListener() 
		{
			@Override
			public void setSelectID(int selectID) 
			{
				adacitytwo.setSelectID(selectID);
				adacitytwo.notifyDataSetChanged();
			}
		});
    
    	listv2.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    	{
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
    		{
    			 // Choosing a city ends the address filter: the tab label shows the city name,
    			 // city_id takes its id ("0" for "不限"), and the list reloads from page 1 with the
    			 // current popularity, grade and keyword.
    			 adacitytwo.setSelectID(position);
    			 adacitytwo.notifyDataSetChanged();
    			 listv2.setSelection(position);
    			 adacitytwo.setSelectID(position);
    			 tedizhi.setText(listcitytwo.get(position).getCity());
    			 relist_dz.setVisibility(View.GONE);
    			 city_id=listcitytwo.get(position).getId();
    			 list.removeAll(list);
    			 ada.notifyDataSetChanged();
    			 page=1;
    			 gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
    		}
    	});
    	
    	//listview点击事件
    	listv.setOnItemClickListener(new AdapterView.OnItemClickListener()
    	{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				// Opens the detail screen for the tapped row, passing the id and the two counts
				// that gethospital_post stored with that row.
				Intent i=new Intent();
				i.setClass(hospitallistac.this,hospitallistac_particulars.class);
				i.putExtra("id", list.get(position).getId());
				i.putExtra("numberhbao", list.get(position).getNumberhbao());
				i.putExtra("numberyuyue", list.get(position).getNumberyuyue());
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	
	/**
	 * Sets the option text sizes, removes the item press highlights and hooks this activity into
	 * the pull-to-refresh view. It also creates the three list/adapter pairs, sharing each list
	 * object with its adapter so that later edits show after notifyDataSetChanged.
	 */
	private void addviewdata()
	{
		televel1.setTextSize(16);
		televel2.setTextSize(16);
		televel3.setTextSize(16);
		televel4.setTextSize(16);
		televel5.setTextSize(16);
		tezonhe.setTextSize(16);
		tegaohot.setTextSize(16);
		tedihot.setTextSize(16);
		//去掉点击item背景色
		listv1.setSelector(new ColorDrawable(0));
		listv.setSelector(new ColorDrawable(0));
		listv2.setSelector(new ColorDrawable(0));
		//下啦刷新
		pul.setOnHeaderRefreshListener(this);
		pul.setOnFooterRefreshListener(this);
		
		list = new ArrayList<ada_hospitallistac_data>();
		ada=new ada_hospitallistac(hospitallistac.this,list);
		listv.setAdapter(ada);
		//去掉item点击背景色
		listv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		listcity=new ArrayList<hospitallistac_citylist.addviewdata>();
		adacity=new hospitallistac_citylist(hospitallistac.this,listcity);
		listv1.setAdapter(adacity);
		
		listcitytwo=new ArrayList<hospitallistac_city_twolist.addviewdata>();
		adacitytwo=new hospitallistac_city_twolist(hospitallistac.this,listcitytwo);
		listv2.setAdapter(adacitytwo);
	}
	//省市区读取方法
	private void read_ProvinceAndCity() 
	{
		try
        {
            InputStreamReader isr = new InputStreamReader(this.getAssets().open("city.json"), "GB2312");
            BufferedReader br = new BufferedReader(isr);
            String li = "";
            StringBuilder builder=new StringBuilder();
            try {
                while ((li = br.readLine()) != null)
                {
                	builder.append(li);
                }
                br.close();
                isr.close();
                JSONArray result1=new JSONArray(builder.toString());
                // The "不限" placeholders are added before the provinces, which creates the offset
                // of one between listcity positions and listall indexes.
                listcity.add(new hospitallistac_citylist.addviewdata("不限"));
                listcitytwo.add(new hospitallistac_city_twolist.addviewdata("不限","0"));
                for (int i = 0; i < result1.length(); i++) 
                {
                	JSONObject data=result1.getJSONObject(i);
                	String shen=data.getString("region_name");
                	listcity.add(new hospitallistac_citylist.addviewdata(shen));
                	List<String> listshi=new ArrayList<String>();
                	List<String> listshiId=new ArrayList<String>();
                	JSONArray data1=data.getJSONArray("children");
                	for (int j = 0; j < data1.length(); j++) 
                	{
						JSONObject data11=data1.getJSONObject(j);
						String shi=data11.getString("region_name");
						String shiId=data11.getString("region_id");
						listshi.add(shi);
						listshiId.add(shiId);
                	}
                	listall.add(listshi);
                	listallId.add(listshiId);
                	// The adapter refreshes are posted to the main thread's queue once per
                	// province, rather than the adapters being notified directly.
                	handler.sendEmptyMessage(1); 
				    handler.sendEmptyMessage(2); 
	           }
			}catch (JSONException e)
			{
				e.printStackTrace();
			}
		} catch (IOException e) 
	    {
		   e.printStackTrace();
	    }
	}
	/**
	 * 适配控件大小位置方法
	 */
	private void setviewhw() 
	{
		// Sizes and positions are scaled from a 750-unit design width to the real screen width.
		// Example: with wide 1080, the top bar height 92 becomes (int)(1080*92/750.0) = 132 px.
		int wide=frist_main.Width;
		setviewhw_re(retop, wide, (int)(wide*92/750.0), 0, (int)(wide*0/750.0), 0, 0);
		setviewhw_re(imsearch, (int)(wide*34/750.0), (int)(wide*34/750.0),(int)(wide*120/750.0),(int)(wide*28/750.0), 0, 0);
		setviewhw_re(edtop, (int)(wide*562/750.0),(int)(wide*54/750.0),(int)(wide*90/750.0),(int)(wide*18/750.0), 0, 0);
		setviewhw_re(iminforemation, (int)(wide*40/750.0),(int)(wide*39/750.0),(int)(wide*687/750.0),(int)(wide*25/750.0), 0, 0);
		// The search box and its icon are hidden and the fixed title is shown instead; the
		// right-hand icon opens the separate search screen.
		edtop.setVisibility(View.GONE);
		tetit.setVisibility(View.VISIBLE);
		tetit.setText("医院");
		iminforemation.setImageResource(R.drawable.ssbs);
		imsearch.setVisibility(View.GONE);
		edtop.setPadding((int)(wide*65/750.0), 0, 0, 0);
		
		setviewhw_re(re, RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(wide*64/750.0), 0, (int)(wide*90/750.0), 0, 0);
		setviewhw_re(tedizhi,RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(wide*64/750.0), 0, 0, 0, 0);
		tedizhi.setPadding((int)(wide*31/750.0), 0, 0, 0);
		tedengji.setPadding(0, 0, (int)(wide*31/750.0), 0);
		
		// The province and city columns each take half the width and 0.8 of the width in height.
		// The city column is offset by wide/2+20; for example, 560 px when wide is 1080.
		setviewhw_re(listv1, wide/2, (int)(wide*0.8), 0, 0, 0, 0);
		setviewhw_re(listv2, wide/2, (int)(wide*0.8), wide/2+20, 0, 0, 0);
	}
	/**
	 * 适配控件林性布局大小位置
	 * 
	 * @param v
	 * @param width
	 * @param height
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	private void setviewhw_lin(View v, int width, int height, int left,int top, int right, int bottom)
	{
		// Builds fresh LinearLayout params, so it only suits views whose parent is a LinearLayout.
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width, height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}
	/**
	 * 适配相对布局RelativeLayout大小位置
	 * 
	 * @param v
	 * @param wide
	 * @param heingt
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	private void setviewhw_re(View v, int wide, int heingt, int left,int top, int right, int bottom) 
	{
		// Replaces any layout params from XML, so rules set there (alignment, below, etc.) are
		// lost for that view; only size and margins remain.
		RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}
	//显示刷新方法
	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// The reload runs after a 1000 ms delay. It clears the rows and goes back to page 1 with
		// the current filters. The header is told the refresh is complete right after the request
		// is sent, not when the reply arrives.
		pul.postDelayed(new Runnable() {
		@Override
		public void run() {
			//刷新界面显示
			page=1;
		    list.removeAll(list);
		    ada.notifyDataSetChanged();
			gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
			//刷新消失
			pul.onHeaderRefreshComplete();
			}
		}, 1000);
	}
   //加载更多数据
	@Override
	public void onFooterRefresh(PullToRefreshView view) 
	{
		// Loads the next page with the same filters and appends it to the rows already shown,
		// since list is not cleared here. If the request fails, page has already been advanced.
		pul.postDelayed(new Runnable() {
		@Override
		public void run() 
		{
			//刷新界面显示
			page=page+1;
			gethospital_post(String.valueOf(page),size,city_id,is_hot,level,keyword);
			pul.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the slide-out animation. The method returns false in all
		// cases, so the key event is never marked as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
              finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
		}
		return false;
	}
	
	/**
	 * Holds the activity only weakly, so a message left in the queue does not keep a finished
	 * activity alive.
	 */
	public static class MyHandler extends Handler
	{
		WeakReference<hospitallistac> referenceObj;
		public MyHandler(hospitallistac activity) 
		{  
           referenceObj = new WeakReference<hospitallistac>(activity);   
        } 
		@Override
		public void handleMessage(Message msg)
		{
		    hospitallistac activity = referenceObj.get();
			switch (msg.what) 
			{
			// What 1 and 2 redraw are the province and city columns, as posted by
			// read_ProvinceAndCity.
			case 1:
				activity.adacity.notifyDataSetChanged();
				break;
			case 2:
				activity.adacitytwo.notifyDataSetChanged();
				break;
			// Message 161 opens the detail screen with no extras, unlike the list item click.
			case 161:
				activity.startActivity(new Intent(activity,hospitallistac_particulars.class));
			    activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			}
		}
	}
    /**
     * Posts one page of the hospital list and appends the parsed entries to list. Callers that
     * start a new query clear list and set page to 1 before calling; the adapter is told here, so
     * the cleared rows leave the screen at once. All parameters go out as strings.
     */
    private void gethospital_post(String page,String size,String city_id,String is_hot,String level,String keyword) 
    {
		ada.notifyDataSetChanged();
		// The fixed header "head: android" goes with every request, along with the six query
		// fields.
		RequestParams params = new RequestParams("http://api.hospital-app.example/tools/getHosList");
		params.addParameter("page", page);
		params.addParameter("size", size);
		params.addParameter("city_id",city_id);
		params.addParameter("is_hot", is_hot);
		params.addParameter("level", level);
		params.addParameter("keyword", keyword);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() 
		{
			@Override
			public void onSuccess(String result)
			{
				System.out.println("okregister   "+result);
				try 
				{
					JSONObject jsob=new JSONObject(result);
					String msg=jsob.getString("msg");
					// "result" is read before msg is checked, so a reply with no result array
					// throws JSONException and is only logged. A reply whose msg is not "200" adds
					// nothing and shows no message.
					JSONArray data=jsob.getJSONArray("result");
					if (msg.equals("200")) 
					{
						if (data.length()>=1) 
						{
							for (int i = 0; i < data.length(); i++) 
							{
								JSONObject data1=data.getJSONObject(i);
								String id=data1.getString("id");
								// The icon URL is built by appending hos_icon to a fixed image
								// base path.
								String url="http://api.hospital-app.example/public/image/hos/"+data1.getString("hos_icon");
								String name=data1.getString("hos_name");
								String dizi=data1.getString("hos_address");
								String level=data1.getString("zz");
								// The grade code zz is turned into a label: 1–3 are public grades
								// one to three, 4–6 are private grades one to three, and 7–8 are
								// private cosmetic outpatient and clinic. Any other value is shown
								// as it came.
								if (level.equals("1")) {
									level="公立一级医院";
								}else if (level.equals("2")) {
									level="公立二级医院";
								}else if (level.equals("3")) {
									level="公立三级医院";
								}else if (level.equals("4")) {
									level="民营一级医院";
								}else if (level.equals("5")) {
									level="民营二级医院";
								}else if (level.equals("6")) {
									level="民营三级医院";
								}else if (level.equals("7")) {
									level="民营美容门诊部";
								}else if (level.equals("8")) {
									level="民营美容诊所";
								}
								String zhiliao="";
								JSONArray data2=data1.getJSONArray("goodnames");
								// At most the first four goodnames are joined, each followed by a
								// comma. For example, ["a","b"] gives "a,b," and six names give
								// the first four.
								if (data2.length()>=4) 
								{
									
									for (int j = 0; j < 4; j++) 
									{
										zhiliao=zhiliao+data2.getString(j)+",";
									}
								}else {
									for (int j = 0; j < data2.length(); j++) 
									{
										zhiliao=zhiliao+data2.getString(j)+",";
									}
								}
								String numberhbao=data1.getString("hb_hos");
								String numberyuyue=data1.getString("book_fee");
								list.add(new ada_hospitallistac_data(id,url, name, level,zhiliao,dizi, "yes", numberhbao, numberyuyue));
							}
						}else {
							// An empty page shows "暂无数据", and it does so on every empty page,
							// including a footer load past the last page.
							Toast.makeText(hospitallistac.this, "暂无数据", Toast.LENGTH_SHORT).show();
						}
						ada.notifyDataSetChanged();
					}
				}catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) 
			{
				String s=ex.getMessage();
				System.out.println("error  "+s);
				// Any failure is reported as having no network connection, whatever the exception
				// was.
				Toast.makeText(hospitallistac.this, "无网络连接", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) 
			{
				System.out.println("cancel");
			}

			@Override
			public void onFinished() 
			{
				System.out.println("finish");
			}
		});
	}
    @Override
	public void onResume() 
    {
		super.onResume();
		// Forwards the resume and pause events to the analytics agent, which needs both calls to
		// time the page.
		MobclickAgent.onResume(hospitallistac.this);
	}
    @Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(hospitallistac.this);
	}
}
