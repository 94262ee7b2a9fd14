/*
 * Sends SIP signalling packets over UDP from one pooled DatagramSocket and moves to a fresh socket
 * after a configured number of sends. A background UDPSocketProvider thread fills a one-slot
 * ArrayBlockingQueue with new sockets when woken. send() peeks the head of that queue, rebinds the
 * single SIPRecvThread to it when the socket index changes, and writes the packet. When send() or
 * writeData() drops a socket from the queue (found closed, failed send, rotation), it also calls
 * createNewSocket() so the provider refills the slot. pauseSocketManager() and
 * resumeSocketManager() bracket normal use, and closeReceivers() also stops the provider thread.
 */
package com.elvalio.itelmobiledialer.signalling.manager;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.receiver.SIPRecvThread;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.NetworkTypeChecker;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;

public class UDPSignallingSocketManagerDS implements PingSocketRemover{
    private final static String TAG="SigSocketManagerUDP";

    private SIPProvider iSIPProvider = null;

    /**
     * Holds at most signallingSocketCount sockets, which is one; the head is the socket in use,
     * and the provider thread blocks on put() while the slot is full.
     */
    private ArrayBlockingQueue<DatagramSocket> signallingSocketQueue = null;

    private int signallingSocketCount;
    /**
     * Only feeds the modulo whose result appears in the log in assignNewReceiver.
     */
    private int signallingReceiverCount;
    private SIPRecvThread signallingReceiver = null;
    private UDPSocketProvider provider;
    private volatile boolean paused;
    /**
     * Incremented on each rotation and passed to the receiver as its index, so a change here makes
     * the next send rebind the receiver.
     */
    private volatile int signallingSocketIndex;
    /**
     * Counts successful sends since the last rotation; it grows only when social bypass is enabled
     * and the limit is positive.
     */
    private volatile int sendPacketCount;
    /**
     * Read once from provisioning info in the constructor.
     */
    private int signallingpacketSendingLimit;


    /**
     * Starts both worker threads at once but leaves the manager and the provider paused, so no
     * socket is created until resumeSocketManager() wakes the provider.
     */
    public UDPSignallingSocketManagerDS(SIPProvider iProvider) {
        iSIPProvider = iProvider;
        this.signallingSocketCount = 1;
        this.signallingReceiverCount = 2;
        this.signallingpacketSendingLimit = SIPProvider.getProvisioningInfo().signallingPacketSendingLimit;

        this.signallingSocketQueue = new ArrayBlockingQueue<>(signallingSocketCount);

        this.signallingReceiver = new SIPRecvThread(this.iSIPProvider, "SIPRecvThreadDU", null, true);
        this.signallingReceiver.start();

        signallingSocketIndex=0;
        sendPacketCount=0;

        // UDPSocketProvider starts its own thread inside its constructor.
        provider=new UDPSocketProvider();

        paused=true;
    }

    /**
     * Sends at most one datagram per call. If no socket is queued or the head is closed, the
     * packet is dropped without an exception and only a new socket is requested. Exceptions reach
     * the caller only from writeData after socket.send fails.
     */
    public void send(ByteArray packet, InetSocketAddress address) throws Exception {

        // Returns without sending whenever NetworkTypeChecker says to stop.
        if(NetworkTypeChecker.shouldStopLogSharing()){
            return;
        }
        long st=System.currentTimeMillis();
        DatagramSocket socket;

        // peek() leaves the socket in the queue and returns null when the queue is empty.
        socket=signallingSocketQueue.peek();

        // Rebinding before the write makes the receiver listen on the same socket whose local port
        // the outgoing datagram carries.
        assignNewReceiver(socket,signallingSocketIndex);

        if(SIPProvider.DEBUG){
            Timber.d("Going to send data using socket at "+signallingSocketIndex+" and sentCount: "+sendPacketCount+" signallingSocketQueue.size(): "+signallingSocketQueue.size());
        }

        if(socket!=null){
            if(socket.isClosed()){
                // The closed socket is removed to free the queue slot; this packet is not sent.
                boolean removed=signallingSocketQueue.remove(socket);
                if(SIPProvider.DEBUG){
                    Timber.e("Socket is closed! removed:"+removed+". creating new Socket. Old Soc: "+socket);
                }
                provider.createNewSocket();
                return;
            }
            writeData(socket, packet, address);
        }
        else{
            if(SIPProvider.DEBUG){
                Timber.e("Socket at "+signallingSocketIndex+" is null. ");
            }
            provider.createNewSocket();
        }

        // rotate to a fresh socket once the configured number of packets has been sent
        if(sendPacketCount >0 && sendPacketCount % this.signallingpacketSendingLimit == 0){
            if(SIPProvider.DEBUG){
                Timber.i("sendPacketCount>0 && (sendPacketCount '%' signallingpacketSendingLimit) == 0 : Going to create new socket");
            }
            // sendPacketCount > 0 keeps the modulo from running with a zero limit, because the
            // count only increments when the limit is positive. Since the count resets here, the
            // test acts as count == limit: with a limit of 3, the third successful send rotates.
            sendPacketCount=0;
            // The provider is woken before the old socket is removed; its put() then blocks until
            // the remove() below frees the single slot. The next send uses the new socket under a
            // new index.
            provider.createNewSocket();
            signallingSocketIndex++;
            if(socket!=null){
                signallingSocketQueue.remove(socket);
            }
        }
        if(SIPProvider.DEBUG){
            Timber.d("Time needed to send over tcp : "+(System.currentTimeMillis()-st));
        }
    }


