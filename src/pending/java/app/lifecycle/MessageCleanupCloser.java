/*
 * Releasable that, when closed, asks the repository for a list of stations and starts each of them
 * by id.
 */
package app.lifecycle;

import androidx.annotation.NonNull;

import app.playback3.PlayerApi;

import stations.LocalStationInfo;

import java.util.List;

public class MessageCleanupCloser implements Releasable {

    @NonNull
    private final PlayerApi repository;

    public MessageCleanupCloser(@NonNull PlayerApi repository) {
        this.repository = repository;
    }

    @Override
    public void close() {
        // Runs in the calling thread; each station is then started one by one in list order, and
        // an empty list does nothing.
        List<LocalStationInfo> list = repository.getStations(0, 1).e();
        for (LocalStationInfo it : list) {
            repository.startStation(it.getId());
        }
    }
}
