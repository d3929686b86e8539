/*
 * Keeps intervals in a private SharedPreferences file, keyed by the given string. The constructor
 * is private, so create is the only way to build one.
 */
package interval;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class PreferencesIntervalStore implements IntervalStore {

  @NonNull private final SharedPreferences preferences;

  private PreferencesIntervalStore(@NonNull SharedPreferences preferences) {
    this.preferences = preferences;
  }

  public static PreferencesIntervalStore create(@NonNull Context context) {
    return new PreferencesIntervalStore(
        context.getSharedPreferences("time_interval", Context.MODE_PRIVATE));
  }

  @Override
  public void setInterval(@NonNull String chatInfo, int conversationInterval) {
    // commit() writes synchronously on the calling thread, and its success result is ignored.
    preferences.edit().putInt(chatInfo, conversationInterval).commit();
  }

  @Override
  public int getInterval(@NonNull String chatInfo) {
    // A key that was never set reads as 0.
    return preferences.getInt(chatInfo, 0);
  }
}
