package com.velvinex.domain;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The SDK's report buffer. Values are written little-endian one after another (a string as its
 * UTF-8 length in a short, then its bytes); an object or section (startObject/begin, a non-zero
 * type written as a short first) is closed by endObject/end, which puts its content's length in
 * the int reserved before it. rollback drops what was written since the innermost open section
 * or the last commit; finish closes every open section.
 */
public class CallRequest {
    private byte[] buffer = new byte[256];
    private int position;
    private int commitPoint;
    private final Deque<Integer> sections = new ArrayDeque<>();

    public static CallRequest obtain() {
        return new CallRequest();
    }

    public static CallRequest create() {
        return new CallRequest();
    }

    private void ensure(int count) {
        if (position + count > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, position + count));
        }
    }

    public CallRequest putByte(byte value) {
        ensure(1);
        buffer[position++] = value;
        return this;
    }

    public CallRequest putShort(short value) {
        return putByte((byte) value).putByte((byte) (value >>> 8));
    }

    public CallRequest putInt(int value) {
        return putShort((short) value).putShort((short) (value >>> 16));
    }

    public CallRequest putLong(long value) {
        return putInt((int) value).putInt((int) (value >>> 32));
    }

    public CallRequest putBytes(byte[] bytes) {
        if (bytes != null) {
            ensure(bytes.length);
            System.arraycopy(bytes, 0, buffer, position, bytes.length);
            position += bytes.length;
        }
        return this;
    }

    public CallRequest putBytes(byte[] bytes, int length) {
        return putBytes(Arrays.copyOf(bytes, length));
    }

    public CallRequest putBoolean(boolean value) {
        return putByte((byte) (value ? 1 : 0));
    }

    public CallRequest putString(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > Short.MAX_VALUE) bytes = new byte[0];
        return putShort((short) bytes.length).putBytes(bytes);
    }

    public CallRequest putBuffer(CallRequest other) {
        return other == null ? this : putBytes(other.toByteArray());
    }

    public CallRequest append(CallRequest other) {
        return putBuffer(other);
    }

    public CallRequest writeByte(byte value) {
        return putByte(value);
    }

    public CallRequest writeShort(short value) {
        return putShort(value);
    }

    public CallRequest writeInt(int value) {
        return putInt(value);
    }

    public CallRequest writeLong(long value) {
        return putLong(value);
    }

    public CallRequest writeString(String value) {
        return putString(value);
    }

    /** The function code of a request, written as a short where it is set. */
    public CallRequest setFunction(short function) {
        return putShort(function);
    }

    public CallRequest startObject(short type) {
        if (type != 0) putShort(type);
        sections.push(position);
        return putInt(0);
    }

    public CallRequest setKind(short kind) {
        return startObject(kind);
    }

    public CallRequest start(short type) {
        return startObject(type);
    }

    /** The request as written so far, every open section closed. */
    public CallRequest build() {
        return finish();
    }

    public int size() {
        return position;
    }

    public void recycle() {
        reset();
    }

    public CallRequest begin(short type) {
        return startObject(type);
    }

    public CallRequest endObject() {
        if (!sections.isEmpty()) {
            int start = sections.pop();
            int length = position - start - 4;
            buffer[start] = (byte) length;
            buffer[start + 1] = (byte) (length >>> 8);
            buffer[start + 2] = (byte) (length >>> 16);
            buffer[start + 3] = (byte) (length >>> 24);
        }
        return this;
    }

    public CallRequest end() {
        return endObject();
    }

    public CallRequest payload() {
        return this;
    }

    public CallRequest finish() {
        while (!sections.isEmpty()) endObject();
        return this;
    }

    public CallRequest commit() {
        commitPoint = position;
        return this;
    }

    public CallRequest rollback() {
        int sectionStart = sections.isEmpty() ? 0 : sections.peek() + 4;
        position = Math.max(sectionStart, Math.min(commitPoint, position));
        return this;
    }

    public CallRequest copyFrom(CallRequest other) {
        reset();
        return putBuffer(other);
    }

    public CallRequest reset() {
        position = 0;
        commitPoint = 0;
        sections.clear();
        return this;
    }

    public CallRequest clear() {
        return reset();
    }

    public void release() {
        reset();
    }

    public int position() {
        return position;
    }

    public void setPosition(int position) {
        this.position = Math.min(position, this.position);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buffer, position);
    }

    @Override
    public String toString() {
        StringBuilder hex = new StringBuilder("CallRequest[");
        for (int i = 0; i < position; i++) hex.append(String.format("%02x", buffer[i]));
        return hex.append(']').toString();
    }
}
