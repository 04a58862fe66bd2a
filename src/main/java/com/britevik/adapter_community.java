/*
 * Builds each row of a community post list. A recycled row holds its child views in a cached
 * holder and is sized from a screen width scaled against a 750-unit design width. It is filled
 * with the post's title, author, text, counts, up to three images and a round avatar. Tapping the
 * like counter calls getdianzhan_post, which posts to the server and, on a success code, raises
 * that item's count in the shared list and asks the list to redraw. toRoundBitmap crops avatars to
 * a circle after Glide delivers the bitmap, and GlideCircleTransform is a separate Glide
 * transformation that crops to a circle with an optional border.
 */
package com.britevik;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnolor.mainactivityIn.frist_main;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.example.ai_popularize_meiluo.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The list is held by reference, not copied, so the share counts changed here after a successful
 * like are seen by the caller, and the caller's changes show on the next redraw.
 */
public class adapter_community extends BaseAdapter {

    List<adapter_community_data> list;
    Context context;

    public adapter_community(Context context, List<adapter_community_data> list) {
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
        // The id is only the position, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        addview add;
        // Sizes below are design values on a 750-wide layout scaled to this width; with wide=1080
        // the 60-unit avatar becomes (int)(1080*60/750.0)=86 px.
        int wide = frist_main.Width;
        // Inflation and sizing run only for new rows; recycled rows keep the sizes set here and
        // only have their content rebound further down.
        if (convertView == null) {
            // With a null parent the layout root's own layout params are not applied, which is why
            // every size is set in code below.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_community, null);
            add = new addview();
            add.linx = (LinearLayout) convertView.findViewById(R.id.adacom_itemre);
            add.imhead = (ImageView) convertView.findViewById(R.id.adacom_itemim);
            add.tehead = (TextView) convertView.findViewById(R.id.adacom_itemte);
            add.techeck = (TextView) convertView.findViewById(R.id.adacom_itemte2);
            add.tecomment = (TextView) convertView.findViewById(R.id.adacom_itemte3);
            add.teshare = (TextView) convertView.findViewById(R.id.adacom_itemte4);
            add.lin = (LinearLayout) convertView.findViewById(R.id.adacom_itemlin);
            add.linaddpic = (LinearLayout) convertView.findViewById(R.id.adacom_itemlinpic111);
            add.tecontent = (TextView) convertView.findViewById(R.id.adacom_itemte1111);
            add.tetit = (TextView) convertView.findViewById(R.id.adacom_itemte1);

            // The zero margins let the row span the full screen width.
            setviewhw_lin(add.linx, wide, LinearLayout.LayoutParams.WRAP_CONTENT, (int) (wide * 0 / 750.0), (int) (wide * 0 / 750.0), (int) (wide * 0 / 750.0), (int) (wide * 0 / 750.0));
            // The avatar gets RelativeLayout params through setviewhw_re while the other views get
            // LinearLayout params, and each type has to match the view's parent in the layout
            // file.
            setviewhw_re(add.imhead, (int) (wide * 60 / 750.0), (int) (wide * 60 / 750.0), (int) (wide * 24 / 750.0), (int) (wide * 14 / 750.0), (int) (wide * 14 / 750.0), (int) (wide * 18 / 750.0));
            add.tehead.setPadding(0, (int) (wide * 30 / 750.0), (int) (wide * 24 / 750.0), 0);
            add.tetit.setPadding((int) (wide * 24 / 750.0), (int) (wide * 14 / 750.0), (int) (wide * 24 / 750.0), (int) (wide * 4 / 750.0));
            setviewhw_lin(add.tecontent, (int) (wide * 702 / 750.0), LinearLayout.LayoutParams.WRAP_CONTENT, (int) (wide * 24 / 750.0), (int) (wide * 0 / 750.0), (int) (wide * 64 / 750.0), (int) (wide * 24 / 750.0));
            setviewhw_lin(add.lin, (int) (wide * 614 / 750.0), (int) (wide * 50 / 750.0), (int) (wide * 50 / 750.0), (int) (wide * 20 / 750.0), (int) (wide * 50 / 750.0), 0);
            setviewhw_lin(add.linaddpic, wide - (int) (wide * 48 / 750.0), LinearLayout.LayoutParams.WRAP_CONTENT, (int) (wide * 24 / 750.0), (int) (wide * 0 / 750.0), (int) (wide * 24 / 750.0), (int) (wide * 5 / 750.0));
            // Storing the holder in the tag lets the else branch recover the cached views without
            // another round of findViewById calls.
            convertView.setTag(add);
        } else {
            add = (addview) convertView.getTag();
        }

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final adapter_community_data data = list.get(position);
        // The listener is set again on every bind so a recycled row acts on the post it now shows,
        // not the one it showed before.
        add.teshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user_id of "0", which is also the default when none is stored, is treated as
                // not logged in, so no request is sent.
                if (!preferences.getString("user_id", "0").equals("0")) {
                    // The request type is "share" with no comment text; position is passed so the
                    // response can update the matching list item.
                    getdianzhan_post(data.getId(), "share", preferences.getString("user_id", "0"), "", position);//list该条数据的id
                    System.out.println("tzid " + data.getId());
                } else {
                    Toast.makeText(context, "用户未登录", Toast.LENGTH_SHORT).show();
                }
            }

