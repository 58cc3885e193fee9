/*
 * The ads here never call onAdClicked or onLoggingImpression.
 */
package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's interstitial listener (ad network, not rebuilt).
 */
public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onInterstitialDisplayed(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onLoggingImpression(Ad ad);
}
