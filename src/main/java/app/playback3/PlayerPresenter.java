/*
 * Connects a player service, a station store and a download source to one station manager that
 * holds display controllers for stream stations and local playlists. initialize loads and sorts
 * the stream stations, starts the road service, and rebuilds the local playlists whenever a
 * download task's flags match. It also subscribes to the player's current station and playback
 * state. Those two streams drive the shared state: the current and previous station metadata and
 * the last playback code. That state decides which controller gets images, track metadata and a
 * playing, paused or stopped state. Next and previous navigation walk a saved station order with
 * wrap-around, skipping ids whose state flags match.
 */
package app.playback3;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import metadata.StationMetadata;
import metadata.TrackMetadata;

import stream.DefaultStationManager;
import stream.MutableStreamSource;
import stream.StationManager;
import stream.StationReader;
import stream.StreamSource;

import app.playlist.BasePlaylistController;
import app.playlist.PlaylistController;

import app.track.LocalTrack2;

import app.chat2.ImageSource;

import app.media.MediaItemSource;
import app.media.UriMediaItem;

import app.player.PlayerControls;

import app.download.DownloadSource;

import settings.StationSettings;

import app.logging.Logger;

import genre.GenreInfo;

import localstation.ILocalStation;

import music.genre.Station2;

import app.pager.PagerStateImpl;

import app.stream.StreamTrack2;

import repository.StationsRepository;

import problems.ProblemsInteractor;

import order.OrderState;
import order.OrderStateItem;

import player.IdlePlayerState;
import metadata.TrackImage;
import metadata.TrackInfoData;

import state.StateUtils;

import errors.ErrorReporter;

import solnoto.api.entity.station.Station;
import solnoto.api.entity.station.stream.StreamStation;
import solnoto.road.service.RoadService;

public class PlayerPresenter implements PlayerApi {

    @NonNull
    private final ProblemsInteractor loader;
    @NonNull
    private final Context context;
    @NonNull
    private final DownloadSource stationRepository;
    @NonNull
    private final StationsRepository stationStore;
    @NonNull
    private final PlayerControls playerService;
    @NonNull
    private final StationManager stationManager;
    /**
     * Set while a stream station load, including all its retries, is in flight, so a repeated
     * initialize starts no second load; it is cleared only after a success.
     */
    @NonNull
    private final AtomicBoolean loading;
    private final StationSettings settings;

    /**
     * Last state code from the player's playback stream; it starts as STATE_STOPPED and decides
     * whether a station change also refreshes the track image.
     */
    private int playbackState;

    /**
     * Station and track the player reports now; replaced on every report and cleared when playback
     * stops.
     */
    @Nullable
    private StationMetadata currentState;
    /**
     * The station that was current before the last change, reset once to its default image and a
     * stopped state.
     */
    @Nullable
    private StationMetadata previousState;

    public PlayerPresenter(@NonNull StationsRepository stationStore,
                           @NonNull DownloadSource stationRepository,
                           @NonNull PlayerControls playerService,
                           @NonNull Context context,
                           @NonNull ProblemsInteractor loader,
                           @NonNull StationSettings settings) {

        this.stationRepository = stationRepository;
        this.stationStore = stationStore;
        this.playerService = playerService;
        this.context = context;
        this.loader = loader;
        this.playbackState = PlaybackStateCompat.STATE_STOPPED;
        this.settings = settings;
        // The manager is created and owned here; getManager hands it out only through its reader
        // type.
        this.stationManager = new DefaultStationManager();
        this.loading = new AtomicBoolean(false);
    }

    /*
        Station management commands:
     */

    @Override
    public Single<List<ILocalStation>> loadStations(int... ids) {
        return stationRepository.loadTracks(ids);
    }

    @Override
    public void addStation(@NonNull GenreInfo station) {
        stationStore.saveState(station);
    }

    @Override
    public void removeStation(int id) {
        stationStore.removeState(id);
    }

    @Override
    @NonNull
    public StationReader getManager() {
        return stationManager;
    }

    @Override
    @Nullable
    public GenreInfo findStationState(int id) {
        return stationStore.getState(id);
    }

