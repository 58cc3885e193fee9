/*
 * Has only two of the SDK's callbacks.
 */
package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's native ad listener (ad network, not rebuilt).
 */
public interface NativeAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
