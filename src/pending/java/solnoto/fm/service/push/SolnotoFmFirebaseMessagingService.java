/*
 * Sends incoming Firebase data messages by their "to" field. Only messages addressed to
 * "support_chat" reach the support chat handler, which gets the whole data map. The handler is
 * fetched once in onCreate.
 */
package solnoto.fm.service.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fm.solnoto.chat.domain.SupportChatHandler;

import java.util.Map;

import solnoto.fm.App;

public class SolnotoFmFirebaseMessagingService extends FirebaseMessagingService {

    private final String recipientKey = "to";

    private SupportChatHandler supportChatHandler;


    @Override
    public void onCreate() {
        super.onCreate();
        this.supportChatHandler = ((App) getApplicationContext()).getChatComponent().getSupportChatHandler();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData() != null) {
            Map<String, String> params = remoteMessage.getData();
            // Messages without a recipient key, or with any other recipient value, are dropped
            // silently.
            if (params.containsKey(recipientKey)) {
                switch (params.get(recipientKey)) {
                    case "support_chat":
                        if (supportChatHandler != null) {
                            supportChatHandler.handlePushMessage(params);
                        }
                        break;
                }
            }
        }
    }

}
