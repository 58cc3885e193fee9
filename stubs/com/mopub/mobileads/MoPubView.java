package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the MoPub SDK's banner view (ad network, not rebuilt): a plain view that shows its
 * ad unit; a load answers on the main thread, loaded for a non-empty ad unit id and
 * MISSING_AD_UNIT_ID for an empty one.
 */
public class MoPubView extends TextView {

    public enum MoPubAdSize {
        HEIGHT_90(90),
        HEIGHT_250(250),
        HEIGHT_280(280);

        public final int height;

        MoPubAdSize(int height) {
            this.height = height;
        }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0x1e, 0x5a, 0x8c));
        setTextColor(Color.WHITE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        setText("Ad " + adUnitId);
    }

    public void setAdSize(MoPubAdSize size) {
        setMinHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Reports loaded for any non-empty ad unit id without a request, unlike the MoPub SDK,
        // which fetches an ad over the network.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                listener.onBannerLoaded(this);
            }
        });
    }

    /**
     * Empty here, unlike the SDK, which releases its ad resources.
     */
    public void destroy() {
        // A plain view holds nothing to release.
    }
}
