package com.rallarix.robot.net;

/**
 * Download progress; done is true once the body has been read to its end.
 */
public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
