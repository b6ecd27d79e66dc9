/*
 * Stand-in for the OneSignal push SDK, which no registry here serves: just what this app calls.
 * A push stands as a local broadcast (LocalBroadcastManager) of OneSignal.ACTION_NOTIFICATION
 * with the extras OneSignal.EXTRA_ID and OneSignal.EXTRA_DATA (a JSON object as a string).
 */
package com.onesignal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {
    public static final String ACTION_NOTIFICATION = "com.onesignal.NOTIFICATION_RECEIVED";
    public static final String EXTRA_ID = "notificationID";
    public static final String EXTRA_DATA = "additionalData";

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    /** The handler of the latest init. */
    private static NotificationReceivedHandler handler;

    private static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OSNotification notification = new OSNotification();
            notification.payload.notificationID = intent.getStringExtra(EXTRA_ID);
            String data = intent.getStringExtra(EXTRA_DATA);
            try {
                notification.payload.additionalData = data == null ? null : new JSONObject(data);
            } catch (JSONException e) {
                Log.w("OneSignal", "Data of push " + notification.payload.notificationID + " is no JSON object", e);
            }
            if (handler != null) handler.notificationReceived(notification);
        }
    };

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private NotificationReceivedHandler receivedHandler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        /** Pushes reach the handler in any case: nothing is drawn here. */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        /**
         * Ignored here; the real SDK unsubscribes the device when notifications are turned off.
         */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        /** Hands each push from now on to this builder's handler. */
        public void init() {
            // Registers no device with the push service, unlike the real init; only the local
            // broadcasts arrive.
            handler = receivedHandler;
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
            manager.unregisterReceiver(RECEIVER);
            manager.registerReceiver(RECEIVER, new IntentFilter(ACTION_NOTIFICATION));
        }
    }
}
