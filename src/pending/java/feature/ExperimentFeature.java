package feature;

import androidx.annotation.NonNull;

import app.chat2.ChatOperatorInfo;

import dj.u_2;

import genre.Conversation;

/**
 * Реализация сущности со спец. определенным плеером
 */
public class ExperimentFeature extends BaseFeature implements StreamPlayerMetadata {
  public ExperimentFeature(@NonNull Conversation policy,
      @NonNull ChatOperatorInfo source,
      @NonNull u_2<Boolean> enabled) {
    super(policy, source, enabled);
  }

  /**
   * Kind 1 separates this player type from DefaultFeature, which returns 0.
   */
  @Override
  public int getKind() {
    return 1;
  }
}
