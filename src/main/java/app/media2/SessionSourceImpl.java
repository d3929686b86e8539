/*
 * Implements SessionSource by plain delegation. fetch registers the device through the chat API
 * and emits the MediaKey it returns, while token validity and the current token both come from the
 * remote media store. Nothing is cached or combined here.
 */
package app.media2;

import app.api.ChatApi;
import app.api.model.ClientInfoSource;

import io.reactivex.Observable;
import io.reactivex.Single;

import tokens.MediaKey;

import store.RemoteMediaStore;

public class SessionSourceImpl implements SessionSource {

    private RemoteMediaStore remoteStore;
    private ChatApi dataStore;

    public SessionSourceImpl(RemoteMediaStore remoteStore, ChatApi dataStore) {
        this.remoteStore = remoteStore;
        this.dataStore = dataStore;
    }

    @Override
    public Observable<MediaKey> fetch(ClientInfoSource clientInfo) {
        return dataStore.registerDevice(clientInfo);
    }

    @Override
    public Single<Boolean> isTokenValid(MediaKey mediaKey) {
        return remoteStore.isTokenValid(mediaKey);
    }

    @Override
    public Single<MediaKey> getToken() {
        return remoteStore.getToken();
    }

}
