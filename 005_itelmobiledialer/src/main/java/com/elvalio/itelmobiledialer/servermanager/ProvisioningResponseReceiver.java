package com.elvalio.itelmobiledialer.servermanager;

import com.elvalio.itelmobiledialer.signalling.ProvisioningProvider;
import com.elvalio.logger.Timber;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Sends one provisioning request and handles its reply. An extension starting with "1", other than
 * "116", uses UDP; every other extension takes the TCP path. In async mode, run() on this thread
 * does the receive; otherwise the receive happens right after the send.
 */
public class ProvisioningResponseReceiver extends Thread {

    private ProvisioningProvider provisioningProvider;
    private int mode;
    private String extension;
    private String serverIP;
    private int serverPort;
    private Socket socket;
    private DatagramSocket datagramSocket;
    private DatagramPacket sendPacket;
    private DatagramPacket receivedPacket;
    private byte receivedData[];
    private boolean isAsync;

    public ProvisioningResponseReceiver(ProvisioningProvider provider, int mode, String extension, String serverIP, int serverPort, boolean isAsync) {
        provisioningProvider = provider;
        this.mode = mode;
        this.extension = extension;
        this.serverIP = serverIP;
        this.serverPort = serverPort;
        this.isAsync = isAsync;
        // One 2048-byte reply buffer, reused for every receive. A longer datagram is cut to this
        // size.
        receivedData = new byte[2048];
        receivedPacket = new DatagramPacket(receivedData, 0, receivedData.length);
    }

    @Override
    public void run() {
        // Only async receivers do any work on this thread. A synchronous receiver reads inside
        // sendProvisioningRequestion.
        if (!isAsync) {
            return;
        }
        try {
            if (extension.startsWith("1") && !extension.equalsIgnoreCase("116")) {
                receiveUDPResponse();
            } else {
                receiveTCPReponse();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void sendProvisioningRequestion(byte[] data, int offset, int length) {
        try {
            if (extension.startsWith("1") && !extension.equalsIgnoreCase("116")) {
                sendUDPRequest(data, offset, length);
                if (!isAsync) {
                    receiveUDPResponse();
                }
            } else {
                sendTCPRequest(data, offset, length);
                if (!isAsync) {
                    receiveTCPReponse();
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private synchronized void receiveUDPResponse() throws IOException {
        // No socket exists until sendUDPRequest has run, so a receive before any send returns
        // without reading.
        if (datagramSocket == null) {
            return;
        }
        receivedPacket.setData(receivedData);
        // Blocks until a datagram arrives on the socket the latest send used, because the reply
        // comes back to that socket's port.
        datagramSocket.receive(receivedPacket);
        int receivedDataLen = receivedPacket.getLength();
        processResponse(receivedData, 0, receivedDataLen);
    }

    private void receiveTCPReponse() {
        return;
    }

    private void sendTCPRequest(byte[] data, int offset, int length) {
        return;
    }

    private synchronized void sendUDPRequest(byte[] data, int offset, int length) throws IOException {

        datagramSocket = new DatagramSocket();
        if (sendPacket == null) {
            sendPacket = new DatagramPacket(data, offset, length);
        } else {
            sendPacket.setData(data, offset, length);
        }
        // The server name is resolved again on every send.
        sendPacket.setAddress(InetAddress.getByName(serverIP));
        sendPacket.setPort(serverPort);
        datagramSocket.send(sendPacket);
    }

    public void processResponse(byte[] receivedData, int offset, int length) {
        switch (extension) {
            //DNS
            case "116":
                return;
            default:
                provisioningProvider.processProvisioningResponse(receivedData, length, mode, serverIP + ":" + serverPort);
        }
    }
}
