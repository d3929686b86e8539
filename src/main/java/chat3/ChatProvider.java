/*
 * Static helpers: checkAppKeys rejects a null app key or version name, and getChat takes the Chat
 * from an Application context that is a ChatApplication, throwing if it is not one or if its Chat
 * is null.
 */
package chat3;

import android.content.Context;

public class ChatProvider {

    public static void checkAppKeys(String appKey, String appVersionName) {
        if (appKey == null || appVersionName == null) {
            throw new NullPointerException("App key or app version is null!");
        }
    }

    public static Chat getChat(Context context) {
        if (context instanceof ChatApplication) {
            Chat chat = ((ChatApplication) context).getChat();
            if (chat == null) {
                throw new NullPointerException("Chat class is null");
            }
            return chat;

        } else {
            throw new RuntimeException("IChat is not implemented in Application class!");
        }
    }
}
