/*
 * Builds binary packets in a fixed 16384-byte array per instance and reuses instances through a
 * static pool: obtain hands one out, the put methods append little-endian values at a moving
 * position, and release resets it and returns it. beginTag writes a header placeholder at the
 * start, fixLength later patches the body length into it, and writeTagChecksum appends a byte
 * derived from the tag.
 */
package vigo.sdk;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

class PacketBuffer {

    private static final ObjectPool<PacketBuffer> pool = new ObjectPool<>(new ObjectPool.Factory<PacketBuffer>() {
        @Override
        public PacketBuffer newInstance() {
            return new PacketBuffer();
        }
    });
    private final byte[] buffer;
    /**
     * True while the buffer sits in the pool; obtain clears it and release sets it back
     * atomically, so a second release of the same buffer does nothing.
     */
    private final AtomicBoolean recycled = new AtomicBoolean();

    private int position;
    /**
     * Header mode: -1 means no header, 0 means a 2-byte length header, any other value a 2-byte
     * tag followed by a 2-byte length.
     */
    private short tag;

    public PacketBuffer() {
        resetState();
        buffer = new byte[16384];
        // Fresh buffers start marked recycled, like instances waiting in the pool, until obtain
        // clears the flag.
        recycled.set(true);
    }

    /**
     * The put methods check this and silently write nothing when it fails, leaving position
     * unchanged.
     */
    private boolean hasSpace(int count) {
        return count <= this.buffer.length - this.position;
    }

    public static PacketBuffer obtain() {
        PacketBuffer packetBuffer = pool.acquire();

        packetBuffer.recycled.set(false);
        return packetBuffer;
    }

    /**
     * Empty and untagged: position 0 and tag -1.
     */
    private void resetState() {
        rewind();
        tag = -1;
    }

    public PacketBuffer putBoolean(boolean value) {
        if (this.hasSpace(1)) {
            byte[] bytes = this.buffer;
            int index = this.position++;
            byte flag;
            if (value) {
                flag = 1;
            } else {
                flag = 0;
            }

            bytes[index] = flag;
        }

        return this;
    }

    /**
     * Appends the first other.position bytes of other, all or none; a null other or too little
     * room leaves this buffer unchanged.
     */
    public PacketBuffer putBuffer(PacketBuffer other) {
        if (other != null && this.hasSpace(other.position)) {
            this.putBytes(other.buffer, other.position);
        }

        return this;
    }

    public PacketBuffer putByte(byte value) {
        if (this.hasSpace(1)) {
            this.buffer[this.position++] = value;
        }

        return this;
    }

    public PacketBuffer putBytes(byte[] bytes, int length) {
        if (bytes != null && this.hasSpace(length)) {
            // A length past the remaining space is dropped, like the other writers.
            System.arraycopy(bytes, 0, this.buffer, this.position, length);
            this.position += length;
        }

        return this;
    }

