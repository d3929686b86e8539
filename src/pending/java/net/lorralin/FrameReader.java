/*
 * Declares a closeable reader of HTTP/2 and SPDY frames. Each nextFrame call receives a Handler,
 * whose callbacks cover connection start, pings, window updates, push promises, priority, stream
 * resets, settings, headers, data and continuation.
 */
package net.lorralin;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/**
 * Reads HTTP/2 and SPDY frames.
 */
public interface FrameReader extends Closeable {
    boolean nextFrame(Handler handler) throws IOException;

    public static interface Handler {
        void connectionStarted();

        void ping(boolean ack, int payload1, int payload2);

        void windowUpdate(int streamId, long windowSizeIncrement);

        void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders) throws IOException;

        void priority(int streamId, int streamDependency, int weight, boolean exclusive);

        void rstStream(int streamId, ErrorCode errorCode);

        void settings(boolean clearPrevious, Settings settings);

        /**
         * frameType tells which FrameType kind carried the header block, because SPDY and HTTP/2
         * deliver headers in different frames.
         */
        void headers(boolean inFinished, boolean outFinished, int streamId, int associatedStreamId, List<Header> headerBlock, FrameType frameType);

        void data(boolean inFinished, int streamId, okio.g_2 source, int length, int frameLength) throws IOException;

        void continuation(int streamId, ErrorCode errorCode, okio.h data);
    }
}
