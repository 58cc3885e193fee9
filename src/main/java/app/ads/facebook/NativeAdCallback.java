/*
 * Listens for a Facebook native ad load and also serves as the shown-ad handle given to the
 * caller. On load it logs the event, builds the ad's view through the manager, and passes itself
 * to onAdReady. On failure it destroys the ad and reports the code and a composed message to
 * onError. show must come after onAdReady, because it adds the view built on load.
 */
package app.ads.facebook;

import android.view.View;
import android.view.ViewGroup;

import app.adloader.AdCallback;
import app.ads.config.InterstitialCallbacks;
import app.analytics.FlurryLogger;
import app.shortcut.TaskRunner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import static app.adloader.StringLookup.lookup;

/**
 * Waits for a native ad; once loaded, hands the callback the ad's view, which show() puts in the
 * container.
 */
public class NativeAdCallback implements NativeAdListener, InterstitialCallbacks {
    public final FacebookAdManager manager;
    public final String placement;
    public final AdCallback callback;
    public final Ad ad;
    public final ViewGroup container;
    public View view;
    public Function0<Unit> shownCallback;
    public Function0<Unit> clickedCallback;

    public NativeAdCallback(FacebookAdManager manager, String placement, AdCallback callback, Ad ad, ViewGroup container) {
        this.manager = manager;
        this.placement = placement;
        this.callback = callback;
        this.ad = ad;
        this.container = container;
    }

    protected View inflate() {
        // Subclasses override this to build a different view; it runs on load, not in the
        // constructor.
        return manager.inflateNativeAd(container.getContext(), (NativeAd) ad);
    }

    @Override
    public void onAdLoaded(Ad loaded) {
        FlurryLogger.INSTANCE.logEventDetailed(placement, lookup(""), lookup(""), "", -1L);
        // The view is built before onAdReady, so a caller who shows at once finds it ready.
        view = inflate();
        callback.onAdReady(this);
    }

    @Override
    public void onError(Ad failed, AdError error) {
        // The failed ad is destroyed before the error is reported, so it is not reused afterwards.
        ad.destroy();
        String message = error.getErrorCode() + lookup("") + error.getErrorMessage();
        FlurryLogger.INSTANCE.logEventDetailed(placement, lookup(""), lookup(""), message, -1L);
        callback.onError(error.getErrorCode(), message);
    }

    @Override
    public void show() {
        TaskRunner.runOnMainThread(() -> {
            // Adding the view, logging, counting and running the shown callback all happen
            // together on the main thread, since views may only be changed there.
            container.addView(view);
            FlurryLogger.INSTANCE.logEventWithParams(placement, lookup(""), "");
            manager.tracker.increment(lookup("") + placement);
            shownCallback = FacebookInterstitial.run(shownCallback);
            return Unit.INSTANCE;
        });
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
    }
}
