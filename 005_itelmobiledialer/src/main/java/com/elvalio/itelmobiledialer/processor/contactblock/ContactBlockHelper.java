/*
 * Runs three request/response exchanges with the signup server over UDP through SIPProvider:
 * blocking a number, unblocking a number, and fetching the server's whole block list. Each
 * exchange opens with a short packet that carries only the user name. When a reply holds a nonce,
 * the matching response handler sends the full request, which includes an MD5 digest built from
 * the nonce, user name and password. A later reply with a status, or with list data, ends the
 * exchange and updates the database hook. Each send also starts a background retry thread that the
 * response handlers interrupt, and per-exchange progress lives in blockUtil, unblockUtil and
 * blockListUtil, which each new request replaces.
 */
package com.elvalio.itelmobiledialer.processor.contactblock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.util.ArrayList;

public class ContactBlockHelper {
    /**
     * Shared instance, created by the first getAccess call and returned by every later one.
     */
    private static ContactBlockHelper helper = null;

    /**
     * Source of the user name, password, destination address and UDP send. Until updateSipProvider
     * sets it, building a packet throws a NullPointerException, which the send methods catch and
     * only log.
     */
    private SIPProvider sipProvider = null;

    /**
     * Intent action names that blockListReceiver dispatches on; each one maps to one of the three
     * exchanges.
     */
    static final String CONTACT_BLOCK_ACTION = "CONTACT_BLOCK_ACTION";
    static final String CONTACT_UNBLOCK_ACTION = "CONTACT_UNBLOCK_ACTION";
    static final String GET_BLOCK_CONTACT_LIST_ACTION = "GET_BLOCK_CONTACT_LIST_ACTION";
    /**
     * Intent extra keys that carry the number to block or unblock.
     */
    static final String BLOCK_CONTACT_NUMBER_EXTRA = "BLOCK_CONTACT_NUMBER_EXTRA";
    static final String UNBLOCK_CONTACT_NUMBER_EXTRA = "UNBLOCK_CONTACT_NUMBER_EXTRA";

    /**
     * Must be called before any block, unblock or list request, because every packet builder and
     * send reads this provider.
     */
    public void updateSipProvider (SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    /**
     * Returns at once. The exchange runs on a new thread, so the caller's thread never waits on
     * building or sending the packet.
     */
    public void block(String bNumber) {
        new Thread(new SendBlockContactRequestRunnable(bNumber)).start();
    }

    /**
     * Same pattern as block, but for the unblock exchange.
     */
    public void unblock(String bNumber) {
        new Thread(new SendUnblockContactRequestRunnable(bNumber)).start();
    }

    /**
     * Starts a full block-list fetch on a new thread, and that fetch in turn starts its own retry
     * thread.
     */
    public void fetchBlockedContact() {
        new Thread(new SendBlockListRequestRunnable()).start();
    }

    /**
     * Lazily creates the single instance on first use and returns that same object on every later
     * call.
     */
    public static ContactBlockHelper getAccess() {
        if(helper==null) {
            helper = new ContactBlockHelper();
        }

        return helper;
    }

    /**
     * Inner (non-static) class, so run calls sendBlockContactRequest on the enclosing helper and
     * shares its blockUtil and blockThread fields.
     */
    public class SendBlockContactRequestRunnable implements  Runnable {
        String contact;

        public SendBlockContactRequestRunnable (String bNumber) {
            this.contact = bNumber;
        }

        public void run() {
            sendBlockContactRequest(contact);
        }
    }

    public class SendUnblockContactRequestRunnable implements  Runnable {
        String contact;

        public SendUnblockContactRequestRunnable (String bNumber) {
            this.contact = bNumber;
        }

        public void run() {
            sendUnblockContactRequest(contact);
        }
    }

    /**
     * Carries no data; each run starts a fresh list fetch, which resets blockListUtil.
     */
    public class SendBlockListRequestRunnable implements  Runnable {
        public SendBlockListRequestRunnable () {
        }

        public void run() {
            sendBlockListRequest();
        }
    }

    /**
     * Maps each of the three action strings to the same thread-per-request path that block,
     * unblock and fetchBlockedContact use. Actions it does not know are ignored. A missing number
     * extra reaches the runnable as null.
     */
    private BroadcastReceiver blockListReceiver = new BroadcastReceiver () {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (CONTACT_BLOCK_ACTION.equals(action)) {
                String bNumber = intent.getStringExtra(BLOCK_CONTACT_NUMBER_EXTRA);

                new Thread(new SendBlockContactRequestRunnable(bNumber)).start();
            }
            else if (CONTACT_UNBLOCK_ACTION.equals(action)) {
                String bNumber = intent.getStringExtra(UNBLOCK_CONTACT_NUMBER_EXTRA);

                new Thread(new SendUnblockContactRequestRunnable(bNumber)).start();
            }
            else if (GET_BLOCK_CONTACT_LIST_ACTION.equals(action)) {
                new Thread(new SendBlockListRequestRunnable()).start();
            }
        }
    } ;

    /**
     * Type codes for the type-length-value fields inside a packet. They go in the two type bytes
     * of each field, high byte first, and the low byte alone identifies the field here.
     */
    public static final byte PHONE_NUMBER = 0x01 ;
    public static final byte PASSWORD = 0x02 ;
    public static final int  STATUS = 0x03 ;

    public static final int PASSWORD_NONCE = 0x05 ;
    public static final int TOTAL_PACKET_COUNT = 23 ;
    public static final int CURRENT_PACKET_SEQ = 24 ;

