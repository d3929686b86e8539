/*
 * Keeps home-screen widgets in step with playback by turning a WidgetModel into RemoteViews and
 * pushing them to every instance of the running provider class. Each redraw goes through
 * updateWidget, which first fills text, icons and panel visibility in updateContent and then wires
 * click targets in bindControls. Which of three modes applies depends on whether the station name
 * equals the premium note string, the no-station title, or neither. Four custom broadcast actions
 * drive redraws in onReceive. A tap on a locked button shows the premium note for five seconds,
 * and during that time the static suppressUpdates flag and preventCount counter hold back
 * UPDATE_WIDGET redraws.
 */
package solnoto.fm.ui.widget;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.Logger;
import state.AppState;
import fm.solnoto.core.entity.favorite.FavoriteTrack;
import fm.solnoto.core.service.player.SolnotoFmPlaybackService;

import analytics.AnalyticsEvent;
import intents.PendingIntentFlags;

import solnoto.fm.App;
import solnoto.fm.R;
import solnoto.fm.ui.main.MainActivity;
import solnoto.fm.ui.player.PlayerActivity;
import solnoto.fm.ui.subscription.SubscriptionIntentBuilder;
import app.playback.service.PlaybackService;

public class ZWidgetBase extends AppWidgetProvider {

  private static final String TAG = "zwidget";

  private static final String UPDATE_WIDGET  = "solnoto.fm.UPDATE_WIDGET";
  private static final String STOP_WIDGET    = "solnoto.fm.STOP_WIDGET";
  private static final String SHOW_PREMIUM   = "solnoto.fm.zwidget.SHOW_PREMIUM";
  private static final String CANCEL_PREMIUM = "solnoto.fm.zwidget.CANCEL_PREMIUM";

  /**
   * Request code shared by every PendingIntent built here. With FLAG_UPDATE_CURRENT, Android
   * matches PendingIntents by request code plus intent action, data, type, component and
   * categories, but not extras. Two intents equal on those would therefore collapse into one
   * PendingIntent that carries the newer extras.
   */
  private static final int PI = 9899;

  /**
   * Static, so the flag and the counter are shared by all provider instances and subclasses in the
   * process. While suppressUpdates is true, UPDATE_WIDGET broadcasts are ignored so the premium
   * note stays on screen. preventCount counts premium notes whose five-second timeout is still
   * pending.
   */
  private static boolean suppressUpdates = false;
  private static int     preventCount    = 0;

  private AppState state;

  @NonNull
  private static Intent createActionIntent(Context context, String action) {
    // Addressed explicitly to ZWidget4by2 whichever subclass builds it.
    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even while it is in the
    // stopped state.
    final Intent intent = new Intent(context, ZWidget4by2.class);
    intent.setAction(action);
    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    return intent;
  }

  // Resumes regular widget updates once the last pending premium note has timed out.
  private static void onPreventTimeout(Context context) {
    // Each accepted SHOW_PREMIUM tap schedules one call. With two taps, preventCount is 2: the
    // first timeout lowers it to 1, and the second clears suppression, resets the count to 0 and
    // broadcasts UPDATE_WIDGET so the normal content returns.
    if (preventCount > 1) {
      preventCount = preventCount - 1;
    } else if (suppressUpdates) {
      suppressUpdates = false;
      preventCount = 0;
      context.sendBroadcast(createActionIntent(context, UPDATE_WIDGET));
    }
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    super.onDeleted(context, appWidgetIds);
    ((App) context.getApplicationContext()).statisticsReporter().logRecord(new AnalyticsEvent("widget", "onDeleted"));
    Logger.info(TAG, "onDeleted");
  }

  @Override
  public void onDisabled(Context context) {
    super.onDisabled(context);
    Logger.info(TAG, "onDisabled");
  }

