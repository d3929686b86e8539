// Stand-in for ExoPlayer's Player interface: the state constants, listener and getters the app and the vigo SDK use.
package com.google.android.exoplayer2;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface Listener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        default void onIsLoadingChanged(boolean isLoading) {
        }

        default void onEvents(Player player, Events events) {
        }

        default void onTracksChanged(Tracks tracks) {
        }

        default void onTimelineChanged(Timeline timeline, int reason) {
        }

        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
        }
    }

    /** The events of one round of listener calls; the stand-in sends none. */
    final class Events {
    }

    /** A playback position; the stand-in sends none. */
    final class PositionInfo {
    }

    int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void prepare();

    void stop();

    void clearMediaItems();

    void seekTo(long positionMs);

    long getCurrentPosition();

    void setVolume(float volume);

    /** The stream's duration in ms, or C.TIME_UNSET (a live stream has none). */
    long getDuration();

    long getContentPosition();

    long getContentBufferedPosition();

    int getBufferedPercentage();

    android.os.Looper getApplicationLooper();
}
