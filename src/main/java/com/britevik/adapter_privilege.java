/*
 * Builds the rows of an image list from a caller-owned list, each row holding one image sized from
 * the screen width against a 750-unit design width. Items of type "0" show as inset cards with the
 * extra view visible and corners rounded by GlideRoundTransform. Other types span the full width
 * with the extra view hidden. The vis value decides whether the item's URL is loaded.
 */
package com.britevik;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnolor.mainactivityIn.community.adapter_privilege_data;
import com.ralnolor.mainactivityIn.frist_main;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.ai_popularize_meiluo.R;

import java.util.List;

public class adapter_privilege extends BaseAdapter {

    List<adapter_privilege_data> list;
    Context context;

    public adapter_privilege(Context context, List<adapter_privilege_data> list) {
        super();
        this.list = list;
        this.context = context;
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
        // The id is only the position, so it shifts when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        addview add;
        // Views are looked up only for new rows; recycled rows take the holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_privilege, null);
            add = new addview();
            add.imhead = (ImageView) convertView.findViewById(R.id.privity_itemim);
            add.v = convertView.findViewById(R.id.privity_itemvi);
            convertView.setTag(add);
        } else {
            add = (addview) convertView.getTag();
        }

        adapter_privilege_data data = list.get(position);
        int wide = frist_main.Width;
        add.imhead.setScaleType(ImageView.ScaleType.FIT_XY);
        // A type "0" card is 678 units wide with 36-unit margins on each side, so 678+72=750, and
        // its height is three fifths of its width; with wide=750 it is 678x406.
        if (data.getType().equals("0")) {
            add.v.setVisibility(View.VISIBLE);
            setviewhw_lin(add.imhead, (int) (wide * 678 / 750.0), (int) (wide * 678 / 750.0) * 3 / 5, (int) (wide * 36 / 750.0), (int) (wide * 28 / 750.0), (int) (wide * 36 / 750.0), (int) (wide * 0 / 750.0));
            // A vis of 0 loads the item's URL; any other value leaves the URL out of the request.
            if (data.getVis() == 0) {
                Glide.with(context)
                        .load(data.getUrl())
                        .fitCenter()
                        .placeholder(R.drawable.zweitu)
                        .transform(new GlideRoundTransform(context, 4))
                        .priority(Priority.HIGH)
                        .into(add.imhead);
            } else {
                Glide.with(context)
                        .load("")
                        .fitCenter()
                        .placeholder(R.drawable.zweitu)
                        .transform(new GlideRoundTransform(context, 4))
                        .priority(Priority.HIGH)
                        .into(add.imhead);
            }
        } else {
            add.v.setVisibility(View.GONE);//设置隐藏
            // Full-width images keep the same 3:5 ratio; with wide=1080 the height is 648.
            setviewhw_lin(add.imhead, wide, wide * 3 / 5, (int) (wide * 0 / 750.0), (int) (wide * 0 / 750.0), (int) (wide * 0 / 750.0), 0);
            if (data.getVis() == 0) {
                // The application context ties this load to the application's lifecycle rather
                // than to the screen's.
                Glide.with(context.getApplicationContext())
                        .load(data.getUrl())
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.zweitu)
                        .error(R.drawable.zweitu)
                        .priority(Priority.HIGH)
                        .thumbnail(0.8f)
                        .crossFade(100)
                        .into(add.imhead);
            } else {
                Glide.with(context.getApplicationContext())
                        .load("")
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.zweitu)
                        .error(R.drawable.zweitu)
                        .priority(Priority.HIGH)
                        .thumbnail(0.8f)
                        .crossFade(100)
                        .into(add.imhead);
            }
        }
        return convertView;
    }

    /**
     * Replaces the view's layout params with fresh LinearLayout params of the given size and
     * margins, dropping any params set in XML.
     */
    private void setviewhw_lin(View v, int wide, int heingt, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams rep = new LinearLayout.LayoutParams(wide, heingt);
        rep.setMargins(left, top, right, bottom);
        v.setLayoutParams(rep);
    }

    /**
     * glide加载图片圆角
     */
    public class GlideRoundTransform extends BitmapTransformation {

        /**
         * Corner radius in pixels, derived from dp in the constructor.
         */
        private float radius = 0f;

        public GlideRoundTransform(Context context) {
            this(context, 4);
        }

        public GlideRoundTransform(Context context, int dp) {
            super(context);
            // 4 dp at density 2.75 gives an 11 px radius.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCrop(pool, toTransform);
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            // The result matches the source's size; ARGB_8888 keeps an alpha channel so the
            // cut-off corners stay transparent.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            // The shader paints the source through the rounded rect, leaving the area outside the
            // corners empty.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The key is the class name followed by the rounded radius, so an 11 px radius gives a
            // key ending in 11 and different radii never share cached results.
            return getClass().getName() + Math.round(radius);
        }
    }

    /**
     * View holder kept in each row's tag so recycled rows skip the view lookups.
     */
    public static class addview {
        ImageView imhead;
        View v;
    }

}
