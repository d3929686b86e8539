// Stand-in for ExoPlayer's DataSource: where the player reads a media item's bytes from.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }
}
