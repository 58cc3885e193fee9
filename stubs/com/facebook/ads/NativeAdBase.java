/*
 * Texts are fixed or built from the placement id; unregisterView and destroy do nothing.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK's native ads (ad network, not rebuilt): a load
 * answers on the main thread, loaded for a non-empty placement id and an error for an empty one.
 * The texts name the placement.
 */
public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    protected NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, AdError.INVALID_PLACEMENT);
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public void unregisterView() {
    }

    public void destroy() {
    }

    public String getAdvertiserName() {
        return "Ad " + placementId;
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }
}
