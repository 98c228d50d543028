package com.lannodor.infieldv5.Service;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.util.Log;

import androidx.core.app.h;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.t;
import com.lannodor.Toms.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void a(t remoteMessage) {
        h.e builder = new h.e(this, "channel_id")
                .a((CharSequence) remoteMessage.b().a())
                .b(remoteMessage.b().b())
                .d(0)
                .a(new h.c())
                .a(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .a(R.mipmap.ic_launcher)
                .b(true);

        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0 /* ID of notification */,
                builder.b());

        Log.d("FCM Service", "From: " + remoteMessage.a());

        Log.d("FCM Service", "Notification Message Body: " + remoteMessage.b().b());
    }

    @Override
    public void b(String token) {
        super.b(token);
        Log.d("FCM Service", "Refreshed token received");
        handleToken(token);
    }

    private void handleToken(String token) {
    }
}
