/*
 * On release, pauses the player if its current track's source type is 0. It then loads two sets of
 * stations from the DownloadSource and sends each one to RoadService: the first set to cancelLoad,
 * the second to deleteStation.
 */
package app.playback3;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import app.download.DownloadSource;
import app.player.PlayerController;

import io.reactivex.Observable;

import stream.StreamSource;

import solnoto.api.entity.station.Station;
import solnoto.road.service.RoadService;

public class RoadServiceStarter implements Releasable {

    @NonNull
    private final DownloadSource station;

    @NonNull
    private final PlayerController player;

    @NonNull
    private final Context context;

    public RoadServiceStarter(@NonNull DownloadSource station, @NonNull PlayerController player, @NonNull Context context) {
        this.station = station;
        this.player = player;
        this.context = context;
    }

    @Override
    public void release() {
        // A null current track skips the pause check, but the station work below still runs.
        StreamSource source = player.getCurrentTrack();
        if (source != null) {
            // Only sources of type 0 pause the player
            if (source.getSource().getType() == 0) {
                player.pause();
            }
        }
        // Each list element is emitted on its own and cast to Station; a load error, or a failed
        // cast, is only logged and stops the rest of that stream.
        station.loadTracks(0, 1).flatMapObservable(Observable::fromIterable).subscribe(solnotoStation -> RoadService.ServiceStarter.cancelLoad(context, (Station) solnotoStation), throwable -> Log.w("RoadServiceStarter", throwable));
        // Subscribed independently of the line above, so the two loads may run and finish in any
        // order.
        station.loadTracks(2).flatMapObservable(Observable::fromIterable).subscribe(solnotoStation -> RoadService.ServiceStarter.deleteStation(context, (Station) solnotoStation), throwable -> Log.w("RoadServiceStarter", throwable));
    }
}