  @Override
  public void onEnabled(Context context) {
    super.onEnabled(context);
    ((App) context.getApplicationContext()).statisticsReporter().logRecord(new AnalyticsEvent("widget", "onEnabled"));
    Logger.info(TAG, "onEnabled");
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // super dispatches the standard widget broadcasts to onUpdate, onDeleted, onEnabled and
    // onDisabled. The custom actions below are handled here, and since the four strings differ, at
    // most one branch runs.
    super.onReceive(context, intent);
    if (intent.getAction() == null) {
      return;
    }
    if (intent.getAction().equals(STOP_WIDGET)) {
      Logger.info("zwidget/receiver", "Received update from zfm action");
      // Clears suppression and draws the default model rather than the session. preventCount is
      // left as it is, so pending timeouts still run down.
      suppressUpdates = false;
      final WidgetModel data = WidgetModels.createDefault(context);
      updateWidget(context, AppWidgetManager.getInstance(context), data);
    }
    // Ignored while the premium note is held on screen.
    if (intent.getAction().equals(UPDATE_WIDGET) && !suppressUpdates) {
      Logger.info(TAG + "/receiver", "Received update from zfm action");
      final WidgetModel data = WidgetModels.fromSession(context);
      updateWidget(context, AppWidgetManager.getInstance(context), data);
    }
    if (intent.getAction().equals(SHOW_PREMIUM)) {
      Logger.info(TAG + "/receiver", "Received show premium from widget action");
      WidgetModel data = WidgetModels.fromSession(context);

      String premiumString = context.getResources().getString(R.string.widget_premium_note);

      if (!data.getStationName().equals(premiumString)) {
        WidgetModel premiumData = WidgetModels.withResourceArt(context, data);
        // Suppression is set before drawing. Each accepted tap adds one to preventCount and posts
        // one timeout, so the note stays up until five seconds after the latest tap: a tap at 0s
        // and another at 3s give timeouts at 5s (count 2 to 1) and 8s (cleared).
        suppressUpdates = true;
        updateWidget(context, AppWidgetManager.getInstance(context), premiumData);
        preventCount++;
        Logger.info(TAG + "/receiver", "prevent = " + preventCount);
        // Handler() binds to the calling thread's Looper, which for onReceive is the main thread.
        // The lambda keeps the Context for the delayed call.
        new Handler().postDelayed(() -> onPreventTimeout(context), 5000L);
      }
    }
    if (intent.getAction().equals(CANCEL_PREMIUM)) {
      Logger.info(TAG + "/receiver", "Received cancel premium from widget action");
      // Sent by the premium OK button, so the session content returns at once instead of after the
      // timeout.
      suppressUpdates = false;
      final WidgetModel data = WidgetModels.fromSession(context);
      updateWidget(context, AppWidgetManager.getInstance(context), data);
    }
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    Logger.info("zwidget", "onUpdate");
    final App app = (App) context.getApplicationContext();
    // state is assigned only here. Redraws from the custom actions on an instance that has not run
    // onUpdate see null and skip the restricted-mode hiding in updateContent.
    state = app.getWidgetState();
    final WidgetModel data = WidgetModels.fromSession(context);
    // The given manager and appWidgetIds are not used; updateWidget redraws every instance of this
    // provider class.
    updateWidget(context, AppWidgetManager.getInstance(context), data);
  }

  @Nullable
  private PendingIntent createFavoritePendingIntent(
      @NonNull  Context context,
      @NonNull  FavoriteTrack track,
      int position,
      @NonNull String stationName) {
    final Intent serviceIntent = SolnotoFmPlaybackService.DefaultIntentFactory.INSTANCE.buildFavoriteIntent(context, track, position, stationName);
    serviceIntent.putExtra("fromNotification", true);
    // Because the request code is shared and FLAG_UPDATE_CURRENT is set, each redraw replaces the
    // extras of the earlier favorite PendingIntent with the track now shown.
    final PendingIntent pendingIntent = PendingIntent.getService(context, PI, serviceIntent, pendingIntentFlags());
    return pendingIntent;
  }

  private void updateWidget(@NonNull Context context, @NonNull AppWidgetManager manager, @NonNull WidgetModel data) {
    // getClass() makes the component the running subclass, and updateAppWidget with a
    // ComponentName replaces the views of all its instances at once. The RemoteViews is built
    // fresh from the layout, so every visibility and click target this code controls is set again
    // on each redraw.
    ComponentName widget = new ComponentName(context.getPackageName(), getClass().getName());
    RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());