    /**
     * BLOCK_CONTACT_NUMBER tags the target number in block and unblock requests and each listed
     * number in list replies. MISSING_PACKET_NO tags the sequence number in a resend request.
     */
    public static final byte BLOCK_CONTACT_NUMBER = 0x20 ;
    public static final int MISSING_PACKET_NO = 0x21 ;

    /**
     * Message type codes written into byte 1 of an outgoing packet. The handlers here do not read
     * byte 1 of a reply.
     */
    public static final int BLOCK_CONTACT = 0x25 ;
    public static final int BLOCK_CONTACT_RESPONSE = 0x26 ;

    public static final int GET_BLOCK_CONTACT_LIST = 0x27 ;
    public static final int GET_BLOCK_CONTACT_LIST_RESPONSE = 0x28 ;

    public static final int GET_MISSING_BLOCK_CONTACT_LIST = 0x29 ;
    public static final int GET_MISSING_BLOCK_CONTACT_LIST_RESPONSE = 0x2A ;

    public static final int UNBLOCK_CONTACT = 0x2B ;
    public static final int UNBLOCK_CONTACT_RESPONSE = 0x2C ;

    //	Constants need to be fixed for the communication
    static final int RETRY_DELAY = 2000;
    /**
     * Caps the resend rounds of each retry thread. Because each round first sleeps RETRY_DELAY
     * (2000 ms), a request that never gets a status is re-sent at most five times over about ten
     * seconds.
     */
    static final int MAX_RETRY_COUNT=5;
    /**
     * Milliseconds of busy-waiting between consecutive missing-packet requests inside one retry
     * round.
     */
    static final int RETRY_MISSING_REQUEST_DELAY = 20 ;

    /**
     * State of the latest block exchange: the target number and the last status parsed from a
     * reply. Each new block request replaces it.
     */
    private BlockUtil blockUtil;
    private FetchMissingBlockStatus fetchMissingBlockStatusRunnable;
    /**
     * Retry thread for the latest block exchange. processBlockContactResponse interrupts it when a
     * final status arrives.
     */
    private Thread blockThread;

