/*
 * Contract for a station's three stream URLs, high, medium and low, which can travel in Parcels.
 */
package solnoto.api.entity.station.stream;

import android.os.Parcelable;

import androidx.annotation.NonNull;

public interface IStationStreams extends Parcelable {

    @NonNull
    String getHighUrl();

    @NonNull
    String getMediumUrl();

    @NonNull
    String getLowUrl();
}
