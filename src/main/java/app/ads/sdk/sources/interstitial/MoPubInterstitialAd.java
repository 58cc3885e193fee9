/*
 * Adapts a MoPub interstitial to InterstitialCallbacks. The constructor installs a listener that,
 * on shown, clicked and dismissed, logs the event through FlurryLogger (which also forwards to
 * Facebook) and runs the matching callback once. Each callback is cleared after it runs, so it
 * must be set again for the next event. Shown events also add one to a per-placement counter in
 * the CounterStore. Dismissal destroys the interstitial on the main thread, which leaves the
 * wrapper single-use.
 */
package app.ads.sdk.sources.interstitial;

import app.adloader.StringLookup;
import app.analytics.FlurryLogger;
import app.ads.config.InterstitialCallbacks;
import app.config.CounterStore;
import app.shortcut.TaskRunner;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Advertisement source from MoPub network.
 */
public final class MoPubInterstitialAd implements InterstitialCallbacks {

    /**
     * Used as the Flurry category of every event and as the suffix of the counter key.
     */
    public final String placement;

    public final MoPubInterstitial getInterstitial() {
        return this.interstitial;
    }

    public final MoPubInterstitial interstitial;

    public final CounterStore tracker;

    /**
     * Null until set; the listener invokes it at most once per assignment, then nulls it.
     */
    public Function0<Unit> shownCallback;

    @Override
    public void setDismissedCallback(Function0<Unit> callback) {
        this.dismissedCallback = callback;
    }

    @Override
    public Function0<Unit> getClickedCallback() {
        return this.clickedCallback;
    }

    @Override
    public void setShownCallback(Function0<Unit> callback) {
        this.shownCallback = callback;
    }

    @Override
    public Function0<Unit> getShownCallback() {
        return this.shownCallback;
    }

    @Override
    public void setClickedCallback(Function0<Unit> callback) {
        this.clickedCallback = callback;
    }

    public Function0<Unit> clickedCallback;

    public Function0<Unit> dismissedCallback;

    @Override
    public void show() {
        // Posted to the main thread through TaskRunner, and the Boolean that show() returns is not
        // passed back to the caller.
        TaskRunner.runOnMainThread(new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                return MoPubInterstitialAd.this.getInterstitial().show();
            }
        });
    }

    /**
     * Wraps the given interstitial and registers a listener that logs its events
     * and runs the pending callbacks.
     */
    public MoPubInterstitialAd(String placement, final MoPubInterstitial interstitial, CounterStore tracker) {
        this.placement = placement;
        this.interstitial = interstitial;
        this.tracker = tracker;
        // Loaded and failed events do nothing here; only shown, clicked and dismissed log events
        // and run callbacks.
        this.interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                // A count of -1 tells logEventDetailed to leave out the count parameter for both
                // Flurry and Facebook.
                FlurryLogger.INSTANCE.logEventDetailed(MoPubInterstitialAd.this.placement, StringLookup.lookup(""), StringLookup.lookup(""), "", -1L);
                FlurryLogger.INSTANCE.logEventWithParams(MoPubInterstitialAd.this.placement, StringLookup.lookup(""), "");
                // The key is a looked-up prefix joined to the placement, so each placement keeps
                // its own count; for example, placement home adds one under prefix+home.
                MoPubInterstitialAd.this.tracker.increment(StringLookup.lookup("") + MoPubInterstitialAd.this.placement);
                Function0<Unit> callback = MoPubInterstitialAd.this.shownCallback;
                if (callback != null) {
                    callback.invoke();
                }

                // Cleared after the call so a later shown event can't rerun a callback set for an
                // earlier show.
                MoPubInterstitialAd.this.shownCallback = null;
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                FlurryLogger.INSTANCE.logEventDetailed(MoPubInterstitialAd.this.placement, StringLookup.lookup(""), StringLookup.lookup(""), "", -1L);
                FlurryLogger.INSTANCE.logEventWithParams(MoPubInterstitialAd.this.placement, StringLookup.lookup(""), "");
                Function0<Unit> callback = MoPubInterstitialAd.this.clickedCallback;
                if (callback != null) {
                    callback.invoke();
                }

                MoPubInterstitialAd.this.clickedCallback = null;
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                FlurryLogger.INSTANCE.logEventDetailed(MoPubInterstitialAd.this.placement, StringLookup.lookup(""), StringLookup.lookup(""), "", -1L);
                FlurryLogger.INSTANCE.logEventWithParams(MoPubInterstitialAd.this.placement, StringLookup.lookup(""), "");
                Function0<Unit> callback = MoPubInterstitialAd.this.dismissedCallback;
                if (callback != null) {
                    callback.invoke();
                }

                // The dismissed callback runs before the destroy below is posted, so it still sees
                // a live interstitial.
                MoPubInterstitialAd.this.dismissedCallback = null;
                // The dismissed interstitial is not reused, so release it.
                TaskRunner.runOnMainThread(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        MoPubInterstitialAd.this.getInterstitial().destroy();
                        return Unit.INSTANCE;
                    }
                });
            }
        });
    }
}
