/*
 * Wraps a libsignal GroupSessionBuilder so that processing and creating sender key distribution
 * messages happen while holding the shared ReentrantSessionLock. Each method acquires the lock in
 * try-with-resources, so it is released whether the call returns or throws.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e.crypto;

import com.elvalio.itelmobiledialer.imbackend.e2e.ReentrantSessionLock;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.SignalSessionLock;

import java.util.UUID;

import org.signal.libsignal.protocol.SignalProtocolAddress;
import org.signal.libsignal.protocol.groups.GroupSessionBuilder;
import org.signal.libsignal.protocol.message.SenderKeyDistributionMessage;

public class REVEGroupSessionBuilder {

    private final GroupSessionBuilder builder;

    public REVEGroupSessionBuilder(GroupSessionBuilder builder) {
        this.builder = builder;
    }

    /**
     * Stores the sender key that the given sender distributed, under the lock shared with the
     * other wrappers.
     */
    public void process(SignalProtocolAddress sender, SenderKeyDistributionMessage senderKeyDistributionMessage) {
        try (SignalSessionLock.Lock ignored = ReentrantSessionLock.INSTANCE.acquire()) {
            builder.process(sender, senderKeyDistributionMessage);
        }
    }

    public SenderKeyDistributionMessage create(SignalProtocolAddress sender, UUID distributionId) {
        try (SignalSessionLock.Lock ignored = ReentrantSessionLock.INSTANCE.acquire()) {
            return builder.create(sender, distributionId);
        }
    }

}
