package localstations;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.download.DownloadSource;
import app.player.PlayerController;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import localstation.ILocalStation;
import logging.ErrorReporter;
import stations.Station;
import subscription.SubscriptionInteractor;

/**
 * Without a subscription the page offers one; with it, the page lists the downloaded stations of
 * the download source, or its empty state. Station downloads are not in this build (the source
 * holds none), so a station's update and delete only close its options.
 */
public class LocalStationsPresenterImpl implements LocalStationsPresenter {

    @NonNull
    private final LocalStationsView view;

    @NonNull
    private final DownloadSource localStations;

    @NonNull
    private final SubscriptionInteractor subscriptionInteractor;

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Nullable
    private Station selectedStation;

    public LocalStationsPresenterImpl(@NonNull LocalStationsView view, @NonNull DownloadSource localStations,
                                      @NonNull Context context, @NonNull SubscriptionInteractor subscriptionInteractor,
                                      @NonNull PlayerController playbackInteractor) {
        this.view = view;
        this.localStations = localStations;
        this.subscriptionInteractor = subscriptionInteractor;
    }

    @Override
    public void onStart() {
        subscriptions.add(subscriptionInteractor.activePurchases()
                .defaultIfEmpty(new ArrayList<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(purchases -> {
                    if (purchases.isEmpty()) {
                        view.showNoSubscription();
                    } else {
                        loadStations();
                    }
                }, ErrorReporter::report));
    }

    private void loadStations() {
        subscriptions.add(localStations.loadTracks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    List<Station> stations = new ArrayList<>();
                    for (ILocalStation station : loaded) {
                        stations.add(new Station(station.getId(), station.getName()));
                    }
                    view.showStations(stations);
                    onStationsChanged();
                }, ErrorReporter::report));
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
        subscriptions.clear();
    }

    @Override
    public void onStationsChanged() {
        if (view.getAdapterItemCount() == 0) {
            view.showEmpty();
        } else {
            view.showContent();
        }
    }

    @Override
    public void onShowMoreClicked() {
        view.openSubscription();
    }

    @Override
    public void onStationOptionsClicked(@NonNull View anchor, @NonNull Station station) {
        selectedStation = station;
        view.showPopupMenu(anchor);
    }

    @Nullable
    @Override
    public Station getSelectedStation() {
        return selectedStation;
    }

    @Override
    public void onUpdateBroadcastClicked() {
        view.dismissPopup();
    }

    @Override
    public void onDeleteBroadcastClicked() {
        view.dismissPopup();
    }
}
