/*
 * Runs a two-step phone or email verification over UDP signup packets. A send method builds a
 * binary request, passes it to the SIP provider and starts a retry thread, and
 * processPhoneVerificationResponse parses each reply. In step one the user name is sent, and a
 * reply holding a nonce triggers a packet with an MD5 digest, the value to verify and the operator
 * code. Step two sends the same credentials plus the code. The singleton's current
 * PhoneEmailVerificationUtil and retry runnable are shared by caller threads, the retry thread and
 * the response handler. Results are posted as Intents on the default EventBus.
 */
package com.elvalio.itelmobiledialer.processor.phoneemailverification;

import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;

import org.greenrobot.eventbus.EventBus;

public class PhoneEmailVerificationHelper {
    private static PhoneEmailVerificationHelper helper;

    /**
     * The retry thread sleeps RETRY_DELAY ms before each of at most MAX_RETRY_COUNT resends, so
     * with no status reply the network problem event follows about 5 × 2000 = 10000 ms after the
     * first send.
     */
    private static final int RETRY_DELAY = 2000;
    private static final int MAX_RETRY_COUNT = 5;
    static final int RETRY_MISSING_REQUEST_DELAY = 20;

    /**
     * Attribute type codes, written as two big-endian bytes; the response parser matches the
     * literal types 5 and 3, the same values as PASSWORD_NONCE and STATUS.
     */
    public static final byte PHONE_NUMBER = 0x01;
    public static final byte PASSWORD = 0x02;
    public static final int STATUS = 3;
    public static final int PASSWORD_NONCE = 5;
    public static final int TOTAL_PACKET_COUNT = 23;
    public static final int CURRENT_PACKET_SEQ = 24;

    /**
     * Message type codes go in byte 1 of a packet; both the nonce request and the full
     * verification request use 45, and the code check uses 47.
     */
    public static final int EMAIL_OR_PHONE_VERIFICATION_CODE_REQUEST = 45;
    public static final int EMAIL_OR_PHONE_VERIFICATION_CODE_RESPONSE = 46;
    public static final int EMAIL_OR_PHONE_VERIFICATION_REQUEST = 47;
    public static final int EMAIL_OR_PHONE_VERIFICATION_RESPONSE = 48;

    /**
     * Attribute types for the value and the code; requestType 0 selects the phone pair (39, 41)
     * and any other value selects the email pair (38, 40).
     */
    public static final int EMAIL_TO_VERIFY = 38;
    public static final int PHONE_NUMBER_TO_VERIFY = 39;
    public static final int EMAIL_VERIFICATION_CODE = 40;
    public static final int PHONE_NUMBER_VERIFICATION_CODE = 41;

    private SIPProvider sipProvider;
    /**
     * State of the request in flight; each send replaces it, and the retry thread and the response
     * handler read this field, so a reply is matched against the latest send.
     */
    private PhoneEmailVerificationUtil phoneEmailVerificationUtil;
    private Thread verificationThread;
    /**
     * Retry runnable of the latest send; the response handler sets its flag and then interrupts
     * verificationThread.
     */
    private FetchMissingVerificationStatus fetchMissingVerificationStatusRunnable;

    private PhoneEmailVerificationHelper() {
        phoneVerificationLogger.log("PhoneEmailVerificationHelper");
    }

