/*
 * Wraps a Facebook AppEventsLogger that is built lazily on first use. Each method turns a call
 * into logEvent with a Bundle of looked-up keys. The shared instance is fed by FlurryLogger, which
 * mirrors each of its events here, and by the ad receiver.
 */
package app.analytics;

import app.adloader.Logger;
import app.adloader.StringLookup;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Carries out events analytics.
 */
public final class FacebookLogger {
    /**
     * Built by LoggerInitializer the first time getLogger() reads it, not at class load; Kotlin's
     * default lazy is synchronized, so concurrent first reads still build one logger.
     */
    public static final Lazy<AppEventsLogger> appLogger;

    public static final FacebookLogger instance;

    public final void logEvent(String event) {
        this.getLogger().logEvent(event);
    }

    public final void logEventWithValue(String event, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(StringLookup.lookup(""), value);
        this.getLogger().logEvent(event, bundle);
    }

    public final void logEventWithParam(String category, String action, String label) {
        Bundle bundle = new Bundle();
        String actionLabel = StringLookup.lookup(Intrinsics.areEqual(category, StringLookup.lookup("")) ? "" : "");
        bundle.putString(StringLookup.lookup(""), action);
        // The label goes into the bundle only for one looked-up action value; other actions send
        // the action alone.
        if (Intrinsics.areEqual(action, StringLookup.lookup(""))) {
            bundle.putString(StringLookup.lookup(""), label);
        }

        this.getLogger().logEvent(actionLabel, bundle);
    }

    /**
     * Unlike logEventWithParam, the category itself is the event name here.
     */
    public final void logEventWithLong(String category, String action, String label, long count) {
        Bundle bundle = new Bundle();
        bundle.putString(StringLookup.lookup(""), action);
        if (Intrinsics.areEqual(action, StringLookup.lookup(""))) {
            bundle.putString(StringLookup.lookup(""), label);
        }

        // -1 means no count, so the key is left out; for example, a count of 3 adds the long 3.
        if (count != -1L) {
            bundle.putLong(StringLookup.lookup(""), count);
        }

        this.getLogger().logEvent(category, bundle);
    }

    public final AppEventsLogger getLogger() {
        return appLogger.getValue();
    }

    public final void logCurrentTime() {
        Bundle bundle = new Bundle();
        // Carries the current epoch milliseconds as text formatted by Logger.
        bundle.putString(StringLookup.lookup(""), Logger.formatTimestamp(System.currentTimeMillis()));
        this.getLogger().logEvent(StringLookup.lookup(""), bundle);
    }

    static {
        instance = new FacebookLogger();
        appLogger = LazyKt.lazy(LoggerInitializer.INSTANCE);
    }
}
