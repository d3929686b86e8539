package app.stream2;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import app.media.MediaItem2;
import items.Station2;

/**
 * A paid station of the stations list that is promoted: it plays for everyone, featureEnabled
 * tells whether the subscription covers it. The favourite state is what isLoading gives out.
 */
public class PlayerItemViewModel
    extends BaseStationViewModel<music.genre.Station2, MediaItem2<music.genre.Station2>>
    implements ExtendedViewModel, Station2 {

  @NonNull
  private final LiveData<Boolean> featureEnabled;

  public PlayerItemViewModel(@NonNull MediaItem2<music.genre.Station2> item, @NonNull LiveData<Boolean> favoriteState,
                             @NonNull LiveData<Boolean> featureEnabled) {
    super(item, favoriteState);
    this.featureEnabled = featureEnabled;
  }

  @NonNull
  public LiveData<Boolean> getFeatureEnabled() {
    return featureEnabled;
  }

  @NonNull
  @Override
  public String getStationAlias() {
    return model.getSource().getSubtitle();
  }

  @Override
  public boolean isPayed() {
    return model.getSource().isAvailable();
  }
}
