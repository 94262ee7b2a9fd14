/*
 * Sends SIP signalling over a TCP connection to the switch and keeps a pool of receiver threads
 * reading from that connection. A background provider thread opens connections into a one-slot
 * queue. send peeks the head socket, hands it to a receiver chosen by signallingSocketIndex,
 * frames the packet with a header and a two-byte length, and writes it. A closed, missing or
 * failing socket is removed from the queue and the provider is woken to open another. The manager
 * starts paused: resumeSocketManager must run before any socket exists, pauseSocketManager closes
 * the queued sockets, and closeReceivers closes the receivers and ends the provider thread.
 */
package com.elvalio.itelmobiledialer.signalling.manager;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.HttpHeaders;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.receiver.SIPRecvThreadTCP;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;

public class TCPSignallingSocketManager implements PingSocketRemover {

    private static final String TAG = "SigSocketManagerTCP";
    private SIPProvider iSIPProvider = null;
    private ArrayBlockingQueue<Socket> signallingSocketQueue = null;
    private SIPRecvThreadTCP signallingReceiver[] = null;

    private int signallingSocketCount;
    private int signallingReceiverCount;
    /**
     * Zero turns off packet-count rotation in send; nothing in this class sets another value.
     */
    private int signallingpacketSendingLimit;
    /**
     * Selects the receiver slot in send; it only grows on rotation, and resume resets it to 0.
     */
    private volatile int signallingSocketIndex;
    private volatile int sendPacketCount;
    private volatile boolean paused;
    private TCPSocketProvider provider;

    public TCPSignallingSocketManager(SIPProvider iProvider) {
        iSIPProvider = iProvider;

        signallingSocketCount = 1;
        signallingReceiverCount = 4;
        signallingpacketSendingLimit = 0;

        // With capacity one, the provider's put blocks while a socket is queued, so at most one
        // connection waits here and send always peeks that one.
        signallingSocketQueue = new ArrayBlockingQueue<>(signallingSocketCount);

        //instantiating and starting the signalling receivers
        signallingReceiver = new SIPRecvThreadTCP[signallingReceiverCount];
        // Receivers start with no socket and receive one later through assignNewReceiver.
        for (int i = 0; i < signallingReceiverCount; i++) {
            signallingReceiver[i] = new SIPRecvThreadTCP(iSIPProvider, "SIPRecvThreadTCP_" + i, null, null, false);
            signallingReceiver[i].start();
        }
        signallingSocketIndex = 0;
        sendPacketCount = 0;
        provider = new TCPSocketProvider();
        // Starting paused means no socket is opened until resumeSocketManager wakes the provider.
        paused = true;
    }

    byte[] sData = new byte[2000];

    public void send(ByteArray packet) throws Exception {
        long st = System.currentTimeMillis();
        // peek leaves the socket queued so later sends reuse the same connection; it returns null
        // until the provider has delivered one.
        Socket socket = signallingSocketQueue.peek();
        // Runs before the null and closed checks; assignNewReceiver itself ignores a null socket.
        assignNewReceiver(socket, signallingSocketIndex);

        if (SIPProvider.DEBUG)
            Timber.d("Going to send data using socket at " + signallingSocketIndex + " and sentCount: " + sendPacketCount + " signallingSocketQueue.size(): " + signallingSocketQueue.size());

        if (socket != null) {
            if (socket.isClosed()) {
                // The packet is not written here and no exception is raised: the dead socket is
                // dropped and the method returns before the rotation check.
                boolean removed = signallingSocketQueue.remove(socket);
                if (SIPProvider.DEBUG)
                    Timber.e("Socket is closed! removed:" + removed + ". creating new Socket. Old Soc: " + socket);
                provider.createNewSocket();
                return;
            } else {
                writeData(socket, packet);
            }
        } else {
            if (SIPProvider.DEBUG)
                Timber.e("Socket at " + signallingSocketIndex + " is null. ");
            // Nothing is written in this case either; the provider is only asked to open a socket.
            provider.createNewSocket();
        }

        // The sendPacketCount > 0 test comes first, so the modulo is never evaluated while the
        // limit is 0, because writeData only increments the count when the limit is positive. With
        // a limit of 50, the 50th counted write resets the count, requests a socket and moves to
        // the next receiver slot.
        if (sendPacketCount > 0 && (sendPacketCount % signallingpacketSendingLimit) == 0) {
            if (SIPProvider.DEBUG)
                Timber.i("sendPacketCount>0 && (sendPacketCount '%' signallingpacketSendingLimit) == 0 : Going to create new socket");

            sendPacketCount = 0;
            provider.createNewSocket();
            // The next send hands the new socket to receiver index % signallingReceiverCount;
            // index 4 wraps back to receiver 0.
            signallingSocketIndex++;

            //removing socket from signalling socket queue
            if (socket != null)
                signallingSocketQueue.remove(socket);
        }

        if (SIPProvider.DEBUG)
            Timber.d("Time needed to send over tcp : " + (System.currentTimeMillis() - st));
    }

