/*
 * Keeps one shared instance that the ad classes read for the application, the parsed remote config
 * and the activity now resumed. init must run first: it stores the application and registers this
 * object for activity lifecycle events, and only the resume and pause callbacks change state. The
 * config is set separately, by whoever parses it.
 */
package app.adloader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.config.RemoteConfig;

/**
 * Holds what the ad layer shares: the application, the remote config in use and the activity
 * on screen.
 */
public final class AdSdk implements Application.ActivityLifecycleCallbacks {
    public static final AdSdk INSTANCE = new AdSdk();

    public Application application;
    public RemoteConfig config;
    public Activity topActivity;

    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    public RemoteConfig getConfig() {
        return config;
    }

    public void setConfig(RemoteConfig config) {
        this.config = config;
    }

    /** The resumed activity, or null when none is. */
    public Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the pausing activity is the one recorded, so a pause that arrives
        // after another activity has already resumed leaves the newer one in place.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
