/*
 * Android started service that runs station downloads through a DownloadQueue taken from the
 * application's component. onCreate subscribes on the main thread to three repository streams:
 * service state (code 2 stops the service), per-station load states (a notification is built for
 * each), and foreground events (startForeground). After that it starts the queue. ServiceStarter
 * sends intents made by IntentFactory, each carrying an Action string and extras, and
 * onStartCommand dispatches on that action. The queue receives work only while isActive is true.
 * START_STICKY means the system may restart the service with a null intent, and that case resumes
 * queued tasks.
 */
package solnoto.road.service;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import errors.ErrorReporter;
import app.di2.AppComponent;
import app.download.DownloadQueue;
import event.LoadEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import music.genre.Station2;
import app.notification.NotificationFactory;
import app.pager.PagerState;
import events.RoadRepository;

import solnoto.api.entity.station.Station;

public class RoadService extends Service {

    @SuppressWarnings({"FieldCanBeLocal", "squid:S1450"}) @Nullable private DownloadQueue roadLoader;
    @SuppressWarnings({"FieldCanBeLocal", "squid:S1450"}) @Nullable private NotificationFactory notifier;
    @Nullable private RoadRepository roadRepository;
    @Nullable private Disposable stopSubscription;
    @Nullable private Disposable stationSubscription;
    @Nullable private Disposable notificationSubscription;

    /**
     * Started-only service; binding is not offered.
     */
    @Override @Nullable public IBinder onBind(@NonNull final Intent intent) {
        return null;
    }

    /**
     * Uses depth 1 when the intent has no "deep" extra.
     */
    protected int getDeepExtra(@NonNull final Intent intent) {
        return intent.getIntExtra("deep", 1);
    }

    @NonNull
    protected Station2 getStationExtra(@NonNull final Intent intent) {
        // The key must match the "station" extra written by IntentFactory.
        return intent.getParcelableExtra("station");
    }

