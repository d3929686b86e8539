package app.chat;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.comments.Comment;
import app.media2.LocalMediaSource;
import app.station.PhotoMessage;
import app.station.media.Clip;
import app.station.media.ExternalIdentified;
import app.station.media.StationWithImage;
import app.token.TokenSource;
import chat.message.Message2;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import tokens.MediaKey;

public class ChatRepositoryImpl implements ChatRepository {

    private static final long POLL_SECONDS = 5;

    private final Context context;
    private final LocalMediaSource source;
    private final TokenSource tokens;
    private final PublishSubject<List<Message2>> updates = PublishSubject.create();

    public ChatRepositoryImpl(Context context, LocalMediaSource source, TokenSource tokens) {
        this.context = context;
        this.source = source;
        this.tokens = tokens;
    }

    private Single<MediaKey> token() {
        return tokens.observeToken().firstOrError();
    }

    @Override
    public Single<Boolean> clearUnread() {
        // The chat's store and the pushes' count, which the chat tab's badge shows.
        return source.isEnabled()
                .doOnSuccess(cleared -> ChatPushNotificationSource.markAllRead(context))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> removeMessage(int externalId) {
        return source.deleteById(externalId).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<Message2>> pollMessages() {
        return Observable.interval(POLL_SECONDS, POLL_SECONDS, TimeUnit.SECONDS, Schedulers.io())
                .concatMapSingle(tick -> fetchNew());
    }

    @Override
    public Observable<List<Message2>> getMessages() {
        return updates.hide();
    }

    @Override
    public Observable<List<Message2>> sendPending() {
        return token()
                .flatMap(key -> source.getPending()
                        .flatMapObservable(Observable::fromIterable)
                        .cast(ExternalIdentified.class)
                        .concatMapSingle(message -> upload(message, key))
                        .toList()
                        .flatMap(sent -> source.loadDefault(key).firstOrError())
                        .flatMap(greeting -> source.getAll().map(history -> {
                            List<Message2> messages = new ArrayList<>();
                            messages.add(greeting);
                            messages.addAll(history);
                            return messages;
                        })))
                .toObservable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<ExternalIdentified> sendMessage(@NonNull ExternalIdentified message) {
        return source.indexOf(message)
                .flatMap(rowId -> {
                    message.setId(rowId);
                    return token();
                })
                .flatMap(key -> upload(message, key))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<ExternalIdentified> load(@NonNull Clip clip) {
        return sendMessage(clip);
    }

    @Override
    public Observable<Integer> getUnread() {
        return source.getCount().toObservable().subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<Message2>> getChatList() {
        return fetchNew().toObservable().subscribeOn(Schedulers.io());
    }

    /**
     * Sends a kept message by its kind (picture, voice, text), then writes its server id and time
     * to it and to its row.
     */
    private Single<ExternalIdentified> upload(ExternalIdentified message, MediaKey key) throws Exception {
        final Single<Comment> sent;
        if (message instanceof StationWithImage) {
            sent = source.importStream(source.scaleImage(((StationWithImage) message).getImage().getUrl()), key);
        } else if (message instanceof Clip) {
            sent = source.loadFromPath(((Clip) message).getUri(), key);
        } else {
            sent = source.saveFromSource(message, key);
        }
        return sent.flatMap(comment -> {
            message.setExternalId(comment.getId());
            message.setExtra(comment.getCreated());
            return source.insert(message).map(saved -> message);
        });
    }

    /**
     * Keeps the operator's messages newer than the newest server id the device has; the user's
     * own messages are kept when they are written.
     */
    private Single<List<Message2>> fetchNew() {
        return token()
                .flatMap(key -> source.getVersion()
                        .flatMapObservable(last -> source.loadPage(last, key))
                        .flatMapIterable(page -> page.getItems())
                        .filter(message -> message instanceof PhotoMessage)
                        .concatMapSingle(source::indexOf)
                        .toList())
                .flatMap(stored -> source.getAll().doOnSuccess(all -> {
                    if (!stored.isEmpty()) {
                        updates.onNext(all);
                    }
                }));
    }
}
