/*
 * Sends runnables to one shared cached thread pool, which reuses idle threads and adds new ones,
 * so tasks may run in parallel.
 */
package de.talnolor.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work off the main thread.
 */
public final class ConcurrencyUtils {

    private static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    private ConcurrencyUtils() {
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }
}
