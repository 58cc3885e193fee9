/*
 * Singleton that writes each event to the local log, forwards it to FacebookLogger, then logs it
 * to Flurry, so every call reaches both services. Each method builds a parameter map in which the
 * label or value entry appears only for one looked-up action or label. logEventDetailed also drops
 * the count when it is -1.
 */
package app.analytics;

import app.adloader.Logger;
import app.adloader.StringLookup;

import com.flurry.android.FlurryAgent;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FlurryLogger {

    public static final FlurryLogger INSTANCE = new FlurryLogger();

    public final void logEventWithParams(String category, String action, String label) {
        Logger.logDebug(StringLookup.lookup(""), new StringBuilder(category).append(StringLookup.lookup("")).append(action).append(StringLookup.lookup("")).append(label).toString());
        FacebookLogger.instance.logEventWithParam(category, action, label);
        String name = StringLookup.lookup(Intrinsics.areEqual(category, StringLookup.lookup("")) ? "" : "");

        // LinkedHashMap keeps the parameters in the order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringLookup.lookup(""), action);
        if (Intrinsics.areEqual(action, StringLookup.lookup(""))) {
            params.put(StringLookup.lookup(""), label);
        }

        FlurryAgent.logEvent(name, params);
    }

    public final void logEventDetailed(String category, String action, String label, String value, long count) {
        Logger.logInfo(StringLookup.lookup(""), category + " " + action + StringLookup.lookup("") + label + StringLookup.lookup("") + value);
        // Arguments shift by one place: action becomes Facebook's category and event name, label
        // its action and value its label, matching the keys Flurry receives below.
        FacebookLogger.instance.logEventWithLong(action, label, value, count);
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringLookup.lookup(""), label);
        if (Intrinsics.areEqual(label, StringLookup.lookup(""))) {
            params.put(StringLookup.lookup(""), value);
        }

        if (count != -1L) {
            // Flurry parameters are strings, so the count is converted; for example, 5 becomes
            // "5".
            params.put(StringLookup.lookup(""), String.valueOf(count));
        }

        FlurryAgent.logEvent(action, params);
    }
}
