package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the StartApp ads SDK (an ad service, not rebuilt): only the members the app calls.
 * Each call logs one line with its values; nothing is sent anywhere.
 */
public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init appId=" + appId + " returnAds=" + returnAds);
    }

    public static void setUserConsent(Context context, String type, long timestamp, boolean enabled) {
        Log.i("StartAppSDK", "setUserConsent " + type + "=" + enabled + " at " + timestamp);
    }
}
