/*
 * The body text is fixed, and registering views does nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK's native ad (ad network, not rebuilt).
 */
public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public String getAdBodyText() {
        return "Native ad";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
