/*
 * Reads and writes boolean flags by string key; what an unset key reads as depends on the
 * implementation.
 */
package chat2;

import androidx.annotation.NonNull;

public interface ChatInfoStore {

  boolean getFlag(@NonNull String key);

  void setFlag(@NonNull String key, boolean value);
}
