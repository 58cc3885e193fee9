/*
 * show() displays nothing and never calls onInterstitialClicked; shown and dismissed both arrive
 * inside the call.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the MoPub SDK's interstitial (ad network, not rebuilt): a load answers on the main
 * thread, loaded for a non-empty ad unit id and MISSING_AD_UNIT_ID for an empty one; show()
 * reports shown, then dismissed.
 */
public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                ready = true;
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        listener.onInterstitialShown(this);
        listener.onInterstitialDismissed(this);
        return true;
    }

    public void destroy() {
        ready = false;
    }
}
