/*
 * Wraps a loaded Facebook interstitial: the constructor makes this object the ad's listener, and
 * show posts the SDK's show call to the main thread. The SDK's display, click and dismiss events
 * each log an analytics event and fire the matching pending callback. Display also adds to the
 * placement's daily count, and dismissal destroys the ad on the main thread. Each pending callback
 * runs at most once, because run clears it.
 */
package app.ads.facebook;

import app.ads.config.InterstitialCallbacks;
import app.analytics.FlurryLogger;
import app.config.CounterStore;
import app.shortcut.TaskRunner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import static app.adloader.StringLookup.lookup;

/**
 * A loaded Facebook interstitial waiting to be shown; logs its events and runs the pending
 * callbacks.
 */
public final class FacebookInterstitial implements InterstitialCallbacks, InterstitialAdListener {
    public final String placement;
    public final InterstitialAd interstitialAd;
    public final CounterStore tracker;
    public Function0<Unit> shownCallback;
    public Function0<Unit> clickedCallback;
    public Function0<Unit> dismissedCallback;

    public FacebookInterstitial(String placement, InterstitialAd interstitialAd, CounterStore tracker) {
        this.placement = placement;
        this.interstitialAd = interstitialAd;
        this.tracker = tracker;
        interstitialAd.setAdListener(this);
    }

    @Override
    public void show() {
        TaskRunner.runOnMainThread(() -> interstitialAd.show());
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        FlurryLogger.INSTANCE.logEventWithParams(placement, lookup(""), "");
        // Counted per placement for the current day, in a store that resets when the day changes.
        tracker.increment(lookup("") + placement);
        // Assigning the result of run clears the field, so a second display event does not repeat
        // the callback.
        shownCallback = run(shownCallback);
    }

    @Override
    public void onAdClicked(Ad ad) {
        FlurryLogger.INSTANCE.logEventWithParams(placement, lookup(""), "");
        clickedCallback = run(clickedCallback);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        FlurryLogger.INSTANCE.logEventWithParams(placement, lookup(""), "");
        dismissedCallback = run(dismissedCallback);
        // The dismissed interstitial is not reused, so release it.
        TaskRunner.runOnMainThread(() -> {
            interstitialAd.destroy();
            return Unit.INSTANCE;
        });
    }

    /** Runs the callback once; what is left to keep is none. */
    static Function0<Unit> run(Function0<Unit> callback) {
        if (callback != null) {
            callback.invoke();
        }
        // Returning null rather than the callback lets callers overwrite their field and so drop
        // it after one use; a null callback is simply skipped.
        return null;
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public Function0<Unit> getShownCallback() {
        return shownCallback;
    }

    @Override
    public void setShownCallback(Function0<Unit> callback) {
        shownCallback = callback;
    }

    @Override
    public Function0<Unit> getClickedCallback() {
        return clickedCallback;
    }

    @Override
    public void setClickedCallback(Function0<Unit> callback) {
        clickedCallback = callback;
    }

    @Override
    public void setDismissedCallback(Function0<Unit> callback) {
        dismissedCallback = callback;
    }
}
