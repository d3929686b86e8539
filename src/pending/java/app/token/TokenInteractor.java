package app.token;

import android.util.Log;

import app.api.model.ApplicationInfo;
import app.api.model.ClientInfo;
import app.api.model.TokenProvider;
import app.media2.SessionSource;

import dj.q;
import dj.u_2;

import network.NetworkListener;
import network.NetworkMonitor;

import auth.MediaKey;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * The first token obtained, from api.getToken() or from fetchToken(), is the only one written to
 * tokenSubject.
 */
public class TokenInteractor implements TokenSource {

    private SessionSource api;
    private TokenProvider session;
    private String deviceId;
    private String clientId;
    private int clientVersion;
    private io.reactivex.subjects.a_2<MediaKey> tokenSubject;

    public TokenInteractor(SessionSource session, TokenProvider providerSession, String deviceId, String platform, int clientVersion) {
        api = session;
        this.session = providerSession;
        this.deviceId = deviceId;
        clientId = platform;
        this.clientVersion = clientVersion;
        tokenSubject = io.reactivex.subjects.a_2.n0();
        // The token flow starts in the constructor, so requests begin as soon as the object is
        // built.
        startTokenFlow();
    }

    @Override
    public TokenProvider getSession() {
        return session;
    }

    @Override
    public q<MediaKey> observeToken() {
        return tokenSubject.E().d0(pj.a_2.b());
    }

    /**
     * Exchanges the provider token for a MediaKey. Null tokens are dropped, and a token moves on
     * only after isTokenValid emits; the emitted value is ignored.
     */
    private u_2<MediaKey> fetchToken() {
        return session.getToken()
                .l(providerToken -> {
                    ClientInfo clientInfo = new ClientInfo(deviceId, new ApplicationInfo(clientId, clientVersion, providerToken));
                    return api.fetch(clientInfo)
                            .q(token -> token != null)
                            .A(token -> api.isTokenValid(token).q(rValid -> token))
                            .K(token -> {
                                // Only the first token reaches the subject; a later one is still
                                // returned to the caller but not published.
                                if (tokenSubject.p0() == null) {
                                    tokenSubject.b(token);
                                }
                                return token;
                            })
                            .X()
                            .C(pj.a_2.b());
                });
    }

    /**
     * Tries api.getToken() first; on any error the throwable is ignored and fetchToken() is used
     * instead.
     */
    private void startTokenFlow() {
        api.getToken()
                .h(serverToken -> {
                    if (tokenSubject.p0() == null) {
                        tokenSubject.b(serverToken);
                    }
                })
                .t(throwable -> fetchToken())
                .C(pj.a_2.b())
                .r(pj.a_2.b())
                .A(appToken -> {
                    // ok
                }, throwable -> {
                    // Only these connection errors schedule a retry; any other failure ends the
                    // flow with nothing published.
                    if (throwable instanceof UnknownHostException || throwable instanceof SSLException
                            || throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
                        retryOnConnect();
                    }
                });
    }

    // Requests the token again once the network is connected.
    private void retryOnConnect() {
        NetworkMonitor.addListener(new NetworkListener() {
            @Override
            public void onConnected() {
                // Skips the fetch when a token was already published before the network came back.
                if (tokenSubject.p0() == null) {
                    fetchToken()
                            .r(pj.a_2.b())
                            .A(token -> {
                                //ok
                            }, error -> Log.d("TokenInteractor", "getTokenFromServer() error"));
                }
            }

            @Override
            public void onDisconnected() {
                // не надо ничего делать
            }
        });
    }

    @Override
    public u_2<MediaKey> getToken() {
        // Goes straight to api and neither reads nor writes tokenSubject.
        return api.getToken();
    }
}
