/*
 * Loads stream stations from a remote API once and then serves them from memory. The first call to
 * getStations or getStationByName blocks on the API request, converts the DTOs and fills two
 * caches, one keyed by station name and one by numeric id. Only a successful load sets the loaded
 * flag, so after an ApiError the next call tries again.
 */
package app.stations2;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.ApiError;
import converter.StreamStationConverter;
import data.Refreshable;
import dto.StationDto;
import app.logging.Logger;
import app.network.RemoteApi;

import solnoto.api.entity.station.stream.StreamStation;

public class StreamStationRepository implements StreamStationSource, Refreshable {

    private static String TAG = "StreamStationsDataSource";

    /**
     * LinkedHashMap keeps stations in the order the API returned them, and getStations preserves
     * that order.
     */
    @NonNull
    private final Map<String, StreamStation> stationsByKey = new LinkedHashMap<>();

    @Deprecated
    @NonNull
    private final SparseArray<StreamStation> stationsById = new SparseArray<>();

    @NonNull
    private final RemoteApi api;

    @NonNull
    private final StreamStationConverter converter;

    private boolean loaded = false;

    public StreamStationRepository(
        @NonNull RemoteApi api,
        @NonNull StreamStationConverter converter
    ) {
        this.api = api;
        this.converter = converter;
    }

    private void fillCache(@NonNull List<StreamStation> stations) {
        // Both caches are cleared first, so a load replaces earlier contents instead of merging. A
        // repeated name keeps the later station in the first one's position.
        stationsByKey.clear();
        stationsById.clear();

        for (StreamStation station : stations) {
            stationsByKey.put(station.getName(), station);
            stationsById.put(station.getId(), station);
        }
    }

    /**
     * Возвращает станцию по ее названию
     */
    @Nullable
    @Override
    public StreamStation getStationByName(@NonNull String stationId) {
        // The argument is matched against station names, and errors from loading propagate to the
        // caller.
        if (!loaded) {
            getStations();
        }
        return stationsByKey.get(stationId);
    }

    /**
     * Возвращает список доступных станций
     */
    @NonNull
    @Override
    public List<StreamStation> getStations() throws ApiError {
        if (!loaded) {
            try {
                // blockingGet waits on the calling thread until the request finishes.
                List<StationDto> stationDtoList = api.fetchList().blockingGet();
                List<StreamStation> stationList = converter.convert(stationDtoList);

                fillCache(stationList);
                // Set only after the caches are filled, so a failure in fetching or converting
                // leaves it false.
                loaded = true;
            } catch (ApiError e) {
                Logger.error(TAG, "Ошибка при получении доступных станций " + e.getLocalizedMessage());
                // Rethrown after logging, without touching the caches or the flag.
                throw e;
            }
        }
        // Returns a new list on each call, so callers that change it don't touch the cache.
        return new ArrayList<>(stationsByKey.values());
    }
}
