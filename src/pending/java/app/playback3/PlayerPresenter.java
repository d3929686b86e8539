package app.playback3;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dj.q;
import dj.u_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import nowplaying.PlayingStation;
import nowplaying.StationInfo;

import entry.StationEntry;

import stream.DefaultStationManager;
import stream.MutableStreamSource;
import stream.StationManager;
import stream.StationReader;
import stream.StreamSource;

import app.playlist.BasePlaylistController;
import app.playlist.PlaylistController;

import app.track.LocalTrack2;

import app.chat2.Availability;
import app.chat2.ImageSource;

import app.media.MediaItemSource;
import app.media.UriMediaItem;

import app.player.PlayerControls;

import app.download.DownloadSource;

import settings.StationSettings;

import app.logging.Logger;

import genre.Conversation;
import genre.GenreInfo;

import local.LocalStationInfo;

import radio.Station2;

import streamtrack.StreamTrack2;

import repository.StationsRepository;

import problems.ProblemsInteractor;

import order.OrderState;
import order.OrderStateItem;

import metadata.PlaybackStateInfo;
import metadata.TrackImage;
import metadata.TrackInfo;
import metadata.TrackInfoData;

import util.StateUtils;

import reporting.ErrorReporter;

import solnoto.api.entity.station.Station;
import solnoto.api.entity.station.stream.StreamStation;
import solnoto.road.service.RoadService;