    updateContent(views, context, data, widget);
    bindControls(views, context, data);
    manager.updateAppWidget(widget, views);
  }

  private void bindControls(@NonNull RemoteViews views, @NonNull Context context, @NonNull WidgetModel data) {
    Logger.debug(TAG + "/update", "updateControlsWidget");

    final int flags = pendingIntentFlags();
    // Activity stack used in the no-station mode, where tapping the content opens MainActivity.
    final Intent activityIntent = new Intent(context, MainActivity.class);
    activityIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    final TaskStackBuilder builder = TaskStackBuilder.create(context);
    builder.addNextIntentWithParentStack(activityIntent);
    builder.addNextIntent(activityIntent);

    // When the playback state equals 3 the button sends the pause intent, otherwise the play
    // intent. updateContent applies the same test to the icon, so icon and action agree.
    final PendingIntent playPauseIntent = PendingIntent.getService(
        context,
        PI,
        data.getPlaybackState().intValue() == 3
            ? PlaybackService.DefaultIntentFactory.INSTANCE.pauseIntent(context)
            : PlaybackService.DefaultIntentFactory.INSTANCE.playIntent(context), flags);
    final PendingIntent nextIntent = PendingIntent.getService(context, PI, PlaybackService.DefaultIntentFactory.INSTANCE.nextIntent(context), flags);
    final PendingIntent prevIntent = PendingIntent.getService(context, PI, PlaybackService.DefaultIntentFactory.INSTANCE.previousIntent(context), flags);

    // Built from the current model so the favorite action carries the track now displayed.
    final FavoriteTrack track = new FavoriteTrack(data.getArtist(), data.getTrackTitle(), data.getStationId(), data.getArtUri());
    final PendingIntent favoritePending = createFavoritePendingIntent(context, track, data.getStationType(), data.getAliasStation());
    final PendingIntent activityPending = builder.getPendingIntent(0, flags);
    final PendingIntent playerPending = PlayerActivity.Companion.createAutoPlayPendingIntent(context, data.getStationId(), data.getStationType());

    final PendingIntent offPremiumPending = PendingIntent.getBroadcast(context, PI, createActionIntent(context, CANCEL_PREMIUM), flags);
    final PendingIntent onPremiumPending = PendingIntent.getBroadcast(context, PI, createActionIntent(context, SHOW_PREMIUM), flags);

    views.setOnClickPendingIntent(R.id.widget_bn_premium_more, PendingIntent.getActivity(context, PI, new SubscriptionIntentBuilder().withContext(context).build(), flags));
    views.setOnClickPendingIntent(R.id.widget_bn_premium_ok, offPremiumPending);

    // Premium note mode: every content and control click is cleared, so only the premium more and
    // ok buttons, bound just above, respond.
    if (data.getStationName().equals(context.getResources().getString(R.string.widget_premium_note))) {

      views.setOnClickPendingIntent(R.id.widgetimagestation, null);
      views.setOnClickPendingIntent(R.id.widgetbox, null);
      views.setOnClickPendingIntent(R.id.widget_txv_artist, null);
      views.setOnClickPendingIntent(R.id.widget_txv_station, null);
      views.setOnClickPendingIntent(R.id.widget_txv_track, null);
      views.setOnClickPendingIntent(R.id.widget_bn_play_pause, null);

      views.setOnClickPendingIntent(R.id.widget_bn_previous, null);
      views.setOnClickPendingIntent(R.id.widget_bn_next, null);
      views.setOnClickPendingIntent(R.id.widget_bn_favorite, null);

    } else if (data.getStationName().equals(context.getResources().getString(R.string.widget_station_not_selected_title))) {

      // No-station mode: the content and play/pause open MainActivity, while previous, next and
      // favorite do nothing.
      views.setOnClickPendingIntent(R.id.widgetimagestation, activityPending);
      views.setOnClickPendingIntent(R.id.widgetbox, activityPending);
      views.setOnClickPendingIntent(R.id.widget_txv_artist, activityPending);
      views.setOnClickPendingIntent(R.id.widget_txv_station, activityPending);
      views.setOnClickPendingIntent(R.id.widget_txv_track, activityPending);
      views.setOnClickPendingIntent(R.id.widget_bn_play_pause, activityPending);

      views.setOnClickPendingIntent(R.id.widget_bn_previous, null);
      views.setOnClickPendingIntent(R.id.widget_bn_next, null);
      views.setOnClickPendingIntent(R.id.widget_bn_favorite, null);

    } else {
      // Normal mode: taps on the content open the player with auto-play for the current station
      // and type.
      views.setOnClickPendingIntent(R.id.widgetimagestation, playerPending);
      views.setOnClickPendingIntent(R.id.widgetbox, playerPending);
      views.setOnClickPendingIntent(R.id.widget_txv_artist, playerPending);
      views.setOnClickPendingIntent(R.id.widget_txv_station, playerPending);
      views.setOnClickPendingIntent(R.id.widget_txv_track, playerPending);
      views.setOnClickPendingIntent(R.id.widget_bn_play_pause, playPauseIntent);

      // Without the feature, previous, next and favorite broadcast SHOW_PREMIUM, which shows the
      // note for five seconds.
      if (data.isFeatureEnabled()) {
        views.setOnClickPendingIntent(R.id.widget_bn_previous, prevIntent);
        views.setOnClickPendingIntent(R.id.widget_bn_next, nextIntent);
        views.setOnClickPendingIntent(R.id.widget_bn_favorite, favoritePending);
      } else {
        views.setOnClickPendingIntent(R.id.widget_bn_previous, onPremiumPending);
        views.setOnClickPendingIntent(R.id.widget_bn_next, onPremiumPending);
        views.setOnClickPendingIntent(R.id.widget_bn_favorite, onPremiumPending);
      }
    }

  }

  private void updateContent(
      @NonNull RemoteViews views,
      @NonNull Context context,
      @NonNull WidgetModel data,
      @NonNull ComponentName widget) {

    // The mode is picked by comparing the station name to localized strings, the same tests
    // bindControls uses.
    final boolean isNoStation = data.getStationName().equals(context.getResources().getString(R.string.widget_station_not_selected_title)) ? true : false;

    if (data.getStationName().equals(context.getResources().getString(R.string.widget_premium_note))) {
      views.setViewVisibility(R.id.premium_widget_layout, View.VISIBLE);
      views.setViewVisibility(R.id.main_widget_layout, View.GONE);
    } else {

      views.setViewVisibility(R.id.premium_widget_layout, View.GONE);
      views.setViewVisibility(R.id.main_widget_layout, View.VISIBLE);

      // Same playback-state test as the play/pause action in bindControls.
      views.setImageViewResource(R.id.widget_bn_play_pause, (data.getPlaybackState().intValue() == 3) ? R.drawable.ic_pause_white : R.drawable.ic_play_white);

      if (data.isFeatureEnabled() && !isNoStation) {
        views.setImageViewResource(R.id.widget_bn_favorite, !data.isTrackLike() ? R.drawable.ic_notification_favorite_disliked_white : R.drawable.ic_notification_favorite_liked_white);
        views.setImageViewResource(R.id.widget_bn_next, R.drawable.ic_next_white);
        views.setImageViewResource(R.id.widget_bn_previous, R.drawable.ic_previous_white);
      } else {
        views.setImageViewResource(R.id.widget_bn_favorite, !data.isTrackLike() ? R.drawable.ic_notification_favorite_disliked_white : R.drawable.ic_notification_favorite_liked_white);
        views.setImageViewResource(R.id.widget_bn_next, R.drawable.ic_next_white);
        views.setImageViewResource(R.id.widget_bn_previous, R.drawable.ic_previous_white);
      }
      views.setTextViewText(R.id.widget_txv_station, data.getStationName());
      views.setTextViewText(R.id.widget_txv_artist, data.getArtist());
      views.setTextViewText(R.id.widget_txv_track, data.getTrackTitle());

      // A chosen station tints the box with its color; with no station, a fixed background
      // drawable is used instead.
      if (!isNoStation) {
        views.setInt(R.id.widgetbox, "setBackgroundColor", data.getStationColor());
      } else {
        views.setInt(R.id.widgetbox, "setBackgroundResource", R.drawable.widget_no_station_background);
      }
      // The subclass hook runs only when the model has art.
      if (data.getArtUri() != null) {
        onBindExtras(context, data, views, widget);
      }
      // Restricted state hides favorite, next and previous after their icons are set. When state
      // is null, nothing is hidden.
      if (state != null && state.isRestricted()) {
        views.setViewVisibility(R.id.widget_bn_favorite, View.GONE);
        views.setViewVisibility(R.id.widget_bn_next, View.GONE);
        views.setViewVisibility(R.id.widget_bn_previous, View.GONE);
      }
    }
  }

  /**
   * Every PendingIntent here uses FLAG_UPDATE_CURRENT passed through PendingIntentFlags.resolve.
   */
  private int pendingIntentFlags() {
    return PendingIntentFlags.resolve(PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Hook for subclasses, called from updateContent only when the model has art. It does nothing
   * here.
   */
  protected void onBindExtras(@NonNull Context context, @NonNull WidgetModel data, @NonNull RemoteViews views, @NonNull ComponentName widget) {}

  /**
   * Subclasses override this to pick their layout. updateWidget builds the RemoteViews from this
   * id on every redraw.
   */
  protected int getLayoutId() {
    return R.layout.widget_3by1;
  }

}
