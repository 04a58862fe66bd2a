/*
 * Initializes xUtils when the application process starts, enabling its debug mode only in debug
 * builds.
 */
package com.ralnolor.personcenter;

import android.app.Application;

import com.example.ai_popularize_meiluo.BuildConfig;

import org.xutils.x;

import java.util.Map;

public class App extends Application {
    public static Map<String, Long>  map;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
    }
}
