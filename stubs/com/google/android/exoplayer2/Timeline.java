// Stand-in for ExoPlayer's Timeline: the type of onTimelineChanged; the stand-in sends none.
package com.google.android.exoplayer2;

public final class Timeline {
}
