/*
 * Keeps boolean flags by key in one private SharedPreferences file, which is looked up again from
 * the held Context on every read and write. A key that was never set reads as false.
 */
package chat2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class SharedPreferencesChatInfoStore implements ChatInfoStore {

    @NonNull
    private Context context;

    public SharedPreferencesChatInfoStore(@NonNull Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("support_chat_message_information", Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor editor(){
        return preferences().edit();
    }

    @Override
    public boolean getFlag(@NonNull String key) {
        return preferences().getBoolean(key, false);
    }

    @Override
    public void setFlag(@NonNull String key, boolean value) {
        SharedPreferences.Editor editor = editor();
        editor.putBoolean(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // failed disk write is not reported here.
        editor.apply();
    }
}
