package app.network;

import androidx.annotation.NonNull;

import dj.q;
import dj.l_2;

import java.util.Date;
import java.util.List;

import app.functional.a_2;
import app.model2.StreamInfoList;
import track.Track2;
import playlist.Playlist;
import channel.Channel;

import genre.Conversation;

/**
 * Remote reads for channels, streams, tracks and the playlist.
 */
public interface RemoteApi {
    /**
     * Defers the action until the connection next comes up.
     */
    void runWhenConnected(@NonNull a_2 action);

    l_2<List<Channel>> fetchList();

    /**
     * Implementations receive these two ints in this order.
     */
    l_2<StreamInfoList> fetchInfo(@NonNull String station, int limit, int offset);

    q<List<Track2>> fetchDetails(@NonNull Conversation conversation, int silence);

    q<Playlist> fetchProfile();

    q<Date> fetchLastModified();
}
