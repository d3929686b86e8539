package interval;

import androidx.annotation.NonNull;

import genre.Conversation;

/**
 * Stores intervals in minutes by handing the conversation key to the underlying store.
 */
public class StoredIntervalTracker implements IntervalTracker {

  @NonNull private final IntervalStore store;

  public StoredIntervalTracker(@NonNull IntervalStore store) {
    this.store = store;
  }

  @Override
  public int getInterval(@NonNull Conversation chatInfo) {
    // Conversations sharing a key share one stored interval.
    return store.getInterval(chatInfo.getKey());
  }

  @Override
  public void setInterval(@NonNull Conversation conversation, int minutes) {
    store.setInterval(conversation.getKey(), minutes);
  }
}
