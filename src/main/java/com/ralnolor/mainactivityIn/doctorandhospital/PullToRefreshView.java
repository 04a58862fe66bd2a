/*
 * Turns a vertical drag that starts at the content's top or bottom edge into a pull. pulling()
 * tracks the gesture for both onInterceptTouchEvent and onTouchEvent. onTouchEvent then scrolls
 * this layout by half the finger's travel. On release it either snaps back or locks at one bar
 * height and calls the matching listener. All of these share state, and REFRESHING blocks new
 * pulls until the owner calls one of the complete methods.
 */
package com.ralnolor.mainactivityIn.doctorandhospital;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical LinearLayout around one list or scroll view. The header sits just above the top edge
 * and the footer just below the bottom edge (negative margins); a pull scrolls this view to show
 * one of them, and a pull past its height starts a refresh.
 */
public class PullToRefreshView extends LinearLayout {
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * state runs NONE, then PULL_DOWN or PULL_UP once a pull is recognised, then REFRESHING after
     * a release past barHeight. Only reset() brings it back to NONE.
     */
    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3;

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private TextView header, footer;
    private int barHeight, touchSlop, state = NONE;
    private float downX, downY;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Bar height scales with the screen width. A 1080-pixel-wide screen gives 1080*90/750 =
        // 129 pixels.
        barHeight = getResources().getDisplayMetrics().widthPixels * 90 / 750;
        header = bar("下拉刷新");
        footer = bar("上拉加载更多");
    }

    private TextView bar(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(14);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setBackgroundColor(Color.parseColor("#F5F5F5"));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addBars();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addBars();
    }

    /**
     * Runs from both onFinishInflate and onAttachedToWindow so bars are added whether the view was
     * inflated or built in code. The parent check keeps the second call from adding them twice.
     */
    private void addBars() {
        if (header.getParent() != null) {
            return;
        }
        LayoutParams hp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        hp.topMargin = -barHeight;
        // Index 0 makes the header the first child, so the content inflated inside this layout
        // ends up at index 1, where content() looks for it.
        addView(header, 0, hp);
        LayoutParams fp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        fp.bottomMargin = -barHeight;
        addView(footer, fp);
    }

    private View content() {
        // Needs header, content and footer, so more than two children. With fewer, there is no
        // content and no pull ever starts.
        return getChildCount() > 2 ? getChildAt(1) : null;
    }

    /** Follows a gesture; true once it has become a pull at the content's top or bottom edge. */
    private boolean pulling(MotionEvent ev) {
        View content = content();
        if (content == null || state == REFRESHING) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            state = NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == NONE) {
            float dy = ev.getY() - downY;
            // A move counts only once it passes the touch slop and is at least as vertical as it
            // is horizontal. Sideways swipes stay with the child.
            if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(ev.getX() - downX)) {
                // canScrollVertically(-1) is false only when the content is already at its top. A
                // pull down also needs a header listener, and a pull up needs a footer listener
                // and the content at its bottom.
                if (dy > 0 && headerListener != null && !content.canScrollVertically(-1)) {
                    state = PULL_DOWN;
                } else if (dy < 0 && footerListener != null && !content.canScrollVertically(1)) {
                    state = PULL_UP;
                }
            }
        }
        // Returning true from onInterceptTouchEvent takes the rest of the gesture away from the
        // child, and from then on it comes to onTouchEvent.
        return state == PULL_DOWN || state == PULL_UP;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulling(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events that are not a pull are still consumed. Returning true on ACTION_DOWN, when no
        // child took it, keeps the later moves of the gesture coming here so a pull can still be
        // recognised.
        if (!pulling(ev)) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (state == PULL_DOWN) {
                    // The layout scrolls by half the finger's travel. A 300-pixel drag gives
                    // scrollY -150, and with barHeight 129 the header switches to its release
                    // text.
                    scrollTo(0, -Math.max(0, (int) (ev.getY() - downY) / 2));
                    header.setText(-getScrollY() >= barHeight ? "松开刷新" : "下拉刷新");
                } else {
                    scrollTo(0, Math.max(0, (int) (downY - ev.getY()) / 2));
                    footer.setText(getScrollY() >= barHeight ? "松开加载" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
                // abs() covers both directions. A release before one full bar height, such as 100
                // of 129, snaps back with no refresh.
                if (Math.abs(getScrollY()) < barHeight) {
                    reset();
                } else if (state == PULL_DOWN) {
                    state = REFRESHING;
                    // Holds the header fully in view while the listener works. The owner must call
                    // onHeaderRefreshComplete to unlock touches.
                    scrollTo(0, -barHeight);
                    header.setText("正在刷新...");
                    headerListener.onHeaderRefresh(this);
                } else {
                    state = REFRESHING;
                    scrollTo(0, barHeight);
                    footer.setText("正在加载...");
                    footerListener.onFooterRefresh(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        return true;
    }

    /**
     * Returns to NONE, scrolls the bars out of sight and restores both idle texts. Both complete
     * methods and ACTION_CANCEL end here.
     */
    private void reset() {
        state = NONE;
        scrollTo(0, 0);
        header.setText("下拉刷新");
        footer.setText("上拉加载更多");
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
        headerListener = l;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
        footerListener = l;
    }

    public void onHeaderRefreshComplete() {
        reset();
    }

    public void onFooterRefreshComplete() {
        reset();
    }
}