    /**
     * Must be called before any send or build, because every builder reads the user config and
     * operator code from sipProvider and every send uses its autoSignUpAddress.
     */
    public void updateSipProvider(SIPProvider sipProvider) {
        phoneVerificationLogger.log("updateSipProvider");
        this.sipProvider = sipProvider;
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static PhoneEmailVerificationHelper getAccess() {
        if (helper == null) {
            helper = new PhoneEmailVerificationHelper();
        }
        return helper;
    }

    /**
     * Runs sendVerificationRequest on a new thread so the caller does not block on the packet
     * send; each call starts its own thread.
     */
    public void sendOTPRequest(String phoneOrEmail, int requestType) {
        new Thread(new SendPhoneOrEmailVerificationRequestRunnable(phoneOrEmail, requestType)).start();
    }

    /**
     * Same as sendOTPRequest, but runs step two, sendVerificationCodeRequest, on a new thread.
     */
    public void sendOTPVerificationRequest(String phoneOrEmail, String nonce, String verificationCode, int requestType) {
        new Thread(new SendPhoneOrEmailVerificationCodeRequestRunnable(phoneOrEmail, nonce, verificationCode, requestType)).start();
    }

    public class SendPhoneOrEmailVerificationRequestRunnable implements Runnable {
        String phoneNumber;
        int requestType;

        public SendPhoneOrEmailVerificationRequestRunnable(String phoneNumber, int requestType) {
            this.phoneNumber = phoneNumber;
            this.requestType = requestType;
        }

        @Override
        public void run() {
            PhoneEmailVerificationHelper.this.sendVerificationRequest(phoneNumber, requestType);
        }
    }

    public class SendPhoneOrEmailVerificationCodeRequestRunnable implements Runnable {
        String phoneNumber;
        String nonce;
        String verificationCode;
        int requestType;

        public SendPhoneOrEmailVerificationCodeRequestRunnable(String phoneNumber, String nonce, String verificationCode, int requestType) {
            this.phoneNumber = phoneNumber;
            this.nonce = nonce;
            this.verificationCode = verificationCode;
            this.requestType = requestType;
        }

        @Override
        public void run() {
            PhoneEmailVerificationHelper.this.sendVerificationCodeRequest(phoneNumber, nonce, verificationCode, requestType);
        }
    }

    // Resends the pending request until a status arrives or the retries run out
    private class FetchMissingVerificationStatus implements Runnable {
        /**
         * Set to true by the response handler before it interrupts this thread, and read after the
         * loop to decide whether to post the network problem event.
         */
        public boolean isResponseReceived;

        @Override
        public void run() {
            boolean retry = true;
            int retryCount = 0;
            while (retry && retryCount < MAX_RETRY_COUNT) {
                try {
                    Thread.sleep(RETRY_DELAY);
                    // A value of -1 means no status has arrived yet. A reply holding only a nonce
                    // leaves it at -1, so retries continue. Any stored status, including values
                    // other than 0 or 1, ends the loop.
                    if (phoneEmailVerificationUtil.status == -1) {
                        retryCount++;
                        // Step one resends only the nonce request, not the full request. Step two
                        // rebuilds the code request from the nonce, value and code stored at send
                        // time.
                        if (phoneEmailVerificationUtil.requestNumber == 1) {
                            Timber.v("FetchMissingPhoneVerificationStatus type 1");
                            byte[] buffer = new byte[1000];
                            int pktLen = buildPacketForVerificationNonceRequest(buffer);
                            DatagramPacket reg_pkt = new DatagramPacket(buffer, pktLen);
                            reg_pkt.setSocketAddress(sipProvider.autoSignUpAddress);
                            sipProvider.sendSignupPacket(reg_pkt);
                        } else if (phoneEmailVerificationUtil.requestNumber == 2) {
                            Timber.v("FetchMissingPhoneVerificationStatus type 2");
                            byte[] buffer = new byte[1000];
                            int pktLen = buildPacketForVerificationCodeRequest(buffer, phoneEmailVerificationUtil.nonce, phoneEmailVerificationUtil.value, phoneEmailVerificationUtil.verificationCode, phoneEmailVerificationUtil.requestType);
                            DatagramPacket reg_pkt = new DatagramPacket(buffer, pktLen);
                            reg_pkt.setSocketAddress(sipProvider.autoSignUpAddress);
                            sipProvider.sendSignupPacket(reg_pkt);
                        }
                    } else {
                        retry = false;
                    }
                } catch (InterruptedException e) {
                    retry = false;
                    Timber.e(e);
                }
            }
            // After the fifth resend the loop exits at once with retryCount 5. If no status reply
            // set the flag, the event is posted. A status other than 0 or 1 also stops the loop
            // without setting the flag, so that case posts the event too.
            if (!isResponseReceived) {
                Intent intent = new Intent("NETWORK_PROBLEM_ACTION");
                EventBus.getDefault().post(intent);
            }
        }
    }

    /**
     * Layout: byte 0 is zero, byte 1 is the message type, bytes 2–3 hold the total length, then
     * type, length and value attributes. For the user name "12345": 4 + 2 + 2 + 5 = 13, so bytes
     * 2–3 are 00 0D.
     */
    public int buildPacketForVerificationNonceRequest(byte[] buffer) {
        phoneVerificationLogger.log("buildPacketForVerificationNonceRequest");
        buffer[0] = 0x00;
        buffer[1] = EMAIL_OR_PHONE_VERIFICATION_CODE_REQUEST;
        int offset = 4;

        buffer[offset++] = (byte) ((PHONE_NUMBER >> 8) & 0xFF);
        buffer[offset++] = (byte) (PHONE_NUMBER);
        // getBytes uses the default charset, so the length counts encoded bytes. Only the low
        // length byte is written, so the value must fit in 255 bytes.
        byte[] phoneNumberInBytes = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        buffer[offset++] = (byte) 0x00;
        buffer[offset++] = (byte) phoneNumberInBytes.length;
        for (int i = 0; i < phoneNumberInBytes.length; i++) {
            buffer[offset++] = phoneNumberInBytes[i];
        }

        // The stored length is the final offset, so it includes the 4-byte header.
        buffer[2] = (byte) ((offset >> 8) & 0xFF);
        buffer[3] = (byte) offset;
        return offset;
    }

    /**
     * Called by the response handler once a nonce arrives in step one. It writes the same user
     * name attribute as the nonce request, then the nonce, a credential digest, the value to
     * verify and the operator code, all within the 1000-byte buffer.
     */
    public int buildPacketForVerificationRequest(byte[] buffer, String nonce, String value, int requestType) {
        phoneVerificationLogger.log("buildPacketForVerificationRequest");
        buffer[0] = 0x00;
        buffer[1] = EMAIL_OR_PHONE_VERIFICATION_CODE_REQUEST;
        int offset = 4;

        buffer[offset++] = (byte) ((PHONE_NUMBER >> 8) & 0xFF);
        buffer[offset++] = (byte) (PHONE_NUMBER);
        byte[] phoneNumberInBytes = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        buffer[offset++] = (byte) 0x00;
        buffer[offset++] = (byte) phoneNumberInBytes.length;
        for (byte aPhoneNumberInBytes : phoneNumberInBytes) {
            buffer[offset++] = aPhoneNumberInBytes;
        }

        buffer[offset++] = (byte) ((PASSWORD_NONCE >> 8) & 0xFF);
        buffer[offset++] = (byte) (PASSWORD_NONCE);
        byte[] nonceInBytes = nonce.getBytes();
        buffer[offset++] = (byte) 0x00;
        buffer[offset++] = (byte) nonceInBytes.length;
        for (byte aNonceInBytes : nonceInBytes) {
            buffer[offset++] = aNonceInBytes;
        }

        buffer[offset++] = (byte) ((PASSWORD >> 8) & 0xFF);
        buffer[offset++] = (byte) (PASSWORD);
        // MD5 of nonce + user name + password
        ByteArray digest = new ByteArray(100);
        ByteArray temp = new ByteArray(100);
        temp.append(nonce).append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword());
        MD5.hash(digest, temp);
        // The length byte is the digest length that ByteArray returns, not a fixed size.
        byte[] digesInByte = digest.getBytes();
        buffer[offset++] = (byte) 0x00;
        buffer[offset++] = (byte) digesInByte.length;
        for (byte aDigesInByte : digesInByte) {
            buffer[offset++] = aDigesInByte;
        }

        if (requestType == 0) {
            buffer[offset++] = (byte) 0x00;
            buffer[offset++] = (byte) (PHONE_NUMBER_TO_VERIFY);
        } else {
            buffer[offset++] = (byte) 0x00;
            buffer[offset++] = (byte) (EMAIL_TO_VERIFY);
        }
        byte[] valueInBytes = value.getBytes();
        buffer[offset++] = (byte) 0x00;
        buffer[offset++] = (byte) valueInBytes.length;
        for (byte aValueInBytes : valueInBytes) {
            buffer[offset++] = aValueInBytes;
        }

        // Bytes 00 04 are the type of an attribute whose value is the operator code; its length
        // and bytes follow.
        byte[] operatorCodeInByte = sipProvider.getConfiguaration().getOperatorCode().getBytes();

        buffer[offset++] = (byte) 0x00;
        buffer[offset++] = (byte) 4;

        buffer[offset++] = (byte) 0x00;
        buffer[offset++] = (byte) operatorCodeInByte.length;
        for (byte anOperatorCodeInByte : operatorCodeInByte) {
            buffer[offset++] = anOperatorCodeInByte;
        }

        buffer[2] = (byte) ((offset >> 8) & 0xFF);
        buffer[3] = (byte) offset;
        return offset;
    }

