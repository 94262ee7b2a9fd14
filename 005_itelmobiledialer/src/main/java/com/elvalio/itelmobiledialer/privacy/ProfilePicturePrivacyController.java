/*
 * Updates the account's profile picture privacy on the server in two steps over PacketApi.
 * changePrivacy sends a SET_PRIVACY packet carrying only the user name.
 * processSetProfilePicturePrivacyCallBack parses type-length-value attributes from a reply and
 * looks for a nonce. With a nonce it reads the stored PROFILE_PICTURE_PRIVACY value and sends
 * settings packets, each authenticated by an MD5 over the nonce, user name and password: one
 * packet for everyone or nobody, and one per 50 subscribers for my contacts. Both steps only log
 * when the privacy module is disabled.
 */
package com.elvalio.itelmobiledialer.privacy;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.logger.Timber;

import java.util.ArrayList;

public class ProfilePicturePrivacyController {

    private static final String TAG = "ProfilePicturePrivacy";

    /**
     * Attribute type codes, written as the low byte of each two-byte attribute type.
     */
    public final static byte PHONE_NUMBER   = 1;
    public final static byte PASSWORD           = 2;
    public final static int STATUS          = 3;
    public final static int PASSWORD_NONCE      = 5;

    /**
     * Message type placed in byte 1 of each packet built here.
     */
    public static final int SET_PRIVACY = 112;
    public static final int SET_PRIVACY_STATUS = SET_PRIVACY + 1;

    //For Settings
    public static final int ONLINE_OFFLINE_PRIVACY     = 0xA5; //165
    public static final int PROFILE_UPDATE_PRIVACY     = 0xA6; //166
    public static final int MESSAGE_SEEN_PRIVACY       = 0xA7; //167
    public static final int BUDDY_USER_NAME            = 0xA0; //160



    /**
     * Fills the packet from offset 0 and returns the number of bytes used, which is also written
     * as the big-endian total length in bytes 2 and 3. Each attribute length is written as a zero
     * high byte followed by the low byte of the value length. The caller's buffer must hold
     * everything; 50 subscribers of 12 bytes each take 50 × 16 = 800 bytes in buddy attributes
     * alone.
     */
    private static int buildPacketForProfilePicturePrivacySettings(byte [] packet, String nonce, ArrayList<String> subscribers, boolean shouldSend) {
        /* Packet layout: 2 bytes type, 2 bytes total length,
         * then attributes, each as 2 bytes type, 2 bytes length and the value. */

        int packetCursor = 4;

        /* Setting type */
        packet[0] = 0;
        packet[1] = (byte) SET_PRIVACY;

        /* PHONE_NUMBER	1 */
        packet[packetCursor++] = 0;
        packet[packetCursor++] = (byte) PHONE_NUMBER;
        // getBytes encodes the user name with the platform default charset.
        byte [] mTemp = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName().getBytes();
        packet[packetCursor++] = 0;
        packet[packetCursor++] = (byte) mTemp.length;
        for(int i=0; i<mTemp.length; i++)
            packet[packetCursor++] = mTemp[i];

        /* PASSWORD_NONCE	5 */
        packet[packetCursor++] = 0;
        packet[packetCursor++] = (byte) PASSWORD_NONCE;
        mTemp = nonce.getBytes();
        packet[packetCursor++] = 0;
        packet[packetCursor++] = (byte) mTemp.length;
        for (int i = 0; i < mTemp.length; i++)
            packet[packetCursor++] = mTemp[i];

        /* PASSWORD	2 - MD5 of nonce, user name and password */
        packet[packetCursor++] = 0;
        packet[packetCursor++] = (byte) PASSWORD;
        ByteArray password = new ByteArray(100); // MD5 Dumping box
        ByteArray tDestination = new ByteArray(100); // nonce, user name and password source
        // The hash input is nonce, then user name, then password, joined with no separator;
        // changing the order changes the hash.
        tDestination.append(nonce).append(PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName()).append(PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserPassword());
        MD5.hash(password, tDestination);
        mTemp = password.getBytes();
        packet[packetCursor++] = 0;
        packet[packetCursor++] = (byte) mTemp.length;
        for(int i=0; i<mTemp.length; i++)
            packet[packetCursor++] = mTemp[i];

        /* PROFILE_UPDATE_PRIVACY (display picture privacy) 166 */
        packet[packetCursor++] = 0;
        packet[packetCursor++] = (byte) PROFILE_UPDATE_PRIVACY;
        packet[packetCursor++] = 0;
        // The value is two bytes: a zero byte, then 1 when shouldSend is true and 0 otherwise.
        packet[packetCursor++] = (byte) 0x02;
        packet[packetCursor++] = 0;
        if (shouldSend){
            packet[packetCursor++] = (byte) 0x01;// enabled
        }else{
            packet[packetCursor++] = 0x00;// disabled
        }

        /* BUDDY_USER_NAME 160*/
        /* without a subscriber list, "-1" is sent as the only buddy */
        if (subscribers != null) {
            // One BUDDY_USER_NAME attribute per subscriber; an empty non-null list adds none.
            for(String subscriber : subscribers) {
                packet[packetCursor++] = 0;
                packet[packetCursor++] = (byte) BUDDY_USER_NAME;
                mTemp = subscriber.getBytes();
                packet[packetCursor++] = 0;
                packet[packetCursor++] = (byte) mTemp.length;
                for(byte t : mTemp)
                    packet[packetCursor++] = t;
            }
        }else {
            packet[packetCursor++] = 0;
            packet[packetCursor++] = (byte) BUDDY_USER_NAME;
            mTemp = "-1".getBytes();
            packet[packetCursor++] = 0;
            packet[packetCursor++] = (byte) mTemp.length;
            for(byte t : mTemp)
                packet[packetCursor++] = t;
        }

        // The length counts the four header bytes; a cursor of 300 gives byte 2 = 1 and byte 3 =
        // 44.
        packet[2] = (byte) ((packetCursor >> 8) & 0x000000FF);
        packet[3] = (byte) (packetCursor & 0XFF);

        return packetCursor;
    }

