/*
 * Builds a native banner's view by size instead of the plain native layout; everything else is
 * inherited.
 */
package app.ads.facebook;

import android.view.View;
import android.view.ViewGroup;

import app.adloader.AdCallback;

import com.digital.compass.smart.fortafg.ADSize;
import com.facebook.ads.NativeBannerAd;

/**
 * A {@link NativeAdCallback} for native banners, whose view depends on the size.
 */
public final class NativeBannerAdCallback extends NativeAdCallback {
    public final ADSize adSize;

    public NativeBannerAdCallback(FacebookAdManager manager, String placement, AdCallback callback, NativeBannerAd bannerAd, ADSize adSize, ViewGroup container) {
        super(manager, placement, callback, bannerAd, container);
        // Assigned after the super constructor, which works because inflate first runs on load,
        // not during construction.
        this.adSize = adSize;
    }

    @Override
    protected View inflate() {
        return manager.inflateNativeBanner(adSize, container.getContext(), (NativeBannerAd) ad);
    }
}
