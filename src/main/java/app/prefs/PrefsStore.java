package app.prefs;

import androidx.annotation.Nullable;

import chat2.ChatInfoStore;

public class PrefsStore implements Store {

    private final ChatInfoStore flags;
    @Nullable
    private String pendingMessage;

    public PrefsStore(ChatInfoStore flags) {
        this.flags = flags;
    }

    @Override
    public void setPendingMessage(@Nullable String message) {
        pendingMessage = message;
    }

    @Nullable
    @Override
    public String getPendingMessage() {
        return pendingMessage;
    }

    @Override
    public void save(String message, boolean sent) {
        flags.setFlag(message, sent);
    }
}
