package app.stream2;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import app.media.MediaItem2;
import items.Station2;

/**
 * A stream station of the stations list; the favourite state is what isLoading gives out.
 */
public class FreeStationBrowser
    extends BaseStationViewModel<music.genre.Station2, MediaItem2<music.genre.Station2>>
    implements ExtendedViewModel, Station2 {

  public FreeStationBrowser(@NonNull MediaItem2<music.genre.Station2> item, @NonNull LiveData<Boolean> favoriteState) {
    super(item, favoriteState);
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
