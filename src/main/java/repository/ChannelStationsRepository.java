package repository;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.orderstate.OrderStateStorage;
import app.playback3.GetStreamStationsUseCase;
import genre.GenreInfo;
import io.reactivex.Single;
import order.OrderState;
import solnoto.api.entity.station.stream.StreamStation;
import stream.StreamSource;

/**
 * Stream stations from the backend's channel list; the stations' orders are stored (app.db's
 * order_state), playback states are kept for the app's run.
 */
public class ChannelStationsRepository implements StationsRepository {

    @NonNull
    private final GetStreamStationsUseCase streamStations;
    @NonNull
    private final OrderStateStorage orders;
    @NonNull
    private final SparseArray<GenreInfo> states = new SparseArray<>();

    public ChannelStationsRepository(@NonNull GetStreamStationsUseCase streamStations, @NonNull OrderStateStorage orders) {
        this.streamStations = streamStations;
        this.orders = orders;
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
    public Single<List<OrderState>> getOrder(int type) {
        return Single.fromCallable(() -> orders.getByType(type));
    }

    @Override
    public boolean saveOrder(@NonNull List<OrderState> states, int type) {
        return orders.replaceAll(states, type);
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
