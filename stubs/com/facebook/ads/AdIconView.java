/*
 * Draws no icon of its own.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK's AdIconView (ad network, not rebuilt): a plain view;
 * the layout gives it its colour.
 */
public class AdIconView extends View {

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
