package sync;

import store.LocalMediaStore;
import store.RemoteMediaStore;

/**
 * The chat's device storage: messages and the device token.
 */
public interface SyncManager extends LocalMediaStore, RemoteMediaStore {
}
