// SKELETON: compile placeholder, replaced by the real class.
package com.ralnolor.mainactivityIn;

import android.os.Handler;
import android.support.v4.app.Fragment;

public class fourthly_main extends Fragment {
    public static Handler handler = new Handler();
}
