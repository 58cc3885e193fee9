/*
 * Routes every log call through one private print step, which checks the static enabled switch
 * before writing to Android's log at the chosen priority. Several methods share a priority and
 * differ only in name, and the Throwable overloads log the full stack trace as an error. Two
 * helpers unrelated to logging format a time and test the debuggable flag.
 */
package app.adloader;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The ad layer's log, over android.util.Log.
 */
public final class Logger {
    /**
     * Setting this false silences every method here, since they all go through print.
     */
    public static boolean enabled = true;

    public static void trace(String tag, String message) {
        print(Log.VERBOSE, tag, message);
    }

    public static void debug(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void logDebug(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        print(Log.INFO, tag, message);
    }

    public static void logInfo(String tag, String message) {
        print(Log.INFO, tag, message);
    }

    public static void log(String tag, String message) {
        print(Log.INFO, tag, message);
    }

    public static void warn(String tag, String message) {
        print(Log.WARN, tag, message);
    }

    public static void logWarning(String tag, String message) {
        print(Log.WARN, tag, message);
    }

    public static void error(String tag, String message) {
        print(Log.ERROR, tag, message);
    }

    public static void log(String tag, Throwable error) {
        print(Log.ERROR, tag, Log.getStackTraceString(error));
    }

    public static void logError(String tag, Throwable error) {
        print(Log.ERROR, tag, Log.getStackTraceString(error));
    }

    public static String formatTimestamp(long millis) {
        // A new formatter per call, since SimpleDateFormat keeps mutable state and is not safe to
        // share across threads; the time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** Whether the app is a debuggable build, whose ads are test ads. */
    public static boolean isTestMode(Application application) {
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static void print(int priority, String tag, String message) {
        if (enabled) {
            // String.valueOf turns a null message into the text null rather than passing null on.
            Log.println(priority, tag, String.valueOf(message));
        }
    }
}
