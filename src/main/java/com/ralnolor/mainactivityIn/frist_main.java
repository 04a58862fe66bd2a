/*
 * Builds the app's home tab as a support Fragment. It inflates one root view and keeps it, scales
 * the widgets to the screen width, and fills several parts from POST requests: a banner carousel,
 * a countdown sale block, three promo images, and short hospital, doctor and article lists. It
 * also shows the current city from a location service. onCreateView runs the setup only right
 * after the first inflation, and always in this order: size the views, create the lists and
 * adapters, attach listeners, start location updates, then send the requests. Each request
 * callback appends to those lists and resizes its ListView. The countdown is a Runnable on the
 * main Handler that counts down the shared time field, which the banner response overwrites.
 * Pull-down refresh clears and reloads the three lists, and pull-up asks for the next page of
 * articles.
 */
package com.ralnolor.mainactivityIn;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.androiddevelop.cycleviewpager.lib.ADInfo;
import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;
import cn.androiddevelop.cycleviewpager.lib.ViewFactory;

import com.britevik.adapter_community;
import com.britevik.adapter_community_data;
import com.ralnolor.mainactivityIn.community.community_details;
import com.ralnolor.mainactivityIn.doctorandhospital.PullToRefreshView;
import com.ralnolor.mainactivityIn.doctorandhospital.ada_doctorlistac;
import com.ralnolor.mainactivityIn.doctorandhospital.ada_doctorlistac_data;
import com.ralnolor.mainactivityIn.doctorandhospital.ada_hospitallistac;
import com.ralnolor.mainactivityIn.doctorandhospital.ada_hospitallistac_data;
import com.ralnolor.mainactivityIn.doctorandhospital.doctorlistac_particulars;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac_particulars;
import com.ralnolor.mainactivityIn.hbaoandyuyue.red_packet;
import com.ralnolor.mainactivityIn.search.search_mainact;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ai_popularize_meiluo.R;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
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
 * Serves as the location listener, as the click listener of a dialog that picks the location
 * callback thread, and as both header and footer listener of the PullToRefreshView. Apart from the
 * dialog, which is not built here, all of these are registered from this class.
 */
