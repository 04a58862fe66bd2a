// SKELETON: compile placeholder, replaced by the real class.
package com.ralnolor.personcenter;

import android.app.Activity;

public class login_person extends Activity {
}
