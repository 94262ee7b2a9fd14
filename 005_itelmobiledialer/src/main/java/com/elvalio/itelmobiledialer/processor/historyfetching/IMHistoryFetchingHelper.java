/*
 * Fetches instant-message history from the signup server over UDP, decodes the returned records
 * and hands them to storage. Each fetch runs on a new thread that sends a nonce request and starts
 * a FetchMissingData worker. processIMHistoryResponse answers a nonce with an MD5-authenticated
 * history request, and it marks each numbered data packet as received in the shared
 * IMMainHistoryFetchingUtil. The worker wakes every 3 s to resend a request or to ask for each
 * missing sequence, then loads the collected entries into the database. A main-looper Handler
 * starts the next queued per-user fetch 30 s after each fetch starts.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartMessage;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Single instance obtained through getAccess; every fetch and response shares its current
 * IMMainHistoryFetchingUtil and worker thread.
 */
public class IMHistoryFetchingHelper
{
    /**
     * Stays null until updateSipProvider is called, and both fetch methods return immediately
     * while it is null.
     */
    private SIPProvider sipProvider = null;
    /**
     * Bound to the main looper, so the delayed pending-list runnable always runs on the main
     * thread, whichever thread scheduled it.
     */
    private Handler historyFetchingPendingListHandler;

    private static final String TAG = "IMHistoryFetch";
    /**
     * Replaced by each sendIMMainHistoryListRequest, so responses are written into whichever fetch
     * started most recently.
     */
    private IMMainHistoryFetchingUtil imMainHistoryFetchingUtil;

    private static IMHistoryFetchingHelper helper = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static IMHistoryFetchingHelper getAccess()
    {
        if (null == helper)
        {
            helper = new IMHistoryFetchingHelper();
        }

        return helper;
    }


    public void updateSipProvider(SIPProvider sipProvider)
    {
        this.sipProvider = sipProvider;
    }

    /**
     * Starts a history fetch with FROM_USER "-1" and no group, up to the given end time.
     */
    public void fetchMainIMHistory(String time)
    {
        // Does nothing without a provider or when the configuration disables history fetching, and
        // in that case no pending-list step is scheduled either.
        if (sipProvider == null || !SIPProvider.getConfiguaration().getIsIMHistoryFetchEnabled()) {
            return;
        }

        Timber.i("fetchMainIMHistory: time: " + time);
        // The request runs on its own thread, so the caller, possibly the main thread, is not
        // blocked by building and sending the packet.
        Thread t = new Thread(new SendIMMainHistoryRequestRunnable(time, "-1", null));
        t.start();
        // Removing before posting keeps at most one pending-list run scheduled; each new fetch
        // pushes it back to 30 s from now.
        historyFetchingPendingListHandler.removeCallbacks(RequestFromPendingHistoryFetchListRunnable);
        historyFetchingPendingListHandler.postDelayed(
                RequestFromPendingHistoryFetchListRunnable, 30000);
    }

    /**
     * Fetches history for one user, or for a group when groupID is given; it is also called by the
     * pending-list runnable, which keeps the 30 s chain going.
     */
    public void fetchUserIMHistory(String time, String fromUser, String groupID)
    {
        if (sipProvider == null || !SIPProvider.getConfiguaration().getIsIMHistoryFetchEnabled()) {
            return;
        }
        Timber.i("fetchUserIMHistory: time: " + time + " user: " + fromUser + " groupID:" + groupID);
        Thread t = new Thread(new SendIMMainHistoryRequestRunnable(time, fromUser, groupID));
        t.start();
        historyFetchingPendingListHandler.removeCallbacks(RequestFromPendingHistoryFetchListRunnable);
        historyFetchingPendingListHandler.postDelayed(
                RequestFromPendingHistoryFetchListRunnable, 30000);
    }

	/**
	 * Packet type codes carried in the second header byte; requests use the two REQUEST values.
	 */
	public static final int GET_IM_HISTORY_REQUEST = 0x60;
	public static final int GET_IM_HISTORY_RESPONSE = 0x61;
	public static final int GET_MISSING_IM_HISTORY_REQUEST = 0x62;
	public static final int GET_MISSING_IM_HISTORY_RESPONSE = 0x63;

    /**
     * Attribute type codes, written as the low byte of each attribute's 2-byte type and matched
     * against the parsed type in processIMHistoryResponse.
     */
    public static final int USERNAME = 0x01;
    public static final int PASSWORD = 0x02;
    public static final int STATUS = 0x03;
    public static final int PASSWORD_NONCE = 0x05;
    public static final int FROM_USER = 0x3D;
    public static final int TO_USER = 0x3E;
    public static final int GROUP_ID = 0x3F;
    public static final int MESSAGE = 0x40;
    public static final int CALL_ID = 0x41;
    public static final int TIME_STAMP = 0x42;
    public static final int END_TIME = 0x43;
    public static final int MULTI_PART = 0x44;
    public static final int EDIT_COUNT = 0x45;
    public static final int FUTURE_TIME_STAMP = 0x46;
    public static final int BURN_AFTER_IN_SEC = 0x47;

