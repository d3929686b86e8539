package messaging;

import androidx.annotation.Nullable;

/**
 * Texts written to the support chat before the chat was set up, oldest first.
 */
public interface MessageQueue {

    /** The next text, null when none waits. */
    @Nullable
    String poll();
}