    /**
     * Builds message type 47. It uses the same user name, nonce, digest and value attributes as
     * buildPacketForVerificationRequest, then adds the verification code. It is built from scratch
     * again on every resend.
     */
    public int buildPacketForVerificationCodeRequest(byte[] buffer, String nonce, String value, String verificationCode, int requestType) {
        phoneVerificationLogger.log("buildPacketForVerificationCodeRequest");
        buffer[0] = 0x00;
        buffer[1] = EMAIL_OR_PHONE_VERIFICATION_REQUEST;
        int offset = 4;

        buffer[offset++] = (byte) ((PHONE_NUMBER >> 8) & 0xFF);
        buffer[offset++] = (byte) (PHONE_NUMBER);
        byte[] phoneNumberInBytes = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        buffer[offset++] = (byte) 0x00;
        buffer[offset++] = (byte) phoneNumberInBytes.length;
        for (int i = 0; i < phoneNumberInBytes.length; i++) {
            buffer[offset++] = phoneNumberInBytes[i];
        }

        buffer[offset++] = (byte) ((PASSWORD_NONCE >> 8) & 0xFF);
        buffer[offset++] = (byte) (PASSWORD_NONCE);
        byte[] nonceInBytes = nonce.getBytes();
        buffer[offset++] = (byte) 0x00;
        buffer[offset++] = (byte) nonceInBytes.length;
        for (int i = 0; i < nonceInBytes.length; i++) {
            buffer[offset++] = nonceInBytes[i];
        }

        buffer[offset++] = (byte) ((PASSWORD >> 8) & 0xFF);
        buffer[offset++] = (byte) (PASSWORD);
        // MD5 of nonce + user name + password
        ByteArray digest = new ByteArray(100);
        ByteArray temp = new ByteArray(100);
        temp.append(nonce).append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword());
        MD5.hash(digest, temp);
        byte[] digesInByte = digest.getBytes();
        buffer[offset++] = (byte) 0x00;
        buffer[offset++] = (byte) digesInByte.length;
        for (int i = 0; i < digesInByte.length; i++) {
            buffer[offset++] = digesInByte[i];
        }

