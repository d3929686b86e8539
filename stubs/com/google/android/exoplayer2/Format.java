// Stand-in for ExoPlayer's Format: the fields of a selected track that the vigo SDK reads (-1 when not set).
package com.google.android.exoplayer2;

public final class Format {
    public String sampleMimeType;
    public int bitrate = -1;
    public int width = -1;
    public int height = -1;
    public int sampleRate = -1;
}
