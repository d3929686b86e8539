/*
 * Obtains a media key and publishes it through a BehaviorSubject that takes only the first key
 * seen. Construction starts the flow at once: a key from api.getToken is used, and if that fails,
 * fetchToken builds a ClientInfo from the provider token and the device and client fields and asks
 * the server. If the fallback ends in an unknown-host, SSL, socket-timeout or connect error, a
 * network listener repeats the fetch on reconnection while no key is held. Other errors are
 * dropped.
 */
package app.token;

import android.util.Log;

import app.api.model.ApplicationInfo;
import app.api.model.ClientInfo;
import app.api.model.TokenProvider;
import app.media2.SessionSource;

import io.reactivex.Observable;
import io.reactivex.Single;

import network.NetworkListener;
import network.NetworkMonitor;
import io.reactivex.schedulers.Schedulers;

import tokens.MediaKey;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class TokenInteractor implements TokenSource {

    /**
     * Holds the constructor's session argument, while the session field holds providerSession.
     */
    private SessionSource api;
    private TokenProvider session;
    private String deviceId;
    private String clientId;
    private int clientVersion;
    private io.reactivex.subjects.BehaviorSubject<MediaKey> tokenSubject;

    public TokenInteractor(SessionSource session, TokenProvider providerSession, String deviceId, String platform, int clientVersion) {
        api = session;
        this.session = providerSession;
        this.deviceId = deviceId;
        clientId = platform;
        this.clientVersion = clientVersion;
        tokenSubject = io.reactivex.subjects.BehaviorSubject.create();
        startTokenFlow();
    }

    @Override
    public TokenProvider getSession() {
        return session;
    }

    @Override
    public Observable<MediaKey> observeToken() {
        // The BehaviorSubject replays the held key to late subscribers, and hide keeps callers
        // from pushing values into it.
        return tokenSubject.hide().subscribeOn(Schedulers.io());
    }

    private Single<MediaKey> fetchToken() {
        return session.getToken()
                .flatMap(providerToken -> {
                    ClientInfo clientInfo = new ClientInfo(deviceId, new ApplicationInfo(clientId, clientVersion, providerToken));
                    // Null tokens are dropped, and each remaining token passes on once
                    // isTokenValid emits, whatever it reports; firstOrError takes the first and
                    // fails if none arrives.
                    return api.fetch(clientInfo)
                            .filter(token -> token != null)
                            .flatMapSingle(token -> api.isTokenValid(token).map(rValid -> token))
                            .map(token -> {
                                // Publishes only while the subject is empty, so an earlier key is
                                // never replaced.
                                if (tokenSubject.getValue() == null) {
                                    tokenSubject.onNext(token);
                                }
                                return token;
                            })
                            .firstOrError()
                            .subscribeOn(Schedulers.io());
                });
    }

    private void startTokenFlow() {
        api.getToken()
                .doOnSuccess(serverToken -> {
                    if (tokenSubject.getValue() == null) {
                        tokenSubject.onNext(serverToken);
                    }
                })
                .onErrorResumeNext(throwable -> fetchToken())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(appToken -> {
                    // ok
                }, throwable -> {
                    // Only these network failures schedule a retry; any other error ends the flow
                    // without a key.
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
                // The listener stays registered, so later reconnections skip the fetch once a key
                // is held.
                if (tokenSubject.getValue() == null) {
                    fetchToken()
                            .observeOn(Schedulers.io())
                            .subscribe(token -> {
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
    public Single<MediaKey> getToken() {
        return api.getToken();
    }
}
