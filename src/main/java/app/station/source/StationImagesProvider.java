/*
 * Supplies the image URIs for a station alias, or null when there are none.
 */
package app.station.source;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import solnoto.api.entity.station.StationImages;

public interface StationImagesProvider {
    @Nullable
    StationImages getImages(@NonNull String stationAlias);
}
