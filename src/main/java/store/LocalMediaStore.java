package store;

import androidx.annotation.NonNull;

import java.util.List;

import app.station.media.ExternalIdentified;
import chat.message.Message2;
import io.reactivex.Single;

/**
 * The chat's messages on the device, as the media source asks for them.
 */
public interface LocalMediaStore {

    /** Marks every message read. */
    Single<Boolean> isEnabled();

    /** Marks read the messages up to the given server id. */
    Single<Boolean> deleteById(@NonNull Integer id);

    /** Writes a message's server id, time and body back to its row. */
    Single<Boolean> insert(ExternalIdentified comment);

    /** The number of unread messages. */
    Single<Integer> getCount();

    Single<List<Message2>> getAll();

    /** The newest server id, -1 before any. */
    Single<Integer> getVersion();

    /** Stores a message and gives its row id. */
    Single<Integer> indexOf(Message2 comment);

    /** The messages that have no server id yet. */
    Single<List<Message2>> getPending();
}
