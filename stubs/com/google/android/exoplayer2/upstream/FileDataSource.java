// Stand-in for ExoPlayer's FileDataSource: a media item read from a local file.
package com.google.android.exoplayer2.upstream;

public final class FileDataSource implements DataSource {
}
