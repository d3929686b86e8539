/*
 * Receives Firebase Cloud Messaging messages and passes each one unchanged to the base service's
 * default handling.
 */
package solnoto.fm.extend;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
    }
}
