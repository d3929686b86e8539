/*
 * Stores the policy, source and enabled Single that every StationPlayerMetadata exposes, and
 * returns them unchanged from its getters. getKind is left to subclasses.
 */
package feature;

import androidx.annotation.NonNull;

import app.chat2.ChatOperatorInfo;

import io.reactivex.Single;

import music.genre.Station2;

/**
 * Базовая реализация сущности
 */
public abstract class BaseFeature
    implements StationPlayerMetadata {

  protected final Station2 policy;
  protected final ChatOperatorInfo source;
  /**
   * The Single is only kept here and never subscribed; callers subscribe to it themselves.
   */
  protected final Single<Boolean> enabled;

  public BaseFeature(@NonNull Station2 policy, @NonNull ChatOperatorInfo source,
      @NonNull Single<Boolean> enabled) {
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
  public Station2 getPolicy() {
    return policy;
  }

  @NonNull
  @Override
  public Single<Boolean> getEnabled() {
    return enabled;
  }
}
