/*
 * Posts a notification on a "notifications" channel, creating that channel on Android O and later,
 * and builds a PendingIntent that opens a URL, for use as the tap action. Every call uses id 1, so
 * each new notification from showNotification replaces the previous one.
 */
package com.dranevik.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.NotificationCompat;

public class Notifications {

    public static final void showNotification(Context ctx, String title, String text, PendingIntent pendingIntent) {
        String channelId = "notifications";
        // Channels exist only from API 26; creating a channel that already exists with this id
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager channelManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            channelManager.createNotificationChannel(new NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // On versions before O, NotificationCompat ignores the channel id.
        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(ctx, channelId);

        notificationCompatBuilder
                .setSmallIcon(android.R.drawable.ic_dialog_alert) // icon
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentTitle(title)
                .setContentText(text)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true);

        if(pendingIntent != null) {
            // With a null intent no content intent is set.
            notificationCompatBuilder.setContentIntent(pendingIntent);
        }

        Notification notification = notificationCompatBuilder.build();

        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id makes each call replace the notification already shown with id 1.
        int id = 1;
        notificationManager.notify(id, notification);
    }

    /**
     * @param url - url for open
     * @return PendingIntent instance or null if url can't be open on device
     */
    public static PendingIntent getPendingIntentForUrl(Context ctx, String url) {
        PendingIntent action = null;
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // only if some activity can open the link
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            // FLAG_UPDATE_CURRENT refreshes a matching existing PendingIntent, and FLAG_IMMUTABLE
            // keeps the sender from altering the wrapped intent.
            action = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return action;
    }
}
