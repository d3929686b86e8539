/*
 * Serialises one session into tagged packets: a start packet with session id, timestamp, timezone
 * and callee, and an events packet that drains pendingEvents. sentCount grows by one per drained
 * event, so getPendingCount reports events still queued plus those already written.
 */
package vigo.sdk;

import java.util.concurrent.LinkedBlockingQueue;

import network.NatType;

class SessionEventBatch {

	private int sentCount;

	private String sessionId;
	private long timestamp;
	private short timezone;
	private String callee;
	NatType natType;

	LinkedBlockingQueue<QueuedEvent> pendingEvents;

	PacketBuffer buildSessionStartPacket() {
		PacketBuffer p = PacketBuffer.obtain();

		p.beginTag((short) 8);

		VigoLogger.logDebug("sessionId", sessionId);
		VigoLogger.logDebug("timestamp", String.valueOf(timestamp));
		VigoLogger.logDebug("timezone", String.valueOf(timezone));
		VigoLogger.logDebug("callee", callee);
		VigoLogger.logDebug("natType", String.valueOf(natType));

		p.putString(sessionId)
		 .putLong(timestamp)
		 .putShort(timezone)
		 .putString(callee);

		p.fixLength().writeTagChecksum();

		return p;
	}

	/**
	 * Empties the queue into a single packet; events added while the loop runs may be included,
	 * and an empty queue yields the tag with no event fields.
	 */
	PacketBuffer buildEventsPacket() {
		PacketBuffer p = PacketBuffer.obtain();

		p.beginTag((short) 9);

		for (;;) {
			if (pendingEvents.size() <= 0) break;

			sentCount++;

			QueuedEvent event = pendingEvents.poll();

			p.putByte(event.type.getCode())
			 .putInt(event.sequence)
			 .putInt(event.length)
			 .putByte(event.flags)
			 .putInt(event.timestamp)
			 .putShort(event.size);
		}

		p.fixLength().writeTagChecksum();

		return p;
	}

	int getPendingCount() {
		return pendingEvents.size() + sentCount;
	}
}
