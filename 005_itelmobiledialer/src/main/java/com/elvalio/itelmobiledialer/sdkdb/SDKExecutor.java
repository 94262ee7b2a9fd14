package com.elvalio.itelmobiledialer.sdkdb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's store and send jobs one at a time, in the order they were given. */
public class SDKExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SDKExecutor");
        t.setDaemon(true);
        return t;
    });

    public static void ex(Runnable runnable) {
        executor.execute(runnable);
    }
}
