/*
 * Contract for getting a MediaKey: registering a client over the network, checking a key and
 * reading the stored one.
 */
package app.media2;

import app.api.model.ClientInfoSource;

import io.reactivex.Observable;
import io.reactivex.Single;

import tokens.MediaKey;

public interface SessionSource {

    Observable<MediaKey> fetch(ClientInfoSource clientInfo);

    Single<Boolean> isTokenValid(MediaKey mediaKey);

    Single<MediaKey> getToken();

}