    private DatagramPacket getDataCopy(DatagramPacket packet) {
        // The new packet refers to the same data array and length, so the bytes are shared; it
        // starts at offset 0 whatever the source packet's offset was.
        return new DatagramPacket(packet.getData(), packet.getLength());
    }

    // hands the socket to the receiver at changeCount % signallingReceiverCount unless it already reads from a live socket for this changeCount
    private void assignNewReceiver(Socket socket, int changeCount) {
        // With four receivers, changeCount 5 selects receiver 1.
        int idx = changeCount % (signallingReceiverCount);

        if (signallingReceiver[idx] != null && socket != null) {
            // A pause or resume sets index to -1, which forces this reassignment on the first send
            // afterwards.
            if (signallingReceiver[idx].pause || signallingReceiver[idx].socket == null || signallingReceiver[idx].socket.isClosed() ||
                    (signallingReceiver[idx].index != changeCount && socket != null && !socket.isClosed())) {
                if (SIPProvider.DEBUG)
                    Timber.i("closing old socket at " + idx);
                try {
                    // The receiver is paused before the socket swap; a failure in either step is
                    // only logged, so send still goes on to write.
                    signallingReceiver[idx].pauseReceiving();

                    if (SIPProvider.DEBUG)
                        Timber.i("Going to change socket of receiver " + signallingReceiver[idx].getName() + " with new socket :" + socket.getRemoteSocketAddress() + " status :" + socket.isConnected() + " receiver status: " + signallingReceiver[idx].pause);

                    signallingReceiver[idx].changeSocket(socket, changeCount);
                } catch (Exception e) {
                    if (SIPProvider.DEBUG)
                        Timber.e("Could not close old socket : " + e);
                    Timber.e(e);
                }
            }
        }
    }

