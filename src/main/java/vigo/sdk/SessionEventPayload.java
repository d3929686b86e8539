/*
 * Builds binary CallRequest messages for a session. Function 8 carries the session id, timestamp,
 * timezone and callee. Function 9 drains eventQueue into a run of fixed-layout event records.
 * sentCount adds up how many events have been drained, and pendingCount adds it to what is still
 * queued. eventQueue must be assigned before buildEventBatch or pendingCount is called. natType is
 * logged but not written to the request.
 */
package vigo.sdk;

import java.util.concurrent.LinkedBlockingQueue;

import com.velvinex.domain.CallRequest;
import com.velvinex.domain.Logger;

import network.NatType;

class SessionEventPayload {
    private String callee;
    NatType natType;

    LinkedBlockingQueue<MessageHeader> eventQueue;

    /**
     * Only ever incremented, so it counts events across all batches built by this object.
     */
    private int sentCount;
    private String sessionId;
    private long timestamp;
    private short timezone;


    CallRequest buildSessionRequest() {
        CallRequest request = CallRequest.obtain();

        request.setFunction((short) 8);
        Logger.debug("sessionId", sessionId);
        Logger.debug("timestamp", String.valueOf(timestamp));
        Logger.debug("timezone", String.valueOf(timezone));
        Logger.debug("callee", callee);
        Logger.debug("natType", String.valueOf(natType));
        // This write order is the message layout: string, long, short, string.
        request.writeString(sessionId)
                .writeLong(timestamp)
                .writeShort(timezone)
                .writeString(callee);

        request.payload()
                .finish();

        return request;
    }

    CallRequest buildEventBatch() {
        CallRequest request = CallRequest.obtain();

        request.setFunction((short) 9);

        // Drains every queued event into a single request
        while (eventQueue.size() > 0) {
            // Example: three queued events give one request with three records, and sentCount
            // grows by three.
            sentCount++;
            MessageHeader header = eventQueue.poll();

            // Record layout per event: byte type code, int start offset, int end offset, byte
            // flags, int timestamp, short channel.
            request.writeByte(header.type.getCode())
                    .writeInt(header.startOffset)
                    .writeInt(header.endOffset)
                    .writeByte(header.flags)
                    .writeInt(header.timestamp)
                    .writeShort(header.channel);
        }

        request.payload().finish();
        return request;
    }

    int pendingCount() {
        // Example: five events already sent plus two still queued gives 7.
        return eventQueue.size() + sentCount;
    }
}
