package notifications;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

public class NotificationStoreImpl implements NotificationStore {

    private final SharedPreferences prefs;

    public NotificationStoreImpl(Context context) {
        prefs = context.getSharedPreferences("support_chat_token", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public String getToken() {
        return prefs.getString("token", null);
    }

    @Override
    public void saveToken(String token) {
        prefs.edit().putString("token", token).apply();
    }
}
