/*
 * Plays one downloaded track of a local station and saves its progress. startPlayback needs a
 * player already set by the base class, and starts two RxJava interval timers: every 500 ms one
 * checks whether the player position has reached durationMs and ends the task, and every 5 s the
 * other saves the position to the repository. pause, finishPlayback and track completion stop both
 * timers, and play starts them again. positionMs is the seek target for startPlayback and goes
 * back to the track start after completion.
 */
package player.playback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.PlayerControls;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import app.stats.StatisticsReporter.StationTimer;

import feature.DefaultFeature;

import io.reactivex.disposables.Disposable;

import metadata.MetadataFactory;

import feature.BaseFeature;

import errors.ErrorReporter;

import task.FadeInValuesProvider;
import task.FeedbackRequest;

import java.util.concurrent.TimeUnit;

import solnoto.api.entity.station.StationPlaybackProgress;
import solnoto.api.entity.station.local.LocalStation;
import solnoto.api.entity.track.downloadable.LocalTrack;

public class LocalPlaybackController extends FeedbackRequest {

    /**
     * End of playback in ms, taken from the track's next-track start position times 1000: 180.25
     * gives 180250, and the cast drops any fraction of a millisecond.
     */
    private final long durationMs;
    @NonNull
    private final LocalStation station;
    @NonNull
    private final LocalTrack track;
    @NonNull
    private final PlayerControls repository;
    @Nullable
    protected Disposable progressTimer;
    @Nullable
    protected Disposable positionTimer;
    private long positionMs;
    @NonNull
    private final StationTimer eventListener;

    public LocalPlaybackController(@NonNull MetadataFactory metadataFactory,
                                   boolean isLooping,
                                   @NonNull LocalStation station,
                                   @NonNull LocalTrack track,
                                   @NonNull PlayerControls repository,
                                   @NonNull StationTimer eventListener,
                                   @NonNull FadeInValuesProvider valuesProvider) {

        // The initial position is the track's own start position scaled the same way, so 12.5
        // becomes 12500 ms.
        this(metadataFactory, isLooping, station, track, repository,
                (long) (track.getStartPosition() * 1000), eventListener, valuesProvider);
    }

    public LocalPlaybackController(@NonNull MetadataFactory metadataFactory,
                                   boolean isLooping,
                                   @NonNull LocalStation station,
                                   @NonNull LocalTrack track,
                                   @NonNull PlayerControls repository,
                                   long initPositionMs,
                                   @NonNull StationTimer eventListener,
                                   @NonNull FadeInValuesProvider valuesProvider) {
        super(metadataFactory, isLooping, valuesProvider);
        this.station = station;
        this.track = track;
        this.repository = repository;
        this.durationMs = (long) (track.getNextTrackStartPosition() * 1000);
        this.positionMs = initPositionMs;
        this.eventListener = eventListener;
    }

    private void startPositionTimer() {
        // The null check keeps repeated starts from stacking timers; stopPositionTimer nulls the
        // field so a later start creates a fresh one.
        if (positionTimer == null) {
            positionTimer = Observable
                    .interval(500L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(i -> checkTrackCompletion());
        }
    }

    // Once the track has reached its end, resets the start position and completes the task
    private void checkTrackCompletion() {
        // blockingGet holds the timer thread until the position arrives; with durationMs 180000 a
        // tick reading 180200 ends the track, and earlier ticks do nothing.
        if (player != null && player.getCurrentPosition().blockingGet() >= durationMs) {
            // Both timers stop first so no further tick repeats the completion or saves a position
            // past the end.
            stopProgressTimer();
            stopPositionTimer();
            positionMs = (long) (track.getStartPosition() * 1000);
            player.fadeOut(track.getFadeOut());
            // Only a looping task clears the station's saved progress and moves to state 2 before
            // onComplete runs.
            if (isLooping) {
                repository.clearPlaybackState(station.getId());
                setState(2);
            }
            onComplete();
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.dispose();
            progressTimer = null;
        }
    }

    @Override
    @Nullable
    protected BaseFeature createPlayable() {
        return new DefaultFeature(station, track, repository.login(track.getName(), track.getLogin()));
    }

    @Override
    protected void finishPlayback() {
        // Both a player and a session are needed; without either the call only logs a warning and
        // stops nothing.
        if (player == null || session == null) {
            ErrorReporter.reportWarning("The execution of the task was not started or has already been completed!");
            return;
        }
        stopProgressTimer();
        stopPositionTimer();
        // Saves the position once more, after the timers stop, so no periodic save follows it.
        reportProgress();

        // A session in state 3 is faded out with fadeOut(1); any other state stops the player at
        // once.
        if (session.getPlaybackState() == 3) {
            player.fadeOut(1);
        } else {
            player.stop();
        }
    }

    @Override
    protected void startPlayback() {
        if (player == null) {
            ErrorReporter.reportWarning("This method can not be called directly, use the method: perform!");
            return;
        }

        startPositionTimer();
        startProgressTimer();
        if (track.getFileUri() != null) {
            player.playEncrypted(track.getFileUri());
            // The seek to positionMs comes after the file is opened and before the deferred start,
            // which gets values built from the track's own fade-in.
            player.seekTo(positionMs);
            player.playDeferred(FeedbackRequest.valuesFor(track.getFadeIn()));
        } else {
            ErrorReporter.reportWarning("Data error! Can not play the track, localTrackUri = null");
        }
    }

    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = Observable
                    .interval(5L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(i -> reportProgress());
        }
    }

    private void stopPositionTimer() {
        if (positionTimer != null) {
            positionTimer.dispose();
            positionTimer = null;
        }
    }

    @Override
    protected void notifyStarted() {
        super.notifyStarted();
        eventListener.start(station);
    }

    @Override
    protected void notifyFinished() {
        super.notifyFinished();
        eventListener.stop();
    }

    @Override
    public void pause() {
        // Stopping both timers keeps progress saves and completion checks from running while
        // paused.
        super.pause();
        stopProgressTimer();
        stopPositionTimer();
    }

    @Override
    public void play() {
        super.play();
        repository.setQueue(station);
        startPositionTimer();
        startProgressTimer();
    }

    protected final void reportProgress() {
        // Returns quietly without a player; the station and track ids are read now, before the
        // asynchronous position arrives.
        if (player == null) {
            return;
        }
        // The position is read on the player's looper (the main one): it is saved when it comes,
        // as waiting for it here would block that looper.
        int stationId = station.getId();
        int trackId = track.getTrackId();
        player.getCurrentPosition().subscribe(position -> repository.savePlaybackState(
                new StationPlaybackProgress(stationId, trackId, position)), ErrorReporter::logError);
    }
}
