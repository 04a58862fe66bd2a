/*
 * Fills each doctor row. A new row is inflated once, its views are found and sized as fractions of
 * frist_main.Width, and the holder is kept as the view's tag. Recycled rows reuse that holder and
 * only rebind the data. The avatar loads through Glide with the application context, the name,
 * practice and hospital texts are set, and the item string is split into up to three specialty
 * labels.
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
import com.ralnolor.mainactivityIn.zixun_main;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ai_popularize_meiluo.R;

import java.util.List;

/**
 * Adapter for the doctor list. The Context must be an Activity (the consult button's slide
 * transition). Row clicks are left to the ListView's OnItemClickListener.
 */
public class ada_doctorlistac extends BaseAdapter {
    Context context;
    List<ada_doctorlistac_data> list;

    public ada_doctorlistac(Context context, List<ada_doctorlistac_data> list) {
        this.context = context;
        this.list = list;
    }

    //每个子项
    public class addview {
        RelativeLayout re1;
        ImageView impic;
        TextView tename;
        TextView teziye;
        TextView tehos;
        TextView[] teitem;
        TextView tezixun;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final addview add;
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout params from XML. That is why
            // re1 and the other views get explicit sizes below.
            convertView = LayoutInflater.from(context).inflate(R.layout.ada_doctorlistac, null);
            add = new addview();
            add.re1 = (RelativeLayout) convertView.findViewById(R.id.adadoc_reitem);
            add.impic = (ImageView) convertView.findViewById(R.id.adadoc_imitem);
            add.tename = (TextView) convertView.findViewById(R.id.adadoc_tename);
            add.teziye = (TextView) convertView.findViewById(R.id.adadoc_teziye);
            add.tehos = (TextView) convertView.findViewById(R.id.adadoc_tehos);
            add.teitem = new TextView[]{(TextView) convertView.findViewById(R.id.adadoc_teitem1),
                    (TextView) convertView.findViewById(R.id.adadoc_teitem2),
                    (TextView) convertView.findViewById(R.id.adadoc_teitem3)};
            add.tezixun = (TextView) convertView.findViewById(R.id.adadoc_tezixun);
            // Sizes are applied only to newly inflated rows, so they use whatever Width held when
            // each row was first built.
            int width = frist_main.Width;

            // Full screen width with wrapped height. The right padding of width*24/750 (34 at
            // 1080) keeps the consult button off the edge.
            add.re1.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            add.re1.setPadding(0, 0, (int) (width * 24 / 750.0), 0);
            // The avatar is a square 130/750 of the width, for example 187 pixels at 1080, with
            // margins of 24, 24, 20 and 24 in 750ths.
            setviewhw_re(add.impic, (int) (width * 130 / 750.0), (int) (width * 130 / 750.0), (int) (width * 24 / 750.0), (int) (width * 24 / 750.0), (int) (width * 20 / 750.0), (int) (width * 24 / 750.0));
            add.teziye.setPadding((int) (width * 16 / 750.0), 0, 0, 0);
            add.tehos.setPadding(0, (int) (width * 8 / 750.0), 0, 0);
            for (TextView te : add.teitem) {
                LinearLayout.LayoutParams lnp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lnp.setMargins(0, (int) (width * 12 / 750.0), (int) (width * 12 / 750.0), 0);
                te.setLayoutParams(lnp);
                te.setPadding((int) (width * 12 / 750.0), (int) (width * 4 / 750.0), (int) (width * 12 / 750.0), (int) (width * 4 / 750.0));
            }
            add.tezixun.setPadding((int) (width * 20 / 750.0), (int) (width * 10 / 750.0), (int) (width * 20 / 750.0), (int) (width * 10 / 750.0));
            // Set once per inflated row and independent of position. Every row's button opens the
            // same zixun_main screen with no row data.
            add.tezixun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, zixun_main.class));
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            // The holder is stored on the row so a recycled convertView can find it again in the
            // else branch.
            convertView.setTag(add);
        } else {
            add = (addview) convertView.getTag();
        }
        ada_doctorlistac_data data = list.get(position);

        // override(200, 200) decodes the avatar at 200 by 200 pixels whatever the view size.
        // Caching that result keeps recycled rows from decoding it again.
        Glide.with(context.getApplicationContext())
                .load(data.getUrl())
                .override(200, 200)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.zweitu)
                .error(R.drawable.zweitu)
                .crossFade(100)
                .into(add.impic);
        add.tename.setText(data.getName());
        add.teziye.setText(data.getZiye());
        add.tehos.setText(data.getNamehos());
        // item is "a,b,c," (at most three, each followed by a comma) or ""
        String[] xm = data.getItem().split(",");
        for (int i = 0; i < add.teitem.length; i++) {
            // The length check turns the [""] from an empty item into no labels, and index checks
            // cover fewer than three entries.
            boolean has = i < xm.length && xm[i].length() > 0;
            add.teitem[i].setText(has ? xm[i] : "");
            // Text and visibility are both reset on every bind so that a recycled row never keeps
            // a label from its previous doctor. GONE also frees the label's space.
            add.teitem[i].setVisibility(has ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    /**
     * Only for views inside a RelativeLayout, since it replaces their layout params with
     * RelativeLayout ones.
     */
    private void setviewhw_re(View v, int wide, int heingt, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
        rep.setMargins(left, top, right, bottom);
        v.setLayoutParams(rep);
    }
}
