package com.elvalio.itelmobiledialer.websocket.e2e;

import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.SignalSessionLock;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The one process-wide lock the session builder and ciphers hold while they read or change session
 * state. It is reentrant, so a locked call may call another locked call on the same thread.
 */
public enum ReentrantSessionLock implements SignalSessionLock {
    INSTANCE;

    private final ReentrantLock lock = new ReentrantLock();

    @Override
    public Lock acquire() {
        lock.lock();
        return lock::unlock;
    }
}
