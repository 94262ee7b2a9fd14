package com.elvalio.itelmobiledialer.imbackend.e2e;

import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.SignalSessionLock;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The one lock every session builder and cipher wrapper holds while it touches session state. A
 * thread may take it again while holding it; closing the returned Lock releases one hold.
 */
public enum ReentrantSessionLock implements SignalSessionLock {
    INSTANCE;

    private static final ReentrantLock LOCK = new ReentrantLock();

    @Override
    public Lock acquire() {
        LOCK.lock();
        return LOCK::unlock;
    }
}
