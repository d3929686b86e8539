/*
 * Resends the chat push token when Firebase reports a token refresh. The chat component is fetched
 * from the application in onCreate and may be null, in which case a refresh does nothing. The send
 * result is ignored and errors go to the error logger.
 */
package fm.solnoto.core.service.push;

import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceIdService;

import fm.solnoto.chat.ChatComponent;
import fm.solnoto.chat.data.push.model.ChatEvent;
import fm.solnoto.core.CoreApp;
import fm.solnoto.core.util.ErrorLogger;

public class SolnotoFmFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Nullable
    private ChatComponent chatComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        chatComponent = ((CoreApp) getApplicationContext()).getChatComponent();
    }

    @Override
    public void onTokenRefresh() {
        if (chatComponent != null) {
            chatComponent.getPushTokenInteractor()
                         .sendPushToken()
                         .subscribe(SolnotoFmFirebaseInstanceIdService::handleResult, SolnotoFmFirebaseInstanceIdService::logError);
        }
    }

    /**
     * Success needs no handling; this only fills the subscribe success slot.
     */
    private static void handleResult(ChatEvent response) throws Exception {
    }

    private static void logError(Throwable throwable) throws Exception {
        ErrorLogger.log(throwable, true);
    }
}