            ;
        });
        add.tehead.setText(data.getName());
        add.tecontent.setText(data.getTxt());
        add.techeck.setText("查看数(" + data.getViews() + ")");
        add.tecomment.setText("评论数(" + data.getComments() + ")");
        add.teshare.setText("点赞数(" + data.getShare() + ")");
        add.tetit.setText(data.getTitl());


        /*添加图片*/
        if (data.getImgs().contains(",")) {//多张图片的情况
            // Old images must be removed first because a recycled row still holds the ImageViews
            // added for the post it showed before.
            add.linaddpic.removeAllViews();
            int i;
            String[] imgpic = data.getImgs().split(",");//根据，分割为数组
            for (i = 0; i < imgpic.length; i++) {
                // Only the first three entries are shown; for "a,b,c,d" the row shows a, b and c.
                if (i > 2) break;
                ImageView im = new ImageView(context);
                im.setImageResource(R.drawable.zweitu);
                im.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Cell width is divided by the number shown: wide=750 with 2 entries gives 351 px each.
                setviewhw_lin(im, (int) (wide * 702 / 750.0 / Math.min(imgpic.length, 3)), (int) (wide * 254 / 750.0), 0, 0, 0, 0);
                // The right padding leaves a small gap between neighbouring image cells.
                im.setPadding(0, 0, (int) (wide * 5 / 750.0), 0);
                add.linaddpic.addView(im);
                // Each name is appended to the image base path; the placeholder drawable shows
                // while loading and on failure, and override(200, 200) fixes the decode size
                // whatever the cell size is.
                Glide.with(context).load("http://api.club-app.example/public/image/club/" + imgpic[i])
                        .fitCenter()
                        .thumbnail(0.8f)
                        .placeholder(R.drawable.zweitu)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.zweitu)
                        .error(R.drawable.zweitu)
                        .crossFade(100)
                        .override(200, 200)
                        .into(im);
            }
        } else {
            // Any value without a comma is shown as one wide image of 702x354 design units.
            add.linaddpic.removeAllViews();
            ImageView im = new ImageView(context);
            im.setImageResource(R.drawable.zweitu);
            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setviewhw_lin(im, (int) (wide * 702 / 750.0), (int) (wide * 354 / 750.0), 0, (int) (wide * 14 / 750.0), 0, (int) (wide * 14 / 750.0));
            add.linaddpic.addView(im);
            // The whole string is used as the file name and decoded at 300x300.
            Glide.with(context).load("http://api.club-app.example/public/image/club/" + data.getImgs()).fitCenter()
                    .placeholder(R.drawable.zweitu)
                    .thumbnail(0.8f)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.zweitu)
                    .override(300, 300)
                    .error(R.drawable.zweitu)
                    .crossFade(100)
                    .into(im);
        }

        // A final copy of the holder is needed so the anonymous target below can reach the avatar
        // view.
        final addview addview1 = add;
        // The target is bound to the avatar view, so a new load into a reused row cancels the
        // earlier one. The bitmap is rounded by toRoundBitmap before it is set on the avatar.
        Glide.with(context)
                .load(data.getUsericon())
                .asBitmap()//必须
                .into(new ViewTarget<ImageView, Bitmap>(addview1.imhead) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        addview1.imhead.setImageBitmap(toRoundBitmap(resource));//这里进行二次处理
                    }
                });


        return convertView;
    }

    /**
     * Replaces the view's layout params with fresh LinearLayout params of the given size and
     * margins, so params set in XML such as weight or gravity are dropped; size arguments may be
     * pixels or a constant such as WRAP_CONTENT.
     */
    private void setviewhw_lin(View v, int wide, int heingt, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(wide, heingt);
        linp.setMargins(left, top, right, bottom);
        v.setLayoutParams(linp);
    }

    /**
     * Same as setviewhw_lin but with RelativeLayout params; the new params carry no positioning
     * rules, so rules from the layout file are dropped.
     */
    private void setviewhw_re(View v, int wide, int heingt, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(wide, heingt);
        rep.setMargins(left, top, right, bottom);
        v.setLayoutParams(rep);
    }

    /**
     * Glide加载图片圆角设置
     */
    static class GlideCircleTransform extends BitmapTransformation {
        /**
         * Stays 0, and mBorderPaint stays null, when the one-argument constructor is used, so no
         * border is drawn and the crop uses the full short side.
         */
        private float mBorderWidth;

        private Paint mBorderPaint;

        public GlideCircleTransform(Context context) {
            super(context);
        }

        public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
            super(context);
            // The border width is given in dp and converted with the system display density; 2 dp
            // at density 3 gives 6 px.
            float density = Resources.getSystem().getDisplayMetrics().density;
            mBorderWidth = borderWidth * density;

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
            // The square's side: a 100x80 source with a 4 px border
            // gives side 78, cropped from x=11, y=1.
            int size = (int) (Math.min(source.getWidth(), source.getHeight()) - mBorderWidth / 2f);
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // A pooled bitmap is reused when available and a new one made otherwise; ARGB_4444
            // keeps an alpha channel so the area outside the circle stays transparent.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_4444);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // With the shader set, the circle is filled with the square's pixels, clamped at its
            // edges.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            if (mBorderPaint != null) {
                // The border circle is pulled in by half the stroke so the stroke stays inside the
                // bitmap; size 78 with a 4 px border gives radius 37.
                float borderRadius = size / 2f - mBorderWidth / 2f;
                canvas.drawCircle(size / 2f, size / 2f, borderRadius, mBorderPaint);
            }
            return result;
        }

        @Override
        public String getId() {
            // The cache key is the class name alone, so instances with different borders share one
            // key in Glide's result cache.
            return getClass().getName();
        }
    }

    /**
     * View holder cached in each row's tag so a recycled row can be rebound without looking up its
     * views again.
     */
    public static class addview {
        LinearLayout lin, linx;
        ImageView imhead;
        TextView tehead;
        TextView tetit, tecontent;
        TextView techeck;
        TextView tecomment;
        TextView teshare;
        LinearLayout linaddpic;
    }

    /**
     * Sends a form POST through xUtils with the post id, action type, user and comment text; only
     * onSuccess changes any state, the other callbacks just log.
     */
    private void getdianzhan_post(String article_id, String type, String user_id, String comment_content, final int position) {
        RequestParams params = new RequestParams("http://api.club-app.example/tools/dealArticle");
        params.addParameter("article_id", article_id);
        params.addParameter("type", type);
        params.addParameter("user_id", user_id);
        params.addParameter("comment_content", comment_content);
        params.addHeader("head", "android");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("oktiezi   " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // The "msg" code "200" counts the like, "101602" means the user already liked
                    // the post, and any other code shows nothing.
                    if (object.getString("msg").equals("200")) {
                        Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                        // The stored count is parsed as an int, raised by one and written back as
                        // text, so "7" becomes "8"; a non-numeric value throws a
                        // NumberFormatException, which the JSONException handler does not catch.
                        int s = Integer.valueOf(list.get(position).getShare());
                        System.out.println(s + "www");
                        s = s + 1;
                        list.get(position).setShare(s + "");
                        System.out.println(s + "  qqq");
                        // Rebinding the visible rows makes the new count appear on screen.
                        notifyDataSetChanged();
                    } else if (object.getString("msg").equals("101602")) {
                        Toast.makeText(context, "不能重复点赞", Toast.LENGTH_SHORT).show();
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
        });
    }


    /*
      这个图片处理方法
      */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        // Crops a square from the bitmap and masks it with a circle, with the shorter side setting
        // the square. For 120x80, clip=(120-80)/2=20, the source rect spans x 20..100 and y 0..80,
        // and the output is 80x80 with radius 40. A bitmap taller than it is wide keeps its top
        // square, not its middle one.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // Integer division here gives radius 40 for an odd side such as 81.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }
        Bitmap output = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        // The canvas is cleared to transparent and the shape is drawn as a mask; SRC_IN then draws
        // the bitmap only where that mask is opaque, so the mask's colour never shows.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The corner radius is half the side, which turns the rounded rect into a circle.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }
}
