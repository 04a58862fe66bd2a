/*
 * Shows a search screen with a keyword field and two groups of tappable name chips, one for
 * doctors and one for hospitals. onCreate binds the annotated views, sizes them from
 * frist_main.Width, and starts an asynchronous POST. Only after that request returns are the chips
 * built. Each chip keeps its list index and a group flag, so a tap can look up the matching id and
 * open the doctor or hospital detail screen. Submitting a non-empty keyword opens searchlist_main
 * with it. The back key and the return label both finish with a right-slide animation.
 */
package com.ralnolor.mainactivityIn.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.doctorandhospital.doctorlistac_particulars;
import com.ralnolor.mainactivityIn.doctorandhospital.hospitallistac_particulars;
import com.ralnolor.mainactivityIn.frist_main;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class search_mainact extends Activity {
    /**
     * These fields are assigned by x.view().inject in onCreate, so they are null until that call
     * runs.
     */
    @ViewInject(R.id.search_mainflow1)
    FlowGroupView  flow1;

    @ViewInject(R.id.search_mainflow2)
    FlowGroupView  flow2;

    @ViewInject(R.id.search_mainedsearch)
    EditText  edsearch;

    @ViewInject(R.id.search_mainimse)
    ImageView  image;

    @ViewInject(R.id.search_mainteretur)
    TextView teretur;

    @ViewInject(R.id.search_maintui1)
    TextView tetui1;

    @ViewInject(R.id.search_maintui2)
    TextView  tetui2;

    @ViewInject(R.id.search_mainretop)
    RelativeLayout retop;

    /**
     * names/namesid and names1/names1id are parallel lists: entry k of each id list belongs to the
     * chip showing entry k of its name list. Only the request callback fills them, and it only
     * appends, so the indexes held by chips stay valid.
     */
    ArrayList<String> names=new ArrayList<String>();
    ArrayList<String> names1=new ArrayList<String>();
    ArrayList<String> namesid=new ArrayList<String>();
    ArrayList<String> names1id=new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, which is why
        // this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        flow1= (FlowGroupView) LayoutInflater.from
                (search_mainact.this).inflate(R.layout.flowwiew,null);

        setContentView(R.layout.search_mainact);
        // Injection must precede setviewhw and setviewlisten, because both dereference the
        // injected fields.
        x.view().inject(this);

        setviewhw();
        // The request runs asynchronously, so the flows stay empty until the response arrives and
        // the callback adds chips.
        getci_post();
        setviewdata();
        setviewlisten();
    }

    private void setviewlisten() {
        teretur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);

            }
        });

        edsearch.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard's send action and a hardware Enter key trigger a search. For
                // key events only ACTION_UP acts, so one press doesn't launch twice; both phases
                // are still consumed by returning true.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        // Empty text starts nothing and only shows a toast asking for a keyword.
                        if(!TextUtils.isEmpty(edsearch.getText().toString())){
                            Intent i=new Intent();
                            i.setClass(search_mainact.this, searchlist_main.class);
                            i.putExtra("txt",edsearch.getText().toString());
                            startActivity(i);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        }else {
                            Toast.makeText(search_mainact.this,"请输入关键字",Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                }

                // Other editor actions return false and get the default handling.
                return false;}});
    }

    private void setviewdata() {

    }

    // Sizes are scaled from a 750px-wide design
    private void setviewhw() {
        // Each value is design units times width/750, truncated. With Width 1080, 92 units gives
        // 92*1080/750 = 132.48 → 132 px. If Width is still 0, every size here becomes 0.
        int width=frist_main.Width;

        setviewhw_lin(retop, width, (int)(92*width/750.0), 0, (int)(80*width/750.0), 0, 0);
        // The field is 60 units tall at top 16, and the icon is 30 tall at top 31, so both centres
        // sit at 46 units. The field starts at left 70, and the icon spans 140–170 inside it.
        setviewhw_re(edsearch, width-(int)(190*width/750.0), (int)(60*width/750.0), (int)(70*width/750.0), (int)(16*width/750.0), 0, 0);
        setviewhw_re(image, (int)(30*width/750.0), (int)(30*width/750.0), (int)(140*width/750.0), (int)(31*width/750.0), 0, 0);
            // With 150 units of left padding, the text starts at 70+150 = 220 units, clear of the
            // icon that ends at 170.
            edsearch.setPadding((int)(150*width/750.0), 0, 0, 0);

            teretur.setPadding((int)(10*width/750.0), 0, 0, 0);



        // The labels span the full width. Each flow is narrowed by 150 units with a 75-unit left
        // margin, which leaves a matching 75 units on the right.
        setviewhw_lin(tetui1, width, LinearLayout.LayoutParams.WRAP_CONTENT, (int)(65*width/750.0), (int)(105*width/750.0), 0, 0);
        setviewhw_lin(flow1, width-(int)(150*width/750.0), LinearLayout.LayoutParams.WRAP_CONTENT, (int)(75*width/750.0), (int)(10*width/750.0), 0, 0);

        setviewhw_lin(tetui2, width, LinearLayout.LayoutParams.WRAP_CONTENT, (int)(65*width/750.0), (int)(10*width/750.0), 0, 0);
        setviewhw_lin(flow2, width-(int)(150*width/750.0), LinearLayout.LayoutParams.WRAP_CONTENT, (int)(75*width/750.0), (int)(30*width/750.0), 0, 0);







    }

    /**
     * Builds one doctor chip in flow1: 40 units tall, 14/20 units left/top margin, 20 units
     * horizontal padding. i indexes namesid and j selects the click target; requestLayout makes
     * the flow re-measure after each addition.
     */
    private void addTextView(String str ,final int i ,final int j) {
        int width=frist_main.Width;

        TextView tv = new TextView(this);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(40*width/750.0));
        lp.setMargins((int)(14*width/750.0), (int)(20*width/750.0), 0,0);
        tv.setBackgroundResource(R.drawable.roundbackground_searchmain);
        tv.setPadding((int)(20*width/750.0), 0, (int)(20*width/750.0), 0);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setLayoutParams(lp);
        tv.setText(str);
        initEvents(tv, i, j);
        flow1.addView(tv);
        flow1.requestLayout();

    }

    /**
     * Same chip as addTextView, but it goes into flow2 for hospitals.
     */
    private void addTextView1(String str ,final int i ,final int j) {
        int width=frist_main.Width;

        TextView tv = new TextView(this);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  (int)(40*width/750.0));
        lp.setMargins((int)(14*width/750.0), (int)(20*width/750.0), 0, 0);
        tv.setBackgroundResource(R.drawable.roundbackground_searchmain);
        tv.setPadding((int)(20*width/750.0), 0, (int)(20*width/750.0), 0);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setLayoutParams(lp);
        tv.setText(str);
        initEvents(tv, i, j);
        flow2.addView(tv);
        flow2.requestLayout();

    }


    /**
     * j == 1 opens doctorlistac_particulars with namesid.get(i). Any other j opens
     * hospitallistac_particulars with names1id.get(i). i is fixed when the chip is made, so it
     * must be the chip's position in the matching list.
     */
    private void initEvents(TextView tv ,final int i ,final int j) {


        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(j==1){
                    Intent  in=new Intent();

                    in.putExtra("id",namesid.get(i).toString());
                    in.setClass(search_mainact.this, doctorlistac_particulars.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else{
                    Intent  in=new Intent();

                    in.putExtra("id",names1id.get(i).toString());
                    in.setClass(search_mainact.this, hospitallistac_particulars.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }



            }
        });


    }


    /**
     * Builds RelativeLayout params, so it suits views whose parent is a RelativeLayout. The
     * margins are pixel values already scaled by the caller.
     */
    private void setviewhw_re(View view, int width, int height, int left, int top, int right,
                              int bottom) {
        RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(width, height);
        rep.setMargins(left, top, right, bottom);
        view.setLayoutParams(rep);
    }


    /**
     * The LinearLayout counterpart of setviewhw_re, for children of a LinearLayout.
     */
    private void setviewhw_lin(View view, int width, int height, int left, int top,
                               int right, int bottom) {
        LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(
                width, height);
        linp.setMargins(left, top, right, bottom);
        view.setLayoutParams(linp);
    }



    private void getci_post() {
            RequestParams   params=new RequestParams("http://api.app.example/tools/getHosDoc");
            // Every request sends the header "head" with value "android".
            params.addHeader("head","android");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("oktiezi   "+result);
                try {
                    JSONObject jsob=new JSONObject(result);
                    String msg=jsob.getString("msg");
                    // Only msg "200" builds chips. "result" must hold both a "doc" and a "hos"
                    // array, each entry giving a name and an "id". For example, a doc array of 3
                    // entries yields doctor chips with i = 0, 1, 2 and j = 1.
                    if(msg.equals("200")){
                        JSONObject  data=jsob.getJSONObject("result");
                        JSONArray data1=data.getJSONArray("doc");
                        JSONArray data11=data.getJSONArray("hos");
                        // An empty array skips that group entirely, leaving its flow empty.
                        if(data1.length()>=1){
                            for (int i=0;i<data1.length();i++){
                                JSONObject data2=data1.getJSONObject(i);
                                names.add(data2.getString("doc_name"));
                                namesid.add(data2.getString("id"));
                            }
                            for (int  i=0;i<names.size();i++){
                                addTextView(names.get(i),i,1);
                            }
                        }
                        if(data11.length()>=1){
                            for (int i=0;i<data11.length();i++){
                                JSONObject data2=data11.getJSONObject(i);
                                names1.add( data2.getString("hos_name"));
                                names1id.add( data2.getString("id"));
                            }
                            for (int  i=0;i<names1.size();i++){
                                addTextView1(names1.get(i),i,2);
                            }
                        }
                    }else if(msg.equals("100004")){
                        Toast.makeText(search_mainact.this,"没有数据",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only printed, so the screen keeps its empty flows.
                String s=ex.getMessage();
                System.out.println("error  "+s);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press finishes; auto-repeat events are ignored.
        if(keyCode== KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
        {
            finish();
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);

        }
        return false;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics library can mark when this screen is
        // in the foreground.
        MobclickAgent.onResume(this);


    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);


    }

}