    private void writeData(Socket socket, ByteArray sMessageBuffer) throws Exception {
        try {
            // The frame is headerLength prefix bytes, then the payload length as two big-endian
            // bytes, then the payload. With headerLength 6 the header buffer is 8 bytes and the
            // length sits at indexes 6 and 7.
            ByteArray header = new ByteArray(2 + SIPProvider.getProvisioningInfo().getHeaderLength());
            byte[] domain = HttpHeaders.getShortHeadersForSignalling();
            if (SIPProvider.getProvisioningInfo().getHeaderLength() > 0) {
                // At most headerLength bytes of the short headers are copied, so a longer header
                // string is cut off.
                System.arraycopy(domain, 0, header.arr, 0, domain.length > SIPProvider.getProvisioningInfo().getHeaderLength() ? SIPProvider.getProvisioningInfo().getHeaderLength() : domain.length);
                // When the short headers are shorter than headerLength, the rest of the prefix is
                // random bytes; 4 header bytes and headerLength 6 leave 2 random bytes.
                for (int i = domain.length; i < SIPProvider.getProvisioningInfo().getHeaderLength(); i++) {
                    header.arr[i] = (byte) (Functions.random() & 0xff);
                }
            }

            // The length is read before prepend, so it counts only the payload; a 300-byte payload
            // gives 0x01 then 0x2C, and only the low 16 bits are kept.
            header.arr[SIPProvider.getProvisioningInfo().getHeaderLength()] = (byte) ((sMessageBuffer.length >> 8) & 0xff);
            header.arr[SIPProvider.getProvisioningInfo().getHeaderLength() + 1] = (byte) (sMessageBuffer.length & 0xff);

            header.length = SIPProvider.getProvisioningInfo().getHeaderLength() + 2;
            sMessageBuffer.prepend(header);

            if (socket != null && !socket.isClosed()) {
                socket.getOutputStream().write(sMessageBuffer.arr, sMessageBuffer.offset, sMessageBuffer.length);
                socket.getOutputStream().flush();

                if (SIPProvider.DEBUG)
                    Timber.d("SocketProviderTCP: data sent over ip addr: " + socket.getRemoteSocketAddress() + " index: " + signallingSocketIndex);

                // Writes are counted only when social bypass is enabled and the limit is positive;
                // this count drives rotation in send.
                if (SIPProvider.getProvisioningInfo().provisioningInfoMedia.getEnableSocialBypass() == 1 && (signallingpacketSendingLimit > 0))
                    sendPacketCount++;
            } else {
                // A socket closed between send's check and here is dropped and a replacement
                // requested, with no data written.
                try {
                    signallingSocketQueue.remove(socket);
                } catch (Exception ex) {
                }

                provider.createNewSocket();
            }
        } catch (Exception e) {
            if (SIPProvider.DEBUG)
                Timber.e("SocketProviderTCP: data sent failed. Exception: " + e);

            // On any write failure the socket is dropped and a replacement requested before
            // rethrowing, so the caller sees the error while a later send can use a new
            // connection.
            try {
                signallingSocketQueue.remove(socket);
            } catch (Exception ex) {

            }
            provider.createNewSocket();
            throw e;
        }
    }

    @Override
    public void removePingSocket(Socket socket, String reason) {
        //no code needed in here
    }

    /**
     * The provider is paused first so it stops opening sockets; each receiver gets index -1 so
     * assignNewReceiver reassigns it after resume.
     */
    public void pauseSocketManager() {
        paused = true;
        sendPacketCount = 0;
        if (SIPProvider.DEBUG)
            Timber.d("pauseSocketManager called. closing all sockets");

        provider.pauseProvider();
        for (int i = 0; i < signallingReceiverCount; i++) {
            if (signallingReceiver[i] != null) {
                signallingReceiver[i].pauseReceiving();
                signallingReceiver[i].index = -1;
            }
        }
        for (Socket socket : signallingSocketQueue) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
        signallingSocketQueue.clear();
    }

    /**
     * The first send after resume uses receiver 0, and the index of -1 on every receiver forces
     * reassignment on that send.
     */
    public void resumeSocketManager() {
        paused = false;
        signallingSocketIndex = 0;
        provider.resumeProvider();
        signallingSocketQueue.clear();

        for (int i = 0; i < signallingReceiverCount; i++) {
            if (signallingReceiver[i] != null) {
                signallingReceiver[i].index = -1;
            }
        }
        Timber.i("SocketManager resume time: " + System.currentTimeMillis());
    }

    /**
     * Unlike pauseSocketManager, this closes the receivers instead of pausing them and ends the
     * provider thread.
     */
    public void closeReceivers() {
        paused = true;
        for (int i = 0; i < signallingReceiverCount; i++) {
            if (signallingReceiver[i] != null) {
                signallingReceiver[i].closeReceiver();
                signallingReceiver[i].index = -1;
            }
        }

        for (Socket socket : signallingSocketQueue) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
        signallingSocketQueue.clear();
        provider.closeProvider();
    }

