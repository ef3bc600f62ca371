package com.startapp.android.publish.ads.splash;

/**
 * Stand-in for the StartApp ads SDK (an ad service, not rebuilt): the splash settings the app sets.
 */
public class SplashConfig {

    /**
     * Only DEEP_BLUE is defined here, while StartApp's real Theme enum has more themes.
     */
    public enum Theme { DEEP_BLUE }

    private Theme theme;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public Theme getTheme() {
        return theme;
    }
}
