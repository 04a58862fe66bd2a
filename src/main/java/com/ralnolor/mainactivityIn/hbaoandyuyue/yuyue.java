/*
 * Books a hospital visit. The launching Intent supplies the hospital id, the fee under
 * "numberyuyue" and the displayed name, and the user_id comes from default preferences. The
 * confirm button posts these values, plus the typed name and WeChat id, to bookHos. onCreate loads
 * preferences before setviewdata reads them, and injects views before they are sized or filled.
 * The server's msg code picks a toast and decides whether the screen simply closes or hands over
 * to zixun_main.
 */
package com.ralnolor.mainactivityIn.hbaoandyuyue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.frist_main;
import com.ralnolor.mainactivityIn.zixun_main;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class yuyue extends Activity {
    @ViewInject(R.id.yuyue_retop)
    RelativeLayout retop;
    @ViewInject(R.id.fourthlyxq_imtopdz)
    ImageView imretur;
    @ViewInject(R.id.yuyue_tetitle)
    TextView tetitle;

    @ViewInject(R.id.yuyue_tename)
    TextView tename;
    @ViewInject(R.id.yuyue_tenamee)
    TextView tename1;
    @ViewInject(R.id.yuyue_tenje)
    TextView teje;
    @ViewInject(R.id.yuyue_teok)
    TextView teok;
    @ViewInject(R.id.yuyue_edname)
    EditText edname1;
    @ViewInject(R.id.yuyue_reweixin)
    LinearLayout linweixin;
    @ViewInject(R.id.yuyue_rename)
    LinearLayout linname;
    @ViewInject(R.id.yuyue_edweixin)
    EditText edweixin;
    @ViewInject(R.id.yuyue_teweixin)
    TextView teweixin;
    /**
     * book_fee and hos_id are captured once in setviewdata, and user_name is captured at click
     * time; Intent extras that are absent make the first two null.
     */
    String user_id ="";
    String book_fee ="";
    String hos_id ="";
    String user_name ="";
    private SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuyue);
        // Must run before setviewdata, which reads user_id from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        x.view().inject(this);
        setviewhw();
        setviewdata();
        setviewlisten();
    }

    private void setviewdata() {
        // The stored value is sent as read, including the "0" default when none is stored; this
        // screen performs no login check.
        user_id=preferences.getString("user_id","0");
        Intent i = getIntent();
        book_fee = i.getStringExtra("numberyuyue");
        hos_id = i.getStringExtra("id");
        tename.setText(i.getStringExtra("name"));
    }

    private void setviewlisten() {
        imretur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
            }
        });

        teok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least two characters are required: "李" (length 1) only shows the enter-name
                // toast, while "李四" (length 2) is stored and posted.
                if(edname1.getText().toString().length()>=2){
                    user_name=edname1.getText().toString();
                    // The WeChat field is passed unchecked and may be empty.
                    getyuyue_post(user_id,book_fee,hos_id,user_name,edweixin.getText().toString());
                }else{
                    Toast.makeText(yuyue.this,"请输入姓名",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the booking. msg 200 toasts success and 101403 toasts that this hospital is already
     * booked; both then close the screen, as does any other msg that parses. A JSONException
     * leaves the screen open.
     */
    private void getyuyue_post(String user_id, String book_fee, String hos_id, final String user_name, String weixin) {
        RequestParams params = new RequestParams("http://api.app.example/tools/bookHos");
        params.addParameter("user_id", user_id);
        params.addParameter("book_fee", book_fee);
        params.addParameter("hos_id", hos_id);
        params.addParameter("user_name", user_name);
        params.addParameter("weixin", weixin);


        params.addHeader("head", "android");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("okhdongxq   " + result);
                try {
                    JSONObject jsob = new JSONObject(result);
                    String msg = jsob.getString("msg");
                    if (msg.equals("200")) {
                        Toast.makeText(yuyue.this,"恭喜预约成功!",Toast.LENGTH_SHORT).show();

                    }else if (msg.equals("101403")){
                        Toast.makeText(yuyue.this,"您已经预约该医院，请勿重复预约",Toast.LENGTH_SHORT).show();

                    }else if(msg.equals("101404")) {
                        // Insufficient balance: this screen closes, zixun_main opens with the
                        // slide-in animation, and the return skips the generic close below.
                        Toast.makeText(yuyue.this, "预约失败，余额不足", Toast.LENGTH_SHORT).show();
                        finish();
                        startActivity(new Intent(yuyue.this, zixun_main.class));
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        return;
                    }

                    // Shared exit for 200, 101403 and any unlisted msg, using the slide-out
                    // animation.
                    finish();
                    overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String s = ex.getMessage();
                System.out.println("error  " + s);

                // A failed request only toasts no connection, so the user can press confirm again.
                Toast.makeText(yuyue.this, "无网络连接", Toast.LENGTH_SHORT).show();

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


    private void setviewhw() {
        // Lets the name text view hold focus in touch mode, so focus can rest on it rather than on
        // one of the EditTexts.
        tename.setFocusable(true);
        tename.setFocusableInTouchMode(true);
        // Depends on frist_main.Width being set already; at 0, every computed size below is 0.
        int width = frist_main.Width;
        // sizes are scaled from a 750px-wide design
        setviewhw_lin(retop,width,(int)(width*92/750.0),0,0,0,0);
        setviewhw_re(imretur,(int)(width*50/750.0),(int)(width*50/750.0),(int)(width*24/750.0),(int)(width*21/750.0),0,0);
        setviewhw_lin(tename,width,(int)(width*70/750.0),(int)(width*0/750.0),(int)(width*268/750.0),0,0);

        setviewhw_lin(linname,width-(int)(width*48/750.0),LinearLayout.LayoutParams.WRAP_CONTENT,(int)(width*150/750.0),(int)(width*68/750.0),0,0);
        setviewhw_lin(linweixin,width-(int)(width*48/750.0),LinearLayout.LayoutParams.WRAP_CONTENT,(int)(width*150/750.0),(int)(width*68/750.0),0,0);
        edweixin.setMinWidth((int)(width*200/750.0));
        edweixin.setPadding((int)(width*24/750.0),(int)(width*6/750.0),(int)(width*24/750.0),(int)(width*6/750.0));
        setviewhw_lin(teje,width-(int)(width*48/750.0),LinearLayout.LayoutParams.WRAP_CONTENT,(int)(width*150/750.0),(int)(width*68/750.0),0,0);
        edname1.setMinWidth((int)(width*200/750.0));
        edname1.setPadding((int)(width*24/750.0),(int)(width*6/750.0),(int)(width*24/750.0),(int)(width*6/750.0));
        // Worked example at width 1080: the confirm button is (int)(345.6)=345 wide and
        // (int)(115.2)=115 high, with a left margin of (int)(396.0)=396.
        setviewhw_lin(teok,(int)(width*240/750.0),(int)(width*80/750.0),(int)(width*275/750.0),(int)(width*50/750.0),0,0);

    }

    /**
     * Same contract as in red_packet1: pick the helper matching the parent's layout class, since
     * the new params replace any XML rules or weights.
     */
    private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bottom){
        RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide,heingt);
        rep.setMargins(left,top,right,bottom);
        v.setLayoutParams(rep);
    }
    private void setviewhw_lin(View v,int width,int height,int left,int top,int right,int bottom){
        LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width,height);
        linp.setMargins(left,top,right,bottom);
        v.setLayoutParams(linp);
    }
    /**
     * Closes on the first back press only; unlike red_packet1 it leaves TimerTextView.isc alone,
     * and it returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
        }
        return false;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Analytics pairing with onPause, matching red_packet1.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
