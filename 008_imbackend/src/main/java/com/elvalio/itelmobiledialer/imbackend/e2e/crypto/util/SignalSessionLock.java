package com.elvalio.itelmobiledialer.imbackend.e2e.crypto.util;

import java.io.Closeable;

public interface SignalSessionLock {
    SignalSessionLock.Lock acquire();

    /**
     * close() drops IOException, so try-with-resources needs no catch.
     */
    public interface Lock extends Closeable {
        void close();
    }
}
