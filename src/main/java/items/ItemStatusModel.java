package items;

import android.view.View;

import app.stream2.StationViewModel;

/**
 * Receives the clicks on a station card of the local stations list: the card opens its options
 * (anchored at the clicked view), the play button plays it.
 */
public interface ItemStatusModel {

  void onMoreClick(StationViewModel item, View anchor);

  void onPlayClick(StationViewModel item);
}
