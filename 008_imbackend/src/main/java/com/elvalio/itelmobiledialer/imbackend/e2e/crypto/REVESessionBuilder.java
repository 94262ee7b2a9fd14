/*
 * Wraps a libsignal SessionBuilder so that building a session from a remote prekey bundle runs
 * under the same ReentrantSessionLock that the cipher and group wrappers use.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e.crypto;

import com.elvalio.itelmobiledialer.imbackend.e2e.ReentrantSessionLock;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.SignalSessionLock;

import org.signal.libsignal.protocol.InvalidKeyException;
import org.signal.libsignal.protocol.SessionBuilder;
import org.signal.libsignal.protocol.UntrustedIdentityException;
import org.signal.libsignal.protocol.state.PreKeyBundle;

public class REVESessionBuilder {

    private final SessionBuilder builder;

    public REVESessionBuilder(SessionBuilder builder) {
        this.builder = builder;
    }

    /**
     * Exceptions from the builder reach the caller after the lock has been released.
     */
    public void process(PreKeyBundle preKey) throws InvalidKeyException, UntrustedIdentityException {
        try (SignalSessionLock.Lock ignored = ReentrantSessionLock.INSTANCE.acquire()) {
            builder.process(preKey);
        }
    }
}
