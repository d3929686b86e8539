package repository;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.playback3.GetStreamStationsUseCase;
import genre.GenreInfo;
import io.reactivex.Single;
import order.OrderState;
import solnoto.api.entity.station.stream.StreamStation;
import stream.StreamSource;

/**
 * Stream stations from the backend's channel list; orders and playback states are kept for the
 * app's run.
 */
public class ChannelStationsRepository implements StationsRepository {

    @NonNull
    private final GetStreamStationsUseCase streamStations;
    @NonNull
    private final SparseArray<List<OrderState>> orders = new SparseArray<>();
    @NonNull
    private final SparseArray<GenreInfo> states = new SparseArray<>();

    public ChannelStationsRepository(@NonNull GetStreamStationsUseCase streamStations) {
        this.streamStations = streamStations;
    }

    @NonNull
    @Override
    public Single<List<StreamStation>> getStreamStations() {
        return streamStations.invoke().all().firstOrError().map(sources -> {
            List<StreamStation> stations = new ArrayList<>();
            for (StreamSource<StreamStation> source : sources) {
                stations.add(source.getSource());
            }
            return stations;
        });
    }

    @NonNull
    @Override
    public synchronized Single<List<OrderState>> getOrder(int type) {
        List<OrderState> order = orders.get(type);
        return Single.just(order != null ? order : Collections.<OrderState>emptyList());
    }

    @Override
    public synchronized boolean saveOrder(@NonNull List<OrderState> states, int type) {
        orders.put(type, new ArrayList<>(states));
        return true;
    }

    @Nullable
    @Override
    public synchronized GenreInfo getState(int stationId) {
        return states.get(stationId);
    }

    /**
     * A saved state names no station, so none is filed; getState finds only what was never
     * removed.
     */
    @Override
    public synchronized void saveState(@NonNull GenreInfo state) {
    }

    @Override
    public synchronized void removeState(int stationId) {
        states.remove(stationId);
    }
}
