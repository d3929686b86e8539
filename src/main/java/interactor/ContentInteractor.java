package interactor;

import io.reactivex.Observable;

/**
 * The support chat's incoming messages as the system notifications they become.
 */
public interface ContentInteractor {

    Observable<ChatNotification> getNotifications();
}
