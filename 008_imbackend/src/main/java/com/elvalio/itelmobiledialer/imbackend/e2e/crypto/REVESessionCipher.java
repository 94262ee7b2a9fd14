/*
 * Wraps a libsignal SessionCipher so that encrypting, decrypting and reading session details each
 * run under the shared ReentrantSessionLock. This keeps them from interleaving with session
 * building done through the other wrappers. The sealed-sender decrypt picks the message class by
 * type and hands off to the typed overloads, which take the lock themselves.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e.crypto;

import com.elvalio.itelmobiledialer.imbackend.e2e.ReentrantSessionLock;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.SignalSessionLock;
import com.elvalio.logger.Timber;

import org.signal.libsignal.metadata.protocol.UnidentifiedSenderMessageContent;
import org.signal.libsignal.protocol.DuplicateMessageException;
import org.signal.libsignal.protocol.InvalidKeyException;
import org.signal.libsignal.protocol.InvalidKeyIdException;
import org.signal.libsignal.protocol.InvalidMessageException;
import org.signal.libsignal.protocol.InvalidVersionException;
import org.signal.libsignal.protocol.LegacyMessageException;
import org.signal.libsignal.protocol.NoSessionException;
import org.signal.libsignal.protocol.SessionCipher;
import org.signal.libsignal.protocol.UntrustedIdentityException;
import org.signal.libsignal.protocol.message.CiphertextMessage;
import org.signal.libsignal.protocol.message.PreKeySignalMessage;
import org.signal.libsignal.protocol.message.SignalMessage;

public class REVESessionCipher {

    private final SessionCipher cipher;

    public REVESessionCipher(SessionCipher cipher) {
        this.cipher = cipher;
    }

    /**
     * Any exception from the cipher is logged and null is returned instead, so callers must handle
     * a null result.
     */
    public CiphertextMessage encrypt(byte[] paddedMessage) throws UntrustedIdentityException {
        try (SignalSessionLock.Lock ignored = ReentrantSessionLock.INSTANCE.acquire()) {
            return cipher.encrypt(paddedMessage);
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    public byte[] decrypt(UnidentifiedSenderMessageContent message) throws InvalidVersionException, InvalidMessageException, InvalidKeyException, DuplicateMessageException, InvalidKeyIdException, UntrustedIdentityException, LegacyMessageException, NoSessionException {
        // Example: PREKEY_TYPE content is parsed as a PreKeySignalMessage and WHISPER_TYPE content
        // as a SignalMessage. Any other type throws InvalidMessageException naming it. Parsing
        // happens before the lock is taken.
        switch (message.getType()) {
            case CiphertextMessage.PREKEY_TYPE:
                return decrypt(new PreKeySignalMessage(message.getContent()));

            case CiphertextMessage.WHISPER_TYPE:
                return decrypt(new SignalMessage(message.getContent()));

            default:
                throw new InvalidMessageException("Unknown type: " + message.getType());
        }
    }

    /**
     * Used for the first messages of a session; libsignal can set up the session from the prekey
     * data the message carries.
     */
    public byte[] decrypt(PreKeySignalMessage ciphertext) throws DuplicateMessageException, InvalidMessageException, InvalidKeyIdException, InvalidKeyException, UntrustedIdentityException {

        try (SignalSessionLock.Lock ignored = ReentrantSessionLock.INSTANCE.acquire()) {
            return cipher.decrypt(ciphertext);
        }
    }

    /**
     * Used once a session exists; without one, libsignal throws NoSessionException.
     */
    public byte[] decrypt(SignalMessage ciphertext) throws InvalidMessageException, DuplicateMessageException, NoSessionException, UntrustedIdentityException, InvalidVersionException {
        try (SignalSessionLock.Lock ignored = ReentrantSessionLock.INSTANCE.acquire()) {
            return cipher.decrypt(ciphertext);
        }
    }

    /**
     * Read under the lock so the value is not taken while another thread is updating the session.
     */
    public int getRemoteRegistrationId() {
        try (SignalSessionLock.Lock ignored = ReentrantSessionLock.INSTANCE.acquire()) {
            return cipher.getRemoteRegistrationId();
        }
    }

    public int getSessionVersion() {
        try (SignalSessionLock.Lock ignored = ReentrantSessionLock.INSTANCE.acquire()) {
            return cipher.getSessionVersion();
        }
    }

}
