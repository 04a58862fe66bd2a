// SKELETON: compile placeholder, replaced by the real class.
package com.ralnolor.mainactivityIn.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FlowGroupView extends LinearLayout {
    public FlowGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
