/*
 * Holds the notifier, change listener and session storage that a media host needs, plus a
 * process-wide service class and key set through configure. configure should run before any
 * instance is built. If a value is unset, the constructor and the static getters only log through
 * Logger.d and carry on, and the getters then return null.
 */
package app.player2;

import androidx.annotation.NonNull;

import interactor.ChangeListener;
import session.SessionStorage;
import logging.Logger;

public class ModulePlayer implements MediaHost{

    /**
     * Static, so one value is shared by every instance and read through the static getters.
     */
    private static Class serviceClass;
    private static byte[] cipherKey;

    @NonNull private final PlayerNotifier notificationProvider;
    @NonNull private final ChangeListener playbackHolder;
    @NonNull private final SessionStorage sessionStorage;

    public ModulePlayer(@NonNull final PlayerNotifier notificationProvider,
                        @NonNull final ChangeListener playbackHolder,
                        @NonNull final SessionStorage sessionStorage) {
        if (serviceClass == null) {
            Logger.d("Don't initialized ModulePlayer.serviceClass! Call setup before ModulePlayer constructor!");
        }
        if (cipherKey == null) {
            Logger.d("Don't initialized ModulePlayer.cipherKey! Call setup before ModulePlayer constructor!");
        }
        this.notificationProvider = notificationProvider;
        this.playbackHolder = playbackHolder;
        this.sessionStorage = sessionStorage;
    }

    public static byte[] getCipherKey() {
        if (cipherKey == null) {
            Logger.d("Don't initialized ModulePlayer.cipherKey! Call setup before ModulePlayer constructor!");
        }
        return cipherKey;
    }

    public static Class getServiceClass() {
        if (serviceClass == null) {
            Logger.d("Don't initialized ModulePlayer.serviceClass! Call setup before ModulePlayer constructor!");
        }
        return serviceClass;
    }

    /**
     * Each call overwrites both values; the arguments are not checked at runtime beyond the
     * annotations.
     */
    public static void configure(@NonNull final Class serviceClass,
                                 @NonNull final byte[] cipherKey) {
        ModulePlayer.serviceClass = serviceClass;
        ModulePlayer.cipherKey = cipherKey;
    }

    @Override @NonNull public PlayerNotifier getNotificationProvider() {
        return notificationProvider;
    }

    @Override @NonNull
    public SessionStorage getSessionStorage() {
        return sessionStorage;
    }

    @Override @NonNull
    public ChangeListener getPlaybackHolder() {
        return playbackHolder;
    }
}
