package fm.solnoto.core.domain.station;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.PlayerController;
import fm.solnoto.core.entity.station.StationInfo;
import music.genre.Station2;
import stream.StreamSource;

/**
 * The station that the player controller holds, if any.
 */
public class CurrentStationInteractor {

    @NonNull
    private final PlayerController playerController;

    public CurrentStationInteractor(@NonNull PlayerController playerController) {
        this.playerController = playerController;
    }

    @Nullable
    public StationInfo getCurrentStation() {
        StreamSource<?> current = playerController.getCurrentTrack();
        if (current == null) {
            return null;
        }
        Station2 station = current.getSource();
        return new StationInfo(station.getId(), station.getType());
    }
}
