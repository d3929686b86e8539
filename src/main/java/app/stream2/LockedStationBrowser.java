package app.stream2;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import solnoto.api.entity.station.stream.StreamStation;
import stream.StreamSource;

/**
 * A paid station of the stations list that stays locked until the subscription covers it;
 * featureEnabled tells whether it does. The favourite state is what isLoading gives out.
 */
public class LockedStationBrowser extends FreeStationBrowser {

  @NonNull
  private final LiveData<Boolean> featureEnabled;

  public LockedStationBrowser(@NonNull StreamSource<StreamStation> item, @NonNull LiveData<Boolean> favoriteState,
                              @NonNull LiveData<Boolean> featureEnabled) {
    super(item, favoriteState);
    this.featureEnabled = featureEnabled;
  }

  @NonNull
  public LiveData<Boolean> getFeatureEnabled() {
    return featureEnabled;
  }
}
