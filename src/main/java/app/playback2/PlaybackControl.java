/*
 * Contract for starting playback and asking whether it is playing.
 */
package app.playback2;

public interface PlaybackControl {

    void start();

    boolean isPlaying();
}
