package app.stream2;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import solnoto.api.entity.station.stream.StreamStation;
import stream.StreamSource;
import items.Station2;

/**
 * A stream station of the stations list; the favourite state is what isLoading gives out.
 */
public class FreeStationBrowser
    extends BaseStationViewModel<StreamStation, StreamSource<StreamStation>>
    implements ExtendedViewModel, Station2 {

  public FreeStationBrowser(@NonNull StreamSource<StreamStation> item, @NonNull LiveData<Boolean> favoriteState) {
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
