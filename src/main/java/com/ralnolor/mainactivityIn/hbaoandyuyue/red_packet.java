/*
 * Lets a user claim a red packet whose amount and id arrive as Intent extras "numberhbao" and
 * "id". If default shared preferences hold a user_id other than "0", the claim button posts
 * straight to getbao_post. Otherwise a two-tap flow runs, driven by jishu: the first tap checks
 * the phone and calls getcode, whose success sets jishu to 1 and swaps the phone field for the
 * code row; the second tap calls postregister, which chains into loginin_post and then
 * getbao_post. Each request goes through xutils x.http() with a "head: android" header and
 * branches on the JSON "msg" string, reporting results by toast.
 */
package com.ralnolor.mainactivityIn.hbaoandyuyue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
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
import com.ralnolor.personcenter.TimerTextView;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import javax.net.ssl.HttpsURLConnection;

public class red_packet extends Activity {
    @ViewInject(R.id.redpack_imtopdz)
    ImageView imretur;
    @ViewInject(R.id.redpack_tejine)
    TextView teje;
    @ViewInject(R.id.redpack_retop)
    RelativeLayout retop;
    @ViewInject(R.id.redpack_tephoyzm)
    TimerTextView teyzm;
    @ViewInject(R.id.redpack_telinqu)
    TextView telingqu;
    @ViewInject(R.id.redpack_edyzm)
    EditText edyzm;
    @ViewInject(R.id.redpack_tetitle)
    TextView tetitle;
    @ViewInject(R.id.redpack_linyzm)
    RelativeLayout reyzm;
    @ViewInject(R.id.redpack_edwphone1)
    EditText edphone;
    /**
     * Created in the network callbacks from preferences, which setviewdata sets in onCreate, so
     * those callbacks depend on onCreate having run first.
     */
    SharedPreferences.Editor editor ;
    /**
     * Anchored pattern for an 11-digit number: a 3-digit prefix from the listed ranges plus 8 more
     * digits, e.g. "13812345678" matches while "15412345678" fails because 15 may not be followed
     * by 4.
     */
    public final String PHONE_PATTERN = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[57])|(19[0-9]))\\d{8}$";
    SharedPreferences preferences;
    /**
     * Step of the unregistered flow: 0 means the next claim tap requests a code, 1 means it
     * submits the code; only getcode's success moves it to 1.
     */
    int jishu=0;
    /**
     * Filled from the input fields or Intent on claim taps and read by the async callbacks, which
     * run later on the same instance.
     */
    String code="";
    String id="";
    String numberhbao="";
    String phone="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, as window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet);
        // Binds the @ViewInject fields; setviewhw and the later calls touch those views, so
        // injection must come first.
        x.view().inject(this);
        setviewhw();
        setviewdata();
        setviewlisten();

    }

    private void setviewdata() {
        Intent intent=getIntent();
        numberhbao=intent.getStringExtra("numberhbao");
        teje.setText("￥"+numberhbao);
        preferences= PreferenceManager.getDefaultSharedPreferences(red_packet.this);
        // "0" is the default used when no user is stored, so any other value means logged in and
        // the phone and code inputs are not needed.
        if(!preferences.getString("user_id","0").equals("0")){
            edphone.setVisibility(View.GONE);
            reyzm.setVisibility(View.GONE);
        }
    }

    private void setviewlisten() {
        imretur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            }
        });
        telingqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-read at every tap, so the values posted always come from the launching
                // Intent.
                Intent getintent=getIntent();
                id=getintent.getStringExtra("id");
                numberhbao=getintent.getStringExtra("numberhbao");
                System.out.println(numberhbao);
                if(!preferences.getString("user_id","0").equals("0")){
                        // Passes "0" as huo_id and the stored phone, falling back to "0" if none
                        // is saved.
                        getbao_post(preferences.getString("user_id","0"),preferences.getString("phone","0"),"0",id,numberhbao);

                }else {
                    if(jishu==0){
                        // Length is checked before the regex; both failures show the same toast
                        // and leave jishu at 0.
                        if (edphone.getText().toString().length()==11){
                            if(isMatchered(PHONE_PATTERN,edphone.getText().toString())){
                                phone=edphone.getText().toString();
                                getcode(phone);
                            }else{
                                Toast.makeText(red_packet.this,"请输入11位手机号",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(red_packet.this,"请输入11位手机号",Toast.LENGTH_SHORT).show();
                        }
                    }else if(jishu==1){

                        // Accepts any code of six or more characters; shorter or empty input only
                        // shows a toast.
                        if(!TextUtils.isEmpty( edyzm.getText().toString())&&edyzm.getText().toString().length()>=6){
                            code=edyzm.getText().toString();
                            // The password is a random UUID with dashes removed (32 hex
                            // characters); postregister carries it through its callback to
                            // loginin_post.
                            postregister(phone,UUID.randomUUID().toString().replace("-",""),code);
                            System.out.println("ss "+phone+" "+code);

                        }else {
                            Toast.makeText(red_packet.this,"请输入6位验证码",Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });
        teyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends to the number stored by the last valid first-step tap, which is "" until
                // then.
                getcode(phone);
            }
        });
    }

    /**
     * On msg "200" it stores the returned user_id and logs in with the same phone and password;
     * other known codes either claim directly or show a toast, and unknown codes do nothing.
     */
    private void postregister(final String phone, final String spwd, String code) {
        String url="https://api.example/tools/register";
        RequestParams params = new RequestParams(url);
        params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        params.addParameter("phone",phone);//手机号
        params.addParameter("password",spwd);//密码
        params.addParameter("code",code);//验证码
        params.addParameter("nickname","");//昵称
        params.addParameter("ip","");//ip地址
        params.addHeader("head","android");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                System.out.println("okregister   "+result);
                //解析json
                try {
                    JSONObject jsob=new JSONObject(result);
                    final String data=jsob.getString("msg");
                    // msg is compared as a string, so a numeric JSON value would be read through
                    // getString's conversion.
                    if (data.equals("200")){
                        String user_id=jsob.getJSONObject("result").getString("user_id");
                        editor=preferences.edit();
                        editor.putString("user_id",user_id);
                        editor.commit();

                        loginin_post(phone,spwd);
                    }else if (data.equals("101201")){
                        // For this code login is skipped and the packet is claimed with an empty
                        // user_id and the typed phone.
                        getbao_post("",phone,"0",id,numberhbao);
                    }else if (data.equals("101001")){
                        Toast.makeText(red_packet.this,"手机格式不正确",Toast.LENGTH_SHORT).show();
                    }else if (data.equals("101004")){
                        Toast.makeText(red_packet.this,"验证码不正确",Toast.LENGTH_SHORT).show();
                    }else if (data.equals("101006")){
                        Toast.makeText(red_packet.this,"验证码失效",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String s=ex.getMessage();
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
        });

    }

    /**
     * Only "200" and "101006" advance to the code step; any other reply leaves jishu at 0, so the
     * next claim tap requests a code again.
     */
    private void getcode(String pho) {
        String url="https://api.example/tools/getcode";
        RequestParams params=new RequestParams(url);
        params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        params.addParameter("phone",pho);
        params.addHeader("head","android");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                System.out.println(result);
                try {
                    //解析json
                    JSONObject jsob=new JSONObject(result);
                    if(jsob.getString("msg").equals("200")||jsob.getString("msg").equals("101006")){
                        jishu=1;
                        edphone.setVisibility(View.GONE);
                        reyzm.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String s=ex.getMessage();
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
        });

    }

    /**
     * On "200" it saves nick_name, user_id, an image URL built from head_icon and the phone, then
     * claims using the returned user_id.
     */
    private void loginin_post(final String zhuanghao, String mima) {
        String url="https://api.example/tools/login";
        RequestParams params = new RequestParams(url);
        params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        params.addParameter("phone",zhuanghao);//登录用户名我的登录名为用户手机
        params.addParameter("password",mima);//用户密码
        params.addHeader("head","android");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {

                System.out.println("okregister   "+result);
                //解析json
                try {
                    JSONObject jsob=new JSONObject(result);
                    String msg=jsob.getString("msg");
                    if (msg.equals("200")){
                        JSONObject data=jsob.getJSONObject("result");
                        String name=data.getString("nick_name");
                        String user_id=data.getString("user_id");
                        String pic="http://api.example/public/image/user/"+data.getString("head_icon");
                        //保存信息
                        editor=preferences.edit();
                        editor.putString("user_id",user_id);
                        editor.putString("name",name);
                        editor.putString("pic",pic);
                        // The phone input is hidden by this point but still holds the number typed
                        // in the first step.
                        editor.putString("phone",edphone.getText().toString());
                        editor.commit();
                        getbao_post(user_id,zhuanghao,"0",id,numberhbao);
                    }else if (msg.equals("101200")) {
                        Toast.makeText(red_packet.this, "用户名或密码不对", Toast.LENGTH_SHORT).show();
                    }else if (msg.equals("101202")) {
                        Toast.makeText(red_packet.this, "已登录", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String s=ex.getMessage();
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
        });
    }

    /**
     * Posts over plain HTTP with no custom socket factory, unlike the other three requests.
     */
    private void getbao_post(final String user_id, String phone, final String huo_id, final String hos_id, final String hb_fee) {
        String url="http://api.example/tools/getHb";
        RequestParams params = new RequestParams(url);
        params.addParameter("user_id",user_id);
        params.addParameter("phone",phone);
        params.addParameter("huo_id",huo_id);
        params.addParameter("hos_id",hos_id);
        params.addParameter("hb_fee",hb_fee);
        params.addHeader("head","android");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {

                System.out.println("okhdongxq   "+result);
                //解析json
                try {

                    JSONObject jsob=new JSONObject(result);
                    String msg=jsob.getString("msg");
                    if (msg.equals("200")){
                        String sdata=jsob.getJSONObject("result").getString("hb");
                        Toast.makeText(red_packet.this,"领取成功，红包金额:"+sdata,Toast.LENGTH_SHORT).show();
                    }else if (msg.equals("101402")){
                        Toast.makeText(red_packet.this,"已领取过该红包",Toast.LENGTH_SHORT).show();
                    }
                    // Runs for every parsed reply, including msg values that show no toast; a
                    // JSONException skips it and leaves the screen open.
                    finish();
                    overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // On a transport failure only a toast is shown and the screen stays open, so the user
            // can tap claim again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String s=ex.getMessage();
                System.out.println("error  " + s);
                Toast.makeText(red_packet.this,"无网络连接",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

                System.out.println("cancel");
            }

            @Override
            public void onFinished() {

                System.out.println("finish");
            }
        });
    }

    /**
     * Compiles the pattern on every call; since PHONE_PATTERN is anchored with ^ and $, find
     * succeeds only if the whole input matches.
     */
    public boolean isMatchered(String pattern,CharSequence str){
        Pattern pt=Pattern.compile(pattern);
        Matcher mt=pt.matcher(str);
        return mt.find();
    }
    private void setviewhw() {
        // Set true on entry and false only in onKeyDown's back handling.
        TimerTextView.isc=true;
        int wight= frist_main.Width;
        int hegiht=frist_main.Heigt;
        // Sizes scale from a 750-unit design width: on a 1080-pixel screen the top bar height is
        // 1080*92/750.0 = 132.48, cast to 132.
        setviewhw_re(retop,wight, (int) (wight*92/750.0),0,(int) (wight*0/750.0),0,0);
        setviewhw_re(imretur,(int) (wight*43/750.0),(int) (wight*60/750.0),(int) (wight*24/750.0),(int) (wight*21/750.0),0,(int) (wight*0/750.0));
        // Top margin is half the screen height minus 100 design units, e.g. 1920/2 - 144 = 816 on
        // a 1080x1920 screen.
        setviewhw_lin(teje,wight,LinearLayout.LayoutParams.WRAP_CONTENT,0,(int) (hegiht*1/2)-(int)(wight*100/750.0),0,0);
        // A half-width view with a quarter-width left margin is horizontally centred; edyzm and
        // telingqu use the same split.
        setviewhw_lin(edphone,(int) (wight*1/2),LinearLayout.LayoutParams.WRAP_CONTENT,wight/4,(int) (wight*30/750.0),0,0);
        setviewhw_re(edyzm,(int) (wight*1/2),RelativeLayout.LayoutParams.WRAP_CONTENT,wight/4,(int) (wight*30/750.0),0,0);
        // Left edge sits at half width plus 10 design units, e.g. 540 + 14 = 554 pixels on a
        // 1080-pixel screen.
        setviewhw_re(teyzm,RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT,wight/2+(int)(wight*10/750.0),(int) (wight*30/750.0),0,0);
        setviewhw_lin(telingqu,(int) (wight*1/2),LinearLayout.LayoutParams.WRAP_CONTENT,wight/4,(int) (wight*30/750.0),0,0);

        // The code row starts hidden; getcode's success is what shows it.
        reyzm.setVisibility(View.GONE);

    }

    /**
     * RelativeLayout params, so only views whose parent is a RelativeLayout should be passed here.
     */
    private void setviewhw_re(View v, int wide, int height, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams rep=new RelativeLayout.LayoutParams(wide,height);
        rep.setMargins(left,top,right,bottom);
        v.setLayoutParams(rep);
    }

    /**
     * LinearLayout counterpart of setviewhw_re for views inside a LinearLayout.
     */
    private void setviewhw_lin(View v, int wight, int height, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams linp=new LinearLayout.LayoutParams(wight,height);
        linp.setMargins(left,top,right,bottom);
        v.setLayoutParams(linp);
    }

    /**
     * Only the first back press, with repeat count 0, closes the screen; held-key repeats are
     * ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            TimerTextView.isc=false;
            finish();
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
        }

        // Returns false for every key, so the event is never reported as consumed.
        return false;
    }
    //页面统计
    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent page statistics; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
