/*
 * Stand-in for the ad service's SDK (Facebook Audience Network), which no registry here serves:
 * just what this app calls, so its ad code runs. It shows no real ads.
 */
package com.facebook.ads;

public class AdError {
    /**
     * Message only; the real class also has an error code.
     */
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
