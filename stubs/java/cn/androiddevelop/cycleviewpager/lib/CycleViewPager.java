// Stand-in for the CycleViewPager carousel library (not served by any registry): a Fragment showing the
// given image views in a ViewPager with a dot per item. With cycling on, the first and the last views are
// the caller's copies of the last and the first item, and the pager jumps over them; with the wheel on it
// advances every `time` ms. A click reports the item and the position in the views list.
package cn.androiddevelop.cycleviewpager.lib;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {
    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }

    private ViewPager viewPager;
    private LinearLayout indicator;
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private ImageCycleViewListener listener;
    private boolean cycle;
    private boolean wheel;
    private int time = 5000;
    private final Handler handler = new Handler();
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (wheel && views.size() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= (cycle ? views.size() - 1 : views.size())) {
                    next = cycle ? 1 : 0;
                }
                viewPager.setCurrentItem(next);
            }
            handler.postDelayed(this, time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        viewPager = new ViewPager(getActivity());
        viewPager.addOnPageChangeListener(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(-1, -1));
        indicator = new LinearLayout(getActivity());
        root.addView(indicator, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        return root;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public boolean isCycle() {
        return cycle;
    }

    public void setWheel(boolean wheel) {
        this.wheel = wheel;
        handler.removeCallbacks(advance);
        if (wheel) {
            handler.postDelayed(advance, time);
        }
    }

    public void setTime(int time) {
        this.time = time;
        setWheel(wheel);
    }

    public void setIndicatorCenter() {
        indicator.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
        this.views = views;
        this.infos = infos;
        this.listener = listener;
        indicator.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            View dot = new View(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
            lp.setMargins(6, 6, 6, 12);
            indicator.addView(dot, lp);
        }
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CycleViewPager.this.listener.onImageClick(CycleViewPager.this.infos.get(itemOf(position)), position, v);
                }
            });
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CycleViewPager.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = CycleViewPager.this.views.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(cycle ? 1 : 0);
        showDot(0);
    }

    private int itemOf(int position) {
        if (!cycle) {
            return position;
        }
        return (position - 1 + infos.size()) % infos.size();
    }

    private void showDot(int item) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackgroundColor(i == item ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    public void onPageSelected(int position) {
        showDot(itemOf(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int position = viewPager.getCurrentItem();
        if (state == ViewPager.SCROLL_STATE_IDLE && cycle && views.size() > 2) {
            if (position == 0) {
                viewPager.setCurrentItem(views.size() - 2, false);
            } else if (position == views.size() - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(advance);
        super.onDestroyView();
    }
}
