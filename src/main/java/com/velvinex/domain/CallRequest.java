package com.velvinex.domain;

import java.io.ByteArrayOutputStream;

/**
 * The SDK's report buffer: values are written big-endian, one after another, and read back as
 * bytes for the report.
 */
public class CallRequest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public static CallRequest create() {
        return new CallRequest();
    }

    public CallRequest writeInt(int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
        return this;
    }

    public CallRequest writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
