/*
 * Source of stream stations that lists them all or finds one by alias; either call may throw
 * ApiException.
 */
package app.station.source;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import api.ApiException;
import solnoto.api.entity.station.stream.StreamStation;

public interface StreamStationSource {

    @NonNull
    List<StreamStation> getStreamStations() throws ApiException;

    @Nullable
    StreamStation getStreamStation(@NonNull String stationAlias) throws ApiException;

}
