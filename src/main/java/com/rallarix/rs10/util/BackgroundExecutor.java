package com.rallarix.rs10.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    /**
     * The cached pool adds threads on demand. The discarded Future hides exceptions thrown by
     * runnables.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.submit(runnable);
    }

}
