// Stand-in for ExoPlayer's DefaultExtractorsFactory: MediaPlayer picks the container format itself.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
