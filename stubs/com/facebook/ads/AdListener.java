/*
 * Stand-in for the ad service's SDK (Facebook Audience Network), which no registry here serves:
 * just what this app calls, so its ad code runs. It shows no real ads.
 */
package com.facebook.ads;

/** What both kinds of ad report. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
