/*
 * Stand-in for the ad service's SDK (Facebook Audience Network), which no registry here serves:
 * just what this app calls, so its ad code runs. It shows no real ads.
 */
package com.facebook.ads;

/** An ad that its listener is told about. */
public interface Ad {
}
