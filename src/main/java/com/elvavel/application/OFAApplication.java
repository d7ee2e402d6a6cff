package com.elvavel.application;

import android.app.Application;
import android.content.Context;

public class OFAApplication extends Application {

    private static OFAApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static OFAApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
