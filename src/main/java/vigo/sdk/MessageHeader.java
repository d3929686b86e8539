/*
 * Package-private holder for a message's type, offsets, flags, channel and timestamp; nothing here
 * fills or checks these fields. The nested enum maps each type to a one-byte code from 1 to 8.
 */
package vigo.sdk;

class MessageHeader {
    MessageType type;
    int startOffset;
    int endOffset;
    byte flags;
    short channel;
    int timestamp;

    enum MessageType {
        START_AUDIO_CALL(1),
        START_VIDEO_CALL(2),
        START_VIDEO_UPLOAD(3),
        STOP_VIDEO_UPLOAD(4),
        START_VIDEO_DOWNLOAD(5),
        STOP_VIDEO_DOWNLOAD(6),
        HEARTBEAT(7),
        STOP(8);

        private final byte value;

        MessageType(byte value) {
            this.value = value;
        }

        public byte getCode() {
            return this.value;
        }

        /**
         * This constructor lets the constants be written with int literals; the value is narrowed
         * to byte.
         */
        MessageType(int code) {
            this((byte) code);
        }
    }
}
