package sync;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.NoSuchElementException;

import app.message.MessageStore;
import app.station.media.ExternalIdentified;
import chat.message.Message2;
import io.reactivex.Single;
import notifications.NotificationStore;
import tokens.MediaKey;
import tokens.TokenImpl;

/**
 * Messages from the SQLite message store, the token from the notification store; each call reads
 * or writes when it is subscribed.
 */
public class SyncManagerImpl implements SyncManager {

    private final MessageStore messages;
    private final NotificationStore tokens;

    public SyncManagerImpl(MessageStore messages, NotificationStore tokens) {
        this.messages = messages;
        this.tokens = tokens;
    }

    @Override
    public Single<Boolean> isEnabled() {
        return Single.fromCallable(messages::markAllAsRead);
    }

    @Override
    public Single<Boolean> deleteById(@NonNull Integer id) {
        return Single.fromCallable(() -> messages.markAsRead(id));
    }

    @Override
    public Single<Boolean> insert(ExternalIdentified comment) {
        return Single.fromCallable(() -> messages.updateMessage(comment));
    }

    @Override
    public Single<Integer> getCount() {
        return Single.fromCallable(messages::getUnreadCount);
    }

    @Override
    public Single<List<Message2>> getAll() {
        return Single.fromCallable(messages::getMessages);
    }

    @Override
    public Single<Integer> getVersion() {
        return Single.fromCallable(messages::getLastExternalId);
    }

    @Override
    public Single<Integer> indexOf(Message2 comment) {
        return Single.fromCallable(() -> messages.insertMessage(comment));
    }

    @Override
    public Single<List<Message2>> getPending() {
        return Single.fromCallable(messages::getUnsentMessages);
    }

    @Override
    public Single<Boolean> isTokenValid(MediaKey mediaKey) {
        return Single.fromCallable(() -> {
            tokens.saveToken(mediaKey.toString());
            return true;
        });
    }

    @Override
    public Single<MediaKey> getToken() {
        return Single.fromCallable(() -> {
            String token = tokens.getToken();
            if (token == null) {
                throw new NoSuchElementException("No chat token yet");
            }
            return new TokenImpl(token);
        });
    }
}
