/*
 * A plain holder for an activity, set once by the constructor.
 */
package app.ui;

import android.app.Activity;

/**
 * The activity that a rate dialog was shown over.
 */
public class RateListener {
    public final Activity activity;

    public RateListener(Activity activity) {
        this.activity = activity;
    }
}
