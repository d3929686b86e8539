// Stand-in for ExoPlayer's PlaybackException (ExoPlayer is not served): base of the player's errors.
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {

    public PlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
