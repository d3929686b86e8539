package app.sink;

import androidx.annotation.Nullable;

/**
 * Two-step contract: push only stages a message, and flush persists it.
 */
public interface MessageSink {
    /**
     * Stores the given message as pending.
     *
     * @param message Text to store
     */
    void push(@Nullable String message);

    /**
     * Saves the pending message, if there is one.
     */
    void flush();
}
