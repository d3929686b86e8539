package app.media2;

import app.api.model.ClientInfoSource;

import dj.q;
import dj.u_2;

import token.MediaKey;

/**
 * Obtains, checks and returns the session MediaKey.
 */
public interface SessionSource {

    /**
     * Registers the device with the given client info and emits the resulting key.
     */
    q<MediaKey> fetch(ClientInfoSource clientInfo);

    u_2<Boolean> isTokenValid(MediaKey mediaKey);

    u_2<MediaKey> getToken();

}
