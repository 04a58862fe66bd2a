/*
 * Shows a static user agreement as a scrolling list, with a top bar whose return icon closes the
 * screen. onCreate injects the annotated views, then sizes the top bar and icon in proportion to
 * frist_main.Width, then fills the list with pairs of a heading and a body for zcxx_adapter.
 * Leaving by the icon or by the back key uses the same slide-out animation. Resume and pause are
 * reported to Umeng analytics.
 */
package com.ralnolor.personcenter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralnolor.mainactivityIn.frist_main;
import com.example.ai_popularize_meiluo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class zucexieyi extends Activity {
    @ViewInject(R.id.zcxx_listv)
    ListView listv;
    @ViewInject(R.id.zcxx_imtopdz)
    ImageView imreturn;
    @ViewInject(R.id.zcxx_retop)
    RelativeLayout rettop;
    List<zcxx_adapter.addviewdata> list;
    zcxx_adapter  ada;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this line
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zucexieyi);
        // Fills the @ViewInject fields from the layout just set. Every method below reads those
        // fields, so this call must come after setContentView and before the sizing and data
        // steps.
        x.view().inject(this);
        setviewhw();
        setviewdata();
    }
    private void setviewdata() {
        imreturn.setFocusable(true);
        imreturn.setFocusableInTouchMode(true);
        // A transparent selector removes the highlight drawn on a tapped row.
        listv.setSelector(new ColorDrawable(0));

        // Section headings are added with an empty second argument, and numbered clauses carry
        // their text as the second argument. The list order is the display order.
        list=new ArrayList<zcxx_adapter.addviewdata>();
        list.add(new zcxx_adapter.addviewdata("一、协议总则",""));
        list.add(new zcxx_adapter.addviewdata("1.","本协议内容包括协议正文、本APP子频道各单项服务协议及其他本APP已经发布的或将来可能发布的各类规则，包括但不限于 隐私政策、 免责声明、 知识产权声明、 权利声明、 预订须知、 用户协议、 个人账户协议等其他协议（“其他条款”）。如果本协议与“其他条款”有不一致之处，则以“其他条款”为准。除另行明确声明外，任何本APP提供的服务均受本协议约束。"));
        list.add(new zcxx_adapter.addviewdata("二、用户权利","在您完成注册申请手续后，意味着您已获得本APP账户（用户名）的使用权。您应提供及时、详尽及准确的个人资料，并不断更新注册资料，符合及时、详尽准确的要求。您应妥善保管您的账户（用户名）和密码，通过您的账户（用户名）和密码操作或实施的行为，将视为您本人的行为，由您本人承担相应的责任和后果。如果您发现他人不当使用您的账户或有任何其他可能危及您的账户安全的情形时，您应当立即以书面、有效方式通知本APP，要求本APP暂停相关服务。在此，您理解本APP对您的请求采取行动需要合理时间，本APP对在采取行动前已经产生的后果（包括但不限于您的任何损失）不承担任何责任。"));
        list.add(new zcxx_adapter.addviewdata("三、使用规则",""));
        list.add(new zcxx_adapter.addviewdata("1.","您可自行注册账号名称，编辑头像、简介等注册信息，但您承诺遵守法律法规、社会主义制度、国家利益、公民合法权益、公共秩序、社会道德风尚和信息真实性等七条底线，并遵守《互联网用户账号名称管理规定》及相关管理规定，且账号名称、头像和简介等注册信息中不得含有违法和不良信息。因您以虚假信息骗取账号名称注册，或您账号头像、简介等注册信息存在违法和不良信息的，或利用本APP账号实施重复侵权行为的，本APP有权采取通知您限期改正、暂停使用、注销登记等措施。"));
        list.add(new zcxx_adapter.addviewdata("2.","您在使用本APP服务时，必须遵守中华人民共和国相关法律法规的规定，您应同意将不会利用该服务进行任何违法或不正当的活动。"));
        list.add(new zcxx_adapter.addviewdata("3.","您须对自己在使用本APP络服务过程中的行为承担法律责任，包括但不限于：对受到侵害者进行赔偿，以及在本APP在先承担了因您的行为导致的行政处罚或侵权损害赔偿责任后，您应给予本APP等额的赔偿。"));
        list.add(new zcxx_adapter.addviewdata("四、其他",""));
        list.add(new zcxx_adapter.addviewdata("1.","本协议的订立、执行和解释及争议的解决均应适用中华人民共和国法律。"));
        list.add(new zcxx_adapter.addviewdata("2.","如双方就本协议内容或其执行发生任何争议，双方应尽量友好协商解决；协商不成时，任何一方均可向示例科技集团所在地的人民法院提起诉讼。"));
        list.add(new zcxx_adapter.addviewdata("3.","本APP未行使或执行本服务协议任何权利或规定，不构成对前述权利或权利之放弃。"));
        list.add(new zcxx_adapter.addviewdata("4.","如本协议中的任何条款无论因何种原因完全或部分无效或不具有执行力，本协议的其余条款仍应有效并且有约束力。"));

        ada=new zcxx_adapter(zucexieyi.this,list);
        listv.setAdapter(ada);
    }

    private void setviewhw() {
        // Sizes are scaled as if frist_main.Width were 750 units wide. With 1080 the bar is
        // 1080*78/750 = 112 px after the int cast truncates 112.32.
        int widths=frist_main.Width;
        int hight=(int)(widths*78/750.0);
        setviewhw_lin(rettop,widths,hight,0,0,0,0);

        // For 1080 the icon is 43 px square, with a left margin of 60 px and top and bottom
        // margins of 34 px each, which fill the 112 px bar.
        int imwidhhight=(int)(widths*30/750.0);
        int topadjustment=(int)(widths*24/750.0);
        int leftadjustment=(int)(widths*42/750.0);
        setviewhw_re(imreturn,imwidhhight,imwidhhight,leftadjustment,topadjustment,0,topadjustment);
        imreturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zucexieyi.this.finish();
                overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
            }
        });
    }
    /**
     * The parent of v must be a LinearLayout, or layout fails with a ClassCastException.
     * setviewhw_re is the same helper for RelativeLayout parents.
     */
    private void setviewhw_lin(View v,int wide,int heingt,int left,int top,int right,int bottom){
        LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(wide,heingt);
        linp.setMargins(left,top,right,bottom);
        v.setLayoutParams(linp);
    }
    private void setviewhw_re(View v,int wide,int heingt,int left,int top,int right,int bottom) {
        RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
        rep.setMargins(left, top, right, bottom);
        v.setLayoutParams(rep);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check acts only on the first press, so holding the key does not call
        // finish again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
        }

        // Returns false for every key, including back, so the event is reported as unhandled.
        return false;

    }
    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking expects each onResume call to be matched by onPause below.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
