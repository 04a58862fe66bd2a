// SKELETON: compile placeholder, replaced by the real class.
package com.ralnolor.personcenter;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView {
    public static boolean isc;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }
}
