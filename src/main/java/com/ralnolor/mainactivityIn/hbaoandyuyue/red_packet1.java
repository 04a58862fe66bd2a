/*
 * Shows a red-packet screen with three claim buttons that post fixed fees of 200, 500 and 1000 to
 * the getHb endpoint for the hospital id carried in the launching Intent. onCreate must run in
 * order: views are injected, then setviewhw resizes them, then setviewdata loads preferences that
 * every click handler reads. A user whose stored user_id is still "0" is sent to login_person
 * instead of posting. The server's msg code picks the toast shown, and any parsed reply closes the
 * screen. The registration and code-request helpers share the id, numberhbao, code and preferences
 * fields with the claim request.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.frist_main;
import com.ralnolor.personcenter.TimerTextView;
import com.ralnolor.personcenter.login_person;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The annotated view fields are filled by x.view().inject in onCreate and stay null until then, so
 * nothing may touch them before that call.
 */
public class red_packet1 extends Activity {
    @ViewInject(R.id.redpack_retop)
    RelativeLayout retop;
    @ViewInject(R.id.redpack_imtopdz)
    ImageView imretur;
    @ViewInject(R.id.red_pic1im)
    ImageView impic;
    @ViewInject(R.id.redpack_tetitle)
    TextView tetitle;
    @ViewInject(R.id.red_pic1re1)
    RelativeLayout rehb1;
    @ViewInject(R.id.red_pic1re2)
    RelativeLayout rehb2;
    @ViewInject(R.id.red_pic1re3)
    RelativeLayout rehb3;
    @ViewInject(R.id.red_pic1te1)
    TextView te1;
    @ViewInject(R.id.red_pic1te2)
    TextView te2;
    @ViewInject(R.id.red_pic1te3)
    TextView te3;
    @ViewInject(R.id.red_pic1teget)
    TextView teget1;
    @ViewInject(R.id.red_pic1teget2)
    TextView teget2;
    @ViewInject(R.id.red_pic1teget3)
    TextView teget3;

    /**
     * Assigned in setviewdata; user_id and phone are read from it on each claim click, and user_id
     * is written back when a registration reply has msg 200.
     */
    SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    int jishu=0;
    public final String PHONE_PATTERN = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147,145))\\d{8}$";
    /**
     * Set by getcode only when the reply's msg is 200 or 101006; otherwise it keeps its previous
     * value, starting as empty.
     */
    String code="";
/**
 * Read again from the Intent extra "id" on every claim click, so it is empty until the first
 * click; postregister reuses whatever value the latest click left.
 */
String id ="";
/**
 * Loaded from the "numberhbao" extra in setviewdata and on every click; it is sent as hb_fee only
 * by the 101201 branch of postregister.
 */