        if (requestType == 0) {
            buffer[offset++] = (byte) 0x00;
            buffer[offset++] = (byte) (PHONE_NUMBER_TO_VERIFY);
        } else {
            buffer[offset++] = (byte) 0x00;
            buffer[offset++] = (byte) (EMAIL_TO_VERIFY);
        }
        byte[] valueInBytes = value.getBytes();
        buffer[offset++] = (byte) 0x00;
        buffer[offset++] = (byte) valueInBytes.length;
        for (int i = 0; i < valueInBytes.length; i++) {
            buffer[offset++] = valueInBytes[i];
        }

        // The code attribute uses the same phone/email choice as the value attribute, so one
        // requestType keeps the two consistent.
        if (requestType == 0) {
            buffer[offset++] = (byte) 0x00;
            buffer[offset++] = (byte) (PHONE_NUMBER_VERIFICATION_CODE);
        } else {
            buffer[offset++] = (byte) 0x00;
            buffer[offset++] = (byte) (EMAIL_VERIFICATION_CODE);
        }
        byte[] phoneOrEmailVerificationCodeInBytes = verificationCode.getBytes();
        buffer[offset++] = (byte) 0x00;
        buffer[offset++] = (byte) phoneOrEmailVerificationCodeInBytes.length;
        for (int i = 0; i < phoneOrEmailVerificationCodeInBytes.length; i++) {
            buffer[offset++] = phoneOrEmailVerificationCodeInBytes[i];
        }


