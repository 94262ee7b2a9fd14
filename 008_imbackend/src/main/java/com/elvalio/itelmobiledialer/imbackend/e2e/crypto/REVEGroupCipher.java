/*
 * Each encrypt and decrypt call runs the wrapped libsignal GroupCipher while holding
 * ReentrantSessionLock, so group operations do not overlap with other session work. The checked
 * exceptions of GroupCipher pass through unchanged.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e.crypto;

import com.elvalio.itelmobiledialer.imbackend.e2e.ReentrantSessionLock;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.SignalSessionLock;

import java.util.UUID;

import org.signal.libsignal.protocol.DuplicateMessageException;
import org.signal.libsignal.protocol.InvalidMessageException;
import org.signal.libsignal.protocol.LegacyMessageException;
import org.signal.libsignal.protocol.NoSessionException;
import org.signal.libsignal.protocol.groups.GroupCipher;
import org.signal.libsignal.protocol.message.CiphertextMessage;

/**
 * Wraps GroupCipher so each call holds the shared session lock, like the other session wrappers.
 */
public class REVEGroupCipher {

    private final GroupCipher cipher;

    public REVEGroupCipher(GroupCipher cipher) {
        this.cipher = cipher;
    }

    public CiphertextMessage encrypt(UUID distributionId, byte[] paddedPlaintext) throws NoSessionException {
        // try-with-resources releases the lock on both return and throw. The lock is reentrant, so
        // a caller that already holds it does not deadlock.
        try (SignalSessionLock.Lock ignored = ReentrantSessionLock.INSTANCE.acquire()) {
            return cipher.encrypt(distributionId, paddedPlaintext);
        }
    }

    public byte[] decrypt(byte[] senderKeyMessageBytes) throws LegacyMessageException, DuplicateMessageException, InvalidMessageException, NoSessionException {
        try (SignalSessionLock.Lock ignored = ReentrantSessionLock.INSTANCE.acquire()) {
            return cipher.decrypt(senderKeyMessageBytes);
        }
    }
}
