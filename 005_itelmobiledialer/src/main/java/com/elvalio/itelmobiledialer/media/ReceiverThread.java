package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import timber.log.Timber;

/**
 * One receive loop per media socket. It waits while paused or without an open socket, and passes
 * each datagram to the MediaDataRecv unless a hold is active.
 */
public class ReceiverThread extends Thread {
    public DatagramSocket mSocket = null;
    private volatile boolean running;
    public volatile boolean paused;
    private SIPProvider sipProvider;
    private MediaDataPlayer playerThread;
    private MediaDataRecv receiver;

    private int receivedPacket = 0;
    static int threadCount = 0;

    public ReceiverThread(SIPProvider provider, MediaDataPlayer player, MediaDataRecv recv, DatagramSocket soc) {
        // The static counter numbers thread names in creation order.
        super("ReceiverThread_" + threadCount++);
        mSocket = soc;
        sipProvider = provider;
        playerThread = player;
        receiver = recv;
        running = true;
        // Starts paused, so run() waits until resumeReceiving supplies a socket.
        paused = true;
        Timber.d("Receiver created for " + receiver.mediaInfo.callParameters.inviteCallIDStr);
    }

    public void pauseReceiving() {
        paused = true;
        Timber.w("pauseReceiving() for " + receiver.mediaInfo.callParameters.inviteCallIDStr);
    }

    public void resumeReceiving(DatagramSocket soc) {

        // A null socket leaves the pause state and the current socket unchanged.
        if (soc == null)
            return;

        paused = false;
        // Assigned before notify(), so the woken loop reads the new socket.
        this.mSocket = soc;
        Timber.w("resumeReceiving called with " + this.mSocket.getLocalSocketAddress() + " for "+receiver.mediaInfo.callParameters.inviteCallIDStr);
        synchronized (this) {
            notify();
        }
        receivedPacket = 0;
    }

    @Override
    public void run() {
        running = true;
        // Datagrams longer than 1600 bytes are truncated to the buffer size.
        byte[] buffer = new byte[1600];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

        Timber.i("Receiver started : "+this.getName());
        while (running){
            Timber.d("receiver.mediaInfo.playRBTFlag: "+receiver.mediaInfo.playRBTFlag+" for "+receiver.mediaInfo.callParameters.inviteCallIDStr);
            // While the ring-back flag is set, the socket is not read and ring-back is replayed
            // every 5 ms.
            if(receiver.mediaInfo.playRBTFlag){
                Timber.i("Play RBT");
                playerThread.playRBT();
                Timber.i("Play RBT Done");
                try {
                    Thread.sleep(5);
                } catch (Exception e) {
                    Timber.e(e);
                }
                continue;
            }

            if (paused || mSocket == null || mSocket.isClosed()) {
                try {
                    Timber.i("Going to wait for " + receiver.mediaInfo.callParameters.inviteCallIDStr);
                    synchronized (this) {
                        wait();
                    }
                } catch (Exception e) {
                    Timber.e("Receiver crashed while resuming: " + e);
                }
                Timber.i("Receiver resumed");
                if(receiver.mediaInfo.playRBTFlag) continue;
            }

            // receive() shrinks the packet length to the last datagram, so this restores the full
            // 1600-byte capacity.
            packet.setData(buffer);
            try {
                if (mSocket != null) {
                    Timber.i("Going to receive data from : " + mSocket.getLocalSocketAddress() + " for " + receiver.mediaInfo.callParameters.inviteCallIDStr);
                    mSocket.receive(packet);
                    Timber.i("receiving data Length: "+packet.getLength()+" for: "+receiver.mediaInfo.callParameters.inviteCallIDStr+" to local port: "+mSocket.getLocalPort()+" from: "+packet.getSocketAddress());
                    receivedPacket++;
                    // During hold, packets are still read and counted but dropped.
                    if (!receiver.mediaInfo.getSendHoldFlag()) {
                        if (!SIPProvider.sendHoldFlag) {

                            receiver.processMediaData(packet);
                        }
                    }
                }
            } catch (Exception e) {
                // Closing the socket under a blocked receive() ends up here. With running still
                // true, the loop goes on and uses the replacement socket.
                Timber.e("ReceivedPacket: "+receivedPacket+" Exception reading data for " + receiver.mediaInfo.callParameters.inviteCallIDStr+"\n Port was: "+mSocket.getLocalPort(), e);
                if(!running) break;

            }
        }
    }

    public void closeReceiver() {
        Timber.d("Requested for closing..");
        running = false;
        // interrupt() wakes wait() but not DatagramSocket.receive(), which returns only on a
        // packet or a socket close.
        interrupt();
    }
}