public class frist_main extends Fragment implements TencentLocationListener, DialogInterface.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    @ViewInject(R.id.frist_refrag)
    /**
     * 顶部
     */
    RelativeLayout refragment;
    @ViewInject(R.id.frist_retop)
    /**
     *
     * 创建顶部布局
     */
    RelativeLayout retop;
    @ViewInject(R.id.frist_imtopdz)
    /**
     *  地址图片
     */
    ImageView imdwei;
    @ViewInject(R.id.frist_tedz)
    /**
     * 定位位置
     */
    TextView tedz;
    @ViewInject(R.id.frist_edsearch)
    /**
     * 搜索框
     */

    EditText edsearch;
    /**
     * Overlay with the same size and margins as edsearch (see setviewhw); tapping it opens the
     * search screen, while edsearch itself gets InputType.TYPE_NULL in addviewdata so no keyboard
     * appears.
     */
    @ViewInject((R.id.frist_edsearch1))
    View edsearch1;
    @ViewInject(R.id.frist_imsearch)
    /**
     * 搜索图片
     */
    ImageView imsearch;

    @ViewInject(R.id.frist_information)
    /**
     * 信息按钮
     */
    ImageView imxxi;
    /**
     * Row of four entry icons; setviewhw makes it the screen width minus 30/750 of it, with 15/750
     * margins on each side, and pads its top by 25/750.
     */
    @ViewInject(R.id.frist_linfour)
    LinearLayout linfour;
    @ViewInject(R.id.frist_imzi1)
    ImageView imzi1;
    @ViewInject(R.id.frist_imzi2)
    ImageView imzi2;
    @ViewInject(R.id.frist_imzi3)
    ImageView imzi3;
    @ViewInject(R.id.frist_imzi4)
    ImageView imzi4;

    /**
     * The kbai spacer views are all given a height of 14/750 of the screen width in setviewhw,
     * about 20 px on a 1080 px wide screen.
     */
    @ViewInject(R.id.frist_kb00)
    /**
     * 空白
     */
    View kbai;
    @ViewInject(R.id.frist_kb1)
    /**
     * 空白
     */
    View kbai1;
    @ViewInject(R.id.frist_kb2)
    /**
     * 空白
     */
    View kbai2;
    @ViewInject(R.id.frist_kb3)
    /**
     * 空白
     */
    View kbai3;
    @ViewInject(R.id.frist_kb4)
    /**
     * 空白
     */
    View kbai4;
    @ViewInject(R.id.frist_kb5)
    /**
     * 空白
     */
    View kbai5;
    /**
     * Its header and footer listeners are set once, right after injection, and lead to
     * onHeaderRefresh and onFooterRefresh.
     */
    @ViewInject(R.id.frist_pulmain)
    PullToRefreshView pul;

    @ViewInject(R.id.frist_scro)
    ScrollView scro;

    @ViewInject(R.id.frist_flash_sale)
    /**
     *限时抢购布局
     */
    RelativeLayout resale;
    /**
     * The countdown Runnable writes the day part here with a fixed prefix and suffix, padding
     * single digits, so 3 days shows as "距结束03天".
     */
    @ViewInject(R.id.frist_tesale1)
    /**
     * 距离结束天数
     */
    TextView tesal1;
    @ViewInject(R.id.tvtime1)
    /**
     * 小时
     */
    TextView tetim1;
    @ViewInject(R.id.tvtime2)
    /**
     * 分钟
     */
    TextView tetim2;

    /**
     * Receives the seconds part of the countdown, index 3 of the split string, zero-padded to two
     * digits.
     */
    @ViewInject((R.id.tvtime3))
    TextView tetim3;
    @ViewInject(R.id.frist_linsale1)
    LinearLayout linsale;
    @ViewInject(R.id.frist_tesale)
    /**
     * 限时抢购
     */
    TextView tesal;
    @ViewInject(R.id.frist_imsale)
    /**
     * 限时抢购图片
     */
    ImageView imsal;

    /**
     * The three ListViews get their height from setListViewHeightBasedOnChildren after each
     * response, so they show every row at full size instead of scrolling on their own.
     */
    @ViewInject(R.id.frist_hospitallistv1)
    /**
     * 医院列表
     */

    ListView listhospital1;
    @ViewInject(R.id.frist_doctor1)
    /**
     * 医生列表
     */
    ListView listdoctor1;
    @ViewInject(R.id.frist_community1)
    /**
     * 社区列表
     */
    ListView liscommunity1;

    @ViewInject(R.id.frist_tehospital)
    /**
     * 医院
     */

    TextView tehospital;
    @ViewInject(R.id.frist_tehospital1)
    /**
     * 查看全部医院
     */
    TextView tehospital1;
    @ViewInject(R.id.frist_tedoctor)
    /**
     * 医生
     */
    TextView tedoctor;
    @ViewInject(R.id.frist_tedoctor1)
    /**
     * 更多名医
     */
    TextView tedoctor1;
    @ViewInject(R.id.frist_tecommunity)
    /**
     * 社区
     */
    TextView tecommunity;

    @ViewInject(R.id.frist_tecommunity1)
    TextView tecommunity1;
    /**
     * setviewhw makes this row exactly half the screen width tall (375/750); getthree_post fills
     * its three images.
     */
    @ViewInject(R.id.frist_thirdpic)
    LinearLayout linthirdpic;
    @ViewInject(R.id.frist_thirdpic2)
    ImageView impic2;
    @ViewInject(R.id.frist_thirdpic3)
    ImageView impic3;
    @ViewInject(R.id.frist_thirdpic1)
    ImageView impic1;
    @ViewInject(R.id.frist_tezi1)
    TextView tezi1;
    @ViewInject(R.id.frist_tezi2)
    TextView tezi2;
    @ViewInject(R.id.frist_tezi3)
    TextView tezi3;
    @ViewInject(R.id.frist_tezi4)
    TextView tezi4;

    /**
     * Root view inflated once and kept for the fragment's life; later onCreateView calls return it
     * again, and onDestroyView detaches it from its parent so it can be attached again.
     */
    View v;
    private TencentLocationManager mLocationManager;
    /**
     * initialize appends the carousel image views here without clearing, adding one extra copy of
     * the last and of the first banner.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * One ADInfo per banner URL, appended in initialize; passed with views to the carousel.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    /**
     * Parallel arrays with the same index: banner image URL, item id and red-packet count. They
     * are empty until getlunbo_post replaces all three with arrays sized to the response.
     */
    private String[] imageUrls = {};
    private String[] imageid = {};
    private String[] imagehonbao = {};

    /**
     * Looked up, not created, in initialize through getActivity().getFragmentManager(); null until
     * the banner response has arrived.
     */
    private CycleViewPager cycleViewPager;//轮播图

    /**
     * Values match the which index handed to onClick(DialogInterface, int): 0 delivers location
     * callbacks on mThread's looper and 1 on the calling thread.
     */
    private static final int BG_THREAD = 0;//后台线程
    private static final int MAIN_THREAD = 1;//主线程

      /**
       * Screen size in pixels, written in setviewhw on each setup and kept static so other classes
       * can read it.
       */
      public static int Width;
    public static int Heigt;
    /**
     * Read only in startgetlocation, which runs once during setup, so a later change through the
     * dialog has no effect on updates that are already requested.
     */
    private int mIndex = BG_THREAD;
    private HandlerThread mThread; // 后台定位线程
    /**
     * Static counter shared by every instance. onCreateView sets it to 1 only when it inflates the
     * view, and runs setup only while it equals 1; each onCreateView and each city match in
     * onLocationChanged raise it further.
     */
    public static int frist = 0;
    /**
     * Sent as city_id with both the hospital and the doctor request; nothing in this class assigns
     * it again, so it stays "0".
     */
    String city_id = "0";
    /**
     * Each list is created once in addviewdata and handed to its adapter. Request callbacks append
     * to it, and header refresh empties it, so the adapter always sees the same list object.
     */
    List<adapter_community_data> listCommunity;
    adapter_community adacCommunity;
    List<ada_hospitallistac_data> listhos;
    ada_hospitallistac adaHosptal;
    List<ada_doctorlistac_data> listDoctor;
    ada_doctorlistac adaDoctor;
    /**
     * Article page number: footer refresh raises it before each request and header refresh resets
     * it to 1.
     */
    int page = 1;
    /**
     * Static and replaced on every onCreateView. Other code can post a message with what == 1 and
     * a Bundle holding "id" and "numberhbao" to open the red-packet screen; other what values are
     * ignored.
     */
    public static Handler myhaHandler;
    /**
     * Ids of the three promo images, a single space until getthree_post has three entries; a tap
     * before then sends that space as the id.
     */
    String threeid1 = " ";
    String threeid2 = " ";
    String threeid3 = " ";
    /**
     * 处理轮播图点击事件
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Taps are ignored unless the pager is in cycle mode, which initialize always turns on
            // before setData.
            if (cycleViewPager.isCycle()) {
                // initialize puts a copy of the last image before the real ones, so one is taken
                // off the position before indexing. Example with banners A, B and C: views holds
                // [C, A, B, C, A], and a reported position of 1 reads index 0, which is A.
                position = position - 1;
                Intent i = new Intent();
                i.setClass(getActivity(), fourthlyxiangqin_main.class);
                i.putExtra("id", imageid[position]);
                i.putExtra("number", imagehonbao[position]);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }

    };

    /**
     * 为View设置宽高变量大小
     *
     * @param heingt 高
     */
    private void setviewhw_re(View v, int wide, int heingt, int left, int top, int right, int bottom) {
        // Replaces the view's layout params with new RelativeLayout params of the given size and
        // margins. Any rules from the XML are dropped, and the view's parent must be a
        // RelativeLayout.
        RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
        rep.setMargins(left, top, right, bottom);
        v.setLayoutParams(rep);
    }

    /**
     * 为线性布局设置高度
     */
    private void setviewhw_lin(View v, int width, int height, int left, int top, int right, int bottom) {
        // Same as setviewhw_re but builds LinearLayout params, so it is used for views whose
        // parent is a LinearLayout.
        LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width, height);
        linp.setMargins(left, top, right, bottom);
        v.setLayoutParams(linp);

    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Raised on every call; if the cached view already exists, this leaves frist above 1, and
        // the setup block below is skipped.
        frist++;
        // Moves the shared Glide instance to its high memory category, which applies to the whole
        // app and not only this fragment.
        Glide.get(getActivity()).setMemoryCategory(MemoryCategory.HIGH);
        // Inflates only once; on later calls the cached v is reused, and its injected fields and
        // listeners are still in place.
        if (v == null) {
            v = inflater.inflate(R.layout.frist_main, container, false);
            frist = 1;
            // Binds all @ViewInject fields to children of v; this has to happen before pul and any
            // other injected field is used.
            x.view().inject(frist_main.this, v);
            pul.setOnHeaderRefreshListener(this);
            pul.setOnFooterRefreshListener(this);
        }

        // Rebuilt on each onCreateView, so the static field always points at a handler whose
        // getActivity() belongs to the current attachment.
        myhaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Bundle bun = msg.getData();
                    Intent i = new Intent();
                    i.setClass(getActivity(), red_packet.class);
                    i.putExtra("id", bun.getString("id"));
                    i.putExtra("numberhbao", bun.getString("numberhbao"));
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        };
        // True only right after inflation. Example: on the first call frist goes from 0 to 1, v is
        // inflated, frist is set to 1 again, and setup runs. On a later call with v cached, frist
        // becomes 2 or more and setup is skipped.
        if (frist == 1) {
            // The order matters: views are sized first, addviewdata creates the lists and adapters
            // that the listeners and the request callbacks below append to, and only then are the
            // requests sent.
            setviewhw();
            addviewdata();
            addviewListen();
            startgetlocation();
            setviewlisten();
            // First page of three hot hospitals (is_hot "1", level "0", empty keyword).
            gethospital_post("1", "3", city_id, "1", "0", "");
            // First page of three doctors, with both level filters set to "0".
            getdoctor_post("1", "3", city_id, "0", "0", "");

            // Banner response also sets the countdown time and the sale image, so the sale block
            // stays on its defaults until it arrives.
            getlunbo_post();
            // First page of five articles; onFooterRefresh asks for later pages through the same
            // method.
            gettiezi_post("1", "5");
            getthree_post();
        }
        return v;
    }

    private void setviewlisten() {
        // Taps go to the overlay edsearch1 instead of the input field, which opens the separate
        // search screen.
        edsearch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getActivity(), search_mainact.class));
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        imxxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the chat screen intent with the imported builder, attaching a pre-send
                // image File, and starts it from the host activity.
                Intent intent = new MQIntentBuilder(getActivity())
                        .setPreSendImageMessage(new File("预发送图片的路径"))
                        .build();
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // The hospital header opens the full hospital list, the same target as the first entry
        // icon below.
        v.findViewById(R.id.frist_rehospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), hospitallistac.class));
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        v.findViewById(R.id.frist_linzi1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), hospitallistac.class));
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // The second, third and fourth entry icons switch mainactivity.pager to a tab without a
        // scroll animation and send the same index as an empty message to mainactivity.handler.
        v.findViewById(R.id.frist_linzi2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainactivity.pager.setCurrentItem(2, false);
                mainactivity.handler.sendEmptyMessage(2);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        v.findViewById(R.id.frist_linzi3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainactivity.pager.setCurrentItem(3, false);
                mainactivity.handler.sendEmptyMessage(3);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        v.findViewById(R.id.frist_linzi4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mainactivity.pager.setCurrentItem(1, false);
                mainactivity.handler.sendEmptyMessage(1);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // The doctor header does the same as the second entry icon (tab 2), and the community
        // header below does the same as the fourth (tab 1).
        v.findViewById(R.id.frist_redoctor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainactivity.pager.setCurrentItem(2, false);
                mainactivity.handler.sendEmptyMessage(2);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        v.findViewById(R.id.frist_recommunity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mainactivity.pager.setCurrentItem(1, false);
                mainactivity.handler.sendEmptyMessage(1);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
        // The clicked position is used directly as the index into listCommunity, because the
        // adapter is built on that same list.
        liscommunity1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                i.setClass(getActivity(), community_details.class);
                i.putExtra("id", listCommunity.get(position).getId());
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
        // The sale block opens the last banner entry. That entry's endtime drives the countdown
        // and its image is loaded into imsal; until banners arrive, imageid is empty and the tap
        // is ignored.
        resale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageid.length == 0) return;
                Intent i = new Intent();
                i.setClass(getActivity(), fourthlyxiangqin_main.class);
                i.putExtra("id", imageid[imageid.length - 1]);
                i.putExtra("number", imagehonbao[imageid.length - 1]);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Each promo image opens the detail screen with only an id; unlike the banner, no
        // red-packet number is passed.
        impic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), fourthlyxiangqin_main.class);
                i.putExtra("id", threeid1);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        impic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), fourthlyxiangqin_main.class);
                i.putExtra("id", threeid2);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        impic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), fourthlyxiangqin_main.class);
                i.putExtra("id", threeid3);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    //开启定位
    private void startgetlocation() {
        // Starts a fresh HandlerThread named with a random digit 0 to 9; it must be started before
        // getLooper, which waits until the thread's looper is ready.
        mThread = new HandlerThread("Thread_demo_" + (int) (Math.random() * 10));
        mThread.start();
        mLocationManager = TencentLocationManager.getInstance(getActivity());
        mLocationManager.setCoordinateType(1);
        TencentLocationRequest request = TencentLocationRequest.create();
        // Asks for an update every 3000 ms; onLocationChanged keeps receiving them until a city
        // name is shown.
        request.setInterval(3000);
        Looper otherLooper = mThread.getLooper();
        // With the default mIndex of BG_THREAD, callbacks arrive on mThread's looper, not the main
        // thread. That is why onLocationChanged posts its text change to tedz.
        if (mIndex == MAIN_THREAD) {
            mLocationManager.requestLocationUpdates(request, this);
        } else if (mIndex == BG_THREAD) {
            mLocationManager.requestLocationUpdates(request, this, otherLooper);
        }
    }

    /**
     * Item clicks read the list backing each adapter by position. A hospital row passes id,
     * red-packet count and booking fee; a doctor row passes only its id.
     */
    private void addviewListen() {
        listhospital1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                i.setClass(getActivity(), hospitallistac_particulars.class);
                i.putExtra("id", listhos.get(position).getId());
                i.putExtra("numberhbao", listhos.get(position).getNumberhbao());
                i.putExtra("numberyuyue", listhos.get(position).getNumberyuyue());
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        listdoctor1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                i.setClass(getActivity(), doctorlistac_particulars.class);
                i.putExtra("id", listDoctor.get(position).getId());
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


    }

    /**
     * Creates the list objects the adapters and request callbacks share, so it must run before any
     * request is sent.
     */
    private void addviewdata() {

        // TYPE_NULL keeps the soft keyboard from opening on the search field; typing happens on
        // the screen opened from edsearch1.
        edsearch.setInputType(InputType.TYPE_NULL);

        tezi1.setFocusable(true);
        tezi1.setFocusableInTouchMode(true);

        listhos = new ArrayList<ada_hospitallistac_data>();
        adaHosptal = new ada_hospitallistac(getActivity(), listhos);
        listhospital1.setAdapter(adaHosptal);
        listDoctor = new ArrayList<ada_doctorlistac_data>();
        adaDoctor = new ada_doctorlistac(getActivity(), listDoctor);
        listdoctor1.setAdapter(adaDoctor);
        listCommunity = new ArrayList<adapter_community_data>();
        adacCommunity = new adapter_community(getActivity(), listCommunity);
        liscommunity1.setAdapter(adacCommunity);
    }

    @SuppressWarnings("deprecation")
    private void setviewhw() {
        // Scales everything from a 750-unit design width: each size is width * units / 750, cast
        // to int. Example on a 1080 px screen: refragment is 1080 * 450 / 750 = 648 px tall, and
        // retop is 132 px (from 132.48).
        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int heigt = outMetrics.heightPixels;
        Width = width;
        Heigt = heigt;
        setviewhw_lin(refragment, width, (int) (width * 450 / 750.0), 0, 0, 0, 0);
        setviewhw_re(retop, width, (int) (width * 92 / 750.0), 0, (int) (width * 0 / 750.0), 0, 0);
        setviewhw_re(imdwei, (int) (width * 33 / 750.0), (int) (width * 60 / 750.0),
                (int) (width * 24 / 750.0), (int) (width * 16 / 750.0), (int) (width * 5 / 750.0), 0);
        setviewhw_re(edsearch, (int) (width * 490 / 750.0), (int) (width * 50 / 750.0),
                (int) (width * 156 / 750.0), (int) (width * 21 / 750.0), 0, 0);
        setviewhw_re(edsearch1, (int) (width * 490 / 750.0), (int) (width * 50 / 750.0),
                (int) (width * 156 / 750.0), (int) (width * 21 / 750.0), 0, 0);
        // The search icon sits at 181 units from the left, while the field starts at 156, so the
        // icon covers units 25 to 55 inside the field. A left padding of 70 starts the text clear
        // of it.
        edsearch.setPadding((int) (width * 70 / 750.0), 0, 0, 0);
        setviewhw_re(imsearch, (int) (width * 30 / 750.0), (int) (width * 30 / 750.0),
                (int) (width * 181 / 750.0), (int) (width * 31 / 750.0), 0, 0);
        setviewhw_re(imxxi, (int) (width * 40 / 750.0), (int) (width * 30 / 750.0),
                (int) (width * 690 / 750.0), (int) (width * 31 / 750.0), 0, 0);
        // Subtracting 30 units from the width and adding 15-unit margins on both sides centres the
        // icon row.
        setviewhw_lin(linfour, width - (int) (width * 30 / 750.0), (int) (width * 180 / 750.0),
                (int) (width * 15 / 750.0), 0, (int) (width * 15 / 750.0), 0);
        linfour.setPadding(0, (int) (width * 25 / 750.0), 0, 0);
        setviewhw_re(imzi1, ViewGroup.LayoutParams.FILL_PARENT, (int) (width * 100 / 750.0), 0, (int) (width * 0 / 750.0), 0, 0);
        setviewhw_re(imzi2, ViewGroup.LayoutParams.FILL_PARENT, (int) (width * 100 / 750.0), 0, (int) (width * 0 / 750.0), 0, 0);
        setviewhw_re(imzi3, ViewGroup.LayoutParams.FILL_PARENT, (int) (width * 100 / 750.0), 0, (int) (width * 0 / 750.0), 0, 0);
        setviewhw_re(imzi4, ViewGroup.LayoutParams.FILL_PARENT, (int) (width * 100 / 750.0), 0, (int) (width * 0 / 750.0), 0, 0);
        setviewhw_lin(kbai1, width, (int) (width * 14 / 750.0), 0, 0, 0, 0);
        setviewhw_lin(kbai, width, (int) (width * 14 / 750.0), 0, 0, 0, 0);
        // The sale block is 702 units wide with 24-unit side margins. Its image below starts at
        // 327 and is 375 wide, so it ends exactly at the block's right edge (327 + 375 = 702).
        setviewhw_lin(resale, width - (int) (width * 48 / 750.0), (int) (width * 240 / 750.0),
                (int) (width * 24 / 750.0), (int) (width * 14 / 750.0), (int) (width * 24 / 750.0),
                (int) (width * 14 / 750.0));
        setviewhw_re(imsal, (int) (width * 375 / 750.0), (int) (width * 225 / 750.0),
                (int) (width * 327 / 750.0), 0, 0, 0);
        tesal.setPadding(0, 0, 0, (int) (width * 14 / 750.0));
        linsale.setPadding(0, (int) (width * 14 / 750.0), 0, 0);
        setviewhw_lin(kbai2, width, (int) (width * 14 / 750.0), 0, 0, 0, 0);
        tehospital.setPadding((int) (width * 24 / 750.0), (int) (width * 24 / 750.0), 0,
                (int) (width * 14 / 750.0));
        tehospital1.setPadding(0, (int) (width * 24 / 750.0), (int) (width * 24 / 750.0),
                (int) (width * 14 / 750.0));
        tedoctor.setPadding((int) (width * 24 / 750.0), (int) (width * 24 / 750.0), 0,
                (int) (width * 14 / 750.0));
        tedoctor1.setPadding(0, (int) (width * 24 / 750.0), (int) (width * 24 / 750.0),
                (int) (width * 14 / 750.0));
        tecommunity.setPadding((int) (width * 24 / 750.0), (int) (width * 24 / 750.0), 0,
                (int) (width * 14 / 750.0));
        tecommunity1.setPadding(0, (int) (width * 24 / 750.0), (int) (width * 24 / 750.0),
                (int) (width * 14 / 750.0));
        setviewhw_lin(kbai3, width, (int) (width * 14 / 750.0), 0, 0, 0, 0);
        setviewhw_lin(kbai4, width, (int) (width * 14 / 750.0), 0, 0, 0, 0);
        setviewhw_lin(kbai5, width, (int) (width * 14 / 750.0), 0, 0, 0, 0);
        listhospital1.setPadding(0, 0, 0, (int) (width * 5 / 750.0));
        listdoctor1.setPadding(0, 0, 0, (int) (width * 5 / 750.0));
        liscommunity1.setPadding(0, 0, 0, (int) (width * 5 / 750.0));
        // A transparent selector removes the pressed-row highlight from all three lists.
        listhospital1.setSelector(new ColorDrawable(0));
        listdoctor1.setSelector(new ColorDrawable(0));
        liscommunity1.setSelector(new ColorDrawable(0));
        // The divider height set here is also added between rows by
        // setListViewHeightBasedOnChildren, so changing it changes the computed list heights.
        listhospital1.setDividerHeight((int) (width * 5 / 750.0));
        listdoctor1.setDividerHeight((int) (width * 5 / 750.0));
        liscommunity1.setDividerHeight((int) (width * 5 / 750.0));
        scro.setFocusable(true);
        listhospital1.setFocusable(false);
        setviewhw_lin(linthirdpic, width, (int) (width * 375 / 750.0), 0, 0, 0, 0);
        // Starts the countdown one second after setup; until the banner response sets time, it
        // counts down from the default 4000.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * 初始化轮播图
     */
    @SuppressWarnings({"static-access", "deprecation"})

    private void initialize() {
        // Builds the carousel from imageUrls, so it is only called after getlunbo_post has filled
        // that array with at least one URL; with none, infos.get below would fail.
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager()
                .findFragmentById(R.id.frist_viewpagerlunbos);
        for (int i = 0; i < imageUrls.length; i++) {
            ADInfo info = new ADInfo();
            info.setUrl(imageUrls[i]);
            info.setContent("图片-->" + i);
            infos.add(info);
        }
        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(v.getContext(), infos.get(infos.size() - 1).getUrl()));
        // 将所有的ImageView添加进来
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), infos.get(i).getUrl()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), infos.get(0).getUrl()));

        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);

        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        // 设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(4000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * Seconds left in the sale countdown; getlunbo_post overwrites it with the last banner's
     * endtime.
     */
    private long time = 4000;

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Decremented before formatting, so the first value shown is one less than time was
            // when the tick started.
            time--;
            String st = formatLongToTimeStr(time);
            // Splits on the full-width colon that formatLongToTimeStr puts between fields, which
            // always yields four parts: days, hours, minutes, seconds.
            String[] str = st.split("：");
            for (int i = 0; i < str.length; i++) {
                if (i == 0) {
                    if (str[0].length() == 1) {
                        tesal1.setText("距结束0" + str[0] + "天");
                    } else {
                        tesal1.setText("距结束" + str[0] + "天");
                    }
                }
                if (i == 1) {
                    if (str[1].length() == 1) {
                        tetim1.setText("0" + str[1]);
                    } else {
                        tetim1.setText(str[1]);
                    }
                }
                if (i == 2) {
                    if (str[2].length() == 1) {
                        tetim2.setText("0" + str[2]);
                    } else {
                        tetim2.setText(str[2]);
                    }
                }
                if (i == 3) {
                    if (str[3].length() == 1) {
                        tetim3.setText("0" + str[3]);
                    } else {
                        tetim3.setText(str[3]);
                    }
                }
            }
            // Reschedules itself every second while time is above 0. Once it reaches 0, the last
            // display reads zero days and 00:00:00, and the loop stops until something posts
            // runnable again.
            if (time > 0)
                handler.postDelayed(this, 1000);
        }
    };

    /**
     * 秒数转换成"天：时：分：秒"字符串
     */
    public String formatLongToTimeStr(Long l) {
        // Turns a second count into "day：hour：minute：second" using the full-width colon and no
        // padding. Example: 90061 gives 1501 minutes and 1 second, then 25 hours and 1 minute,
        // then 1 day and 1 hour, so the result is "1：1：1：1".
        int hour = 0;
        int minute = 0;
        int second = l.intValue();
        int day = 0;
        int se = second % 60; // 秒
        if (second >= 60) {
            minute = second / 60; // 分钟
            se = second % 60; // 秒
        }
        if (minute >= 60) {
            hour = minute / 60; // 小时
            minute = minute % 60; // 分钟
        }
        if (hour >= 24) {
            day = hour / 24;
            hour = hour % 24;
        }
        String strtime = day + "：" + hour + "：" + minute + "：" + se + "";
        return strtime;
    }

    @Override
    public void onDestroyView() {
        // Runs before the cached v is reused. The view is taken off its old parent so the next
        // onCreateView can attach it again, because a View can have only one parent.
        super.onDestroyView();
        ((ViewGroup) v.getParent()).removeView(v);
        // 停止倒计时
        handler.removeCallbacks(runnable);
        // 停止定位
        mLocationManager.removeUpdates(frist_main.this);
        // 退出后台线程
        if (mThread.isAlive())
            mThread.getLooper().quit();
        Log.i("finish", "ok");
        // Only asks the runtime to collect garbage; it does not force it.
        System.gc();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stores the dialog's choice as the looper mode, with 0 as BG_THREAD and 1 as MAIN_THREAD;
        // startgetlocation reads it when it runs.
        mIndex = which;
        dialog.dismiss();
    }

    /**
     * 定位位置信息发生变化时，回调该方法
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // With the default mode this runs on mThread. An error gives a failure text that includes
        // reason; a null address leaves msg null, and TextView shows that as empty text.
        String msg = null;
        if (error == TencentLocation.ERROR_OK) {
            StringBuilder sb = new StringBuilder();
            String s = location.getAddress();
            System.out.println("~~~~~~~" + s);
            if (s != null) {
                // Cuts the address down to the city. "广东省深圳市南山区" gives the text after 省 up to and
                // including 市, "深圳市"; with no 省, "北京市朝阳区" gives "北京市". An address without 市 is
                // shown whole.
                if (s.contains("市")) {
                    if (s.contains("省")) {
                        s = s.substring(s.indexOf("省") + 1, s.indexOf("市") + 1);
                    } else {
                        s = s.substring(0, s.indexOf("市") + 1);
                    }
                    // Raises the shared static counter on every city match; only onCreateView
                    // compares it with 1.
                    frist++;
                    if (s.contains(",")) {
                        s = s.replace(",", "");
                    }
                }
                Log.i("location", s);
                sb.append(s);
                msg = sb.toString();
            }

        } else {
            msg = "定位失败: " + reason;
        }
        final String message = msg;
        tedz.post(new Runnable() {
            @Override
            public void run() {
                updateLocationStatus(message);
            }
        });
        // Reads tedz on the callback thread, possibly before the posted update has run. So updates
        // stop at the first callback after text containing 市 is displayed. A failure text has no
        // 市, so requests keep coming every 3 s.
        if (tedz.getText().toString().contains("市")) {
            mLocationManager.removeUpdates(frist_main.this);
            Log.i("停止线程", "1111111");
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    /**
     * 更新定位位置显示
     */
    private void updateLocationStatus(String message) {
        tedz.setText(message);
    }

    /**
     * Sends the hospital filters as form parameters, and the callback appends the results to
     * listhos. The list is not cleared here, so onHeaderRefresh empties it before calling again.
     */
    private void gethospital_post(String page, String size, String city_id, String is_hot, String level, String keyword) {
        RequestParams params = new RequestParams("http://api.app.example/tools/getHosList");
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
                        // The response can arrive after the fragment is detached; getActivity() is
                        // then null, and both the toast and the adapters would fail, so the result
                        // is dropped.
                        if (getActivity() == null) return;
                        System.out.println("okregister   " + result);
                        try {
                            JSONObject jsob = new JSONObject(result);
                            String msg = jsob.getString("msg");
                            // "result" is read before msg is checked, so a reply without that
                            // array raises JSONException and nothing is added, even when msg is
                            // not "200".
                            JSONArray data = jsob.getJSONArray("result");
                            if (msg.equals("200")) {
                                if (data.length() >= 1) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject data1 = data.getJSONObject(i);
                                        String id = data1.getString("id");
                                        String url = "http://api.app.example/public/image/hos/" + data1.getString("hos_icon");
                                        String name = data1.getString("hos_name");
                                        String dizi = data1.getString("hos_address");
                                        String level = data1.getString("zz");
                                        // Maps the numeric zz code 1 to 8 to a hospital type
                                        // label; any other value is passed to the row unchanged.
                                        if (level.equals("1")) {
                                            level = "公立一级医院";
                                        } else if (level.equals("2")) {
                                            level = "公立二级医院";
                                        } else if (level.equals("3")) {
                                            level = "公立三级医院";
                                        } else if (level.equals("4")) {
                                            level = "民营一级医院";
                                        } else if (level.equals("5")) {
                                            level = "民营二级医院";
                                        } else if (level.equals("6")) {
                                            level = "民营三级医院";
                                        } else if (level.equals("7")) {
                                            level = "民营美容门诊部";
                                        } else if (level.equals("8")) {
                                            level = "民营美容诊所";
                                        }
                                        JSONArray data2 = data1.getJSONArray("goodnames");
                                        String item = "";
                                        // Joins at most the first four specialty names, each
                                        // followed by a comma: ["a", "b"] becomes "a,b,", and six
                                        // names keep only four.
                                        if(data2.length()>=4){
                                            for (int j = 0; j < 4; j++) {
                                                item = item + data2.getString(j) + ",";
                                            }
                                        }else {
                                            for (int j = 0; j < data2.length(); j++) {
                                                item = item + data2.getString(j) + ",";
                                            }
                                        }
                                        String numberhbao = data1.getString("hb_hos");
                                        String numberyuyue = data1.getString("book_fee");

                                        listhos.add(new ada_hospitallistac_data(id, url, name, level, item, dizi, "yes", numberhbao, numberyuyue));
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                                }
                                // The height is computed from the adapter count, which already
                                // includes the rows just added to listhos, so it does not depend
                                // on notifyDataSetChanged having run first.
                                setListViewHeightBasedOnChildren(listhospital1);
                                adaHosptal.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                        // Logs first and only shows the toast while attached, for the same reason
                        // as the getActivity() check in onSuccess.
                        String s = ex.getMessage();
                        System.out.println("error  " + s);
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        System.out.println("cancel");
                    }

                    @Override
                    public void onFinished() {
                        System.out.println("finish");
                    }
                }

        );

    }

    /**
     * After a 1000 ms delay, empties the three lists, resets page to 1 and requests their first
     * pages again. The banner and the three promo images are not reloaded.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pul.postDelayed(new Runnable() {

            @Override
            public void run() {
                page = 1;
                // removeAll with the list itself removes every element; the list object stays the
                // same, so the adapter keeps pointing at it.
                listhos.removeAll(listhos);
                adaHosptal.notifyDataSetChanged();
                gethospital_post("1", "3", city_id, "1", "0", "");
                listDoctor.removeAll(listDoctor);
                adaDoctor.notifyDataSetChanged();
                getdoctor_post("1", "3", city_id, "0", "0", "");

                listCommunity.removeAll(listCommunity);
                adacCommunity.notifyDataSetChanged();
                gettiezi_post("1", "5");

                // Ends the refresh animation as soon as the requests are sent, not when their
                // responses arrive.
                pul.onHeaderRefreshComplete();
            }
        }, 1000);

    }

    /**
     * Same flow as gethospital_post, but for doctors. The two level arguments are sent under the
     * names "ask_level" and "book_level".
     */
    private void getdoctor_post(String page, String size, String city_id, String ask_book_level, String book_book_level, String keyword) {
        RequestParams params = new RequestParams("http://api.app.example/tools/getDocList");
        params.addParameter("page", page);
        params.addParameter("size", size);
        params.addParameter("city_id", city_id);
        params.addParameter("ask_level", ask_book_level);
        params.addParameter("book_level", book_book_level);
        params.addParameter("keyword", keyword);
        params.addHeader("head", "android");
        x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (getActivity() == null) return;
                        System.out.println("okregister   " + result);
                        try {
                            JSONObject jsob = new JSONObject(result);
                            String msg = jsob.getString("msg");
                            JSONArray data = jsob.getJSONArray("result");
                            if (msg.equals("200")) {
                                if (data.length() >= 1) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject data1 = data.getJSONObject(i);
                                        String id = data1.getString("id");
                                        String url = "http://api.app.example/public/image/hos/" + data1.getString("icon");
                                        String name = data1.getString("doc_name");
                                        String namehos = data1.getString("occupy_hos");
                                        String ziye = data1.getString("yszc_name");
                                        JSONArray data2 = data1.getJSONArray("goodnames");
                                        String item = "";
                                        // Both branches give the first min(3, n) specialty names,
                                        // each followed by a comma. For example, five names keep
                                        // three, and an empty array gives "".
                                        if(data2.length()>0&&data2.length()<=3){
                                            for (int j = 0; j < data2.length(); j++) {
                                                item = item + data2.getString(j) + ",";
                                            }
                                        }else {
                                            for (int j = 0; j < 3 && j < data2.length(); j++) {
                                                item = item + data2.getString(j) + ",";
                                            }
                                        }

                                        listDoctor.add(new ada_doctorlistac_data(id, url, name, ziye, item, namehos));
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                                }
                                setListViewHeightBasedOnChildren(listdoctor1);
                                adaDoctor.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike the hospital callback, a parse failure still resizes and
                            // refreshes the doctor list, so rows added before the bad entry are
                            // shown.
                            setListViewHeightBasedOnChildren(listdoctor1);
                            adaDoctor.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        String s = ex.getMessage();
                        System.out.println("error  " + s);
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        System.out.println("cancel");
                    }

                    @Override
                    public void onFinished() {
                        System.out.println("finish");
                    }
                }

        );

    }

    /**
     * Loads the banners. It fills the three parallel arrays, sets the countdown from the last
     * entry's endtime, builds the carousel, and shows the last image in the sale block.
     */
    private void getlunbo_post() {
        RequestParams params = new RequestParams("http://api.app.example/tools/getIndexHuo");
        params.addHeader("head", "android");
        x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (getActivity() == null) return;
                        System.out.println("oklunbo   " + result);
                        try {
                            JSONObject jsob = new JSONObject(result);
                            String msg = jsob.getString("msg");
                            if (msg.equals("200")) {
                                JSONArray data = jsob.getJSONArray("result");
                                if (data.length() >= 1) {
                                    // Replaces, not extends, the arrays, so the banner indexes
                                    // always match the newest response.
                                    imageUrls = new String[data.length()];
                                    imageid = new String[data.length()];
                                    imagehonbao = new String[data.length()];
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject data1 = data.getJSONObject(i);
                                        String id = data1.getString("id");
                                        String hbao = data1.getString("hb_huo");
                                        String url = "http://api.app.example/public/image/huo/" + data1.getString("huo_icon");
                                        imageUrls[i] = url;
                                        imageid[i] = id;
                                        imagehonbao[i] = hbao;
                                        if (i == data.length() - 1) {
                                            // Only the last entry's endtime is kept; the sale
                                            // block and its click both use that same last entry.
                                            time = Integer.valueOf(data1.getString("endtime"));
                                        }
                                    }
                                    initialize();

                                    // Uses the application context, so this load is not tied to
                                    // the fragment's lifecycle; the image goes into imsal.
                                    Glide.with(getActivity().getApplicationContext())
                                            .load(imageUrls[imageUrls.length - 1])
                                            .thumbnail(0.8f)
                                            .fitCenter()
                                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .placeholder(R.drawable.zweitu)
                                            .error(R.drawable.zweitu)
                                            .crossFade(100)
                                            .into(imsal);
                                } else {
                                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        String s = ex.getMessage();
                        System.out.println("error  " + s);
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        System.out.println("cancel");
                    }

                    @Override
                    public void onFinished() {
                        System.out.println("finish");
                    }
                }

        );


    }

    /**
     * Appends one page of articles to listCommunity; the page and size are sent as strings. Both
     * first load and footer refresh use this method, so pages add up until a header refresh clears
     * the list.
     */
    private void gettiezi_post(String page, String size) {
        RequestParams params = new RequestParams("http://api.app.example/tools/getArticleList");
        params.addParameter("page", page);
        params.addParameter("size", size);
        params.addHeader("head", "android");
        x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("oktiezi   " + result);
                        try {
                            JSONObject jsob = new JSONObject(result);
                            String msg = jsob.getString("msg");
                            if (msg.equals("200")) {
                                JSONArray data = jsob.getJSONArray("result");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject data1 = data.getJSONObject(i);
                                    String id = data1.getString("id");
                                    String name = data1.getString("user_name");
                                    String user_icon = "http://api.app.example/public/image/user/" + data1.getString("user_icon");
                                    String article_content = data1.getString("article_content");
                                    String views = data1.getString("views");
                                    String comments = data1.getString("comments");
                                    String shares = data1.getString("shares");
                                    JSONArray data2 = data1.getJSONArray("imgs");
                                    String urls = "";
                                    // Keeps at most three image names joined by commas and drops
                                    // the trailing comma: ["p", "q", "r", "s"] becomes "p,q,r",
                                    // and an empty array leaves "".
                                    if (data2.length() >= 1) {
                                        for (int j = 0; j < data2.length(); j++) {
                                            if (j <= 2)
                                                urls = urls + data2.getString(j) + ",";
                                        }
                                        if (urls.contains(",")) {
                                            urls = urls.substring(0, urls.length() - 1);
                                        }
                                    }

                                    String title = data1.getString("article_title");
                                    listCommunity.add(new adapter_community_data(id, name, user_icon, urls, views, comments, shares, article_content, title));

                                }
                                // Here the adapter is notified before the height is computed; both
                                // read the same listCommunity, so the new rows are counted either
                                // way.
                                adacCommunity.notifyDataSetChanged();
                                setListViewHeightBasedOnChildren(liscommunity1);
                            }else if(msg.equals("100004")){
                                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        String s = ex.getMessage();
                        System.out.println("error  " + s);

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        System.out.println("cancel");
                    }

                    @Override
                    public void onFinished() {
                        System.out.println("finish");
                    }
                }

        );

    }

    /**
     * Fills the three promo images and their click ids. Entries 0, 1 and 2 go to impic1, impic2
     * and impic3; with fewer than three entries nothing changes, and the ids stay a single space.
     */
    private void getthree_post() {
        RequestParams params = new RequestParams("http://api.app.example/tools/getIdxImgs");
        params.addHeader("head", "android");
        x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("oktttttttttt   " + result);
                        try {
                            JSONObject jsob = new JSONObject(result);
                            String msg = jsob.getString("msg");
                            if (msg.equals("200")) {
                                JSONArray data = jsob.getJSONArray("result");
                                if (data.length() >= 3) {
                                    JSONObject data1 = data.getJSONObject(0);
                                    String surl1 = "http://api.app.example/public/image/huo/" + data1.getString("huo_icon");
                                    threeid1 = data1.getString("id");
                                    // override sets the decode size in pixels: 320 x 320 for the
                                    // first image, 400 x 200 for the other two. fitCenter keeps
                                    // each image's aspect ratio within that size.
                                    Glide.with(getActivity())
                                            .load(surl1)
                                            .fitCenter()
                                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .placeholder(R.drawable.zweitu)
                                            .error(R.drawable.zweitu)
                                            .thumbnail(0.8f)
                                            .override(320, 320)
                                            .crossFade(100)
                                            .into(impic1);


                                    JSONObject data2 = data.getJSONObject(1);
                                    String surl2 = "http://api.app.example/public/image/huo/" + data2.getString("huo_icon");
                                    threeid2 = data2.getString("id");
                                    Glide.with(getActivity())
                                            .load(surl2)
                                            .fitCenter()
                                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .placeholder(R.drawable.zweitu)
                                            .error(R.drawable.zweitu)
                                            .thumbnail(0.8f)
                                            .override(400, 200)
                                            .crossFade(100)
                                            .into(impic2);

                                    JSONObject data3 = data.getJSONObject(2);
                                    String surl3 = "http://api.app.example/public/image/huo/" + data3.getString("huo_icon");
                                    threeid3 = data3.getString("id");
                                    Glide.with(getActivity())
                                            .load(surl3)
                                            .fitCenter()
                                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .placeholder(R.drawable.zweitu)
                                            .error(R.drawable.zweitu)
                                            .thumbnail(0.8f)
                                            .override(400, 200)
                                            .crossFade(100)
                                            .into(impic3);
                                    System.out.println("    qweqe" + surl3);
                                }
                            }else if(msg.equals("100004")){
                                Toast.makeText(getActivity(),"没有数据",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        String s = ex.getMessage();
                        System.out.println("error  " + s);

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        System.out.println("cancel");
                    }

                    @Override
                    public void onFinished() {
                        System.out.println("finish");
                    }
                }

        );

    }


    /**
     * After a 2000 ms delay, raises page and requests that page of articles. Example: the first
     * pull-up after a load asks for page 2, the next one for page 3. page goes up even if the
     * request fails.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pul.postDelayed(new Runnable() {

            @Override
            public void run() {


                page = page + 1;
                gettiezi_post(String.valueOf(page), "5");
                pul.onFooterRefreshComplete();
            }
        }, 2000);

    }

    /**
     * Sets the ListView's height to the sum of all its rows plus the dividers between them. This
     * makes the list as tall as its content, so every row is visible without the list scrolling by
     * itself.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Builds every row through the adapter without recycling and measures it with
            // measure(0, 0), which means UNSPECIFIED for both width and height. Each row therefore
            // reports its natural size.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项view 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. Example: three rows of 200 px with a 5 px
        // divider give 600 + 5 * 2 = 610 px, and an empty adapter gives 0.
        params.height = totalHeight+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
    }
}
