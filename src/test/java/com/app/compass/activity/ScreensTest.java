/*
 * Drives MainActivity, SettingActivity and their dialogs under Robolectric. CompassStart starts
 * the app and feeds orientation readings, and ShadowDialog.getLatestDialog gives the last dialog
 * shown. clickIn clicks a view and drains the main looper, so click handlers that post work have
 * finished before isShowing is checked. FlurryConfig is one static instance, so the rate flag put
 * by two of the tests is removed after each.
 */
package com.app.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.dialog.ExitDialog;
import app.dialog.NotSupportedDialog;
import app.ui.RateDialog;
import app.ui.ViewIds;

import com.digital.compass.smart.fortafg.R;
import com.flurry.android.FlurryConfig;

import example.CompassStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void clearRemoteConfig() {
        FlurryConfig.getInstance().put("rate_star_key", null);
    }

    /**
     * Returns the same dialog so that a click can be chained straight into an isShowing check.
     */
    private static Dialog clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void headingTurnsTheDialAboveOneDegree() throws Exception {
        MainActivity main = CompassStart.launch(120f);
        assertEquals("120°", main.degreeText.getText().toString());
        assertEquals("SE", main.directionText.getText().toString());
        // The dial's own degree field holds the reading exactly, with no rounding.
        assertEquals(120f, main.compassView.degree, 0f);

        // A change of exactly 1 (120 to 121) leaves the text at 120°, so small moves do not
        // redraw. A move to 358 does, and 358 reads N, so north covers headings just below 360.
        CompassStart.turn(121f);
        assertEquals("120°", main.degreeText.getText().toString());

        CompassStart.turn(358f);
        assertEquals("358°", main.degreeText.getText().toString());
        assertEquals("N", main.directionText.getText().toString());
    }

    @Test
    public void phoneWithoutSensorGetsNotSupportedDialogThatEitherButtonCloses() throws Exception {
        // A null heading gives the phone no orientation sensor, which makes MainActivity open
        // NotSupportedDialog.
        CompassStart.launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotSupportedDialog);
        assertFalse(clickIn(dialog, R.id.tv_no).isShowing());

        // The same dialog instance is shown again by hand so that the other button can be checked.
        dialog.show();
        assertFalse(clickIn(dialog, R.id.tv_yes).isShowing());
    }

    @Test
    public void settingsShowVersionAndOpenThePolicy() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Settings", setting.titleText.getText().toString());
        assertEquals("V1.0.0", setting.versionText.getText().toString());

        // Only the action and the https scheme are checked, so the policy address can change
        // without breaking this test.
        setting.findViewById(R.id.rel_policy).performClick();
        Intent policy = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https", policy.getData().getScheme());
    }

    @Test
    public void backOpensExitDialogWhereNoStaysAndYesLeaves() throws Exception {
        MainActivity main = CompassStart.launch(0f);
        // onKeyDown returns true for back, meaning the activity handles the key itself instead of
        // finishing at once.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof ExitDialog);
        assertFalse(clickIn(first, R.id.tv_no).isShowing());
        // No only closes the dialog; the activity keeps running.
        assertFalse(main.isFinishing());

        // A second back press is needed because the first dialog was closed; the latest dialog is
        // read again before yes is clicked.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(clickIn(second, R.id.tv_yes).isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateDialogShowsOnceWhileTheFlagIsOnAndClosesOnAPickedRating() throws Exception {
        MainActivity main = CompassStart.launch(0f);
        // With the flag not put, FlurryConfig gives the default and a result with request code 1
        // shows nothing. getLatestDialog is null because launch(0f) adds a sensor, so no dialog at
        // all was shown in this test.
        main.onActivityResult(1, Activity.RESULT_OK, null);
        assertNull(ShadowDialog.getLatestDialog());

        FlurryConfig.getInstance().put("rate_star_key", "true");
        main.onActivityResult(1, Activity.RESULT_OK, null);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        long now = SystemClock.uptimeMillis();
        // A touch down at (1, 1) on the rating bar picks a rating. The dialog is closed by the
        // time dispatchTouchEvent returns, so no looper idle is needed.
        rate.findViewById(ViewIds.rating_bar).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
        assertFalse(rate.isShowing());

        // A third result shows no new dialog even though the flag is still on, so the rate dialog
        // appears once.
        main.onActivityResult(1, Activity.RESULT_OK, null);
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateDialogCloseButtonClosesIt() throws Exception {
        // Here the flag is put before launch; the close image alone dismisses the dialog.
        FlurryConfig.getInstance().put("rate_star_key", "true");
        MainActivity main = CompassStart.launch(0f);
        main.onActivityResult(1, Activity.RESULT_OK, null);
        assertFalse(clickIn(ShadowDialog.getLatestDialog(), ViewIds.img_cancel).isShowing());
    }
}
