/*
 * Sends nothing off the device.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry's analytics agent (analytics, not rebuilt): events go to logcat under the
 * tag FlurryAgent.
 */
public final class FlurryAgent {
    public static final String TAG = "FlurryAgent";

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event, Map<String, String> parameters) {
        Log.i(TAG, event + " " + parameters);
    }
}
