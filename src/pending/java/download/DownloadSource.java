/*
 * Read side of the download queue: the shared DownloadState, a limited page of tracks, and stored
 * stations filtered by any number of status codes.
 */
package download;

import androidx.annotation.NonNull;

import java.util.List;

import local.LocalStation2;

import so.u_2;

import state.DownloadState;

import tracks.TrackItem;

public interface DownloadSource {

    @NonNull
    DownloadState getQueue();

    u_2<List<TrackItem>> getTracksPage(int limit);

    u_2<List<LocalStation2>> loadTracks(int... statuses);

}
