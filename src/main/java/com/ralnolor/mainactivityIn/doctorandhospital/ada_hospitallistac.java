/*
 * Adapts a list of ada_hospitallistac_data rows to an Android list view and scales every row size
 * from frist_main.Width against a 750-unit design width. getView inflates a row only when the list
 * hands in no recycled view. It caches the child views in an addview holder stored as the view's
 * tag, and applies the fixed paddings once at that point. It then binds the row on every call: the
 * image through Glide, the texts, the tag visibility, the layout params and two click listeners.
 * Each listener starts another screen with extras from the row, so the context must be an
 * Activity.
 */
package com.ralnolor.mainactivityIn.doctorandhospital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolor.mainactivityIn.frist_main;
import com.ralnolor.mainactivityIn.hbaoandyuyue.red_packet1;
import com.ralnolor.mainactivityIn.hbaoandyuyue.yuyue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ai_popularize_meiluo.R;

import java.util.List;

public class ada_hospitallistac extends BaseAdapter {
    Context context;
    /**
     * Stored as passed; getCount and getView read it on every call, so the list and the position
     * given to getView must agree.
     */
    List<ada_hospitallistac_data> list;

    public ada_hospitallistac(Context context, List<ada_hospitallistac_data> list) {
        this.context = context;
        this.list = list;
    }

    //每个子项
    public class addview {
        RelativeLayout re1;
        LinearLayout re2;
        ImageView impic;
        TextView te1;
        TextView te2;
        TextView te3;
        TextView te31;
        TextView te32;
        TextView te33;
        TextView te4;
        TextView te5;
        TextView te6;
        LinearLayout lin;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final addview add;
        if (convertView == null) {
            // Inflated with no parent; the width of re1 is set later through explicit
            // LayoutParams.
            convertView = LayoutInflater.from(context).inflate(R.layout.ada_hospitallistac, null);
            add = new addview();
            add.re1 = (RelativeLayout) convertView.findViewById(R.id.adahosp_reitem);
            add.re2 = (LinearLayout) convertView.findViewById(R.id.adahosp_linzitem);
            add.impic = (ImageView) convertView.findViewById(R.id.adahosp_imitem);
            add.te1 = (TextView) convertView.findViewById(R.id.adahosp_teitem1);
            add.te2 = (TextView) convertView.findViewById(R.id.adahosp_teitem2);
            add.te3 = (TextView) convertView.findViewById(R.id.adahosp_teitem3);
            add.te31 = (TextView) convertView.findViewById(R.id.adahosp_teitem31);
            add.te32 = (TextView) convertView.findViewById(R.id.adahosp_teitem32);
            add.te33 = (TextView) convertView.findViewById(R.id.adahosp_teitem33);
            add.te4 = (TextView) convertView.findViewById(R.id.adahosp_teitem4);
            add.te5 = (TextView) convertView.findViewById(R.id.adahosp_teitem5);
            add.te6 = (TextView) convertView.findViewById(R.id.adahosp_teitem6);
            add.lin = (LinearLayout) convertView.findViewById(R.id.adahosp_linitem);
            // Design units are scaled as width * n / 750 and then truncated; for a width of 1080,
            // 144 units gives 207 px.
            int width = frist_main.Width;


            // Sets the image to a 144×104 unit box with margins of 24, 20 and 12 units; at a width
            // of 1080 that is 207×149 px with margins of 34, 28 and 17 px.
            setviewhw_re(add.impic, (int) (width * 144 / 750.0), (int) (width * 104 / 750.0), (int) (width * 24 / 750.0), (int) (width * 20 / 750.0), (int) (width * 12 / 750.0), 0);
            add.impic.setScaleType(ImageView.ScaleType.FIT_XY);

            add.te1.setPadding(0, (int) (width * 20 / 750.0), 0, (int) (width * 10 / 750.0));
            add.te2.setPadding(0, (int) (width * 10 / 750.0), 0, (int) (width * 20 / 750.0));
            add.re2.setPadding(0, 0, (int) (width * 140 / 750.0), 0);
            add.te4.setPadding(0, (int) (width * 20 / 750.0), 0, (int) (width * 20 / 750.0));
            add.lin.setPadding(0, (int) (width * 0 / 750.0), (int) (width * 24 / 750.0), (int) (width * 0 / 750.0));
            add.te5.setPadding((int) (width * 10 / 750.0), (int) (width * 5 / 750.0), (int) (width * 10 / 750.0), (int) (width * 5 / 750.0));
            add.te6.setPadding((int) (width * 10 / 750.0), (int) (width * 5 / 750.0), (int) (width * 10 / 750.0), (int) (width * 5 / 750.0));

            // Paddings are set only here because they never differ between rows; recycled rows
            // keep those from their first inflation.
            convertView.setTag(add);
        } else {
            add = (addview) convertView.getTag();
        }
        ada_hospitallistac_data data = list.get(position);
        int width = frist_main.Width;

