/*
 * Zero-argument lambda that FacebookLogger's lazy property calls once to build the AppEventsLogger
 * from the Application that AdSdk holds.
 */
package app.analytics;

import app.adloader.AdSdk;

import com.facebook.appevents.AppEventsLogger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoggerInitializer extends Lambda<AppEventsLogger> implements Function0<AppEventsLogger> {

    public static final LoggerInitializer INSTANCE = new LoggerInitializer();

    @Override
    public AppEventsLogger invoke() {
        return AppEventsLogger.newLogger(AdSdk.INSTANCE.getApplication());
    }

    public LoggerInitializer() {
        // Arity 0 matches Function0.
        super(0);
    }
}