    @Override
    public void startStation(int id) {
        // Only the stream station map is searched; an unknown id logs a message instead of
        // throwing.
        StreamSource station = stationManager.getStation(id);
        if (station != null) {
            // Passes the station's underlying Station to the road service's cancelLoad.
            RoadService.ServiceStarter.cancelLoad(context, (Station) station.getSource());
        } else {
            ErrorReporter.logMessage("Station manager is not found!");
        }
    }

    @Override
    public void moveStation(int id, int type) {
        // Moving is handled exactly like playing, with the same id and type.
        playStation(id, type);
    }

    /*
        Player actions:
    */

    @Override
    public void initialize() {
        // Stream stations load asynchronously and retry on failure, so the two player
        // subscriptions may deliver events before any controller exists; the handlers then only
        // log the missing station.
        loadStreamStations();
        startService();
        subscribeCurrentStation();
        subscribePlaybackState();
    }

    @Override
    public void playStation(int id, int type) {
        // The lookup uses the stream station map whatever type is requested.
        StreamSource source = stationManager.getStation(id);
        if (source != null) {
            // Station type 0 is a local playlist, 1 is a stream station
            if (isCurrentStation(id, 0)) {
                playerService.stop();
            }
            // The type is passed through to the road service together with the station's source.
            RoadService.ServiceStarter.startLoad(context, (Station) source.getSource(), type);
        } else {
            ErrorReporter.logMessage("Station manager is not found!");
        }
    }

    @Override
    public void clearImageCache() {
        // getDir creates the private directory if it is absent, and the directory is then deleted
        // together with everything in it.
        deleteRecursively(new File(context.getDir("stream_station_images", Context.MODE_PRIVATE).getPath()));
    }

    @NonNull
    @Override
    public Single<ILocalStation> getPreviousStation(int currentId) {
        // Reads the order saved for type 0 and steps back from currentId, wrapping around, then
        // resolves the id to the source of the local playlist with that id; observers get the
        // result on the io scheduler.
        return stationStore.getOrder(0)
                .map(sortStationStates -> {
                    int previousId = previousPlayableId(sortStationStates, currentId);
                    return previousId;
                })
                // The stored station is the manager's local playlist of that id.
                .map(stationId -> stationManager.getPlaylistItem(stationId).getSource())
                .observeOn(Schedulers.io());
    }

    @NonNull
    @Override
    public Single<ILocalStation> getNextStation(int currentId) {
        // Same as getPreviousStation but steps forward; for a saved order [3, 5, 8], currentId 8
        // wraps to 3 and an id not in the list also gives 3.
        return stationStore.getOrder(0)
                .map(sortStationStates -> {
                    int nextId = nextPlayableId(sortStationStates, currentId);
                    return nextId;
                })
                // The stored station is the manager's local playlist of that id.
                .map(stationId -> stationManager.getPlaylistItem(stationId).getSource())
                .observeOn(Schedulers.io());
    }

    /*
        Internal API:
     */

    private void releaseStation(@Nullable StationMetadata stationState) {
        // Picks the controller by station type and passes it to the manager's setListener; an
        // unknown type or a missing controller only logs.
        if (stationState != null) {
            StreamSource source;
            switch (stationState.stationType) {
                case 0:
                    source = stationManager.getPlaylistItem(stationState.stationId);
                    break;
                case 1:
                    source = stationManager.getStation(stationState.stationId);
                    break;
                default:
                    source = null;
                    break;
            }
            if (source != null) {
                stationManager.setListener(source);
            } else {
                ErrorReporter.logMessage("Station manager is not found!");
            }
        }
    }