        buffer[2] = (byte) ((offset >> 8) & 0xFF);
        buffer[3] = (byte) offset;
        return offset;
    }

    /**
     * Starts step one. A fresh state object with requestNumber 1 is stored before the send, so a
     * reply and the retries find this request's value and type. The retry thread starts only after
     * the first packet is sent. Any exception is logged, and no retry thread is started.
     */
    public void sendVerificationRequest(String value, int requestType) {
        phoneVerificationLogger.log("sendVerificationRequest");
        try {
            this.phoneEmailVerificationUtil = new PhoneEmailVerificationUtil();
            this.phoneEmailVerificationUtil.value = value;
            this.phoneEmailVerificationUtil.requestNumber = 1;
            this.phoneEmailVerificationUtil.requestType = requestType;
            Timber.v("sendPhoneVerificationRequest");
            byte[] buffer = new byte[1000];
            int pktLen = this.buildPacketForVerificationNonceRequest(buffer);
            DatagramPacket reg_pkt = new DatagramPacket(buffer, pktLen);
            reg_pkt.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(reg_pkt);
            this.fetchMissingVerificationStatusRunnable = new FetchMissingVerificationStatus();
            this.verificationThread = new Thread(fetchMissingVerificationStatusRunnable);
            this.verificationThread.start();

        } catch (Exception e) {
            Timber.e(e);
        }


    }

    /**
     * Starts step two with requestNumber 2. It stores the nonce and code so the retry thread can
     * rebuild the identical packet.
     */
    public void sendVerificationCodeRequest(String phone, String nonce, String verificationCode, int requestType) {
        phoneVerificationLogger.log("sendVerificationCodeRequest");
        try {
            this.phoneEmailVerificationUtil = new PhoneEmailVerificationUtil();
            this.phoneEmailVerificationUtil.value = phone;
            this.phoneEmailVerificationUtil.requestNumber = 2;
            this.phoneEmailVerificationUtil.requestType = requestType;
            this.phoneEmailVerificationUtil.nonce = nonce;
            this.phoneEmailVerificationUtil.verificationCode = verificationCode;
            Timber.v(new StringBuilder().append("sendPhoneVerificationCodeRequest: ").append(nonce).toString());
            byte[] buffer = new byte[1000];
            int pktLen = this.buildPacketForVerificationCodeRequest(buffer, nonce, phone, verificationCode, requestType);
            DatagramPacket reg_pkt = new DatagramPacket(buffer, pktLen);
            reg_pkt.setSocketAddress(sipProvider.autoSignUpAddress);

            sipProvider.sendSignupPacket(reg_pkt);
            this.fetchMissingVerificationStatusRunnable = new FetchMissingVerificationStatus();
            this.verificationThread = new Thread(fetchMissingVerificationStatusRunnable);
            this.verificationThread.start();

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    TaggedLogger phoneVerificationLogger = new TaggedLogger("PhoneVerify");

    /**
     * Requires an earlier send, because the state object and the retry runnable are dereferenced.
     * A buffer shorter than the 4-byte header is ignored.
     */
    public void processPhoneVerificationResponse(byte[] udpSignalRecvBuffer) {
        phoneVerificationLogger.log("processPhoneVerificationResponse");
        if (udpSignalRecvBuffer == null || udpSignalRecvBuffer.length < 4) {
            return;
        }
        // Bytes 2–3 hold the reply's declared length. Clamping it to the array size stops a header
        // that claims more bytes from making reads go past the array.
        int pointer = 2;
        int noofBytes = ((udpSignalRecvBuffer[pointer++] & 0xFF) << 8) | (udpSignalRecvBuffer[pointer++] & 0xFF);
        if (noofBytes > udpSignalRecvBuffer.length) {
            noofBytes = udpSignalRecvBuffer.length;
        }
        int type, length;
        String nonce = null;
        int status = -1;
        // Each attribute needs 4 header bytes. An attribute whose value would run past noofBytes
        // stops parsing, keeping any nonce or status already read.
        while (pointer + 4 <= noofBytes) {

            type = ((udpSignalRecvBuffer[pointer++] & 0xFF) << 8) | (udpSignalRecvBuffer[pointer++] & 0xFF);
            length = ((udpSignalRecvBuffer[pointer++] & 0xFF) << 8) | (udpSignalRecvBuffer[pointer++] & 0xFF);
            Timber.v(new StringBuilder().append("attributeType: ").append(type).append(" attributeLength: ").append(length).toString());
            if (pointer + length > noofBytes) {
                break;
            }
            // A nonce is also stored in the state object, so step two and later intents can use
            // it.
            if (type == 5 && length > 0) {
                ByteArray NonceBA = new ByteArray(udpSignalRecvBuffer, pointer, length);
                pointer += length;
                Timber.v(new StringBuilder().append("PASSWORD_NONCE: ").append(NonceBA.toString()).toString());
                nonce = NonceBA.toString();
                this.phoneEmailVerificationUtil.nonce = nonce;
            } else if (type == 3 && length > 0) {
                if (pointer + 2 > noofBytes) {
                    break;
                }
                // The status is read as two bytes whatever the length field says. For attribute
                // bytes 00 03 00 02 00 01, the status is 1 and the pointer moves past all six
                // bytes.
                status = ((udpSignalRecvBuffer[pointer++] & 0xFF) << 8) | (udpSignalRecvBuffer[pointer++] & 0xFF);
                this.phoneEmailVerificationUtil.status = status;
                Timber.v(new StringBuilder().append("Verification STATUS: ").append(status).toString());
            } else {
                pointer += length;
            }
        }
        // A nonce with no status means step one should continue. The full request is sent while
        // requestNumber stays 1, so the retry thread keeps resending only the nonce request until
        // a status arrives.
        if (nonce != null && status == -1) {
            byte[] buffer = new byte[1000];
            int pktLen = this.buildPacketForVerificationRequest(buffer, nonce, this.phoneEmailVerificationUtil.value, this.phoneEmailVerificationUtil.requestType);
            DatagramPacket reg_pkt = new DatagramPacket(buffer, pktLen);
            reg_pkt.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(reg_pkt);
        } else if (nonce == null && status == 1) {
            // The flag must be set before the interrupt; otherwise the retry thread, on leaving
            // its loop, would post the network problem event.
            fetchMissingVerificationStatusRunnable.isResponseReceived = true;
            this.verificationThread.interrupt();
            // alreadySentFirstStatus allows one intent per state object, so duplicate replies to
            // the same send are dropped. A new send creates a new object and resets the guard.
            if (!this.phoneEmailVerificationUtil.alreadySentFirstStatus) {
                if (this.phoneEmailVerificationUtil.requestNumber == 1) {
                    Intent intent1 = new Intent("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION");
                    if (this.phoneEmailVerificationUtil.requestType == 0) {
                        intent1.putExtra("PHONE_TO_VERIFY", this.phoneEmailVerificationUtil.value);
                    } else {
                        intent1.putExtra("EMAIL_TO_VERIFY", this.phoneEmailVerificationUtil.value);
                    }
                    intent1.putExtra("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS", this.phoneEmailVerificationUtil.status);
                    // Only a first-step status of 1 carries the nonce, which the caller needs for
                    // sendOTPVerificationRequest.
                    intent1.putExtra("PHONE_OR_EMAIL_VERIFICATION_NONCE", this.phoneEmailVerificationUtil.nonce);
                    intent1.putExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE", this.phoneEmailVerificationUtil.requestType);
                    EventBus.getDefault().post(intent1);
                } else if (this.phoneEmailVerificationUtil.requestNumber == 2) {
                    Intent intent2 = new Intent("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION");
                    if (this.phoneEmailVerificationUtil.requestType == 0) {
                        intent2.putExtra("PHONE_TO_VERIFY", this.phoneEmailVerificationUtil.value);
                    } else {
                        intent2.putExtra("EMAIL_TO_VERIFY", this.phoneEmailVerificationUtil.value);
                    }
                    intent2.putExtra("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS", this.phoneEmailVerificationUtil.status);
                    intent2.putExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE", this.phoneEmailVerificationUtil.requestType);
                    EventBus.getDefault().post(intent2);
                }
            }
            this.phoneEmailVerificationUtil.alreadySentFirstStatus = true;
        } else if (nonce == null && status == 0) {
            fetchMissingVerificationStatusRunnable.isResponseReceived = true;
            this.verificationThread.interrupt();
            if (!this.phoneEmailVerificationUtil.alreadySentFirstStatus) {
                if (this.phoneEmailVerificationUtil.requestNumber == 1) {
                    Intent intent1 = new Intent("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION");
                    if (this.phoneEmailVerificationUtil.requestType == 0) {
                        intent1.putExtra("PHONE_TO_VERIFY", this.phoneEmailVerificationUtil.value);
                    } else {
                        intent1.putExtra("EMAIL_TO_VERIFY", this.phoneEmailVerificationUtil.value);
                    }
                    intent1.putExtra("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS", this.phoneEmailVerificationUtil.status);
                    intent1.putExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE", this.phoneEmailVerificationUtil.requestType);
                    EventBus.getDefault().post(intent1);
                } else if (this.phoneEmailVerificationUtil.requestNumber == 2) {
                    Intent intent2 = new Intent("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION");
                    if (this.phoneEmailVerificationUtil.requestType == 0) {
                        intent2.putExtra("PHONE_TO_VERIFY", this.phoneEmailVerificationUtil.value);
                    } else {
                        intent2.putExtra("EMAIL_TO_VERIFY", this.phoneEmailVerificationUtil.value);
                    }
                    intent2.putExtra("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS", this.phoneEmailVerificationUtil.status);
                    intent2.putExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE", this.phoneEmailVerificationUtil.requestType);
                    EventBus.getDefault().post(intent2);
                }
            }
            this.phoneEmailVerificationUtil.alreadySentFirstStatus = true;
        }
    }
}
