/*
 * Keeps one reporter per page id in a static map, so start and stop on the same id meet the same
 * startTime. stop measures with the monotonic elapsedRealtime clock. It then hands the request to
 * a single background thread, so reports go out one at a time in stop order and never block the
 * caller.
 */
package com.jaltalor.platform.http.stat;

import android.os.SystemClock;

import com.jaltalor.platform.http.api.HttpApi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Page-stay statistics: start() when a page shows, stop() sends how long it was shown
 * (GET /jaltalor/stat/page); a failed report is dropped.
 */
public final class PageStatReporter {

    /**
     * Entries are never removed; of() is synchronized because the map itself is not thread-safe.
     */
    private static final Map<String, PageStatReporter> reporters = new LinkedHashMap<>();
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    private final String pageId;
    private long startTime;

    private PageStatReporter(String pageId) {
        this.pageId = pageId;
    }

    public static synchronized PageStatReporter of(String pageId) {
        PageStatReporter reporter = reporters.get(pageId);
        if (reporter == null) {
            reporter = new PageStatReporter(pageId);
            reporters.put(pageId, reporter);
        }
        return reporter;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        // Zero means not started or already stopped, so a second stop sends nothing.
        if (startTime == 0) return;
        final long duration = SystemClock.elapsedRealtime() - startTime;
        // Cleared before sending so the same stay is not reported twice.
        startTime = 0;
        final Map<String, String> query = new LinkedHashMap<>();
        query.put("pageId", pageId);
        query.put("duration", String.valueOf(duration));
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpApi.get("stat/page", query, Object.class);
                } catch (Exception ignored) {
                }
            }
        });
    }
}