    /**
     * Same header as the settings packet, with only the user name attribute; for an 11-byte user
     * name the length is 4 + 4 + 11 = 19.
     */
    private static int buildPacketForNonceRequest(byte[] packet) {
        /* Packet layout: 2 bytes type, 2 bytes total length,
         * then the PHONE_NUMBER attribute. */

        int packetCursor = 4;

		/* Setting type */
        packet[0] = 0;
        packet[1] = SET_PRIVACY;

        /* PHONE_NUMBER	1 */
        packet[packetCursor++] = 0;
        packet[packetCursor++] = PHONE_NUMBER;
        byte [] mTemp = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName().getBytes();
        packet[packetCursor++] = 0;
        packet[packetCursor++] = (byte) mTemp.length;
        for(int i=0; i<mTemp.length; i++)
            packet[packetCursor++] = mTemp[i];

        packet[2] = (byte) ((packetCursor >> 8) & 0x000000FF);
        packet[3] = (byte) (packetCursor & 0XFF);

        return packetCursor;
    }

    public static void changePrivacy() {
        if (PrivacyModuleManager.getAccess().isModuleEnabled()) {
            // Fixed 1000-byte buffer; only the returned length is sent.
            byte[] packet = new byte[1000];
            int packetLengthUsed = buildPacketForNonceRequest(packet);
            PacketApi.getAccess().makeRequest(packet, packetLengthUsed);
        } else {
            Timber.e("changePrivacy: Privacy Module is not enable. Cause : " + PrivacyModuleManager.getAccess().getDisableCause());
        }
    }