    private void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Every state code is stored, but only stopped, playing and paused update controllers; any
        // other code changes nothing else.
        playbackState = state.getState();
        switch (playbackState) {
            case PlaybackStateCompat.STATE_STOPPED: {
                setDefaultImage(currentState);
                updatePlaybackState(currentState, playbackState);
                // Cleared after the updates so they still reach the stopped station; the next
                // reported station is then treated as a new one.
                currentState = null;
                break;
            }
            case PlaybackStateCompat.STATE_PLAYING: {
                updateStationImage(currentState);
                updatePlaybackState(currentState, playbackState);
                break;
            }
            case PlaybackStateCompat.STATE_PAUSED: {
                setDefaultImage(currentState);
                updatePlaybackState(currentState, playbackState);
                break;
            }
        }
    }

    private void onCurrentStationChanged(@NonNull StationMetadata stationState) {
        // A change means no current station, or a different id or type; the same id under the
        // other type counts as a new station.
        if (currentState == null || stationState.stationId != currentState.stationId || stationState.stationType != currentState.stationType) {
            previousState = currentState;
            currentState = stationState;

            // The new station is set up as playing before the previous one is reset; when there
            // was no previous station, the two reset calls do nothing.
            releaseStation(currentState);
            updateStationImage(currentState);
            updatePlaybackState(currentState, PlaybackStateCompat.STATE_PLAYING);

            setDefaultImage(previousState);
            updatePlaybackState(previousState, PlaybackStateCompat.STATE_STOPPED);
        } else {
            // For the same local playlist, a different track id refreshes the playlist; a stream
            // station just takes the new metadata.
            if (currentState.stationType == 0) {
                int oldId = currentState.track.trackId;
                if (stationState.track.trackId != oldId) {
                    refreshStation(stationState);
                }
            }
            currentState = stationState;
        }

        // While playing, a new track's image is shown, or the default when the track has none; a
        // paused or stopped station keeps its current image.
        if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
            if (currentState.track.imageUrl != null) {
                updateStationImage(currentState);
            } else {
                setDefaultImage(currentState);
            }
        }
        // Track metadata is pushed on every report, even when nothing else changed.
        updateStationMetadata(currentState);
    }

    private void refreshStation(@Nullable StationMetadata stationState) {
        // Only local playlists are refreshed; null and stream stations are ignored.
        if (stationState != null && stationState.stationType == 0) {
            PlaylistController<ILocalStation> playlist = stationManager.getPlaylistItem(stationState.stationId);
            if (playlist != null) {
                playlist.refresh();
            } else {
                ErrorReporter.logMessage("Station manager is not found!");
            }
        }
    }

    private void startService() {
        // The road service is asked to continue loading before the local playlists are built and
        // watched.
        RoadService.ServiceStarter.continueLoading(context);
        subscribeStations();
    }

    /**
     * The stored stations become the manager's local playlists, and again whenever a road task
     * stores or deletes one.
     */
    private void subscribeStations() {
        loadLocalStations();
        // Each emitted load state triggers at most one rebuild: take(1) ends its page-count stream
        // at the first flags value for which hasFlag matches 260 or 1026.
        stationRepository.getTaskObserver().getLoadStates().observeChanges()
                .flatMap(state -> state.observePageCount()
                        .filter(flags -> StateUtils.hasFlag(flags, 260) || StateUtils.hasFlag(flags, 1026))
                        .take(1))
                .subscribe(flags -> loadLocalStations(), ErrorReporter::logError);
    }

    private void loadLocalStations() {
        // The stations come from the download source on the io scheduler, and initStations
        // replaces all playlists with them.
        stationRepository.loadTracks(2)
                .subscribeOn(Schedulers.io())
                .subscribe(this::initStations, ErrorReporter::logError);
    }

    /** Runs on the io scheduler: each playlist is read there. */
    private void initStations(@NonNull List<ILocalStation> stationList) {
        // Each stored station becomes a playlist controller whose image starts as the station's
        // third URI.
        List<PlaylistController<ILocalStation>> txStations = new ArrayList<>();
        for (ILocalStation info : stationList) {
            PlaylistController<ILocalStation> playlistController = new BasePlaylistController<>(info,
                    info.getImages().getThirdUri(), () -> new PagerStateImpl(info, 260));
            playlistController.setImage(new TrackImage(info.getImages().getThirdUri()));
            // blockingGet waits on the current io thread for each station's tracks, one station
            // after another.
            List<LocalTrack2> tracks = stationRepository.loadPlaylist(info.getId()).blockingGet();
            // Records the track count with a starting index of zero; for example, a playlist of 12
            // tracks gives setState(12, 0).
            playlistController.setState(tracks.size(), 0);
            // The first track, if any, fills the initial metadata with the station's first URI as
            // art; an empty playlist gets no event.
            if (tracks.size() > 0) {
                LocalTrack2 track = tracks.get(0);
                playlistController.setEvent(new TrackInfoData(track.getLogin(), track.getName(),
                        new TrackImage(info.getImages().getFirstUri()), false, true, null, null));
            }
            txStations.add(playlistController);
        }
        // All playlists are swapped in together only after every station has been built.
        stationManager.replacePlaylist(txStations);
    }

    private void loadStreamStations() {
        // Crash keys record this instance's hash under start_load and, after a success, under
        // end_load together with the list size.
        Logger.setCrashKey("start_load", "SI " + Integer.toHexString(hashCode()));
        // compareAndSet lets only one load run; a call made while loading is ignored.
        if (loading.compareAndSet(false, true)) {
            // retryWhen turns every failure into a resubscription after the delay, so load errors
            // never reach the error callback and loading stays set between attempts.
            stationStore.getStreamStations()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(this::sortStreamStations)
                    .doOnSuccess(stations -> submitStations(stations, 1))
                    .doOnError(shows -> loader.showNetworkProblem())
                    // Retries the loading every five seconds
                    .retryWhen(task -> task.delay(5L, TimeUnit.SECONDS))
                    .subscribe(stationList -> {
                        loader.hideNetworkProblem();
                        onStreamStationsLoaded(stationList);
                        // Cleared only after a success, so a later initialize can load again.
                        loading.set(false);
                        Logger.setCrashKey("end_load", "SI " + Integer.toHexString(hashCode()) + " size " + stationList.size());
                    }, ErrorReporter::logError);
        }
    }

    private void reloadStations(int type) {
        // Type 0 saves the order of the stored stations as they load, and type 1 arranges the
        // stream stations by the saved type 1 order before saving. Other types do nothing.
        switch (type) {
            case 0:
                // The local stations are the stored ones.
                stationRepository.loadTracks(2)
                        .observeOn(Schedulers.io())
                        .subscribe(stations -> submitStations(stations, type), ErrorReporter::logError);
                break;
            case 1:
                stationStore.getStreamStations()
                        .flatMap(this::loadFilteredStations)
                        .observeOn(Schedulers.io())
                        .subscribe(stationList -> submitStations(stationList, type), ErrorReporter::logError);
                break;
        }
    }

    private void setDefaultImage(@Nullable StationMetadata stationState) {
        if (stationState != null) {
            // A stream station falls back to its first image URI and a local playlist to its
            // third; other types are left unchanged.
            switch (stationState.stationType) {
                case 1:
                    MediaItemSource<Station2> stationController = stationManager.getStation(stationState.stationId);
                    if (stationController != null) {
                        Station2 station2 = (Station2) stationController.getSource();
                        stationController.setImage(new TrackImage(station2.getImages().getFirstUri()));
                    } else {
                        ErrorReporter.logMessage("Station manager is not found!");
                    }
                    break;
                case 0:
                    PlaylistController<ILocalStation> playlistController = stationManager.getPlaylistItem(stationState.stationId);
                    if (playlistController != null) {
                        ILocalStation station = playlistController.getSource();
                        playlistController.setImage(new TrackImage(station.getImages().getThirdUri()));
                    } else {
                        ErrorReporter.logMessage("Station manager is not found!");
                    }
                    break;
            }
        }
    }

    private void updateStationImage(@Nullable StationMetadata stationState) {
        if (stationState != null) {
            TrackMetadata info = stationState.track;
            // Without a track image, the station's default image is shown instead.
            if (info.imageUrl == null) {
                setDefaultImage(stationState);
            } else {
                MutableStreamSource source;
                switch (stationState.stationType) {
                    case 0: {
                        source = stationManager.getPlaylistItem(stationState.stationId);
                        break;
                    }
                    case 1: {
                        source = stationManager.getStation(stationState.stationId);
                        break;
                    }
                    default:
                        source = null;
                        break;
                }
                if (source != null) {
                    Uri uri;
                    // A local playlist's image is a path turned into a file URI, and a stream
                    // station's is a URL parsed as is.
                    if (stationState.stationType == 0) {
                        uri = toFileUri(info.imageUrl);
                    } else {
                        uri = Uri.parse(info.imageUrl);
                    }
                    source.setImage(new TrackImage(uri));
                } else {
                    ErrorReporter.logMessage("Station manager is not found!");
                }
            }
        }
    }

    private void updateStationMetadata(@Nullable StationMetadata stationState) {
        if (stationState != null) {
            TrackMetadata info = stationState.track;
            MutableStreamSource source;
            TrackImage image;
            Uri large;
            // The large image comes from the blurred URL or else the station's second URI, and the
            // small one from the track URL or else the station's first URI.
            switch (stationState.stationType) {
                case 0: {
                    source = stationManager.getPlaylistItem(stationState.stationId);
                    if (source != null) {
                        if (info.blurredImageUrl == null) {
                            ILocalStation station = (ILocalStation) source.getSource();
                            large = station.getImages().getSecondUri();
                        } else {
                            large = toFileUri(info.blurredImageUrl);
                        }
                        if (info.imageUrl == null) {
                            ILocalStation station = (ILocalStation) source.getSource();
                            image = new TrackImage(station.getImages().getFirstUri());
                        } else {
                            image = new TrackImage(toFileUri(info.imageUrl));
                        }
                    } else {
                        // Returns early so that no event is built with unset images.
                        ErrorReporter.logMessage("Manager is not found!");
                        return;
                    }
                    break;
                }
                case 1: {
                    source = stationManager.getStation(stationState.stationId);
                    if (source != null) {
                        if (info.blurredImageUrl == null) {
                            Station2 station = (Station2) source.getSource();
                            large = station.getImages().getSecondUri();
                        } else {
                            large = Uri.parse(info.blurredImageUrl);
                        }
                        if (info.imageUrl == null) {
                            Station2 station = (Station2) source.getSource();
                            image = new TrackImage(station.getImages().getFirstUri());
                        } else {
                            image = new TrackImage(Uri.parse(info.imageUrl));
                        }
                    } else {
                        ErrorReporter.logMessage("Manager is not found!");
                        return;
                    }
                    break;
                }
                // Any other type reaches the logging branch below.
                default: {
                    source = null;
                    image = null;
                    large = null;
                    break;
                }
            }
            if (source != null) {
                // The raw track image URL is sent alongside the resolved image.
                source.setEvent(new TrackInfoData(
                        info.title,
                        info.artist,
                        image,
                        info.liked,
                        true,
                        info.imageUrl,
                        large));
            } else {
                ErrorReporter.logMessage("Station manager is not found!");
            }
        }
    }

    private void updatePlaybackState(@Nullable StationMetadata stationState, int playbackState) {
        if (stationState != null) {
            MutableStreamSource source;
            switch (stationState.stationType) {
                case 0: {
                    source = stationManager.getPlaylistItem(stationState.stationId);
                    break;
                }
                case 1: {
                    source = stationManager.getStation(stationState.stationId);
                    break;
                }
                default: {
                    source = null;
                    break;
                }
            }
            if (source != null) {
                // The player's state code is wrapped in an IdlePlayerState for the controller that
                // matches the station type.
                source.setPlaybackState(new IdlePlayerState(playbackState));
            } else {
                ErrorReporter.logMessage("Station manager is not found!");
            }
        }
    }

    /*
        Helpful:
     */

    @NonNull
    private <S extends Station2> List<S> orderStations(@NonNull List<S> list,
                                                           @NonNull List<OrderState> stateList,
                                                           boolean sortReverse) {
        // The buffer holds one null per item so saved positions can be set directly. For ids [5,
        // 7, 9] and states (7 at 0) and (5 at 1), the buffer goes to [7, 5, null, 9] and the
        // result is [7, 5, 9].
        List<S> buffer = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            buffer.add(null);
        }

        for (S item : list) {
            int position = findPositionById(item.getId(), stateList);
            // A position equal to the buffer size is out of range for set, so such an item is
            // added like one with no saved position.
            if (position != -1 && position != buffer.size()) {
                buffer.set(position, item);
            } else {
                // Inserting at the front shifts every placed item by one slot; the only caller
                // passes false.
                if (sortReverse) {
                    buffer.add(0, item);
                } else {
                    buffer.add(item);
                }
            }
        }
        // Nulls left in place of unmatched positions are dropped, keeping the relative order.
        List<S> ordered = new ArrayList<>();
        for (S item : buffer) {
            if (item != null) {
                ordered.add(item);
            }
        }
        return ordered;
    }

    /**
     * Returns the saved position of the first state with this id, or -1 if there is none.
     */
    private int findPositionById(int id, @NonNull List<OrderState> stateList) {
        for (OrderState state : stateList) {
            if (state.getStationId() == id) {
                return state.getPosition();
            }
        }
        return -1;
    }

    @NonNull
    private Uri toFileUri(@NonNull String uri) {
        return Uri.parse("file:///" + uri);
    }

    @NonNull
    private <A extends Station2> List<OrderState> toStationStates(@NonNull List<A> stationList) {
        List<OrderState> stateList = new ArrayList<>();
        for (int i = 0; i < stationList.size(); i++) {
            try {
                // Positions are list indexes, so station ids [7, 3] become states (7, 0) and (3,
                // 1).
                stateList.add(new OrderStateItem(stationList.get(i).getId(), i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stateList;
    }

    private int nextId(@NonNull List<OrderState> list, int currentId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStationId() == currentId) {
                int nextIndex = i + 1;
                // After the last id the search wraps to the first; for the order [3, 5, 8],
                // currentId 5 gives 8.
                return nextIndex < list.size() ? list.get(nextIndex).getStationId() : list.get(0).getStationId();
            }
        }
        if (list.size() == 0) {
            ErrorReporter.logMessage("List of sort station states is empty!");
        }
        // An id that is not in the list yields the first id.
        return list.get(0).getStationId();
    }

    private int nextPlayableId(@NonNull List<OrderState> list, int currentId) {
        int nextId = nextId(list, currentId);
        // A skipped candidate becomes the new starting point. Because playlistState returns 0 for
        // every id, the first candidate is always returned.
        if (!isHidden(nextId) && !isBlocked(nextId) && !isUnavailable(nextId)) {
            return nextId;
        } else {
            return nextPlayableId(list, nextId);
        }
    }

    private int previousId(@NonNull List<OrderState> list, int currentId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStationId() == currentId) {
                int previousIndex = i - 1;
                // Before the first id the search wraps to the last; for the order [3, 5, 8],
                // currentId 3 gives 8, and an id not in the list also gives 8.
                return previousIndex >= 0 ? list.get(previousIndex).getStationId() : list.get(list.size() - 1).getStationId();
            }
        }
        if (list.size() == 0) {
            ErrorReporter.logMessage("List of sort station states is empty!");
        }
        return list.get(list.size() - 1).getStationId();
    }

    private int previousPlayableId(@NonNull List<OrderState> list, int currentId) {
        int previousId = previousId(list, currentId);
        // Going backwards, only hidden ids are skipped.
        if (isHidden(previousId)) {
            return previousPlayableId(list, previousId);
        } else {
            return previousId;
        }
    }

    @NonNull
    @Nullable
    // The checks below test the station's state flags
    private boolean isUnavailable(int id) {
        int state = playlistState(id);
        return StateUtils.hasFlag(state, 514)
                || StateUtils.hasFlag(state, 2050);
    }

    private boolean isBlocked(int id) {
        int state = playlistState(id);
        return StateUtils.hasFlag(state, 1028)
                || StateUtils.hasFlag(state, 1026);
    }

    private boolean isHidden(int id) {
        int state = playlistState(id);
        return StateUtils.hasFlag(state, 258)
                || StateUtils.hasFlag(state, 8);
    }

    /**
     * The download state flags of a local station: only stored stations are playlists here, so
     * none is unavailable, blocked or hidden.
     */
    private int playlistState(int id) {
        return 0;
    }

    private boolean isCurrentStation(int id, int type) {
        if (currentState == null) {
            return false;
        }
        // Both id and type must match, so a stream station and a playlist that share an id are
        // different stations.
        return currentState.stationId == id && currentState.stationType == type;
    }

    private void subscribePlaybackState() {
        // Each reported state goes to onPlaybackStateChanged; an error is only logged and ends the
        // subscription.
        playerService.getPlaybackState()
                .subscribe(
                        this::onPlaybackStateChanged,
                        ErrorReporter::logError
                );
    }

    private void subscribeCurrentStation() {
        // Each item is cast to StationMetadata; an item of another type fails the cast, which ends
        // the stream with a logged error.
        playerService.getPlaybackInfo()
                .map(info -> (StationMetadata) info)
                .subscribe(
                        this::onCurrentStationChanged,
                        ErrorReporter::logError
                );
    }

    private void onStreamStationsLoaded(@NonNull List<StreamStation> stationList) {
        // Builds one controller per stream station with its first URI as the image, starts a track
        // lookup for each, then swaps them all into the manager at once.
        List<MediaItemSource<Station2>> stations = new ArrayList<>();
        for (Station2 station : stationList) {

            UriMediaItem<Station2> stationController = new UriMediaItem<>(
                    station,
                    new PagerStateImpl(station, 0),
                    station.getImages().getThirdUri());

            stations.add(stationController);
            stationController.setImage(new TrackImage(station.getImages().getFirstUri()));
            loadStationImage(station, stationController);
        }
        stationManager.replaceStations(stations);
        // The new controllers start with default images, so the current station's track image is
        // applied again.
        updateStationImage(currentState);
    }

    private void loadStationImage(@NonNull Station2 station, @NonNull MediaItemSource<Station2> controller) {
        playerService.getTracksFor(station)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        track -> {
                            // Track results are ignored for the current station, whose metadata
                            // comes from the player's reports instead.
                            if (currentState == null ||
                                    currentState.stationId != controller.getSource().getId() ||
                                    currentState.stationType != controller.getSource().getType()) {
                                controller.setEvent(new TrackInfoData(
                                        track.getLogin(), track.getName(),
                                        new TrackImage(resolveImageUri(track, station)),
                                        false,
                                        track.getOperator() == null || track.getOperator().isOnline(),
                                        track.getImage() != null ? track.getImage().getPreview() : null,
                                        track.getImage() != null ? Uri.parse(track.getImage().getLarge()) : null));
                            }
                        },
                        ErrorReporter::logError
                );
    }

    private Uri resolveImageUri(StreamTrack2 track, Station2 station) {
        // Prefers the track's preview image, or else the station's first URI.
        ImageSource imageSource = track.getImage();
        if (imageSource != null) {
            return Uri.parse(imageSource.getPreview());
        } else {
            return station.getImages().getFirstUri();
        }
    }

    private void deleteRecursively(@NonNull File file) {
        if (file.exists()) {
            // Children are deleted first because File.delete removes only empty directories; a
            // failed delete is ignored.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
    }

    private <S extends Station2> boolean submitStations(@NonNull List<S> stations, int type) {
        // Saves each station's list index as its position for the given type and returns the
        // store's result.
        List<OrderState> stationStates = toStationStates(stations);
        return stationStore.saveOrder(stationStates, type);
    }

    private List<StreamStation> sortStreamStations(List<StreamStation> filtered) {
        // With grouping, for fresh [F], promoted pinned [P] and others [A, B, C], the result is
        // [F, A, B, C], the offset is 3, and P is inserted to give [F, A, B, P, C].
        if (settings.isGroupingEnabled()) {
            List<StreamStation> result = new ArrayList<>();
            List<StreamStation> freshList = new ArrayList<>();
            List<StreamStation> popularList = new ArrayList<>();
            List<StreamStation> otherList = new ArrayList<>();

            for (StreamStation station : filtered) {
                if (station.isPromoted() && !station.isPinned()) {
                    freshList.add(station);
                    continue;
                }
                if (station.isPromoted() && station.isPinned()) {
                    popularList.add(station);
                    continue;
                }
                otherList.add(station);
            }
            // Pinned stations are inserted two places after the promoted ones
            int offset = 2;
            if (!freshList.isEmpty()) {
                result.addAll(freshList);
                offset = offset + freshList.size();
            }
            if (!otherList.isEmpty()) {
                result.addAll(otherList);
            }
            // Pinned promoted stations are dropped when the list is no longer than the offset; for
            // example, one fresh and one other station give size 2 against offset 3.
            if (!popularList.isEmpty() && result.size() > offset) {
                result.addAll(offset, popularList);
            }
            return result;
        } else {
            // Without grouping, promoted stations are left out entirely.
            List<StreamStation> sortedList = new ArrayList<>();
            for (StreamStation station : filtered) {
                if (station.isPromoted()) {
                    continue;
                }
                sortedList.add(station);
            }
            return sortedList;
        }
    }

    @NonNull
    private Single<List<StreamStation>> loadFilteredStations(@NonNull List<StreamStation> list) {
        // Reads the saved type 1 order and arranges the list by it; stations with no saved
        // position go to the end.
        return stationStore.getOrder(1)
                .map(states -> orderStations(list, states, false));
    }
}
