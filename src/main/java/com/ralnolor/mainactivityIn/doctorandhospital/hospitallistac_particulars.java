/*
 * Shows one hospital's detail screen: it reads the hospital id from the launching intent, posts it
 * to a detail endpoint and fills the name, type, address, up to three project labels, a circular
 * icon and a row of gallery images from the reply. A second post fetches a page of doctors into
 * the list that backs the ListView adapter, then stretches the ListView to the height of all its
 * rows. Tapping a row opens the doctor detail screen with that doctor's id. Views are injected and
 * sized in onCreate before either request is sent, since both reply handlers write straight into
 * those views and into list. A static handler holding a weak reference lets other code ask this
 * screen to open another activity.
 */
package com.ralnolor.mainactivityIn.doctorandhospital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.frist_main;
import com.ralnolor.mainactivityIn.zixun_main;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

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

public class hospitallistac_particulars extends Activity{
    @ViewInject(R.id.hospparti_imhosp)
    ImageView imapic;
    @ViewInject(R.id.hospparti_tename)
    TextView tename;
    @ViewInject(R.id.hospparti_teproject)
    TextView tepro;
    @ViewInject(R.id.hospparti_teinterduic)
    TextView teintro;
    @ViewInject(R.id.hospparti_listv)
    ListView listv;
    @ViewInject(R.id.hosppart_lin)
    LinearLayout linaddpic;//添加图片的父布局；
    @ViewInject(R.id.hospparti_tesite1)
    TextView tepro1;
    @ViewInject(R.id.hospparti_tesite2)
    TextView tepro2;
    @ViewInject(R.id.hospparti_tesite3)
    TextView tepro3;
    @ViewInject(R.id.hospparti_tetitle)
    TextView tetit;
    @ViewInject(R.id.hospparti_tesite)
    TextView tesite;
    @ViewInject(R.id.hospparti_imtopdz)
    ImageView imretur;
    @ViewInject(R.id.hospparti_retop)
    RelativeLayout retop;
    @ViewInject(R.id.hospparti_teinter)
    TextView tetuijian;
    @ViewInject(R.id.hospparti_linpro)
    LinearLayout linpro;//包含三个科室文本框的父布局；


    /**
     * Doctor rows shown by listv; created once in setviewdata and handed to ada, so getdoctor_post
     * appends to it and then notifies the adapter.
     */
    List<ada_doctorlistac_data> list;
    ada_doctorlistac ada;
    SharedPreferences preferences;
    /**
     * Public and static so other code can post messages to this screen; reassigned on each
     * onCreate, so it points at the newest instance.
     */
    public static MyHandler handler;

