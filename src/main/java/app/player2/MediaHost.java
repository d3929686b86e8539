package app.player2;

import androidx.annotation.NonNull;

import interactor.ChangeListener;
import session.SessionStorage;

/**
 * What the playback service needs from the app: the notification, the media session and the task
 * player.
 */
public interface MediaHost {

    @NonNull
    PlayerNotifier getNotificationProvider();

    @NonNull
    SessionStorage getSessionStorage();

    @NonNull
    ChangeListener getPlaybackHolder();

    /**
     * Implemented by the Application, which hands the one media host to the playback service.
     */
    interface SessionProvider {
        @NonNull
        MediaHost getMediaHost();
    }
}
