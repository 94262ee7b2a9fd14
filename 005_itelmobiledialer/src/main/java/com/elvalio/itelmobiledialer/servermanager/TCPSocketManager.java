/*
 * Keeps a pool of TCPReceiver threads connected to one server address and spreads outgoing
 * messages across them. Every two seconds the run loop moves receivers that can no longer send
 * into a small parked list, applies any restart that setInfo requested, and starts new receivers
 * until the pool reaches the size set by the media provisioning settings. sendMessage gives a
 * message to the first receiver that accepts it. Receivers pass incoming data back through
 * processReceivedMessgage to the ServerMessageProcessor. receiverList is the lock shared by the
 * loop, sendMessage and shutdown.
 */
package com.elvalio.itelmobiledialer.servermanager;

import com.elvalio.itelmobiledialer.protocol.ProtocolInfo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.logger.Timber;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;

public class TCPSocketManager extends Thread {

    private ProtocolInfo protocolInfo;
    private boolean running;
    private final ServerMessageProcessor processor;
    /**
     * Shared by all managers so that each thread name gets its own suffix; getNewID returns 0, 1,
     * 2 and so on under the class lock.
     */
    private static int ID = 0;
    private InetSocketAddress serverAddress;
    private final ArrayList<TCPReceiver> receiverList = new ArrayList<>();
    public String domain;
    public boolean runningForMedia;

    private ByteArray header;
    private boolean restartReceivers;
    /**
     * Receivers dropped from the pool because they stopped accepting sends are parked here, at
     * most four at a time, before they are shut down.
     */
    private final ArrayList<TCPReceiver> stoppedReceiverList = new ArrayList<>();

    private synchronized static int getNewID () { return ID ++; }
    public TCPSocketManager (ServerMessageProcessor processor, ProtocolInfo protocolInfo, String domain,
            ByteArray header, int addedPort) {
        super(("TCPSocketManager" + "_" + protocolInfo.getProtocolName() + "_" + getNewID()));
        this.processor = processor;
        this.protocolInfo = protocolInfo;
        this.serverAddress = null;
        // Only the first entry of the address list is used, combined with addedPort.
        this.serverAddress = ProtocolInfo.getSocketAddress (protocolInfo.getAddressList ().get(0), addedPort);
        this.domain = domain;

        this.header = header;
        this.runningForMedia = false;
        this.restartReceivers = false;
    }
    public InetSocketAddress getServerAddress () {
        return this.serverAddress;
    }
    @Override
    public void run() {
        running = true;
        ArrayList<TCPReceiver>removedList = new ArrayList<>();
        while (running) {

            try {
                // Play RBT in this thread
                if (processor.playRBTData()) {
                    // While the processor reports that ring-back data was played, the loop
                    // restarts at once and skips both the receiver upkeep and the two-second
                    // sleep.
                    continue;
                }

                if (serverAddress == null) {
                    try {
                        Timber.i("Server address is null. Going to wait");
                        synchronized (this) {
                            // With no address the loop blocks on this manager's own monitor until
                            // it is notified, then goes on with the upkeep below.
                            wait ();
                        }
                    } catch (Exception e) {

                    }
                }
                // Unusable receivers are collected first and removed in a second pass, so the list
                // is not changed while it is being iterated.
                removedList.clear();
                synchronized (receiverList) {
                    for (TCPReceiver receiver: receiverList) {
                        if (!receiver.isAvailableForSending()) {
                            removedList.add (receiver);
                        }
                    }
                }
                synchronized (receiverList) {
                    for (TCPReceiver receiver: removedList) {
                        receiverList.remove(receiver);
                        // Before a receiver is parked, the oldest parked ones are shut down until
                        // fewer than four remain; with four parked, the first is shut down and the
                        // new one becomes the fourth.
                        while (stoppedReceiverList.size() >= 4) {
                            TCPReceiver rcvr = stoppedReceiverList.get(0);
                            stoppedReceiverList.remove(0);
                            rcvr.shutdown();
                        }
                        stoppedReceiverList.add(receiver);
                    }
                }
                // Pool size is 1 unless social bypass is enabled; then it is the configured socket
                // count, or 2 when that count is zero or negative, so a count of 3 gives three
                // receivers.
                int receiverCount = 1;
                if (SIPProvider.getProvisioningInfo().provisioningInfoMedia.getEnableSocialBypass() == 1) {
                    receiverCount = SIPProvider.getProvisioningInfo ().provisioningInfoMedia.getSocialMediaSocketCount() > 0 ? SIPProvider.getProvisioningInfo ().provisioningInfoMedia.getSocialMediaSocketCount() : 2;
                }
                synchronized (receiverList) {

                    // A restart flagged by setInfo shuts down every active and parked receiver, so
                    // the refill below builds new ones with the updated address, protocol and
                    // header.
                    if (restartReceivers) {
                        restartReceivers = false;
                        for (TCPReceiver receiver: receiverList) {
                            receiver.shutdown();
                        }

                        for (TCPReceiver receiver: stoppedReceiverList) {
                            receiver.shutdown();
                        }
                        stoppedReceiverList.clear();

                        receiverList.clear();
                    }

                    while (receiverList.size() < receiverCount) {
                        TCPReceiver receiver = null;
                        if (SIPProvider.getProvisioningInfo ().provisioningInfoMedia.getEnableSocialBypass() == 1) {
                            receiver = new TCPReceiver (this, serverAddress, protocolInfo.getProtocolName(), header, SIPProvider.getProvisioningInfo ().provisioningInfoMedia.getSocialPacketSendingLimit(), domain);
                        } else {
                            receiver = new TCPReceiver (this, serverAddress, protocolInfo.getProtocolName(), header, domain);
                        }

                        // Each new receiver copies runningForMedia when it is created; changing
                        // the field later affects only receivers created afterwards.
                        receiver.runningForMedia = runningForMedia;
                        receiver.start();
                        receiverList.add(receiver);
                    }
                }

                // Pauses two seconds between upkeep rounds; an exception in a round is logged only
                // in debug builds, and the loop continues.
                Thread.sleep(2000);

            } catch (Exception e) {
                if (SIPProvider.DEBUG) {
                    Timber.e(e);
                }
            }
        }
    }



