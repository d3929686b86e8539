// Stand-in for ExoPlayer's DefaultTrackSelector: the stand-in player has one audio track, so nothing is selected.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

public final class DefaultTrackSelector {

    public DefaultTrackSelector(Context context) {
    }
}
