/*
 * Declares a single no-argument release method for implementing types.
 */
package app.playback3;

public interface Releasable {
    void release();
}
