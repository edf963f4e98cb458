package com.talraren.ram;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

import app.gallery2.AdsInitLogger;

/**
 * The app's Application: kept in instance once created, and starts Audience Network with the
 * logger of its start-up result.
 */
public class MyApplication extends Application {
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AudienceNetworkAds.initialize(this, new AdsInitLogger());
    }
}
