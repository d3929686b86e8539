package vigo.sdk;

class CallMessage {
    /**
     * Trailing comments give the wire width of each field.
     */
    short size;            // short 16bit
    int sequence;          // int 32bit
    byte flags;            // int 8bit
    int timestamp;         // int 32bit
    /** Can be one of {@link CommandType} */
    CommandType type;      // int 8bit
    int length;          // int 32bit

    enum CommandType {
        START_AUDIO_CALL(1),
        START_VIDEO_CALL(2),
        START_VIDEO_UPLOAD(3),
        STOP_VIDEO_UPLOAD(4),
        START_VIDEO_DOWNLOAD(5),
        STOP_VIDEO_DOWNLOAD(6),
        HEARTBEAT(7),
        STOP(8);

        private final byte value;

        /**
         * Codes are stored as bytes, so they must stay within -128 to 127.
         */
        CommandType(byte value) {
            this.value = value;
        }

        CommandType(int code) {
            this((byte) code);
        }

        public byte getCode() {
            return value;
        }
    }
}
