package com.elvalio.itelmobiledialer.servermanager;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

/**
 * Callback for one message read from a server connection, together with its source address.
 */
public interface ServerMessageProcessor {
    public void processReceivedMessage(ByteArray byteArray, String sourceAddress);
    public boolean playRBTData();
}
