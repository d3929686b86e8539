package interval;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import genre.Conversation;

public interface IntervalTracker {

    /**
     * Intervals are never negative; the key comes from the conversation.
     */
    @IntRange(from = 0)
    int getInterval(@NonNull Conversation chatInfo);

    void setInterval(@NonNull Conversation conversation, @IntRange(from = 0) int minutes);
}
