/*
 * Offers only HEIGHT_120, and render uses none of the ad's creative.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network SDK's ready-made native banner (ad network, not
 * rebuilt): a plain view with the advertiser's name.
 */
public class NativeBannerAdView {

    public enum Type {
        HEIGHT_120(120);

        public final int height;

        Type(int height) {
            this.height = height;
        }
    }

    public static View render(Context context, NativeBannerAd ad, Type type) {
        TextView view = new TextView(context);
        view.setText(ad.getAdvertiserName());
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x3b, 0x59, 0x98));
        // At least type.height dp tall, for example 240 px at density 2.
        view.setMinHeight((int) (type.height * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
