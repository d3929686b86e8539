/*
 * Shows one low-importance alert notification whose text is tinted with a given color and fires
 * the pending intent from MainActivity.Companion.createRewardedDialogPendingIntent when tapped,
 * then hides it after a set time. On Android O and later the constructor first registers the
 * channel the notification is posted to. show builds the notification, cancels any current one
 * along with its pending removal, posts the new one under the fixed id and schedules
 * cancelRunnable on the handler, so each call replaces the previous notification and restarts the
 * timer.
 */
package app.notification3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import notification.Notifier;

import logging.ErrorReporter;

import solnoto.fm.R;
import solnoto.fm.ui.main.MainActivity;

public class NoSubscriptionNotifier implements Notifier {

  private static final String         channelId = "no_subscription_channel";
  private static final int            id        = 1999;
  @NonNull private     Context        context;
  @NonNull private NotificationManagerCompat notificationManager;
  @NonNull private Runnable     cancelRunnable;
  @NonNull private Handler      handler;

  public NoSubscriptionNotifier(@NonNull Context context) {
    this.context = context;
    this.notificationManager = NotificationManagerCompat.from(context);
    cancelRunnable = () -> notificationManager.cancel(id);
    // Bound to the looper of the thread that runs the constructor, so the delayed cancel runs on
    // that thread; constructing on a thread without a looper throws.
    handler = new Handler();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      CharSequence name = context.getString(R.string.notification_channel_name_alerts);
      NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);

      NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      if (manager != null) {
        manager.createNotificationChannel(mChannel);
      } else {
        // Without the system service the channel is not created; the failure is only reported and
        // construction goes on.
        ErrorReporter.INSTANCE.report(new NullPointerException("NotificationManager is null!"));
      }
    }
  }

  @NonNull
  private Notification buildNotification(@ColorInt int color) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
    RemoteViews contentView = new RemoteViews("solnoto.fm",
            R.layout.notification_alert);
    // Calls setTextColor on the text view inside the remote layout with the given ARGB color.
    contentView.setInt(R.id.text, "setTextColor", color);
    contentView.setOnClickPendingIntent(R.id.text, MainActivity.Companion.createRewardedDialogPendingIntent(context));
    builder.setContent(contentView)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.ic_logo_desk_red)
            .setAutoCancel(true);
    return builder.build();
  }

  @Override
  public void cancel() {
    notificationManager.cancel(id);
    handler.removeCallbacks(cancelRunnable);
  }

  @Override
  public void show(@ColorInt int color, int duration) {
    final Notification notification = buildNotification(color);
    // Removing the pending runnable first means an earlier show's timer cannot hide this new
    // notification early.
    cancel();
    notificationManager.notify(id, notification);
    // duration is in milliseconds, as postDelayed expects.
    handler.postDelayed(cancelRunnable, duration);
  }
}
