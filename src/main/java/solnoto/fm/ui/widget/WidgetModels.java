/*
 * Builds WidgetModel values for the player widgets in three ways. They can come from the app's
 * media session metadata or from fixed default resources. A model can also keep its playback and
 * station fields while its texts, art and color are replaced. fromSession falls back to
 * createDefault when the session has no metadata, so callers get a model either way.
 */
package solnoto.fm.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;

import app.player2.MediaHost;
import solnoto.fm.App;
import solnoto.fm.R;

class WidgetModels {

    /**
     * Copies the playback and station fields of the given model with the common station texts
     * and a transparent art.
     */
    @NonNull
    static WidgetModel withResourceArt(@NonNull final Context context, @NonNull final WidgetModel widgetModel) {
        // Texts and color are read from resources on each call, so they follow the current locale
        // configuration.
        final String stationName = context.getResources().getString(R.string.common_station_name);
        final String artist = context.getResources().getString(R.string.common_station_artist);
        final String title = context.getResources().getString(R.string.common_station_title);
        final String artUri = "android.resource://" + context.getResources().getResourceName(R.drawable.transparent);
        final int stationColor = context.getResources().getColor(R.color.default_widgets_border_color);
        // The feature flag is forced to false whatever the source held; playback state, like flag,
        // station id, type and alias are copied.
        return new WidgetModel(
                stationName,
                artist,
                title,
                false,
                artUri,
                widgetModel.getPlaybackState(),
                widgetModel.isTrackLike(),
                stationColor,
                widgetModel.getStationId(),
                widgetModel.getStationType(),
                widgetModel.getAliasStation()
        );
    }

    /**
     * Creates default val of widget model.
     *
     * @param context [Context] application context.
     * @return [WidgetModel] default widget model.
     */
    @NonNull
    static WidgetModel createDefault(@NonNull final Context context) {
        // The cast requires the application context to be App, which supplies the subscription
        // check used for the feature flag.
        final App app = (App) context.getApplicationContext();
        // Defaults are playback STATE_NONE, not liked, station id and type 0, alias "unknown",
        // logo art and the default border color. The feature flag is still read live from the
        // subscription check.
        return new WidgetModel(
                app.getResources().getString(R.string.common_default_station_name),
                app.getResources().getString(R.string.common_default_station_artist),
                app.getResources().getString(R.string.common_default_station_title),
                app.checkSubscriptionUseCase().isFeatureEnabled("use_feature"),
                "android.resource://" + app.getResources().getResourceName(R.drawable.logo),
                PlaybackStateCompat.STATE_NONE,
                false,
                app.getResources().getColor(R.color.default_widgets_border_color), 0, 0, "unknown");
    }

    /**
     * Creates instance of widget model value from current Local Media Session value,
     * or the default model when the session has no metadata.
     * {@see MediaSessionManager.SessionProvider} for details.
     *
     * @param context [Context] application context.
     * @return [WidgetModel]] instance.
     */
    @NonNull
    static WidgetModel fromSession(@NonNull final Context context) {
        final App app = (App) context.getApplicationContext();
        // The application must also implement MediaHost.SessionProvider; the session is looked up
        // afresh on every call.
        final MediaSessionCompat mediaSession = ((MediaHost.SessionProvider) context.getApplicationContext())
                .getMediaHost()
                .getSessionStorage()
                .getSession();
        final MediaControllerCompat controller = mediaSession.getController();
        final MediaMetadataCompat metadata = controller.getMetadata();
        // Without metadata there is nothing to read from the session, and the default model is
        // returned at the end.
        if (metadata != null) {
            final String artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
            // These keys must match the keys the station metadata was written with; getString
            // returns null for a missing key.
            final String stationName = metadata.getString("StationMetadataFactory.key.stationName");
            final String trackTitle = metadata.getString("StationMetadataFactory.key.trackTitle");
            final int playbackState = controller.getPlaybackState().getState();
            // getLong returns 0 for an absent key, so a missing like flag reads as false; only the
            // exact value 1 counts as liked.
            final boolean isTrackLike = metadata.getLong("StationMetadataFactory.key.isTrackLike") == 1L;
            // Unlike the text fields, this string must be present and well-formed, because
            // parseColor throws on a value it cannot parse.
            final int stationColor = Color.parseColor(
                    metadata.getString("StationMetadataFactory.key.stationNormalColor"));
            // Casting the long to int keeps only its low 32 bits; ids within int range pass
            // through unchanged.
            final int stationId = (int) metadata.getLong("StationMetadataFactory.key.stationId");
            final int stationType = (int) metadata.getLong("StationMetadataFactory.key.typeStation");
            final String aliasStation = metadata.getString("StationMetadataFactory.key.aliasStation");
            return new WidgetModel(
                    stationName,
                    artist,
                    trackTitle,
                    app.checkSubscriptionUseCase().isFeatureEnabled("use_feature"),
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI),
                    playbackState,
                    isTrackLike,
                    stationColor,
                    stationId,
                    stationType,
                    aliasStation);
        }
        return createDefault(context);
    }
}
