/*
 * Presents one SignalProtocolStore to the protocol library by handing each call to one of five
 * stores it creates itself: identity keys, one-time prekeys, signed prekeys, sessions and sender
 * keys. It adds no state or checks of its own, and whatever persists lives behind those stores.
 * Kyber prekey calls are answered in place: loading fails, listing gives nothing, storing and
 * marking do nothing, and the contains check is false.
 */
package com.elvalio.itelmobiledialer.websocket.e2e.crypto.stores;

import org.signal.libsignal.protocol.IdentityKey;
import org.signal.libsignal.protocol.IdentityKeyPair;
import org.signal.libsignal.protocol.InvalidKeyIdException;
import org.signal.libsignal.protocol.NoSessionException;
import org.signal.libsignal.protocol.SignalProtocolAddress;
import org.signal.libsignal.protocol.groups.state.SenderKeyRecord;
import org.signal.libsignal.protocol.state.KyberPreKeyRecord;
import org.signal.libsignal.protocol.state.PreKeyRecord;
import org.signal.libsignal.protocol.state.SessionRecord;
import org.signal.libsignal.protocol.state.SignalProtocolStore;
import org.signal.libsignal.protocol.state.SignedPreKeyRecord;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The whole protocol store over the database-backed stores. The protocol here uses no Kyber
 * prekeys: none is ever stored or found.
 */
public class E2ESignalProtocolStore implements SignalProtocolStore {
    /**
     * Each protocol store builds its own component stores. The prekey, signed prekey, session and
     * sender key stores hold no fields and reach their repositories through static accessors on
     * each call, so separate instances read the same saved data.
     */
    private final E2EIdentityKeyStore identityKeyStore = new E2EIdentityKeyStore();
    private final E2EPreKeyStore preKeyStore = new E2EPreKeyStore();
    private final E2ESignedPreKeyStore signedPreKeyStore = new E2ESignedPreKeyStore();
    private final E2ESessionStore sessionStore = new E2ESessionStore();
    private final E2ESenderKeyStore senderKeyStore = new E2ESenderKeyStore();

    /**
     * Identity calls go to the identity store unchanged, including the trust decision for the
     * given direction.
     */
    @Override public IdentityKeyPair getIdentityKeyPair() { return identityKeyStore.getIdentityKeyPair(); }
    @Override public int getLocalRegistrationId() { return identityKeyStore.getLocalRegistrationId(); }
    @Override public boolean saveIdentity(SignalProtocolAddress address, IdentityKey identityKey) { return identityKeyStore.saveIdentity(address, identityKey); }
    @Override public boolean isTrustedIdentity(SignalProtocolAddress address, IdentityKey identityKey, Direction direction) { return identityKeyStore.isTrustedIdentity(address, identityKey, direction); }
    @Override public IdentityKey getIdentity(SignalProtocolAddress address) { return identityKeyStore.getIdentity(address); }

    /**
     * One-time prekey calls keep that store's behavior: a missing or unreadable id throws
     * InvalidKeyIdException.
     */
    @Override public PreKeyRecord loadPreKey(int preKeyId) throws InvalidKeyIdException { return preKeyStore.loadPreKey(preKeyId); }
    @Override public void storePreKey(int preKeyId, PreKeyRecord record) { preKeyStore.storePreKey(preKeyId, record); }
    @Override public boolean containsPreKey(int preKeyId) { return preKeyStore.containsPreKey(preKeyId); }
    @Override public void removePreKey(int preKeyId) { preKeyStore.removePreKey(preKeyId); }

    /**
     * loadSession never returns null here, because a new empty SessionRecord stands for no
     * session. loadExistingSessions throws NoSessionException instead.
     */
    @Override public SessionRecord loadSession(SignalProtocolAddress address) { return sessionStore.loadSession(address); }
    @Override public List<SessionRecord> loadExistingSessions(List<SignalProtocolAddress> addresses) throws NoSessionException { return sessionStore.loadExistingSessions(addresses); }
    @Override public List<Integer> getSubDeviceSessions(String name) { return sessionStore.getSubDeviceSessions(name); }
    @Override public void storeSession(SignalProtocolAddress address, SessionRecord record) { sessionStore.storeSession(address, record); }
    @Override public boolean containsSession(SignalProtocolAddress address) { return sessionStore.containsSession(address); }
    @Override public void deleteSession(SignalProtocolAddress address) { sessionStore.deleteSession(address); }
    @Override public void deleteAllSessions(String name) { sessionStore.deleteAllSessions(name); }

    /**
     * Signed prekey calls pass through, and loadSignedPreKeys decodes every stored row in one go.
     */
    @Override public SignedPreKeyRecord loadSignedPreKey(int signedPreKeyId) throws InvalidKeyIdException { return signedPreKeyStore.loadSignedPreKey(signedPreKeyId); }
    @Override public List<SignedPreKeyRecord> loadSignedPreKeys() { return signedPreKeyStore.loadSignedPreKeys(); }
    @Override public void storeSignedPreKey(int signedPreKeyId, SignedPreKeyRecord record) { signedPreKeyStore.storeSignedPreKey(signedPreKeyId, record); }
    @Override public boolean containsSignedPreKey(int signedPreKeyId) { return signedPreKeyStore.containsSignedPreKey(signedPreKeyId); }
    @Override public void removeSignedPreKey(int signedPreKeyId) { signedPreKeyStore.removeSignedPreKey(signedPreKeyId); }

    @Override public void storeSenderKey(SignalProtocolAddress sender, UUID distributionId, SenderKeyRecord record) { senderKeyStore.storeSenderKey(sender, distributionId, record); }
    /**
     * The sender key store's null for an unknown key is passed on as is.
     */
    @Override public SenderKeyRecord loadSenderKey(SignalProtocolAddress sender, UUID distributionId) { return senderKeyStore.loadSenderKey(sender, distributionId); }

    /**
     * Every Kyber prekey id is reported unknown, which matches containsKyberPreKey always
     * answering false, so the library never finds a Kyber prekey to use.
     */
    @Override public KyberPreKeyRecord loadKyberPreKey(int kyberPreKeyId) throws InvalidKeyIdException { throw new InvalidKeyIdException("No Kyber prekey " + kyberPreKeyId); }
    @Override public List<KyberPreKeyRecord> loadKyberPreKeys() { return Collections.emptyList(); }
    /**
     * Kyber records handed in are dropped, which keeps the loads and the contains check consistent
     * with an empty store.
     */
    @Override public void storeKyberPreKey(int kyberPreKeyId, KyberPreKeyRecord record) { }
    @Override public boolean containsKyberPreKey(int kyberPreKeyId) { return false; }
    @Override public void markKyberPreKeyUsed(int kyberPreKeyId) { }
}
