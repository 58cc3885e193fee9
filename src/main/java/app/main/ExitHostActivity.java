/*
 * Keeps the activity an exit dialog reports to; cancelling does nothing here, so the activity
 * stays as it is.
 */
package app.main;

import android.app.Activity;

import app.dialog.ExitDialog;

/**
 * The activity behind an exit dialog: yes finishes it, no leaves it open.
 */
public class ExitHostActivity implements ExitDialog.ExitListener {
    public final Activity activity;

    public ExitHostActivity(Activity activity) {
        this.activity = activity;
    }

    public void onExitCancelled() {
    }
}
