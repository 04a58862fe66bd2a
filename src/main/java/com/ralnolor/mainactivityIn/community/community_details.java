// SKELETON: compile placeholder, replaced by the real class.
package com.ralnolor.mainactivityIn.community;

import android.app.Activity;

public class community_details extends Activity {
}
