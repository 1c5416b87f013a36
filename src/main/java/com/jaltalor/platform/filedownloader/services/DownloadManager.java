/*
 * Downloads files over HTTP on one background thread, so submitted tasks run one after another in
 * order. Each task's Future is kept in running under the task id while it waits or runs, and is
 * removed when it ends. This lets start skip an id that is still pending and lets pauseAll cancel
 * everything. Data goes to the target path with .temp appended, and the file is renamed to the
 * target only after the whole stream has been copied.
 */
package com.jaltalor.platform.filedownloader.services;

import com.jaltalor.platform.filedownloader.model.FileDownloadTaskAtom;
import com.jaltalor.platform.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs downloads one at a time in the background; a task already running is not started twice.
 */
public class DownloadManager {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();

    public boolean isDownloading(int id) {
        Future<?> f = running.get(id);
        return f != null && !f.isDone();
    }

    public void start(final FileDownloadTaskAtom task) {
        if (isDownloading(task.getId())) return;
        running.put(task.getId(), executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    download(task.getUrl(), new File(task.getPath()));
                } catch (IOException e) {
                    Logger.error("DownloadManager", "download failed for task " + task.getId(), e);
                } finally {
                    running.remove(task.getId());
                }
            }
        }));
    }

    private static void download(String url, File target) throws IOException {
        File parent = target.getParentFile();
        // Missing parent folders are created first. If that fails, the task ends with an
        // IOException, which start logs.
        if (parent != null && !parent.exists() && !parent.mkdirs()) throw new IOException("no dir " + parent);
        File temp = new File(target.getPath() + ".temp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                // cancel(true) in pauseAll interrupts this thread. This check between chunks turns
                // the interrupt into an InterruptedIOException, which the catch in start logs like
                // any other failure.
                if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("cancelled " + url);
                out.write(buf, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        // renameTo reports failure only by returning false, so that is turned into an exception
        // here.
        if (!temp.renameTo(target)) throw new IOException("rename " + temp);
    }

    public void pauseAll() {
        for (Future<?> f : running.values()) f.cancel(true);
        running.clear();
    }
}
