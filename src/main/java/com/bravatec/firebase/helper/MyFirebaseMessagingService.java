/*
 * Turns each incoming Firebase message into a system notification built from its data payload. The
 * title and body keys fill both the collapsed and the expanded text. The landing page and subtype
 * keys ride as extras to BaseActivity when the user taps the notification. onNewToken stores each
 * refreshed token in AppPreferences.
 */
package com.bravatec.firebase.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.ui.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        String TAG = "MyFirebaseMsgService";
        new StringBuilder("From: ").append(remoteMessage.getFrom());
        AppLog.logInfo(TAG);

        if (remoteMessage.getData().size() > 0) {
            new StringBuilder("Message data payload: ").append(remoteMessage.getData());
            AppLog.logInfo(TAG);
        }

        if (remoteMessage.getNotification() != null) {
            new StringBuilder("Message Notification Body: ").append(remoteMessage.getNotification().getBody());
            AppLog.logInfo(TAG);
        }

        Intent intent = new Intent(this, BaseActivity.class);
        // The data key is read with a space, landing page, and stored as landing_page; an absent
        // key gives a null extra.
        intent.putExtra("landing_page", remoteMessage.getData().get("landing page"));
        intent.putExtra("sub_type", remoteMessage.getData().get("subtype"));
        // With both flags, a BaseActivity already in the task has the activities above it cleared
        // and gets the intent through onNewIntent rather than being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the current millisecond time cut to an int. Successive notifications
        // therefore get different PendingIntents, and FLAG_UPDATE_CURRENT does not overwrite the
        // extras of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.BigTextStyle bigPictureStyle = new NotificationCompat.BigTextStyle();
        bigPictureStyle.setBigContentTitle(remoteMessage.getData().get("title"));
        bigPictureStyle.bigText(remoteMessage.getData().get("body"));
        Log.e("Testing Notifi DATA", remoteMessage.getData().toString());
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = this.getApplicationContext().getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                .setSmallIcon(R.drawable.ic_notif_message).setStyle(bigPictureStyle)
                .setContentTitle(remoteMessage.getData().get("title"))
                .setContentText(remoteMessage.getData().get("body")).setAutoCancel(true).setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8.0, a notification shows only on a created channel, so the channel is
        // created before notify. Repeating the call with the same id adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT));

        }
        // The id is whole seconds since the epoch, kept below Integer.MAX_VALUE; 5,000,000 ms
        // gives 5000. Two messages in the same second share an id, and the later one replaces the
        // earlier.
        int notificationId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public final void onNewToken(String token) {
        AppPreferences mAppPreferences = AppPreferences.getInstance();
        mAppPreferences.setFcmToken(token);
    }
}
