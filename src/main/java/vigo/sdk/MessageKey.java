/*
 * Key made of a type byte plus data and tag byte arrays, compared by array content so it can serve
 * as a HashMap key.
 */
package vigo.sdk;

import java.util.Arrays;

public class MessageKey {
    private static final byte[] EMPTY = new byte[0];

    private byte type;
    private byte[] data;
    private byte[] tag;

    public MessageKey(byte type, byte[] data, byte[] tag) {
        this.type = type;
        // Null data becomes the shared empty array, so null and empty data compare equal; a null
        // tag is kept as null.
        if (data != null) {
            this.data = data;
        } else {
            this.data = EMPTY;
        }
        this.tag = tag;
    }

    public byte getType() {
        return type;
    }

    public byte[] getTag() {
        return tag;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof MessageKey)) {
            return false;
        }

        MessageKey key = (MessageKey) obj;
        return this.type == key.type &&
                Arrays.equals(this.tag, key.tag) &&
                Arrays.equals(this.data, key.data);
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so equal keys hash alike;
        // Arrays.hashCode gives 0 for a null tag.
        int result = 123;

        result = result + type;
        result = 41 * result + Arrays.hashCode(data);
        result = 41 * result + Arrays.hashCode(tag);

        return result;
    }
}