    private SharedPreferences.Editor editor;
    String id="";//从上一个页面传过来的，用于请求接口获取该医院详情页面内容；
    String numberhbao ="";//从上一个页面传过来；
    String phone="";
    String numberyuyue = "";//从上一个页面传过来；
    /**
     * Set only by getdata_post; the doctor callback declares its own local name, which leaves this
     * field untouched.
     */
    String name = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospitallistac_particulars);
        // Injection runs after the layout is inflated, so every @ViewInject field is found in it;
        // the sizing and listener calls below need those fields to be non-null.
        x.view().inject(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        handler = new MyHandler(hospitallistac_particulars.this);

        // Order matters: setviewdata builds list and ada before the requests below, whose
        // callbacks add to list and notify ada.
        setviewhw();
        setviewdata();
        setviewlisten();

        Intent i = getIntent();
        // getStringExtra returns null when the extra is absent, and that value is passed on
        // unchanged as hos_id.
        id = i.getStringExtra("id");
        numberhbao = i.getStringExtra("numberhbao");
        numberyuyue = i.getStringExtra("numberyuyue");

        System.out.println(id);
        getdata_post(id);//获取该医院详情页面的数据到本页面中，为控件填充内容；
        // Asks for page 1 with 10 rows, zero for the city and both level filters, and an empty
        // keyword; the hospital id is not among the parameters.
        getdoctor_post("1","10","0","0","0","");//获取医生列表的数据，用于listview界面的显示；

    }

    /**
     * Wires the back arrow and the row taps; leaving slides out to the right, and opening a doctor
     * slides in from the left.
     */
    private void setviewlisten() {
        imretur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            }
        });

        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                i.setClass(hospitallistac_particulars.this,doctorlistac_particulars.class);
                // position indexes the same list the adapter shows, so the tapped row's doctor id
                // is passed on under the key "id".
                i.putExtra("id",list.get(position).getId());
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }



    private void setviewdata() {
        imapic.setFocusable(true);
        imapic.setFocusableInTouchMode(true);
        // A fully transparent selector hides the default highlight on pressed rows.
        listv.setSelector(new ColorDrawable(0));
        list = new ArrayList<>();
        ada= new ada_doctorlistac(this,list);
        listv.setAdapter(ada);

    }

    /**
     * Every size is a fraction of frist_main.Width over a 750-unit reference width; with Width
     * 1080 the top bar height is 1080*92/750.0 = 132.48, cast down to 132 pixels.
     */
    private void setviewhw() {
        int width = frist_main.Width;
        // retop gets RelativeLayout params, so its parent must be a RelativeLayout for these sizes
        // to apply.
        setviewhw_re(retop,width,(int)(width*92/750.0),0,(int)(width*0/750.0),0,0);
        setviewhw_re(imretur,(int)(width*50/750.0),(int)(width*50/750.0),(int)(width*24/750.0),(int)(width*21/750.0),0,(int)(width*0/750.0));
        // imapic gets LinearLayout params, so its parent must be a LinearLayout; the left margin
        // is 310 units and the top margin is 40.
        setviewhw_lin(imapic,(int)(width*120/750.0),(int)(width*120/750.0),(int)(width*310/750.0),(int)(width*40/750.0),0,(int)(width*0/750.0));
        tesite.setPadding((int)(width*40/750.0),(int)(width*15/750.0),0,(int)(width*10/750.0));//文本：地址
        tetuijian.setPadding((int)(width*40/750.0),(int)(width*10/750.0),0,(int)(width*10/750.0));//文本：推荐科室
        teintro.setPadding((int)(width*24/750.0),(int)(width*14/750.0),(int)(width*24/750.0),(int)(width*14/750.0));//文本简介；
        tepro.setPadding(0,(int)(width * 12 / 750.0), 0, (int)(width * 12 / 750.0));//文本：医院类型
        tename.setPadding(0, (int)(width * 24 / 750.0), 0, (int)(width * 14 / 750.0));//文本医院名称
        linpro.setPadding(0, (int)(width * 0 / 750.0), 0, (int)(width * 14 / 750.0));//包含科室文本的layout
        tepro1.setPadding((int)(width*12/750.0), (int)(width * 5 / 750.0), (int)(width * 12 / 750.0), (int)(width * 5 / 750.0));//文本科室1
        tepro2.setPadding((int)(width*12/750.0), (int)(width * 5 / 750.0), (int)(width * 12 / 750.0), (int)(width * 5 / 750.0));//文本科室2
        tepro3.setPadding((int)(width*12/750.0), (int)(width * 5 / 750.0), (int)(width * 12 / 750.0), (int)(width * 5 / 750.0));//文本科室3


    }
    /**
     * Replaces the view's layout params with new LinearLayout params, using chang as the width and
     * keng as the height plus the four margins; weight or gravity set in XML is dropped.
     */
    private void setviewhw_lin(View v, int chang, int keng, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(chang,keng);
        linp.setMargins(left, top, right, bottom);
        v.setLayoutParams(linp);
    }
    /**
     * Same as setviewhw_lin but with RelativeLayout params; any alignment rules the view had in
     * XML are dropped, because the new params carry none.
     */
    private void setviewhw_re(View v, int chang, int keng, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(chang,keng);
        rep.setMargins(left, top, right, bottom);
        v.setLayoutParams(rep);
    }




    /**
     * Crops each loaded bitmap to a centred square and paints it as a filled circle, optionally
     * stroked with a border ring.
     */
    class GlideCircleTransform extends BitmapTransformation {

        private Paint mBorderPaint;
        private float mBorderWidth;

        public GlideCircleTransform(Context context) {
            super(context);
        }

        public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
            super(context);
            // borderWidth is in dp and is scaled by the system display density to pixels, so 1 dp
            // at density 3.0 gives a 3-pixel stroke; the one-argument constructor leaves
            // mBorderWidth at 0 and mBorderPaint null, so no ring is drawn.
            mBorderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;

            mBorderPaint = new Paint();
            mBorderPaint.setDither(true);
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setColor(borderColor);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            // Example: a 100x120 source with a 2-pixel border gives size (int)(100 - 1) = 99, then
            // x = (100-99)/2 = 0 and y = (120-99)/2 = 10, which centres the square vertically.
            int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            // squared is the centred square cut from the source; it becomes the shader image for
            // the circle drawn below.
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // A pooled ARGB_8888 bitmap is used when one is available. Otherwise a new ARGB_8888
            // bitmap is created.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);//设置画笔属性
            paint.setStrokeWidth(3);//设置画笔宽度
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));//画笔着色，BitmapShader这个类可以通过使用Bitmap来进行渲染的。
            paint.setAntiAlias(true);
            // r is half the square's side, so a circle centred at (r, r) with radius r touches all
            // four edges; with size 99, r is 49.5.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            if (mBorderPaint != null) {
                // The ring is pulled in by half the stroke so the whole stroke stays inside the
                // bitmap; with r 49.5 and a 3-pixel stroke, the ring's centre line sits at radius
                // 48.
                float borderRadius = r - mBorderWidth / 2;
                canvas.drawCircle(r, r, borderRadius, mBorderPaint);
            }
            return result;
        }

        @Override
        public String getId() {
            return getClass().getName();
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first event of a press, so holding the back key
        // does not act again on repeats.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
        }
        // false is returned for every key, including back after finish, so this method never
        // reports an event as consumed.
        return false;
    }

    /**
     * Posts hos_id to the detail endpoint and, when msg is "200", fills the header views and
     * builds the gallery; any missing key throws a JSONException, which is printed and leaves the
     * later views unfilled.
     */
    private void getdata_post(String hos_id) {
        RequestParams params = new RequestParams("http://api.app.example/tools/getHosDetail");
        params.addParameter("hos_id", hos_id);
        params.addHeader("head", "android");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("okregister   " + result);
                try {
                    JSONObject jsob = new JSONObject(result);
                    String msg = jsob.getString("msg");
                    // result is read before msg is compared, so a reply without a result object
                    // goes straight to the catch.
                    JSONObject data = jsob.getJSONObject("result");
                    if (msg.equals("200")) {
                        String text = data.getString("hos_detail");
                        teintro.setText(text);

                        name = data.getString("hos_name");
                        tename.setText(name);

                        // zz holds a type code: "1" to "4" map to fixed hospital-type labels, and
                        // any other value is shown as received.
                        String bumen = data.getString("zz");
                        if (bumen.equals("1")){
                            bumen="医疗美容医院";
                        }else if (bumen.equals("2")){
                            bumen="医疗美容门诊部";
                        }else if (bumen.equals("3")){
                            bumen="医疗美容诊所";
                        }else if (bumen.equals("4")){
                            bumen="综合医院";
                        }
                        tepro.setText(bumen);//医院的类型；


                        String dizhi = data.getString("hos_address");
                        tesite.setText("地址:"+dizhi);


                        String xm = data.getString("goodnames");//项目名称；
                        // goodnames is split on single spaces, and the first three parts fill
                        // tepro1 to tepro3; "a b c d" shows a, b and c, and labels beyond the part
                        // count keep whatever text they had.
                        String[] xms = xm.split(" ");
                        tepro1.setText(xms[0]);
                        if (xms.length>=2){
                            tepro2.setText(xms[1]);
                        }
                        if (xms.length>=3){
                            tepro3.setText(xms[2]);
                        }


                        String url = "http://api.app.example/public/image/hos/" + data.getString("hos_icon");
                        // The icon is scaled to 100x100 and then cropped to a circle with a 1 dp
                        // border. The application context lets a reply that comes after the screen
                        // has closed load without error, here and in the gallery.
                        Glide.with(getApplicationContext()).load(url).thumbnail(0.8f)
                                .fitCenter().override(100, 100).diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .placeholder(R.drawable.zweitu).error(R.drawable.zweitu)
                                .transform(new GlideCircleTransform(hospitallistac_particulars.this, 1, getResources().getColor(R.color.white1)))
                                .crossFade(100)
                                .into(imapic);

                        String urlp = data.getString("hos_imgs");//医院图片，多张以逗号分隔；
                        // A value shorter than 5 characters, such as an empty string, counts as no
                        // gallery and hides the whole picture row.
                        if (urlp.length()>=5){
                            int width = frist_main.Width;
                            // A comma-separated value adds one ImageView per part in order, so
                            // "a.jpg,b.jpg" adds two; a value without commas is loaded as a single
                            // picture.
                            if (urlp.contains(",")){
                                String[] urlpi = urlp.split(",");
                                for (int i=0;i<urlpi.length;i++){
                                    ImageView im = new ImageView(hospitallistac_particulars.this);
                                    // This uses integer division, unlike setviewhw: with Width
                                    // 1080 the width is 1080*160/750 = 230 and the height is
                                    // 1080*200/750 = 288 pixels.
                                    setviewhw_lin(im,(width*160/750),(width*200/750),(width*12/750),(width*5/750),(width*12/750),(width*5/750));
                                    Glide.with(getApplicationContext()).load("http://api.app.example/public/image/hos/" +urlpi[i])
                                            .thumbnail(0.8f).fitCenter().override(200, 250).diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .placeholder(R.drawable.zweitu).error(R.drawable.zweitu)
                                            .crossFade(100)
                                            .into(im);
                                    // Views are appended each time a reply arrives; earlier
                                    // children of linaddpic are not removed first.
                                    linaddpic.addView(im);
                                }
                            }else {
                                ImageView im = new ImageView(hospitallistac_particulars.this);
                                setviewhw_lin(im,(width*160/750),(width*200/750),(width*12/750),(width*5/750),(width*12/750),(width*5/750));
                                Glide.with(getApplicationContext()).load("http://api.app.example/public/image/hos/" +urlp)
                                        .thumbnail(0.8f).fitCenter().override(200, 250).diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .placeholder(R.drawable.zweitu).error(R.drawable.zweitu)
                                        .crossFade(100)
                                        .into(im);
                                linaddpic.addView(im);
                            }

                        }else {
                            linaddpic.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {//请求错误
                String s = ex.getMessage();//错误信息；
                System.out.println("error  " + s);
                // Every failure is shown as the same no-connection toast, whatever ex holds.
                Toast.makeText(hospitallistac_particulars.this, "无网络连接", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {//主动调用取消请求的回调方法
                System.out.println("cancel");
            }

            @Override
            public void onFinished() {//onSuccess或onError结束后的回调方法
                System.out.println("finish");
            }
        });
    }

    /**
     * Posts the paging and filter values to the doctor list endpoint and, when msg is "200",
     * appends one ada_doctorlistac_data per array entry to list, resizes listv and refreshes ada.
     */
    private void getdoctor_post(String page, String size, String city_id, String ask_level, String book_level, String keyword) {
        RequestParams params = new RequestParams("http://api.app.example/tools/getDocList");
        params.addParameter("page", page);//第几页
        params.addParameter("size", size);//每页条数
        params.addParameter("city_id", city_id);//城市ID
        params.addParameter("ask_level", ask_level);//问诊绑定等级
        params.addParameter("book_level", book_level);//预约绑定等级
        params.addParameter("keyword", keyword);//关键字
        params.addHeader("head", "android");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("okregister   " + result);
                try {
                    JSONObject jsob = new JSONObject(result);
                    String msg = jsob.getString("msg");
                    if (msg.equals("200")) {
                        JSONArray data = jsob.getJSONArray("result");
                        // An empty array shows a toast and adds nothing, but the height and notify
                        // steps below still run.
                        if (data.length() >= 1) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject data1 = data.getJSONObject(i);
                                // These locals shadow the id and name fields, so the fields keep
                                // their hospital values.
                                String id =data1.getString("id");
                                // The doctor icon URL is built under the same hos image path that
                                // the hospital pictures use.
                                String url = "http://api.app.example/public/image/hos/"+data1.getString("icon");
                                String name = data1.getString("doc_name");//名字
                                String namehos = data1.getString("occupy_hos");//驻点医院
                                String ziye = data1.getString("yszc_name");//职业
                                JSONArray data2 = data1.getJSONArray("goodnames");//专长
                                String item = "";
                                // Up to three specialties are joined, each followed by a comma, so
                                // ["A","B"] becomes "A,B,"; the else branch takes the first three
                                // of a longer array and yields "" for an empty one.
                                if (data2.length() > 0 && data2.length() <= 3) {
                                    for (int j = 0; j < data2.length(); j++) {
                                        item = item + data2.getString(j) + ",";
                                    }
                                } else {
                                    // 最多取前三项专长
                                    for (int j = 0; j < 3 && j < data2.length(); j++) {
                                        item = item + data2.getString(j) + ",";
                                    }
                                }
                                // The argument order is id, icon URL, name, profession,
                                // specialties, station hospital; ziye comes before item here,
                                // unlike the order in which they were read.
                                list.add(new ada_doctorlistac_data(id,url,name,ziye,item,namehos));
                            }
                        } else {
                            Toast.makeText(hospitallistac_particulars.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                        // Rows are added to list before this height pass, which asks the adapter
                        // for each row.
                        setListViewHeightBasedOnChildren(listv);
                        ada.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {//请求错误
                String s = ex.getMessage();//错误信息；
                System.out.println("error  " + s);
                Toast.makeText(hospitallistac_particulars.this, "无网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {//主动调用取消请求的回调方法
                System.out.println("cancel");
            }

            @Override
            public void onFinished() {//onSuccess或onError结束后的回调方法
                System.out.println("finish");
            }
        });
    }

    /**
     * Measures every row and sets the ListView's height to their sum plus the dividers, so the
     * list is laid out at full height instead of scrolling inside a fixed box.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED on both axes, so each row reports its natural size;
            // a row whose height depends on a fixed width can measure differently here than on
            // screen.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can time the stretch this screen
        // stays in the foreground.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * A static nested class with a weak reference, so a pending message does not keep a finished
     * screen in memory through the handler.
     */
    public static class MyHandler extends Handler {
        WeakReference<hospitallistac_particulars> referenceObj ;
        public MyHandler(hospitallistac_particulars activity) {
            referenceObj= new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the activity has been garbage-collected.
            hospitallistac_particulars activity = referenceObj.get();
            switch (msg.what) {
                // Message code 161 opens zixun_main with the left-slide animation; other codes
                // fall through and do nothing.
                case 161:
                    activity.startActivity(new Intent(activity, zixun_main.class));
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;

            }
        }}

}
