/*
 * Looks up the image set for a station by its string id; the result may be null.
 */
package app.stations2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import solnoto.api.entity.station.StationImages;

public interface StationImagesProvider {

    @Nullable
    StationImages getImages(@NonNull String stationId);

}
