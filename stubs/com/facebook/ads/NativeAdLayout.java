/*
 * Stand-in for the ad service's SDK (Facebook Audience Network), which no registry here serves:
 * just what this app calls, so its ad code runs. It shows no real ads.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The container that a native ad is laid out in. */
public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
