package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.ads.splash.SplashConfig;

/**
 * Stand-in for the StartApp ads SDK (an ad service, not rebuilt): only the members the app calls.
 * Each call logs one line with its values and shows no ad.
 */
public class StartAppAd {

    public static void onBackPressed(Context context) {
        Log.i("StartAppAd", "onBackPressed " + context.getClass().getSimpleName());
    }

    public static void disableSplash() {
        Log.i("StartAppAd", "disableSplash");
    }

    /**
     * The real SDK shows its splash screen here; this stub ignores savedInstanceState and returns
     * at once.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        Log.i("StartAppAd", "showSplash " + activity.getClass().getSimpleName() + " theme=" + config.getTheme());
    }

    public static void disableAutoInterstitial() {
        Log.i("StartAppAd", "disableAutoInterstitial");
    }

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
        Log.i("StartAppAd", "setAutoInterstitialPreferences secondsBetweenAds=" + preferences.secondsBetweenAds);
    }
}
