package com.elvalio.itelmobiledialer.imbackend;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the IM backend: database access, key generation and sending run here, off the
 * main thread, one task at a time in submission order.
 */
public class Executor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "imbackend-executor");
        thread.setDaemon(true);
        return thread;
    });

    public static void ex(Runnable task) {
        executor.execute(task);
    }
}
