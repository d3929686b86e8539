/*
 * Turns each item emitted by the repository's notification stream into a system notification on
 * the support_chat_channel channel. The constructor registers that channel on Android O and later
 * and then subscribes at once, so notifications flow as soon as an instance exists. Each emission
 * is dropped while Chat.initialized is true. Otherwise the injected IntentFactory supplies the tap
 * intent, and the item's title, subtitle, silent flag and vibration flag shape the notification.
 */
package app.chat.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import androidx.core.app.NotificationCompat;

import fm.solnoto.chat.R;

import interactor.ContentInteractor;
import chat3.Chat;

/**
 * Posts system notifications for incoming support chat notifications.
 */

public class ChatNotificationManager {
    private final Context context;
    private final ContentInteractor repository;
    @NonNull
    private final IntentFactory intentFactory;

    public ChatNotificationManager(Context context, ContentInteractor repository, @NonNull IntentFactory intentFactory) {

        this.intentFactory = intentFactory;
        this.context = context;
        this.repository = repository;
        // Notification channels are required from Android O on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The id string here must match the one given to NotificationCompat.Builder below;
            // from Android O on, this channel's importance, lights and vibration govern posted
            // notifications.
            NotificationChannel mChannel = new NotificationChannel(
                    "support_chat_channel",
                    context.getString(R.string.chat_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(true);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // Pattern values are milliseconds: wait 1000 ms, then vibrate 1000 ms.
            mChannel.setVibrationPattern(new long[]{1000, 1000});
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        observeNotifications();
    }

    // Posts a system notification for every incoming notification unless notifications are suppressed.
    public void observeNotifications() {
        repository.getNotifications()
                .subscribe(notification -> {
                    // Emissions arriving while Chat.initialized is true are discarded, not queued
                    // for later.
                    if (!Chat.initialized) {
                        final Intent notificationIntent = this.intentFactory.build();
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for
                        // equivalent intents and overwrites its extras with the newest ones; a
                        // mutability flag is mandatory when targeting Android 12 and later.
                        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        final NotificationCompat.Builder builder =
                                new NotificationCompat.Builder(context, "support_chat_channel")
                                        .setSmallIcon(R.drawable.ic_chat_notification)
                                        .setContentTitle(notification.getTitle())
                                        .setContentText(notification.getSubtitle())
                                        .setDefaults(Notification.DEFAULT_LIGHTS)
                                        .setAutoCancel(true)
                                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                                        .setContentIntent(pendingIntent);

                        // Sound and vibration set on the builder only take effect below Android O;
                        // on newer versions the channel settings decide.
                        if (!notification.isSilent()) {
                            builder.setSound(defaultSoundUri);
                        }
                        if (notification.isVibrationEnabled()) {
                            builder.setVibrate(new long[]{1000, 1000});
                        }

                        final NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Every notification uses id 0, so each new one replaces the previous one
                        // instead of stacking.
                        notificationManager.notify(0, builder.build());
                    }
                });
    }
}
