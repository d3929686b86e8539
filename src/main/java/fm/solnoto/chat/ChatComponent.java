package fm.solnoto.chat;

import androidx.annotation.NonNull;

import app.chat.NotificationSource;

/**
 * The support chat's parts that the older screens ask for: its unread messages.
 */
public class ChatComponent {

    @NonNull
    private final NotificationSource chatInteractor;

    public ChatComponent(@NonNull NotificationSource chatInteractor) {
        this.chatInteractor = chatInteractor;
    }

    @NonNull
    public NotificationSource getChatInteractor() {
        return chatInteractor;
    }
}
