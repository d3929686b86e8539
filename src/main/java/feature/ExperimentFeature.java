/*
 * Feature marked as a stream player. Its policy, source and enabled Single are kept in
 * BaseFeature, and it reports kind 1.
 */
package feature;

import androidx.annotation.NonNull;

import app.chat2.ChatOperatorInfo;

import io.reactivex.Single;

import music.genre.Station2;

/**
 * Реализация сущности со спец. определенным плеером
 */
public class ExperimentFeature extends BaseFeature implements StreamPlayerMetadata {
  public ExperimentFeature(@NonNull Station2 policy,
      @NonNull ChatOperatorInfo source,
      @NonNull Single<Boolean> enabled) {
    super(policy, source, enabled);
  }

  @Override
  public int getKind() {
    // Differs from the 0 that DefaultFeature returns.
    return 1;
  }
}
