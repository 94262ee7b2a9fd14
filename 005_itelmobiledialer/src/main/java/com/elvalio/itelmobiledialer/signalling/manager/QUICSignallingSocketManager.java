/*
 * Sends QUIC-framed signalling packets over UDP and keeps a receiver thread attached to whichever
 * datagram socket is current. The constructor creates one socket, hands it to a SIPRecvThreadQUIC
 * and places it in a one-slot queue. send() takes the socket, sends a client hello when a new
 * connection starts, wraps each packet with QUICMessageBuilder and writes it. When social bypass
 * is enabled, the background UDPSocketProvider thread refills the queue with a fresh socket after
 * a set number of packets, or after a failure. pauseSocketManager, resumeSocketManager and
 * closeReceivers move the provider, the receiver and the queued sockets between the paused,
 * running and closed states together.
 */
package com.elvalio.itelmobiledialer.signalling.manager;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.protocol.builder.QUICMessageBuilder;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.receiver.SIPRecvThreadQUIC;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;

public class QUICSignallingSocketManager implements PingSocketRemover {
    private static final String TAG = "QUICSignalingSocketManager";
    private SIPProvider iSIPProvider;

    /**
     * Holds at most signallingSocketCount sockets ready for use; send() reads the head with peek,
     * and the provider thread blocks on put until a slot is free.
     */
    private ArrayBlockingQueue<DatagramSocket> signallingSocketQueue;
    private int signallingSocketCount;
    /**
     * Used only to compute the index shown in assignNewReceiver's log line.
     */
    private int signallingReceiverCount;
    private SIPRecvThreadQUIC signallingReceiver;

    private int signallingpacketSendingLimit;
    /**
     * Passed to the receiver as its change count, so raising it makes the next assignNewReceiver
     * call swap sockets instead of returning early.
     */
    private volatile int signallingSocketIndex;
    /**
     * Counts packets written while social bypass is on, and is compared with
     * signallingpacketSendingLimit to decide when to rotate sockets.
     */
    private volatile int sendPacketCount;
    private UDPSocketProvider provider;
    private volatile boolean paused;

    private QUICMessageBuilder quicMessageBuilder;
    /**
     * Reset whenever the message builder is reinitialised, so the next send() opens the connection
     * with a client hello first.
     */
    private boolean isClientHelloSent;
    /**
     * Scratch space that QUICMessageBuilder fills with the client hello; the builder's returned
     * length bounds the bytes sent.
     */
    private byte[] messageBuffer;
    private DatagramSocket socket;

    public QUICSignallingSocketManager(SIPProvider iSIPProvider) {
        this.isClientHelloSent = false;
        this.iSIPProvider = null;
        this.signallingSocketQueue = null;
        this.signallingReceiver = null;

        this.socket = null;

        this.iSIPProvider = iSIPProvider;
        signallingSocketCount = 1;
        signallingReceiverCount = 2;

        signallingpacketSendingLimit = SIPProvider.getProvisioningInfo().signallingPacketSendingLimit;
        signallingSocketQueue = new ArrayBlockingQueue<DatagramSocket>(signallingSocketCount);
        // The receiver starts with no socket; init() gives it the first one through
        // assignNewReceiver.
        signallingReceiver = new SIPRecvThreadQUIC(iSIPProvider, "SIPRecvThreadQUIC", null, false);
        signallingReceiver.start();
        signallingSocketIndex = 0;
        sendPacketCount = 0;
        provider = new UDPSocketProvider();
        // Stays true until resumeSocketManager runs; the provider thread also starts paused and
        // waits.
        paused = true;

        this.quicMessageBuilder = new QUICMessageBuilder();
        this.quicMessageBuilder.init();

        messageBuffer = new byte[4096];

        init();
    }

