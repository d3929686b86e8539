package app.chat.notification;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Keeps the notification code unaware of which screen a tap opens.
 */
public interface IntentFactory {
    /**
     * Builds the intent that is opened when a chat notification is tapped.
     */
    @NonNull
    Intent build();
}
