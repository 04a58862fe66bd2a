package com.ralnolor.personcenter;

import android.app.Application;

import java.util.Map;

public class App extends Application {
    /**
     * Public and static with no initializer, so it stays null until some code assigns it.
     */
    public static Map<String, Long>  map;

}
