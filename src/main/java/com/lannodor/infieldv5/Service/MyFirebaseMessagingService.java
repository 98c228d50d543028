/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message that carries a notification
 * payload is shown as a system notification. Each new registration token is stored in the app
 * preferences under PrefKeys.fcmToken.
 */
package com.lannodor.infieldv5.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lannodor.Toms.R;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.PrefKeys;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message has no notification part to show
        if (remoteMessage.getNotification() == null) {
            return;
        }
        // From Android O a notification must be posted on a channel; creating a channel whose id
        // already exists does not duplicate it, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("channel_id", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id")
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);

        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 0, each new message replaces the notification shown before
        // instead of adding another.
        notificationManager.notify(0 /* ID of notification */,
                builder.build());

        Log.d("FCM Service", "From: " + remoteMessage.getFrom());

        Log.d("FCM Service", "Notification Message Body: " + remoteMessage.getNotification().getBody());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("FCM Service", "Refreshed token received");
        handleToken(token);
    }

    /**
     * Overwrites any earlier value, so the preferences hold the most recent token received.
     */
    private void handleToken(String token) {
        AppPreferences.getInstance(this).putString(PrefKeys.fcmToken, token);
    }
}
