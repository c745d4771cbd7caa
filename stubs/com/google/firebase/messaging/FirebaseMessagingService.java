// Stand-in for Firebase Cloud Messaging's service (see FirebaseMessaging in this folder): FCM's
// delivery calls onMessageReceived with each message that reaches the app.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
