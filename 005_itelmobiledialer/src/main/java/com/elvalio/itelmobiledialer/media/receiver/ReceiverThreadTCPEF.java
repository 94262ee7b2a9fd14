/*
 * Receives media over short-lived TCP connections on an urgent-audio-priority thread. Each loop
 * iteration connects to an address from SIPProvider.incomingMediaAddress, reads a single
 * Base64-encoded frame, decodes it, rebuilds header plus payload in a datagram for
 * MediaDataRecv.processMediaData, and closes the connection. The thread starts paused and waits on
 * its monitor while paused or while NetworkTypeChecker.shouldStopLogSharing() returns true;
 * resumeReceiving clears the flag and notifies. pauseReceiving closes the current connection to
 * cut a read short, and closeReceiver ends the loop. Failures are only logged, and the next
 * iteration opens a new connection.
 */
package com.elvalio.itelmobiledialer.media.receiver;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Base64;
import com.elvalio.itelmobiledialer.signalling.sipUtil.NetworkTypeChecker;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.Socket;

public class ReceiverThreadTCPEF extends Thread
{
    private SIPProvider sipProvider = null;
    private volatile boolean running = false;
    private MediaDataPlayer playerThread = null;
    private MediaDataRecv receiver = null;
    private int receivedPacket = 0;
    /**
     * Static, so every instance shares it; it is updated after each body read and is not read in
     * this class.
     */
    protected static volatile long lastPacketReceivedTime = System.currentTimeMillis();
    /**
     * Replaced by a new socket on each iteration and closed in that iteration's finally block;
     * pauseReceiving may close it from another thread.
     */
    Socket mSocket = null;

    public volatile boolean paused = false;
    /**
     * Pre-incremented, so thread names start at _1.
     */
    private static int threadCount = 0;

