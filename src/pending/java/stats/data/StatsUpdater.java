/*
 * Extends StatsProvider with setters for a date and a count.
 */
package stats.data;

import androidx.annotation.NonNull;

import java.util.Date;

public interface StatsUpdater extends StatsProvider {
    void setDate(@NonNull Date date);

    void setCount(int count);
}
