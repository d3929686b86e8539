package notifications;

import androidx.annotation.Nullable;

/**
 * Keeps the device token that the chat server gave on registration.
 */
public interface NotificationStore {

    @Nullable
    String getToken();

    void saveToken(String token);
}
