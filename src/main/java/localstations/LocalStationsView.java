package localstations;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import dialogs.DialogHost;
import stations.Station;

/**
 * The local (downloaded) stations page.
 */
public interface LocalStationsView extends DialogHost {

    void showStations(@NonNull List<Station> stations);

    @Nullable
    Station getSelectedStation();

    void onStationRemoved(int index);

    void onStationAdded(@NonNull Station station);

    void showPopupMenu(@NonNull View anchor);

    void dismissPopup();

    void showEmpty();

    void showNoSubscription();

    void showContent();

    int getAdapterItemCount();

    void openSubscription();
}
