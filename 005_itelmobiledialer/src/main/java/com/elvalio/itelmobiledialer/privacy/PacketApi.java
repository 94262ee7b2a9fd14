/*
 * Sends prebuilt privacy packets as UDP datagrams through a SIPProvider, each on a new thread.
 * getAccess lazily creates the single instance together with its logger. updateSipProvider must
 * have set a provider before a send thread runs, because PackMan reads sipProvider only at that
 * point and addresses the packet to the provider's sign-up address.
 */
package com.elvalio.itelmobiledialer.privacy;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;

import java.net.DatagramPacket;

public class PacketApi {

    private static PacketApi packetApi = null;
    private SIPProvider sipProvider;

    public static final int CONNECTION_TIMEOUT_IN_MILLS = 30 * 1000;
    public static final int READ_TIMEOUT_IN_MILLS = 30 * 1000;
    private static TaggedLogger logger = null;

    /**
     * The logger is created together with the first instance, so makeRequest relies on the
     * instance having come from here.
     */
    public static PacketApi getAccess(){
        if(packetApi == null){
            logger = new TaggedLogger("jdoeApiLog");
            packetApi=  new PacketApi();
        }
        return packetApi;
    }

    /**
     * Only the first packetLengthUsed bytes of the array go into the datagram; the caller returns
     * right away while the send runs on its own thread.
     */
    public void makeRequest(byte[] packet, int packetLengthUsed) {
        logger.log("Packet api is making request with packet length = " + packetLengthUsed);
        Thread thread = new Thread(new PackMan(packet, packetLengthUsed));
        thread.start();
    }

    public void updateSipProvider(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    /**
     * Holds the buffer and its used length until the thread runs.
     */
    private class PackMan implements Runnable{
        private byte[] packet;
        private int packetLengthUsed;

        public PackMan(byte[] packet, int packetLengthUsed) {
            this.packet = packet;
            this.packetLengthUsed = packetLengthUsed;
        }

        @Override
        public void run() {
            DatagramPacket outDatagramPacket = new DatagramPacket(packet, packetLengthUsed);
            // sipProvider is read when the thread runs, so the provider most recently passed to
            // updateSipProvider is used.
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
        }
    }
}