    /**
     * The payload is read with the outgoing layout: bytes 2 and 3 hold the big-endian total
     * length, and attributes start at offset 4.
     */
    public static void processSetProfilePicturePrivacyCallBack(byte [] payload) {

        if (!PrivacyModuleManager.getAccess().isModuleEnabled()) {
            Timber.e("changePrivacy: Privacy Module is not enable. Cause : " + PrivacyModuleManager.getAccess().getDisableCause());
            return;
        }

        if (payload == null || payload.length < 4) {
            Timber.e("processSetProfilePicturePrivacyCallBack: payload too short");
            return;
        }

        String nonce = null;
        int reqStatus = -1;
        int index = 2;
        // Reads bytes 2 and 3, which leaves index at 4, where the attributes begin.
        int len = payload[index++] & 0xff;
        len = (len << 8) | (payload[index++] & 0xff);
        // Clamping keeps reads inside the array when the declared length is larger than what
        // arrived.
        len = Math.min(len, payload.length);

        int attLen = 0;
        int attType = 0;
        // Four bytes are needed for an attribute header; a trailing fragment shorter than that is
        // ignored.
        while(index + 4 <= len) {
            attType = payload[index++] & 0xff;
            attType = (attType << 8) | (payload[index++] & 0xff);
            Timber.d("processSetProfileStatusPrivacyCallBack: attributeType = " + attType, new Object[]{});
            attLen = payload[index++] & 0xff;
            attLen = (attLen << 8) | (payload[index++] & 0xff);

            // A value that runs past len stops parsing; a nonce found before it is still used.
            if (attLen > len - index) {
                Timber.e("processSetProfilePicturePrivacyCallBack: attribute length exceeds payload");
                break;
            }

            // A zero-length nonce falls to the skip branch, so nonce stays null and nothing is
            // sent.
            if(attType == PASSWORD_NONCE && attLen > 0) {
                ByteArray bArray = new ByteArray(payload, index, attLen);
                index += attLen;
                Timber.d("processSetProfileStatusPrivacyCallBack: PASSWORD_NONCE: " + bArray.toString(), new Object[]{});
                nonce = bArray.toString();
            }
            else if(attType == STATUS && attLen > 0 && index + 2 <= len) {
                reqStatus = payload[index++] & 0xff;
                reqStatus = (reqStatus << 8) | (payload[index++] & 0xff);
                Timber.d("processSetProfileStatusPrivacyCallBack: request STATUS: " + reqStatus, new Object[]{});
            }
            else {
                // Other attributes are skipped by their declared length.
                index += attLen;
            }
        }

        // Without a nonce the reply is ignored.
        if (nonce != null) {
            // send the stored setting: 0 everyone, 1 my contacts, 2 nobody
            int status = AccountPreference.get(AccountPreference.Keys.PROFILE_PICTURE_PRIVACY);

            Timber.d("changePrivacy: profile picture privacy = " + status + " nonce = " + nonce, new Object[]{});

            // A missing key reads as 0, so Everyone is the default; values other than 0, 1 and 2
            // send nothing.
            if (status == 0) {
                // case of Everyone (Others)
                byte[] packet = new byte[1000];
                // Everyone sends the enabled flag with null subscribers, which writes the single
                // -1 buddy.
                int packetLengthUsed = buildPacketForProfilePicturePrivacySettings(packet, nonce, null, true);
                PacketApi.getAccess().makeRequest(packet, packetLengthUsed);
            }
            else if (status == 1) {
                // case of MyContacts
                int EACH_LOOP_LIMIT = 50;
                // Each chunk of up to 50 numbers becomes its own packet with the same nonce. For
                // example, 120 subscribers give chunks 0–49, 50–99 and 100–119, so three packets;
                // an empty list sends no packet.
                ArrayList<String> mlist = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getSubscriberNumbers();
                Timber.d("processSetProfileStatusPrivacyCallBack: subscribers list size = " + mlist.size(), new Object[]{});

                for(int i=0; i<mlist.size(); i+=EACH_LOOP_LIMIT) {
                    Timber.d("processSetProfileStatusPrivacyCallBack: outer loop i = " + i, new Object[]{});
                    // copy the next chunk of subscribers into its own list
                    ArrayList<String> mspliter = new ArrayList<>();
                    for(int j=0; j<EACH_LOOP_LIMIT && i+j<mlist.size(); j++) {
                        Timber.d("processSetProfileStatusPrivacyCallBack: inner loop j=" + j, new Object[]{});
                        mspliter.add(mlist.get(i+j));
                    }

                    // one packet per chunk
                    byte [] packet = new byte[1000];
                    // Enabled flag, with the chunk's contacts as the buddy attributes.
                    int packetLengthUsed = buildPacketForProfilePicturePrivacySettings(packet, nonce, mspliter, true);

                    PacketApi.getAccess().makeRequest(packet, packetLengthUsed);
                }
            }
            else if (status == 2) {
                // case of NoBody
                byte[] packet = new byte[1000];
                // NoBody sends the disabled flag with the single -1 buddy.
                int packetLengthUsed = buildPacketForProfilePicturePrivacySettings(packet, nonce, null, false);

                PacketApi.getAccess().makeRequest(packet, packetLengthUsed);
            }
        }
    }
}
