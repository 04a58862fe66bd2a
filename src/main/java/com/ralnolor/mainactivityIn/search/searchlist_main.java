/*
 * Runs a search screen that lists hospitals or doctors, switched by a radio group, with three
 * filter panels (city, popularity, level) shown in an overlay and paging by pull-to-refresh. Click
 * handlers write the shared filter fields (page, city_id, is_hot, level, keyword) and empty the
 * active row list. They then call gethospital_post or getdoctor_post, which post the filters and
 * append the parsed rows to list or listdoc before notifying the matching adapter. City data is
 * read once from a bundled JSON asset into parallel lists that feed the two linked city ListViews.
 * onCreate fixes the order: inject views, create the handler, build hospital mode, then load
 * cities.
 */
package com.ralnolor.mainactivityIn.search;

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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.doctorandhospital.PullToRefreshView;
import com.ralnolor.mainactivityIn.doctorandhospital.ada_doctorlistac;
import com.ralnolor.mainactivityIn.doctorandhospital.ada_doctorlistac_data;
import com.ralnolor.mainactivityIn.doctorandhospital.ada_hospitallistac;
import com.ralnolor.mainactivityIn.doctorandhospital.ada_hospitallistac_data;
import com.ralnolor.mainactivityIn.doctorandhospital.doctorlistac_particulars;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac_city_twolist;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac_citylist;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac_particulars;
import com.ralnolor.mainactivityIn.frist_main;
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

/**
 * Acts as its own header and footer refresh listener; both are registered on pul in onCreate,
 * after view injection has filled pul.
 */
