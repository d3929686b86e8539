package feature;

import androidx.annotation.NonNull;

import trackinfo.TrackInfo;

import io.reactivex.Single;

import music.genre.Station2;

/**
 * Базовая реализация сущности
 */
public abstract class BaseFeature
    implements StationPlayerMetadata {

  /**
   * Set only in the constructor and never replaced. The getters return these same references.
   */
  protected final Station2 policy;
  protected final TrackInfo source;
  protected final Single<Boolean> enabled;

  /**
   * The values are stored as given, with no null checks. Subclasses supply getKind().
   */
  public BaseFeature(@NonNull Station2 policy, @NonNull TrackInfo source,
      @NonNull Single<Boolean> enabled) {
    this.policy = policy;
    this.source = source;
    this.enabled = enabled;
  }

  @NonNull
  @Override
  public TrackInfo getSource() {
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