    /**
     * Moves the shared receiver onto socket, tagging it with changeCount. It does nothing when
     * there is no socket. It keeps the current binding while the receiver is running on an open
     * socket with the same index. After a pause or resume the receiver index is -1, so the first
     * send rebinds even at index 0.
     */
    private void assignNewReceiver(DatagramSocket socket,int changeCount) {
        if(NetworkTypeChecker.shouldStopLogSharing()){
            return;
        }
        // Only used in the log line below.
        int index = changeCount % signallingReceiverCount;
        if (signallingReceiver == null || socket==null) {
            return;
        }
        else if(!signallingReceiver.pause && signallingReceiver.socket!=null && !signallingReceiver.socket.isClosed()
                && (signallingReceiver.index==changeCount || socket==null || socket.isClosed())){
            return;
        }
        if(SIPProvider.DEBUG){
            Timber.i("closing old socket at "+index);
        }
        try {
            // The receiver is paused before its socket is swapped.
            signallingReceiver.pauseReceiving();
            if(SIPProvider.DEBUG){
                Timber.i("Going to change socket of receiver "+signallingReceiver.getName()+" with new socket :"+socket.getRemoteSocketAddress()+" status :"+socket.isConnected()
                        +" receiver status: "+signallingReceiver.pause);
            }
            signallingReceiver.changeSocket(socket, changeCount);
        } catch (Exception e) {
            if(SIPProvider.DEBUG){
                Timber.e("Could not close old socket : "+e);
            }
            Timber.e(e);
        }
    }


    /**
     * On any failure it discards the queue head, asks for a new socket and rethrows, so the failed
     * socket is not reused.
     */
    private void writeData(DatagramSocket socket, ByteArray sMessageBuffer, InetSocketAddress address) throws Exception {
        try {
            if (socket == null || socket.isClosed()) {
                try{
                    // Errors from the removal are ignored; a replacement is requested either way.
                    signallingSocketQueue.remove(socket);
                }catch (Exception e){

                }
                provider.createNewSocket();
                return;
            }
            // Only the offset..length slice of the backing array goes into the datagram.
            DatagramPacket sendPacket = new DatagramPacket(sMessageBuffer.arr,
                    sMessageBuffer.offset,
                    sMessageBuffer.length);

            Timber.i("server address " + address);
            sendPacket.setSocketAddress(address);

            if (SIPProvider.DEBUG) {
                Timber.d("SocketProviderTCP: data sent over ip addr: " + socket.getRemoteSocketAddress()+" index: "+signallingSocketIndex);
            }
            socket.send(sendPacket);
            signallingReceiver.notifyDataSent();
            // Sends count toward rotation only when social bypass equals 1 and the limit is
            // positive; otherwise the same socket stays in use.
            if(SIPProvider.getProvisioningInfo().provisioningInfoMedia.getEnableSocialBypass()==1
                    && signallingpacketSendingLimit >0){
                sendPacketCount++;
            }
        }
        catch (Exception e) {
            if (SIPProvider.DEBUG) {
                Timber.e("SocketProviderTCP: data sent failed. Exception: "+e);
            }
            try {
                // remove() takes the head, which with one slot is the socket peeked in send(); on
                // an empty queue it throws NoSuchElementException, which is ignored here.
                signallingSocketQueue.remove();
            } catch (Exception t) {
            }

            provider.createNewSocket();

            throw e;
        }
    }

    /**
     * Resets the send count, pauses the provider and the receiver, then closes and clears every
     * queued socket. The receiver index of -1 forces a rebind on the first send after resume.
     */
    public void pauseSocketManager() {
        paused=true;
        sendPacketCount=0;

        if(SIPProvider.DEBUG){
            Timber.d("pauseSocketManager called. closing all sockets");
        }
        provider.pauseProvider();
        if(signallingReceiver!=null){
            signallingReceiver.pauseReceiving();
            signallingReceiver.index=-1;
        }
        for(final DatagramSocket socket:signallingSocketQueue){
            if(socket!=null){
                try{
                    socket.close();
                }catch (Exception e){
                    Timber.e(e);
                }
            }
        }
        signallingSocketQueue.clear();

    }

