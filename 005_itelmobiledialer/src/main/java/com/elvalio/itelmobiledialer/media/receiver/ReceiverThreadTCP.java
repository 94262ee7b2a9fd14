/*
 * Receives length-framed media over one TCP socket on its own thread and hands each frame, rebuilt
 * as a datagram, to MediaDataRecv.processMediaData. The thread starts paused.
 * resumeReceiving(Socket, int) swaps in a new socket with a 60-second read timeout, clears paused
 * and notifies the monitor that run() waits on. run() sleeps on that monitor while paused or while
 * it has no open socket, and otherwise reads one frame per iteration. Read errors other than
 * timeouts pause the thread until the next resume, and closeReceiver stops the loop and closes the
 * socket.
 */
package com.elvalio.itelmobiledialer.media.receiver;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.protocol.builder.SSHConnectionManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class ReceiverThreadTCP extends Thread
{
    private SIPProvider sipProvider = null;
    /**
     * Loop condition of run(). Only closeReceiver clears it, and it is volatile so the receiving
     * thread sees the change.
     */
    private volatile boolean running = false;
    private MediaDataPlayer playerThread = null;
    private MediaDataRecv receiver = null;
    private int receivedPacket = 0;
    public Socket mSocket = null;
    /**
     * Other threads write it and run() reads it at the top of each iteration; true makes run()
     * wait on this object's monitor.
     */
    public volatile boolean paused = false;
    /**
     * Shared by all instances only to number thread names. It is post-incremented, so names start
     * at _0.
     */
    private static int threadCount = 0;
    /**
     * Set by the caller in resumeReceiving(Socket, int) and not read anywhere in this class.
     */
    public int index = -1;

    SSHConnectionManager sshConnectionManager;

    /**
     * Leaves the thread paused, so after start() run() waits until a resumeReceiving call wakes
     * it.
     */
    public ReceiverThreadTCP(SIPProvider sipProvider, MediaDataPlayer playerThread, MediaDataRecv receiver, Socket soc)
    {
        super("ReceiverThreadTCP_" + (threadCount++));
        this.mSocket = soc;
        this.sipProvider = sipProvider;
        this.playerThread = playerThread;
        this.receiver = receiver;
        running = true;
        paused = true;
        sshConnectionManager = new SSHConnectionManager();

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) {
            Timber.d("Receiver created");
        }
    }

    /**
     * Takes effect only when run() next reaches the top of its loop; a read already blocked on the
     * socket continues until data arrives, the timeout fires or the socket is closed.
     */
    public void pauseReceiving()
    {
        paused = true;
    }

    /**
     * Closing the old socket first makes any read blocked on it fail, which pauses the thread in
     * run(); the new socket is then installed and the thread woken.
     */
    public void resumeReceiving(Socket soc, int index)
    {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) Timber.i("resumeReceiving()");
        if(mSocket!=null)
        {
            try
            {
                mSocket.close();
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) Timber.i( "Closed old socket");
            }
            catch (Exception e)
            {
                Timber.e(e);
            }
            mSocket = null;
        }
        // Short gap between closing the old socket and installing the new one; an interruption
        // here is ignored.
        try
        {
            sleep(5);
        }
        catch (Exception e)
        {

        }
        mSocket = soc;
        try
        {
            // The 60-second read timeout turns a silent peer into a SocketTimeoutException, which
            // run() treats as a retry rather than a failure.
            if(mSocket!=null) mSocket.setSoTimeout(60000);
        } catch (Exception e)
        {
            Timber.e(e);
        }
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())            Timber.i("Assigned new socket");

        this.index = index;
        paused  = false;
        // notify must be called while holding the monitor that run() waits on, or
        // IllegalMonitorStateException is thrown.
        synchronized (this)
        {
            notify();
        }
        receivedPacket = 0;
        pt = System.currentTimeMillis();
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) Timber.i("resumeReceiving() Done ...");
    }

    /**
     * Wakes the thread on whatever socket is already assigned; if that socket is null or closed,
     * run() goes straight back to waiting.
     */
    public void resumeReceiving()
    {
        this.paused  = false;
        synchronized (this)
        {
            notify();
        }
    }

    /**
     * Time of the last resumeReceiving(Socket, int), used only to log how long the wake-up took.
     */
    long pt;

    public void run()
    {
        running = true;
        // buffer receives header plus payload and is reused by the same DatagramPacket for every
        // frame; tempBuf holds the raw frame body.
        byte[] buffer = new byte[1600];
        byte[] tempBuf = new byte[1600];
        DatagramPacket packet =  new DatagramPacket(buffer, buffer.length);

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())Timber.i("Receiver started : " + getName());
        while (running)
        {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())Timber.d(getName() +" sipProvider.playRBTFlag: "+receiver.mediaInfo.playRBTFlag);
            // There is a single wait with no loop around it, so a notify, an interrupt or a
            // spurious wake-up all fall through to the checks below.
            if (paused || (mSocket == null) || mSocket.isClosed())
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
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())                    Timber.i("Receiver resumed, time required: " + (System.currentTimeMillis() - pt));


                    // While the ring-back flag is set, the loop restarts instead of reading, which
                    // re-checks paused and the socket first.
                    if(receiver.mediaInfo.playRBTFlag)
                        continue;
                }
            }


            try
            {
                if(mSocket!=null && !mSocket.isClosed())
                {
                    int rc = 0;
                    int ttl = 0;

                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) Timber.i("Going to receive data: from :" + mSocket.getRemoteSocketAddress() + " local address: " + mSocket.getLocalSocketAddress());
                    rc = 0;
                    // Repeats until the whole header is in buffer, because one read may return
                    // fewer bytes than asked.
                    while (rc < receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength() && mSocket.getInputStream().available() >= 0)
                    {
                        ttl = mSocket.getInputStream().read(buffer, rc, receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength() - rc);
                        rc+=ttl;
                    }

                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())Timber.i("Header read: " + rc);

                    // The two bytes after the header give the body length, big-endian; for 0x01
                    // 0x2C the length is 300.
                    byte[] recArr = new byte[2];
                    mSocket.getInputStream().read(recArr,0,2);

                    int packetLength = 0;
                    packetLength = recArr[0] & 0xFF;
                    packetLength = (packetLength<<8)|(recArr[1] & 0xFF );
                    // A length over 1600 raises an IOException, which the generic catch turns into
                    // a pause until the next resume.
                    if (packetLength > tempBuf.length)
                    {
                        throw new IOException("Invalid packet length: " + packetLength);
                    }
                    ttl = 0;
                    while (ttl < packetLength && mSocket.getInputStream().available() >= 0)
                    {
                       ttl += mSocket.getInputStream().read(tempBuf, ttl, packetLength - ttl);
                    }
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())Timber.i("Received data Length: " + ttl);


                    // With a positive mediaID, the body starts with a 2-byte media id and a 2-byte
                    // count. The payload is the body minus those 4 bytes minus the count, and the
                    // bytes after it are dropped; for example, a 100-byte body with count 10 keeps
                    // 86 bytes.
                    if(receiver.mediaInfo.mediaID>0)
                    {
                        int mediaID = tempBuf[0] & 0xFF;
                        mediaID = (mediaID << 8) | (tempBuf[1] & 0xFF);
                        int random = tempBuf[2] & 0xFF;
                        random = (random << 8) | (tempBuf[3] & 0xFF);
                        packetLength = packetLength - random - 4;
                        // A frame is skipped without logging when its count exceeds the body or
                        // its payload would not fit after the header.
                        if (packetLength < 0 || receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + packetLength > buffer.length)
                        {
                            continue;
                        }
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())Timber.i("Received data mediaID: " + mediaID + " random :" + random + " packLen: " + packetLength + " getStunInfo().getRtpHeaderLength(): "+receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + " SeqNo: "+tempBuf[4+ packetLength-1]);
                        // The payload goes right after the header bytes already in buffer; a
                        // 12-byte header and 86-byte payload fill buffer[0..98).
                        System.arraycopy(tempBuf, 4, buffer, receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength(), packetLength);
                    }
                    else
                    {
                        if (receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + packetLength > buffer.length)
                        {
                            continue;
                        }
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog())Timber.i("Received data packLen: " + packetLength + " getStunInfo().getRtpHeaderLength(): "+receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength() + " SeqNo: "+tempBuf[4+ packetLength-1]);
                        System.arraycopy(tempBuf, 0, buffer, receiver.mediaInfo.provisioningInfoMedia.getRtpHeaderLength(), packetLength);
                    }

                    if(packetLength<=1600)
                    {
                        // rc still holds the header byte count, so adding the payload gives the
                        // datagram length, 12 + 86 = 98 in the example.
                        rc += packetLength;
                        receivedPacket++;
                        packet.setData(buffer);
                        packet.setLength(rc);
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) Timber.i("Received data length: " + rc + " from :" + mSocket.getRemoteSocketAddress());

                        // The packet wraps the shared buffer, which the next iteration overwrites.
                        receiver.processMediaData(packet);
                    }
                }
                else
                {
                    Timber.e("Socket is null or closed waiting 5 ms");
                    sleep(5);
                }
            }
            catch(SocketTimeoutException e)
            {
                // A timeout retries the read on the same socket; after closeReceiver the loop ends
                // instead.
                if(running)
                {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) Timber.e("SocketTimeoutException : ReceivedPacket: " + receivedPacket + " Exception reading data:  Port was: " + mSocket.getLocalPort() + " from: " + mSocket.getRemoteSocketAddress());
                    continue;
                }
                else
                {
                    break;
                }
            }
            catch(ArrayIndexOutOfBoundsException e)
            {
                if(running)
                {
                    // Any other read failure pauses the thread, so it waits for resumeReceiving
                    // rather than repeating reads on a broken socket.
                    paused = true;
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog() && mSocket!=null) Timber.e("ArrayIndexOutOfBoundsException : ReceivedPacket: " + receivedPacket+ " Exception reading data: " + e + "\n Port was: " + mSocket.getLocalPort() + " from: " + mSocket.getRemoteSocketAddress());
                    continue;
                }
                else
                {
                    break;
                }
            }
            catch (Exception e)
            {
                Timber.e(e);
                if(running)
                {
                    // A general failure, including an oversized length or a closed socket, pauses
                    // the thread in the same way.
                    paused = true;
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog() && mSocket!=null) Timber.e("Exception : ReceivedPacket: " + receivedPacket + " Exception reading data");
                    continue;
                }
                else
                {
                    break;
                }
            }
        }
    }

    /**
     * Clears running before the interrupt and the socket close, so whichever of those wakes run()
     * leads it out of the loop rather than into another wait.
     */
    public void closeReceiver()
    {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaReceiveLog()) Timber.d("Requested for closing..");

        this.running = false;
        this.interrupt();
        if(mSocket!=null)
        {
            try
            {
                mSocket.close();
            }
            catch (IOException e)
            {
                Timber.e(e);
            }
        }
    }
}
