package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * Receiver of the plain UDP signalling socket: every datagram goes to sipProvider.runL with its sender.
 * Without a socket it waits until changeSocket gives one.
 */
public class SIPRecvThread extends Thread {

    private final SIPProvider sipProvider;
    public volatile DatagramSocket socket;
    public int index = -1;
    public volatile boolean pause;
    private volatile boolean threadRunning = true;

    public SIPRecvThread(SIPProvider provider, String name, DatagramSocket soc, boolean isDUSocial) {
        super(name);
        sipProvider = provider;
        socket = soc;
        pause = soc == null;
        setDaemon(true);
    }

    public synchronized void changeSocket(DatagramSocket soc, int from) {
        if (socket != null && socket != soc) socket.close();
        socket = soc;
        index = from;
        pause = false;
        notifyAll();
    }

    public void pauseReceiving() {
        pause = true;
    }

    /** Nothing to wake on plain UDP: the receive blocks on the socket the data went out from. */
    public void notifyDataSent() {
    }

    public void closeReceiver() {
        threadRunning = false;
        DatagramSocket s = socket;
        if (s != null) s.close();
        synchronized (this) {
            notifyAll();
        }
        interrupt();
    }

    @Override
    public void run() {
        ByteArray buffer = new ByteArray(4096);
        DatagramPacket pack = new DatagramPacket(buffer.arr, buffer.arr.length);
        while (SIPProvider.running && threadRunning) {
            try {
                DatagramSocket s = socket;
                if (pause || s == null || s.isClosed()) {
                    synchronized (this) {
                        wait(1000);
                    }
                    continue;
                }
                pack.setLength(buffer.arr.length);
                s.receive(pack);
                buffer.offset = 0;
                buffer.length = pack.getLength();
                sipProvider.runL(buffer, (InetSocketAddress) pack.getSocketAddress());
            } catch (SocketTimeoutException | InterruptedException e) {
                // loop: the flags decide whether to go on
            } catch (Exception e) {
                if (threadRunning && SIPProvider.DEBUG) Timber.e(e, "%s receive", getName());
            }
        }
    }
}
