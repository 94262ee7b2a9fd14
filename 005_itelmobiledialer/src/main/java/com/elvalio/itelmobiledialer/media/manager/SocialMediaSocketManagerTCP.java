package com.elvalio.itelmobiledialer.media.manager;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.receiver.ReceiverThreadTCP;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class SocialMediaSocketManagerTCP {

    private static final int MIN_SOCKET_COUNT = 4;
    private static final int MAX_SOCKET_COUNT = 25;
    private SIPProvider iSIPProvider = null;
    private MediaInfo mediaInfo = null;
    private ArrayBlockingQueue<Socket> iMediaSocketQueue = null;
    private long[] iMediaSocketCreationTime = null;
    private ReceiverThreadTCP[] iReceiver = null;
    private int iMediaSocketCount;
    private int iMediaSendCount;
    private volatile int iMediaSocketIndex;
    private MediaDataPlayer iPlayer;
    private volatile int iSendPacketCount;
    private final static String TAG = "MediaSocketManagerTCP";
    private volatile boolean paused;
    private boolean sendingStarted = false;
    private SocketProvider[] providers;

    public SocialMediaSocketManagerTCP(SIPProvider aSIPProvider, MediaInfo mediaInfo) {
        iSIPProvider = aSIPProvider;
        this.mediaInfo = mediaInfo;
        // The provisioned count is clamped to 4..25, then doubled when it is 10 or less. For
        // example, 3 becomes 4 then 8, 10 becomes 20, 11 stays 11 and 30 becomes 25, so the result
        // is always between 8 and 25.
        this.iMediaSocketCount = mediaInfo.provisioningInfoMedia.getSocialMediaSocketCount();


        if (iMediaSocketCount < MIN_SOCKET_COUNT) {
            iMediaSocketCount = MIN_SOCKET_COUNT;
        }

        if (iMediaSocketCount > MAX_SOCKET_COUNT) {
            iMediaSocketCount = MAX_SOCKET_COUNT;
        }

        if (iMediaSocketCount <= 10) {
            iMediaSocketCount *= 2;
        }

        this.iMediaSendCount= mediaInfo.provisioningInfoMedia.getSocialPacketSendingLimit();
        // The capacity bounds how many connected sockets can wait here. Providers block in put()
        // and idle while it is full. In bypass mode, send() drops packets until the first fill
        // reaches capacity. ArrayBlockingQueue rejects a capacity below 1.
        iMediaSocketQueue = new ArrayBlockingQueue<Socket>(mediaInfo.provisioningInfoMedia.getMaxNumberOfTCPConnection());
        // Slot arrays are sized by the adjusted count, so every slot index is taken modulo
        // iMediaSocketCount.
        iMediaSocketCreationTime = new long[iMediaSocketCount];
        iReceiver = new ReceiverThreadTCP[iMediaSocketCount];
        iPlayer = MediaDataPlayer.getMediaPlayer(iSIPProvider);

        // There is one receiver thread per slot, started at once but unbound. assignNewReceiver
        // later hands each one a socket.
        for (int i = 0; i < iMediaSocketCount; ++i) {
            iReceiver[i] = new ReceiverThreadTCP(iSIPProvider, iPlayer, this.mediaInfo.iMediaDataRecv, null);
            iReceiver[i].start();
        }
        iMediaSocketIndex = 0;
        iSendPacketCount = 0;
        // With bypass enabled, two providers fill the same queue in parallel.
        if(this.mediaInfo.provisioningInfoMedia.getEnableSocialBypass()==1) {
            providers = new SocketProvider[2];
        }else{
            providers = new SocketProvider[1];
        }
        for(int i=0; i<providers.length;i++){
            providers[i] = new SocketProvider();
        }
        // Sending stays off until resumeSocketManager() is called.
        paused = true;

    }

    /**
     * This is one output buffer reused for every frame. The header, the 2 or 6 byte prefix, the
     * payload and the padding must fit in 4000 bytes. Otherwise the copy throws, and writeData
     * drops the head socket and rethrows.
     */
    byte[] sData = new byte[4000];

    public void send(final DatagramPacket aData) throws Exception {
        // In bypass mode, packets are dropped while no bypass address is known. Before the first
        // send they are also dropped until the queue is full. Once sendingStarted is set, only the
        // address check remains.
        if(this.mediaInfo.provisioningInfoMedia.getEnableSocialBypass()==1 &&
                (SIPProvider.socialBypassMediaAddress.size()==0 || (!sendingStarted && iMediaSocketQueue.remainingCapacity() >=1))){
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                Timber.e("Socket is not ready... skipping sending data..");
            }
            return;
        }
        sendingStarted =true;
        long st = System.currentTimeMillis();
        // peek() keeps the socket queued, so the same head socket carries every packet. It changes
        // only when the socket is removed for being closed or for reaching the send limit.
        final Socket socket = iMediaSocketQueue.peek();
        // This runs before the null check, and assignNewReceiver ignores a null socket.
        assignNewReceiver(socket, this.iMediaSocketIndex);

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
            Timber.d("Going to send data using socket at " + iMediaSocketIndex + " and sentCount: " + iSendPacketCount + " iMediaSocketQueue.size(): " + iMediaSocketQueue.size());
        }

        // With no socket this packet is lost. The rotation check below still runs.
        if (socket == null) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                Timber.e("Socket at " + iMediaSocketIndex + " is null. Creating new Socket. SEQ no: " + aData.getData()[aData.getLength() - 1]);
            }
            for (SocketProvider provider : providers) {
                provider.createNewSocket();
            }
        } else if (socket != null && socket.isClosed()) {
            boolean removed = iMediaSocketQueue.remove(socket);
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                Timber.e("Socket is closed! removed:" + removed + ". creating new Socket. " + "Old Soc: " + socket);
            }
            for (SocketProvider provider : providers) {
                provider.createNewSocket();
            }
            // A closed socket ends the call here, so it skips the rotation check.
            return;
        } else {
            writeData(socket, aData);
        }

        // Rotation happens every iMediaSendCount successful writes. For example, with a limit of
        // 50 the 50th write resets the counter, asks for fresh sockets, advances the receiver slot
        // and drops the head socket, so the next send peeks the following one. The counter only
        // grows while the limit is above 0.
        if (iSendPacketCount > 0 && iSendPacketCount % iMediaSendCount == 0) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                Timber.i("iSendPacketCount>0 && (iSendPacketCount '%' iMediaSendCount) == 0 : Going to create new socket");
            }
            this.iSendPacketCount = 0;
            for (SocketProvider provider : providers) {
                provider.createNewSocket();
            }
            this.iMediaSocketIndex++;
            // The removed socket is not closed here.
            if (socket != null) iMediaSocketQueue.remove(socket);

        }
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
            Timber.d("Time needed to send over tcp : " + (System.currentTimeMillis() - st));
        }
    }

    private DatagramPacket getDataCopy(DatagramPacket datagramPacket) {
        DatagramPacket datagramPacketCopy = new DatagramPacket(datagramPacket.getData(), datagramPacket.getLength());
        return datagramPacketCopy;
    }

    private void assignNewReceiver(Socket aSocket, int aIndex) {
        final int changeCount = aIndex;
        // Once an incoming media address is known and mediaID is set, receivers are never rebound.
        if ((SIPProvider.incomingMediaAddress.size() > 0) && mediaInfo.mediaID != -1) {
            return;
        }
        // The slot wraps but changeCount keeps the unwrapped index, so a receiver remembers which
        // rotation it serves. For example, with 8 slots, index 9 uses slot 1 and stores 9.
        aIndex = aIndex % iMediaSocketCount;
        // Rebind the receiver when it is paused (and bypass is off or a fresh sending round begins),
        // or when it is bound to another socket generation and the new socket is still open
        if (iReceiver[aIndex] != null && aSocket != null
                && (((this.mediaInfo.provisioningInfoMedia.getEnableSocialBypass()==0
                        || (this.mediaInfo.provisioningInfoMedia.getEnableSocialBypass()==1 && iSendPacketCount==0))
                        && iReceiver[aIndex].paused)
                    || (iReceiver[aIndex].index != changeCount && !aSocket.isClosed()))) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                Timber.i("closing old socket at " + aIndex);
            }
            try {
                // The receiver is paused before it takes the new socket.
                iReceiver[aIndex].pauseReceiving();

                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                    Timber.i("Going to change socket of receiver "
                            + iReceiver[aIndex].getName() + " with new socket :"
                            + aSocket.getRemoteSocketAddress()
                            + " status :" + aSocket.isConnected()
                            + " receiver status: " + iReceiver[aIndex].paused);
                }
                iReceiver[aIndex].resumeReceiving(aSocket,changeCount);
            } catch (final Exception ex) {
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                    Timber.e("Could not close old socket : " + ex);
                }
                Timber.e(ex);
            }
        }
    }

    private void writeData(Socket aSocket, DatagramPacket aData) throws Exception {
        try {
            int length = aData.getLength();

                // The first getRtpHeaderLength() bytes of the frame replace the packet's own RTP
                // header. aData's first header bytes are never copied.
                byte[] domain = SocialMediaSocketManagerTCPEF.getShortHeadersForMedia(mediaInfo.provisioningInfoMedia);

                if(mediaInfo.provisioningInfoMedia.getRtpHeaderLength()>0){
                    System.arraycopy(domain, 0, sData, 0,
                            domain.length > mediaInfo.provisioningInfoMedia.getRtpHeaderLength() ?
                                    mediaInfo.provisioningInfoMedia.getRtpHeaderLength() :
                                    domain.length);

                    // This pads the header with random bytes when these bytes are shorter than the
                    // header length. When they are longer, they were truncated above and this loop
                    // does not run.
                    for(int i=domain.length; i<mediaInfo.provisioningInfoMedia.getRtpHeaderLength(); i++){
                        sData[i] = (byte) (Functions.random()&0xFF);
                    }
                }


            // Frame layout: a 2-byte big-endian payload length, then the payload. For example, a
            // 12-byte header and a 172-byte packet give length 160 (0x00A0), the payload at offset
            // 14, and 174 bytes in total.
            if (mediaInfo.mediaID == -1) {
                length = aData.getLength() - mediaInfo.provisioningInfoMedia.getRtpHeaderLength();
                sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength()] = (byte) ((length >> 8) & 0xFF);
                sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength()+1] = (byte)(length&0xFF);
                System.arraycopy(aData.getData(), mediaInfo.provisioningInfoMedia.getRtpHeaderLength(), sData, mediaInfo.provisioningInfoMedia.getRtpHeaderLength()+2, length);
                length = aData.getLength() + 2;
            } else {
                int randomDatalength;
                // When Functions.random() is non-negative, the padding length falls between min
                // and max-1.
                if(mediaInfo.provisioningInfoMedia.getDialerMaxRandomLength()>mediaInfo.provisioningInfoMedia.getDialerMinRandomLength()) {
                    randomDatalength = mediaInfo.provisioningInfoMedia.getDialerMinRandomLength() +
                            Functions.random() % (mediaInfo.provisioningInfoMedia.
                            getDialerMaxRandomLength() - mediaInfo.provisioningInfoMedia.getDialerMinRandomLength());
                }else{
                    randomDatalength = mediaInfo.provisioningInfoMedia.getDialerMinRandomLength();
                }
                // Frame layout: the length field, 2 bytes of mediaID, 2 bytes of padding length,
                // the payload, then random padding. The length field counts everything after
                // itself. For example, a 12-byte header, a 172-byte packet and 20 bytes of padding
                // give a field of 160+4+20=184 (0x00B8) and 198 bytes in total.
                length = aData.getLength() - mediaInfo.provisioningInfoMedia.getRtpHeaderLength();
                sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength()] = (byte) ((length + 4+randomDatalength >> 8) & 0xFF);
                sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength()+1] = (byte) (length + 4+randomDatalength & 0xFF);
                sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength()+2] = (byte) ((mediaInfo.mediaID >> 8) & 0xFF);
                sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength()+3] = (byte) (mediaInfo.mediaID & 0xFF);
                sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength()+4] = (byte) ((randomDatalength >> 8) & 0xFF);
                sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength()+5] = (byte) (randomDatalength & 0xFF);
                System.arraycopy(aData.getData(), mediaInfo.provisioningInfoMedia.getRtpHeaderLength(), sData, mediaInfo.provisioningInfoMedia.getRtpHeaderLength()+6, length);
                for (int i = 0; i< randomDatalength; i++) {
                    sData[mediaInfo.provisioningInfoMedia.getRtpHeaderLength()+6 + length + i] = (byte) (Functions.random() & 0xFF);
                }

                length = aData.getLength() + 6 + randomDatalength;
            }
            // The last packet byte, read as a signed byte, is used only in the log.
            int seqNo = aData.getData()[aData.getLength() - 1];

            if (!mediaInfo.provisioningInfoMedia.getMediaEncodeExtension().isEmpty()) {
            }
            if (aSocket != null && !aSocket.isClosed()) {
                aSocket.getOutputStream().write(sData, 0, length);
                aSocket.getOutputStream().flush();

                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                    Timber.d("SocketProviderTCP: data sent over ip addr: " + aSocket.getRemoteSocketAddress() + " SEQ no: " + seqNo + " index: " + iMediaSocketIndex);
                }
                // Only successful writes in bypass mode count toward rotation.
                if(this.mediaInfo.provisioningInfoMedia.getEnableSocialBypass()==1 && iMediaSendCount>0) iSendPacketCount++;
            } else {

                try {
                    iMediaSocketQueue.remove(aSocket);
                } catch (Exception ex) {
                }

                for (SocketProvider provider : providers) {
                    provider.createNewSocket();
                }
            }

        } catch (Exception e) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                Timber.e("SocketProviderTCP: data sent failed SEQ no: " + sData[aData.getLength() + 5] + " Exception: " + e);
            }
            try {
                // remove() drops the queue head, which is the socket send() peeked. The exception
                // is then rethrown to the caller.
                iMediaSocketQueue.remove();
            } catch (Exception ex) {
            }

            for (SocketProvider provider : providers) {
                provider.createNewSocket();
            }

            throw e;
        }
    }


    public void createNewSocket() {
        for(SocketProvider provider:providers) {
            provider.createNewSocket();
        }
    }

    private class SocketProvider extends Thread {
        private boolean running = false;
        private boolean paused = true;
        private boolean pauseSocketCreation = true;
        int socketIndex = 0;
        private int count = 0;


        /**
         * The thread starts here and waits, because it begins paused.
         */
        public SocketProvider() {
            super("SocketProviderTCPMedia");
            this.running = true;
            this.paused = true;
            start();
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                Timber.d("TCPPingSocketProvider started");
            }
        }

        public void pauseProvider() {
            this.paused = true;
            this.pauseSocketCreation = true;
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                Timber.d("pausing socket provider");
            }
        }

        public void resumeProvider() {
            // This only acts after pauseProvider() or at startup. It restarts address rotation and
            // slot numbering from 0.
            if (this.paused && this.pauseSocketCreation) {
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                    Timber.d("resuming socket provider");
                }
                this.paused = false;
                this.pauseSocketCreation = false;
                this.count = 0;
                this.socketIndex = 0;
                // notify() must hold the monitor that run() waits on.
                synchronized (this) {
                    this.notify();
                }
            }
        }

        public void createNewSocket() {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                Timber.d("createNewSocket called");
            }
            this.pauseSocketCreation = false;
            synchronized (this) {
                this.notify();
            }
        }

        @Override
        public void run() {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                Timber.d("in run :" + this.running + " " + paused + " " + SIPProvider.socialBypassMediaAddress.size() + " " +
                        mediaInfo.provisioningInfoMedia.getEnableSocialBypass());
            }
            this.running = true;
            socketIndex = 0;

            while (this.running) {
                // The loop waits when paused, when creation is paused, when no address is known,
                // or when the queue is full. After a wake-up it goes straight to one creation
                // attempt, and the conditions are checked again on the next pass.
                if (this.paused || (this.pauseSocketCreation) || SIPProvider.socialBypassMediaAddress.size()==0
                        || iMediaSocketQueue.remainingCapacity()==0) {

                    synchronized (this) {
                        try {
                            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                                Timber.d("Going to wait: "+SIPProvider.socialBypassMediaAddress.size());
                            }
                            this.wait();
                        } catch (InterruptedException ex) {
                            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                                Timber.e("exception in wait");
                            }
                            Timber.e(ex);
                        }
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                            Timber.d("resumed from waiting");
                        }
                    }
                }
                try {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                        Timber.i("SIPProvider.socialBypassMediaAddress.size(): " + SIPProvider.socialBypassMediaAddress.size() + " " +
                                "SIPProvider.getStunInfo().enableSocialBypass:" + mediaInfo.provisioningInfoMedia.getEnableSocialBypass());
                    }

                    if ((SIPProvider.socialBypassMediaAddress.size() > 0)) {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                            Timber.i("Creating new socket at %s", socketIndex);
                        }
                        long st = System.currentTimeMillis();


                        Socket socket = new Socket();
                        // This branch always uses the first address. The other branch rotates
                        // through the addresses by count, for example count 0,1,2,3 over 3
                        // addresses picks 0,1,2,0.
                        if (mediaInfo.mediaID == -1 && mediaInfo.provisioningInfoMedia.getEnableSocialBypass()!=1) {
                            socket.connect(SIPProvider.socialBypassMediaAddress.get(0),1000);
                        } else {
                            socket.connect(SIPProvider.socialBypassMediaAddress.get(count % SIPProvider.socialBypassMediaAddress.size()),1000);
                        }


                        // The connect timeout is 1 s and the read timeout is 60 s. Nagle is
                        // disabled so small media frames go out at once.
                        socket.setSoTimeout(60000);
                        socket.setTcpNoDelay(true);
                        if (socket.isConnected()) {


                            int index = (this.socketIndex % iMediaSocketCount);
                            // This blocks while the queue is full.
                            iMediaSocketQueue.put(socket);
                            iMediaSocketCreationTime[index] = System.currentTimeMillis();
                            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                                Timber.i("New socket creation time : " + (System.currentTimeMillis() - st) + " Current index is: " + index);
                            }
                            // Bypass keeps filling the queue. Otherwise exactly one socket is made
                            // per request.
                            if(mediaInfo.provisioningInfoMedia.getEnableSocialBypass()==1){
                                socketIndex++;
                            }else {

                                this.pauseSocketCreation = true;
                            }
                            count++;
                        }
                    } else {
                        Thread.sleep(100);
                    }
                } catch (Exception ex) {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                        Timber.e(ex, "MediaSocketManagerTCP Could not Create socket");
                    }
                    // Failures also advance count, so the next attempt tries the next address.
                    count++;
                }
            }
        }


        public void closeProvider() {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
                Timber.d("Closing provider");
            }
            this.running = false;
            // interrupt() breaks the thread out of wait() or sleep() so it sees running is false.
            interrupt();
        }
    }


    private List<Integer> portList = new ArrayList<>();

    private int getAPort() {
        if (portList.isEmpty()) {
            generatePortList();
        }

        return portList.remove(0);
    }

    private void generatePortList() {
        for (int i = 4000; i < 64000; i++) {
            portList.add(i);
        }

        Collections.shuffle(portList);
    }

    public void pauseSocketManager() {
        paused = true;
        sendingStarted = false;
        iSendPacketCount = 0;
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
            Timber.d("pauseSocketManager called. closing all sockets");
        }
        // Providers are paused first so they stop queueing sockets that would be closed below.
        for(SocketProvider provider:providers) provider.pauseProvider();
        for (int i = 0; i < iMediaSocketCount; i++) {
            if (iReceiver[i] != null) {
                iReceiver[i].pauseReceiving();
                // An index of -1 matches no rotation, so the next send always rebinds.
                iReceiver[i].index = -1;
            }
        }
        for (Socket socket : iMediaSocketQueue) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ex) {
                    Timber.e(ex);

                }
            }
        }
        iMediaSocketQueue.clear();
    }

    public void resumeSocketManager() {
        paused = false;
        sendingStarted = false;
        iMediaSocketIndex = 0;
        // The send limit is re-read on every resume.
        iMediaSendCount= mediaInfo.provisioningInfoMedia.getSocialPacketSendingLimit();
        for(SocketProvider provider:providers) provider.resumeProvider();
        for (int i = 0; i < iMediaSocketCount; i++) {
            if (iReceiver[i] != null) {
                iReceiver[i].index = -1;
            }
        }
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaSendLog()) {
            Timber.i("SocketManager resume time: %s", System.currentTimeMillis());
        }
    }

    public void closeReceivers() {
        paused = true;
        sendingStarted = false;
        for (int i = 0; i < iMediaSocketCount; i++) {
            if (iReceiver[i] != null) {
                iReceiver[i].pauseReceiving();
                iReceiver[i].index = -1;
            }
        }
        for (Socket socket : iMediaSocketQueue) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ex) {
                    Timber.e(ex);

                }
            }
        }
        iMediaSocketQueue.clear();
        // Provider threads end here, while receiver threads are only paused.
        for(SocketProvider provider:providers) provider.closeProvider();
    }

    public boolean isPaused() {
        return paused;
    }
}
