package stationcolors;

import androidx.annotation.NonNull;

/**
 * The two colours of a station.
 */
public interface StationCategory {

    @NonNull
    String getPrimaryColor();

    @NonNull
    String getSecondaryColor();
}
