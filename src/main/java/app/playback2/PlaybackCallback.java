/*
 * Contract for objects that can be released and report that state.
 */
package app.playback2;

public interface PlaybackCallback {

    void release();

    boolean isReleased();
}
