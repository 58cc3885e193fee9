/*
 * Broadcast receiver that acts on one looked-up intent action and ignores null intents and all
 * other actions. When ADAdapter has started, it first records the days since first run. It then
 * logs one looked-up event to the local log, Facebook and Flurry, cancels a named background job
 * and schedules work again.
 */
package app.ads.receiver;

import app.adloader.Logger;
import app.adloader.StringLookup;
import app.analytics.FacebookLogger;
import app.schedule.BackgroundJobLauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.digital.compass.smart.fortafg.ADAdapter;
import com.flurry.android.FlurryAgent;

public final class AdActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }

        if (action != null) {
            // The hash selects the case cheaply, and equals() below confirms the match, since
            // different strings can share a hash code.
            switch (action.hashCode()) {
            case -1454123155:
                if (action.equals(StringLookup.lookup(""))) {
                    if (ADAdapter.INSTANCE.isStarted()) {
                        ADAdapter.INSTANCE.logDaysSinceFirstRun();
                    }

                    String eventName = StringLookup.lookup("");
                    Logger.logWarning(StringLookup.lookup(""), eventName);
                    FacebookLogger.instance.logEvent(eventName);
                    FlurryAgent.logEvent(eventName);
                    BackgroundJobLauncher.INSTANCE.cancelWork(StringLookup.lookup(""));
                    BackgroundJobLauncher.INSTANCE.scheduleWork();
                }
                break;
            }
        }

    }
}
