package di;

import androidx.annotation.NonNull;

import app.notification.NotificationFactory;

/**
 * The objects the road service takes from its application: the download queue and the factory of
 * its notifications.
 */
public interface AppComponent {

    @NonNull
    Object getApi();

    @NonNull
    NotificationFactory getNotifier();

    interface ComponentProvider {
        @NonNull
        AppComponent getComponent();
    }
}
