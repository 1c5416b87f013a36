/*
 * Wraps an OkHttp ResponseBody so that reading it reports progress to a ProgressListener, while
 * content type and length come straight from the wrapped body. The first source() call wraps the
 * inner source in a counting ForwardingSource and caches it.
 */
package com.rallarix.robot.entity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import com.rallarix.robot.net.ProgressListener;

/**
 * 带读取进度回调的 ResponseBody
 */
public class ProgressResponseBody extends ResponseBody {
    private final ProgressListener listener;
    private final ResponseBody responseBody;
    private BufferedSource bufferedSource;
    /**
     * Shared by all reads of this body and never reset, so the 50-read rhythm counts read calls,
     * not bytes.
     */
    private int mCount ;//读取次数，每50次回调一次进度

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
        mCount=0;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Caching keeps a single counting wrapper; without it, another call would wrap the inner
        // source again and restart totalBytesRead at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // Progress is reported on reads 0, 50, 100 and so on. The end-of-stream read
                // always reports done=true.
                if(mCount%50==0 || bytesRead == -1){
               // Example: reads returning 100, 200 and -1 report (100, length, false) on the
               // first, nothing on the second, and (300, length, true) on the third.
               listener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                mCount ++;
                return bytesRead;
            }
        };
    }
}