    /**
     * Tries receivers in list order and stops at the first whose sendMessage returns true; returns
     * false when the pool is empty or no receiver accepts.
     */
    public boolean sendMessage (byte [] msg, int offset, int len) throws IOException, InterruptedException {
        synchronized (receiverList) {
            for (TCPReceiver receiver: receiverList) {
                if (receiver.sendMessage(msg, offset, len)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void processReceivedMessgage (ByteArray msg) {
        processor.processReceivedMessage(msg, protocolInfo.getProtocolName());
    }

    /**
     * Shuts down the active receivers and clears the pool; the run loop ends the next time it
     * checks running.
     */
    public void shutdown () {
        Timber.i("Shutting down TCP Socket manager: %s", getName());
        running = false;
        try {
            synchronized (receiverList) {
                for (TCPReceiver receiver: receiverList) {
                    receiver.shutdown();
                }
                receiverList.clear();
            }


        } catch (Exception e) {
            Timber.e(e);
        }

    }
    public boolean sendMessage (ByteArray msg) throws IOException, InterruptedException {
        return sendMessage (msg.arr, msg.offset, msg.length);
    }

    public boolean isRunning () {
        return running;
    }

    /**
     * Receivers restart only when the header, the protocol name (ignoring case) or the resolved
     * address text changes. The domain is stored in every case, but it reaches only receivers
     * created afterwards, because each receiver is built with the domain current at that time.
     */
    public void setInfo (ProtocolInfo info, int addedPort, String domain, ByteArray header) {
        InetSocketAddress oldServerAddress = serverAddress;
        InetSocketAddress newServerAddress = ProtocolInfo.getSocketAddress(info.getAddressList().get(0), addedPort);
        if (!this.header.equals(header) || !this.protocolInfo.getProtocolName ().equalsIgnoreCase(info.getProtocolName())
                || !newServerAddress.toString ().equalsIgnoreCase(oldServerAddress.toString ())) {
            setName("TCPSocketManager" + "_" + info.getProtocolName() + "_" + getNewID());
            this.protocolInfo = info;
            serverAddress = newServerAddress;
            this.header = header;
            this.restartReceivers = true;
            Timber.i("Info changed. All receiver will restart.");
        }
        this.domain = domain;
    }
}
