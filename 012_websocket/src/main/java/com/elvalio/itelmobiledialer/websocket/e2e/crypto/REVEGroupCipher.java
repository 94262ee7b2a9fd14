/*
 * Wraps a libsignal GroupCipher so that each encrypt and decrypt runs while holding
 * ReentrantSessionLock.INSTANCE. This is the same lock the session builder and ciphers use, so
 * sender-key state is never changed by two threads at once.
 */
package com.elvalio.itelmobiledialer.websocket.e2e.crypto;

import com.elvalio.itelmobiledialer.websocket.e2e.ReentrantSessionLock;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.SignalSessionLock;

import org.signal.libsignal.protocol.DuplicateMessageException;
import org.signal.libsignal.protocol.InvalidMessageException;
import org.signal.libsignal.protocol.LegacyMessageException;
import org.signal.libsignal.protocol.NoSessionException;
import org.signal.libsignal.protocol.groups.GroupCipher;
import org.signal.libsignal.protocol.message.CiphertextMessage;

import java.util.UUID;

/**
 * Group (sender key) cipher calls under the shared session lock, like REVESessionCipher.
 */
public class REVEGroupCipher {

    /**
     * The caller supplies this cipher, already set up for its store and group.
     */
    private final GroupCipher cipher;

    public REVEGroupCipher(GroupCipher cipher) {
        this.cipher = cipher;
    }

    public CiphertextMessage encrypt(UUID distributionId, byte[] paddedPlaintext) throws NoSessionException {
        // Try-with-resources releases the lock whether encrypt returns or throws. Because the lock
        // is reentrant, a caller that already holds it does not deadlock.
        try (SignalSessionLock.Lock ignored = ReentrantSessionLock.INSTANCE.acquire()) {
            return cipher.encrypt(distributionId, paddedPlaintext);
        }
    }

    public byte[] decrypt(byte[] senderKeyMessageBytes) throws LegacyMessageException, DuplicateMessageException, InvalidMessageException, NoSessionException {
        // Decrypting also advances the stored sender-key state, so it too runs under the lock.
        try (SignalSessionLock.Lock ignored = ReentrantSessionLock.INSTANCE.acquire()) {
            return cipher.decrypt(senderKeyMessageBytes);
        }
    }
}