    private void init() {
        try {
            this.socket = new DatagramSocket();
            // Receive timeout of 30 000 ms, the same value the provider and createSocket use.
            this.socket.setSoTimeout(30 * 1000);
            assignNewReceiver(this.socket, signallingSocketIndex);

            // The queue is empty here, so put into the one-slot queue returns at once.
            this.signallingSocketQueue.put(socket);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public QUICMessageBuilder getQuicMessageBuilder() {
        return quicMessageBuilder;
    }

    public void send(ByteArray packet, InetSocketAddress address) throws Exception {
        long st = System.currentTimeMillis();

        // With social bypass set to 1 this branch runs on every call, so the socket is re-read
        // from the queue and the builder and hello flag are reset each time.
        if (socket == null || SIPProvider.getProvisioningInfo().provisioningInfoMedia.getEnableSocialBypass() == 1) {
            // peek leaves the socket queued and returns null when the queue is empty, which sends
            // control to the branch that asks the provider for a new socket.
            socket = signallingSocketQueue.peek();
            assignNewReceiver(socket, signallingSocketIndex);

            // New socket establishes new QUIC connection. So the QUIC message
            // builder need to be initialized.
            this.quicMessageBuilder.init();
            this.isClientHelloSent = false;
        }

        if (!this.isClientHelloSent) {
            sendClientHello(socket, address);
            Timber.i("QUIC Client Hello sent");
            this.isClientHelloSent = true;
        }

        if (SIPProvider.DEBUG) {
            Timber.d("Going to send data using socket at " + signallingSocketIndex + " and sentCount: " + sendPacketCount +
                    " signallingSocketQueue.size(): " + signallingSocketQueue.size());
        }
        if (socket != null) {
            if (socket.isClosed()) {
                // Dropping the closed socket frees the queue slot so the provider's put can
                // succeed; this call returns without sending the packet.
                boolean removed = signallingSocketQueue.remove(socket);
                if (SIPProvider.DEBUG) {
                    Timber.e("Socket is closed! removed:" + removed + ". creating new Socket. Old Soc: " + socket);
                }
                provider.createNewSocket();
                return;
            }

            Timber.i("Before quic: %s", Functions.byteArrayToHexString(packet.arr, packet.length));
            // The builder wraps the payload in place inside packet.arr, starting at packet.offset,
            // and returns the new length that writeData will send.
            packet.length = this.quicMessageBuilder.createQuicPacket(packet.arr, packet.offset, packet.length);
            Timber.i("After quic: %s", Functions.byteArrayToHexString(packet.arr, packet.length));

            writeData(socket, packet, address);
        } else {
            if (SIPProvider.DEBUG)
                Timber.e("Socket at " + signallingSocketIndex + " is null. ");

            provider.createNewSocket();
        }

        // Rotates the socket after every signallingpacketSendingLimit writes. With a limit of 50,
        // the 50th write sets the count to 50, and 50 % 50 == 0 resets it. Because writeData
        // counts only when the limit is above zero, the count stays 0 for a zero limit and the
        // modulo is never reached.
        if (sendPacketCount > 0 && (sendPacketCount % signallingpacketSendingLimit) == 0) {
            if (SIPProvider.DEBUG) {
                Timber.i("sendPacketCount>0 && (sendPacketCount '%' signallingpacketSendingLimit) == 0 : Going to create new socket");
            }
            sendPacketCount = 0;
            provider.createNewSocket();
            // A new index makes assignNewReceiver attach the receiver to the next socket taken
            // from the queue.
            signallingSocketIndex++;

            if (socket != null) {
                // Frees the single queue slot; the provider, woken just above, blocks in put until
                // this happens.
                signallingSocketQueue.remove(socket);
            }
        }

        if (SIPProvider.DEBUG) {
            Timber.d("Time needed to send over quic : %s", System.currentTimeMillis() - st);
        }
    }

    private void sendClientHello(DatagramSocket socket, InetSocketAddress address) {
        // Send failures below are logged and not thrown to send().
        int clientHelloLength = this.quicMessageBuilder.getClientHello(messageBuffer);

        try {
            if (socket != null && !socket.isClosed()) {
                DatagramPacket sendPacket = new DatagramPacket(messageBuffer, 0, clientHelloLength);
                Timber.i("server address %s", address);
                sendPacket.setSocketAddress(address);
                socket.send(sendPacket);

                if (SIPProvider.DEBUG) {
                    Timber.d("SocketProviderUDP: data sent over ip addr: " + socket.getRemoteSocketAddress() + " index: " + signallingSocketIndex);
                }
            }
        } catch (Exception E) {
            Timber.e(E, "Error in sending client hello using QUIC: ");
        }
    }

    private void assignNewReceiver(DatagramSocket socket, int changeCount) {
        // This value is used only in the log message below.
        int index = changeCount % signallingReceiverCount;
        if (signallingReceiver != null && socket != null) {

            // Returns early only when the receiver is running on a live socket and already has
            // this change count.
            if (!signallingReceiver.pause && signallingReceiver.socket != null && !signallingReceiver.socket.isClosed()) {
                if (signallingReceiver.index == changeCount
                        || (socket == null || socket.isClosed())) {
                    return;
                }
            }
            if (SIPProvider.DEBUG) {
                Timber.i("closing old socket at %s", index);
            }
            try {
                // The receiver is paused before its socket is replaced, so it does not read from
                // the old socket during the swap.
                signallingReceiver.pauseReceiving();
                if (SIPProvider.DEBUG) {
                    Timber.i("Going to change socket of receiver " + signallingReceiver.getName() + " with new socket :" + socket.getRemoteSocketAddress()
                            + " status :" + socket.isConnected() + " receiver status: " + signallingReceiver.pause);
                }
                signallingReceiver.changeSocket(socket, changeCount);
            } catch (Exception e) {
                if (SIPProvider.DEBUG)
                    Timber.e("Could not close old socket : %s", e);
                Timber.e(e);
            }
        }
    }

    private void writeData(DatagramSocket socket, ByteArray sMessageBuffer, InetSocketAddress address) throws Exception {
        try {
            if (socket != null && !socket.isClosed()) {
                DatagramPacket sendPacket = new DatagramPacket(sMessageBuffer.arr, sMessageBuffer.offset, sMessageBuffer.length);
                Timber.i("server address %s", address);
                sendPacket.setSocketAddress(address);
                socket.send(sendPacket);

                if (SIPProvider.DEBUG) {
                    Timber.d("SocketProviderUDP: data sent over ip addr: " + socket.getRemoteSocketAddress() + " index: " + signallingSocketIndex);
                }
                signallingReceiver.notifyDataSent();

                // Counts only when social bypass is on and the limit is positive, which also keeps
                // send() from dividing by zero.
                if (SIPProvider.getProvisioningInfo().provisioningInfoMedia.getEnableSocialBypass() == 1 && signallingpacketSendingLimit > 0) {
                    sendPacketCount++;
                }
            } else {
                try {
                    signallingSocketQueue.remove(socket);
                } catch (Exception ignored) {
                }
                provider.createNewSocket();
            }
        } catch (Exception e) {
            if (SIPProvider.DEBUG) {
                Timber.e(e, "SocketProviderQUIC: data sent failed. Exception");
            }
            try {
                // Removes the queue head; on an empty queue this throws, and the exception is
                // ignored.
                signallingSocketQueue.remove();
            } catch (Exception ex) {

            }

            provider.createNewSocket();
            // The provider has already been asked for a replacement before the failure is passed
            // on to the caller.
            throw e;
        }
    }

    public void pauseSocketManager() {
        paused = true;
        sendPacketCount = 0;
        if (SIPProvider.DEBUG) {
            Timber.d("pauseSocketManager called. closing all sockets");
        }
        provider.pauseProvider();

        if (signallingReceiver != null) {
            signallingReceiver.pauseReceiving();
            // An index of -1 matches no change count, so the next assignNewReceiver always swaps
            // sockets.
            signallingReceiver.index = -1;
        }

        for (DatagramSocket socket : signallingSocketQueue) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }

        // Empties the queue so that, after resume, the provider's first put does not block.
        signallingSocketQueue.clear();
    }

    public void resumeSocketManager() {
        paused = false;
        // Restarts the index that send() passes to assignNewReceiver.
        signallingSocketIndex = 0;
        provider.resumeProvider();

        if (signallingReceiver != null) {
            signallingReceiver.resumeReceiver();
        }

        Timber.i("SocketManager resume time: %s", System.currentTimeMillis());
    }

    public void closeReceivers() {
        paused = true;
        if (signallingReceiver != null) {
            signallingReceiver.pauseReceiving();
            signallingReceiver.index = -1;
        }

        for (DatagramSocket socket : signallingSocketQueue) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }

        signallingSocketQueue.clear();
        // Unlike pauseSocketManager, this stops the provider thread instead of just pausing it.
        provider.closeProvider();
    }