    /**
     * Low byte first; for example 0x01020304 is written as 04 03 02 01.
     */
    public PacketBuffer putInt(int value) {
        if (this.hasSpace(4)) {
            byte[] bytes = this.buffer;
            int index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) (value & 255);
            bytes = this.buffer;
            index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) (value >>> 8 & 255);
            bytes = this.buffer;
            index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) (value >>> 16 & 255);
            bytes = this.buffer;
            index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) (value >>> 24 & 255);
        }

        return this;
    }

    /**
     * Equal when tag, position and the bytes up to position match; bytes after position are
     * ignored.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof PacketBuffer)) {
            return false;
        } else {
            object = (PacketBuffer) object;
            if (this.tag != ((PacketBuffer) object).tag) {
                return false;
            } else if (this.position != ((PacketBuffer) object).position) {
                return false;
            } else {
                for (int i = 0; i < this.position; ++i) {
                    if (this.buffer[i] != ((PacketBuffer) object).buffer[i]) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    public PacketBuffer putLong(long value) {
        if (this.hasSpace(8)) {
            byte[] bytes = this.buffer;
            int index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) ((int) (value & 255L));
            bytes = this.buffer;
            index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) ((int) (value >>> 8 & 255L));
            bytes = this.buffer;
            index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) ((int) (value >>> 16 & 255L));
            bytes = this.buffer;
            index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) ((int) (value >>> 24 & 255L));
            bytes = this.buffer;
            index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) ((int) (value >>> 32 & 255L));
            bytes = this.buffer;
            index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) ((int) (value >>> 40 & 255L));
            bytes = this.buffer;
            index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) ((int) (value >>> 48 & 255L));
            bytes = this.buffer;
            index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) ((int) (value >>> 56 & 255L));
        }

        return this;
    }

    /**
     * Low byte first; the mask drops the sign bits the shift brings in, so (short) -2 becomes FE
     * FF.
     */
    public PacketBuffer putShort(short value) {
        if (this.hasSpace(2)) {
            byte[] bytes = this.buffer;
            int index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) (value & 255);
            bytes = this.buffer;
            index = this.position;
            this.position = index + 1;
            bytes[index] = (byte) (value >>> 8 & 255);
        }

        return this;
    }

    /**
     * Writes a 2-byte length of the UTF-8 bytes, then the bytes, so "hé" becomes 03 00 68 C3 A9; a
     * null string or one longer than 32767 chars writes only a zero length.
     */
    public PacketBuffer putString(String value) {
        if (value != null && value.length() <= 32767) {
            try {
                byte[] bytes = value.getBytes("UTF-8");
                this.putShort((short) bytes.length);
                this.putBytes(bytes, bytes.length);
            } catch (UnsupportedEncodingException e) {
                this.putShort((short) 0);
            }

            return this;
        } else {
            this.putShort((short) 0);
            return this;
        }
    }

    void rewind() {
        this.position = 0;
    }

    /**
     * Appends 117 minus the tag, truncated to a byte; an untagged buffer throws instead.
     */
    public PacketBuffer writeTagChecksum() {
        int tag = this.tag;
        if (tag == -1) {
            throw new IllegalStateException("ending non-tagged buffer");
        } else {
            byte[] bytes = this.buffer;
            int index = this.position++;
            bytes[index] = (byte) (117 - tag);
            return this;
        }
    }

    /**
     * Returns a copy of only the written bytes, so later writes do not change it.
     */
    public byte[] toByteArray() {
        return Arrays.copyOf(this.buffer, this.position);
    }

    public final int getPosition() {
        return this.position;
    }

    /**
     * Restarts at position 0 and rewrites the header for the current tag: tag 0 writes a zero
     * length (2 bytes), other tags write the tag and then a zero length (4 bytes), and -1 writes
     * nothing.
     */
    public final void endSection() {
        this.rewind();
        short tag = this.tag;
        if (tag != -1) {
            if (tag != 0) {
                this.putShort(tag);
            }

            this.putShort((short) 0);
        }
    }

    /**
     * Only the first release after obtain resets the state and returns the buffer to the pool.
     */
    public void release() {
        if (recycled.compareAndSet(false, true)) {
            resetState();
            pool.release(this);
        }
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Sets the header mode and at once restarts the buffer with that header, so anything written
     * before is overwritten.
     */
    public PacketBuffer beginTag(short tag) {
        this.tag = tag;
        this.endSection();
        return this;
    }

    /**
     * Stores the count of bytes after the header, low byte first. With tag 5 and one putInt,
     * position is 8, so bytes 2 and 3 become 04 00; with tag 0 and one putInt, position is 6, so
     * bytes 0 and 1 become 04 00. Untagged buffers are left as they are.
     */
    public PacketBuffer fixLength() {
        int tag = this.tag;
        if (tag != -1) {
            if (tag == 0) {
                this.buffer[0] = (byte) ((this.position - 2) & 255);
                this.buffer[1] = (byte) ((this.position - 2) >>> 8 & 255);
            } else {
                this.buffer[2] = (byte) ((this.position - 4) & 255);
                this.buffer[3] = (byte) ((this.position - 4) >>> 8 & 255);
            }
        }

        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return Arrays.toString(toByteArray());
    }
}
