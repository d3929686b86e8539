/*
 * Drives one AudioView from a TrackPlayerContract. Bind stores the clip, resets the view and
 * subscribes to player state, keeping only events for that clip. Status changes switch the buttons
 * and start or stop a 100 ms ticker that pushes the player's position to the view. Both
 * subscriptions are observed on the main thread and disposed by release, which also clears the
 * clip so that later play calls do nothing.
 */
package chat.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fm.solnoto.chat.R;

import player.TrackPlayerContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioPresenterImpl implements AudioPresenter {

    @NonNull
    private final AudioView view;
    @NonNull
    private final TrackPlayerContract player;
    @Nullable
    private app.station.media.Clip audioMessage;

    @Nullable
    private Disposable progressTicker;

    @Nullable
    private Disposable stateSubscription;

    public AudioPresenterImpl(@NonNull AudioView view, @NonNull TrackPlayerContract player) {
        this.view = view;
        this.player = player;

    }

    /**
     * Any earlier subscription is disposed first, so binding another clip never leaves two streams
     * updating the same view.
     */
    private void observeState() {
        cancelStateSubscription();

        stateSubscription = player
                .getState()
                .filter(state -> state.getMessage().equals(audioMessage))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    // Status 0 restores the idle display, status 1 shows pause and starts ticking,
                    // and status 2 stops ticking and holds the bar at the player's current
                    // position. Other values are ignored.
                    switch (state.getStatus()) {
                        case 0:
                            cancelProgressTicker();
                            if (audioMessage!=null) {
                                view.showPlayButton();
                                view.showDuration(audioMessage.getDuration());
                            }
                            break;
                        case 1:
                            view.showPauseButton();
                            startProgressTicker();
                            break;
                        case 2:
                            cancelProgressTicker();
                            view.showPlayButton();
                            if (audioMessage!=null) {
                                view.updateProgress(player.getPosition(), audioMessage.getDuration());
                            }
                            break;
                    }
                });
    }

    private void startProgressTicker() {
        // Cancelling first means repeated status-1 events restart the ticker instead of stacking
        // several.
        cancelProgressTicker();

        // refreshes the playback position every 100 ms
        progressTicker = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
            // With an initial delay of 0, the first update is immediate. The position is read from
            // the player on each tick rather than counted here.
            if (audioMessage!=null) {
                view.updateProgress(player.getPosition(), audioMessage.getDuration());
            }
        });
    }

    private void cancelStateSubscription() {
        // Setting the field to null after dispose makes a repeated cancel harmless.
        if (stateSubscription != null) {
            stateSubscription.dispose();
            stateSubscription = null;
        }
    }

    private void cancelProgressTicker() {
        if (progressTicker != null) {
            progressTicker.dispose();
            progressTicker = null;
        }
    }

    @Override
    public void bind(@NonNull app.station.media.Clip audioMessage) {
        this.audioMessage = audioMessage;

        // The clip's extra string is passed as the timestamp, which the view then parses.
        view.setTimestamp(audioMessage.getExtra());
        // A clip with no external id gets the idle icon; any clip with one gets the playing icon.
        if (audioMessage.getExternalId() == null) {
            view.showIdleIcon();
        } else {
            view.showPlayingIcon();
        }
        // Resetting to the stopped state before subscribing keeps a reused view from showing the
        // previous clip's progress or pause button.
        cancelProgressTicker();
        view.showPlayButton();
        view.showDuration(audioMessage.getDuration());
        observeState();
    }

    @Override
    public void play() {
        if (audioMessage!=null) {
            try {
                // This only starts playback. The buttons and ticker change when the player reports
                // the new state through observeState. An IOException becomes an error toast.
                player.playTrack(audioMessage);
            } catch (IOException e) {
                view.showError(R.string.f);
            }
        }
    }

    @Override
    public void pause() {
        // Pauses the player whichever clip it holds, even when no clip is bound here.
        player.pause();
    }

    @Override
    public void release() {
        // Clearing the clip makes play a no-op until bind is called again.
        cancelProgressTicker();
        cancelStateSubscription();
        audioMessage = null;
    }
}
