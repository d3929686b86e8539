/*
 * Feature for a local station. The ILocalStation is kept as BaseFeature's policy, and the kind it
 * reports is 0.
 */
package feature;

import androidx.annotation.NonNull;

import app.chat2.ChatOperatorInfo;

import io.reactivex.Single;

import localstation.ILocalStation;

/**
 * Реализация интерфейса {@link LocalPlayerMetadata} для локальной станции
 */
public class DefaultFeature extends BaseFeature
    implements LocalPlayerMetadata {

  public DefaultFeature(@NonNull ILocalStation localStationInfo,
      @NonNull ChatOperatorInfo source,
      @NonNull Single<Boolean> enabled) {
    // This compiles only because ILocalStation is a Station2 type; getPolicy returns this same
    // object.
    super(localStationInfo, source, enabled);
  }

  @Override
  public int getKind() {
    return 0;
  }
}
