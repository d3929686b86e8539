/*
 * Supplies stream stations, either as the full list or as one looked up by name. Both methods
 * declare ApiError for when stations can't be obtained.
 */
package app.stations2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import exceptions.ApiError;
import solnoto.api.entity.station.stream.StreamStation;

public interface StreamStationSource {
    /**
     * Возвращает список доступных станций
     */
    @NonNull
    List<StreamStation> getStations() throws ApiError;

    /**
     * Возвращает станцию по ее названию
     */
    @Nullable
    StreamStation getStationByName(@NonNull String stationId) throws ApiError;
}
