/*
 * Lazily loads the stream station list from the remote data source, converts it with StationMapper
 * and caches it in memory. The loaded flag gates the fetch and is set only after conversion and
 * storage succeed. A failed fetch therefore leaves the cache as it was, and the next call tries
 * again. Lookups by alias match against each station's subtitle.
 */
package app.station.source;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.ApiException;
import cache.Cacheable;
import dto.StationDto;
import log.Logger;
import mapper.StationMapper;
import remote.data.RemoteDataSource;
import solnoto.api.entity.station.stream.StreamStation;

public class StreamStationDataSource implements StreamStationSource, Cacheable {

    private static String TAG = "StreamStationsDataSource";

    @NonNull
    private final Map<String, StreamStation> stationsByName = new LinkedHashMap<>();
    @Deprecated
    @NonNull
    private final SparseArray<StreamStation> stationsById = new SparseArray<>();

    @NonNull
    private final StationMapper converter;
    @NonNull
    private final RemoteDataSource api;


    private boolean loaded = false;

    public StreamStationDataSource(@NonNull RemoteDataSource api,
                                   @NonNull StationMapper converter) {
        this.api = api;
        this.converter =  converter;
    }


    private void storeStations(@NonNull List<StreamStation> streamStations) {
        stationsByName.clear();
        stationsById.clear();
        for (StreamStation station : streamStations) {
            // A repeated subtitle replaces the earlier station but keeps its original position in
            // the LinkedHashMap.
            stationsByName.put(station.getSubtitle(), station);
            stationsById.put(station.getId(), station);
        }
    }

    @NonNull
    @Override
    public List<StreamStation> getStreamStations() throws ApiException {
        if (!loaded) {
            try {
                List<StationDto> streamRadioDTOS = (List<StationDto>) api.fetchContent().getResult();
                storeStations(converter.convert(streamRadioDTOS));
                loaded = true;
            } catch (ApiException e) {
                // Logs and rethrows so callers still see the failure; loaded stays false.
                Logger.error(TAG, "Ошибка при получении доступных станций " + e.getLocalizedMessage());
                throw e;
            }
        }
        // Returns a new list in insertion order, so callers can change it without touching the
        // cache.
        return new ArrayList<>(stationsByName.values());
    }

    @Nullable
    @Override
    public StreamStation getStreamStation(@NonNull String stationAlias) throws ApiException {
        if (!loaded) { // automatically load, if not yet loaded
            getStreamStations();
        }
        // Null when no station's subtitle equals the alias.
        return stationsByName.get(stationAlias);
    }




}