/**
 * Presenter between the UI and the playback service. It keeps one StationManager that holds the
 * local playlist controllers (type 0) and the stream station controllers (type 1), and pushes
 * image, metadata and playback state into them.
 */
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
    @NonNull
    private final AtomicBoolean loading;
    private final StationSettings settings;

    /**
     * Last state seen from the player service. It starts as STATE_STOPPED and only changes in
     * onPlaybackStateChanged.
     */
    private int playbackState;

    /**
     * The station reported as playing. It is cleared when playback stops, so a null here means
     * nothing is playing.
     */
    @Nullable
    private PlayingStation currentState;
    /**
     * The station that was playing before the last switch. It is kept so the switch can reset that
     * station's image and mark it stopped.
     */
    @Nullable
    private PlayingStation previousState;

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
        // Every presenter gets its own manager. getManager exposes this same instance, so readers
        // see the controllers built here.
        this.stationManager = new DefaultStationManager();
        // Guards loadStreamStations so a second call does nothing while a load and its retries are
        // still running.
        this.loading = new AtomicBoolean(false);
    }

    /*
        Station management commands:
     */

    @Override
    public u_2<List<LocalStationInfo>> loadStations(int... ids) {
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
        StreamSource station = stationManager.findStation(id);
        if (station != null) {
            // The source is cast to Station, so only sources wrapping a Station may be registered
            // under this id.
            RoadService.ServiceStarter.cancelLoad(context, (Station) station.getSource());
        } else {
            ErrorReporter.logMessage("Station manager is not found!");
        }
    }

    @Override
    public void moveStation(int id, int type) {
        // Moving a station does the same thing as playing it.
        playStation(id, type);
    }

    /*
        Player actions:
    */

    @Override
    public void initialize() {
        // Order matters. The stream load and the service start fill the manager before the
        // subscriptions start resolving the current station against it.
        loadStreamStations();
        startService();
        subscribeCurrentStation();
        subscribePlaybackState();
    }

    @Override
    public void playStation(int id, int type) {
        StreamSource source = stationManager.findStation(id);
        if (source != null) {
            // Station type 0 is a local playlist, 1 is a stream station
            if (isCurrentStation(id, 0)) {
                playerService.stop();
            }
            RoadService.ServiceStarter.startLoad(context, (Station) source.getSource(), type);
        } else {
            ErrorReporter.logMessage("Station manager is not found!");
        }
    }

    @Override
    public void clearImageCache() {
        deleteRecursively(new File(context.getDir("stream_station_images", Context.MODE_PRIVATE).getPath()));
    }

    @NonNull
    @Override
    public u_2<LocalStationInfo> getPreviousStation(int currentId) {
        // Both neighbour lookups use the saved order of local playlists (type 0), even when the
        // current station is a stream station.
        return stationStore.getOrder(0)
                .q(sortStationStates -> {
                    int previousId = previousPlayableId(sortStationStates, currentId);
                    // This throws if the order list is empty, because previousId indexes into it.
                    // The error then reaches the subscriber of the returned stream.
                    return stationRepository.getTaskObserver().getEntry(previousId).getStation();
                })
                .C(pj.a_2.b());
    }

    @NonNull
    @Override
    public u_2<LocalStationInfo> getNextStation(int currentId) {
        return stationStore.getOrder(0)
                .q(sortStationStates -> {
                    // Throws on an empty order the same way, and also recurses without end if
                    // every entry is hidden, blocked or unavailable.
                    int nextId = nextPlayableId(sortStationStates, currentId);
                    return stationRepository.getTaskObserver().getEntry(nextId).getStation();
                })
                .C(pj.a_2.b());
    }

    /*
        Internal API:
     */

    private void addStationTask(@NonNull StationEntry stationTask) {
        LocalStationInfo info = stationTask.getStation();
        // Builds a controller for a newly added local station. It is added only if the manager has
        // none for that id, so repeated add events are ignored.
        BasePlaylistController<LocalStationInfo> playlistController = new BasePlaylistController<>(info, info.getImages().getSmall(), stationTask);
        playlistController.setImage(new TrackImage(info.getImages().getSmall()));

        // This blocks the calling thread until the playlist has loaded.
        List<LocalTrack2> tracks = stationRepository.loadPlaylist(info.getId()).e();
        if (stationManager.getPlaylistItem(info.getId()) == null) {
            // The playlist is positioned at track 0. The first track's metadata is used only when
            // the playlist is not empty.
            playlistController.setState(tracks.size(), 0);
            if (tracks.size() > 0) {
                playlistController.setEvent(createStationMetadata(tracks.get(0), info));
            }
            stationManager.putPlaylistItem(playlistController);
            // Saves the local order again after the new entry is added.
            reloadStations(0);
        }
    }

    private void releaseStation(@Nullable PlayingStation stationState) {
        if (stationState != null) {
            StreamSource source;
            switch (stationState.getStationType()) {
                case 0:
                    source = stationManager.getPlaylistItem(stationState.getStationId());
                    break;
                case 1:
                    source = stationManager.getStation(stationState.getStationId());
                    break;
                default:
                    source = null;
                    break;
            }
            if (source != null) {
                // Makes the manager listen to the newly current source. An unknown station type is
                // logged as not found.
                stationManager.setListener(source);
            } else {
                ErrorReporter.logMessage("Station manager is not found!");
            }
        }
    }

    /**
     * States other than stopped, playing and paused change playbackState and nothing else.
     */
    private void onPlaybackStateChanged(PlaybackStateCompat state) {
        playbackState = state.getState();
        switch (playbackState) {
            case PlaybackStateCompat.STATE_STOPPED: {
                setDefaultImage(currentState);
                updatePlaybackState(currentState, playbackState);
                // Cleared last, because the two calls above still need the station that was
                // playing.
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

    private void onCurrentStationChanged(@NonNull PlayingStation stationState) {
        // A different id or a different type counts as a new station. The same id used as both a
        // playlist and a stream station therefore counts as a switch.
        if (currentState == null || stationState.getStationId() != currentState.getStationId() || stationState.getStationType() != currentState.getStationType()) {
            previousState = currentState;
            currentState = stationState;

            // The new station is marked playing before the old one is reset and marked stopped.
            // Both updates reach their controllers.
            releaseStation(currentState);
            updateStationImage(currentState);
            updatePlaybackState(currentState, PlaybackStateCompat.STATE_PLAYING);

            setDefaultImage(previousState);
            updatePlaybackState(previousState, PlaybackStateCompat.STATE_STOPPED);
        } else {
            // Same station again. For a local playlist, a different info id means the track
            // changed, so the playlist is refreshed before the state is replaced.
            if (currentState.getStationType() == 0) {
                int oldId = currentState.getInfo().getId();
                if (stationState.getInfo().getId() != oldId) {
                    refreshStation(stationState);
                }
            }
            currentState = stationState;
        }

        // While playing, the image follows the current track, and falls back to the station image
        // when the track has none. currentState is never null here because both branches above
        // assign it.
        if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
            if (currentState.getInfo().getImageUri() != null) {
                updateStationImage(currentState);
            } else {
                setDefaultImage(currentState);
            }
        }
        updateStationMetadata(currentState);
    }

    private void refreshStation(@Nullable PlayingStation stationState) {
        if (stationState != null && stationState.getStationType() == 0) {
            PlaylistController<LocalStationInfo> playlist = stationManager.getPlaylistItem(stationState.getStationId());
            if (playlist != null) {
                playlist.refresh();
            } else {
                ErrorReporter.logMessage("Station manager is not found!");
            }
        }
    }

    private void startService() {
        RoadService.ServiceStarter.continueLoading(context);
        subscribeStations();
    }

    private void loadStreamStations() {
        // Crash keys tag the start and end of a load with this instance's hash, so overlapping
        // presenters can be told apart.
        Logger.setCrashKey("start_load", "SI " + Integer.toHexString(hashCode()));
        // Only one load runs at a time. The flag is reset only after success, so a load that never
        // succeeds keeps later calls out.
        if (loading.compareAndSet(false, true)) {
            stationStore.getStreamStations()
                    .r(pj.a_2.b())
                    .C(pj.a_2.b())
                    .q(this::sortStreamStations)
                    .h(stations -> submitStations(stations, 1))
                    .g(shows -> loader.showProblem())
                    // Retries the loading every five seconds
                    .x(task -> task.i(5L, TimeUnit.SECONDS))
                    .A(stationList -> {
                        loader.hideProblem();
                        onStreamStationsLoaded(stationList);
                        loading.set(false);
                        Logger.setCrashKey("end_load", "SI " + Integer.toHexString(hashCode()) + " size " + stationList.size());
                    }, ErrorReporter::logError);
        }
    }

    private void reloadStations(int type) {
        switch (type) {
            case 0:
                // The entries are reversed by toStationInfos, so position 0 in the saved order is
                // the last entry.
                List<LocalStationInfo> stations = toStationInfos(stationRepository.getTaskObserver().getEntries().toList());
                submitStations(stations, type);
                break;
            case 1:
                stationStore.getStreamStations()
                        .l(this::loadFilteredStations)
                        .C(pj.a_2.b())
                        .A(stationList -> submitStations(stationList, type), ErrorReporter::logError);
                break;
        }
    }

    private void removeStationById(int id) {
        PlaylistController<LocalStationInfo> item = stationManager.getPlaylistItem(id);
        if (item != null) {
            // Deletes the saved state as well as the controller, so a re-added station starts from
            // track 0.
            stationStore.removeState(id);
            stationManager.removePlaylistItem(id);
            reloadStations(0);
        } else {
            ErrorReporter.logMessage("Station manager is not found!");
        }
    }

    private void setDefaultImage(@Nullable PlayingStation stationState) {
        if (stationState != null) {
            switch (stationState.getStationType()) {
                case 1:
                    MediaItemSource<Station2> stationController = stationManager.getStation(stationState.getStationId());
                    if (stationController != null) {
                        // Stream stations fall back to their source image, while local playlists
                        // fall back to their small image.
                        Station2 station2 = (Station2) stationController.getSource();
                        stationController.setImage(new TrackImage(station2.getImages().getSource()));
                    } else {
                        ErrorReporter.logMessage("Station manager is not found!");
                    }
                    break;
                case 0:
                    PlaylistController<LocalStationInfo> playlistController = stationManager.getPlaylistItem(stationState.getStationId());
                    if (playlistController != null) {
                        LocalStationInfo station = playlistController.getSource();
                        playlistController.setImage(new TrackImage(station.getImages().getSmall()));
                    } else {
                        ErrorReporter.logMessage("Station manager is not found!");
                    }
                    break;
            }
        }
    }

    private void updateStationImage(@Nullable PlayingStation stationState) {
        if (stationState != null) {
            StationInfo info = stationState.getInfo();
            // A track without its own image shows the station default.
            if (info.getImageUri() == null) {
                setDefaultImage(stationState);
            } else {
                MutableStreamSource source;
                switch (stationState.getStationType()) {
                    case 0: {
                        source = stationManager.getPlaylistItem(stationState.getStationId());
                        break;
                    }
                    case 1: {
                        source = stationManager.getStation(stationState.getStationId());
                        break;
                    }
                    default:
                        source = null;
                        break;
                }
                if (source != null) {
                    Uri uri;
                    if (stationState.getStationType() == 0) {
                        // A local image URI is a file path and gets the file scheme. A stream
                        // image URI is parsed as given.
                        uri = toFileUri(info.getImageUri());
                    } else {
                        uri = Uri.parse(info.getImageUri());
                    }
                    source.setImage(new TrackImage(uri));
                } else {
                    ErrorReporter.logMessage("Station manager is not found!");
                }
            }
        }
    }

    private void updateStationMetadata(@Nullable PlayingStation stationState) {
        if (stationState != null) {
            StationInfo info = stationState.getInfo();
            MutableStreamSource source;
            TrackImage image;
            Uri large;
            switch (stationState.getStationType()) {
                case 0: {
                    source = stationManager.getPlaylistItem(stationState.getStationId());
                    if (source != null) {
                        // Each image prefers the track's own URI and falls back to the station's
                        // large or preview image.
                        if (info.getLargeImageUri() == null) {
                            LocalStationInfo station = (LocalStationInfo) source.getSource();
                            large = station.getImages().getLarge();
                        } else {
                            large = toFileUri(info.getLargeImageUri());
                        }
                        if (info.getImageUri() == null) {
                            LocalStationInfo station = (LocalStationInfo) source.getSource();
                            image = new TrackImage(station.getImages().getPreview());
                        } else {
                            image = new TrackImage(toFileUri(info.getImageUri()));
                        }
                    } else {
                        // Returns early, so nothing is pushed when the controller is missing.
                        ErrorReporter.logMessage("Manager is not found!");
                        return;
                    }
                    break;
                }
                case 1: {
                    source = stationManager.getStation(stationState.getStationId());
                    if (source != null) {
                        if (info.getLargeImageUri() == null) {
                            Station2 station = (Station2) source.getSource();
                            large = station.getImages().getLarge();
                        } else {
                            large = Uri.parse(info.getLargeImageUri());
                        }
                        if (info.getImageUri() == null) {
                            Station2 station = (Station2) source.getSource();
                            image = new TrackImage(station.getImages().getPreview());
                        } else {
                            image = new TrackImage(Uri.parse(info.getImageUri()));
                        }
                    } else {
                        ErrorReporter.logMessage("Manager is not found!");
                        return;
                    }
                    break;
                }
                // An unknown type reaches the "not found" log below.
                default: {
                    source = null;
                    image = null;
                    large = null;
                    break;
                }
            }
            if (source != null) {
                source.setEvent(new TrackInfoData(
                        info.getTitle(),
                        info.getArtist(),
                        image,
                        info.isLiked(),
                        info.isAvailable(),
                        info.getImageUri(),
                        large));
            } else {
                ErrorReporter.logMessage("Station manager is not found!");
            }
        }
    }

    /**
     * The playbackState parameter hides the field. Callers pass an explicit state for stations
     * that are not the current one.
     */
    private void updatePlaybackState(@Nullable PlayingStation stationState, int playbackState) {
        if (stationState != null) {
            MutableStreamSource source;
            switch (stationState.getStationType()) {
                case 0: {
                    source = stationManager.getPlaylistItem(stationState.getStationId());
                    break;
                }
                case 1: {
                    source = stationManager.getStation(stationState.getStationId());
                    break;
                }
                default: {
                    source = null;
                    break;
                }
            }
            if (source != null) {
                source.setPlaybackState(new PlaybackStateInfo(playbackState));
            } else {
                ErrorReporter.logMessage("Station manager is not found!");
            }
        }
    }

    /*
        Helpful:
     */

    @NonNull
    private <S extends Conversation> List<S> orderStations(@NonNull List<S> list,
                                                           @NonNull List<OrderState> stateList,
                                                           boolean sortReverse) {
        // Slots are pre-filled with nulls so saved positions can be set directly. Items with no
        // saved position are inserted at the front or appended, which shifts later slots. Nulls
        // are removed at the end. For example, 3 items with positions {0, 2} and one unknown, not
        // reversed, give [a, null, c, b], which becomes [a, c, b].
        List<S> buffer = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            buffer.add(null);
        }

        for (S item : list) {
            int position = findPositionById(item.getId(), stateList);
            // A position equal to the buffer size would go past the end, so it is treated as
            // unknown. A position larger than that still throws.
            if (position != -1 && position != buffer.size()) {
                buffer.set(position, item);
            } else {
                if (sortReverse) {
                    buffer.add(0, item);
                } else {
                    buffer.add(item);
                }
            }
        }
        List<S> ordered = new ArrayList<>();
        for (S item : buffer) {
            if (item != null) {
                ordered.add(item);
            }
        }
        return ordered;
    }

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

    private int indexOfTrack(@NonNull List<LocalTrack2> list, int localId) {
        int i = 0;
        for (LocalTrack2 track : list) {
            if (track.getLocalId() == localId) {
                return i;
            }
            i++;
        }
        // Reached only when no track matched, so the result is always 0, including for an empty
        // list.
        return i == list.size() ? 0 : i;
    }

    @NonNull
    private List<LocalStationInfo> toStationInfos(@NonNull List<StationEntry> list) {
        List<LocalStationInfo> stationList = new ArrayList<>();
        for (StationEntry entry : list) {
            stationList.add(entry.getStation());
        }
        // Reversed so the newest entry comes first.
        Collections.reverse(stationList);
        return stationList;
    }

    @NonNull
    private <A extends Conversation> List<OrderState> toStationStates(@NonNull List<A> stationList) {
        List<OrderState> stateList = new ArrayList<>();
        for (int i = 0; i < stationList.size(); i++) {
            try {
                // Each position is the item's index in the list given.
                stateList.add(new OrderStateItem(stationList.get(i).getId(), i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stateList;
    }

    /**
     * Wraps around: the last entry is followed by the first. An id that is not found also gives
     * the first entry. An empty list is logged and then throws.
     */
    private int nextId(@NonNull List<OrderState> list, int currentId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStationId() == currentId) {
                int nextIndex = i + 1;
                return nextIndex < list.size() ? list.get(nextIndex).getStationId() : list.get(0).getStationId();
            }
        }
        if (list.size() == 0) {
            ErrorReporter.logMessage("List of sort station states is empty!");
        }
        return list.get(0).getStationId();
    }

    private int nextPlayableId(@NonNull List<OrderState> list, int currentId) {
        int nextId = nextId(list, currentId);
        if (!isHidden(nextId) && !isBlocked(nextId) && !isUnavailable(nextId)) {
            return nextId;
        } else {
            // Skips hidden, blocked and unavailable stations, one recursive call per station.
            return nextPlayableId(list, nextId);
        }
    }

    /**
     * Wraps the other way: the first entry is preceded by the last. An id that is not found gives
     * the last entry.
     */
    private int previousId(@NonNull List<OrderState> list, int currentId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStationId() == currentId) {
                int previousIndex = i - 1;
                return previousIndex >= 0 ? list.get(previousIndex).getStationId() : list.get(list.size() - 1).getStationId();
            }
        }
        if (list.size() == 0) {
            ErrorReporter.logMessage("List of sort station states is empty!");
        }
        return list.get(list.size() - 1).getStationId();
    }

    /**
     * Unlike the forward walk, this skips hidden stations only.
     */
    private int previousPlayableId(@NonNull List<OrderState> list, int currentId) {
        int previousId = previousId(list, currentId);
        if (isHidden(previousId)) {
            return previousPlayableId(list, previousId);
        } else {
            return previousId;
        }
    }

    @NonNull
    private TrackInfo createStationMetadata(@NonNull LocalTrack2 track, @NonNull LocalStationInfo info) {
        Uri trackUri = track.getImageUri();
        Uri largeImage = track.getLargeImageUri();
        // Falls back to the station preview image when the track has none. A missing availability
        // counts as available.
        Uri previewImage = trackUri != null ? trackUri : info.getImages().getPreview();
        Availability availability = track.getAvailability();
        return new TrackInfoData(track.getTitle(), track.getArtist(),
                new TrackImage(previewImage),
                false,
                availability == null || availability.isAvailable(),
                trackUri != null ? trackUri.getPath() : null,
                largeImage);
    }

    @Nullable
    private LocalTrack2 findTrackById(@NonNull List<LocalTrack2> tracks, int trackId) {
        for (LocalTrack2 track : tracks) {
            if (track.getLocalId() == trackId) {
                return track;
            }
        }
        return null;
    }

    // The checks below test the station's state flags
    private boolean isUnavailable(int id) {
        int state = stationManager.getPlaylist(id).getState().getValue();
        return StateUtils.hasFlag(state, 514)
                || StateUtils.hasFlag(state, 2050);
    }

    private boolean isBlocked(int id) {
        int state = stationManager.getPlaylist(id).getState().getValue();
        return StateUtils.hasFlag(state, 1028)
                || StateUtils.hasFlag(state, 1026);
    }

    private boolean isHidden(int id) {
        int state = stationManager.getPlaylist(id).getState().getValue();
        return StateUtils.hasFlag(state, 258)
                || StateUtils.hasFlag(state, 8);
    }

    private boolean isCurrentStation(int id, int type) {
        if (currentState == null) {
            return false;
        }
        return currentState.getStationId() == id && currentState.getStationType() == type;
    }

    private void subscribePlaybackState() {
        playerService.getPlaybackState()
                .Z(
                        this::onPlaybackStateChanged,
                        ErrorReporter::logError
                );
    }

    private void subscribeCurrentStation() {
        playerService.getCurrentStation()
                .Z(
                        this::onCurrentStationChanged,
                        ErrorReporter::logError
                );
    }

    private void subscribeStations() {
        stationRepository.getTaskObserver().getEntries().observeAdded()
                .Z(
                        this::addStationTask,
                        ErrorReporter::logError
                );

        stationRepository.getTaskObserver().getEntries().observeRemoved()
                .Z(
                        station -> removeStationById(station.getStation().getId()),
                        ErrorReporter::logError
                );

        stationRepository.getTaskObserver().getEntries().observeChanged()
                .Z(
                        this::refreshStationImage,
                        ErrorReporter::logError
                );

        // Reversed to match the newest-first order of toStationInfos.
        ArrayList<StationEntry> playlist = new ArrayList<>(stationRepository.getTaskObserver().getEntries().toList());
        Collections.reverse(playlist);
        initStations(playlist);
    }

    private void refreshStationImage(@NonNull StationEntry track) {
        int trackId = track.getStation().getId();
        PlaylistController<LocalStationInfo> playlistController = stationManager.getPlaylistItem(trackId);
        if (playlistController != null) {
            stationRepository.loadPlaylist(trackId)
                    .C(pj.a_2.b())
                    .A(
                            itemList -> {
                                // The changed playlist drops its saved position and restarts at
                                // track 0. An empty playlist throws at get(0).
                                stationStore.removeState(trackId);
                                playlistController.setState(itemList.size(), 0);
                                playlistController.setEvent(createStationMetadata(itemList.get(0), playlistController.getSource()));
                            },
                            ErrorReporter::logError
                    );
        } else {
            ErrorReporter.logMessage("Station manager is not found!");
        }
    }

    private void initStations(@NonNull List<StationEntry> stationList) {
        List<PlaylistController<LocalStationInfo>> txStations = new ArrayList<>();
        for (StationEntry station : stationList) {
            LocalStationInfo info = station.getStation();
            PlaylistController<LocalStationInfo> playlistController = new BasePlaylistController<>(station.getStation(), info.getImages().getSmall(), station);
            txStations.add(playlistController);
            playlistController.setImage(new TrackImage(info.getImages().getSmall()));
        }
        q
                .D(txStations)
                .A(controller -> stationRepository.loadPlaylist(controller.getSource().getId())
                        .q(tracks -> {
                            GenreInfo lastPlayedTrack = stationStore.getState(controller.getSource().getId());
                            // Throws on an empty playlist. A saved position that is not found
                            // gives startAt 0 and no metadata.
                            LocalTrack2 firstTrack = tracks.get(0);
                            int startAt = 0;
                            if (lastPlayedTrack != null) {
                                startAt = indexOfTrack(tracks, lastPlayedTrack.getPosition());
                                firstTrack = findTrackById(tracks, lastPlayedTrack.getPosition());
                            }
                            controller.setState(tracks.size(), startAt);
                            if (firstTrack != null) {
                                controller.setEvent(createStationMetadata(firstTrack, controller.getSource()));
                            }
                            return Boolean.TRUE;
                        }))
                .d0(pj.a_2.b())
                .a0(
                        l -> {
                        },
                        ErrorReporter::logError,
                        () -> {
                            // The manager's playlist is replaced only after every playlist has
                            // loaded, then the current image is applied again.
                            stationManager.replacePlaylist(txStations);
                            updateStationImage(currentState);
                        }
                );
    }

    private void onStreamStationsLoaded(@NonNull List<StreamStation> stationList) {
        List<UriMediaItem<Station2>> stations = new ArrayList<>();
        for (Station2 station : stationList) {

            UriMediaItem<Station2> stationController = new UriMediaItem<>(
                    station,
                    stationRepository.getTaskObserver().getStationStatus(station),
                    station.getImages().getSmall());

            stations.add(stationController);
            stationController.setImage(new TrackImage(station.getImages().getSource()));
            loadStationImage(station, stationController);
        }
        // The stream controllers are replaced all at once, then the current station's image is
        // applied again, since its controller is new.
        stationManager.replaceStations(stations);
        updateStationImage(currentState);
    }

    private void loadStationImage(@NonNull Station2 station, @NonNull MediaItemSource<Station2> controller) {
        playerService.getTracksFor(station)
                .d0(pj.a_2.b())
                .Z(
                        track -> {
                            // Track updates are ignored for the station that is playing, because
                            // its metadata comes from onCurrentStationChanged.
                            if (currentState == null ||
                                    currentState.getStationId() != controller.getSource().getId() ||
                                    currentState.getStationType() != controller.getSource().getType()) {
                                controller.setEvent(new TrackInfoData(
                                        track.getTitle(), track.getArtist(),
                                        new TrackImage(resolveImageUri(track, station)),
                                        false,
                                        track.getAvailability() == null || track.getAvailability().isAvailable(),
                                        track.getImage() != null ? track.getImage().getUrl() : null,
                                        track.getImage() != null ? Uri.parse(track.getImage().getLargeUrl()) : null));
                            }
                        },
                        ErrorReporter::logError
                );
    }

    private Uri resolveImageUri(StreamTrack2 track, Station2 station) {
        ImageSource imageSource = track.getImage();
        if (imageSource != null) {
            return Uri.parse(imageSource.getUrl());
        } else {
            return station.getImages().getPreview();
        }
    }

    private void deleteRecursively(@NonNull File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles can return null, for example on an I/O error.
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
    }

    private <S extends Conversation> boolean submitStations(@NonNull List<S> stations, int type) {
        List<OrderState> stationStates = toStationStates(stations);
        return stationStore.saveOrder(stationStates, type);
    }

    private List<StreamStation> sortStreamStations(List<StreamStation> filtered) {
        // With grouping on, stations that are promoted but not pinned go first and the rest
        // follow. Pinned promoted stations go two slots after the last fresh one. Example: 2 fresh
        // and 5 others give offset 4, so the pinned ones go in after index 3. With offset at or
        // past the result size, pinned stations are dropped.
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
            if (!popularList.isEmpty() && result.size() > offset) {
                result.addAll(offset, popularList);
            }
            return result;
        } else {
            // With grouping off, all promoted stations are left out.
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
    private u_2<List<StreamStation>> loadFilteredStations(@NonNull List<StreamStation> list) {
        return stationStore.getOrder(1)
                .q(states -> orderStations(list, states, false));
    }
}
