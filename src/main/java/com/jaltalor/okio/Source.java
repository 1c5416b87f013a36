/*
 * Declares a closeable supplier of bytes that are read into a Buffer, with its own Timeout.
 */
package com.jaltalor.okio;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
  long read(Buffer sink, long byteCount);

  Timeout timeout();

  @Override void close() throws IOException;
}
