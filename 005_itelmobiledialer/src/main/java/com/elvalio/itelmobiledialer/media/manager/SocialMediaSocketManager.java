package com.elvalio.itelmobiledialer.media.manager;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.receiver.ReceiverThread;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.ConnectivityChecker;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.signalling.sipUtil.NetworkTypeChecker;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Spreads media over a ring of UDP sockets and moves to a new local port every
 * getSocialPacketSendingLimit() successful sends.
 */
public class SocialMediaSocketManager {

    private SIPProvider iSIPProvider = null;
    private MediaInfo mediaInfo ;
    private DatagramSocket[] iMediaSocket = null;
    private ReceiverThread[] iReceiver = null;

    private boolean[] iMediaSocketStatus = null;

    private int iMediaSocketCount;
    private int iMediaSocketIndex;
    private int iSendPacketCount;

    private MediaDataPlayer iPlayer;

    private DatagramPacket dummypacket;

    public SocialMediaSocketManager(SIPProvider _SIPProvider, MediaInfo mediaInfo) {
        iSIPProvider = _SIPProvider;
        this.mediaInfo = mediaInfo;
        iMediaSocketCount = mediaInfo.provisioningInfoMedia.getSocialMediaSocketCount();
        // Clamps the provisioned count to 2..25. For example, 1 becomes 2 and 40 becomes 25.
        if (iMediaSocketCount < MIN_SOCKET_COUNT){
            iMediaSocketCount = MIN_SOCKET_COUNT;
        }
        if (iMediaSocketCount > MAX_SOCKET_COUNT) {
            iMediaSocketCount = MAX_SOCKET_COUNT;
        }
        iMediaSocket = new DatagramSocket[iMediaSocketCount];
        iReceiver = new ReceiverThread[iMediaSocketCount];
        iMediaSocketStatus = new boolean[iMediaSocketCount];

        iPlayer = MediaDataPlayer.getMediaPlayer(iSIPProvider);

        for (int iCounter = 0; iCounter < iMediaSocketCount; iCounter++) {
            iMediaSocketStatus[iCounter] = false;
            // The socket array is still all null here, so every receiver starts without a socket.
            // A slot gets one only when send() rotates onto it.
            iReceiver[iCounter] = new ReceiverThread(iSIPProvider, iPlayer, mediaInfo.iMediaDataRecv,iMediaSocket[iMediaSocketIndex]);
            iReceiver[iCounter].start();
        }

        iMediaSocketIndex = 0;
        iSendPacketCount = 0;

        // The 100 random bytes are built once. Each DU_SOCIAL send reuses them and only retargets
        // the address.
        byte[] tempData = new byte[100];

        for (int i = 0; i < tempData.length; i++) {
            tempData[i] = (byte) Functions.random();
        }
        dummypacket = new DatagramPacket(tempData, tempData.length);
    }

    private DatagramSocket tempSocet;
    private int currentAddressIndex=0;

    public void send(DatagramPacket packet) {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
            Timber.d("in SocialMediaSocketManager send ");
        }
        try {
            // With bypass on, each packet is redirected to the bypass address picked at the last
            // rotation.
            if(mediaInfo.provisioningInfoMedia.getEnableSocialBypass()==1 && !SIPProvider.socialBypassMediaAddress.isEmpty() ){
                packet.setSocketAddress(SIPProvider.socialBypassMediaAddress.get(currentAddressIndex));
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                    Timber.d("sending to address " + SIPProvider.socialBypassMediaAddress.get(currentAddressIndex) +" socialPacketSendingLimit "+ mediaInfo.provisioningInfoMedia.getSocialPacketSendingLimit());
                }
            }

            // A slot stays null until the first rotation reaches it. The first call on slot 0
            // therefore sends nothing, leaves the count at 0, and rotates straight away.
            if (iMediaSocket[iMediaSocketIndex] != null) {
                iMediaSocket[iMediaSocketIndex].send(packet);
                if (SIPProvider.network == ConnectivityChecker.NetworkType.DU_SOCIAL) {
                    // This return skips both the count increment and the rotation check.
                    if (NetworkTypeChecker.shouldStopLogSharing()) return;
                    if (SIPProvider.incomingMediaAddress.size() > 0) {
                        for (InetSocketAddress address : SIPProvider.incomingMediaAddress) {
                            if (SIPProvider.DEBUG)
                                Timber.w("DU-SOCIAL sending dummy packet to: %s", address);
                            dummypacket.setSocketAddress(address);
                            iMediaSocket[iMediaSocketIndex].send(dummypacket);
                        }
                    }
                }

                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                    Timber.d("sending data Length: "+packet.getLength()+" from port: "+iMediaSocket[iMediaSocketIndex].getLocalPort() +" to: "+ packet.getSocketAddress());
                }

