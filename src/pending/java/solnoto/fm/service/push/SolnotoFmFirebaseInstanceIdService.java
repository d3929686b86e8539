/*
 * Passes Firebase push-token refreshes to the support chat handler and logs any error from that
 * refresh. The chat component is read once in onCreate, and refreshes are skipped while it is
 * null.
 */
package solnoto.fm.service.push;

import com.google.firebase.iid.FirebaseInstanceIdService;

import fm.solnoto.chat.ChatComponent;

import solnoto.fm.App;
import solnoto.fm.util.ErrorLogger;

public class SolnotoFmFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private ChatComponent appComponent;


    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = ((App) getApplicationContext()).getChatComponent();
    }

    @Override
    public void onTokenRefresh() {
        if (appComponent != null) {
            appComponent.getSupportChatHandler().refreshPushToken().subscribe(result -> {},
                    error -> ErrorLogger.log(error, true));
        }

    }
}