    @Override public void onCreate() {
        super.onCreate();
        final Application application = getApplication();
        // The Application must provide an AppComponent, otherwise creation fails with a
        // RuntimeException.
        if (application instanceof AppComponent.ComponentProvider) {
            final AppComponent app = ((AppComponent.ComponentProvider) application).getComponent();
            // Cast: the component's api object must be a DownloadQueue or a ClassCastException is
            // thrown.
            roadLoader = (DownloadQueue) app.getApi();
            notifier = app.getAnalytics();
            roadRepository = roadLoader.getTaskObserver();
            stopSubscription = roadRepository.observeServiceState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(code -> {
                        // Any other state code leaves the service running.
                        if (code == 2) {
                            stopSelf();
                        }
                    });
            stationSubscription = roadRepository.getLoadStates().observeChanges()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onStationChanged);
            // Handles each state the repository already holds once, so stations present at
            // creation are treated like later changes.
            for (final PagerState station : roadRepository.getLoadStates().toList()) {
                onStationChanged(station);
            }
            notificationSubscription = roadRepository.observeForegroundEvents()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> {
                        final Notification notification = notifier.create(new LoadEvent(event));
                        if (notification != null) {
                            // The station id is used as the foreground notification id; a null
                            // notification skips the call.
                            startForeground(event.getStation().getId(), notification);
                        }
                    });
            // Started only after every subscription is in place.
            roadLoader.start();
        } else {
            throw new RuntimeException("Application not implemented IRoad.Application");
        }
    }

    /**
     * Asks the factory for a notification for this load state; does nothing until onCreate has set
     * notifier.
     */
    protected void onStationChanged(@NonNull final PagerState event) {
        if (notifier != null) {
            notifier.create(new LoadEvent(event));
        }
    }

    @Override public int onStartCommand(@Nullable final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case Action.START_LOAD_STATION_IN_ROAD: {
                        // Only an active queue accepts the station with its depth; otherwise the
                        // service stops itself.
                        if (roadLoader != null && roadLoader.isActive()) {
                            roadLoader.enqueueTask(getStationExtra(intent), getDeepExtra(intent));
                        } else {
                            stopSelf();
                        }
                        break;
                    }
                    case Action.DELETE_LOADED_STATION: {
                        // Delete, cancel and continue act only on an active queue, and unlike a
                        // start request they do not stop the service when it is idle.
                        if (roadLoader != null && roadLoader.isActive()) {
                            roadLoader.addTask(getStationExtra(intent));
                        }
                        break;
                    }
                    case Action.CANCEL_LOAD: {
                        if (roadLoader != null && roadLoader.isActive()) {
                            roadLoader.cancelTask(getStationExtra(intent));
                        }
                        break;
                    }
                    case Action.CONTINUE_LOADING: {
                        if (roadLoader != null && roadLoader.isActive()) {
                            roadLoader.resumeTasks();
                        }
                        break;
                    }
                    default: {
                        // An unknown action stops the service when there is no active queue.
                        if (roadLoader == null || !roadLoader.isActive()) {
                            stopSelf();
                        }
                        break;
                    }
                }
            } else if (roadLoader == null || !roadLoader.isActive()) {
                stopSelf();
            }
        } else if (roadLoader != null) {
            roadLoader.resumeTasks();
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Disposing stops the main-thread callbacks after the service is gone.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (stopSubscription != null) {
            stopSubscription.dispose();
            stopSubscription = null;
        }
        if (stationSubscription != null) {
            stationSubscription.dispose();
        }
        if (notificationSubscription != null) {
            notificationSubscription.dispose();
            notificationSubscription = null;
        }
    }

    public static class ServiceStarter {

        /**
         * startService can throw IllegalStateException when the platform refuses to start the
         * service; the error is reported and not rethrown, so callers never see it.
         */
        private static void startServiceSafely(@NonNull final Context context, @NonNull final Intent intent) {
            try {
                context.startService(intent);
            } catch (@NonNull final IllegalStateException ise) {
                ErrorReporter.reportError(ise, true);
            }
        }

        public static void startLoad(@NonNull final Context context, @NonNull final Station station, final int deep) {
            final Intent intent = IntentFactory.startLoadIntent(context, station, deep);
            startServiceSafely(context, intent);
        }

        public static void deleteStation(
                @NonNull final Context context,
                @NonNull final Station station
        ) {
            final Intent intent = IntentFactory.deleteStationIntent(context, station);
            startServiceSafely(context, intent);
        }

        public static void cancelLoad(@NonNull final Context context, @NonNull final Station station) {
            final Intent intent = IntentFactory.cancelLoadIntent(context, station);
            startServiceSafely(context, intent);
        }

        public static void continueLoading(@NonNull final Context context) {
            final Intent intent = IntentFactory.continueLoadingIntent(context);
            startServiceSafely(context, intent);
        }
    }

    public static class IntentFactory {

        /**
         * Every intent targets RoadService explicitly; only the action and extras differ.
         */
        @NonNull
        private static Intent createIntent(@NonNull final Context context, @NonNull final String action) {
            final Intent intent = new Intent(context, RoadService.class);
            intent.setAction(action);
            return intent;
        }

        @NonNull
        public static Intent startLoadIntent(
                @NonNull final Context context,
                @NonNull final Station station,
                final int deep
        ) {
            final Intent intent = createIntent(context, Action.START_LOAD_STATION_IN_ROAD);
            intent.putExtra("station", station);
            intent.putExtra("deep", deep);
            return intent;
        }

        @NonNull
        public static Intent deleteStationIntent(
                @NonNull final Context context, @NonNull final Station station
        ) {
            final Intent intent = createIntent(context, Action.DELETE_LOADED_STATION);
            intent.putExtra("station", station);
            return intent;
        }

        @NonNull
        public static Intent cancelLoadIntent(
                @NonNull final Context context,
                @NonNull final Station station
        ) {
            final Intent intent = createIntent(context, Action.CANCEL_LOAD);
            intent.putExtra("station", station);
            return intent;
        }

        @NonNull
        public static Intent continueLoadingIntent(@NonNull final Context context) {
            return createIntent(context, Action.CONTINUE_LOADING);
        }
    }

    /**
     * The private action strings are read only by IntentFactory and the switch in onStartCommand,
     * which compares them with equals.
     */
    private static class Action {

        private static final String START_LOAD_STATION_IN_ROAD = "solnoto.road.service.RoadService.startLoadStationInRoad";
        private static final String DELETE_LOADED_STATION = "solnoto.road.service.RoadService.deleteLoadedStation";
        private static final String CANCEL_LOAD = "solnoto.road.service.RoadService.cancelLoad";
        private static final String CONTINUE_LOADING = "solnoto.road.service.RoadService.continueLoadingStationsInRoad";
    }
}
