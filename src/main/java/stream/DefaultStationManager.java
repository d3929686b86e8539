/*
 * Keeps stations and playlist items in id-keyed SparseArrays and mirrors each change into a
 * matching stream, so lookups by id and stream subscribers see the same items. Stations can only
 * be replaced as a whole, while playlist items can also be put or removed one at a time. It also
 * holds two StreamSource references, a listener and a fallback, which are only stored and returned
 * here.
 */
package stream;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import localstation.ILocalStation;
import app.logging.Logger;
import app.media.MediaItem2;
import app.media.MediaItemSource;
import app.playlist.PlaybackSource;
import app.playlist.PlaylistController;
import music.genre.Station2;
import streams.DefaultStationStream;
import streams.MutableStationStream;
import streams.StationStream;

public class DefaultStationManager implements StationManager {

    @NonNull
    private final MutableStationStream<MediaItem2<Station2>> stationListSubject = new DefaultStationStream<>();

    @NonNull
    private final MutableStationStream<PlaybackSource<ILocalStation>> playlistSubject = new DefaultStationStream<>();

    @NonNull
    private final SparseArray<MediaItemSource<Station2>> stations = new SparseArray<>();

    @NonNull
    private final SparseArray<PlaylistController<ILocalStation>> playlistItems = new SparseArray<>();

    /**
     * Null until setFallbackListener is called.
     */
    @Nullable
    private StreamSource fallbackListener;

    /**
     * Null until setListener is called.
     */
    @Nullable
    private StreamSource listener = null;

    @Override
    public void setListener(@NonNull StreamSource listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public MediaItem2<Station2> getStationList(int stationId) {
        // Reads the same array as getStation, so both return the same item for an id, or null when
        // the id is absent.
        Logger.debug("get_stream_station", "size " + stations.size() + " id " + stationId);
        return stations.get(stationId);
    }

    @Nullable
    @Override
    public PlaybackSource<ILocalStation> getPlaylist(int id) {
        return playlistItems.get(id);
    }

    @NonNull
    @Override
    public StationStream<MediaItem2<Station2>> getStationListStream() {
        return stationListSubject;
    }

    @NonNull
    @Override
    public StationStream<PlaybackSource<ILocalStation>> getPlaylistStream() {
        return playlistSubject;
    }

    @Nullable
    @Override
    public MediaItemSource<Station2> getStation(int stationId) {
        return stations.get(stationId);
    }

    @Override
    public void replaceStations(@NonNull List<MediaItemSource<Station2>> stations) {
        // The array is cleared first so that stations missing from the new list are dropped.
        // Because of this, the log line that follows always reports size 0.
        this.stations.clear();
        Logger.debug("start_replace", "size " + this.stations.size());
        // Each station is keyed by its source id. When ids repeat, only the last item stays in the
        // array, while the stream below still gets every list entry.
        for (MediaItemSource<Station2> stream: stations) {
            this.stations.put(stream.getSource().getId(), stream);
        }
        // The stream gets a copy of the list, so later changes to the caller's list do not reach
        // it.
        stationListSubject.setAll(new ArrayList<>(stations));
        Logger.debug("end_replace", "size " + this.stations.size());
    }

    @Nullable
    @Override
    public StreamSource getListener() {
        return listener;
    }

    @Nullable
    @Override
    public StreamSource getFallbackListener() {
        return fallbackListener;
    }

    @Override
    public void putPlaylistItem(@NonNull PlaylistController<ILocalStation> item) {
        // An item with an existing id replaces the map entry, and the old item is taken out of the
        // stream before the new one is added.
        PlaylistController<ILocalStation> old = playlistItems.get(item.getSource().getId());
        if (old != null) {
            playlistSubject.remove(old);
        }
        playlistItems.put(item.getSource().getId(), item);
        playlistSubject.add(item);
    }

    @Override
    public void replacePlaylist(@NonNull List<PlaylistController<ILocalStation>> playlist) {
        // Unlike putPlaylistItem, this does not remove old items one at a time. The map is
        // cleared, and the stream's contents are replaced in a single setAll call with a copy of
        // the list.
        playlistItems.clear();
        for (PlaylistController<ILocalStation> item: playlist) {
            this.playlistItems.put(item.getSource().getId(), item);
        }
        playlistSubject.setAll(new ArrayList<>(playlist));
    }

    @Override
    public void removePlaylistItem(int localPlaylistId) {
        // An unknown id is ignored, so neither the map nor the stream changes.
        PlaylistController<ILocalStation> item = playlistItems.get(localPlaylistId);
        if (item != null) {
            playlistItems.remove(localPlaylistId);
            playlistSubject.remove(item);
        }
    }

    @Nullable
    @Override
    public PlaylistController<ILocalStation> getPlaylistItem(int localPlayListId) {
        return playlistItems.get(localPlayListId);
    }

    @Override
    public void setFallbackListener(@NonNull StreamSource fallbackListener) {
        this.fallbackListener = fallbackListener;
    }
}
