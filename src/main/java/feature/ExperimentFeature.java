package feature;

import androidx.annotation.NonNull;

import trackinfo.TrackInfo;

import io.reactivex.Single;

import music.genre.Station2;

/**
 * Реализация сущности со спец. определенным плеером
 */
public class ExperimentFeature extends BaseFeature implements StreamPlayerMetadata {
  public ExperimentFeature(@NonNull Station2 policy,
      @NonNull TrackInfo source,
      @NonNull Single<Boolean> enabled) {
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
