package com.jaltalor.okio;

/**
 * How long a Source or Sink may wait; NONE waits without limit.
 */
public class Timeout {

    public static final Timeout NONE = new Timeout();

    private long timeoutNanos;

    public long timeoutNanos() {
        return timeoutNanos;
    }
}