    public Socket createTCPSocket() throws Exception {
        // With SWITCH_PORT 5000 the connection goes to 5022 when XOR encoding is on and to 5001
        // otherwise; the address is stored on the shared SIPProvider before connecting.
        if(SIPProvider.getProvisioningInfo().useXorEncoding) {
            iSIPProvider.switchAddress = new InetSocketAddress(SIPProvider.getProvisioningInfo().SWITCH_IP.toString(), SIPProvider.getProvisioningInfo().SWITCH_PORT + 22);
        }
        else {
            iSIPProvider.switchAddress = new InetSocketAddress(SIPProvider.getProvisioningInfo().SWITCH_IP.toString(), SIPProvider.getProvisioningInfo().SWITCH_PORT + 1);
        }

        Socket tcpSocket = new Socket();
        if(SIPProvider.DEBUG)
            Timber.w("Going to connect to " + iSIPProvider.switchAddress);
        // Fails after 2000 ms if the switch does not accept; the exception reaches the provider
        // loop, which logs it and tries again.
        tcpSocket.connect(iSIPProvider.switchAddress, 2000);
        // Turning off Nagle buffering sends small signalling frames at once.
        if (!tcpSocket.getTcpNoDelay())
            tcpSocket.setTcpNoDelay(true);

        if (SIPProvider.DEBUG)
            Timber.w("Created new Socket : " + tcpSocket);

        return tcpSocket;
    }

    /**
     * Sleeps while paused or pauseSocketCreation is set and otherwise keeps opening connections
     * into the queue. Neither flag is set again after a socket is queued, so it opens the next
     * connection at once and blocks in put until the current one is removed, keeping a replacement
     * ready.
     */
    private class TCPSocketProvider extends Thread {
        private boolean running = false;
        private boolean paused = true, pauseSocketCreation = true;
        int socketIndex = 0;
        private int count = 0;


        public TCPSocketProvider() {
            super("UDPSocketProvider");
            this.running = true;
            this.paused = true;
            start();
            if (SIPProvider.DEBUG)
                Timber.d("TCPPingSocketProvider started");
        }

        public void pauseProvider() {
            this.paused = true;
            this.pauseSocketCreation = true;
            if (SIPProvider.DEBUG)
                Timber.d("pausing socket provider");
        }

        public void resumeProvider() {
            if (paused && pauseSocketCreation) {
                if (SIPProvider.DEBUG)
                    Timber.d("resuming socket provider");
                this.paused = false;
                this.pauseSocketCreation = false;
                this.count = 0;
                socketIndex = 0;

                synchronized (this) {
                    notify();
                }
            }
        }

        public void createNewSocket() {
            if (SIPProvider.DEBUG)
                Timber.d("createNewSocket called");
            this.pauseSocketCreation = false;
            synchronized (this) {
                notify();
            }
        }

        @Override
        public void run() {
            this.running = true;
            this.socketIndex = 0;
            while (running) {
                // The loop waits at most once per pass: after a notify it always attempts one
                // connection before checking the flags again.
                if (paused || pauseSocketCreation) {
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

                    if (SIPProvider.DEBUG)
                        Timber.i("Creating new socket at " + socketIndex);

                    long st = System.currentTimeMillis();
                    Socket socket = createTCPSocket();

                    if (socket.isConnected()) {
                        // put blocks while the one-slot queue is full, holding this thread until
                        // send or pause removes the queued socket.
                        signallingSocketQueue.put(socket);

                        if (SIPProvider.DEBUG)
                            Timber.i("New socket creation time : " + (System.currentTimeMillis() - st));
                        socketIndex++;
                        count++;
                    }
                } catch (Exception e) {
                    if (SIPProvider.DEBUG)
                        Timber.e("MediaSocketManagerTCP Could not Create socket : " + e);

                    Timber.e(e);
                    // Failures are counted like successes, and the loop retries at once unless a
                    // flag sends it back to wait.
                    count++;
                }
            }
        }

        public void closeProvider() {
            if (SIPProvider.DEBUG)
                Timber.d("Closing provider");

            this.running = false;
            // interrupt wakes the thread from wait or put so the loop can see running is false;
            // when woken from wait it still makes one connection attempt first.
            interrupt();
        }


    }

    /**
     * Reports the manager flag, which starts true, is set by pauseSocketManager and
     * closeReceivers, and is cleared only by resumeSocketManager.
     */
    public boolean isPaused() {
        return paused;
    }
}
