package app.media2;

import app.api.ChatApi;
import app.api.model.ClientInfoSource;

import dj.q;
import dj.u_2;

import token.MediaKey;

import store.RemoteMediaStore;

/**
 * Keys are registered through ChatApi; validity checks and the stored key come from
 * RemoteMediaStore.
 */
public class SessionSourceImpl implements SessionSource {

    private RemoteMediaStore remoteStore;
    private ChatApi dataStore;

    public SessionSourceImpl(RemoteMediaStore remoteStore, ChatApi dataStore) {
        this.remoteStore = remoteStore;
        this.dataStore = dataStore;
    }

    @Override
    public q<MediaKey> fetch(ClientInfoSource clientInfo) {
        // Each call registers the device again and emits the key returned.
        return dataStore.registerDevice(clientInfo);
    }

    @Override
    public u_2<Boolean> isTokenValid(MediaKey mediaKey) {
        return remoteStore.isTokenValid(mediaKey);
    }

    @Override
    public u_2<MediaKey> getToken() {
        return remoteStore.getToken();
    }

}
