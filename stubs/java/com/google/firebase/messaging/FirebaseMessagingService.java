// Stand-in for Firebase's FirebaseMessagingService (the push service): a plain Service base class. Nothing delivers
// pushes here; a test starts the service and calls onMessageReceived with a RemoteMessage it built.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
