package feature;

import androidx.annotation.NonNull;

import app.chat2.ChatOperatorInfo;

import dj.u_2;

import station.LocalStationInfo;

/**
 * Реализация интерфейса {@link LocalPlayerMetadata} для локальной станции
 */
public class DefaultFeature extends BaseFeature
    implements LocalPlayerMetadata {

  /**
   * The local station info is passed up as the policy, so getPolicy() returns it.
   */
  public DefaultFeature(@NonNull LocalStationInfo localStationInfo,
      @NonNull ChatOperatorInfo source,
      @NonNull u_2<Boolean> enabled) {
    super(localStationInfo, source, enabled);
  }

  /**
   * Kind 0 here, while ExperimentFeature reports 1.
   */
  @Override
  public int getKind() {
    return 0;
  }
}
