/*
 * Receives Firebase Cloud Messaging messages and logs the sender and any notification body. Each
 * message that has a data payload is turned into an app-wide broadcast with BROADCAST_ACTION, so
 * other components can react.
 */
package com.dranorex.talkflare;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationWatchdog extends FirebaseMessagingService {
    private final Handler handler = new Handler();
    public static final String BROADCAST_ACTION =
            "com.dranorex.talkflare.broadcast.notification";
    Intent intent;
    @Override
    public void onCreate() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        getApplicationContext();
        Log.d("FM", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FM", "Message data payload: " + remoteMessage.getData());
            // The broadcast holds only the action and none of the payload, so a receiver learns
            // only that a data message arrived.
            intent = new Intent();
            intent.setAction(BROADCAST_ACTION);
            sendBroadcast(intent);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("FM", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
}
