package app.chat;

import androidx.annotation.NonNull;

import java.util.List;

import app.station.media.ExternalIdentified;
import chat.message.Message2;
import io.reactivex.Observable;
import io.reactivex.Single;
import loader.ClipLoader;

/**
 * The support chat's messages: kept on the device, sent to and fetched from the chat server under
 * the device's token.
 */
public interface ChatRepository extends ClipLoader {

    /** Marks every message read. */
    Single<Boolean> clearUnread();

    /** Marks read the operator's messages up to the given server id. */
    Single<Boolean> removeMessage(int externalId);

    /** Fetches the operator's new messages every few seconds; each time, the whole list. */
    Observable<List<Message2>> pollMessages();

    /** The whole list each time new operator messages came in. */
    Observable<List<Message2>> getMessages();

    /** Sends what waited unsent, then gives the greeting and the history, once. */
    Observable<List<Message2>> sendPending();

    /** Keeps the message, sends it and gives it back with its server id and time. */
    Single<ExternalIdentified> sendMessage(@NonNull ExternalIdentified message);

    Observable<Integer> getUnread();

    /** Fetches the operator's new messages once; the whole list. */
    Observable<List<Message2>> getChatList();
}
