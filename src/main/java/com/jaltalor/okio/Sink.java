/*
 * Declares a closeable, flushable destination that takes bytes from a Buffer and has its own
 * Timeout.
 */
package com.jaltalor.okio;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
  void write(Buffer source, long byteCount);

  @Override void flush();

  Timeout timeout();

  @Override void close();
}
