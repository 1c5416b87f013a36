/*
 * Glide 3 model loader that turns a GlideUrl into an InputStream by handing the download to a
 * StreamFetcher created by StreamFetcherFactory. Factory gives Glide a new loader on each build
 * call, and the loader creates one fetcher per request. That fetcher passes the URL's headers and
 * string form to the StreamFetcher and releases it on cleanup.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.jaltalor.http.image.stream.StreamFetcherFactory.StreamWrapper;
import com.jaltalor.http.image.stream.StreamFetcherFactory;
import com.jaltalor.http.image.stream.StreamFetcher;

import java.io.IOException;
import java.io.InputStream;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // The wrapper passes the response stream and its content length to Glide's
        // ContentLengthInputStream. The width and height arguments are not used.
        return new OkHttpStreamFetcher(model, StreamFetcherFactory.create(new StreamWrapper() {
            @Override
            public InputStream wrapper(InputStream is, long contentLength) {
                return ContentLengthInputStream.obtain(is, contentLength);
            }
        }));
    }

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * Teardown this factory.
         */
        @Override
        public void teardown() {
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpUrlLoader();
        }
    }


    public static class OkHttpStreamFetcher implements DataFetcher<InputStream> {
        private final GlideUrl url;
        private StreamFetcher streamFetcher;

        public OkHttpStreamFetcher(GlideUrl url, StreamFetcher fetcher) {
            this.url = url;
            this.streamFetcher = fetcher;
        }

        @Override
        public String getId() {
            // The GlideUrl's cache key serves as Glide's data id, so requests for the same URL
            // share cached data.
            return url.getCacheKey();
        }

        @Override
        public InputStream loadData(Priority priority) throws IOException {
            // The fetch gets the headers and the string form of the URL, and any IOException it
            // throws propagates to Glide.
            return streamFetcher.fetch(url.getHeaders(), url.toStringUrl());
        }

        @Override
        public void cleanup() {
            // The null check covers the case where the constructor was given a null fetcher.
            if (streamFetcher != null) {
                streamFetcher.cleanup();
            }
        }

        @Override
        public void cancel() {
        }
    }
}