    @Override
    public void removePingSocket(Socket socket, String reason) {

    }

    /**
     * Builds a socket with the same 30-second timeout, but neither queues it nor gives it to the
     * receiver.
     */
    public DatagramSocket createSocket() throws Exception {
        DatagramSocket socket = new DatagramSocket();
        socket.setSoTimeout(30 * 1000);
        return socket;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Background thread that refills the one-slot socket queue. Callers wake it with notify
     * through createNewSocket or resumeProvider.
     */
    private class UDPSocketProvider extends Thread {

        private boolean running = false;
        private boolean paused = true;
        private boolean pauseSocketCreation = true;
        /**
         * Counts sockets actually created, for logging; reset by resumeProvider.
         */
        int socketIndex = 0;
        /**
         * Counts creation attempts, including failed ones; reset by resumeProvider.
         */
        private int count = 0;

        public UDPSocketProvider() {
            super("UDPSocketProvider");
            this.running = true;
            this.paused = true;
            start();
            if (SIPProvider.DEBUG) {
                Timber.d("UDPSocketProvider started");
            }
        }

        public void pauseProvider() {
            paused = true;
            pauseSocketCreation = true;
            if (SIPProvider.DEBUG)
                Timber.d("pausing socket provider");
        }

        public void resumeProvider() {
            // Acts only after pauseProvider has set both flags, so repeated resumes do not reset
            // the counters.
            if (paused && pauseSocketCreation) {
                if (SIPProvider.DEBUG)
                    Timber.d("resuming socket provider");

                paused = false;
                pauseSocketCreation = false;
                count = 0;
                socketIndex = 0;

                synchronized (this) {
                    this.notify();
                }
            }
        }

        public void createNewSocket() {
            if (SIPProvider.DEBUG)
                Timber.d("createNewSocket called");

            // Clears only the creation pause; a provider paused by pauseProvider still needs
            // resumeProvider before the flag alone lets it skip waiting.
            pauseSocketCreation = false;
            synchronized (this) {
                this.notify();
            }
        }

        @Override
        public void run() {
            DatagramSocket socket;
            running = true;
            socketIndex = 0;

            while (running) {
                // The condition is checked once before a single wait, so a notify lets the loop go
                // on to create a socket without checking these flags again.
                if (paused || pauseSocketCreation || signallingSocketQueue.remainingCapacity() == 0) {
                    synchronized (this) {
                        try {
                            if (SIPProvider.DEBUG)
                                Timber.d("Going to wait: " + SIPProvider.socialBypassMediaAddress.size());

                            wait();
                        } catch (InterruptedException e) {
                            if (SIPProvider.DEBUG)
                                Timber.e("exception in wait");
                            Timber.e(e);
                        }

                        if (SIPProvider.DEBUG)
                            Timber.d("resumed from waiting");
                    }
                }

                try {
                    // Sockets are created only when social bypass is 1; otherwise the loop only
                    // increments count.
                    if (SIPProvider.getProvisioningInfo().provisioningInfoMedia.getEnableSocialBypass() == 1) {
                        if (SIPProvider.DEBUG) {
                            Timber.i("Creating new socket at " + socketIndex);
                        }
                        long st = System.currentTimeMillis();
                        socket = new DatagramSocket();
                        socket.setSoTimeout(30 * 1000);

                        // Blocks until send() or writeData removes the current socket from the
                        // full queue.
                        signallingSocketQueue.put(socket);
                        if (SIPProvider.DEBUG) {
                            Timber.i("New socket creation time : " + (System.currentTimeMillis() - st));
                        }

                        socketIndex++;
                    }
                    count++;
                } catch (Exception e) {
                    if (SIPProvider.DEBUG) {
                        Timber.e("SocketManagerUDP Could not Create socket : " + e);
                    }
                    Timber.e(e);
                    count++;
                }
            }
        }

        public void closeProvider() {
            if (SIPProvider.DEBUG) {
                Timber.d("Closing provider");
            }
            // The interrupt ends a blocking wait or put, and the loop stops at its next check of
            // running.
            running = false;
            this.interrupt();
        }
    }

}
