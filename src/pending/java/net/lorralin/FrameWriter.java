/*
 * Declares a closeable writer of HTTP/2 and SPDY/3 frames, with one method per frame kind, plus
 * flush and maxDataLength, which reports a length limit.
 */
package net.lorralin;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/** Writes HTTP/2 and SPDY/3 frames. */
public interface FrameWriter extends Closeable {

    void connectionPreface() throws IOException;

    void synStream(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId, List<Header> headerBlock) throws IOException;

    /**
     * ackSettings takes the peer's settings, while settings below sends this side's own settings.
     */
    void ackSettings(Settings peerSettings) throws IOException;

    void flush() throws IOException;

    void rstStream(int streamId, ErrorCode errorCode) throws IOException;

    void data(boolean outFinished, int streamId, okio.e_2 source, int byteCount) throws IOException;

    void ping(boolean ack, int payload1, int payload2) throws IOException;

    /**
     * goAway sends the last good stream id and an error code, with raw debugData bytes attached.
     */
    void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException;

    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

    void settings(Settings okHttpSettings) throws IOException;

    int maxDataLength();

}
