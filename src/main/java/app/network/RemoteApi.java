/*
 * Contract for station, track and playlist data, plus deferring work until the network is
 * connected. Reads return RxJava Single or Observable streams.
 */
package app.network;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Date;
import java.util.List;

import app.functional.Action;
import app.model2.StreamInfoList;
import app.track.Track2;
import app.stream.StreamTracks;
import app.channel.Channel;

import music.genre.Station2;

public interface RemoteApi {
    void runWhenConnected(@NonNull Action action);

    Single<List<Channel>> fetchList();

    /**
     * The implementation passes the second and third arguments on in that order, whatever their
     * names here.
     */
    Single<StreamInfoList> fetchInfo(@NonNull String station, int limit, int offset);

    Observable<List<Track2>> fetchDetails(@NonNull Station2 conversation, int silence);

    Observable<StreamTracks> fetchProfile();

    Observable<Date> fetchLastModified();
}
