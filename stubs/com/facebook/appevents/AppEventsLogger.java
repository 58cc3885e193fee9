/*
 * Ignores the context and sends nothing off the device.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app events logger (analytics, not rebuilt): events go to logcat
 * under the tag AppEventsLogger.
 */
public class AppEventsLogger {
    public static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String event) {
        Log.i(TAG, event);
    }

    public void logEvent(String event, Bundle parameters) {
        Log.i(TAG, event + " " + parameters);
    }
}