String numberhbao="";
    String phone="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet1);
        // Injection must precede setviewhw, which sets layout params on the injected views.
        x.view().inject(this);
        setviewhw();
          setviewdata();
        setviewlisten();
    }

    private void setviewdata() {
         numberhbao = getIntent().getStringExtra("numberhbao");
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    private void setviewlisten() {
        imretur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
            }
        });

        teget1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are re-read at click time, so id and numberhbao always match the Intent
                // that launched this screen.
                Intent i = getIntent();
                id = i.getStringExtra("id");
                 numberhbao = i.getStringExtra("numberhbao");
                // A stored user_id of "0", which is also the default when the key is absent,
                // counts as logged out; phone falls back to "0" if unset.
                if(! preferences.getString("user_id","0").equals("0")){
                    // huo_id is always "0"; this button's fee is 200, and teget2 and teget3 send
                    // 500 and 1000 through the same path.
                    getbao_post(preferences.getString("user_id","0"),preferences.getString("phone","0"),"0",id,"200");
                }else{
                    // The login screen opens on top and this one stays open, so after logging in
                    // the user must tap a claim button again.
                    startActivity(new Intent(red_packet1.this, login_person.class));
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }

            }
        });

        teget2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = getIntent();
                id = i.getStringExtra("id");
                 numberhbao = i.getStringExtra("numberhbao");
                if(! preferences.getString("user_id","0").equals("0")){
                    getbao_post(preferences.getString("user_id","0"),preferences.getString("phone","0"),"0",id,"500");
                }else{
                    startActivity(new Intent(red_packet1.this, login_person.class));
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }

            }
        });
        teget3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = getIntent();
                id = i.getStringExtra("id");
                 numberhbao = i.getStringExtra("numberhbao");
                if(! preferences.getString("user_id","0").equals("0")){
                    getbao_post(preferences.getString("user_id","0"),preferences.getString("phone","0"),"0",id,"1000");
                }else{
                    startActivity(new Intent(red_packet1.this, login_person.class));
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }

            }
        });

    }


    /**
     * Registers the phone with password and code. On msg 200 it stores the returned user_id so
     * later claim clicks pass the login check. On 101201 it posts a claim with an empty user_id,
     * this phone, and the current id and numberhbao. 101001, 101004 and 101006 toast a bad phone
     * format, a wrong code and an expired code. Any other msg does nothing, and parse failures are
     * only printed.
     */
    private void postregister(final String phone, final String pwd, final String code) {
        RequestParams params = new RequestParams("http://api.app.example/tools/register");
        params.addParameter("phone", phone);
        params.addParameter("password", pwd);
        params.addParameter("code", code);
        params.addParameter("nickname", "");
        params.addParameter("ip", "");
        params.addHeader("head", "android");
        x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                System.out.println("okregister   " + result);
                try {
                    JSONObject jsob = new JSONObject(result);
                    String data = jsob.getString("msg");
                    if (data.equals("200")) {
                        String user_id = jsob.getJSONObject("result").getString("user_id");
                        editor = preferences.edit();
                        editor.putString("user_id", user_id);
                        // commit writes synchronously, so the new user_id is stored before this
                        // callback returns.
                        editor.commit();
                    } else if(data.equals("101201")){
                        getbao_post("",phone,"0",id,numberhbao);
                    }else if(data.equals("101001")){
                        Toast.makeText(red_packet1.this,"手机格式不正确",Toast.LENGTH_SHORT).show();
                    }else if(data.equals("101004")){
                        Toast.makeText(red_packet1.this,"验证码不正确",Toast.LENGTH_SHORT).show();
                    }else if(data.equals("101006")){
                        Toast.makeText(red_packet1.this,"验证码失效",Toast.LENGTH_SHORT).show();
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
     * Requests a verification code for pho and keeps the code returned under result.code in the
     * code field. Errors, cancellations and other msg values only print to stdout.
     */
    private void getcode(final String pho){
        RequestParams params = new RequestParams("http://api.app.example/tools/getcode");
        params.addParameter("phone", pho);
        params.addHeader("head","android");
        x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                try {
                    JSONObject jsob = new JSONObject(result);
                    if (jsob.getString("msg").equals("200")||jsob.getString("msg").equals("101006")) {
                        code = jsob.getJSONObject("result").getString("code");
                        System.out.println(code);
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
     * Posts one claim with the given values. On msg 200 the toast shows the amount from result.hb.
     * On 101402 the toast says the packet was already claimed. Any other msg that parses closes
     * the screen without a toast.
     */
    private void getbao_post(String user_id,String phone, String huo_id, String hos_id, String hb_fee) {
        RequestParams params = new RequestParams("http://api.app.example/tools/getHb");
        params.addParameter("user_id", user_id);
        params.addParameter("phone", phone);
        params.addParameter("huo_id", huo_id);
        params.addParameter("hos_id", hos_id);
        params.addParameter("hb_fee", hb_fee);

        params.addHeader("head", "android");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("okhdongxq   " + result);
                try {
                    JSONObject jsob = new JSONObject(result);
                    String msg = jsob.getString("msg");
                    if (msg.equals("200")) {
                        String sdata = jsob.getJSONObject("result").getString("hb");
                        Toast.makeText(red_packet1.this,"领取成功，红包金额:"+sdata,Toast.LENGTH_SHORT).show();

                    }else if (msg.equals("101402")){
                        Toast.makeText(red_packet1.this,"已领取过该红包",Toast.LENGTH_SHORT).show();

                    }
                    // Reached for every msg once the body has parsed; a JSONException skips it and
                    // leaves the screen open.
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

                // On a network failure the user sees a no-connection toast and the screen stays
                // open, so a claim button can be tapped again.
                Toast.makeText(red_packet1.this, "无网络连接", Toast.LENGTH_SHORT).show();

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
     * Compiles the pattern on every call and uses find, so an unanchored pattern accepts any input
     * that merely contains a match; a pattern wrapped in ^ and $, like PHONE_PATTERN, must match
     * the whole input.
     */
    public boolean isMatchered(String patternStr, CharSequence input) {
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(input);
        return matcher.find();
    }



    private void setviewhw() {
        // The flag is set true each time this screen builds its layout; only the back-key path in
        // onKeyDown sets it false again.
        TimerTextView.isc = true;
        // frist_main.Width must already hold the screen width; if it is still 0, every size and
        // margin computed below comes out as 0.
        int width = frist_main.Width;
        int height = frist_main.Heigt;
        // sizes are scaled from a 750px-wide design
        setviewhw_re(retop,width,(int)(width*92/750.0),0,(int)(width*0/750.0),0,0);
        setviewhw_re(imretur,(int)(width*43/750.0),(int)(width*60/750.0),(int)(width*24/750.0),(int)(width*21/750.0),0,(int)(width*0/750.0));
        setviewhw_lin(impic,width,(int)(width*450/750.0),0,0,0,0);
        // Worked example at width 1080: each side margin is (int)(1080*48/750.0)=69, the width is
        // 1080-(int)(138.24)=942, and the height is (int)(201.6)=201.
        setviewhw_lin(rehb1,width-(int)(width*96/750.0),(int)(width*140/750.0),(int)(width*48/750.0),(int)(width*48/750.0),(int)(width*48/750.0),0);
        setviewhw_re(te1,RelativeLayout.LayoutParams.WRAP_CONTENT,(int)(width*90/750.0),0,0,0,0);
        setviewhw_lin(rehb2,width-(int)(width*96/750.0),(int)(width*140/750.0),(int)(width*48/750.0),(int)(width*36/750.0),(int)(width*48/750.0),0);
        setviewhw_re(te2,RelativeLayout.LayoutParams.WRAP_CONTENT,(int)(width*90/750.0),0,0,0,0);
        setviewhw_lin(rehb3,width-(int)(width*96/750.0),(int)(width*140/750.0),(int)(width*48/750.0),(int)(width*36/750.0),(int)(width*48/750.0),0);
        setviewhw_re(te3,RelativeLayout.LayoutParams.WRAP_CONTENT,(int)(width*90/750.0),0,0,0,0);

    }

    /**
     * Use this helper only for views whose parent is a RelativeLayout, because a parent reads
     * params of its own class. The fresh params object replaces the one from XML, so alignment
     * rules set in the layout file no longer apply to the view.
     */
    private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bottom){
        RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide,heingt);
        rep.setMargins(left,top,right,bottom);
        v.setLayoutParams(rep);
    }
    /**
     * The LinearLayout counterpart: a fresh params object with no weight or gravity replaces the
     * one from XML.
     */
    private void setviewhw_lin(View v,int width,int height,int left,int top,int right,int bottom){
        LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(width,height);
        linp.setMargins(left,top,right,bottom);
        v.setLayoutParams(linp);
    }
    /**
     * A first back press clears TimerTextView.isc and closes the screen with the slide-out
     * animation, while held-key repeats are ignored; it returns false for every key, so no key is
     * reported as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            TimerTextView.isc=false;
            finish();
            overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
        }
        return false;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The MobclickAgent.onResume and onPause calls are paired per lifecycle so the analytics
        // library can time each visit to this screen.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
