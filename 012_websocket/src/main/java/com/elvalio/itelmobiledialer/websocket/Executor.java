package com.elvalio.itelmobiledialer.websocket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database, crypto and socket work off the caller's thread, on one shared background pool.
 */
public final class Executor {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    private Executor() {
    }

    public static void ex(Runnable runnable) {
        pool.execute(runnable);
    }
}
