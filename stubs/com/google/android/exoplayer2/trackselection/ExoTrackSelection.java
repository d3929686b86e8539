// Stand-in for ExoPlayer's ExoTrackSelection: the format a renderer plays.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

public interface ExoTrackSelection {
    Format getSelectedFormat();
}
