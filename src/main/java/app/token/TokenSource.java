/*
 * Contract for reading the media key, either as a stream or once, and for reaching the provider
 * session.
 */
package app.token;

import app.api.model.TokenProvider;

import io.reactivex.Observable;
import io.reactivex.Single;

import tokens.MediaKey;

public interface TokenSource {

    Observable<MediaKey> observeToken();

    Single<MediaKey> getToken();

    TokenProvider getSession();
}
