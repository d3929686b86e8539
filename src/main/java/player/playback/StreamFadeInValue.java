/*
 * Plays a stream station from a URI the repository builds for it and keeps the shown track in step
 * with the repository's track feed. startPlayback attaches error and state listeners, subscribes
 * to track changes and loading events, then loads the stream; finishPlayback disposes those
 * subscriptions and the retry timer and detaches the listeners. Network errors and an 8 second
 * stay in player state 2 both end in pauseAndRelease. pause and play replace the base behaviour
 * instead of extending it and send start and stop to the StationTimer themselves.
 */
package player.playback;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import io.reactivex.Single;

import io.reactivex.disposables.Disposable;

import app.stream.StreamTrack2;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import app.player.PlayerControls;

import app.stats.StatisticsReporter.StationTimer;

import feature.ExperimentFeature;

import metadata.MetadataFactory;

import feature.BaseFeature;

import player2.StopReason;

import task.FadeInValuesProvider;
import task.FeedbackRequest;

import analytics4.FmLogger;


import errors.ErrorReporter;

import solnoto.api.entity.station.stream.StreamStation;

public class StreamFadeInValue extends FeedbackRequest {

    @NonNull
    private final PlayerControls repository;
    @NonNull
    private final StreamStation station;
    @NonNull
    private final StationTimer eventListener;
    @NonNull
    private final FmLogger errorLogger;

    @Nullable
    private Disposable retryTimer;
    @Nullable
    private Disposable trackSubscription;
    /**
     * Last track received from the feed; null until the first one arrives, and createPlayable
     * builds nothing while it stays null.
     */
    @Nullable
    private StreamTrack2 currentTrack;
    @Nullable
    private Disposable stateSubscription;

    public StreamFadeInValue(@NonNull MetadataFactory metadataFactory,
                             boolean isLooping,
                             @NonNull PlayerControls repository,
                             @NonNull StreamStation station,
                             @NonNull StationTimer eventListener,
                             @NonNull FadeInValuesProvider valuesProvider,
                             @NonNull FmLogger errorLogger) {
        super(metadataFactory, isLooping, valuesProvider);
        this.repository = repository;
        this.station = station;
        this.currentTrack = null;
        this.eventListener = eventListener;
        this.errorLogger = errorLogger;
    }

    private void loadStream() {
        if (player == null) {
            ErrorReporter.reportWarning("The execution of the task was not started, need to call the method:: perform!");
            return;
        }

        // A fresh URI is requested from the repository on every load, and playDeferred gets the
        // shared values from FeedbackRequest.getValues rather than per-track fade-in values.
        final Uri uri = repository.createPlayer(station).getUri();
        player.playUrl(uri);
        player.playDeferred(FeedbackRequest.getValues());
    }

    private void pauseAndRelease() {
        // Pauses through this class's own pause, which also stops the StationTimer, then asks the
        // repository to skip to the next item.
        pause();
        repository.skipNext();
    }

    private boolean isSameTrack(StreamTrack2 track1, StreamTrack2 track2) {
        // A null second track counts as different, so the first track from the feed always
        // replaces currentTrack; otherwise login and name must both match.
        return track2 != null && track1.getLogin().equals(track2.getLogin()) && track1.getName().equals(track2.getName());
    }

    @Override
    @Nullable
    protected BaseFeature createPlayable() {
        if (currentTrack != null) {
            return new ExperimentFeature(station, currentTrack, repository.login(currentTrack.getName(), currentTrack.getLogin()));
        } else return null;
    }

