/*
 * Turns app-level station and playback requests into commands for the playback service, and polls
 * the player repository for track updates. Station lookups go through a StationsInteractor2
 * repository and two loaders, all supplied by setStationsInteractor. Until that call, most station
 * methods log a warning and then do nothing or return null. startTracking and stopTracking guard a
 * single polling subscription with an atomic flag. Each fresh track list is pushed into
 * tracksSubject, from which observeTrackList reads a per-station list. Throughout, station type 0
 * means a local station and 1 a stream station, and other values are ignored.
 */
package app.playback;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.ConfigProvider;
import download.DownloadSource;
import errors.ErrorLogger;
import events.LocalEventSet;
import exceptions.ApiException;
import exceptions.AuthError;
import exceptions.ServerError;
import exceptions.TimeoutError;
import favorites.FavoriteService;
import fm.solnoto.core.entity.favorite.FavoriteTrack;
import fm.solnoto.core.service.player.SolnotoFmPlaybackService.PlaybackCommands;
import holder.StationHolder;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.c_2;
import local.LocalStation2;
import logging.Logger;
import metadata.StationMetadata;
import metadata.StationMetadataItem;
import metadata.StationStreamUri;
import metadata.TrackMetadataInfo;
import music.genre.Station2;
import music.genre.TrackInfo;
import player.PlayerRepository;
import problems.ProblemsInteractor;
import requests.FavoriteRequest;
import settings.SettingsStore;
import so.l_2;
import so.u_2;
import song.Track2;
import state.StateHolder;
import stations.StationLoader;
import stations.StationsInteractor2;
import stations.StreamLoader;
import subscription.CheckSubscriptionUseCase;
import time.Clock;
import track.TrackItem;
import tracklist.TrackList;
import tracklist.TrackListItem;
import solnoto.api.entity.station.StationPlaybackProgress;
import solnoto.api.entity.station.local.LocalStation;
import solnoto.api.entity.station.stream.IStationStreams;
import solnoto.api.entity.station.stream.StreamStation;
import solnoto.api.entity.track.downloadable.LocalTrack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class RadioStationInteractor implements StationController {

    @NonNull
    private final Context context;
    @NonNull
    private final PlayerRepository playerRepository;
    /**
     * Holds the update date from the last poll that passed the filter; while it is null, the first
     * poll always fetches tracks.
     */
    @Nullable
    private Date lastUpdateDate = null;
    @Nullable
    private StationsInteractor2 stationsInteractor;
    @NonNull
    private final DownloadSource trackRepository;
    @NonNull
    private final SettingsStore settingsStore;
    @NonNull
    private final FavoriteService favoriteService;
    @NonNull
    private final ProblemsInteractor reconnectHandler;
    @NonNull
    private final CheckSubscriptionUseCase featureToggles;
    @NonNull
    private final ConfigProvider pollingInterval;
    /**
     * True while a polling subscription is claimed. A compareAndSet from false to true lets only
     * one caller start polling, and both the error handler and stopTracking reset it.
     */
    @NonNull
    private final AtomicBoolean isSubscribing;
    @Nullable
    private Disposable trackUpdateSubscription;
    /**
     * Set by stopTracking and cleared by startTracking. A pending restart after an auth error is
     * skipped while it is set.
     */
    private volatile boolean trackingStopped = false;
    /**
     * Holds the latest track list item, from which observeTrackList derives each station's list.
     */
    @NonNull
    private final BehaviorSubject<TrackListItem> tracksSubject;
    @NonNull
    private final c_2<Station2> stationSubject;
    @NonNull
    private final Clock clock;

    /**
     * Clock time of the most recent previousTrack call, shared by every request still waiting to
     * run.
     */
    private long lastTapTime;

    /**
     * Set only through setStationsInteractor, and used by selectStation to load stream stations
     * (type 1).
     */
    @NonNull
    private StationLoader stationLoader;
    /**
     * Set only through setStationsInteractor, and used by selectStationAsync to load stream
     * stations (type 1).
     */
    @NonNull
    private StreamLoader streamLoader;

    public RadioStationInteractor(
            @NonNull final Context context,
            @NonNull final Clock clock,
            @NonNull final PlayerRepository playerRepository,
            @NonNull final FavoriteService favoriteService,
            @NonNull final DownloadSource trackRepository,
            @NonNull final SettingsStore settingsStore,
            @NonNull final ProblemsInteractor reconnectHandler,
            @NonNull final ConfigProvider pollingInterval,
            @NonNull final CheckSubscriptionUseCase featureToggles) {
        this.tracksSubject = BehaviorSubject.create();
        this.isSubscribing = new AtomicBoolean(false);
        this.stationSubject = c_2.n0(1);
        this.lastTapTime = 0;
        this.context = context;
        this.clock = clock;
        this.playerRepository = playerRepository;
        this.favoriteService = favoriteService;
        this.trackRepository = trackRepository;
        this.settingsStore = settingsStore;
        this.reconnectHandler = reconnectHandler;
        this.featureToggles = featureToggles;
        this.pollingInterval = pollingInterval;
    }

    /**
     * Must run before any station lookup, selection or playback, since it is the only place these
     * three collaborators are assigned.
     */
    @Override
    public void setStationsInteractor(@NonNull final StationsInteractor2 stationsInteractor,
                                      @NonNull final StationLoader localLoader,
                                      @NonNull final StreamLoader streamLoader) {
        this.stationsInteractor = stationsInteractor;
        this.stationLoader = localLoader;
        this.streamLoader = streamLoader;
    }

    public void setCurrentStation(final int stationId) {
        if (stationsInteractor != null) {
            stationsInteractor.setCurrentStation(stationId);
        } else {
            ErrorLogger.logWarning("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }
    }

    public void updatePlaybackProgress(@NonNull final TrackInfo trackInfo) {
        if (stationsInteractor != null) {
            stationsInteractor.updatePlaybackProgress(trackInfo);
        } else {
            ErrorLogger.logWarning("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }

    }

    public void play() {
        PlaybackCommands.INSTANCE.play(context);
    }

    /**
     * Logs a warning when no interactor is set but still reads its repository, so this call needs
     * setStationsInteractor first.
     */
    @NonNull
    public StateHolder<LocalEventSet<LocalStation2>> observeCurrentStations() {
        if (stationsInteractor == null) {
            ErrorLogger.logWarning("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }
        return stationsInteractor.getStationRepository().getLocalStations();
    }

    @Override
    public Observable<Boolean> observeIsPlaying() {
        return this.settingsStore.observeIsPlaying();
    }

    /**
     * Hands the station to stationSubject, which observeStationChanges exposes; handleStation
     * calls this right after starting playback.
     */
    @Override
    public void publishStation(@NonNull final Station2 station) {
        stationSubject.c(station);
    }

    /**
     * Each emitted state's code is passed to Logger.logState on its way to subscribers, and
     * getPlaybackStateCode reads the current state from this stream.
     */
    @NonNull
    public Observable<PlaybackStateCompat> getPlaybackState() {
        return playerRepository.observePlaybackState()
                .l(state -> Logger.logState(state.getState()))
                .d0(ep.a_2.b());
    }

    @NonNull
    public l_2<Boolean> addFavoriteRequest(@NonNull final FavoriteRequest request, final int events) {
        return favoriteService.sendRequest(request, events);
    }

    /**
     * Rebuilds a StationMetadataItem from the keys the metadata bundle carries. Long values are
     * narrowed to int. The liked and black-color flags are true only when stored as exactly 1, so
     * 0 or any other number reads as false. MediaMetadataCompat.getLong returns 0 for a missing
     * key, so absent ids become 0 and absent flags become false.
     */
    @NonNull
    public Observable<StationMetadata> observeStationMetadata() {
        return playerRepository.observeMetadata()
                .K(cp -> {
                    final int stationId = (int) cp.getLong("StationMetadataFactory.key.stationId");
                    final int stationType = (int) cp.getLong("StationMetadataFactory.key.typeStation");
                    final String trackTitle = cp.getString("StationMetadataFactory.key.trackTitle");
                    final String trackArtist = cp.getString("android.media.metadata.ARTIST");
                    final boolean isTrackLiked = cp.getLong("StationMetadataFactory.key.isTrackLike") == 1;
                    final boolean trackColorIsBlack = cp.getLong("StationMetadataFactory.key.trackColorIsBlack") == 1;
                    final String trackImageUrl = cp.getString("StationMetadataFactory.key.trackImageUrl");
                    final String trackBlurredUrl = cp.getString("StationMetadataFactory.key.trackImageBlurredUrl");
                    final int id = (int) cp.getLong("LocalMetadataFactory.key.trackId");
                    final TrackMetadataInfo trackMetadataInfo =
                            new TrackMetadataInfo(trackTitle, trackArtist, isTrackLiked,
                                    trackColorIsBlack, trackImageUrl, id, trackBlurredUrl);
                    return new StationMetadataItem(stationId, stationType, trackMetadataInfo);
                })
                .d0(ep.a_2.b());
    }

    /**
     * Example: with current station id 7, type 1, a call to playStation(7, 1) while playing does
     * nothing, and while paused it resumes. If that station is stopped, or the call asks for id 8,
     * the station starts through playStationByType. With no current station, the call always goes
     * to playStationByType.
     */
    public void playStation(final int stationId, final int stationType) {
        final StationHolder holder = getCurrentStation();
        if (holder != null) {
            final Station2 station = holder.getStation();
            final int stateCode = getPlaybackStateCode();
            // The same station that is not stopped is only resumed when paused
            if (stateCode != PlaybackStateCompat.STATE_STOPPED
                    && station.getId() == stationId
                    && station.getType() == stationType) {
                if (stateCode == PlaybackStateCompat.STATE_PAUSED) {
                    PlaybackCommands.INSTANCE.resume(context);
                }
            } else {
                playStationByType(stationId, stationType);
            }

        } else {
            playStationByType(stationId, stationType);
        }
    }

    /**
     * Local stations (type 0) come from the interactor's fetchLocalStation and are handled when it
     * delivers, with failures sent to ErrorLogger. Stream stations (type 1) are loaded by
     * streamLoader and handled at once.
     */
    public void selectStationAsync(final int stationId, final int stationType) {
        if (stationsInteractor != null) {
            switch (stationType) {
                case 0:
                    stationsInteractor.fetchLocalStation(stationId)
                            .r(uo.a_2.c())
                            .A(station -> handleStation(stationId, station), ErrorLogger::logError);
                    break;
                case 1:
                    handleStation(stationId, streamLoader.loadStream(stationId));
                    break;
            }
        } else {
            ErrorLogger.logWarning("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }

    }

    /**
     * Works like selectStationAsync, except that local stations come from findLocalStation and
     * stream stations from stationLoader.loadStation.
     */
    public void selectStation(final int stationId, final int stationType) {
        if (stationsInteractor != null) {
            switch (stationType) {
                case 0:
                    stationsInteractor.findLocalStation(stationId)
                            .r(uo.a_2.c())
                            .A(station -> handleStation(stationId, station), ErrorLogger::logError);
                    break;
                case 1:
                    handleStation(stationId, stationLoader.loadStation(stationId));
                    break;
            }
        } else {
            ErrorLogger.logWarning("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }

    }

    /**
     * Builds a FavoriteTrack from the track's artist, title and image URL plus stationId, and
     * passes it with updateMask and referer to the playback service.
     */
    public void addToFavorites(@NonNull final Track2 track, final int stationId,
                               final int updateMask, @NonNull final String referer) {
        final FavoriteTrack favoriteTrack = new FavoriteTrack(track.getArtist(), track.getTitle(), stationId, track.getImageUrl());
        PlaybackCommands.INSTANCE.addToFavorites(context, favoriteTrack, updateMask, referer);
    }

    /**
     * Reads the station's track page, casts each item to LocalTrack, and sends the tracks to the
     * service together with the saved playback progress for this station. The progress is read
     * when the page arrives, not when the call is made.
     */
    private void playLocalStation(@NonNull final LocalStation2 station) {
        if (stationsInteractor != null) {
            trackRepository.getTracksPage(station.getId())
                    .A(trackItems -> {
                        final List<LocalTrack> tracks = new ArrayList<>();
                        for (TrackItem item : trackItems) {
                            tracks.add((LocalTrack) item);
                        }
                        final TrackInfo trackInfo = stationsInteractor.getPlaybackProgress(station.getId());
                        PlaybackCommands.INSTANCE.playLocalStation(context, (LocalStation) station, tracks, (StationPlaybackProgress) trackInfo);
                    }, ErrorLogger::logError);
        } else {
            ErrorLogger.logWarning("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }
    }

    private void playStream(@NonNull final stream.Station2 station) {
        PlaybackCommands.INSTANCE.playStreamStation(context, (StreamStation) station);
    }

    /**
     * Looks the station up in the repository by type and starts it. A missing station logs a
     * warning. A station of the wrong class for the cast raises ClassCastException, which is
     * reported instead of propagated.
     */
    private void playStationByType(final int stationId, final int stationType) {
        if (stationsInteractor != null) {
            switch (stationType) {
                case 0:
                    try {
                        final StationHolder holder = stationsInteractor.getStationRepository().getLocalStation(stationId);
                        if (holder != null) {
                            playLocalStation((LocalStation2) holder.getStation());
                        } else {
                            ErrorLogger.logWarning("This local station is not find!");
                        }
                    } catch (ClassCastException exception) {
                        ErrorLogger.reportError(exception, true);
                    }
                    break;
                case 1:
                    try {
                        final StationHolder holder = stationsInteractor.getStationRepository().getStreamStation(stationId);
                        if (holder != null) {
                            playStream((stream.Station2) holder.getStation());
                        } else {
                            ErrorLogger.logWarning("This stream station is not find!");
                        }
                    } catch (ClassCastException exception) {
                        ErrorLogger.reportError(exception, true);
                    }
                    break;
            }
        } else {
            ErrorLogger.logWarning("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }
    }

    /**
     * Starts and publishes the station only when its id differs from stationId; when the loaded
     * station already has that id, nothing happens.
     */
    private void handleStation(final int stationId, @NonNull final Station2 station) {
        final int current = station.getId();
        if (current != stationId) {
            playStation(station);
            publishStation(station);
        }
    }

    @NonNull
    @Override
    public u_2<Boolean> checkTrackLiked(@NonNull final String artist, @NonNull final String name) {
        return favoriteService.isTrackLiked(artist, name);
    }

    /**
     * Anything that is not a LocalStation2 is treated as a stream station and cast to
     * stream.Station2.
     */
    private void playStation(@NonNull final Station2 station) {
        if (station instanceof LocalStation2) {
            playLocalStation((LocalStation2) station);
        } else {
            playStream((stream.Station2) station);
        }
    }

    /**
     * Returns the repository's current station, or null with a warning when no interactor is set;
     * playStation treats both cases of null alike.
     */
    @Nullable
    public StationHolder getCurrentStation() {
        if (stationsInteractor != null) {
            return stationsInteractor.getStationRepository().getCurrentStation();
        } else {
            ErrorLogger.logWarning("Before using this Interactor, you need to call the method: setStationsInteractor!");
            return null;
        }
    }

    public void pause() {
        PlaybackCommands.INSTANCE.pause(context);
    }

    /**
     * Each call overwrites lastTapTime, and every waiting check reads the field rather than its
     * own call time. Example: taps at 0 and 100000 ms, both run at 250000, see 150000 ms elapsed,
     * which is under 180000, so previousTrack is sent twice. If they run at 290000, both see
     * 190000 and neither is sent.
     */
    public void previousTrack() {
        lastTapTime = clock.now();
        playerRepository.runWhenReady(() -> {
            // Ignore the request if it is older than three minutes
            if (clock.now() - lastTapTime < 180000) {
                PlaybackCommands.INSTANCE.previousTrack(context);
            }
        });
    }

    /**
     * Each latest TrackListItem is narrowed to the list for this station's id, so subscribers for
     * different stations share one source.
     */
    @NonNull
    public Observable<TrackList> observeTrackList(@NonNull final Station2 station) {
        return tracksSubject
                .E()
                .K(item -> item.getTrackList(station.getId()))
                .d0(ep.a_2.b());
    }

    @NonNull
    public Observable<Station2> observeStationChanges() {
        return stationSubject.E();
    }

    /**
     * Clears the stop flag before claiming, so a restart pending after an auth error may run
     * again. Repeated calls while polling is active do not start a second subscription.
     */
    public void startTracking() {
        trackingStopped = false;
        if (isSubscribing.compareAndSet(false, true)) {
            subscribeToTrackUpdates();
        }
    }

    /**
     * Falls back to STATE_STOPPED when the read yields no state.
     */
    public int getPlaybackStateCode() {
        final PlaybackStateCompat state = getPlaybackState().f(null);
        return state != null ? state.getState() : PlaybackStateCompat.STATE_STOPPED;
    }

    /**
     * A quality setting of 0 picks the high URL and 1 the normal URL. Setting 2 picks the low URL
     * only while the "use_feature" toggle is on; otherwise it is rewritten to 1 and the normal
     * URL, assigned before the switch, is used. Any other setting also keeps the normal URL.
     */
    @NonNull
    public StationStreamUri getStreamUri(@NonNull final stream.Station2 station) {
        final IStationStreams streams = station.getStreams();
        String myStream = streams.getNormalUrl();
        switch (settingsStore.getStreamQuality()) {
            case 0:
                myStream = streams.getHighUrl();
                break;
            case 1:
                myStream = streams.getNormalUrl();
                break;
            case 2:
                if (featureToggles.isFeatureEnabled("use_feature")) {
                    myStream = streams.getLowUrl();
                } else {
                    settingsStore.setStreamQuality(1);
                }
                break;
            default:
                break;
        }

        return new StationStreamUri(Uri.parse(myStream));
    }

    /**
     * Disposes the polling subscription if one exists, and releases the flag so the next
     * startTracking subscribes again.
     */
    public void stopTracking() {
        if (trackUpdateSubscription != null) {
            trackUpdateSubscription.dispose();
        }
        trackingStopped = true;
        isSubscribing.set(false);
    }

    /**
     * Before anything else, records the lookup in the logger's "last_get_station" key, including
     * whether the interactor is missing and its identity hash in hex. Returns null for a missing
     * interactor, an unknown type, or a reported ClassCastException.
     */
    @Nullable
    public StationHolder findStation(final int stationId, final int stationType) {
        Logger.setCustomKey("last_get_station", "SI is null " + (this.stationsInteractor == null) + " unknown " + stationId);
        if (stationsInteractor != null) {
            switch (stationType) {
                case 0:
                    try {
                        Logger.setCustomKey("last_get_station", "SI " + Integer.toHexString(stationsInteractor.hashCode()) + " local " + stationId);
                        return stationsInteractor.getStationRepository().getLocalStation(stationId);
                    } catch (ClassCastException exception) {
                        ErrorLogger.reportError(exception, true);
                    }
                    break;
                case 1:
                    try {
                        Logger.setCustomKey("last_get_station", "SI " + Integer.toHexString(stationsInteractor.hashCode()) + " stream " + stationId);
                        return stationsInteractor.getStationRepository().getStreamStation(stationId);
                    } catch (ClassCastException exception) {
                        ErrorLogger.reportError(exception, true);
                    }
                    break;
            }
        } else {
            ErrorLogger.logWarning("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }
        return null;
    }

    /**
     * Polls every pollingInterval.getPollingInterval() seconds, starting immediately. On each tick
     * the repository's last update date is read, and only a first date, or one that compares
     * unequal to lastUpdateDate, goes on. That date is stored, and the current tracks are fetched
     * and pushed into tracksSubject. Example: dates A, A, B over three ticks fetch tracks twice.
     */
    private void subscribeToTrackUpdates() {
        trackUpdateSubscription = Observable
                .interval(0, pollingInterval.getPollingInterval(), TimeUnit.SECONDS)
                .s(tick -> playerRepository.getLastUpdateDate())
                .q(updateDate -> lastUpdateDate == null || updateDate.compareTo(lastUpdateDate) != 0)
                .N(uo.a_2.c())
                .s(updateDate -> {
                    lastUpdateDate = updateDate;
                    return playerRepository.getCurrentTracks();
                })
                .d0(ep.a_2.b())
                .Z(
                        tracksSubject::onNext,
                        error -> {
                            // An error ends this subscription, so the flag is released first. Only
                            // AuthError schedules a restart; other errors are reported or logged,
                            // and polling stays off until the next startTracking.
                            isSubscribing.set(false);
                            if (error instanceof AuthError) {
                                reconnectHandler.onConnectionLost();
                                playerRepository.runWhenReady(
                                        () -> {
                                            reconnectHandler.onConnectionRestored();
                                            // compareAndSet keeps a concurrent startTracking and
                                            // this restart from producing two subscriptions.
                                            if (!trackingStopped && isSubscribing.compareAndSet(false, true)) {
                                                subscribeToTrackUpdates();
                                            }
                                        }
                                );
                            } else if (error instanceof ServerError) {
                                ErrorLogger.reportError(error, true);
                            } else if (error instanceof TimeoutError) {
                                ErrorLogger.reportError(error, true);
                            } else if (error instanceof ApiException) {
                                error.printStackTrace();
                                ErrorLogger.reportError(error, true);
                            } else {
                                ErrorLogger.logError(error);
                            }
                        }
                );
        // If the error handler or stopTracking has already released the flag by this point, the
        // subscription just created is disposed instead of being left running.
        if (!isSubscribing.get() && !trackUpdateSubscription.isDisposed()) {
            trackUpdateSubscription.dispose();
        }
    }
}
