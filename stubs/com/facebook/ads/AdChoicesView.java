/*
 * Ignores both ad arguments and shows plain text rather than the SDK's icon.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network SDK's AdChoices mark (ad network, not rebuilt): a
 * plain view with a word.
 */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