    /**
     * Restarts the socket index at 0 and wakes the provider, which acts only if pauseProvider()
     * left both of its flags set. The receiver is paused with index -1, so it stays idle until
     * send() rebinds it.
     */
    public void resumeSocketManager(){
        paused=false;
        signallingSocketIndex=0;
        provider.resumeProvider();
        if(signallingReceiver!=null){
            signallingReceiver.pauseReceiving();
            signallingReceiver.index=-1;
        }
        Timber.i("SocketManager resume time: "+System.currentTimeMillis());
    }

    /**
     * Shuts down like pauseSocketManager() but also ends the provider thread; no method here
     * starts that thread again.
     */
    public void closeReceivers() {
        paused=true;
        if(signallingReceiver!=null){
            signallingReceiver.pauseReceiving();
            signallingReceiver.index=-1;
        }
        for(final DatagramSocket socket:signallingSocketQueue){
            if(socket!=null){
                try{
                    socket.close();
                }catch (Exception e){
                    Timber.e(e);
                }
            }
        }
        signallingSocketQueue.clear();
        provider.closeProvider();
    }

    /**
     * Binds a new DatagramSocket to any free local port, with a 30-second receive timeout; the
     * provider thread builds its sockets the same way inline.
     */
    public DatagramSocket createSocket() throws Exception {
        DatagramSocket socket;
        socket = new DatagramSocket();
        socket.setSoTimeout(30000);

        return socket;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Background thread that creates sockets into signallingSocketQueue when woken; its paused
     * field is its own and separate from the manager's.
     */
    private class UDPSocketProvider extends Thread{
        private boolean running=false;
        private boolean paused=true;
        /**
         * Cleared by createNewSocket() and resumeProvider(); set again only by pauseProvider().
         */
        private boolean pauseSocketCreation = true;
        /**
         * Incremented on each creation and reset on resume; it appears only in logs.
         */
        int socketIndex=0;
        private int count=0;

        public UDPSocketProvider( ) {
            super("UDPSocketProvider");
            this.running=true;
            paused = true;
            start();
            if(SIPProvider.DEBUG){
                Timber.d("UDPSocketProvider started");
            }

        }

        public void pauseProvider(){
            paused=true;
            pauseSocketCreation =true;
            if(SIPProvider.DEBUG){
                Timber.d("pausing socket provider");
            }
        }
        public void resumeProvider(){
            // Acts only when both flags are set, the state that pauseProvider() leaves behind.
            if(paused & pauseSocketCreation){
                if(SIPProvider.DEBUG){
                    Timber.d("resuming socket provider");
                }

                this.paused=false;
                pauseSocketCreation =false;
                count=0;
                socketIndex=0;
                synchronized (this) {
                    this.notify();
                }
            }
        }

        /**
         * Wakes the provider even while it is paused; after waking, the run loop goes straight to
         * creating a socket without rechecking its wait conditions.
         */
        public void createNewSocket(){
            if(SIPProvider.DEBUG){
                Timber.d("createNewSocket called");
            }
            pauseSocketCreation =false;
            synchronized (this) {
                this.notify();
            }
        }

        @Override
        public void run(){
            running=true;
            socketIndex=0;
            while(running){
                // Waits while paused, while creation is paused, while the queue is full or while
                // the network check says stop; notify() from resumeProvider() or createNewSocket()
                // ends the wait.
                if(paused || pauseSocketCreation || signallingSocketQueue.remainingCapacity() == 0 || NetworkTypeChecker.shouldStopLogSharing()){
                    synchronized (this) {
                        try{
                            if(SIPProvider.DEBUG){
                                Timber.d("Going to wait: "+ SIPProvider.socialBypassMediaAddress.size());
                            }
                            this.wait();
                        }catch (InterruptedException e) {
                            if(SIPProvider.DEBUG){
                                Timber.e("exception in wait");
                            }
                            Timber.e(e);
                        }
                        if(SIPProvider.DEBUG){
                            Timber.d("resumed from waiting");
                        }
                    }
                }
                try{
                    if(SIPProvider.DEBUG){
                        Timber.i("Creating new socket at "+socketIndex);
                    }
                    long st=System.currentTimeMillis();
                    DatagramSocket socket;
                    socket = new DatagramSocket();
                    socket.setSoTimeout(30000);

                    // put() blocks until the slot is free, which is how a rotation's wake-up waits
                    // for send() to remove the old socket.
                    signallingSocketQueue.put(socket);
                    if(SIPProvider.DEBUG){
                        Timber.i("New socket creation time : "+(System.currentTimeMillis()-st));
                    }

                    socketIndex++;
                    count++;
                }catch(Exception e){
                    if(SIPProvider.DEBUG){
                        Timber.e("SocketManagerUDP Could not Create socket : "+e);
                    }
                    Timber.e(e);
                    count++;
                }
            }
        }

        public void closeProvider(){
            if(SIPProvider.DEBUG){
                Timber.d("Closing provider");
            }
            // Clearing running ends the loop at its next check, and interrupt() breaks a wait() or
            // a blocking put().
            running=false;
            interrupt();
        }
    }

    @Override
    public void removePingSocket(Socket socket, String reason) {

    }
}