public class searchlist_main extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Result list; its adapter is swapped between the hospital adapter (addviewdata) and the
	 * doctor adapter (addviewdatadoc).
	 */
	@ViewInject(R.id.searchlist_list)
	ListView listv;
	/**
	 * Province column of the city panel; its row 0 is the no-limit entry added before the
	 * provinces from the asset.
	 */
	@ViewInject(R.id.searchlist_list1)
	ListView listv1;
	/**
	 * City column, refilled from listall/listallId whenever a province row is tapped.
	 */
	@ViewInject(R.id.searchlist_list2)
	ListView listv2;
	/**
	 * Popularity panel. It is one of three panels inside relist_dz, with redizi (city) and
	 * linlevel (level); the tab handlers show one and hide the other two.
	 */
	@ViewInject(R.id.searchlist_reidu)
	LinearLayout linhot;
	@ViewInject(R.id.searchlist_retop)
	RelativeLayout retop;
	@ViewInject(R.id.searchlist_imreturn)
	ImageView imretur;
	@ViewInject(R.id.searchlist_imsearch1)
	ImageView imsearch;
	@ViewInject(R.id.searchlist_edsearch)
	EditText edsearch;
	@ViewInject(R.id.searchlist_guirg)
	RadioGroup rg;
	@ViewInject(R.id.searchlist_guirb1)
	RadioButton rbhos;
	@ViewInject(R.id.searchlist_guirb2)
	RadioButton rbdoc;
	@ViewInject(R.id.searchlist_tecity1)
	TextView tedizhi;
	@ViewInject(R.id.searchlist_tecity2)
	TextView teredu;
	@ViewInject(R.id.searchlist_tecity3)
	TextView tedengji;
	@ViewInject(R.id.searchlist_kbai)
	TextView vkbai;
    /**
     * Overlay holding the three filter panels; every filter choice and every mode switch hides it.
     */
    @ViewInject(R.id.searchlist_relist)
    RelativeLayout relist_dz;
    @ViewInject(R.id.searchlist_relist1)
    RelativeLayout redizi;
	@ViewInject(R.id.searchlist_telindenji1)
	TextView televel1;
	@ViewInject(R.id.searchlist_telindenji2)
	TextView televel2;
	@ViewInject(R.id.searchlist_telindenji3)
	TextView televel3;
	@ViewInject(R.id.searchlist_telindenji4)
	TextView televel4;
	@ViewInject(R.id.searchlist_telindenji5)
	TextView televel5;
	@ViewInject(R.id.searchlist_denji)
	LinearLayout linlevel;
	@ViewInject(R.id.searchlist_telinre1)
	TextView tezonhe;
	@ViewInject(R.id.searchlist_telinre2)
	TextView tegaohot;
	@ViewInject(R.id.searchlist_telinre3)
	TextView tedihot;
	@ViewInject(R.id.searchlist_pul)
	PullToRefreshView pul;
	@ViewInject(R.id.searchlist_imsearch1)
	ImageView image;

	/**
	 * Province rows; index i here matches listall.get(i - 1) because of the leading no-limit row.
	 */
	List<hospitallistac_citylist.addviewdata> listcity;
	hospitallistac_citylist adacity;
	List<hospitallistac_city_twolist.addviewdata> listcitytwo;
	hospitallistac_city_twolist adacitytwo;
	/**
	 * For each province in file order, the names of its cities; listallId holds the matching
	 * region ids at the same indexes.
	 */
	List<List<String>> listall = new ArrayList<List<String>>();
	List<List<String>> listallId = new ArrayList<List<String>>();
	ada_hospitallistac ada;
	/**
	 * Hospital rows shown through ada; addviewdata replaces it with a fresh list, and result
	 * responses append to it.
	 */
	List<ada_hospitallistac_data> list;
	ada_doctorlistac adadoc;
	/**
	 * Doctor rows; this stays null until addviewdatadoc runs for the first time.
	 */
	List<ada_doctorlistac_data> listdoc;

	
	/**
	 * Created in onCreate before read_ProvinceAndCity, which posts refresh messages to it; being
	 * public and static, it is reachable from other classes.
	 */
	public static MyHandler handler;

	
	/**
	 * Page numbers start at 1; filter changes reset page to 1 and the footer refresh adds 1.
	 */
	int page = 1;
	/**
	 * "0" is the value every reset writes back for city_id, is_hot and level; the no-limit city
	 * and level rows also send "0".
	 */
	String city_id ="0";
	/**
	 * Rows requested per page, sent as a string like the other filters.
	 */
	String size ="10";
	String is_hot="0";
	String level = "0";
	String keyword ="";
	
	// Which filter panel is open: address, popularity, level
	int qiehuan1 = 0;
	/**
	 * After any tab tap at most one of the three flags is 1: the opening branch sets its own flag
	 * and clears the other two, and the closing branch clears its own.
	 */
	int qiehuan2 = 0;
	int qiehuan3 = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchlist_main);
		x.view().inject(this);
		pul.setOnHeaderRefreshListener(this);
		pul.setOnFooterRefreshListener(this);
		handler = new MyHandler(searchlist_main.this);

		setviewhw();
		Intent i =getIntent();
		String txt = i.getStringExtra("txt");
		// The text passed in the "txt" extra becomes the keyword of the first hospital request
		// made by addviewdata below.
		keyword =txt;
		edsearch.setText(txt);
        addviewdata();

		listcity = new ArrayList<hospitallistac_citylist.addviewdata>();
		adacity = new hospitallistac_citylist(this, listcity);
		listv1.setAdapter(adacity);
		listcitytwo = new ArrayList<hospitallistac_city_twolist.addviewdata>();
		adacitytwo = new hospitallistac_city_twolist(this, listcitytwo);
		listv2.setAdapter(adacitytwo);
		// Loads provinces and cities synchronously on the main thread; the adapter refreshes it
		// triggers are queued through handler and run after onCreate returns.
		read_ProvinceAndCity();
		viewsetlisten();
	}
	/**
	 * Wires every listener; it runs once from onCreate, after the adapters it refers to have been
	 * created.
	 */
	private void viewsetlisten() {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// Switching mode closes the overlay and resets every filter, including the
				// keyword, before reloading; so a typed search is not carried across modes.
				switch (i) {
				case R.id.searchlist_guirb1:
                    if(relist_dz.isShown()){
                        relist_dz.setVisibility(View.GONE);
                    }
                    tedizhi.setTextColor(Color.parseColor("#67dbd6"));
                    teredu.setTextColor(Color.parseColor("#666666"));
                    tedengji.setTextColor(Color.parseColor("#666666"));
                    page = 1;
                    is_hot="0";
                    level = "0";
                    keyword ="";
                    city_id ="0";
                    addviewdata();
					break;
				case R.id.searchlist_guirb2:
                    if(relist_dz.isShown()){
                        relist_dz.setVisibility(View.GONE);
                    }
					tedizhi.setTextColor(Color.parseColor("#67dbd6"));
					teredu.setTextColor(Color.parseColor("#666666"));
					tedengji.setTextColor(Color.parseColor("#666666"));
					page = 1;
                    is_hot="0";
                    level = "0";
                    keyword ="";
                    city_id ="0";
                    // Builds a new doctor list and adapter on each switch to doctor mode, so
                    // earlier doctor rows are dropped.
                    addviewdatadoc();

					
					break;

				default:
					break;
				}
				// Re-highlights the address tab for any checked id, including ids that match
				// neither case.
				tedizhi.setTextColor(Color.parseColor("#67dbd6"));
			}
		});

		imretur.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
			}
		});
        // Searches on the IME send action or the Enter key.
        edsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND ||event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // A hardware Enter delivers both a down and an up event; acting only on
                    // ACTION_UP (or when no event exists) runs one search per press, while
                    // returning true consumes both.
                    if(event == null || event.getAction()==KeyEvent.ACTION_UP) {
                        if (!TextUtils.isEmpty(edsearch.getText().toString())) {
                            // A new keyword resets city, popularity and level to "0" and restarts
                            // at page 1.
                            keyword = edsearch.getText().toString();
                            page = 1;
                            city_id = "0";
                            is_hot = "0";
                            level = "0";
                            if (rbdoc.isChecked()){
                                listdoc.removeAll(listdoc);
                                getdoctor_post(page+"",size, city_id, is_hot, level, keyword);
                            }else {
                                list.removeAll(list);
                                gethospital_post(page + "", size, city_id, is_hot, level, keyword);
                            }
                            // Only the box is cleared; keyword keeps the sent text, so refresh and
                            // paging reuse it.
                            edsearch.setText("");

                        } else {
                            Toast.makeText(searchlist_main.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
		tedizhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Opens the city panel unless it is already the open one and the overlay is
                // visible. For example, with qiehuan1 = 1, the others 0 and the overlay shown, a
                // second tap closes it. The visibility test matters because the blank area and
                // filter choices hide the overlay without clearing the flags.
                if(qiehuan1 ==0||qiehuan2 ==1||qiehuan3 ==1||relist_dz.getVisibility()!=View.VISIBLE) {
                    qiehuan1 =1;
                    qiehuan2 =0;
                    qiehuan3 =0;
					relist_dz.setVisibility(View.VISIBLE);

					if (linhot.isShown()) {
						linhot.setVisibility(View.GONE);
					}
					// isShown is false while redizi is GONE, so the tab colours change only when
					// the panel actually appears.
					if (!redizi.isShown()) {
						tedizhi.setTextColor(Color.parseColor("#67dbd6"));
						teredu.setTextColor(Color.parseColor("#666666"));
						tedengji.setTextColor(Color.parseColor("#666666"));
						redizi.setVisibility(View.VISIBLE);
					}
					if (linlevel.isShown()) {
						linlevel.setVisibility(View.GONE);
					}
                }else {
                    qiehuan1 =0;
                    relist_dz.setVisibility(View.GONE);
                }
			}
		});
		teredu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Same toggle rule as the city tab, applied to the popularity panel and qiehuan2.
			if(qiehuan1 ==1||qiehuan2 ==0||qiehuan3 ==1||relist_dz.getVisibility()!=View.VISIBLE) {
                qiehuan2 =1;
                qiehuan1 =0;
                qiehuan3 =0;
                relist_dz.setVisibility(View.VISIBLE);
				if (!linhot.isShown()) {
					tedizhi.setTextColor(Color.parseColor("#666666"));
					teredu.setTextColor(Color.parseColor("#67dbd6"));
					tedengji.setTextColor(Color.parseColor("#666666"));
					linhot.setVisibility(View.VISIBLE);
				}
				if (redizi.isShown()) {
					redizi.setVisibility(View.GONE);
				}
				if (linlevel.isShown()) {
					linlevel.setVisibility(View.GONE);
				}
			}else {
                qiehuan2 =0;
                relist_dz.setVisibility(View.GONE);
            }}
		});
		// The three popularity rows send is_hot as "0", "1" or "2" and reset level to "0", so
		// popularity and level never filter together; city and keyword are kept.
		tezonhe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                is_hot="0";
                page = 1;
                level ="0";
				if(rbdoc.isChecked()){
                    listdoc.removeAll(listdoc);
                    getdoctor_post(page+"",size, city_id, is_hot, level, keyword);
                }else {
                    list.removeAll(list);
                    gethospital_post(page + "", size, city_id, is_hot, level, keyword);}
                    // Closes the overlay for either mode, although it sits after the hospital
                    // branch.
                    relist_dz.setVisibility(View.GONE);
			}
		});
		tegaohot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                is_hot="1";
                page = 1;
                level ="0";
                if(rbdoc.isChecked()){
                    listdoc.removeAll(listdoc);
                    getdoctor_post(page+"",size, city_id, is_hot, level, keyword);
                }else {
                    list.removeAll(list);
                    gethospital_post(page + "", size, city_id, is_hot, level, keyword);}
                relist_dz.setVisibility(View.GONE);
			}
		});
		tedihot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                is_hot="2";
                page = 1;
                level ="0";
                if(rbdoc.isChecked()){
                    listdoc.removeAll(listdoc);
                    getdoctor_post(page+"",size, city_id, is_hot, level, keyword);
                }else {
                    list.removeAll(list);
                    gethospital_post(page + "", size, city_id, is_hot, level, keyword);}
                relist_dz.setVisibility(View.GONE);
			}
		});
		tedengji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Same toggle rule again, for the level panel and qiehuan3.
                if(qiehuan1 ==1||qiehuan2 ==1||qiehuan3 ==0||relist_dz.getVisibility()!=View.VISIBLE) {
                    qiehuan3 = 1;
                    qiehuan1 = 0;
                    qiehuan2 = 0;
                    relist_dz.setVisibility(View.VISIBLE);
                    relist_dz.setVisibility(View.VISIBLE);
                    if (linhot.isShown()) {
                        linhot.setVisibility(View.GONE);
                    }
                    if (redizi.isShown()) {
                        redizi.setVisibility(View.GONE);
                    }
                    if (!linlevel.isShown()) {
                        tedizhi.setTextColor(Color.parseColor("#666666"));
                        teredu.setTextColor(Color.parseColor("#666666"));
                        tedengji.setTextColor(Color.parseColor("#67dbd6"));

                        linlevel.setVisibility(View.VISIBLE);
                    }
                }else {
                    qiehuan3 =0;
                    relist_dz.setVisibility(View.GONE);
                }
			}
		});
		// Level rows send level "0" to "4" and reset is_hot to "0". In doctor mode getdoctor_post
		// sends this value as book_level.
		televel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                level = "0";
                page = 1;
                is_hot="0";
				if(rbdoc.isChecked()){
                    listdoc.removeAll(listdoc);
                    getdoctor_post(page+"",size, city_id, is_hot, level, keyword);
                }else {
                    list.removeAll(list);
                    gethospital_post(page + "", size, city_id, is_hot, level, keyword);}
                relist_dz.setVisibility(View.GONE);
			}
		});
		televel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                level = "1";
                page = 1;
                is_hot="0";
				if(rbdoc.isChecked()){
                    listdoc.removeAll(listdoc);
                    getdoctor_post(page+"",size, city_id, is_hot, level, keyword);
                }else {
                    list.removeAll(list);
                    gethospital_post(page + "", size, city_id, is_hot, level, keyword);}
                relist_dz.setVisibility(View.GONE);
			}
		});
        televel3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                level = "2";
                page = 1;
                is_hot="0";
				if(rbdoc.isChecked()){
                    listdoc.removeAll(listdoc);
                    getdoctor_post(page+"",size, city_id, is_hot, level, keyword);
                }else {
                    list.removeAll(list);
                    gethospital_post(page + "", size, city_id, is_hot, level, keyword);}
                relist_dz.setVisibility(View.GONE);
			}
		});
		televel3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                level = "2";
                is_hot="0";
                page = 1;
                if(rbdoc.isChecked()){
                    listdoc.removeAll(listdoc);
                    getdoctor_post(page+"",size, city_id, is_hot, level, keyword);
                }else {
                    list.removeAll(list);
                    gethospital_post(page + "", size, city_id, is_hot, level, keyword);}
                relist_dz.setVisibility(View.GONE);
			}
		});
		// Rows 4 and 5 are visible only in hospital mode (addviewdatadoc hides them), so they post
		// the hospital query directly.
		televel4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                level = "3";
                page = 1;
                is_hot="0";
					list.removeAll(list);
                    gethospital_post(page + "", size, city_id, is_hot, level, keyword);
                relist_dz.setVisibility(View.GONE);
			}
		});
		televel5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                level = "4";
                page = 1;
                is_hot="0";
					list.removeAll(list);
                    gethospital_post(page + "", size, city_id, is_hot, level, keyword);
                relist_dz.setVisibility(View.GONE);
			}
		});
		// Tapping the blank area only hides the overlay and leaves the qiehuan flags as they were,
		// which is why the tab handlers also test visibility.
		vkbai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (relist_dz.isShown()) {
                    relist_dz.setVisibility(View.GONE);
                }
			}
		});
		// Row 0 gives a single no-limit city with id "0". Any other row reads the province at
		// position - 1; for example, tapping row 3 copies listall.get(2) and listallId.get(2), the
		// third province in the file.
		listv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adacity.setSelectID(position);
				adacity.notifyDataSetChanged();
				listcitytwo.removeAll(listcitytwo);
				if (position ==0){
					listcitytwo.add(new hospitallistac_city_twolist.addviewdata("不限", "0"));
				}else {
					for (int i = 0; i < listall.get(position-1).size(); i++) {
						String city = listall.get(position -1).get(i);
						String idx  = listallId.get(position-1).get(i);
						listcitytwo.add(new hospitallistac_city_twolist.addviewdata(city, idx));
						System.out.println(city);
					}
				}
				// A new province always starts with its first city highlighted and the city column
				// scrolled to the top.
				adacitytwo.setSelectID(0);
				adacitytwo.notifyDataSetChanged();

				listv1.setSelection(position);

				adacity.setSelectID(position);
				listv2.smoothScrollToPosition(0);

			}
		});

		// The adapters report a checked row through this callback, and the activity moves the
		// highlight and redraws to match.
		adacity.setOncheckChanged(new hospitallistac_citylist.OnMyCheckChangedListener() {
					
					@Override
					public void setSelectID(int pos) {	
						adacity.setSelectID(pos);
						adacity.notifyDataSetChanged();

					}
				});
		adacitytwo.setOncheckChanged(new hospitallistac_city_twolist.OnMyCheckChangedListener() {
					@Override
					public void setSelectID(int pos) {
						adacitytwo.setSelectID(pos);
						adacitytwo.notifyDataSetChanged();

					}
				});
		// Choosing a city sets the tab label to its name and city_id to its region id, then
		// reloads from page 1 with the current popularity, level and keyword.
		listv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adacitytwo.setSelectID(position);
				adacitytwo.notifyDataSetChanged();
				listv2.setSelection(position);

				adacitytwo.setSelectID(position);
                tedizhi.setText(listcitytwo.get(position).getCity());
                relist_dz.setVisibility(View.GONE);
                city_id = listcitytwo.get(position).getId();
                page =1;
                if(rbdoc.isChecked()){
                    listdoc.removeAll(listdoc);
                    getdoctor_post(page+"",size, city_id, is_hot, level, keyword);
                }else {
                    list.removeAll(list);
                    gethospital_post(page + "", size, city_id, is_hot, level, keyword);}

			}
		});
		// The tapped position indexes whichever list the current mode fills. A hospital opens its
		// detail with the id and two counts, and a doctor opens with the id only.
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                if(rbhos.isChecked()) {
                    Intent i = new Intent();
                    i.setClass(searchlist_main.this, hospitallistac_particulars.class);
                    i.putExtra("id", list.get(position).getId());
                    i.putExtra("numberhbao", list.get(position).getNumberhbao());
                    i.putExtra("numberyuyue", list.get(position).getNumberyuyue());
                    startActivity(i);
                }else {
                    Intent i = new Intent();
                    i.putExtra("id",listdoc.get(position).getId());
                    i.setClass(searchlist_main.this,doctorlistac_particulars.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

	}

    /**
     * Sets hospital mode: shows all five level rows with their hospital labels, installs a fresh
     * list and adapter on listv, and fetches the first page with the current filters.
     */
    private void addviewdata() {
		televel4.setVisibility(View.VISIBLE);
		televel5.setVisibility(View.VISIBLE);
		teredu.setText("热度");
		tedengji.setText("等级");
        televel1.setText("不限等级");
        televel2.setText("医疗美容医院");
        televel3.setText("医疗美容门诊部");
        televel4.setText("医疗美容诊所");
        televel5.setText("综合医院");
		// A fully transparent selector removes the pressed highlight from the three lists.
		listv1.setSelector(new ColorDrawable(0));
		listv.setSelector(new ColorDrawable(0));
		listv2.setSelector(new ColorDrawable(0));
		list = new ArrayList<ada_hospitallistac_data>();
		ada = new ada_hospitallistac(searchlist_main.this, list);
		listv.setAdapter(ada);
		listv.setSelector(new ColorDrawable(0));
		list.removeAll(list);
		listv2.setAdapter(adacitytwo);
		gethospital_post(page+"",size, city_id, is_hot, level, keyword);


    }

	/**
	 * Sets doctor mode. It hides level rows 4 and 5, relabels the popularity and level tabs and
	 * the first three rows as ordering choices, then fetches with the current filters.
	 */
	private void addviewdatadoc(){
		televel4.setVisibility(View.GONE);
		televel5.setVisibility(View.GONE);
        televel1.setText("不限");
        televel2.setText("由多到少");
        televel3.setText("由少到多");
		teredu.setText("咨询量");
		tedengji.setText("预约量");
		listv1.setSelector(new ColorDrawable(0));
		listv.setSelector(new ColorDrawable(0));
		listv2.setSelector(new ColorDrawable(0));
		listdoc = new ArrayList<ada_doctorlistac_data>();
		adadoc = new ada_doctorlistac(searchlist_main.this, listdoc);
		listv.setAdapter(adadoc);
		listv.setSelector(new ColorDrawable(0));
		// list exists here because addviewdata always runs first in onCreate.
		list.removeAll(list);
		listdoc.removeAll(listdoc);
		getdoctor_post(page+"",size, city_id, is_hot, level, keyword);
	}
	/**
	 * Expects a top-level array of provinces, each with region_name and a children array of cities
	 * carrying region_name and region_id. A parse or read error stops the loop, but provinces
	 * already added stay in the lists.
	 */
	private void read_ProvinceAndCity() {
		try {
			// The asset is decoded as GB2312; lines are joined without separators, which leaves
			// the JSON meaning unchanged.
			InputStreamReader isr = new InputStreamReader(getAssets().open(
					"city.json"), "GB2312");
			BufferedReader br = new BufferedReader(isr);
			StringBuilder builder = new StringBuilder();
			String line =null;
			while ((line = br.readLine()) != null) {
				builder.append(line);
			}
			br.close();
			isr.close();
			JSONArray result1 = new JSONArray(builder.toString());
			// The leading no-limit entries make listcity one longer than listall, and the
			// row-click handler relies on that offset.
			listcity.add(new hospitallistac_citylist.addviewdata("不限"));
			listcitytwo.add(new hospitallistac_city_twolist.addviewdata("不限", "0"));
			for (int i = 0; i < result1.length(); i++) {
				JSONObject data = result1.getJSONObject(i);
				String shen = data.getString("region_name");
				listcity.add(new hospitallistac_citylist.addviewdata(shen));
				List<String> listshi = new ArrayList<String>();
				List<String> listshiId = new ArrayList<String>();
				JSONArray data1 = data.getJSONArray("children");
				for (int j = 0; j < data1.length(); j++) {
					JSONObject data11 = data1.getJSONObject(j);
					String shi = data11.getString("region_name");
					String shiId = data11.getString("region_id");
					listshi.add(shi);
					listshiId.add(shiId);
				}
				listall.add(listshi);
				listallId.add(listshiId);
                // Sends two messages per province. They are handled on the main looper after this
                // method returns and refresh the province and city adapters.
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the hospital query with the current filters. Every request carries the header "head:
	 * android". Callers that start over have emptied list, so the adapter is told first.
	 */
	private void gethospital_post(String page,String size,String city_id,String is_hot,String level,String keyword) {
		ada.notifyDataSetChanged();

		// Each filter is posted as a string form parameter.
		RequestParams params = new RequestParams("http://api.clinic-search.example/tools/getHosList");
		params.addParameter("page", page);
		params.addParameter("size", size);
		params.addParameter("city_id", city_id);
		params.addParameter("is_hot", is_hot);
		params.addParameter("level", level);
		params.addParameter("keyword", keyword);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					System.out.println("okregister   " + result);
					JSONObject jsob = null;
					try {
						jsob = new JSONObject(result);
						String msg = jsob.getString("msg");
						// The result array is read before msg is checked, so a response without it
						// raises JSONException and adds no rows.
						JSONArray data = jsob.getJSONArray("result");
						// Only msg equal to "200" adds rows; any other code leaves the list as it
						// was, without a toast.
						if (msg.equals("200")) {
							if(data.length()>=1) {
								for (int i = 0; i < data.length(); i++) {
									JSONObject data1 = data.getJSONObject(i);
									String id = data1.getString("id");
									// The icon address is a fixed image path followed by the
									// hos_icon value.
									String url = "http://api.clinic-search.example/public/image/hos/" + data1.getString("hos_icon");
									String name = data1.getString("hos_name");
									String dizi = data1.getString("hos_address");
									String level = data1.getString("zz");
									// zz codes 1 to 4 become the same texts as level rows 2 to 5;
									// any other code is shown as it came.
									if (level.equals("1")) {
										level = "医疗美容医院";
									} else if (level.equals("2")) {
										level = "医疗美容门诊部";
									} else if (level.equals("3")) {
										level = "医疗美容诊所";
									} else if (level.equals("4")) {
										level = "综合医院";
									}
									JSONArray data2 = data1.getJSONArray("goodnames");
									String item = "";
									// Joins the names with a trailing comma; for example, ["a",
									// "b"] gives "a,b,".
									for (int j = 0; j < data2.length(); j++) {
										String goodname = data2.getString(j);
										item = item + goodname + ",";
									}
									String numberhbao = data1.getString("hb_hos");
									String numberyuyue = data1.getString("book_fee");

									// Rows are appended, so each footer page lands after the rows
									// already shown.
									list.add(new ada_hospitallistac_data(id, url, name, level, item, dizi, "yes", numberhbao, numberyuyue));
								}
							}else {
                                // An empty page shows the toast, including when paging runs past
                                // the last page.
                                Toast.makeText(searchlist_main.this,"暂无数据",Toast.LENGTH_SHORT).show();
                            }
							ada.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					String s = ex.getMessage();
					System.out.println("error  " + s);
					Toast.makeText(searchlist_main.this, "无网络连接", Toast.LENGTH_SHORT).show();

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
	 * The hospital filter slots are reused here: callers pass is_hot as ask_level and level as
	 * book_level. So the popularity buttons set the consultation order and the level rows set the
	 * booking order. Callers that start over have emptied listdoc, so the adapter is told first.
	 */
	private void getdoctor_post(String page,String size,String city_id,String ask_level,String book_level,String keyword) {
		// Doctor rows parse the same way as hospitals, but take fewer fields and do no level
		// mapping.
		adadoc.notifyDataSetChanged();

		RequestParams params = new RequestParams("http://api.clinic-search.example/tools/getDocList");
		params.addParameter("page", page);
		params.addParameter("size", size);
		params.addParameter("city_id", city_id);
		params.addParameter("ask_level", ask_level);
		params.addParameter("book_level", book_level);
		params.addParameter("keyword", keyword);
		params.addHeader("head", "android");
		x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					System.out.println("okregister   " + result);
					JSONObject jsob = null;
					try {
						jsob = new JSONObject(result);
						String msg = jsob.getString("msg");
						JSONArray data = jsob.getJSONArray("result");
						if (msg.equals("200")) {
							if(data.length()>=1) {
								for (int i = 0; i < data.length(); i++) {
									JSONObject data1 = data.getJSONObject(i);
									String id = data1.getString("id");
									// The doctor icon uses the same image path prefix as
									// hospitals, followed by the icon value.
									String url = "http://api.clinic-search.example/public/image/hos/" + data1.getString("icon");
									String name = data1.getString("doc_name");
									String namehos = data1.getString("occupy_hos");
									String ziye = data1.getString("yszc_name");
									JSONArray data2 = data1.getJSONArray("goodnames");
									String item = "";
									for (int j = 0; j < data2.length(); j++) {
										String goodname = data2.getString(j);
										item = item + goodname + ",";
									}

									// Constructor order: id, icon address, name, title, joined
									// names, hospital.
									listdoc.add(new ada_doctorlistac_data(id, url, name,ziye, item,namehos));
								}
							}else {
                                Toast.makeText(searchlist_main.this,"暂无数据",Toast.LENGTH_SHORT).show();
                            }
							adadoc.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Refreshes the adapter on a parse failure as well, so rows added before
						// the failing entry still appear.
						adadoc.notifyDataSetChanged();
					}
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					String s = ex.getMessage();
					System.out.println("error  " + s);
					Toast.makeText(searchlist_main.this, "无网络连接", Toast.LENGTH_SHORT).show();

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
	 * Sizes views from frist_main.Width against a 750-unit design width, multiplying before
	 * dividing to keep integer precision. For example, with width 1080 the top bar is 1080*92/750
	 * = 132 px high, the province column is 360 px wide and 864 px tall, and the city column
	 * starts 380 px from the left.
	 */
	private void setviewhw() {
		// setTextSize(float) takes scaled pixels, so 16 follows the user's font scale.
		televel1.setTextSize(16);
		televel2.setTextSize(16);
		televel3.setTextSize(16);
		televel4.setTextSize(16);
		televel5.setTextSize(16);
		tezonhe.setTextSize(16);
		tegaohot.setTextSize(16);
		tedihot.setTextSize(16);
		int width = frist_main.Width;
		setviewhw_lin(retop, width, width * 92 / 750, 0, 0, 0, 0);

		setviewhw_re(imretur, width * 50 / 750, width * 50 / 750, width * 24 / 750,
				width * 21 / 750, 0, 0);
		setviewhw_re(imsearch, width * 34 / 750, width * 34 / 750, width * 120 / 750,
                width * 28 / 750, 0, 0);
		setviewhw_re(edsearch, width * 562 / 750, width * 54 / 750, width * 90 / 750,
				width * 18 / 750, 0, 0);
		setviewhw_lin(rg, width, width * 68 / 750, 0, 0, 0, 0);

		edsearch.setPadding(width * 65 / 750, 0, 0, 0);
		setviewhw_re(tedizhi, RelativeLayout.LayoutParams.WRAP_CONTENT, width * 64 / 750, 0, 0,
				0, 0);
		tedizhi.setPadding(width * 31 / 750, 0, 0, 0);
		tedengji.setPadding(0, 0,width * 31 / 750, 0);
		setviewhw_re(listv1, width / 3, (int) (width * 0.8), 0, 0, 0, 0);
		setviewhw_re(listv2, width * 2 / 3, (int) (width * 0.8), width / 3 + 20,
                0, 0, 0);
	}

	/**
	 * Replaces the view's layout params with LinearLayout params, so the view's parent must be a
	 * LinearLayout for the size and margins to apply.
	 */
	private void setviewhw_lin(View v, int width, int height, int left, int top,
			int right, int bottom) {
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width,
				height);
		linp.setMargins(left, top, right, bottom);
		v.setLayoutParams(linp);
	}

	/**
	 * Same as setviewhw_lin, but builds RelativeLayout params, for views whose parent is a
	 * RelativeLayout.
	 */
	private void setviewhw_re(View v, int wide, int heingt, int left, int top,
			int right, int bottom) {
		RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide,
				heingt);
		rep.setMargins(left, top, right, bottom);
		v.setLayoutParams(rep);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) finishes with the slide-out animation;
		// held-key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);

		}
		// Returns false for every key, so no key is reported as consumed here.
		return false;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits one second on pul's handler, then restarts from page 1. The header is marked
		// complete as soon as the request is sent, not when its response arrives.
		pul.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
                // Empties the hospital list in both modes; in doctor mode listdoc is emptied too
                // before the doctor request.
                list.removeAll(list);
                ada.notifyDataSetChanged();
                if(rbhos.isChecked()) {
                    gethospital_post(page + "", size, city_id, is_hot, level, keyword);
                }else {
                    listdoc.removeAll(listdoc);
                    getdoctor_post(page + "", size, city_id, is_hot, level, keyword);
                }
                pul.onHeaderRefreshComplete();
            }
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Fetches the next page after a one-second delay and appends it; for example, after page 1
		// a pull asks for page 2 with the same filters.
		pul.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = page + 1;
                if(rbhos.isChecked()) {
                    gethospital_post(page + "", size, city_id, is_hot, level, keyword);
                }else {
                    getdoctor_post(page + "", size, city_id, is_hot, level, keyword);
                }

                pul.onFooterRefreshComplete();
                }
		}, 1000);
	}

	/**
	 * Static, holding the activity only through a weak reference, so queued messages do not keep a
	 * finished activity alive.
	 */
	public static class MyHandler extends Handler {
        WeakReference<searchlist_main> referenceObj;

        public MyHandler(searchlist_main activity) {
            referenceObj = new WeakReference<searchlist_main>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            searchlist_main activity = referenceObj.get();
            switch (msg.what) {
                // Message 161 opens the hospital detail screen with no extras.
                case 161:
                    Intent i = new Intent();
                    i.setClass(activity, hospitallistac_particulars.class);
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                    break;

                // Messages 1 and 2 come from read_ProvinceAndCity and redraw the province and city
                // columns.
                case 1:
                    activity.adacity.notifyDataSetChanged();
                    break;
				case 2:
					activity.adacitytwo.notifyDataSetChanged();
					break;
				default:
                    break;
            }
        }
    }
	/**
	 * Reports screen resume and pause to the analytics agent; the two calls are meant to be
	 * paired.
	 */
	@Override
	 public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	 }
	 @Override
	 public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	 }
}
