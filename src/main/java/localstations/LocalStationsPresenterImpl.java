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
import solnoto.road.service.RoadService;
import stations.Station;
import subscription.SubscriptionInteractor;

/**
 * Without a subscription the page offers one; with it, the page lists the downloaded stations of
 * the download source (the stations stored), or its empty state. A station's update loads it again
 * to the depth it was stored with, its delete removes it (both through RoadService).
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

    @NonNull
    private final Context context;

    @NonNull
    private final List<ILocalStation> loaded = new ArrayList<>();

    public LocalStationsPresenterImpl(@NonNull LocalStationsView view, @NonNull DownloadSource localStations,
                                      @NonNull Context context, @NonNull SubscriptionInteractor subscriptionInteractor,
                                      @NonNull PlayerController playbackInteractor) {
        this.view = view;
        this.localStations = localStations;
        this.subscriptionInteractor = subscriptionInteractor;
        this.context = context;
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
        subscriptions.add(localStations.loadTracks(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    this.loaded.clear();
                    this.loaded.addAll(loaded);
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
        ILocalStation station = findSelected();
        if (station != null) {
            RoadService.ServiceStarter.startLoad(context, (solnoto.api.entity.station.Station) station, station.getQuality());
        }
        view.dismissPopup();
    }

    @Override
    public void onDeleteBroadcastClicked() {
        ILocalStation station = findSelected();
        if (station != null) {
            RoadService.ServiceStarter.deleteStation(context, (solnoto.api.entity.station.Station) station);
        }
        view.dismissPopup();
    }

    @Nullable
    private ILocalStation findSelected() {
        for (ILocalStation station : loaded) {
            if (selectedStation != null && station.getId() == selectedStation.getId()) {
                return station;
            }
        }
        return null;
    }
}
