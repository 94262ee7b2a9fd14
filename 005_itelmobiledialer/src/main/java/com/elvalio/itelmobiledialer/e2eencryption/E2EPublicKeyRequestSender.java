/*
 * Builds and sends the UDP signup packets that first ask the server for a nonce, then for a
 * buddy's or a group's key data. Each builder fills a caller's buffer and returns the packet
 * length. A packet is a 4-byte header (bytes 0 and 110, then the big-endian total length) followed
 * by fields, each with a two-byte type, a two-byte length whose high byte is 0, and a value. The
 * send methods put a 1000-byte buffer through sipProvider to its autoSignUpAddress. The nonce
 * senders also register an E2ERequestRetryHelper and start its retry thread, stored in
 * E2ESharedVariables.threadHashMap under the buddy or group id.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;

public final class E2EPublicKeyRequestSender {

    /**
     * Shared with E2EBroadcastManager and E2ERequestRetryHelper, and must be assigned before any
     * send. While it is null, the broadcast methods do nothing, and the sends here fail inside
     * their try and are only logged.
     */
    public static SIPProvider sipProvider = null;

    private static String getUserName(){
        return SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName();
    }
    private static String getUserPassword(){
        return SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword();
    }

    /**
     * Fields are the user name (type 1), then the buddy (type 0xa0). For user "ab" and buddy
     * "xyz", bytes 4-5 hold type 1, 6-7 length 2, 8-9 "ab", 10-11 type 0xa0, 12-13 length 3 and
     * 14-16 "xyz". index ends at 17, which is returned and stored in bytes 2-3. Each length is a
     * single byte taken by a (byte) cast, and getBytes uses the platform charset.
     */
    public static int buildPacketForE2ENonceRequestForBuddy(byte[] outCommand, String buddy) {

        int index = 4;

        //protocolIdentifier
        outCommand[0] = 0;
        outCommand[1] = 110;

        //E2ETlvType
        outCommand[index++] = 0;
        outCommand[index++] = 1;
        //userInfo
        byte[] userName = getUserName().getBytes();

        outCommand[index++] = 0;
        outCommand[index++] = (byte) userName.length;
        for (int i = 0; i < userName.length; i++) {
            outCommand[index++] = userName[i];
        }

        //userInfo value
        outCommand[index++] = 0;
        outCommand[index++] = (byte) 0xa0; //Buddy Nonce Request Type

        byte[] buddyByte = buddy.getBytes();

        //userInfo
        outCommand[index++] = 0;
        outCommand[index++] = (byte) (buddyByte.length);
        for (int i = 0; i < buddyByte.length; i++) {
            outCommand[index++] = buddyByte[i];
        }

        // The length is written last because it is known only once every field is in place; it
        // includes the 4 header bytes.
        outCommand[2] = (byte) ((index >> 8) & 0xff);
        outCommand[3] = (byte) ((index) & 0xff);

        return index;
    }

    /**
     * Same start as the nonce request, then the nonce (type 5) and a type 2 field holding the MD5
     * of nonce, user name and password concatenated in that order, then the 0xa0 buddy field. The
     * packet carries the hash, not the password itself.
     */
    public static int buildPacketForE2EPublicKeyRequestForBuddy(byte[] outCommand, String nonce, String buddy) {

        int index = 4;

        //protocolIdentifier
        outCommand[0] = 0;
        outCommand[1] = 110;

        //E2ETlvType
        outCommand[index++] = 0;
        outCommand[index++] = 1;
        //userInfo
        byte[] userName = getUserName().getBytes();

        outCommand[index++] = 0;
        outCommand[index++] = (byte) userName.length;
        for (int i = 0; i < userName.length; i++) {
            outCommand[index++] = userName[i];
        }

        //userInfo value
        outCommand[index++] = 0;
        outCommand[index++] = (byte)5 ; //Password Nonce

        byte[] passwordNonce = nonce.getBytes();

        //userInfo
        outCommand[index++] = 0;
        outCommand[index++] = (byte) (passwordNonce.length);
        for (int i = 0; i < passwordNonce.length; i++) {
            outCommand[index++] = passwordNonce[i];
        }

        //Password hash
        outCommand[index++] = 0;
        outCommand[index++] = (byte) 2 ; //Password hash

        ByteArray userAuth = new ByteArray(100);

        ByteArray md5Data = new ByteArray(100);
        md5Data.append(nonce).append(getUserName()).append(getUserPassword());
        // userAuth receives the hash of md5Data, and its bytes become the value of the type 2
        // field.
        MD5.hash(userAuth, md5Data);

        byte[] md5Data_ = userAuth.getBytes();

        //userInfo
        outCommand[index++] = 0;
        outCommand[index++] = (byte) (md5Data_.length);
        for (int i = 0; i < md5Data_.length; i++) {
            outCommand[index++] = md5Data_[i];
        }
        ////////////////////////Password hash generation Section End

        //userInfo value
        outCommand[index++] = 0;
        outCommand[index++] = (byte) 0xa0; //Buddy Nonce Request Type

        byte[] buddyByte = buddy.getBytes();

        //userInfo
        outCommand[index++] = 0;
        outCommand[index++] = (byte) (buddyByte.length);
        for (int i = 0; i < buddyByte.length; i++) {
            outCommand[index++] = buddyByte[i];
        }

        outCommand[2] = (byte) ((index >> 8) & 0xff);
        outCommand[3] = (byte) ((index) & 0xff);

        return index;
    }

    /**
     * Does nothing when provisioning has e2eSupport 0. After the first packet, a retry helper is
     * registered with E2EPublicKeyResponseReceiver under the buddy id, and its thread is stored in
     * threadHashMap under the same key; the thread removes both entries when it ends. Any
     * exception, including a null sipProvider, is logged, and the steps after it are skipped, so
     * no retry thread starts if sending fails.
     */
    public static void sendE2ENonceRequestForBuddy(String buddy) {

        if (SIPProvider.getProvisioningInfo().e2eSupport == 0) {
            return;
        }

        try {

            byte[] outCommand = new byte[1000];
            int lengthOfThePacket = buildPacketForE2ENonceRequestForBuddy(outCommand, buddy);
            DatagramPacket outDatagramPacket = new DatagramPacket(outCommand, lengthOfThePacket);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);

            E2ERequestRetryHelper e2ERequestRetryHelper = new E2ERequestRetryHelper(buddy, null);
            E2EPublicKeyResponseReceiver.addE2ERequestRetryHelper(buddy, e2ERequestRetryHelper);
            E2ERequestRetryHelper.FetchMissingDataRunnableForBuddy
                    fetchMissingDataRunnable = e2ERequestRetryHelper.new FetchMissingDataRunnableForBuddy();
            Thread fetchMissingDataThread = new Thread(fetchMissingDataRunnable);
            E2ESharedVariables.threadHashMap.put(buddy, fetchMissingDataThread);
            fetchMissingDataThread.start();
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * Sends the second-stage request for a known nonce. It starts no thread of its own; repeats of
     * this request come from the retry helper's loop.
     */
    public static void sendE2EPublicKeyRequestForBuddy(String nonce, String buddy) {

        if (SIPProvider.getProvisioningInfo().e2eSupport == 0) {
            return;
        }

        try {

            byte[] outCommand = new byte[1000];
            int lengthOfThePacket = buildPacketForE2EPublicKeyRequestForBuddy(outCommand, nonce, buddy);
            DatagramPacket outDatagramPacket = new DatagramPacket(outCommand, lengthOfThePacket);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Same layout as the buddy nonce request, except the last field has type 0x3f and carries the
     * group id.
     */
    public static int buildPacketForE2ENonceRequestForGroup(byte[] outCommand, String groupId) {

        int index = 4;

        //protocolIdentifier
        outCommand[0] = 0;
        outCommand[1] = 110;

        //E2ETlvType
        outCommand[index++] = 0;
        outCommand[index++] = 1;
        //userInfo
        byte[] userName = getUserName().getBytes();

        outCommand[index++] = 0;
        outCommand[index++] = (byte) userName.length;
        for (int i = 0; i < userName.length; i++) {
            outCommand[index++] = userName[i];
        }

        //userInfo value
        outCommand[index++] = 0;
        outCommand[index++] = (byte) 0x3f; //Group Nonce Request Type

        byte[] groupIdByte = groupId.getBytes();

        //userInfo
        outCommand[index++] = 0;
        outCommand[index++] = (byte) (groupIdByte.length);
        for (int i = 0; i < groupIdByte.length; i++) {
            outCommand[index++] = groupIdByte[i];
        }

        outCommand[2] = (byte) ((index >> 8) & 0xff);
        outCommand[3] = (byte) ((index) & 0xff);

        return index;
    }

    /**
     * Group form of the key request: the nonce field, the MD5 field, then a 0x3f field with the
     * group id.
     */
    public static int buildPacketForE2EPublicKeyRequestForGroup(byte[] outCommand, String nonce, String groupId) {

        int index = 4;

        //protocolIdentifier
        outCommand[0] = 0;
        outCommand[1] = 110;

        //E2ETlvType
        outCommand[index++] = 0;
        outCommand[index++] = 1;
        //userInfo
        byte[] userName = getUserName().getBytes();

        outCommand[index++] = 0;
        outCommand[index++] = (byte) userName.length;
        for (int i = 0; i < userName.length; i++) {
            outCommand[index++] = userName[i];
        }

        //userInfo value
        outCommand[index++] = 0;
        outCommand[index++] = (byte)5 ; //Password Nonce

        byte[] passwordNonce = nonce.getBytes();

        //userInfo
        outCommand[index++] = 0;
        outCommand[index++] = (byte) (passwordNonce.length);
        for (int i = 0; i < passwordNonce.length; i++) {
            outCommand[index++] = passwordNonce[i];
        }

        //Password hash
        outCommand[index++] = 0;
        outCommand[index++] = (byte) 2 ; //Password hash

        ByteArray userAuth = new ByteArray(100);

        ByteArray md5Data = new ByteArray(100);
        md5Data.append(nonce).append(getUserName()).append(getUserPassword());
        MD5.hash(userAuth, md5Data);

        byte[] md5Data_ = userAuth.getBytes();

        //userInfo
        outCommand[index++] = 0;
        outCommand[index++] = (byte) (md5Data_.length);
        for (int i = 0; i < md5Data_.length; i++) {
            outCommand[index++] = md5Data_[i];
        }
        ////////////////////////Password hash generation Section End

        //userInfo value
        outCommand[index++] = 0;
        outCommand[index++] = (byte) 0x3f; //Group Nonce Request Type

        byte[] groupIdByte = groupId.getBytes();

        //userInfo
        outCommand[index++] = 0;
        outCommand[index++] = (byte) (groupIdByte.length);
        for (int i = 0; i < groupIdByte.length; i++) {
            outCommand[index++] = groupIdByte[i];
        }

        outCommand[2] = (byte) ((index >> 8) & 0xff);
        outCommand[3] = (byte) ((index) & 0xff);

        return index;
    }

    /**
     * Mirrors the buddy nonce request; the helper gets a null buddy and is keyed by groupId in
     * both maps.
     */
    public static void sendE2ENonceRequestForGroup(String groupId) {

        if (SIPProvider.getProvisioningInfo().e2eSupport == 0) {
            return;
        }

        try {

            byte[] outCommand = new byte[1000];
            int lengthOfThePacket = buildPacketForE2ENonceRequestForGroup(outCommand, groupId);
            DatagramPacket outDatagramPacket = new DatagramPacket(outCommand, lengthOfThePacket);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);

            E2ERequestRetryHelper e2ERequestRetryHelper = new E2ERequestRetryHelper(null, groupId);
            E2EPublicKeyResponseReceiver.addE2ERequestRetryHelper(groupId, e2ERequestRetryHelper);
            E2ERequestRetryHelper.FetchMissingDataRunnableForGroup
                    fetchMissingDataRunnable = e2ERequestRetryHelper.new FetchMissingDataRunnableForGroup();
            Thread fetchMissingDataThread = new Thread(fetchMissingDataRunnable);
            E2ESharedVariables.threadHashMap.put(groupId, fetchMissingDataThread);
            fetchMissingDataThread.start();
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * Group form of the second-stage send; like the buddy form, it starts no retry thread.
     */
    public static void sendE2EPublicKeyRequestForGroup(String nonce, String groupId) {

        if (SIPProvider.getProvisioningInfo().e2eSupport == 0) {
            return;
        }

        try {

            byte[] outCommand = new byte[1000];
            int lengthOfThePacket = buildPacketForE2EPublicKeyRequestForGroup(outCommand, nonce, groupId);
            DatagramPacket outDatagramPacket = new DatagramPacket(outCommand, lengthOfThePacket);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
