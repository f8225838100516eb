package de.talnolor.data.history;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes history data in the background, one write after the other in the order given.
 */
public final class HistoryStorageThread {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "HistoryStorageThread");
        thread.setDaemon(true);
        return thread;
    });

    private HistoryStorageThread() {
    }

    public static void storeHistory(Runnable writer) {
        EXECUTOR.execute(writer);
    }
}
