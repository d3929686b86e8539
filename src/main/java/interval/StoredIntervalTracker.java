/*
 * Adapts an IntervalStore to stations by using each station's subtitle as the key, so stations
 * that share a subtitle share one interval. Reads and writes go straight through to the store.
 */
package interval;

import androidx.annotation.NonNull;

import music.genre.Station2;

public class StoredIntervalTracker implements IntervalTracker {

  @NonNull private final IntervalStore store;

  public StoredIntervalTracker(@NonNull IntervalStore store) {
    this.store = store;
  }

  @Override
  public int getInterval(@NonNull Station2 chatInfo) {
    return store.getInterval(chatInfo.getSubtitle());
  }

  @Override
  public void setInterval(@NonNull Station2 conversation, int minutes) {
    store.setInterval(conversation.getSubtitle(), minutes);
  }
}
