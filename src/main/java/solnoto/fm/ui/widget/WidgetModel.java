/*
 * Holds one snapshot of what a player widget shows: station and track texts, art URI, playback
 * state, like and feature flags, and station color, id, type and alias. WidgetModels builds
 * instances from the media session, from defaults, or by replacing a model's texts and art. The
 * getters only return the stored values.
 */
package solnoto.fm.ui.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Immutable class represents player widget data.
 * This class's instances donot contain references to Android specific objects like Context and
 * provides 'read-only' access to all stored fields.
 */
class WidgetModel {

    @NonNull private final String stationName;
    @NonNull private final String artist;
    @NonNull private final String trackTitle;
    /**
     * Flags and state are stored as wrappers and returned as such; a caller unboxing a null would
     * throw, so the constructor must be given non-null values.
     */
    @NonNull private final Boolean featureEnabled;
    @Nullable private final String artUri;
    @NonNull private       Integer playbackState;
    @NonNull private final Boolean trackLiked;
    @NonNull private final String  aliasStation;

    /**
     * Packed ARGB color int, as produced by Color.parseColor or Resources.getColor.
     */
    private final int stationColor;
    private final int stationId;
    /**
     * Eleven positional arguments, with three leading Strings and three adjacent ints, so swapping
     * two of the same type still compiles. WidgetModels passes them in exactly this order.
     */
    WidgetModel(@NonNull final String widgetStationName,
                @NonNull final String widgetTrackArtist,
                @NonNull final String widgetTrackTitle,
                @NonNull final Boolean featureEnabled,
                @Nullable final String artUri,
                @NonNull final Integer playbackState,
                @NonNull final Boolean trackLiked,
                final int stationColor,
                final int stationId,
                final int stationType,
                @NonNull final String aliasStation) {
        this.stationName = widgetStationName;
        this.artist = widgetTrackArtist;
        this.trackTitle = widgetTrackTitle;
        this.featureEnabled = featureEnabled;
        this.artUri = artUri;
        this.playbackState = playbackState;
        this.trackLiked = trackLiked;
        this.stationColor = stationColor;
        this.stationId = stationId;
        this.stationType = stationType;
        this.aliasStation = aliasStation;
    }

    @NonNull String getArtist() {
        return artist;
    }

    int getStationColor() {
        return stationColor;
    }

    @NonNull
    Boolean isTrackLike() {
        return trackLiked;
    }

    @NonNull
    Boolean isFeatureEnabled() {
        return featureEnabled;
    }

    @NonNull
    public Integer getPlaybackState() {
        return playbackState;
    }

    @NonNull
    public String getAliasStation() {
        return aliasStation;
    }

    public int getStationId() {
        return stationId;
    }

    @NonNull String getStationName() {
        return stationName;
    }

    int getStationType() {
        return stationType;
    }

    @Nullable String getArtUri() {
        return artUri;
    }

    @NonNull String getTrackTitle() {
        return trackTitle;
    }

    /**
     * Declared after the getters, but being final it is still assigned exactly once in the
     * constructor, like the other fields.
     */
    private final int stationType;

}