    /**
     * Resends the block nonce request while blockUtil.status is still -1. The loop stops after
     * MAX_RETRY_COUNT resends, as soon as any other status has been parsed, or on interruption.
     */
    private class FetchMissingBlockStatus implements Runnable
    {
        public void run() {
            boolean continueBlockContact = true ;
            int retryCount = 0 ;

            while( (continueBlockContact) && (retryCount< MAX_RETRY_COUNT)) {
                try
                {
                    // The sleep comes before the check, so the first resend happens only if
                    // nothing has changed RETRY_DELAY ms after the original send.
                    Thread.sleep(RETRY_DELAY);

                    // processBlockContactResponse sets status whenever a reply holds a STATUS
                    // field, whatever its value. Any parsed status therefore ends resending, even
                    // one the handler does not treat as final.
                    if(blockUtil.status== -1) {
                        retryCount++;

                        byte[] udpsendBuffer = new byte[1000];
                        int packetLength = buildPacketForBlockNonceRequest(udpsendBuffer);

                        DatagramPacket sendUdpPacket = new DatagramPacket(udpsendBuffer, packetLength);
                        sendUdpPacket.setSocketAddress(sipProvider.autoSignUpAddress);

                        sipProvider.sendSignupPacket(sendUdpPacket);
                    }
                    else {
                        continueBlockContact = false ;
                    }
                }
                catch( InterruptedException e )
                {
                    // An interrupt normally comes from processBlockContactResponse after success.
                    // If it lands while the thread is not sleeping, the interrupt flag stays set,
                    // the next sleep throws at once, and the loop still ends here.
                    continueBlockContact = false ;
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Every packet starts with byte 0 = 0x00 and byte 1 = message type, then bytes 2-3 hold the
     * total packet length, header included, big-endian. After that come fields, each with a 2-byte
     * type, a 2-byte length and the value. For a 5-byte user name: ptr goes 4 to 6 (type), 6 to 8
     * (length), 8 to 13 (value), so bytes 2-3 become 0x00 0x0D and 13 is returned.
     */
    public int buildPacketForBlockNonceRequest(byte[] udpOutgoingPacket)
    {
        int ptr = 4;
        udpOutgoingPacket[0] = 0x00 ;           //mark the begin of a new message. [type, length and message value].
        udpOutgoingPacket[1] = BLOCK_CONTACT ;      //type

        //User Name
        udpOutgoingPacket[ptr++] = 0 ;				//Type-High
        udpOutgoingPacket[ptr++] = PHONE_NUMBER ;   //Type-Low

        // Uses the platform default charset. Only the low byte of the length is written, so a
        // value must be under 256 bytes to be described correctly, and the buffer must have room
        // or an ArrayIndexOutOfBoundsException is thrown.
        byte[] strBuf = sipProvider.getUserName().getBytes();

        udpOutgoingPacket[ptr++] = (byte)(0);      //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);	//Length-Low
        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        // The total length is written last because it is only known once every field has been
        // appended.
        udpOutgoingPacket[2] =  (byte)((ptr>>8)&0xff);	//Length-High
        udpOutgoingPacket[3] =  (byte)((ptr)&0xff);		//Length-Low

        return ptr;
    }

    /**
     * Builds the authenticated block request with four fields in order: user name, the server's
     * nonce, the password digest and the number to block. Its length is 20 header and field-header
     * bytes plus the four value lengths; for example, a 5-byte name, 8-byte nonce, 10-byte number
     * and a digest of D bytes give 43 + D.
     */
    public int buildPacketForBlockContactRequest(byte[] udpOutgoingPacket, String nonce, String blockContact)
    {
        int ptr=4;
        udpOutgoingPacket[0] = 0x00 ;               //mark the begin of a new message. [type, length and message value].
        udpOutgoingPacket[1] = BLOCK_CONTACT ;         //type

        //User Name
        udpOutgoingPacket[ptr++] = 0 ; 	            //Type-High
        udpOutgoingPacket[ptr++] = PHONE_NUMBER ; 	//Type-Low

        byte[] strBuf = sipProvider.getUserName().getBytes();

        udpOutgoingPacket[ptr++] = (byte)(0);        //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);	    //Length-Low
        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        //Password Nonce
        udpOutgoingPacket[ptr++] = (byte)(0);		//Type-High
        // Type 5 is the PASSWORD_NONCE code, written here as a literal.
        udpOutgoingPacket[ptr++] = (byte)(5);		//Type-Low

        strBuf = nonce.getBytes();
        udpOutgoingPacket[ptr++] = (byte)(0);		    //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);		//Length-Low
        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        //Password
        udpOutgoingPacket[ptr++] = (byte)(0);        //Type-High
        // Type 2 is the PASSWORD code.
        udpOutgoingPacket[ptr++] = (byte)(2);        //Type-Low

        ByteArray password = new ByteArray( 100 );
        ByteArray passwordMD5 = new ByteArray( 100 );
        // The digest input is nonce, then user name, then password, with nothing between them.
        // Changing this order or any part of it changes the digest sent.
        passwordMD5.append(nonce).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());
        MD5.hash(password, passwordMD5);
        strBuf = password.getBytes();

        udpOutgoingPacket[ptr++] = (byte)(0);            //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);//Length-Low

        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        //Contact Number to be blocked
        udpOutgoingPacket[ptr++] = (byte)(0);        //Type-High
        // The same BLOCK_CONTACT_NUMBER field type is also used for the number in the unblock
        // request.
        udpOutgoingPacket[ptr++] = (byte)BLOCK_CONTACT_NUMBER;        //Type-Low

        byte[] blockContactBuffer = blockContact.getBytes();
        udpOutgoingPacket[ptr++] = (byte)(0);            //Length-High
        udpOutgoingPacket[ptr++] = (byte)(blockContactBuffer.length);//Length-Low

        for( int i=0;i<blockContactBuffer.length;i++) udpOutgoingPacket[ptr++] = blockContactBuffer[i];

        udpOutgoingPacket[2] = (byte)((ptr>>8)&0xff);	//Length-High
        udpOutgoingPacket[3] = (byte)((ptr)&0xff);		//Length-Low

        return ptr;
    }

    /**
     * First step of a block exchange: reset blockUtil for this number, send the nonce request,
     * then start the retry thread. Any exception, including a missing provider, is only logged,
     * and no retry thread is started then.
     */
    public void sendBlockContactRequest(String blockContact)
    {
        try
        {
            // Replacing blockUtil here means a reply that arrives later is matched against the
            // most recent block request.
            blockUtil = new BlockUtil() ;
            blockUtil.blockContact = blockContact ;
            Timber.v("block");

            byte[] udpsendBuffer = new byte[1000];
            int packetLength = buildPacketForBlockNonceRequest(udpsendBuffer);

            DatagramPacket sendUdpPacket = new DatagramPacket(udpsendBuffer, packetLength);
            sendUdpPacket.setSocketAddress(sipProvider.autoSignUpAddress);

            sipProvider.sendSignupPacket(sendUdpPacket);


            // The retry thread starts only after the first send, and it reads the blockUtil
            // created just above.
            fetchMissingBlockStatusRunnable = new FetchMissingBlockStatus() ;
            blockThread = new Thread( fetchMissingBlockStatusRunnable  ) ;
            blockThread.start();
        }
        catch (Exception e) { Timber.e(e);}
    }

    /**
     * Parses a block reply and decides the next step. A nonce with no status means the server
     * wants the authenticated request, so it is sent. No nonce with status 0 or 1 means the
     * exchange is finished, so the number is stored and the retry thread is stopped. Any other
     * combination sends nothing.
     */
    public void processBlockContactResponse(byte[] udpSignalRecvBuffer)
    {
        int ptr = 2 ;
        String nonce = null ;
        int responseStatus = -1 ;

        // At least the 4-byte header is needed to read the declared length.
        if (udpSignalRecvBuffer.length < 4) {
            return;
        }

        int PDULength = udpSignalRecvBuffer[ptr++] & 0xff;
        PDULength = (PDULength << 8) | (udpSignalRecvBuffer[ptr++] & 0xff);///Total PDU Length
        // The declared total is clamped to the received buffer size, so a length larger than the
        // data cannot push reads past the array. For example, a declared 300 with a 120-byte
        // buffer limits parsing to 120.
        PDULength = Math.min(PDULength, udpSignalRecvBuffer.length);

        while(ptr < PDULength) {
            int encodeType;
            int encodeLength;

            // A field header needs 4 bytes. A truncated header ends parsing without acting on
            // anything read so far.
            if (ptr + 4 > PDULength) {
                return;
            }

            encodeType = (udpSignalRecvBuffer[ptr++] & 0xff); 				//Type
            encodeType = (encodeType << 8) | (udpSignalRecvBuffer[ptr++] & 0xff); 			//Type
            encodeLength = (udpSignalRecvBuffer[ptr++] & 0xff); 			//Length
            encodeLength = (encodeLength << 8) | (udpSignalRecvBuffer[ptr++] & 0xff);   	//Length

            // A field whose value would run past the packet end also stops parsing, and the
            // decision step below is skipped.
            if (ptr + encodeLength > PDULength) {
                return;
            }

            if( (encodeType == PASSWORD_NONCE) && (encodeLength> 0) ) {
                //Value
                ByteArray passwordNonce = new ByteArray( udpSignalRecvBuffer, ptr,encodeLength);
                ptr += encodeLength;

                Timber.v("PASSWORD_NONCE: " + passwordNonce.toString());
                nonce = passwordNonce.toString() ;
            }
            else if( (encodeType == STATUS) && (encodeLength > 0) ) {
                if (ptr + 2 > PDULength) {
                    return;
                }
                // Reads exactly two bytes, big-endian, whatever encodeLength says. For example,
                // bytes 0x00 0x01 give status 1.
                responseStatus = (udpSignalRecvBuffer[ptr++] & 0xff); 				//Value
                responseStatus = (responseStatus << 8) | (udpSignalRecvBuffer[ptr++] & 0xff);

                // Storing the status is what ends the resend loop in FetchMissingBlockStatus.
                blockUtil.status = responseStatus ;
                Timber.v("Block STATUS: " + responseStatus);
            }
            else {
                //Skip
                ptr += encodeLength;
            }
        }

        // Only the nonce-bearing challenge reaches this branch; the reply must not also hold a
        // status.
        if( (nonce!=null) && ( responseStatus == -1 ) ) {
            byte[] udpsendBuffer = new byte[1000];
            int packetLength = buildPacketForBlockContactRequest(udpsendBuffer, nonce, blockUtil.blockContact);

            DatagramPacket sendUdpPacket = new DatagramPacket(udpsendBuffer, packetLength);
            sendUdpPacket.setSocketAddress(sipProvider.autoSignUpAddress);

            sipProvider.sendSignupPacket(sendUdpPacket);
        }
        else if( (nonce==null) && ( (responseStatus == 1) || (responseStatus == 0) ) ) {

            // The number is added only if the database does not already list it, so a repeated
            // final reply does not create a duplicate entry.
            if(!SIPProvider.getConfiguaration().getDatabaseHook().isBlockedContact(blockUtil.blockContact)) {
                SIPProvider.getConfiguaration().getDatabaseHook().createBlockedContact(blockUtil.blockContact);
            }

            // Stops the retry thread: it ends at once if sleeping, otherwise at its next sleep.
            blockThread.interrupt();
        }
    }

    /**
     * Same resend loop as FetchMissingBlockStatus, but for the unblock exchange. It watches
     * unblockUtil.status and resends the unblock nonce request.
     */
    private class FetchMissingUnblockStatus implements Runnable
    {
        public void run() {
            boolean continueBlockContact = true ;
            int retryCount = 0 ;

            while( (continueBlockContact) && (retryCount< MAX_RETRY_COUNT)) {
                try
                {
                    Thread.sleep(RETRY_DELAY);

                    if(unblockUtil.status== -1) {
                        retryCount++;

                        byte[] udpsendBuffer = new byte[1000];
                        int packetLength = buildPacketForUnblockNonceRequest(udpsendBuffer);

                        DatagramPacket sendUdpPacket = new DatagramPacket(udpsendBuffer, packetLength);
                        sendUdpPacket.setSocketAddress(sipProvider.autoSignUpAddress);

                        sipProvider.sendSignupPacket(sendUdpPacket);
                    }
                    else {
                        continueBlockContact = false ;
                    }
                }
                catch( InterruptedException e )
                {
                    continueBlockContact = false ;
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Unblock counterparts of fetchMissingBlockStatusRunnable, blockThread and blockUtil. Each new
     * unblock request replaces them.
     */
    private FetchMissingUnblockStatus fetchMissingUnblockStatusRunnable;
    private Thread unblockThread;
    private UnblockUtil unblockUtil;

    /**
     * Same layout as the block nonce request; only byte 1 differs and carries UNBLOCK_CONTACT.
     */
    public int buildPacketForUnblockNonceRequest(byte[] udpOutgoingPacket)
    {
        int ptr = 4;
        udpOutgoingPacket[0] = 0x00 ;           //mark the begin of a new message. [type, length and message value].
        udpOutgoingPacket[1] = UNBLOCK_CONTACT ;      //type

        //User Name
        udpOutgoingPacket[ptr++] = 0 ;				//Type-High
        udpOutgoingPacket[ptr++] = PHONE_NUMBER ;   //Type-Low

        byte[] strBuf = sipProvider.getUserName().getBytes();

        udpOutgoingPacket[ptr++] = (byte)(0);      //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);	//Length-Low
        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        udpOutgoingPacket[2] =  (byte)((ptr>>8)&0xff);	//Length-High
        udpOutgoingPacket[3] =  (byte)((ptr)&0xff);		//Length-Low

        return ptr;
    }

    /**
     * Same field order and digest as buildPacketForBlockContactRequest: user name, nonce, digest,
     * then the number to unblock. Only the message type in byte 1 differs.
     */
    public int buildPacketForUnblockContactRequest(byte[] udpOutgoingPacket, String nonce, String unblockContact)
    {
        int ptr=4;
        udpOutgoingPacket[0] = 0x00 ;               //mark the begin of a new message. [type, length and message value].
        udpOutgoingPacket[1] = UNBLOCK_CONTACT ;         //type

        //User Name
        udpOutgoingPacket[ptr++] = 0 ; 	            //Type-High
        udpOutgoingPacket[ptr++] = PHONE_NUMBER ; 	//Type-Low

        byte[] strBuf = sipProvider.getUserName().getBytes();

        udpOutgoingPacket[ptr++] = (byte)(0);        //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);	    //Length-Low
        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        //Password Nonce
        udpOutgoingPacket[ptr++] = (byte)(0);		//Type-High
        udpOutgoingPacket[ptr++] = (byte)(5);		//Type-Low

        strBuf = nonce.getBytes();
        udpOutgoingPacket[ptr++] = (byte)(0);		    //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);		//Length-Low
        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        //Password
        udpOutgoingPacket[ptr++] = (byte)(0);        //Type-High
        udpOutgoingPacket[ptr++] = (byte)(2);        //Type-Low

        ByteArray password = new ByteArray( 100 );
        ByteArray passwordMD5 = new ByteArray( 100 );
        passwordMD5.append(nonce).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());
        MD5.hash(password, passwordMD5);
        strBuf = password.getBytes();

        udpOutgoingPacket[ptr++] = (byte)(0);            //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);//Length-Low

        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        //Contact Number to UnblockContact
        udpOutgoingPacket[ptr++] = (byte)(0);        //Type-High
        udpOutgoingPacket[ptr++] = (byte)BLOCK_CONTACT_NUMBER;        //Type-Low

        byte[] unblockContactBuffer = unblockContact.getBytes();
        udpOutgoingPacket[ptr++] = (byte)(0);            //Length-High
        udpOutgoingPacket[ptr++] = (byte)(unblockContactBuffer.length);//Length-Low

        for( int i=0;i<unblockContactBuffer.length;i++) udpOutgoingPacket[ptr++] = unblockContactBuffer[i];

        udpOutgoingPacket[2] = (byte)((ptr>>8)&0xff);	//Length-High
        udpOutgoingPacket[3] = (byte)((ptr)&0xff);		//Length-Low

        return ptr;
    }

    /**
     * First step of an unblock exchange: reset unblockUtil, send the nonce request, then start the
     * unblock retry thread. Exceptions are only logged.
     */
    public void sendUnblockContactRequest(String unblockContact)
    {
        try
        {
            unblockUtil = new UnblockUtil() ;
            unblockUtil.unblockContact = unblockContact ;
            Timber.v("unblock");

            byte[] udpsendBuffer = new byte[1000];
            int packetLength = buildPacketForUnblockNonceRequest(udpsendBuffer);

            DatagramPacket sendUdpPacket = new DatagramPacket(udpsendBuffer, packetLength);
            sendUdpPacket.setSocketAddress(sipProvider.autoSignUpAddress);

            sipProvider.sendSignupPacket(sendUdpPacket);


            fetchMissingUnblockStatusRunnable = new FetchMissingUnblockStatus() ;
            unblockThread = new Thread( fetchMissingUnblockStatusRunnable  ) ;
            unblockThread.start();
        }
        catch (Exception e) { Timber.e(e);}
    }

    /**
     * Same parsing and decision rules as processBlockContactResponse, applied to unblockUtil and
     * unblockThread.
     */
    public void processUnblockContactResponse(byte[] udpSignalRecvBuffer)
    {
        int ptr = 2 ;
        String nonce = null ;
        int responseStatus = -1 ;

        if (udpSignalRecvBuffer.length < 4) {
            return;
        }

        int PDULength = udpSignalRecvBuffer[ptr++] & 0xff;
        PDULength = (PDULength << 8) | (udpSignalRecvBuffer[ptr++] & 0xff);///Total PDU Length
        PDULength = Math.min(PDULength, udpSignalRecvBuffer.length);

        while(ptr < PDULength) {
            int encodeType;
            int encodeLength;

            if (ptr + 4 > PDULength) {
                return;
            }

            encodeType = (udpSignalRecvBuffer[ptr++] & 0xff); 				//Type
            encodeType = (encodeType << 8) | (udpSignalRecvBuffer[ptr++] & 0xff); 			//Type
            encodeLength = (udpSignalRecvBuffer[ptr++] & 0xff); 			//Length
            encodeLength = (encodeLength << 8) | (udpSignalRecvBuffer[ptr++] & 0xff);   	//Length

            if (ptr + encodeLength > PDULength) {
                return;
            }

            if( (encodeType == PASSWORD_NONCE) && (encodeLength> 0) ) {
                //Value
                ByteArray passwordNonce = new ByteArray( udpSignalRecvBuffer, ptr,encodeLength);
                ptr += encodeLength;

                Timber.v("PASSWORD_NONCE: " + passwordNonce.toString());
                nonce = passwordNonce.toString() ;
            }
            else if( (encodeType == STATUS) && (encodeLength > 0) ) {
                if (ptr + 2 > PDULength) {
                    return;
                }
                responseStatus = (udpSignalRecvBuffer[ptr++] & 0xff); 				//Value
                responseStatus = (responseStatus << 8) | (udpSignalRecvBuffer[ptr++] & 0xff);

                unblockUtil.status = responseStatus ;
                Timber.v("Unblock STATUS: " + responseStatus);
            }
            else {
                //Skip
                ptr += encodeLength;
            }
        }

        // A nonce with no status triggers the authenticated unblock request for the stored number.
        if( (nonce!=null) && ( responseStatus == -1 ) ) {
            byte[] udpsendBuffer = new byte[1000];
            int packetLength = buildPacketForUnblockContactRequest(udpsendBuffer, nonce, unblockUtil.unblockContact);

            DatagramPacket sendUdpPacket = new DatagramPacket(udpsendBuffer, packetLength);
            sendUdpPacket.setSocketAddress(sipProvider.autoSignUpAddress);

            sipProvider.sendSignupPacket(sendUdpPacket);
        }
        else if( (nonce==null) && ( (responseStatus == 1) || (responseStatus == 0) ) ) {

            // The number is removed only if the database still lists it, so a repeated final reply
            // is harmless.
            if(SIPProvider.getConfiguaration().getDatabaseHook().isBlockedContact(unblockUtil.unblockContact)) {
                SIPProvider.getConfiguaration().getDatabaseHook().removeBlockedContact(unblockUtil.unblockContact);
            }

            // Ends the unblock retry loop, the same way the block handler ends its loop.
            unblockThread.interrupt();
        }
    }

    /**
     * Supervises one list fetch. Before any list packet arrives, it resends the nonce request
     * every RETRY_DELAY ms. After that, it asks for each sequence that blockListUtil reports
     * missing. Once the loop ends, it waits 10 s and then prunes the database to the numbers
     * received.
     */
    class FetchMissingBlockList implements Runnable {

        public void run() {
            boolean continueGetBlockList = true;
            int retryCount = 0;

            while (continueGetBlockList && (retryCount < MAX_RETRY_COUNT)) {
                try {
                    Thread.sleep(RETRY_DELAY);

                    // hasReceivedAnyPacket is set by processBlockListResponse for the first reply
                    // without a nonce, which is the first data packet.
                    if (blockListUtil.hasReceivedAnyPacket) {
                        ArrayList<Integer> missingPacketSequence = blockListUtil.getMissingPacketSequences();

                        if (missingPacketSequence.size() > 0) {
                            for (int sequence : missingPacketSequence) {
                                long start = System.currentTimeMillis();

                                // busy wait between consecutive missing packet requests
                                while ((System.currentTimeMillis() - start) <= RETRY_MISSING_REQUEST_DELAY) {
                                }

                                // Each missing request reuses the nonce stored from the challenge
                                // reply; no new nonce is asked for.
                                sendMissingBlockListRequest(sequence);
                            }
                            continueGetBlockList = true;
                        } else if (blockListUtil.packetSequence.size() == blockListUtil.maxPacketSequence) {
                            continueGetBlockList = false;
                        }
                        // retryCount grows even in rounds that sent missing requests, so rounds
                        // without new packets still use up the budget.
                        retryCount++;
                    } else {
                        retryCount++;
                        // With no network connection, the fetch gives up instead of spending its
                        // retries.
                        if (SipUtil.hasConnection(sipProvider.getContext())) {
                            byte[] udpsendBuffer = new byte[1000];
                            int packetLength = buildPacketBlockListNonceRequest(udpsendBuffer);

                            DatagramPacket sendUdpPacket = new DatagramPacket(udpsendBuffer, packetLength);
                            sendUdpPacket.setSocketAddress(sipProvider.autoSignUpAddress);

                            sipProvider.sendSignupPacket(sendUdpPacket);
                        } else {
                            continueGetBlockList = false;
                        }
                    }
                } catch (InterruptedException e) {
                    // processBlockListResponse interrupts this thread for each new sequence, and
                    // the interrupt gives the loop a fresh retry budget. The loop therefore ends
                    // only after MAX_RETRY_COUNT rounds with no new packet, on completion, or when
                    // there is no connection.
                    continueGetBlockList = true;
                    retryCount = 0;
                    Timber.e(e);
                } catch (Exception e) {
                    // Other exceptions are logged and the loop goes on to its next round.
                    Timber.e(e);
                }
            }

            try {
                // Grace period for late packets before pruning. An interrupt from a new packet
                // cuts it short and pruning runs at once.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                Timber.e(e);
            }

            // Deletes every stored blocked contact that is not in the set gathered during this
            // fetch, so the database ends up matching the server's list.
            SIPProvider.getConfiguaration().getDatabaseHook().removeAllBlockedContactExceptTheProvided(blockListUtil.blockedContacts);

        }
    }

    /**
     * Opening packet of a list fetch: the same layout as the other nonce requests, with
     * GET_BLOCK_CONTACT_LIST in byte 1.
     */
    public int buildPacketBlockListNonceRequest(byte[] udpOutgoingPacket)
    {
        int ptr = 4;
        udpOutgoingPacket[0] = 0x00 ;                   //mark the begin of a new message. [type, length and message value].
        udpOutgoingPacket[1] = GET_BLOCK_CONTACT_LIST ;       //type

        //User Name
        udpOutgoingPacket[ptr++] = 0 ;                      //Type-High
        udpOutgoingPacket[ptr++] = PHONE_NUMBER ;           //Type-Low

        byte[] strBuf = sipProvider.getUserName().getBytes();

        udpOutgoingPacket[ptr++] = (byte)(0);               //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);   //Length-Low
        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        udpOutgoingPacket[2] =  (byte)((ptr>>8)&0xff);	//Length-High
        udpOutgoingPacket[3] =  (byte)((ptr)&0xff);		//Length-Low

        return ptr;
    }

    /**
     * Authenticated list request: user name, nonce and digest, built the same way as in the block
     * request, with no number field.
     */
    public int buildPacketForBlockListRequest(byte[] udpOutgoingPacket, String nonce)
    {
        int ptr = 4;
        udpOutgoingPacket[0] = 0x00 ;                   //mark the begin of a new message. [type, length and message value].
        udpOutgoingPacket[1] = GET_BLOCK_CONTACT_LIST ;       //type

        //User Name
        udpOutgoingPacket[ptr++] = 0 ;                      //Type-High
        udpOutgoingPacket[ptr++] = PHONE_NUMBER ;           //Type-Low

        byte[] strBuf = sipProvider.getUserName().getBytes();

        udpOutgoingPacket[ptr++] = (byte)(0);               //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);   //Length-Low
        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        //Password Nonce
        udpOutgoingPacket[ptr++] = (byte)(0);               //Type-High
        udpOutgoingPacket[ptr++] = (byte)(5);               //Type-Low

        strBuf = nonce.getBytes();
        udpOutgoingPacket[ptr++] = (byte)(0);               //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);   //Length-Low
        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        //Password
        udpOutgoingPacket[ptr++] = (byte)(0);           //Type-High
        udpOutgoingPacket[ptr++] = (byte)(2);           //Type-Low

        ByteArray password = new ByteArray( 100 );
        ByteArray passwordMD5 = new ByteArray( 100 );
        passwordMD5.append(nonce).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());
        MD5.hash(password, passwordMD5);
        strBuf = password.getBytes();

        udpOutgoingPacket[ptr++] = (byte)(0);               //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);   //Length-Low

        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        udpOutgoingPacket[2] = (byte)((ptr>>8)&0xff);	//Length-High
        udpOutgoingPacket[3] = (byte)((ptr)&0xff);		//Length-Low

        return ptr;
    }

    /**
     * Like buildPacketForBlockListRequest, plus one MISSING_PACKET_NO field that holds the
     * sequence to resend.
     */
    public int buildPacketForMissingBlockListRequest(byte[] udpOutgoingPacket, String nonce, int missingSequenceNo)
    {
        int ptr = 4;
        udpOutgoingPacket[0] = 0x00 ;                   //mark the begin of a new message. [type, length and message value].
        udpOutgoingPacket[1] = GET_BLOCK_CONTACT_LIST ;       //type

        //User Name
        udpOutgoingPacket[ptr++] = 0 ;                      //Type-High
        udpOutgoingPacket[ptr++] = PHONE_NUMBER ;           //Type-Low

        byte[] strBuf = sipProvider.getUserName().getBytes();

        udpOutgoingPacket[ptr++] = (byte)(0);               //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);   //Length-Low
        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        //Password Nonce
        udpOutgoingPacket[ptr++] = (byte)(0);               //Type-High
        udpOutgoingPacket[ptr++] = (byte)(5);               //Type-Low

        strBuf = nonce.getBytes();
        udpOutgoingPacket[ptr++] = (byte)(0);               //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);   //Length-Low
        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        //Password
        udpOutgoingPacket[ptr++] = (byte)(0);               //Type-High
        udpOutgoingPacket[ptr++] = (byte)(2);               //Type-Low

        ByteArray password = new ByteArray( 100 );
        ByteArray passwordMD5 = new ByteArray( 100 );
        passwordMD5.append(nonce).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());
        MD5.hash(password, passwordMD5);
        strBuf = password.getBytes();

        udpOutgoingPacket[ptr++] = (byte)(0);               //Length-High
        udpOutgoingPacket[ptr++] = (byte)(strBuf.length);   //Length-Low
        for( int i=0;i<strBuf.length;i++) udpOutgoingPacket[ptr++] = strBuf[i];

        //Missing Packet Number
        udpOutgoingPacket[ptr++] = (byte)(0);                   //Type-High
        udpOutgoingPacket[ptr++] = (byte)(MISSING_PACKET_NO);   //Type-Low
        udpOutgoingPacket[ptr++] = (byte)(0);                   //Length-High
        udpOutgoingPacket[ptr++] = (byte)(2);                   //Length-Low
        // The sequence is written low byte first, the reverse of the order used for lengths. For
        // example, sequence 258 (0x0102) becomes 0x02 then 0x01.
        udpOutgoingPacket[ptr++] = (byte)(missingSequenceNo&0xff);		//Sequence-Low
        udpOutgoingPacket[ptr++] = (byte)((missingSequenceNo>>8)&0xff);		//Sequence-High

        udpOutgoingPacket[2] = (byte)((ptr>>8)&0xff);	//Length-High
        udpOutgoingPacket[3] = (byte)((ptr)&0xff);		//Length-Low

        return ptr;
    }

    /**
     * First step of a list fetch: reset blockListUtil, send the nonce request, and start
     * FetchMissingBlockList. Exceptions are only logged.
     */
    public void sendBlockListRequest ()
    {
        try
        {
            Timber.v("sendBlockListRequest");
            // A fresh BlockListUtil discards sequences, contacts and the nonce from any earlier
            // fetch.
            blockListUtil = new BlockListUtil() ;

            byte[] udpsendBuffer = new byte[1000];
            int packetLength = buildPacketBlockListNonceRequest(udpsendBuffer);

            DatagramPacket sendUdpPacket = new DatagramPacket(udpsendBuffer, packetLength);
            sendUdpPacket.setSocketAddress(sipProvider.autoSignUpAddress);

            sipProvider.sendSignupPacket(sendUdpPacket);


            // The supervising thread is stored so that processBlockListResponse can interrupt it
            // as packets arrive.
            fetchMissingBlockListRunnable = new FetchMissingBlockList() ;
            blockListThread = new Thread( fetchMissingBlockListRunnable  ) ;
            blockListThread.start();
        }
        catch (Exception e) { Timber.e(e);}
    }

    /**
     * Sends one resend request for a single sequence. It needs blockRequestNonce, which is
     * recorded when the challenge reply is parsed.
     */
    public void sendMissingBlockListRequest(int missingSequenceNo)
    {
        try
        {
            Timber.v("sendMissingBlockListRequest");

            byte[] udpsendBuffer = new byte[1000];
            int packetLength = buildPacketForMissingBlockListRequest(udpsendBuffer, blockListUtil.blockRequestNonce, missingSequenceNo);

            DatagramPacket sendUdpPacket = new DatagramPacket(udpsendBuffer, packetLength);
            sendUdpPacket.setSocketAddress(sipProvider.autoSignUpAddress);

            sipProvider.sendSignupPacket(sendUdpPacket);
        }
        catch (Exception e) { Timber.e(e);}
    }

    /**
     * Handles every list reply. A reply with a nonce is the challenge: the nonce and any total
     * packet count are recorded, then the authenticated list request is sent. A reply without a
     * nonce is a data packet: new numbers are collected and stored, and the supervising thread is
     * interrupted.
     */
    public void processBlockListResponse(byte[] udpSignalRecvBuffer)
    {
        int ptr = 2 ;
        String nonce = null ;
        // Stays 0 when a data packet has no CURRENT_PACKET_SEQ field, so such packets are all
        // recorded under sequence 0.
        int currentPacketSequence = 0 ;
        int totalPacketCount = -1 ;

        ArrayList<String> contacts = new ArrayList<>();

        if (udpSignalRecvBuffer.length < 4) {
            return;
        }

        int PDULength = udpSignalRecvBuffer[ptr++] & 0xff;
        PDULength = (PDULength << 8) | (udpSignalRecvBuffer[ptr++] & 0xff);///Total PDU Length
        PDULength = Math.min(PDULength, udpSignalRecvBuffer.length);

        while(ptr < PDULength) {
            int encodeType;
            int encodeLength;

            if (ptr + 4 > PDULength) {
                return;
            }

            encodeType = (udpSignalRecvBuffer[ptr++] & 0xff);   //Type
            encodeType = (encodeType << 8) | (udpSignalRecvBuffer[ptr++] & 0xff);           //Type
            encodeLength = (udpSignalRecvBuffer[ptr++] & 0xff);             //Length
            encodeLength = (encodeLength << 8) | (udpSignalRecvBuffer[ptr++] & 0xff);       //Length

            if (ptr + encodeLength > PDULength) {
                return;
            }

            if( (encodeType == PASSWORD_NONCE) && (encodeLength> 0) ) {
                //Value
                ByteArray passwordNonce = new ByteArray( udpSignalRecvBuffer, ptr,encodeLength);
                ptr += encodeLength;

                Timber.v("PASSWORD_NONCE: " + passwordNonce.toString());
                nonce = passwordNonce.toString() ;

                // Kept so that later missing-packet requests can be authenticated with this same
                // nonce.
                blockListUtil.blockRequestNonce = nonce;
            }
            else if( (encodeType == CURRENT_PACKET_SEQ) && (encodeLength > 0) ) {
                if (ptr + 2 > PDULength) {
                    return;
                }
                currentPacketSequence = (udpSignalRecvBuffer[ptr++] & 0xff);                //Value
                currentPacketSequence = (currentPacketSequence << 8) | (udpSignalRecvBuffer[ptr++] & 0xff);

                // Tracks the highest sequence seen so far in this fetch.
                if( currentPacketSequence > blockListUtil.currentMaxPacketSequence) {
                    blockListUtil.currentMaxPacketSequence = currentPacketSequence ;
                }

                Timber.v("CURRENT_PACKET_SEQ: "+currentPacketSequence);
            }
            else if( (encodeType == BLOCK_CONTACT_NUMBER) && (encodeLength > 0) ) {

                //Contact Number
                ByteArray phoneNumber = new ByteArray( udpSignalRecvBuffer, ptr,encodeLength);
                ptr += encodeLength;

                // Surrounding whitespace is trimmed, so numbers that differ only in padding count
                // as one.
                String phoneNumberStr = phoneNumber.toString().trim();

                // Only numbers not already collected in this fetch go into this packet's list, so
                // a repeated packet adds nothing new.
                if(blockListUtil.blockedContacts.add(phoneNumberStr)) {
                    contacts.add(phoneNumberStr);
                }

                Timber.v("BLOCK_CONTACT: "+ phoneNumberStr);
            }
            else if( (encodeType == TOTAL_PACKET_COUNT) && (encodeLength > 0) ) {
                if (ptr + 2 > PDULength) {
                    return;
                }
                // Two bytes, big-endian; it is applied to maxPacketSequence only when the same
                // reply also holds a nonce.
                totalPacketCount = (udpSignalRecvBuffer[ptr++] & 0xff);                //Value
                totalPacketCount = (totalPacketCount << 8) | (udpSignalRecvBuffer[ptr++] & 0xff);
            }
            else {
                //Skip
                ptr += encodeLength;
            }
        }

        if( (nonce!=null) ) {
            if( totalPacketCount != -1 ) {
                // The announced total becomes the target that FetchMissingBlockList compares
                // against the count of received sequences.
                blockListUtil.maxPacketSequence = totalPacketCount ;
            }

            byte[] udpsendBuffer = new byte[1000];
            int packetLength = buildPacketForBlockListRequest(udpsendBuffer, nonce);

            DatagramPacket sendUdpPacket = new DatagramPacket(udpsendBuffer, packetLength);
            sendUdpPacket.setSocketAddress(sipProvider.autoSignUpAddress);

            sipProvider.sendSignupPacket(sendUdpPacket);
        }
        else {

            // This flag switches FetchMissingBlockList from resending the nonce request to asking
            // for missing packets.
            if (!blockListUtil.hasReceivedAnyPacket)
                blockListUtil.hasReceivedAnyPacket = true;

            // Acts only when this sequence was not recorded before, so a duplicate packet neither
            // resets the retries nor writes to the database again.
            if (blockListUtil.packetSequence.add(currentPacketSequence)) {

                // Resets the supervising thread's retry count, and ends its 10 s grace sleep early
                // if it is in it.
                blockListThread.interrupt() ;
                SIPProvider.getConfiguaration().getDatabaseHook().createBlockedContact(contacts);
            }
        }
    }

    /**
     * Progress of the current list fetch: nonce, announced total, highest and received sequences,
     * and collected numbers. Both the supervising thread and the response handler read and write
     * it.
     */
    private BlockListUtil blockListUtil;

    /**
     * Supervising runnable and thread of the latest list fetch; each sendBlockListRequest replaces
     * them.
     */
    private FetchMissingBlockList fetchMissingBlockListRunnable ;
    private Thread blockListThread;
}
