package app.token;

import app.api.model.TokenProvider;

import dj.q;
import dj.u_2;

import auth.MediaKey;

public interface TokenSource {

    q<MediaKey> observeToken();

    u_2<MediaKey> getToken();

    /**
     * In TokenInteractor this is the provider whose token goes into ClientInfo.
     */
    TokenProvider getSession();
}
