package com.ralnolor.mainactivityIn;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that hold support-v4 fragments.
 */
public class BaseActivity extends FragmentActivity {
}