    public ReceiverThreadTCPEF(SIPProvider sipProvider, MediaDataPlayer playerThread, MediaDataRecv receiver)
    {
        super("ReceiverThreadTCPEF_" + (++threadCount));
        this.sipProvider = sipProvider;
        this.playerThread = playerThread;
        this.receiver = receiver;
        running = true;
        paused = true;
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.d("Receiver created");
        }
    }

    /**
     * Closing the socket makes a blocked connect or read in run() throw; the finally block then
     * runs and the paused flag sends the loop back to waiting.
     */
    public void pauseReceiving()
    {
        paused = true;
        if(mSocket != null && mSocket.isClosed() == false)
        {
            try
            {
                mSocket.close();
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Also resets the packet counter that appears in error logs.
     */
    public void resumeReceiving()
    {
        paused = false;
        synchronized (this)
        {
            notify();
        }
        receivedPacket = 0;
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) Timber.i("resumeReceiving() Done ...");
    }

    public void run()
    {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        running = true;
        byte[] buffer = new byte[1600];
        byte[] tempBuf = new byte[1600];
        DatagramPacket packet =  new DatagramPacket(buffer, buffer.length);

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())Timber.i("Receiver started : " + getName());
        while (running)
        {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())Timber.d(getName() +" sipProvider.playRBTFlag: "+receiver.mediaInfo.playRBTFlag);
            // After being woken by resumeReceiving's notify or an interrupt, the code goes on to
            // connect without checking these conditions again, unless the ring-back flag restarts
            // the loop.
            if (paused || NetworkTypeChecker.shouldStopLogSharing())
            {
                synchronized(this)
                {
                    try
                    {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())                        Timber.i("Going to wait");
                        this.wait();
                    } catch (Exception e)
                    {
                        Timber.e(e);
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) Timber.e("Receiver crashed while resuming: " + e.getMessage());
                    }
                    if(receiver.mediaInfo.playRBTFlag)
                        continue;
                }
            }

            try
            {

                mSocket = new Socket();
                // With mediaID -1 and social bypass not equal to 1, the first address is used;
                // otherwise an address is chosen by SipUtil.random() modulo the list size. The
                // connect gives up after 1 s.
                if(receiver.mediaInfo.mediaID == -1 && receiver.mediaInfo.provisioningInfoMedia.getEnableSocialBypass() != 1)
                {
                    mSocket.connect(SIPProvider.incomingMediaAddress.get(0), 1000);
                }
                else
                {
                    mSocket.connect(SIPProvider.incomingMediaAddress.get(SipUtil.random() % SIPProvider.incomingMediaAddress.size()), 1000);
                }

                // Reads time out after 5 s, which also bounds how long closeReceiver takes to end
                // the loop, since an interrupt does not unblock a plain socket read.
                mSocket.setSoTimeout(5000);
                if (mSocket.isConnected() )
                {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) Timber.d("Going to receive data: from :" + mSocket);
                    int rc = 0;
                    int ttl = 0;
                    rc = 0;
                    // Repeats until the whole header is in buffer, because one read may return
                    // fewer bytes than asked.
                    while (rc < receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength() && mSocket.getInputStream().available() >= 0)
                    {
                        ttl = mSocket.getInputStream().read(buffer, rc, receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength() - rc);
                        rc+=ttl;
                    }

                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())Timber.d("Header read: " + rc);

                    // The 4-byte length prefix is decoded in place; the length comes big-endian
                    // from decoded bytes 1 and 2, and decoded byte 0 is not used.
                    byte[] recArr = new byte[4];
                    mSocket.getInputStream().read(recArr,0,4);

                    Base64.base64Decode(recArr,0,4);

                    int packetLength = 0;
                    packetLength = recArr[1] & 0xFF;
                    packetLength = (packetLength<<8)|(recArr[2] & 0xFF );

                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())Timber.v("Decoded Length: " + packetLength);
                    // An oversized length skips the frame, and the finally block still closes the
                    // connection.
                    if (packetLength > tempBuf.length)
                    {
                        continue;
                    }
                    ttl = 0;
                    while (ttl < packetLength && mSocket.getInputStream().available() >= 0)
                    {
                        ttl += mSocket.getInputStream().read(tempBuf, ttl, packetLength - ttl);
                    }
                    // Set once the body read loop ends, before decoding or any validity check.
                    lastPacketReceivedTime = System.currentTimeMillis();

                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())Timber.v("Received data Length: %s", ttl);

                    // The body is decoded in place, and the returned count replaces the encoded
                    // length, so all later sizes refer to decoded bytes.
                    packetLength = Base64.base64Decode(tempBuf,0,packetLength);

                    if(packetLength<=1600)
                    {
                        // A positive mediaID means a 2-byte media id and a 2-byte count precede
                        // the payload, and the body minus 4 minus the count is kept; a decoded
                        // body of 100 with count 10 keeps 86 bytes from offset 4.
                        if(receiver.mediaInfo.mediaID>0)
                        {
                            int mediaID = tempBuf[0] & 0xFF;
                            mediaID = (mediaID << 8) | (tempBuf[1] & 0xFF);
                            int random = tempBuf[2] & 0xFF;
                            random = (random << 8) | (tempBuf[3] & 0xFF);
                            packetLength = packetLength - random - 4;
                            if (packetLength < 0 || receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + packetLength > buffer.length)
                            {
                                continue;
                            }
                            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())
                                Timber.v("Received data mediaID: " + mediaID + " random :" + random + " SeqNo: "+tempBuf[4+ packetLength-1] +" packLen: " + packetLength + " getStunInfo().getRtpHeaderLength(): "+receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + " from: " + mSocket);

                            System.arraycopy(tempBuf, 4, buffer, receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength(), packetLength);
                        }
                        else
                        {
                            if (packetLength < 0 || receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + packetLength > buffer.length)
                            {
                                continue;
                            }
                            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())
                                Timber.v("Received data packLen: " + packetLength + " getStunInfo().getRtpHeaderLength(): "+receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + " SeqNo: "+tempBuf[4+ packetLength-1]);
                            System.arraycopy(tempBuf, 0, buffer, receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength(), packetLength);
                        }

                        // rc still holds the header byte count, so adding the payload gives the
                        // datagram length.
                        rc += packetLength;
                        receivedPacket++;
                        packet.setData(buffer);
                        packet.setLength(rc);
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) Timber.i("Received data length: " + rc + " from :" + mSocket.getRemoteSocketAddress());
                        receiver.processMediaData(packet);
                    }
                }
            }
            catch (Exception e)
            {
                // Every error lands here, including timeouts, failed connects and the socket
                // closed by pauseReceiving; it is logged and the loop continues.
                Timber.e(e);
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) Timber.e("Exception : ReceivedPacket: " + receivedPacket + " Exception reading data from socket: " + mSocket + " Exception: "+ e);
            }
            finally
            {
                try
                {
                    // Each iteration closes its connection, whether the frame was delivered,
                    // skipped or failed.
                    if(mSocket != null && mSocket.isClosed() == false)
                        mSocket.close();

                }
                catch(Exception e)
                {
                    Timber.e(e);
                }
            }
        }
        // Marks the thread paused once run() leaves its loop.
        paused = true;
    }

    /**
     * Unlike pauseReceiving, this leaves the socket open; the loop ends once the current connect
     * or read returns, fails or times out.
     */
    public void closeReceiver()
    {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) Timber.d("Requested for closing..");

        this.running = false;
        this.interrupt();
    }
}
