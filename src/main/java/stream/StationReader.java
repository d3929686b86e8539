/*
 * Declares read access to stations and playlist items by id, and a stream of each. Lookups may
 * return null for unknown ids. It also exposes listener and fallback StreamSource values, along
 * with a setter for the fallback.
 */
package stream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import localstation.ILocalStation;
import app.media.MediaItem2;
import app.playlist.PlaybackSource;
import music.genre.Station2;
import streams.StationStream;

public interface StationReader {

    @Nullable
    MediaItem2<Station2> getStationList(int stationId);

    @Nullable
    PlaybackSource<ILocalStation> getPlaylist(int id);

    @NonNull
    StationStream<MediaItem2<Station2>> getStationListStream();

    @NonNull
    StationStream<PlaybackSource<ILocalStation>> getPlaylistStream();

    @Nullable
    StreamSource getListener();

    @Nullable
    StreamSource getFallbackListener();

    void setFallbackListener(@NonNull StreamSource listener);
}
