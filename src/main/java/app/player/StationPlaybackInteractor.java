/*
 * Drives radio playback of downloaded playlists and stream stations by turning UI requests into
 * launcher calls on the playback service, and exposes the media session's state, metadata and
 * track lists as Rx streams. Station lookups go through a StationManagerApi and two resolvers that
 * bindSession must supply first; until then those methods log a message and do nothing, return
 * null or return an empty stream. A poll started by skipPrevious reads the session's last-update
 * date on an interval, fetches current tracks only when that date changes, and pushes them into a
 * BehaviorSubject that getTracksFor maps per station. The subscribing flag keeps that poll from
 * being started twice, and release clears it together with the subscription.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.RemoteConfigInteractor;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.ReplaySubject;
import app.download.DownloadSource;
import errors.ErrorReporter;
import exceptions.ApiError;
import exceptions.HttpError;
import exceptions.NetworkError;
import exceptions.ServerError;
import track.FavoriteTrackInfo;
import subscription.CheckSubscriptionUseCase;
import fm.solnoto.core.entity.favorite.FavoriteTrack;
import fm.solnoto.core.service.player.SolnotoFmPlaybackService;
import music.genre.Station2;
import genre.GenreInfo;
import media.TrackInfo;
import localstation.ILocalStation;
import app.logging.Logger;
import metadata.StationMetadata;
import metadata.StationStreamUri;
import metadata.TrackMetadata;
import app.track.LocalTrack2;
import app.playlist.PlaybackSource;
import problems.ProblemsInteractor;
import streams.DefaultStationStream;
import streams.StationStream;
import app.favorite2.FavoriteSource;
import app.playback.PlayerSource;
import settings.PlayerSettings;
import app.playback3.LocalStationResolver;
import app.playback3.StationManagerApi;
import app.playback3.StreamStationResolver;
import stream.StreamSource;
import streamstation.IStreamStation;
import time.Clock2;
import app.stream.StreamTrack2;
import app.stream.StreamTracks;
import playback.PlaybackInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import solnoto.api.entity.station.StationPlaybackProgress;
import solnoto.api.entity.station.local.LocalStation;
import solnoto.api.entity.station.stream.IStationStreams;
import solnoto.api.entity.station.stream.StreamStation;
import solnoto.api.entity.track.downloadable.LocalTrack;

public class StationPlaybackInteractor implements PlayerController {

    @NonNull
    private final PlayerSource mediaSession;
    /**
     * Handle for the track-update poll; null until skipPrevious first starts it, and disposed by
     * release.
     */
    @Nullable
    private Disposable disposable;
    /**
     * Session update date whose tracks were last fetched; the poll compares each new date against
     * it to skip unchanged ticks.
     */
    @Nullable
    private Date lastTrackDate = null;
    @NonNull
    private final Context context;
    /**
     * Set only by bindSession; every method that needs stations checks it for null before use.
     */
    @Nullable
    private StationManagerApi stationsInteractor;
    @NonNull
    private StreamStationResolver streamStationResolver;
    @NonNull
    private LocalStationResolver localStationResolver;
    @NonNull
    private final Clock2 clock;
    @NonNull
    private final FavoriteSource trackRepository;
    @NonNull
    private final DownloadSource localTracksRepository;
    @NonNull
    private final PlayerSettings playerSettings;
    @NonNull
    private final ProblemsInteractor playbackErrorHandler;
    @NonNull
    private final RemoteConfigInteractor timing;
    @NonNull
    private final CheckSubscriptionUseCase featureToggles;
    /**
     * Holds the latest track snapshot from the poll, so a new subscriber to getTracksFor receives
     * the last value at once.
     */
    @NonNull
    private final BehaviorSubject<StreamTracks> trackSubject = BehaviorSubject.create();
    /**
     * True while a poll is meant to be running; compareAndSet(false, true) lets only one caller
     * start a new one.
     */
    @NonNull
    private final AtomicBoolean subscribing = new AtomicBoolean(false);
    /**
     * Keeps only the most recently queued station, so a late observer of getQueueObservable still
     * sees it.
     */
    @NonNull
    private final ReplaySubject<Station2> stationSubject = ReplaySubject.createWithSize(1);
    /**
     * Clock reading taken by the last skipNext, used to bound its delayed restart.
     */
    private long lastStopTime = 0;

    public StationPlaybackInteractor(
            @NonNull Context context,
            @NonNull Clock2 clock,
            @NonNull PlayerSource mediaSession,
            @NonNull FavoriteSource trackRepository,
            @NonNull DownloadSource localTracksRepository,
            @NonNull PlayerSettings playerSettings,
            @NonNull ProblemsInteractor playbackErrorHandler,
            @NonNull RemoteConfigInteractor timing,
            @NonNull CheckSubscriptionUseCase featureToggles
    ) {
        this.context = context;
        this.clock = clock;
        this.trackRepository = trackRepository;
        this.localTracksRepository = localTracksRepository;
        this.playerSettings = playerSettings;
        this.playbackErrorHandler = playbackErrorHandler;
        this.featureToggles = featureToggles;
        this.timing = timing;
        this.mediaSession = mediaSession;
    }

    /**
     * Plays and queues the station only when its id differs from stationId, so a lookup that
     * returns the same station changes nothing. Example: stationId 5 and a resolved station with
     * id 7 starts and queues station 7.
     */
    private void updateStation(int stationId, Station2 station) {
        if (station.getId() != stationId) {
            playStation(station);
            setQueue(station);
        }
    }

    /**
     * Loads the station's downloaded playlist asynchronously, casts each track to LocalTrack and
     * starts local playback; a failed load is only logged.
     */
    private void playLocalStation(@NonNull ILocalStation station) {
        if (stationsInteractor != null) {
            localTracksRepository
                    .loadPlaylist(station.getId())
                    .subscribe(
                            tracks -> {
                                ArrayList<LocalTrack> adapted = new ArrayList<>();
                                for (LocalTrack2 track : tracks) {
                                    adapted.add((LocalTrack) track);
                                }
                                // The resume point is read from the bound manager when the
                                // playlist arrives, not when playback was requested.
                                StationPlaybackProgress progress =
                                        (StationPlaybackProgress) stationsInteractor.findStationState(station.getId());
                                SolnotoFmPlaybackService.DefaultPlaybackLauncher.INSTANCE.startLocalPlayback(
                                        context,
                                        (LocalStation) station,
                                        adapted,
                                        progress
                                );
                            },
                            ErrorReporter::logError
                    );
        } else {
            ErrorReporter.logMessage("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }
    }


    /**
     * Type 0 looks up a local playlist and type 1 a stream station; any other type does nothing. A
     * source of the wrong kind throws ClassCastException, which is reported rather than passed to
     * the caller.
     */
    private void playStationById(int stationId, int type) {
        if (stationsInteractor != null) {
            switch (type) {
                case 0:
                    try {
                        StreamSource local = stationsInteractor.getManager().getPlaylist(stationId);
                        if (local != null) {
                            playLocalStation(((ILocalStation) local.getSource()));
                        } else {
                            ErrorReporter.logMessage("This local station is not find!");
                        }
                    } catch (ClassCastException exception) {
                        ErrorReporter.reportError(exception, true);
                    }
                    break;
                case 1:
                    try {
                        StreamSource station = stationsInteractor.getManager().getStationList(stationId);
                        if (station != null) {
                            playStreamStation(((IStreamStation) station.getSource()));
                        } else {
                            ErrorReporter.logMessage("This stream station is not find!");
                        }
                    } catch (ClassCastException exception) {
                        ErrorReporter.reportError(exception, true);
                    }
                    break;
            }
        } else {
            ErrorReporter.logMessage("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }
    }

    private void playStation(Station2 station) {
        // Anything that is not a ILocalStation is cast to Station2, so an unrelated
        // Station2 throws ClassCastException here.
        if (station instanceof ILocalStation) {
            playLocalStation(((ILocalStation) station));
        } else {
            playStreamStation(((IStreamStation) station));
        }
    }

    private void playStreamStation(@NonNull IStreamStation station) {
        SolnotoFmPlaybackService.DefaultPlaybackLauncher.INSTANCE.startStreamPlayback(context, (StreamStation) station);
    }

    /**
     * Ticks at once and then every getTrackUpdateInterval() seconds, asks the session for its last
     * update date and fetches current tracks only for a new date, publishing them to trackSubject.
     */
    private void subscribeToTrackUpdates() {
        disposable = Observable.interval(0L, timing.getTrackUpdateInterval(), TimeUnit.SECONDS)
                .flatMap(tick -> mediaSession.getLastUpdate())
                .filter(currentTrackDate -> {
                    // Reads the field once so the null check and the comparison use the same
                    // value, since it is written later in the chain on the main thread.
                    Date previousTrackDate = lastTrackDate;
                    return previousTrackDate == null || currentTrackDate.compareTo(previousTrackDate) != 0;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(lastTrackDate -> {
                    // The date counts as seen before the tracks are fetched. Example: dates 10:00,
                    // 10:00, 10:01 fetch tracks on the first and third tick only.
                    this.lastTrackDate = lastTrackDate;
                    return mediaSession.getCurrentTracks();
                })
                .subscribeOn(Schedulers.io())
                .subscribe(
                        trackSubject::onNext,
                        error -> {
                            // Any error ends the chain, so the flag is cleared to let a later
                            // caller start a new poll.
                            subscribing.set(false);
                            if (error instanceof NetworkError) {
                                playbackErrorHandler.showNetworkProblem();
                                // Resubscribe once the session reports it is available again
                                mediaSession.sendCommand(() -> {
                                    playbackErrorHandler.hideNetworkProblem();
                                    // If skipPrevious already started a poll meanwhile, the flag
                                    // is set and this callback only hides the network problem.
                                    if (subscribing.compareAndSet(false, true)) {
                                        subscribeToTrackUpdates();
                                    }
                                });
                            } else if (error instanceof ServerError) {
                                // Non-network failures do not restart the poll; it stays stopped
                                // until skipPrevious is called again.
                                ErrorReporter.reportError(error, true);
                            } else if (error instanceof HttpError) {
                                ErrorReporter.reportError(error, true);
                            } else if (error instanceof ApiError) {
                                error.printStackTrace();
                                ErrorReporter.reportError(error, true);
                            } else {
                                ErrorReporter.logError(error);
                            }
                        }
                );
        // The error handler may already have run and reset the flag
        if (!(subscribing.get()) && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    @NonNull
    public Single<Boolean> login(@NonNull String trackName, @NonNull String artist) {
        // Only asks the favourites source whether this title and artist pair is marked; nothing
        // here touches playback.
        return trackRepository.isFavorite(trackName, artist);
    }

    @Override
    public void savePlaybackState(@NonNull GenreInfo event) {
        if (stationsInteractor != null) {
            // Without bindSession the event is dropped after logging.
            stationsInteractor.addStation(event);
        } else {
            ErrorReporter.logMessage("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }
    }

    @Override
    public void clearPlaybackState(int stationId) {
        if (stationsInteractor != null) {
            stationsInteractor.removeStation(stationId);
        } else {
            ErrorReporter.logMessage("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }
    }

    @Override
    public void stop() {
        SolnotoFmPlaybackService.DefaultPlaybackLauncher.INSTANCE.startStop(context);
    }

    @NonNull
    @Override
    public StationStream<PlaybackSource<ILocalStation>> getNowPlaying() {
        // With no stationsInteractor bound, an empty stream is given.
        if (stationsInteractor == null) {
            ErrorReporter.logMessage("Before using this Interactor, you need to call the method: setStationsInteractor!");
            return new DefaultStationStream<>();
        }
        // Reflects whichever StationManagerApi was bound last.
        return stationsInteractor.getManager().getPlaylistStream();
    }

    @Override
    public Observable<Boolean> observeLoading() {
        return playerSettings.observeLoading();
    }

    @Override
    public void setQueue(@NonNull Station2 station) {
        // updateStation calls this right after starting playback, so queue observers follow each
        // station switch.
        stationSubject.onNext(station);
    }

    @Override
    @NonNull
    public Observable<PlaybackStateCompat> getPlaybackState() {
        // Each state is logged as a side effect before observers see it; getCurrentPlaybackState
        // blocks on this stream.
        return mediaSession.getPlaybackState()
                .doOnNext(state -> Logger.logPlaybackState(state.getState()))
                .subscribeOn(Schedulers.io());
    }

    @Override
    @NonNull
    public Observable<PlaybackInfo> getPlaybackInfo() {
        // Rebuilds the UI model from session metadata by string keys. An absent long key reads as
        // 0, so liked and darkTheme are true only when the stored value is exactly 1; a stored 2
        // gives false.
        return mediaSession.getMetadata()
                .<PlaybackInfo>map(metadata -> {
                    // Stored longs are narrowed to int by the cast.
                    int stationId = (int) metadata.getLong("StationMetadataFactory.key.stationId");
                    int type = (int) metadata.getLong("StationMetadataFactory.key.typeStation");
                    String titleTrack = metadata.getString("StationMetadataFactory.key.trackTitle");
                    String titleTrackArtist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
                    boolean liked = metadata.getLong("StationMetadataFactory.key.isTrackLike") == 1;
                    boolean darkTheme = metadata.getLong("StationMetadataFactory.key.trackColorIsBlack") == 1;
                    String imageTrackUrl = metadata.getString("StationMetadataFactory.key.trackImageUrl");
                    String blurredCoverUrl = metadata.getString("StationMetadataFactory.key.trackImageBlurredUrl");
                    int trackId = (int) metadata.getLong("LocalMetadataFactory.key.trackId");
                    TrackMetadata trackMetadata = new TrackMetadata(
                            titleTrack,
                            titleTrackArtist,
                            liked,
                            darkTheme,
                            imageTrackUrl,
                            trackId,
                            blurredCoverUrl
                    );
                    return new StationMetadata(stationId, type, trackMetadata);
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void setQueuePosition(int stationId, int type) {
        // Resumes instead of restarting when the same id and type is already loaded. Example:
        // current station 3 of type 1 paused, a call with (3, 1) sends startPlay, one with (4, 1)
        // plays station 4; while playing, (3, 1) does nothing. Stopped, unknown or no current
        // source falls through to playStationById.
        StreamSource currentTrack = getCurrentTrack();
        if (currentTrack != null) {
            Station2 current = currentTrack.getSource();
            // Blocks the calling thread until the session gives a first state.
            int playbackState = getCurrentPlaybackState();
            if (playbackState != PlaybackStateCompat.STATE_STOPPED && current.getId() == stationId && current.getType() == type) {
                if (playbackState == PlaybackStateCompat.STATE_PAUSED) {
                    SolnotoFmPlaybackService.DefaultPlaybackLauncher.INSTANCE.startPlay(context);
                }
            } else {
                playStationById(stationId, type);
            }
        } else {
            playStationById(stationId, type);
        }
    }

    @Override
    public void setRepeatMode(int stationId, int type) {
        // Type 1 resolves the station directly by id; type 0 asks the manager for the next station
        // and switches on the main thread. Other types are ignored.
        if (stationsInteractor != null) {
            switch (type) {
                case 1:
                    updateStation(stationId, localStationResolver.findStation(stationId));
                    break;
                case 0:
                    stationsInteractor.getNextStation(stationId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    station -> updateStation(stationId, station),
                                    ErrorReporter::logError
                            );
                    break;
            }
        } else {
            ErrorReporter.logMessage("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }
    }

    @Override
    @Nullable
    public StreamSource getCurrentTrack() {
        if (stationsInteractor != null) {
            // The manager's getListener result serves as the current source.
            return stationsInteractor.getManager().getListener();
        } else {
            ErrorReporter.logMessage("Before using this Interactor, you need to call the method: setStationsInteractor!");
            return null;
        }
    }

    @Override
    @NonNull
    public StationStreamUri createPlayer(@NonNull IStreamStation station) {
        // Medium is assigned first so it stays as the fallback. Quality 0 gives low, 2 gives high
        // only while the feature is enabled, 1 or any other value gives medium. Example: quality 2
        // with the feature off rewrites the setting to 1 and returns the medium URL.
        IStationStreams fullInfo = station.getStreams();
        String url = fullInfo.getMediumUrl();
        switch (playerSettings.getStreamQuality()) {
            case 0:
                url = fullInfo.getLowUrl();
                break;
            case 2:
                if (featureToggles.isFeatureEnabled("use_feature")) {
                    url = fullInfo.getHighUrl();
                } else {
                    playerSettings.setStreamQuality(1);
                }
                break;
            case 1:
            default:
                url = fullInfo.getMediumUrl();
                break;
        }
        return new StationStreamUri(Uri.parse(url));
    }

    @Override
    public void pause() {
        SolnotoFmPlaybackService.DefaultPlaybackLauncher.INSTANCE.startPause(context);
    }

    @Override
    @NonNull
    public Maybe<Boolean> prepare(@NonNull FavoriteTrackInfo trackInfo, int action) {
        // The action code is passed on to the repository without being read here.
        return trackRepository.setFavorite(trackInfo, action);
    }

    @Override
    public void skipNext() {
        // The restart window is measured from the latest call, so a second skipNext moves it for a
        // callback still pending. Example: stored time 0, callback at 120000 ms plays; at 200000
        // ms it is past 180000 and nothing happens.
        lastStopTime = clock.now();
        // Playback is restarted only if the session calls back within three minutes
        mediaSession.sendCommand(() -> {
            if (clock.now() - lastStopTime < 3 * 60 * 1000) {
                SolnotoFmPlaybackService.DefaultPlaybackLauncher.INSTANCE.startPlay(context);
            }
        });
    }

    @Override
    public void bindSession(
            @NonNull StationManagerApi api,
            @NonNull LocalStationResolver localStationResolver,
            @NonNull StreamStationResolver streamStationResolver) {
        // Must run before any station method; calling it again swaps all three collaborators.
        this.stationsInteractor = api;
        this.localStationResolver = localStationResolver;
        this.streamStationResolver = streamStationResolver;
    }

    @NonNull
    @Override
    public Observable<Station2> getQueueObservable() {
        // hide() keeps callers from casting back to the subject and pushing stations themselves.
        return stationSubject.hide();
    }

    @Override
    public void skipPrevious() {
        // Repeated calls are no-ops until an error or release clears the flag.
        if (subscribing.compareAndSet(false, true)) {
            subscribeToTrackUpdates();
        }
    }

    @Override
    public int getCurrentPlaybackState() {
        // Waits for the first state; if the stream completes without one, null maps to
        // STATE_STOPPED.
        PlaybackStateCompat playbackStateCompat = getPlaybackState().blockingFirst(null);
        if (playbackStateCompat != null) {
            return playbackStateCompat.getState();
        }
        return PlaybackStateCompat.STATE_STOPPED;
    }

    /**
     * Mirrors setRepeatMode: type 1 resolves through streamStationResolver, type 0 asks the
     * manager for the previous station.
     */
    @Override
    public void seekTo(int stationId, int type) {
        if (stationsInteractor != null) {
            switch (type) {
                case 1:
                    updateStation(stationId, streamStationResolver.findStation(stationId));
                    break;
                case 0:
                    stationsInteractor.getPreviousStation(stationId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    station -> updateStation(stationId, station),
                                    ErrorReporter::logError
                            );
                    break;
            }
        } else {
            ErrorReporter.logMessage("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }
    }

    @Override
    public void release() {
        if (disposable != null) {
            disposable.dispose();
        }
        // Cleared after disposal so the next skipPrevious can start a fresh poll.
        subscribing.set(false);
    }

    @NonNull
    @Override
    public Observable<StreamTrack2> getTracksFor(@NonNull Station2 conversation) {
        // Each snapshot is narrowed to the list for this station's id, and a late subscriber gets
        // the latest snapshot straight away.
        return trackSubject.hide()
                .map(layer -> layer.getTrackList(conversation.getId()))
                .subscribeOn(Schedulers.io());
    }

    @Nullable
    @Override
    public StreamSource findTrack(int stationId, int type) {
        // Written before the null check so a crash report shows whether a manager was bound and
        // which id was asked; each branch overwrites it with the manager's identity hash and the
        // kind of lookup. A type other than 0 or 1 returns null.
        Logger.setCrashKey("last_get_station", "SI is null " + (stationsInteractor == null) + " unknown " + stationId);
        if (stationsInteractor != null) {
            switch (type) {
                case 0:
                    try {
                        Logger.setCrashKey("last_get_station", "SI " + Integer.toHexString(stationsInteractor.hashCode()) + " local " + stationId);
                        return stationsInteractor.getManager().getPlaylist(stationId);
                    } catch (ClassCastException exception) {
                        ErrorReporter.reportError(exception, true);
                    }
                    break;
                case 1:
                    try {
                        Logger.setCrashKey("last_get_station", "SI " + Integer.toHexString(stationsInteractor.hashCode()) + " stream " + stationId);
                        return stationsInteractor.getManager().getStationList(stationId);
                    } catch (ClassCastException exception) {
                        ErrorReporter.reportError(exception, true);
                    }
                    break;
            }
        } else {
            ErrorReporter.logMessage("Before using this Interactor, you need to call the method: setStationsInteractor!");
        }
        return null;
    }

    @Override
    public void play(@NonNull TrackInfo track, int start, int end, @NonNull String key) {
        // Builds the favourite track from the track's artist, title, start and cover, with a
        // missing cover passed as null; end and key go to the launcher separately.
        SolnotoFmPlaybackService.DefaultPlaybackLauncher.INSTANCE.startFavoritePlayback(
                context,
                new FavoriteTrack(
                        track.getArtist(),
                        track.getTitle(),
                        start,
                        track.getCoverUri() != null ? track.getCoverUri().toString() : null
                ),
                end,
                key
        );
    }
}
