package com.elvalio.itelmobiledialer.appDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work on the app database: queries and writes run here, off the main thread, one at a time in
 * submission order.
 */
public class Executor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "app-database");
        thread.setDaemon(true);
        return thread;
    });

    public static void ex(Runnable task) {
        executor.execute(task);
    }
}
