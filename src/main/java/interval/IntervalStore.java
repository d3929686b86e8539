/*
 * Stores one non-negative int interval for each string key, with a read method and a write method.
 */
package interval;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public interface IntervalStore {

    void setInterval(@NonNull String chatInfo, @IntRange(from = 0) int conversationInterval);

    @IntRange(from = 0)
    int getInterval(@NonNull String chatInfo);
}