    @Override
    protected void finishPlayback() {
        // Subscriptions and the retry timer are disposed before the player check, so they are
        // released even when the call ends at the warning.
        if (trackSubscription != null) {
            trackSubscription.dispose();
            trackSubscription = null;
        }
        if (retryTimer != null) {
            retryTimer.dispose();
            retryTimer = null;
        }
        if (stateSubscription != null) {
            stateSubscription.dispose();
            stateSubscription = null;
        }

        if (player == null || session == null) {
            ErrorReporter.reportWarning("The execution of the task was not started or has already been completed!");
            return;
        }

        // Detaching both listeners first keeps state changes caused by the fade or stop from
        // reaching handleBufferingState or the error handling.
        player.removeListener();
        player.removeStateListener();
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

        // Network failures release the stream instead of retrying
        player.setErrorListener(e -> {
            reportPlaybackError(e);
            // The network exception is looked for two levels down: the player error's cause must
            // itself be caused by one of these four types, such as a wrapper around an
            // UnknownHostException; any other error is only logged.
            Throwable cause = e.getCause();
            Throwable causeOfCause = cause != null ? cause.getCause() : null;
            if (causeOfCause instanceof UnknownHostException
                    || causeOfCause instanceof SSLException
                    || causeOfCause instanceof SocketTimeoutException
                    || causeOfCause instanceof ConnectException) {
                pauseAndRelease();
            }
        });

        player.setStateListener((state) -> handleBufferingState(state.intValue()));

        // The null checks keep repeated startPlayback calls from subscribing twice; finishPlayback
        // clears the fields so the next start subscribes again.
        if (trackSubscription == null) {
            trackSubscription = repository.getTracksFor(station)
                    .subscribe(track -> {
                        if (!isSameTrack(track, currentTrack)) {
                            currentTrack = track;
                            updateMetadata();
                        }
                    }, ErrorReporter::reportError);

        }
        if (stateSubscription == null) {
            stateSubscription = repository.observeLoading()
                    .subscribe(streamStation -> {
                        if (player == null || session == null) {
                            ErrorReporter.reportWarning("The task is not performed!");
                            return;
                        }

                        // Only a session in state 3 is restarted: the player stops and loadStream
                        // requests a new URI; in other states the event is ignored.
                        if (session.getPlaybackState() == 3) {
                            player.stop();
                            loadStream();
                        }
                    }, ErrorReporter::logError);
        }
        loadStream();
    }

    private void reportPlaybackError(@NonNull ExoPlaybackException e) {
        String errorMessage;
        // Builds one debug message per error shape: non-source and non-HTTP source errors use the
        // player message, an invalid response code adds the code (a 404 gives text ending in code
        // 404), an invalid content type adds the type, and other HTTP errors add the exception
        // class name.
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            errorMessage = "Some error " + ExoPlaybackException.class.getSimpleName() + " " + e.getMessage();
        } else {
            IOException sourceException = e.getSourceException();
            if (sourceException instanceof HttpDataSource.HttpDataSourceException) {
                final HttpDataSource.HttpDataSourceException httpException =
                        (HttpDataSource.HttpDataSourceException) sourceException;
                if (httpException instanceof HttpDataSource.InvalidResponseCodeException) {
                    final HttpDataSource.InvalidResponseCodeException invalidResponseCodeException =
                            (HttpDataSource.InvalidResponseCodeException) httpException;
                    final int responseCode = invalidResponseCodeException.responseCode;
                    errorMessage = "InvalidResponseCodeException " + invalidResponseCodeException.getMessage() + " code " + responseCode;
                } else if (httpException instanceof HttpDataSource.InvalidContentTypeException) {
                    final HttpDataSource.InvalidContentTypeException invalidContentTypeException =
                            (HttpDataSource.InvalidContentTypeException) httpException;
                    final String contentType = invalidContentTypeException.contentType;
                    errorMessage = "InvalidContentTypeException " + invalidContentTypeException.getMessage() + " contentType " + contentType;
                } else {
                    errorMessage = "Some http error " + httpException.getClass().getSimpleName() + " " + httpException.getMessage();
                }
            } else {
                errorMessage = "Some source error " + ExoPlaybackException.class.getSimpleName() + " " + e.getMessage();
            }
        }
        errorLogger.trackDebug("playback error", errorMessage);
    }


    // Releases the stream when buffering lasts longer than 8 seconds
    private void handleBufferingState(int state) {
        // The retryTimer null check keeps further state 2 reports from restarting the countdown:
        // state 2 at 0 s and again at 3 s still releases at 8 s unless state 3 comes first. Other
        // states leave a running timer alone.
        if (state == 2 && retryTimer == null) {
            retryTimer = Single
                    .timer(8L, TimeUnit.SECONDS)
                    .subscribe(i -> {
                        eventListener.reset();
                        // The field is cleared before pauseAndRelease so a later state 2 can start
                        // a new countdown.
                        retryTimer = null;
                        pauseAndRelease();
                    }, ErrorReporter::reportError);
        } else if (state == 3 && retryTimer != null) {
            retryTimer.dispose();
            retryTimer = null;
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
        notifyFinished();

        if (player == null || session == null) {
            ErrorReporter.reportWarning("The task is not performed!");
            return;
        }
        // Only a session in state 3 is paused with StopReason.PausePressedOnlineStation and moved
        // to state 2; otherwise nothing further happens.
        if (session.getPlaybackState() == 3) {
            player.pauseWithReason(StopReason.PausePressedOnlineStation);
            setState(2);
        }
    }

    @Override
    public void play() {
        // Does not call the base play: it starts the StationTimer, sets state 3, reloads the
        // stream with a new URI and sets the repository queue, in that order.
        notifyStarted();
        setState(3);
        loadStream();
        repository.setQueue(station);
    }
}
