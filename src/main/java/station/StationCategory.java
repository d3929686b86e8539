package station;

import androidx.annotation.NonNull;

/**
 * A station's colour scheme, as "#RRGGBB" strings.
 */
public interface StationCategory {

    @NonNull
    String getPrimaryColor();

    @NonNull
    String getSecondaryColor();
}
