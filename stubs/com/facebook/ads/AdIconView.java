/*
 * Stand-in for the ad service's SDK (Facebook Audience Network), which no registry here serves:
 * just what this app calls, so its ad code runs. It shows no real ads.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where a native ad's icon goes; the test ad has none. */
public class AdIconView extends FrameLayout {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
