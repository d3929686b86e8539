/*
 * Reads and writes a non-negative interval for each Station2; the write method takes the interval
 * in minutes.
 */
package interval;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import music.genre.Station2;

public interface IntervalTracker {

    @IntRange(from = 0)
    int getInterval(@NonNull Station2 chatInfo);

    void setInterval(@NonNull Station2 conversation, @IntRange(from = 0) int minutes);
}
