/*
 * Never reports a click or an impression.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK's interstitial (ad network, not rebuilt): a load
 * answers on the main thread, loaded for a non-empty placement id and an error for an empty one;
 * show() reports displayed, then dismissed.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, AdError.INVALID_PLACEMENT);
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * Always false, so a loaded ad never expires as it does in the SDK.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Shows nothing: display and dismissal are both reported inside this call.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
