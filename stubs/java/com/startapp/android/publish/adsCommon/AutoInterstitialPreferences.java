package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp ads SDK (an ad service, not rebuilt): the preferences the app sets.
 */
public class AutoInterstitialPreferences {

    int secondsBetweenAds;

    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        secondsBetweenAds = seconds;
        return this;
    }
}
