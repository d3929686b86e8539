package app.prefs;

import androidx.annotation.Nullable;

/**
 * Remembers, per screen that opened the chat, whether a message was sent from it: the screen's
 * name waits as the pending message until a message goes out.
 */
public interface Store {

    void setPendingMessage(@Nullable String message);

    @Nullable
    String getPendingMessage();

    void save(String message, boolean sent);
}
