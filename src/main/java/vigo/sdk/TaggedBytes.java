/*
 * Pairs a one-byte type with a payload array and an extra array, and compares and hashes by array
 * contents, so instances holding equal bytes are equal. Arrays are kept by reference and returned
 * as is by the getters.
 */
package vigo.sdk;

import java.util.Arrays;

/** @noinspection unused*/
public class TaggedBytes {
    private byte type;
    private byte [] extra;
    private byte [] payload;
    static private final byte[] EMPTY_BYTES = new byte[0];

    public TaggedBytes(final byte type, final byte [] payload, final byte[] extra) {
        this.type = type;
        // A null payload becomes a shared empty array, while extra may stay null; Arrays.equals
        // and Arrays.hashCode both accept null.
        if (payload != null) {
            this.payload = payload;
        } else {
            this.payload = EMPTY_BYTES;
        }
        this.extra = extra;
    }

    public byte getType() {
        return type;
    }

    public byte[] getExtra() { return this.extra; }

    public byte[] getPayload() {
        return this.payload;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof TaggedBytes))
            return false;
        TaggedBytes othere = (TaggedBytes)o;
        return type == othere.type && Arrays.equals(extra, othere.extra) &&
                Arrays.equals(payload, othere.payload);
    }

    @Override
    public int hashCode() {
        return  ((123 + type) * 41 + Arrays.hashCode(payload)) * 41 + Arrays.hashCode(extra);
    }
}
