/*
 * Runs work off the calling thread on one shared cached pool. Each runnable is wrapped, so a
 * RuntimeException ends only that task.
 */
package com.rallarix.rs10.util;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    /**
     * The cached pool adds threads on demand. Exceptions thrown by runnables are logged.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(final Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only RuntimeException is caught; an Error still escapes to the pool thread.
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    Log.e("BackgroundExecutor", "task failed", e);
                }
            }
        });
    }

}
