// Stand-in for the CycleViewPager carousel library (not served by any registry): a banner image view.
package cn.androiddevelop.cycleviewpager.lib;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.ai_popularize_meiluo.R;

public class ViewFactory {
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).placeholder(R.drawable.zweitu).error(R.drawable.zweitu).into(imageView);
        return imageView;
    }
}
