package localstations;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import stations.Station;

/**
 * The local stations page's presenter.
 */
public interface LocalStationsPresenter {

    void onStart();

    void onResume();

    void onStop();

    void onStationsChanged();

    void onShowMoreClicked();

    /**
     * A station's options were asked for, at the anchor view.
     */
    void onStationOptionsClicked(@NonNull View anchor, @NonNull Station station);

    @Nullable
    Station getSelectedStation();

    void onUpdateBroadcastClicked();

    void onDeleteBroadcastClicked();
}