    public static final int RESPONSE_TYPE_ACK = 0x1C;
    public static final int MISSING_PACKET_NO = 0x21;
    public static final int TOTAL_PACKET_COUNT = 0x17;
    public static final int CURRENT_PACKET_SEQ = 0x18;
    public static final int ITEL_INFO = 0xa3;
    public static final int MESSAGE_IDENTIFIER = 0xd8;

    /**
     * Milliseconds the worker sleeps before each round, the number of counted rounds, and the
     * minimum gap in milliseconds between two missing-packet requests.
     */
    static final int RETRY_DELAY = 3000;
    static final int MAX_RETRY_COUNT = 5;
    static final int RETRY_MISSING_REQUEST_DELAY = 20;

    /**
     * Private, so getAccess is the only way to obtain the helper.
     */
    private IMHistoryFetchingHelper() {
        historyFetchingPendingListHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Carries the fetch parameters onto a background thread and runs sendIMMainHistoryListRequest
     * there.
     */
    private class SendIMMainHistoryRequestRunnable implements Runnable{
        String endTime;
        String fromUser;
        String groupId;

        public SendIMMainHistoryRequestRunnable(String endTime, String fromUser, String groupId){
            this.endTime = endTime;
            this.fromUser = fromUser;
            this.groupId = groupId;
        }

        @Override
        public void run()
        {
            sendIMMainHistoryListRequest(endTime, fromUser, groupId);
        }
    }
    
    /**
     * Takes the next queued timeline item and fetches its history; because fetchUserIMHistory
     * reschedules this runnable, queued items are fetched one per 30 s until the list yields null.
     */
    private Runnable RequestFromPendingHistoryFetchListRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            IMTimeLineItem item = HistoryFetchRequestSender.getItemFromList();

            if (item != null) {
                // For a group item the same ID is passed as both user and group; for a one-to-one
                // item the group is null, so no GROUP_ID attribute is sent.
                fetchUserIMHistory(Long.toString(item.getDateStart()), item.getUserIDorGroupID(), item.isGroup() ? item.getUserIDorGroupID() : null);
            }
        }
    };

    FetchMissingData fetchMissingData;
    /**
     * Worker started by the latest fetch; processIMHistoryResponse interrupts it to cut its
     * current sleep short.
     */
    Thread fetchMissingDataThread;
    long previousEndTime = Long.MAX_VALUE;

    /**
     * Retry worker for one fetch: each round it re-checks the state that responses have filled in
     * and sends whatever request that state still needs.
     */
    class FetchMissingData implements Runnable {

        IMMainHistoryFetchingUtil imMainHistoryFetchingUtil;

        public FetchMissingData(IMMainHistoryFetchingUtil imMainHistoryFetchingUtil){
            this.imMainHistoryFetchingUtil = imMainHistoryFetchingUtil;
        }

        @Override
        public void run()
        {
            // The loop ends when a round sets keepRunning to false, or after five counted rounds.
            boolean keepRunning = true;
            int retryCount = 0;
            while (keepRunning && retryCount < MAX_RETRY_COUNT)
            {
                try
                {
                    Timber.i("FetchMissingData: ");
                    try
                    {
                        // An interrupt from processIMHistoryResponse lands here, so the round
                        // starts at once instead of after 3 s.
                        Thread.sleep(RETRY_DELAY);
                    } catch (Exception e)
                    {
                        Timber.e(e);
                    }
                    // A null nonce means the nonce response has not arrived, so the else branch
                    // requests it again.
                    if (imMainHistoryFetchingUtil.nonce != null)
                    {
                        Timber.v("2");
                        // A null receivedPacket means no data packet has been tracked yet, so the
                        // history request itself is resent below.
                        if (imMainHistoryFetchingUtil.receivedPacket != null)
                        {
                            // Each listed sequence gets its own request; an empty list means every
                            // packet has arrived and the worker stops.
                            ArrayList<Integer> arrMissingPacketSequence = imMainHistoryFetchingUtil.getMissingPacketSequence();
                            if (arrMissingPacketSequence.size() > 0)
                            {
                                Timber.v("3");
                                for (int missingPacketSequence : arrMissingPacketSequence)
                                {
                                    long startTime = System.currentTimeMillis();
                                    // Waits at least 20 ms between requests; the loop sleeps again
                                    // if the first sleep returned early.
                                    while ((System.currentTimeMillis() - startTime) <= RETRY_MISSING_REQUEST_DELAY)
                                    {
                                        try
                                        {
                                            Thread.sleep(RETRY_MISSING_REQUEST_DELAY);
                                        } catch (Exception e)
                                        {
                                        }
                                    }
                                    Timber.i("FetchMissingData: sending missing request for: " + missingPacketSequence);
                                    sendMissingIMMainHistoryPacketRequest(imMainHistoryFetchingUtil.nonce, imMainHistoryFetchingUtil.endTime, imMainHistoryFetchingUtil.fromUser, imMainHistoryFetchingUtil.groupId, missingPacketSequence + "");
                                }
                                // A round that asked for gaps counts toward the limit, so at most
                                // five such rounds are sent before saving.
                                retryCount++;
                                keepRunning = true;
                            }
                            else
                            {
                                Timber.v("6");
                                keepRunning = false;
                            }
                        } else
                        {
                            retryCount++;
                            keepRunning = true;
                            //could not receive original request
                            Timber.i("FetchMissingData: buildPacketForIMSMainHistoryRequest for: " + imMainHistoryFetchingUtil.fromUser);
                            // Sends the authenticated request again with the stored nonce and the
                            // fetch's end time, user and group.
                            byte[] out = new byte[1000];
                            int outlen = buildPacketForIMSMainHistoryRequest(out, imMainHistoryFetchingUtil.nonce, imMainHistoryFetchingUtil.endTime, imMainHistoryFetchingUtil.fromUser, imMainHistoryFetchingUtil.groupId);
                            DatagramPacket packet = new DatagramPacket(out, outlen);
                            packet.setSocketAddress(sipProvider.autoSignUpAddress);
                            sipProvider.sendSignupPacket(packet);
                        }
                    } else
                    {
                        Timber.v("9");
                        retryCount++;
                        // Without a network connection the worker stops and saves what it has.
                        if (SipUtil.hasConnection(sipProvider.getContext()))
                        {
                            keepRunning = true;
                            //could not receive original request
                            Timber.i("FetchMissingData: buildPacketForIMSHistoryNonceRequest for: " + imMainHistoryFetchingUtil.fromUser);
                            byte[] out = new byte[1000];
                            int outlen = buildPacketForIMSHistoryNonceRequest(out);
                            DatagramPacket packet = new DatagramPacket(out, outlen);
                            sipProvider.sendSignupPacket(packet);
                        }
                        else
                        {
                            Timber.v("11");
                            keepRunning = false;
                        }
                    }
                }
                catch(Exception e)
                {
                    // Any exception resets the count to zero, so while exceptions keep occurring
                    // the five-round limit does not end the loop.
                    Timber.e("FetchMissingData", e);
                    keepRunning = true;
                    retryCount = 0;
                    Timber.e(e);
                }
            }

            //completed fetching complete history, save to db
            Timber.i("FetchMissingData: IM history fetching completed");
            // Runs however the loop ended (no gaps left, no connection or retries used up), so
            // partially fetched history is also saved.
            imMainHistoryFetchingUtil.loadMainHistoryToDatabase(sipProvider);
        }

    }

    /**
     * Builds the first packet of a fetch: a header with type GET_IM_HISTORY_REQUEST and a single
     * USERNAME attribute. For a 5-byte user name the length is 4 + 4 + 5 = 13, stored as data[2] =
     * 0 and data[3] = 13.
     */
    private int buildPacketForIMSHistoryNonceRequest(byte[] data) {
        int dataLength = 4;

        data[0] = 0x00;
        // Bytes 2 and 3 are left for the total length, which is known only after all attributes
        // are written.
        data[1] = GET_IM_HISTORY_REQUEST;

        data[dataLength++] = 0x00;
        data[dataLength++] = USERNAME;
        // Each attribute is a 2-byte type and a 2-byte length, both with a zero high byte,
        // followed by the value; the length's low byte comes from a byte cast.
        byte[] myBytes = sipProvider.getUserName().getBytes();
        data[dataLength++] = 0x00;
        data[dataLength++] = (byte) myBytes.length;
        for (int idx = 0; idx < myBytes.length; idx++) {
            data[dataLength++] = myBytes[idx];
        }

        // Big-endian total length, header included; for 300 bytes data[2] = 1 and data[3] = 44.
        data[2] = ((byte) ((dataLength >> 8) & 0xff));
        data[3] = ((byte) (dataLength & 0xff));

        return dataLength;
    }


    /**
     * Builds the authenticated history request with packet type GET_MISSING_IM_HISTORY_REQUEST and
     * attributes USERNAME, PASSWORD_NONCE, PASSWORD, FROM_USER, END_TIME and, when a group is set,
     * GROUP_ID. The nonce must come from the server's nonce response.
     */
    private int buildPacketForIMSMainHistoryRequest(byte[] data, String nonce, String time, String fromUser, String groupId) {
        int dataLength = 4;

        data[0] = 0x00;
        data[1] = GET_MISSING_IM_HISTORY_REQUEST;

        data[dataLength++] = 0x00;
        data[dataLength++] = USERNAME;
        byte[] myBytes = sipProvider.getUserName().getBytes();
        data[dataLength++] = 0x00;
        data[dataLength++] = (byte) myBytes.length;
        for (int idx = 0; idx < myBytes.length; idx++) {
            data[dataLength++] = myBytes[idx];
        }

        data[dataLength++] = 0x00;
        data[dataLength++] = PASSWORD_NONCE;
        byte[] myBytes6 = nonce.getBytes();
        data[dataLength++] = 0x00;
        data[dataLength++] = (byte) myBytes6.length;
        for (int idx = 0; idx < myBytes6.length; idx++) {
            data[dataLength++] = myBytes6[idx];
        }

        data[dataLength++] = 0x00;
        data[dataLength++] = PASSWORD;


        ByteArray res = null;
        ByteArray tmp_in = new ByteArray(100);
        res = new ByteArray(100);
        // The PASSWORD value is the MD5 digest of nonce, user name and password appended in that
        // order, so the password itself is never written into the packet.
        tmp_in.append(nonce).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());
        MD5.hash(res, tmp_in);
        byte[] myBytes2 = res.getBytes();
        data[dataLength++] = 0x00;
        data[dataLength++] = (byte) myBytes2.length;
        for (int idx = 0; idx < myBytes2.length; idx++) {
            data[dataLength++] = myBytes2[idx];
        }
        
        data[dataLength++] = 0x00;
        data[dataLength++] = FROM_USER;
        byte[] myBytes3 = fromUser.getBytes();
        data[dataLength++] = 0x00;
        data[dataLength++] = (byte) myBytes3.length;
        for (int idx = 0; idx < myBytes3.length; idx++) {
            data[dataLength++] = myBytes3[idx];
        }

        data[dataLength++] = 0x00;
        data[dataLength++] = END_TIME;
        byte[] myBytes4 = time.getBytes();
        data[dataLength++] = 0x00;
        data[dataLength++] = (byte) myBytes4.length;
        for (int idx = 0; idx < myBytes4.length; idx++) {
            data[dataLength++] = myBytes4[idx];
        }

        // GROUP_ID is written only for a non-empty group, so one-to-one and main fetches carry no
        // group attribute.
        if (groupId != null && groupId.length() > 0) {
            data[dataLength++] = 0x00;
            data[dataLength++] = GROUP_ID;
            byte[] myBytes5 = groupId.getBytes();
            data[dataLength++] = 0x00;
            data[dataLength++] = (byte) myBytes5.length;
            for (int idx = 0; idx < myBytes5.length; idx++) {
                data[dataLength++] = myBytes5[idx];
            }
        }
        data[2] = ((byte) ((dataLength >> 8) & 0xff));
        data[3] = ((byte) (dataLength & 0xff));

        return dataLength;

    }

    /**
     * Builds a request for one missing packet, with packet type GET_IM_HISTORY_REQUEST, the same
     * authentication attributes, END_TIME and MISSING_PACKET_NO. The fromUser and groupId
     * parameters are not written into the packet.
     */
    private int buildPacketForMissingIMSMainHistoryRequest(byte[] data, String nonce, String time, String fromUser, String groupId, String missingSequence) {
        int dataLength = 4;

        data[0] = 0x00;
        data[1] = GET_IM_HISTORY_REQUEST;

        data[dataLength++] = 0x00;
        data[dataLength++] = USERNAME;
        byte[] myBytes = sipProvider.getUserName().getBytes();
        data[dataLength++] = 0x00;
        data[dataLength++] = (byte) myBytes.length;
        for (int idx = 0; idx < myBytes.length; idx++) {
            data[dataLength++] = myBytes[idx];
        }

        data[dataLength++] = 0x00;
        data[dataLength++] = PASSWORD_NONCE;
        byte[] myBytes6 = nonce.getBytes();
        data[dataLength++] = 0x00;
        data[dataLength++] = (byte) myBytes6.length;
        for (int idx = 0; idx < myBytes6.length; idx++) {
            data[dataLength++] = myBytes6[idx];
        }

        data[dataLength++] = 0x00;
        data[dataLength++] = PASSWORD;


        ByteArray res = null;
        ByteArray tmp_in = new ByteArray(100);
        res = new ByteArray(100);
        tmp_in.append(nonce).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());
        MD5.hash(res, tmp_in);
        byte[] myBytes2 = res.getBytes();
        data[dataLength++] = 0x00;
        data[dataLength++] = (byte) myBytes2.length;
        for (int idx = 0; idx < myBytes2.length; idx++) {
            data[dataLength++] = myBytes2[idx];
        }

        data[dataLength++] = 0x00;
        data[dataLength++] = FROM_USER;
        // FROM_USER is always "-1" here, whatever user started the fetch.
        byte[] myBytes3 = "-1".getBytes();
        data[dataLength++] = 0x00;
        data[dataLength++] = (byte) myBytes3.length;
        for (int idx = 0; idx < myBytes3.length; idx++) {
            data[dataLength++] = myBytes3[idx];
        }

        data[dataLength++] = 0x00;
        data[dataLength++] = END_TIME;
        byte[] myBytes4 = time.getBytes();
        data[dataLength++] = 0x00;
        data[dataLength++] = (byte) myBytes4.length;
        for (int idx = 0; idx < myBytes4.length; idx++) {
            data[dataLength++] = myBytes4[idx];
        }

        // The sequence is sent as decimal text; sequence 7 becomes the single byte of "7" with
        // length 1.
        data[dataLength++] = 0x00;
        data[dataLength++] = MISSING_PACKET_NO;
        byte[] myBytes5 = missingSequence.getBytes();
        data[dataLength++] = 0x00;
        data[dataLength++] = (byte) myBytes5.length;
        for (int idx = 0; idx < myBytes5.length; idx++) {
            data[dataLength++] = myBytes5[idx];
        }
        data[2] = ((byte) ((dataLength >> 8) & 0xff));
        data[3] = ((byte) (dataLength & 0xff));

        return dataLength;

    }

    /**
     * Starts a fetch: it creates fresh tracking state, sends the nonce request, then starts the
     * worker that watches that state. The state is created before sending so that an early
     * response finds the new end time, user and group.
     */
    private void sendIMMainHistoryListRequest(String endTime, String fromUser, String groupId)
    {
        try {
            imMainHistoryFetchingUtil = new IMMainHistoryFetchingUtil();
            imMainHistoryFetchingUtil.endTime = endTime;
            imMainHistoryFetchingUtil.fromUser = fromUser;
            imMainHistoryFetchingUtil.groupId = groupId;
            byte[] out = new byte[1000];
            int outlen = buildPacketForIMSHistoryNonceRequest( out);
            DatagramPacket packet = new DatagramPacket(out, outlen);
            packet.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(packet);

            fetchMissingData = new FetchMissingData(imMainHistoryFetchingUtil);
            fetchMissingDataThread = new Thread(fetchMissingData);
            fetchMissingDataThread.start();
        }catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Sends a request for one missing packet sequence; errors are logged and not rethrown, so the
     * worker's loop continues.
     */
    public void sendMissingIMMainHistoryPacketRequest(String nonce, String endTime, String fromUser, String groupId, String sequence){
        try{
            byte[] out = new byte[1000];
            int outlen = buildPacketForMissingIMSMainHistoryRequest(out, nonce, endTime, fromUser, groupId, sequence);
            DatagramPacket packet = new DatagramPacket(out, outlen);
            sipProvider.sendSignupPacket(packet);
            Timber.v("sendMissingIMMainHistoryPacketRequest: " + endTime);

        }catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * Decodes one server packet made of attributes and collects each completed message record as
     * an entry. A nonce in the packet triggers the authenticated history request; otherwise the
     * packet's sequence is marked received and the worker is woken. It writes into the current
     * imMainHistoryFetchingUtil, so a fetch must have been started first.
     */
    public void processIMHistoryResponse(byte[] udp_recvmsg) {
        String fromUser = null;
        String toUser = null;
        String message = null;
        String timestamp = null;
        int status = -1;
        String groupId = null;
        String callId = null;
        String itelInfo = null;
        String totalpart = null;
        String multipart = null;
        int editCount = -1;
        String futureTimestamp = null;
        int burnAfterInSecond = -1;
        String identifier = null;

        ByteArray tmp = null;
        String nonce = null;

        int datalength = 0;
        int msgtype;
        // Parsing starts at byte 2 because bytes 0 and 1 hold the packet type, which is not
        // checked here.
        int i = 2;

        int currSeq = -1;

        if (udp_recvmsg == null || udp_recvmsg.length < 4) {
            return;
        }

        datalength = (int) (((int) udp_recvmsg[i++] & 0xFF) << 8);
        datalength |= (int) ((int) udp_recvmsg[i++] & 0xFF);
        // A declared length larger than the buffer is clamped, so reads stay within the received
        // bytes.
        if (datalength > udp_recvmsg.length) {
            datalength = udp_recvmsg.length;
        }

        // Stops when fewer than 4 bytes remain for an attribute header, or when an attribute
        // claims more bytes than remain.
        while (i < datalength) {
            if (datalength - i < 4) {
                break;
            }
            msgtype = (int) (((int) udp_recvmsg[i++] & 0xFF) << 8);
            msgtype |= (int) ((int) udp_recvmsg[i++] & 0xFF);
            int msglength = (int) (((int) udp_recvmsg[i++] & 0xFF) << 8);
            msglength |= (int) ((int) udp_recvmsg[i++] & 0xFF);
            if (msglength > datalength - i) {
                break;
            }

            // Text attributes with a zero length fall through to the final else, which skips them,
            // so their fields keep the previous value.
            if (msgtype == PASSWORD_NONCE && msglength > 0) {
                tmp = new ByteArray(udp_recvmsg, i, msglength);
                i += msglength;
                Timber.v("PASSWORD_NONCE: " + tmp.toString());
                nonce = tmp.toString();
                imMainHistoryFetchingUtil.nonce = nonce;
            } else if (msgtype == FROM_USER && msglength > 0) {
                tmp = new ByteArray(udp_recvmsg, i, msglength);
                i += msglength;
                fromUser = tmp.toString();
                Timber.v("FROM_USER: " + fromUser);
            } else if (msgtype == TO_USER && msglength > 0) {
                tmp = new ByteArray(udp_recvmsg, i, msglength);
                i += msglength;
                toUser = tmp.toString();
                Timber.v("TO_USER: " + toUser);
            } else if (msgtype == MESSAGE && msglength > 0) {
                tmp = new ByteArray(udp_recvmsg, i, msglength);
                i += msglength;
                message = tmp.toString();
                Timber.v("MESSAGE: " + message);
            } else if (msgtype == CALL_ID && msglength > 0) {
                tmp = new ByteArray(udp_recvmsg, i, msglength);
                i += msglength;
                callId = tmp.toString();
                Timber.v("CALL_ID: " + callId);
            } else if (msgtype == TIME_STAMP && msglength > 0) {
                tmp = new ByteArray(udp_recvmsg, i, msglength);
                i += msglength;
                timestamp = tmp.toString();
                Timber.v("TIME_STAMP: " + timestamp);
            } else if (msgtype == STATUS && msglength >= 2) {
                status = (int) (((int) udp_recvmsg[i++] & 0xFF) << 8);
                status |= (int) ((int) udp_recvmsg[i++] & 0xFF);

                Timber.v("STATUS: " + status);
            } else if (msgtype == GROUP_ID && msglength > 0) {
                tmp = new ByteArray(udp_recvmsg, i, msglength);
                i += msglength;
                groupId = tmp.toString();

                Timber.v("GROUP_ID: " + groupId);
            } else if (msgtype == MULTI_PART && msglength > 0) {
                tmp = new ByteArray(udp_recvmsg, i, msglength);
                i += msglength;

                // A value such as "2/3" gives part 2 of 3; a value without a slash leaves both
                // fields unchanged.
                String[] parts = tmp.toString().split("/");
                if (parts.length > 1) {
                    multipart = parts[0];
                    totalpart = parts[1];
                }
                Timber.v("MULTI_PART: " + multipart);
            } else if (msgtype == EDIT_COUNT && msglength >= 2) {
                editCount = (int) (((int) udp_recvmsg[i++] & 0xFF) << 8);
                editCount |= (int) ((int) udp_recvmsg[i++] & 0xFF);

                Timber.v("EDIT_COUNT: " + editCount);
            } else if (msgtype == FUTURE_TIME_STAMP && msglength > 0) {
                tmp = new ByteArray(udp_recvmsg, i, msglength);
                i += msglength;
                futureTimestamp = tmp.toString();
                Timber.v("FUTURE_TIME_STAMP: " + futureTimestamp);
            } else if (msgtype == BURN_AFTER_IN_SEC && msglength >= 2) {
                burnAfterInSecond = (int) (((int) udp_recvmsg[i++] & 0xFF) << 8);
                burnAfterInSecond |= (int) ((int) udp_recvmsg[i++] & 0xFF);

                Timber.v("TOTAL_PACKET_COUNT: " + burnAfterInSecond);
            } else if (msgtype == TOTAL_PACKET_COUNT && msglength >= 2) {
                int totalPacketCount;
                totalPacketCount = (int) (((int) udp_recvmsg[i++] & 0xFF) << 8);
                totalPacketCount |= (int) ((int) udp_recvmsg[i++] & 0xFF);

                // The total count sizes the tracking of received sequences that
                // getMissingPacketSequence later reports from.
                imMainHistoryFetchingUtil.init(totalPacketCount);
                Timber.v("TOTAL_PACKET_COUNT: " + totalPacketCount);
            } else if (msgtype == CURRENT_PACKET_SEQ && msglength >= 2) {
                currSeq = (int) (((int) udp_recvmsg[i++] & 0xFF) << 8);
                currSeq |= (int) ((int) udp_recvmsg[i++] & 0xFF);

                Timber.v("CURRENT_PACKET_SEQ: " + currSeq);
            } else if (msgtype == ITEL_INFO && msglength >= 0) {
                tmp = new ByteArray(udp_recvmsg, i, msglength);
                i += msglength;

                itelInfo = tmp.toString();

                Timber.v("ITEL_INFO: " + itelInfo);
            } else if (msgtype == MESSAGE_IDENTIFIER && msglength >= 0) {
                tmp = new ByteArray(udp_recvmsg, i, msglength);
                i += msglength;

                identifier = tmp.toString();

                Timber.v("MESSAGE_IDENTIFIER: " + identifier);
            } else {
                tmp = new ByteArray(udp_recvmsg, i, msglength);
                i += msglength;
                Timber.v("ATTRIBUTE TYPE: " + msgtype + " data: " + tmp);
            }



            // Checked after every attribute, so an entry is built as soon as the last required
            // attribute of a record arrives. Records whose info contains "CC=1" and messages whose
            // burn time has passed are never built.
            if (fromUser != null
                    && toUser != null
                    && message != null
                    && timestamp != null
                    && status != -1
                    && groupId != null
                    && callId != null
                    && itelInfo != null
                    && !itelInfo.contains("CC=1")
                    && shouldBurnMessageShow(timestamp, burnAfterInSecond)
                    && identifier != null) {
                IMMainHistoryFetchingUtil.IMHistoryMainEntry entry = imMainHistoryFetchingUtil. new IMHistoryMainEntry();
                entry.fromUser = fromUser;
                entry.toUser = toUser;
                entry.message = message;
                entry.timestamp = Long.parseLong(timestamp);
                entry.status = status;
                entry.groupId = groupId;
                entry.callId = callId;
                entry.itelInfo = itelInfo;
                // The third ';'-separated field of the identifier becomes the from-tag; "a;b;c"
                // gives "c", and fewer than three fields leave it unset.
                if (!TextUtils.isEmpty(identifier)) {
                    String[] identifiers = identifier.split(";");
                    if (identifiers.length > 2) {
                        entry.fromTag = identifiers[2];
                        Timber.v("FROM TAG: " + entry.fromTag);
                    }
                }
                // Encrypted records are decrypted before storage; records with status 4 or 5, or
                // sent by this user, end the whole method instead.
                if (itelInfo.contains("e2e=1")) {

                    // This returns rather than skipping, so the nonce follow-up and
                    // markReceivedPacket below are not reached for this packet.
                    if (status == 4 || status == 5
                            || fromUser.equals(sipProvider.getUserName())) {
                        Timber.v("status: " + status);
                        return;
                    }
                    String userName = sipProvider.getUserName();
                    Timber.v("userName: " + userName);
                    Timber.v("e2eaccept:  " + (status == 5));
                    Timber.v("e2eaccept: " + (toUser.equals(sipProvider.getUserName())));
                    // Group "-1" marks a one-to-one record, which is decrypted with the shared
                    // private key and seed when both are set, and stored as received otherwise.
                    if ("-1".equals(groupId)) {
                        if (!TextUtils.isEmpty(E2ESharedVariables.privateKey) && !TextUtils.isEmpty(E2ESharedVariables.seed) && itelInfo.contains("e2e=1")) {
                            byte[] bytes = entry.message.getBytes();
                            try {
                                // Decodes the decrypted bytes as UTF-8; if that throws, it
                                // decrypts again and decodes with the platform default charset.
                                entry.message = new String(End2EndEncryption.decrypt(bytes, E2ESharedVariables.privateKey, E2ESharedVariables.seed), Charset.forName("UTF-8"));
                            } catch (Exception e) {
                                Timber.e(e);
                                entry.message = new String(End2EndEncryption.decrypt(bytes, E2ESharedVariables.privateKey, E2ESharedVariables.seed));
                            }
                        }
                    } else {
                        // Group records use that group's keys from the database hook.
                        E2EPublicKeySeedAndPrivateKeyHolder holder = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(groupId);
                        if (!TextUtils.isEmpty(holder.privateKey) && !TextUtils.isEmpty(holder.seed)) {
                            byte[] bytes = entry.message.getBytes();
                            try {
                                entry.message = new String(End2EndEncryption.decrypt(bytes, holder.privateKey, holder.seed), Charset.forName("UTF-8"));
                            } catch (Exception e) {
                                Timber.e(e);
                                entry.message = new String(End2EndEncryption.decrypt(bytes, holder.privateKey, holder.seed));
                            }
                        } else {
                            // With no key for the group the record is not stored; its fields are
                            // not cleared, so the check runs again after the next attribute.
                            continue;
                        }
                    }
                }
                if (totalpart != null) {
                    entry.totalpart = Integer.parseInt(totalpart);
                }
                if (multipart != null) {
                    entry.multipart = Integer.parseInt(multipart);
                }
                if (editCount != -1) {
                    entry.editCount = editCount;
                }
                if (futureTimestamp != null) {
                    entry.futureTimestamp = Long.parseLong(futureTimestamp);
                }
                if (burnAfterInSecond != -1) {
                    entry.burnAfterInSecond = burnAfterInSecond;
                }

                // Clears the fields so the next record starts empty; itelInfo, identifier and
                // totalpart keep their values, and editCount becomes 0 rather than -1.
                fromUser = null;
                toUser = null;
                message = null;
                timestamp = null;
                status = -1;
                groupId = null;
                callId = null;
                multipart = null;
                editCount = 0;
                futureTimestamp = null;
                burnAfterInSecond = -1;

                // A non-empty returned local call ID means the entry was added, and only then is a
                // multipart message row created for it.
                String callIDLocal = imMainHistoryFetchingUtil.addMainHistoryEntry(entry);

                if (!TextUtils.isEmpty(callIDLocal)) {
                    MultipartMessage mp = getMultipartMessage(entry, callIDLocal);
                    MultipartMessageRepo.get().createMultiPartMessageEntry(mp);
                }
            }
        }
        // A nonce means this packet answered the nonce request, so the authenticated history
        // request is sent now using the stored fetch parameters.
        if (nonce != null) {
            byte[] out = new byte[1000];
            int outlen = buildPacketForIMSMainHistoryRequest(out, nonce, imMainHistoryFetchingUtil.endTime, imMainHistoryFetchingUtil.fromUser, imMainHistoryFetchingUtil.groupId);
            DatagramPacket packet = new DatagramPacket(out, outlen);
            packet.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(packet);
        } else {
            // Data packets mark their sequence as received, and the interrupt wakes the worker to
            // look for gaps without waiting out its sleep.
            imMainHistoryFetchingUtil.markReceivedPacket(currSeq);
            fetchMissingDataThread.interrupt();
        }

    }

    /**
     * Maps a history entry to a MultipartMessage: a record with an empty group ID is keyed by
     * sender number, any other record by group ID.
     */
    private MultipartMessage getMultipartMessage(IMMainHistoryFetchingUtil.IMHistoryMainEntry entry, String callIDLocal) {
        MultipartMessage mp = new MultipartMessage();
        mp.setCallerID(entry.callId);
        mp.setCallerIDLocal(callIDLocal);

        if (TextUtils.isEmpty(entry.groupId)) {
            mp.setNumber(entry.fromUser);
            mp.setGroupID("");
        } else {
            mp.setNumber("");
            mp.setGroupID(entry.groupId);
        }

        // Part numbers are kept only for messages split into more than one part; otherwise the
        // message is stored as part 1 of 1.
        if (entry.totalpart > 1) {
            mp.setMultipartNumber(entry.multipart);
            mp.setTotalParts(entry.totalpart);
        } else {
            mp.setMultipartNumber(1);
            mp.setTotalParts(1);
        }

        mp.setIsDeCrypted(1);
        mp.setIsOutgoing(1);
        mp.setDate(entry.timestamp);
        mp.setContent(entry.message);
        mp.setFromTag(entry.fromTag);

        return mp;
    }

    /**
     * Decides whether a record with a burn time may still be shown: -1 means no BURN_AFTER_IN_SEC
     * attribute, so it is always shown.
     */
    private boolean shouldBurnMessageShow(String timestamp, int burnAfterInSecond) {
        if (burnAfterInSecond == -1) {
            return true;
        } else {
            try {
                long sysTime = System.currentTimeMillis();
                // The timestamp is compared with System.currentTimeMillis, so it is read as epoch
                // milliseconds; timestamp 1,000,000 with 60 s gives 1,060,000, and the record is
                // hidden once the clock reaches that.
                long burnTime = Long.parseLong(timestamp) + ((long) burnAfterInSecond) * 1000;
                Timber.v("sysTime: " + sysTime);
                Timber.v("burnTime: " + burnTime);
                if (burnTime <= sysTime) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                Timber.e(e);
                return false;
            }
        }
    }
}
