/*
 * Stand-in for the OneSignal push SDK, which no registry here serves: just what this app calls.
 * A push stands as a local broadcast (LocalBroadcastManager) of OneSignal.ACTION_NOTIFICATION
 * with the extras OneSignal.EXTRA_ID and OneSignal.EXTRA_DATA (a JSON object as a string).
 */
package com.onesignal;

import org.json.JSONObject;

/** A received push. */
public class OSNotification {
    /**
     * Id and data only; the real payload also carries a title and a body.
     */
    public final Payload payload = new Payload();

    public static class Payload {
        public String notificationID;
        public JSONObject additionalData;
    }
}
