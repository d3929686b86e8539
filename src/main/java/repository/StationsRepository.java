package repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import genre.GenreInfo;
import io.reactivex.Single;
import order.OrderState;
import solnoto.api.entity.station.stream.StreamStation;

/**
 * The stream stations, the saved order of each station list (0 local, 1 stream) and each
 * station's saved playback state.
 */
public interface StationsRepository {

    @NonNull
    Single<List<StreamStation>> getStreamStations();

    @NonNull
    Single<List<OrderState>> getOrder(int type);

    boolean saveOrder(@NonNull List<OrderState> states, int type);

    @Nullable
    GenreInfo getState(int stationId);

    void saveState(@NonNull GenreInfo state);

    void removeState(int stationId);
}
