package util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.UUID;

import net.solnoto.zlogger.util.User;

/**
 * The event logger's user id: made once, at random, and kept in the app's preferences.
 */
public final class UserIdentity {

    private UserIdentity() {
    }

    @NonNull
    public static synchronized String getUserId(@NonNull Context context) {
        SharedPreferences prefs = context.getSharedPreferences("zlogger", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", id).apply();
        }
        return id;
    }

    @NonNull
    public static User getUser(@NonNull Context context) {
        return new User(getUserId(context));
    }
}
