package feature;

import androidx.annotation.NonNull;

import app.chat2.ChatOperatorInfo;

import dj.u_2;

import genre.Conversation;

/**
 * Базовая реализация сущности
 */
public abstract class BaseFeature
    implements StationPlayerMetadata {

  /**
   * Set only in the constructor and never replaced. The getters return these same references.
   */
  protected final Conversation policy;
  protected final ChatOperatorInfo source;
  protected final u_2<Boolean> enabled;

  /**
   * The values are stored as given, with no null checks. Subclasses supply getKind().
   */
  public BaseFeature(@NonNull Conversation policy, @NonNull ChatOperatorInfo source,
      @NonNull u_2<Boolean> enabled) {
    this.policy = policy;
    this.source = source;
    this.enabled = enabled;
  }

  @NonNull
  @Override
  public ChatOperatorInfo getSource() {
    return source;
  }

  @NonNull
  @Override
  public Conversation getPolicy() {
    return policy;
  }

  @NonNull
  @Override
  public u_2<Boolean> getEnabled() {
    return enabled;
  }
}
