package com.elvalio.itelmobiledialer.imbackend;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the IM backend: database access, key generation and sending run here, off the
 * main thread, on a shared pool: a task may wait for another's result (the E2E login polls for the own
 * device id while the signup request is sent through here), so tasks run side by side.
 */
public class Executor {
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "imbackend-executor");
        thread.setDaemon(true);
        return thread;
    });

    public static void ex(Runnable task) {
        executor.execute(task);
    }
}
