package com.jaltalor.okio;

import java.io.ByteArrayOutputStream;

/**
 * Bytes passed between a Source and a Sink.
 */
public final class Buffer {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void write(byte[] data, int offset, int count) {
        bytes.write(data, offset, count);
    }

    public long size() {
        return bytes.size();
    }
}
