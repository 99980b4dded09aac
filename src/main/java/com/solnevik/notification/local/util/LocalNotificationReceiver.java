/*
 * Posts the notification when its alarm broadcast arrives, using the title and text extras. The id
 * serves as the notification id and also clears the pending mark that LocalNotificationHelper
 * keeps.
 */
package com.solnevik.notification.local.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solnevik.statistics.R;

/**
 * 定时到达时发出本地通知
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to 0 only when the extra is missing.
        int id = intent.getIntExtra(LocalNotificationHelper.EXTRA_ID, 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist from Android 8; creating an existing channel again does not
        // duplicate it, so this runs on every delivery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_local_notification)
                .setContentTitle(intent.getStringExtra(LocalNotificationHelper.EXTRA_TITLE))
                .setContentText(intent.getStringExtra(LocalNotificationHelper.EXTRA_TEXT))
                .setAutoCancel(true);
        notificationManager.notify(id, builder.build());
        // Clears the pending mark so that cancelAll no longer targets this id.
        LocalNotificationHelper.setPending(context, id, false);
    }
}
