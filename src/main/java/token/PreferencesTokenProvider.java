package token;

import android.content.Context;
import android.content.SharedPreferences;

import app.api.model.TokenProvider;
import io.reactivex.Single;

/**
 * The push token the chat server sends pushes to, as the messaging service last received it
 * (empty before the first one).
 */
public class PreferencesTokenProvider implements TokenProvider {

    private final SharedPreferences prefs;

    public PreferencesTokenProvider(Context context) {
        prefs = context.getSharedPreferences("support_chat_push", Context.MODE_PRIVATE);
    }

    @Override
    public Single<String> getToken() {
        return Single.fromCallable(() -> prefs.getString("push_token", ""));
    }

    public static void saveToken(Context context, String token) {
        context.getSharedPreferences("support_chat_push", Context.MODE_PRIVATE)
                .edit().putString("push_token", token).apply();
    }
}
