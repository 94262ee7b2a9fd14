package com.elvalio.stubs.servers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Stand-in for the operator's media relay, on 127.0.0.1 (UDP, a free port). Datagrams from one leg of a paired
 * call go to the other leg; a datagram from an address that is in no pair is sent back to where it came from,
 * as the peer user agent that echoes audio does. A loss filter (the network between) may drop datagrams.
 */
public class MediaRelay implements AutoCloseable {

    private final DatagramSocket socket;
    private final Map<SocketAddress, SocketAddress> legs = new ConcurrentHashMap<>();
    private volatile Predicate<DatagramPacket> drop = p -> false;
    private final Thread thread;

    public MediaRelay() throws IOException {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        thread = new Thread(this::run, "MediaRelay");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Media of a goes to b and of b to a. */
    public void pair(SocketAddress a, SocketAddress b) {
        legs.put(a, b);
        legs.put(b, a);
    }

    /** Datagrams for which drop answers true are lost (it sees them before they are forwarded). */
    public void setLoss(Predicate<DatagramPacket> drop) {
        this.drop = drop;
    }

    private void run() {
        byte[] buffer = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (!socket.isClosed()) {
            try {
                packet.setData(buffer);
                socket.receive(packet);
                if (drop.test(packet)) continue;
                SocketAddress from = packet.getSocketAddress();
                packet.setSocketAddress(legs.getOrDefault(from, from));
                socket.send(packet);
            } catch (IOException e) {
                if (socket.isClosed()) return;
            }
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
