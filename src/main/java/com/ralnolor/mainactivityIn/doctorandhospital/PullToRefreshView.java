// SKELETON: compile placeholder, replaced by the real class.
package com.ralnolor.mainactivityIn.doctorandhospital;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PullToRefreshView extends LinearLayout {
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
    }

    public void onHeaderRefreshComplete() {
    }

    public void onFooterRefreshComplete() {
    }
}