        // Runs on every bind, so a recycled row's image is replaced. The same drawable serves as
        // both placeholder and error image, and decoding is capped to a 200×200 box.
        Glide.with(context.getApplicationContext())
                // 性能优化，参数是0.8f，就是80%的图片分辨率
                .load(data.getUrl())
                .thumbnail(0.8f)
                .fitCenter()
                .override(200, 200)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)    //只保存最终分辨率的图片
                .placeholder(R.drawable.zweitu)
                .error(R.drawable.zweitu)
                .crossFade(100)//渐变时间
                .into(add.impic);
        add.te1.setText(data.getName());
        add.te2.setText(data.getLevel());
        // Only the first three comma-separated items are shown; a tag with no item is hidden.
        String[] xm = data.getXiangmu().split(",");
        // String.split drops trailing empty items: "a,b" gives two items and hides te33, "a,,"
        // gives only "a", and "" gives one empty item.
        add.te31.setText(xm[0]);
        add.te32.setText(xm.length > 1 ? xm[1] : "");
        add.te32.setVisibility(xm.length > 1 ? View.VISIBLE : View.GONE);
        add.te33.setText(xm.length > 2 ? xm[2] : "");
        add.te33.setVisibility(xm.length > 2 ? View.VISIBLE : View.GONE);
        add.te4.setText(data.getDizi());
        // Only the exact, case-sensitive string "yes" shows te6; any other value hides it.
        if (data.getIsredpac().equals("yes")) {
            add.te6.setVisibility(View.VISIBLE);
        } else {
            add.te6.setVisibility(View.GONE);
        }

        // Makes re1 as wide as frist_main.Width rather than the parent's measured width.
        LinearLayout.LayoutParams lnp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        add.re1.setLayoutParams(lnp);

        LinearLayout.LayoutParams lnp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // te5 gets a bottom margin of 30 units and te6 a top margin of 30 units; fresh params are
        // built on each bind.
        lnp1.setMargins(0, (int) (width * 0 / 750.0), 0, (int) (width * 30 / 750.0));
        add.te5.setLayoutParams(lnp1);
        lnp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lnp1.setMargins(0, (int) (width * 30 / 750.0), 0, 0);
        add.te6.setLayoutParams(lnp1);
        // The listener is set again on each bind so that a recycled row captures its current data,
        // not that of the row it last showed.
        add.te6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(context, red_packet1.class);
                // The extras are passed as the row's strings, unchanged.
                i.putExtra("id", data.getId());
                i.putExtra("numberhbao", data.getNumberhbao());
                i.putExtra("numberyuyue", data.getNumberyuyue());
                // The cast on the next line requires the adapter's context to be an Activity, or
                // the click throws after the activity has already started.
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        add.te5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(context, yuyue.class);
                i.putExtra("id", data.getId());
                i.putExtra("name", data.getName());
                i.putExtra("numberyuyue", data.getNumberyuyue());
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        return convertView;
    }

    private void setviewhw_re(View v, int wide, int heingt, int left, int top, int right, int bottom) {
        // RelativeLayout params, so v must sit in a RelativeLayout; the margins are in pixels.
        RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
        rep.setMargins(left, top, right, bottom);
        v.setLayoutParams(rep);

    }

}
