// SKELETON: compile placeholder, replaced by the real class.
package com.ralnolor.mainactivityIn;

import android.app.Activity;

public class fourthlyxiangqin_main extends Activity {
}
