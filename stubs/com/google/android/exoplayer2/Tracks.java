// Stand-in for ExoPlayer's Tracks: the type of onTracksChanged; the stand-in sends none.
package com.google.android.exoplayer2;

public final class Tracks {
}
