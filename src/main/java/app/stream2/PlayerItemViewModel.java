package app.stream2;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import solnoto.api.entity.station.stream.StreamStation;
import stream.StreamSource;

/**
 * A paid station of the stations list that is promoted: it plays for everyone, featureEnabled
 * tells whether the subscription covers it. The favourite state is what isLoading gives out.
 */
public class PlayerItemViewModel extends FreeStationBrowser {

  @NonNull
  private final LiveData<Boolean> featureEnabled;

  public PlayerItemViewModel(@NonNull StreamSource<StreamStation> item, @NonNull LiveData<Boolean> favoriteState,
                             @NonNull LiveData<Boolean> featureEnabled) {
    super(item, favoriteState);
    this.featureEnabled = featureEnabled;
  }

  @NonNull
  public LiveData<Boolean> getFeatureEnabled() {
    return featureEnabled;
  }
}
