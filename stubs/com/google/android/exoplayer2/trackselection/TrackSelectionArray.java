// Stand-in for ExoPlayer's TrackSelectionArray: the selections of a player, one per renderer.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public final int length;
    private final ExoTrackSelection[] selections;

    public TrackSelectionArray(ExoTrackSelection... selections) {
        this.selections = selections;
        this.length = selections.length;
    }

    public ExoTrackSelection get(int index) {
        return selections[index];
    }
}