                // Only successful sends count. With a limit of 50, the 50th send gives 50 % 50 ==
                // 0 and triggers rotation. A limit of 0 makes the modulus throw
                // ArithmeticException out of send().
                iSendPacketCount++;
            }
        } catch (Exception e) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                Timber.e("trying to send to but failed:  %s", e.getMessage());
            }
            Timber.e(e);
        }

        // Rotate to a fresh socket once the sending limit is reached
        if (iSendPacketCount % mediaInfo.provisioningInfoMedia.getSocialPacketSendingLimit() == 0) {

            if(mediaInfo.provisioningInfoMedia.getEnableSocialBypass()==1 && !SIPProvider.socialBypassMediaAddress.isEmpty() ){
                // Bypass addresses advance round-robin, one step per rotation.
                currentAddressIndex = (currentAddressIndex+1)%SIPProvider.socialBypassMediaAddress.size();
            }


            iSendPacketCount = 0;
            iMediaSocketIndex = (iMediaSocketIndex + 1) % iMediaSocketCount;

            tempSocet = getSocket();
            // The flag is set just before the check, so the hand-over and close run on every
            // rotation.
            iMediaSocketStatus[iMediaSocketIndex] = true;

            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) Timber.d( "closing old socket " +iMediaSocketStatus[iMediaSocketIndex]);
            if (iMediaSocketStatus[iMediaSocketIndex]) {
                try {
                    // The receiver is pointed at the new socket before the slot's old socket, last
                    // used a full ring ago, is closed.
                    if(iReceiver[iMediaSocketIndex].paused==true) {
                        iReceiver[iMediaSocketIndex].resumeReceiving( tempSocet);
                    }else{
                        iReceiver[iMediaSocketIndex].mSocket = tempSocet;
                    }

                    if (iMediaSocket[iMediaSocketIndex] != null) {
                        iMediaSocket[iMediaSocketIndex].close();
                    }

                    iMediaSocket[iMediaSocketIndex] = null;
                } catch (Exception e) {
                   if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) Timber.e( e, "Could not close old socket : %s",e.getMessage());
                }

                iMediaSocketStatus[iMediaSocketIndex] = false;
            }

              // The flag is cleared before new dummy STUN traffic goes out on the fresh socket.
              iSIPProvider.udpStunHandler.isAlreadySentDummyStunPacketsForMedia=0;

            // STUN goes from the new port to the peer just sent to. Extensions 101/105 and 107 use
            // different requests, and other extensions send none.
            if (mediaInfo.provisioningInfoMedia.getMediaEncodeExtension().toString().equals("101") || mediaInfo.provisioningInfoMedia.getMediaEncodeExtension().toString().equals("105") ) {
                iSIPProvider.udpStunHandler.sendDummyStunRequest(tempSocet, packet.getAddress(), packet.getPort(),mediaInfo);
            } else if (mediaInfo.provisioningInfoMedia.getMediaEncodeExtension().toString().equals("107")) {
                iSIPProvider.udpStunHandler.send107StunRequestForMedia(tempSocet,(InetSocketAddress) packet.getSocketAddress());
            }
            // The slot is filled only after STUN, so the next send uses the new socket.
            iMediaSocket[iMediaSocketIndex] = tempSocet;
        }
    }

    /**
     * Entries are nulled, so a repeated call skips them. Sockets in iMediaSocket stay open.
     */
    public void closeReceivers() {
        for (int i = 0; i< iMediaSocketCount; i++){
            if(iReceiver[i] != null){
                iReceiver[i].closeReceiver();
                iReceiver[i]=null;
            }
        }
    }
    private static final int MIN_SOCKET_COUNT = 2;
    private static final int MAX_SOCKET_COUNT = 25;
    private List<Integer> portList = new ArrayList<>();

    private int getAPort() {
        if (portList.isEmpty()) {
            generatePortList();
        }
        return portList.remove(0);
    }

    /**
     * Refills the pool with ports 4000..63999 in random order.
     */
    private void generatePortList() {
        for (int i = 4000; i < 64000; i++) {
            portList.add(i);
        }
        Collections.shuffle(portList);
    }

    private DatagramSocket getSocket() {
        DatagramSocket tempSocet = null;
        while (tempSocet == null) {
            // Pick a random local port of at least 4000
           int RANDOMPORT = 4000 + (int) (Math.random() * 50000);
            // The port is 4000..53999 before masking. The %50000 folds 50000..53999 to 0..3999,
            // and the +4000 lifts them back. For example, 52500 becomes 2500, then 6500. The
            // result is always 4000..49999.
            RANDOMPORT &= 0xFFFF;
            RANDOMPORT %= 50000;
            if (RANDOMPORT < 4000)
                RANDOMPORT += 4000;
            try {
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) Timber.d( "Trying to create new Socket at: %s", RANDOMPORT);
                tempSocet = new DatagramSocket(RANDOMPORT);
                // A receive on this socket waits at most 30 s before SocketTimeoutException.
                // Binding is retried until it succeeds.
                tempSocet.setSoTimeout(30000);
            } catch (SocketException e) {
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) Timber.w("Could not create new Socket at: " + RANDOMPORT + " for : " + e.getMessage());
            }
        }
        return tempSocet;
    }
}
