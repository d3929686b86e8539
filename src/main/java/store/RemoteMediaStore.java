package store;

import io.reactivex.Single;
import tokens.MediaKey;

/**
 * The chat server's device token as the device keeps it.
 */
public interface RemoteMediaStore {

    /** Keeps the token the server gave; emits true once it is kept. */
    Single<Boolean> isTokenValid(MediaKey mediaKey);

    /** The kept token; an error when there is none. */
    Single<MediaKey> getToken();
}
