/*
 * Builds and parses the binary UDP messages for automatic sign-up, logout, a DID test call and
 * directory contact search, and sends them through SIPProvider to its autoSignUpAddress. Each
 * message is a 2-byte type and a 2-byte length followed by type-length-value attributes.
 * processAutoSignUp reads that header from every reply and routes the buffer to a parser or a
 * helper. Sign-up runs as nonce request, then sign-up request, then OTP verification. Each step is
 * resent every 5 seconds on its own thread until the reply path sets a volatile flag. The server
 * nonce in keyAutoSignUp is shared by every builder, and results reach SIPProvider's listeners.
 */
package com.elvalio.itelmobiledialer.processor;

import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeyResponseReceiver;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.privacy.ProfilePicturePrivacyController;
import com.elvalio.itelmobiledialer.privacy.ProfileStatusPrivacyController;
import com.elvalio.itelmobiledialer.processor.SignUpConstants.REQUEST_TYPE;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.processor.contactsearch.ContactEntry;
import com.elvalio.itelmobiledialer.processor.contactsearch.SearchContactUtil;
import com.elvalio.itelmobiledialer.processor.directorySearch.DirectorySearchModuleManager;
import com.elvalio.itelmobiledialer.processor.historyfetching.IMHistoryFetchingHelper;
import com.elvalio.itelmobiledialer.processor.phoneemailverification.PhoneEmailVerificationHelper;
import com.elvalio.itelmobiledialer.sdkdb.SDKExecutor;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.GUIActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Voldemort;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

/**
 * Each instance serves one SIPProvider. Instance fields hold the pending nonce, the OTP delay, the
 * last delivery choice and the state of the current search. The static fields are shared by every
 * instance.
 */
public class SignUpManager {
    
    private static final String TAG = "SignUpManager";
    private TaggedLogger logger = new TaggedLogger(TAG);
    
    /**
     * Message-type values written into the first two header bytes of outgoing packets. Because
     * these are bytes, only values from 0 to 127 keep the high header byte at 0 when it is
     * computed with a right shift by 8.
     */
    public static final byte MESSAGE_TYPE_SIGNUP = 1;
    public static final byte SEND_PASS_TO_MOBILE = 92;
    public static final byte MESSAGE_TYPE_PASSWORD_BY_CALL = 2;
    public static final byte MESSAGE_TYPE_PASSWORD_VERIFICATION = 3;
    
    /**
     * Reply types matched in processAutoSignUp. ACK_MESSAGE_TYPE_SIGNUP ends both the sign-up loop
     * and the verification loop. ACK_MESSAGE_TYPE_PASSWORD_BY_CALL ends only the sign-up loop and
     * is otherwise not parsed.
     */
    private static final int ACK_MESSAGE_TYPE_SIGNUP = 5;
    private static final int ACK_MESSAGE_TYPE_PASSWORD_BY_CALL = 6;
    public static final int GET_PREFERENCE_LIST = 18;
    public static final int GET_PREFERENCE_LIST_RESPONSE = 19;
    public static final int GET_OFFICE_CONTACT_LIST = 20;
    public static final int GET_OFFICE_CONTACT_LIST_RESPONSE = 21;
    public static final int SET_DESIGNATION = 22;
    public static final int SET_DESIGNATION_RESPONSE = 23;
    public static final int SELECT_DESIGNATION_REQUEST = 24;
    public static final int SELECT_DESIGNATION_RESPONSE = 25;
    public static final int PROJAPI_CREDENTIAL_REQUEST = 26;
    public static final int PROJAPI_CREDENTIAL_RESPONSE = 27;
    public static final int RESPONSE_TYPE_ACK = 28;
    public static final byte MESSAGE_TYPE_SIGNUP_BY_EMAIL = 51;
    public static final int LOG_OUT_FROM_APP = 49;
    public static final int LOG_OUT_FROM_APP_RESPONSE = 50;
    
    public static final int MAKE_CALL_TO_FORWARD_DID = 210;
    public static final int RESPONSE_CALL_TO_FORWARD_DID = 211;
    
    /**
     * Nonce request sent by buildPacketForNonce, and its reply. As two header bytes, 212 is
     * written as 0x00 0xD4 and 213 is read back from 0x00 0xD5.
     */
    public static final int SIGNUP_NONCE_REQUEST = 212;
    public static final int SIGNUP_NONCE_RESPONCE = 213;
    
    /**
     * Attribute-type values from here on sit in the first two bytes of each attribute, not in the
     * message header. So a value equal to a message type does not clash: SIGN_UP_STATUS is matched
     * as a message type and OPERATOR_CODE as an attribute, although both are 4.
     */
    public static final byte PHONE_NUMBER = 1;
    public static final byte PASSWORD = 2;
    public static final int STATUS = 3;
    public static final int OPERATOR_CODE = 4;
    public static final int SIGN_UP_STATUS = 4;
    public static final int PASSWORD_NONCE = 5;
    public static final int RESPONSE = 6;
    public static final int PHONE_NUMBER_DETECTED = 7;
    public static final int ENCRYPTED_PASSWORD = 8;
    public static final int SEND_DEVICE_ID = 9;
    public static final int PASSWORD_SENT_BY = 10;
    /**
     * These are values of the passwordSendBy field, not attribute types. parseSignUpACKResponse
     * also compares the received STATUS value against PASSWORD_SENT_BY_SMS.
     */
    public static final int PASSWORD_SENT_BY_SMS = 0;
    public static final int PASSWORD_SENT_BY_IVR = 1;
    public static final int NAME = 20;
    public static final byte SIP_USER_NAME = 15;
    public static final byte CALLER_ID_VALUE =31;
    public static final byte EMAIL_TO_VERIFY = 38;
    public static final int HANDSET_LANGUAGE = 205;
    public static final int VENDOR_NAME = 203;
    public static final int MODEL_NAME = 204;
    public static final int DIALED_NUMBER = 222;
    public static final int CLIENT_SIGNUP_STATUS = 224;
    
    
    public static final int DESIGNATION = 21;
    public static final int OFFICE_NAME = 22;
    public static final int TOTAL_PACKET_COUNT = 23;
    public static final int CURRENT_PACKET_SEQ = 24;
    public static final int ERROR_DESCRIPTION = 25;
    public static final int OFFICER_ID = 26;
    /**
     * OFFICER_NAME aliases OFFICE_NAME, so both names refer to attribute 22.
     */
    public static final int OFFICER_NAME = OFFICE_NAME;
    public static final int NTIONAL_ID = 27;
    public static final int OFFICE_ID = 29;
    public static final int PROJAPOTI_USER_NAME = 30;
    public static final int PROJAPOTI_USER_PASSWORD = 31;
    public static final int DESIGNATION_ID = 32;
    public static final int MISSING_PACKET_NO = 33;
    
    /**
     * These list-request numbers overlap attribute numbers above; for example
     * GET_MISSING_CONTACT_LIST_PACKET and PROJAPOTI_USER_PASSWORD are both 31. Message numbers and
     * attribute numbers are read at different offsets, so the overlap is harmless.
     */
    public static final int GET_MISSING_CONTACT_LIST_PACKET = 31;
    public static final int GET_MISSING_CONTACT_LIST_PACKET_RESPONSE = 32;
    
    public static final int GET_MISSING_PREFERENCE_LIST_PACKET = 29;
    public static final int GET_MISSING_PREFERENCE_LIST_PACKET_RESPONSE = 30;
    
    public static final int ACTUAL_PIN = 40;
    public static final int IS_UPDATE = 46;
    
    public static final int PROFILE_PICTURE = 53;
    public static final int PROFILE_HASH = 54;
    
    public static final int GET_MISSING_DESIGNATION = 63;
    public static final int GET_MISSING_DESIGNATION_RESPONSE = 64;
    
    /**
     * SEARCH_CONTACT and GET_MISSING_SEARCH_CONTACT_PACKET are sent by the two search builders.
     * processAutoSignUp routes their responses, 34 and 36, to processSearchContactResponse and
     * processMissingSearchContactResponse.
     */
    public static final int SEARCH_CONTACT = 33;
    public static final int SEARCH_CONTACT_RESPONSE = 34;
    public static final int GET_MISSING_SEARCH_CONTACT_PACKET = 35;
    public static final int GET_MISSING_SEARCH_CONTACT_PACKET_RESPONSE = 36;
    
    public static final int MINISTRY_NAME = 34;
    public static final int MINISTRY_ID = 35;
    public static final int LEVEL_NAME = 38;
    public static final int LEVEL_ID = 39;
    public static final int OFFICE_UNIT_ID = 37;
    public static final int OFFICE_UNIT_NAME = 36;
    
    public static final int GET_MINISTRY_LIST = 41;
    public static final int GET_MINISTRY_LIST_RESPONSE = 42;
    public static final int GET_MISSING_MINISTRY_LIST_PACKET = 43;
    public static final int GET_MISSING_MINISTRY_LIST_PACKET_RESPONSE = 44;
    
    public static final int GET_LEVEL_LIST = 45;
    public static final int GET_LEVEL_LIST_RESPONSE = 46;
    public static final int GET_MISSING_LEVEL_LIST_PACKET = 47;
    public static final int GET_MISSING_LEVEL_LIST_PACKET_RESPONSE = 48;
    
    public static final int GET_OFFICE_LIST = 49;
    public static final int GET_OFFICE_LIST_RESPONSE = 50;
    public static final int GET_MISSING_OFFICE_LIST_PACKET = 51;
    public static final int GET_MISSING_OFFICE_LIST_PACKET_RESPONSE = 52;
    
    public static final int GET_UNIT_LIST = 53;
    public static final int GET_UNIT_LIST_RESPONSE = 54;
    public static final int GET_MISSING_UNIT_LIST_PACKET = 55;
    public static final int GET_MISSING_UNIT_LIST_PACKET_RESPONSE = 56;
    
    public static final int GET_DESIGNATION_LIST = 57;
    public static final int GET_DESIGNATION_LIST_RESPONSE = 58;
    public static final int GET_MISSING_DESIGNATION_LIST_PACKET = 59;
    public static final int GET_MISSING_DESIGNATION_LIST_PACKET_RESPONSE = 60;
    
    public static final int GET_OFFICER_BY_DESIGNATION = 61;
    public static final int GET_OFFICER_BY_DESIGNATION_RESPONSE = 62;
    public static final int GET_OFFICER_BY_DESIGNATION_MISSING_RESPONSE = 87;
    
    private static final int GET_OFFICER_INFO_BY_PIN = 73;
    private static final int GET_OFFICER_INFO_BY_PIN_RESPONSE = 74;
    private static final int ADVANCE_SEARCH_REQUEST = 77;
    private static final int ADVANCE_SEARCH_MISSING_REQUEST = 78;
    private static final int ADVANCE_SEARCH_RESPONSE = 79;
    private static final int ADVANCE_SEARCH_MISSING_RESPONSE = 80;
    private static final int REQUEST_BY_LABEL = 81;
    private static final int MISSING_REQUEST_BY_LABEL = 82;
    private static final int REQUEST_BY_LABEL_RESPONSE = 83;
    private static final int REQUEST_BY_LABEL_MISSING_RESPONSE = 84;
    
    private static final int LABEL = 47;
    private static final int LABEL_ID = 48;
    private static final int VALUE = 49;
    private static final int VALUE_ID = 50;
    
    public static final int NUMBER_OF_SEARCH_RESULT = 51;
    public static final int MAX_CONTACT_TO_SHOW = 52;
    
    private static final int UPDATE_PROFILE = 85;
    private static final int UPDATE_PROFILE_RESPONSE = 86;
    
    private static final int BUDDY_LIST_ADDED = 88;
    
    public static final int GET_ALL_INFO_BY_PIN = 89;
    public static final int GET_ALL_INFO_BY_PIN_RESPONSE = 90;
    
    public static final int GET_SEARCH_RESULT = 91;
    
    public static final int WELCOME_MESSAGE = 150;
    public static final int IM_ENABLE = 151;
    public static final int FILE_TRANSFER_ENABLE = 152;
    public static final int NOTIFICATION_USER_NAME = 154;
    /**
     * parseSignUpACKResponse copies PREFIX_OF_OTP_CALL_NUMBER, OTP_LENGTH and OTP_INDEX into a
     * SignUpInfo. buildPacketForDIDForwardCall writes CALL_BACK_CALL as a 2-byte flag.
     */
    public static final int PREFIX_OF_OTP_CALL_NUMBER = 219;
    public static final int OTP_LENGTH = 221;
    public static final int OTP_INDEX = 220;
    public static final int CALL_BACK_CALL = 223;
    
    /**
     * The text value of this attribute, in seconds, is kept in otpResetTimeInSec. It is later
     * parsed with Integer.parseInt and passed to onSignUpOTPDelay.
     */
    public static final int TIME_TILL_OTP_REQUEST_IN_SEC = 214;

    /**
     * This attribute carries the text form of an SMS_OTP_TYPE value. The three byte constants that
     * follow hold the same numbers, but the builders send the enum's string bytes, not these
     * bytes.
     */
    public static final int SEND_OTP_SMS_BY = 301;
    public static final byte SEND_SMS_BY_SMS_GATEWAY = 0;
    public static final byte SEND_SMS_BY_SMS_HUEWAI = 1;
    public static final byte SEND_SMS_BY_SMS_WHATSAPP = 2;
    public static final int HUEWAI_OTP = 302;
    public static final int HUEWAI_NUMBER = 303;
    /**
     * Chooses the OTP delivery channel for SMS-style delivery. getValue returns the one-character
     * text written as the SEND_OTP_SMS_BY payload, so SEND_SMS_BY_SMS_HUAWEI goes out as the
     * single character "1".
     */
    public enum SMS_OTP_TYPE
    {
        SEND_SMS_BY_SMS_GATEWAY ("0"),
        SEND_SMS_BY_SMS_HUAWEI ("1"),
        SEND_SMS_BY_SMS_WHATSAPP ("2");

        private String value = "0";

        SMS_OTP_TYPE(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }
    }

    /**
     * Static flags shared by every instance. buildPacketForNonce and buildPacketForSignUp set both
     * to true when provisioning lists sign-up numbers, and nothing in this class sets them back to
     * false. Once set, they drop PHONE_NUMBER from later sign-up packets and add
     * PHONE_NUMBER_DETECTED.
     */
    public static boolean isPhoneNumberAutoDetected = false;
    public static boolean sendSMSFromPhone = false;

    /**
     * When true, this flag forces the PHONE_NUMBER_DETECTED attribute into the nonce, sign-up and
     * email sign-up packets even without auto-detection. This class only reads it.
     */
    public static boolean passverificationNeeded = false;



    private SIPProvider sipProvider;

    //Keep track of the numbers fetched by this application
    public static HashSet<String> fetchedNumbers = new HashSet<>();
    
    /**
     * Holds the server nonce, which every builder shares. It is sent back as PASSWORD_NONCE and is
     * placed in front of the user name and password before MD5 hashing. buildPacketForNonce,
     * parseLogoutRequest and parseDIDForwardCallRequest clear it. Every parser that finds a
     * PASSWORD_NONCE attribute replaces it.
     */
    private ByteArray    keyAutoSignUp         = new ByteArray(100);
    /**
     * Holds the text seconds from TIME_TILL_OTP_REQUEST_IN_SEC. It is cleared at the start of each
     * sendSignUpPacket call and each sign-up loop, so a delay from an earlier reply cannot trigger
     * onSignUpOTPDelay again on its own.
     */
    private ByteArray    otpResetTimeInSec = new ByteArray(10);

    public Handler handler;
    
    /**
     * Clearing the static fetchedNumbers here means that creating a new manager discards the
     * numbers gathered by any earlier instance.
     */
    public SignUpManager(SIPProvider aSipProvider) {
        sipProvider = aSipProvider;
        handler = new Handler(Looper.getMainLooper());
        fetchedNumbers.clear();
    }
    
    
    /**
     * This class only cancels this timer and sets the field to null. That happens when each loop
     * starts and on each matching reply type in processAutoSignUp.
     */
    public CountDownTimer signupRetransmitter = null;
    

    /**
     * Holds the delivery choice from the last sign-up request. These fields outlive the call, so
     * the later verification loop passes the same smsOtpType to its builder. That lets the Huawei
     * attributes follow the channel that sent the OTP.
     */
    SMS_OTP_TYPE smsOtpType = SignUpManager.SMS_OTP_TYPE.SEND_SMS_BY_SMS_GATEWAY;
    int passwordSendBy = SignUpManager.PASSWORD_SENT_BY_SMS;
    /**
     * Entry point for sign-up traffic. Sign-up request types only record the delivery choice and
     * start a background loop; the nonce loop runs first when isAutoSignUpEncryptionEnable() is
     * true. Verification starts its own loop. Voice-call and log-out packets are built here and
     * sent once. Exceptions are caught and printed, so callers receive no failure signal.
     */
    public void sendSignUpPacket(REQUEST_TYPE type, final String password)
    {
        try
        {

            Timber.i("sendSignUpPacket type: %s", type);
            
            // A packet larger than this 1000-byte buffer raises ArrayIndexOutOfBoundsException
            // inside the builders. The catch at the end of this method prints it, and nothing is
            // sent.
            byte[] packet = new byte[1000];
            int length = 0;

            otpResetTimeInSec.reset();
            
            if (type == REQUEST_TYPE.SIGNUP_REQUEST
                    || type == REQUEST_TYPE.SIGN_UP_BY_OTP_IN_CALL_REQUEST
                    || type == REQUEST_TYPE.SIGN_UP_BY_OTP_IN_HUAWEI_REQUEST
                    || type == REQUEST_TYPE.SIGN_UP_BY_OTP_IN_WHATS_APP_REQUEST)
            {
                // Example: SIGN_UP_BY_OTP_IN_HUAWEI_REQUEST selects SMS delivery with the Huawei
                // type, so buildPacketForSignUp later writes SEND_OTP_SMS_BY "1" plus
                // HUEWAI_NUMBER. The call request selects IVR, so PASSWORD_SENT_BY is written
                // instead and the gateway SMS type is not used.
                if (type == REQUEST_TYPE.SIGN_UP_BY_OTP_IN_CALL_REQUEST)
                {
                    passwordSendBy = SignUpManager.PASSWORD_SENT_BY_IVR;
                    smsOtpType = SMS_OTP_TYPE.SEND_SMS_BY_SMS_GATEWAY;
                } else if (type == REQUEST_TYPE.SIGN_UP_BY_OTP_IN_HUAWEI_REQUEST) {
                    passwordSendBy = SignUpManager.PASSWORD_SENT_BY_SMS;
                    smsOtpType = SMS_OTP_TYPE.SEND_SMS_BY_SMS_HUAWEI;
                } else if (type == REQUEST_TYPE.SIGN_UP_BY_OTP_IN_WHATS_APP_REQUEST) {
                    passwordSendBy = SignUpManager.PASSWORD_SENT_BY_SMS;
                    smsOtpType = SMS_OTP_TYPE.SEND_SMS_BY_SMS_WHATSAPP;
                } else {
                    passwordSendBy = SignUpManager.PASSWORD_SENT_BY_SMS;
                    smsOtpType = SMS_OTP_TYPE.SEND_SMS_BY_SMS_GATEWAY;
                }

                Timber.i("Signup with nonce passwordSendBy: %s, smsOtpType %s", passwordSendBy, smsOtpType);
                // With encryption on, the nonce loop runs first, and its reply handler starts the
                // sign-up loop. Otherwise the sign-up loop starts at once and carries a nonce only
                // if an earlier reply left one stored.
                if (SIPProvider.getConfiguaration().isAutoSignUpEncryptionEnable())
                {
                    startNonceRetransmission();
                } else {
                    startSignupRetransmission();
                }
                // Returns without sending, because the loops send from their own threads.
                return;
            } else if (type == REQUEST_TYPE.REGISTRATION_VERIFICATION_REQUEST) {
                
                Timber.i("Signup Verification passwordSendBy: %s, smsOtpType %s",
                        passwordSendBy, smsOtpType);

                // An empty OTP is only logged here. The loop still starts, and
                // buildPacketForRegistrationVerification deals with the empty value on each
                // attempt.
                if(TextUtils.isEmpty(password))
                {
                    Timber.e("Signup Verification password is empty");
                }


                startSignupOTPVerificationRetransmission(password);
                return;
            } else if (type == REQUEST_TYPE.VOICE_CALL_REQUEST) {
                
                // Voice-call and log-out packets are sent once with no retransmission. Any
                // REQUEST_TYPE not matched above leaves length at 0.
                length = buildPacketForVoiceCall(packet);
            } else if (type == REQUEST_TYPE.LOG_OUT_REQUEST) {
                
                length = buildPacketForSignOut(packet, password);
            }
            
            Timber.i("Sending signup packet to : " + sipProvider.autoSignUpAddress
                    + " Data length: " + length);
            
            // With no sign-up address, the packet is dropped after the log line and no listener is
            // told.
            if (sipProvider.autoSignUpAddress != null)
            {
                Timber.i("Sending signup packet : " + new String(packet, 0, length));
                DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
                outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                sipProvider.sendSignupPacket(outDatagramPacket);
                
            }
        } catch (Exception ex) {
            
            System.out.println("error to send signup packet:" + ex);
        }
    }

    
    /**
     * Wraps one send in a Runnable that is passed to SDKExecutor.ex. The datagram takes
     * autoSignUpAddress as read when the Runnable runs, which is after the loop's own null check.
     */
    private void sendAutoSignupPacket(final byte[] packet, final int length)
    {
        SDKExecutor.ex(new Runnable()
        {
            @Override
            public void run()
            {
                Timber.i("Sending packet from internal retransmission : " + new String(packet, 0, length));
                DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
                outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                sipProvider.sendSignupPacket(outDatagramPacket);
            }
        });
    }

    /**
     * processAutoSignUp sets these on the receive path, and the loop thread reads them. volatile
     * makes those writes visible to the loop thread without locking. nonceProcessing also blocks a
     * second nonce loop while one is running.
     */
    private volatile boolean nonceResponseReceived = false;
    private volatile boolean nonceProcessing = false;

    /**
     * Sends the nonce request up to 5 times, 5 seconds apart, on a new thread, and returns at once
     * if a loop is already running. The received flag is checked only after each sleep. So a reply
     * prevents the next send but does not shorten the current wait. With no reply, after about 25
     * seconds every sign-up listener gets onUnsuccessfulSignUp.
     */
    private void startNonceRetransmission() {

        if (nonceProcessing)
        {
            Timber.e("startNonceRetransmission: Already processing");
            return;
        }

        nonceProcessing = true;
        nonceResponseReceived = false;

        if (signupRetransmitter != null)
        {
            signupRetransmitter.cancel();
            signupRetransmitter = null;
        }

        final int RETRY_DELAY = 5000;
        final int MAX_RETRY_COUNT = 5;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < MAX_RETRY_COUNT; i++)
                {
                    try
                    {
                        byte[] packet = new byte[1000];
                        // The packet is rebuilt on every attempt, so configuration or provisioning
                        // changes between attempts are picked up. buildPacketForNonce also clears
                        // keyAutoSignUp each time.
                        int length = buildPacketForNonce(packet);
                        int code = (packet[0] << 8) & packet[1];
                        logger.log("startNonceRetransmission sendSignupPacket type code = " + code);

                        Timber.i("startNonceRetransmission Sending signup packet to : " + sipProvider.autoSignUpAddress
                                + " Data length: " + length);
                        
                        // A missing address ends the loop early. nonceProcessing is then cleared
                        // and, because no reply was received, the failure listeners still fire.
                        if (sipProvider.autoSignUpAddress == null)
                        {
                            Timber.w("startNonceRetransmission autoSignUpAddress is null");
                            break;
                        }

                        sendAutoSignupPacket(packet, length);
                    } catch (Exception ex) {
                        Timber.w(ex);
                    }

                    try
                    {
                        Thread.sleep(RETRY_DELAY);
                    } catch (InterruptedException e) {
                        Timber.e(e);
                    }
                    
                    // Checking after the sleep gives the reply up to 5 seconds to arrive before
                    // the next attempt is built.
                    if (nonceResponseReceived)
                    {
                        Timber.i("startNonceRetransmission nonceResponseReceived: %s", nonceResponseReceived);
                        break;
                    }
                }
                // nonceProcessing is cleared here even if processAutoSignUp already cleared it, so
                // a new nonce request can start once this thread ends.
                nonceProcessing = false;
                // Listeners are called on this background thread, not on the main looper.
                if (!nonceResponseReceived) {
                    for (SignUpActionListener listener : sipProvider.getSignUpActionListener()) {

                        Timber.i("startNonceRetransmission No response from server.");
                        listener.onUnsuccessfulSignUp("No response from server.");
                    }
                }
            }
        }).start();
    }
    
    private volatile boolean signupResponseReceived = false;
    private volatile boolean signupProcessing = false;

    /**
     * Follows the same pattern as the nonce loop but makes 6 attempts, up to about 30 seconds; the
     * local MAX_RETRY_COUNT shadows the class constant of 5. sendSignUpPacket starts it when
     * encryption is off, and parseSignupNonceRespponse starts it after the nonce reply. A call
     * made while a loop is running is ignored.
     */
    private void startSignupRetransmission()
    {
        if (signupProcessing)
        {
            Timber.e("startSignupRetransmission: Already processing");
            return;
        }

        signupProcessing = true;
        signupResponseReceived = false;

        if (signupRetransmitter != null)
        {
            signupRetransmitter.cancel();
            signupRetransmitter = null;
        }
        
        final int RETRY_DELAY = 5000;
        final int MAX_RETRY_COUNT = 6;
        otpResetTimeInSec.reset();

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < MAX_RETRY_COUNT; i++)
                {
                    try
                    {
                        byte[] packet = new byte[1000];
                        int length = 0;

                        // Each attempt chooses the packet from the current user name. If
                        // getProperEmail of it is a valid email, the email sign-up packet is
                        // built. Otherwise the phone sign-up packet is built with the stored
                        // delivery choice.
                        if(SipUtil.isValidEmail(SipUtil.getProperEmail(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())))
                        {
                            length = buildPacketForEmailSignUp(packet);
                        }else{
                            length = buildPacketForSignUp(MESSAGE_TYPE_SIGNUP, packet, passwordSendBy, smsOtpType);
                        }

                        int code = (packet[0] << 8) & packet[1];
                        logger.log("sendSignupPacket type code = " + code);

                        Timber.i("Sending signup packet to : " + sipProvider.autoSignUpAddress
                                + " Data length: " + length);

                        if (sipProvider.autoSignUpAddress == null)
                        {
                            Timber.w("autoSignUpAddress is null");
                            break;
                        }

                        sendAutoSignupPacket(packet, length);
                    } catch (Exception ex) {
                        Timber.w(ex);
                    }
                    
                    try
                    {
                        Thread.sleep(RETRY_DELAY);
                    } catch (InterruptedException e) {
                        Timber.e(e);
                    }
                    
                    // This flag is set by ACK_MESSAGE_TYPE_SIGNUP,
                    // ACK_MESSAGE_TYPE_PASSWORD_BY_CALL and RESPONSE_TYPE_ACK replies.
                    if (signupResponseReceived)
                    {
                        break;
                    }
                }
                signupProcessing = false;
                if (!signupResponseReceived) {
                    for (SignUpActionListener listener : sipProvider.getSignUpActionListener()) {
                        listener.onUnsuccessfulSignUp("OTP Request failed after retransmission.");
                    }
                }
            }
        }).start();
    }

    private volatile boolean verificationResponseReceived = false;
    private volatile boolean verificationProcessing = false;
    /**
     * Sends the OTP verification up to 6 times, 5 seconds apart, until a SIGN_UP_STATUS or
     * ACK_MESSAGE_TYPE_SIGNUP reply arrives. The password is captured once, so every attempt sends
     * the same OTP. The hash uses whatever nonce is stored at build time.
     */
    private void startSignupOTPVerificationRetransmission(final String password)
    {
        if (verificationProcessing)
        {
            Timber.e("startSignupOTPVerificationRetransmission: Already processing");
            return;
        }

        verificationProcessing = true;
        verificationResponseReceived = false;

        if (signupRetransmitter != null)
        {
            signupRetransmitter.cancel();
            signupRetransmitter = null;
        }
        
        final int RETRY_DELAY = 5000;
        final int MAX_RETRY_COUNT = 6;
        
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                for (int i = 0; i < MAX_RETRY_COUNT; i++)
                {
                    try
                    {
                        Timber.i("startSignupOTPVerificationRetransmission smsOtpType: " + smsOtpType);
                        byte[] packet = new byte[1000];
                        int length = buildPacketForRegistrationVerification(packet, password, smsOtpType);

                        int code = (packet[0] << 8) & packet[1];
                        logger.log("sendSignupPacket type code = " + code);

                        Timber.i("Sending signup packet to : " + sipProvider.autoSignUpAddress
                                + " Data length: " + length);

                        if (sipProvider.autoSignUpAddress == null)
                        {
                            Timber.w("autoSignUpAddress is null");
                            break;
                        }

                        sendAutoSignupPacket(packet, length);
                    } catch (Exception ex) {
                        Timber.w(ex);
                    }
                    
                    try
                    {
                        Thread.sleep(RETRY_DELAY);
                    } catch (InterruptedException e) {
                        Timber.e(e);
                    }
                    
                    if (verificationResponseReceived)
                    {
                        break;
                    }
                }

                verificationProcessing = false;
                if (!verificationResponseReceived) {
                    for (SignUpActionListener listener : sipProvider.getSignUpActionListener()) {
                        listener.onUnsuccessfulSignUp("OTP Verification failed after retransmission.");
                    }
                }

            }
        }).start();
        

    }

    
    /**
     * Dispatcher for the receive side. It reads a big-endian type from bytes 0-1 and a length from
     * bytes 2-3; for example 0x00 0xD5 0x00 0x10 gives type 213 and length 16. Parsers read the
     * length again themselves from offset 2. A call with a buffer length of 0 does nothing.
     */
    public void processAutoSignUp(byte[] udpSignalRecvBuffer,
            int udpSignalRecvBufferLength) {
        Timber.i("Response processAutoSignUp: " +  new String(udpSignalRecvBuffer));

        if (udpSignalRecvBufferLength > 0)
        {
            int messageType;
            int messageLength;
            int index = 0;
            
            messageType = udpSignalRecvBuffer[index++] & 0xff;
            messageType = messageType << 8 | udpSignalRecvBuffer[index++]
                    & 0xff;
            messageLength = udpSignalRecvBuffer[index++] & 0xff;
            messageLength = messageLength << 8 | udpSignalRecvBuffer[index++]
                    & 0xff;

            Timber.i("processAutoSignUp: messageType: " + messageType +
                    " MessageLength: " + messageLength);

            // Nonce replies and status replies are parsed only when the length is non-zero. The
            // ack types below are handled whatever their length.
            if ((messageType == SIGNUP_NONCE_RESPONCE) && (messageLength > 0))
            {
                // Setting the flag before parsing lets the nonce loop stop. The parser then starts
                // the sign-up loop.
                nonceResponseReceived = true;
                nonceProcessing = false;

                try
                {
                    if (signupRetransmitter != null)
                    {
                        signupRetransmitter.cancel();
                        signupRetransmitter = null;
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }

                parseSignupNonceRespponse(udpSignalRecvBuffer);
            } else if ((messageType == SIGN_UP_STATUS) && (messageLength > 0)) {
                // A status reply ends only the verification loop.
                verificationResponseReceived = true;
                verificationProcessing = false;

                try
                {
                    if (signupRetransmitter != null)
                    {
                        signupRetransmitter.cancel();
                        signupRetransmitter = null;
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }

                parseSignUpRequestStatusResponse(udpSignalRecvBuffer);
            } else if ((messageType == ACK_MESSAGE_TYPE_SIGNUP)) {
                // This ack ends both the sign-up loop and the verification loop, and its
                // attributes then choose the listener call.
                signupResponseReceived = true;
                signupProcessing = false;
                verificationResponseReceived = true;
                verificationProcessing = false;
                
                try
                {
                    if (signupRetransmitter != null)
                    {
                        signupRetransmitter.cancel();
                        signupRetransmitter = null;
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }
                
                parseSignUpACKResponse(udpSignalRecvBuffer);
            } else if ((messageType == ACK_MESSAGE_TYPE_PASSWORD_BY_CALL)) {
                signupResponseReceived = true;
                signupProcessing = false;
                
                try
                {
                    if (signupRetransmitter != null)
                    {
                        signupRetransmitter.cancel();
                        signupRetransmitter = null;
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }
                
                // This ack is not parsed. It only stops the sign-up loop.
                if (SIPProvider.DEBUG)
                {
                    Timber.d("processAutoSignUp: got ACK_MESSAGE_TYPE_PASSWORD_BY_CALL");
                }
            }else if(messageType == RESPONSE_CALL_TO_FORWARD_DID){
                // DID-forward replies and logout replies are parsed without changing any loop
                // flag.
                parseDIDForwardCallRequest(udpSignalRecvBuffer);
            }else if(messageType == LOG_OUT_FROM_APP_RESPONSE){
                parseLogoutRequest(udpSignalRecvBuffer);
            }else if(messageType == RESPONSE_TYPE_ACK){
                // A general ack stops the sign-up loop, and parseACKRespponse then decides the
                // listener call.
                signupResponseReceived = true;
                signupProcessing = false;
                
                try
                {
                    if (signupRetransmitter != null)
                    {
                        signupRetransmitter.cancel();
                        signupRetransmitter = null;
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }

                Timber.w("RESPONSE_TYPE_ACK");
                parseACKRespponse(udpSignalRecvBuffer);
            }else if(messageType == SEARCH_CONTACT_RESPONSE){
                processSearchContactResponse(udpSignalRecvBuffer);
            }else if(messageType == GET_MISSING_SEARCH_CONTACT_PACKET_RESPONSE){
                processMissingSearchContactResponse(udpSignalRecvBuffer);
            } else if (messageType == 38) {

                // These raw type values hand the whole buffer to helper singletons. 40 and 42 both
                // go to processBlockListResponse, 46 and 48 to processPhoneVerificationResponse,
                // and 97 and 99 to processIMHistoryResponse.
                ContactBlockHelper.getAccess().processBlockContactResponse(udpSignalRecvBuffer);

            } else if (messageType == 44) {

                ContactBlockHelper.getAccess().processUnblockContactResponse(udpSignalRecvBuffer);

            } else if (messageType == 40) {

                ContactBlockHelper.getAccess().processBlockListResponse(udpSignalRecvBuffer);

            } else if (messageType == 42) {

                ContactBlockHelper.getAccess().processBlockListResponse(udpSignalRecvBuffer);

            } else if (messageType == 46) {

                PhoneEmailVerificationHelper.getAccess().processPhoneVerificationResponse(udpSignalRecvBuffer);

            } else if (messageType == 48) {

                PhoneEmailVerificationHelper.getAccess().processPhoneVerificationResponse(udpSignalRecvBuffer);

            } else if (messageType == 97) {
                IMHistoryFetchingHelper.getAccess().processIMHistoryResponse(udpSignalRecvBuffer);
            } else if (messageType == 99) {
                IMHistoryFetchingHelper.getAccess().processIMHistoryResponse(udpSignalRecvBuffer);

            } else if (messageType == 111) {
                E2EPublicKeyResponseReceiver.processE2EPublicKeyResponse(udpSignalRecvBuffer);
            } else if (messageType==113){
                logger.log("got SET_PRIVACY_STATUS callback");
                // The stored KEY_SENDING_CHANGE_REQUEST_FOR value chooses the handler: 0 the
                // picture controller, 1 the status controller. Any other value, including the -1
                // default when nothing is stored, runs both.
                int requestType = AccountPreference.get("KEY_SENDING_CHANGE_REQUEST_FOR", -1);
                logger.log("requestType = "+requestType);
                if (requestType == 0) {

                    ProfilePicturePrivacyController.processSetProfilePicturePrivacyCallBack(udpSignalRecvBuffer);

                } else if(requestType == 1){
                    ProfileStatusPrivacyController.processSetProfileStatusPrivacyCallBack(udpSignalRecvBuffer);
                }
                else{
                    ProfilePicturePrivacyController.processSetProfilePicturePrivacyCallBack(udpSignalRecvBuffer);

                    ProfileStatusPrivacyController.processSetProfileStatusPrivacyCallBack(udpSignalRecvBuffer);
                }

            }else{
                // Unknown types are only logged.
                Timber.i("processAutoSignUp: messageType: " + messageType +
                        " not recognized");
            }
        }
    }
    
    /**
     * Builds the SIGNUP_NONCE_REQUEST packet. After the header it writes phone number (unless
     * sendSMSFromPhone), email (when the user name is an email), operator code, language, vendor,
     * model, the optional detected flag, OS, device id and app version. totalIndex counts payload
     * bytes only, so the return value is totalIndex + 4, the full datagram length.
     */
    private int buildPacketForNonce(byte[] packet){
        // Clearing the stored nonce means the sign-up packet that follows carries only a nonce
        // received in reply to this request.
        keyAutoSignUp.reset();

        String handsetLanguageISO;
        byte[] opcode = sipProvider.getConfiguaration().getOperatorCode()
                .getBytes();
        byte[] signupNumber = sipProvider.getConfiguaration()
                .getDynamicDataHook()
                .getUserConfig().getUserName().getBytes();
        byte[] emailToVerify = null;
        if(SipUtil.isValidEmail(SipUtil.getProperEmail(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())))
        {
            emailToVerify = SipUtil.getProperEmail(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).getBytes();

        }
        // The language code comes from the default locale and falls back to "en" when empty.
        handsetLanguageISO = Locale.getDefault().getLanguage();
        if(TextUtils.isEmpty(handsetLanguageISO))
        {
            handsetLanguageISO = "en";
        }
        byte[] handsetLanguageISOAsByte = handsetLanguageISO.getBytes();
        ByteArray deviceIdByteArray = new ByteArray(sipProvider.deviceId);
        logger.log("buildPacketForSignUp handsetLanguageISO = "+handsetLanguageISO);
        // Example: a 3-byte operator code adds 2 type bytes, 2 length bytes and 3 value bytes, so
        // 7 is added to both index and totalIndex.
        int index = 0, totalIndex = 0;
        
        Timber.d("buildPacketForNonce for mobile number: %s", new String(signupNumber));
        
        packet[index++] = (byte) (SIGNUP_NONCE_REQUEST >> 8 & 0xff);
        packet[index++] = (byte) (SIGNUP_NONCE_REQUEST & 0xff);
        
        // reserve two bytes for the payload length
        index += 2;

        
        // Any provisioned sign-up number turns on both static flags. From then on PHONE_NUMBER is
        // omitted here and in later sign-up packets.
        if(SIPProvider.getProvisioningInfo().signupNumbers.size() > 0)
        {
            SignUpManager.sendSMSFromPhone = true;
            SignUpManager.isPhoneNumberAutoDetected = true;
        }
        
        if (!sendSMSFromPhone)
        {
            packet[index++] = (byte) (PHONE_NUMBER >> 8 & 0xff);
            packet[index++] = (byte) (PHONE_NUMBER & 0xff);
            totalIndex += 2;
            // Short string attributes write the high length byte as 0 and keep only the low 8 bits
            // of the length. A value must therefore be under 256 bytes for its length to be right.
            // The device id and app version below write both length bytes.
            packet[index++] = 0;
            packet[index++] = (byte) (signupNumber.length & 0xff);
            totalIndex += 2;
            for (int m = 0; m < signupNumber.length; m++) {
                packet[index++] = signupNumber[m];
                totalIndex++;
            }
        }
    
        if (emailToVerify != null)
        {
            packet[index++] = (byte) (EMAIL_TO_VERIFY >> 8 & 0xff);
            packet[index++] = (byte) (EMAIL_TO_VERIFY & 0xff);

            totalIndex += 2;

            packet[index++] = 0;
            packet[index++] = (byte) (emailToVerify.length & 0xff);
            totalIndex += 2;
            for (int m = 0; m < emailToVerify.length; m++) {
                packet[index++] = emailToVerify[m];
                totalIndex++;
            }
        }

        packet[index++] = (byte) (OPERATOR_CODE >> 8 & 0xff);
        packet[index++] = (byte) (OPERATOR_CODE & 0xff);
        totalIndex += 2;
        packet[index++] = 0;
        packet[index++] = (byte) (opcode.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < opcode.length; m++) {
            packet[index++] = opcode[m];
            totalIndex++;
        }
        
        packet[index++] = (byte) (HANDSET_LANGUAGE >> 8 & 0xff);
        packet[index++] = (byte) (HANDSET_LANGUAGE & 0xff);
        totalIndex += 2;
        packet[index++] = 0;
        packet[index++] = (byte) (handsetLanguageISOAsByte.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < handsetLanguageISOAsByte.length; m++) {
            packet[index++] = handsetLanguageISOAsByte[m];
            totalIndex++;
        }

        packet[index++] = (byte) (VENDOR_NAME >> 8 & 0xff);
        packet[index++] = (byte) (VENDOR_NAME & 0xff);
        totalIndex += 2;
        String vendorName = Build.MANUFACTURER;
        packet[index++] = 0;
        packet[index++] = (byte) (vendorName.getBytes().length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < vendorName.getBytes().length; m++) {
            packet[index++] = vendorName.getBytes()[m];
            totalIndex++;
        }

        packet[index++] = (byte) (MODEL_NAME >> 8 & 0xff);
        packet[index++] = (byte) (MODEL_NAME & 0xff);
        totalIndex += 2;
        String modelName = Build.MODEL;
        packet[index++] = 0;
        packet[index++] = (byte) (modelName.getBytes().length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < modelName.getBytes().length; m++) {
            packet[index++] = modelName.getBytes()[m];
            totalIndex++;
        }

        // PHONE_NUMBER_DETECTED is written as type 7, length 1 and value byte 1, which adds 5
        // payload bytes.
        if (SignUpManager.isPhoneNumberAutoDetected || passverificationNeeded)
        {
            packet[index++] = (byte) (PHONE_NUMBER_DETECTED >> 8 & 0xff);
            packet[index++] = (byte) (PHONE_NUMBER_DETECTED & 0xff);
            totalIndex += 2;
            packet[index++] = (byte) (0x00 >> 8 & 0xff);
            packet[index++] = (byte) (0x01 & 0xff);
            totalIndex += 2;

            packet[index++] = (byte) (0x01 & 0xff);
            totalIndex += 1;
        }
            
        // These two values form an attribute of type 0x000B with length 2, whose value is the two
        // bytes of ANDROID in big-endian order: 0x38, then 0x00.
        int DEVICE_OS = 0x000B;
        int ANDROID = 0x3800;
            
        packet[index++] = (byte) (DEVICE_OS >> 8 & 0xff);
        packet[index++] = (byte) (DEVICE_OS & 0xff);
        totalIndex += 2;
        packet[index++] = (byte) (0x0002 >> 8 & 0xff);
        packet[index++] = (byte) (0x0002 & 0xff);
        totalIndex += 2;
        packet[index++] = (byte) (ANDROID >> 8 & 0xff);
        totalIndex += 1;
        packet[index++] = (byte) (ANDROID & 0xff);
        totalIndex += 1;
            
        packet[index++] = (byte) (SEND_DEVICE_ID >> 8 & 0xff);
        packet[index++] = (byte) (SEND_DEVICE_ID & 0xff);
        totalIndex += 2;
        packet[index++] = (byte) (deviceIdByteArray.length >> 8 & 0xff);
        packet[index++] = (byte) (deviceIdByteArray.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < deviceIdByteArray.length; m++) {
            packet[index++] = deviceIdByteArray.getCharacterAt(m);
            totalIndex++;
        }

        // The app version comes from configuration, or from SIPProvider.getVersion() when the
        // configured value is empty. It is written with a full two-byte length.
        int VERSION_ID = 0x9011;
        ByteArray appVersion;
        if (TextUtils.isEmpty(sipProvider.getConfiguaration().getAppVersion()))
        {
            appVersion = new ByteArray(SIPProvider.getVersion());
        } else {
            appVersion = new ByteArray(sipProvider.getConfiguaration().getAppVersion());
        }
        packet[index++] = (byte) (VERSION_ID >> 8 & 0xff);
        packet[index++] = (byte) (VERSION_ID & 0xff);
        totalIndex += 2;
        packet[index++] = (byte) (appVersion.length >> 8 & 0xff);
        packet[index++] = (byte) (appVersion.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < appVersion.length; m++) {
            packet[index++] = appVersion.getCharacterAt(m);
            totalIndex++;
        }

        // The payload length is filled into the two bytes reserved at offsets 2 and 3, after all
        // attributes are counted.
        packet[2] = (byte) (totalIndex >> 8 & 0xff);
        packet[3] = (byte) (totalIndex & 0xff);
        
        return index;
    }
    
    /**
     * Builds the phone sign-up request with the given type byte. Compared with the nonce packet,
     * it drops the email attribute. It adds one delivery attribute and, when keyAutoSignUp holds a
     * nonce, PASSWORD_NONCE. Attribute order is phone number, operator code, delivery, nonce,
     * language, vendor, model, detected flag, OS, device id and version.
     */
    private int buildPacketForSignUp(byte signUpPacketType, byte[] packet, int passwordSendBy, SMS_OTP_TYPE smsOtpType)
    {
        Timber.d("passwordSendBy %s, SMS_OTP_TYPE %s", passwordSendBy, smsOtpType);

        String handsetLanguageISO;
        byte[] opcode = sipProvider.getConfiguaration().getOperatorCode()
                .getBytes();
        byte[] signupNumber = sipProvider.getConfiguaration()
                .getDynamicDataHook()
                .getUserConfig().getUserName().getBytes();
        handsetLanguageISO = Locale.getDefault().getLanguage();
        if(TextUtils.isEmpty(handsetLanguageISO))
        {
            handsetLanguageISO = "en";
        }
        byte[] handsetLanguageISOAsByte = handsetLanguageISO.getBytes();
        int index = 0, totalIndex = 0;
        
        Timber.d("buildPacketForSignUp");
        
        // For the type value 1 passed by the sign-up loop, the right shift by 8 gives 0 for the
        // first header byte.
        packet[index++] = (byte) (signUpPacketType >> 8 & 0xff);
        packet[index++] = (byte) (signUpPacketType & 0xff);
        
        // reserve two bytes for the payload length
        index += 2;

        if(SIPProvider.getProvisioningInfo().signupNumbers.size() > 0)
        {
            SignUpManager.sendSMSFromPhone = true;
            SignUpManager.isPhoneNumberAutoDetected = true;
        }
        
        if (!sendSMSFromPhone) {
            packet[index++] = (byte) (PHONE_NUMBER >> 8 & 0xff);
            packet[index++] = (byte) (PHONE_NUMBER & 0xff);
            totalIndex += 2;
            packet[index++] = 0;
            packet[index++] = (byte) (signupNumber.length & 0xff);
            totalIndex += 2;
            for (int m = 0; m < signupNumber.length; m++)
            {
                packet[index++] = signupNumber[m];
                totalIndex++;
            }
        }
        
        packet[index++] = (byte) (OPERATOR_CODE >> 8 & 0xff);
        packet[index++] = (byte) (OPERATOR_CODE & 0xff);
        totalIndex += 2;
        packet[index++] = 0;
        packet[index++] = (byte) (opcode.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < opcode.length; m++)
        {
            packet[index++] = opcode[m];
            totalIndex++;
        }
        
        // IVR delivery sends PASSWORD_SENT_BY with the text "1". Every other case sends
        // SEND_OTP_SMS_BY with the enum's text, so exactly one delivery attribute appears.
        if (passwordSendBy == SignUpManager.PASSWORD_SENT_BY_IVR)
        {
            byte[] passwordSendByValue;
            passwordSendByValue = "1".getBytes();
            packet[index++] = (byte) (PASSWORD_SENT_BY >> 8 & 0xff);
            packet[index++] = (byte) (PASSWORD_SENT_BY & 0xff);
            totalIndex += 2;
            packet[index++] = 0;
            packet[index++] = (byte) (passwordSendByValue.length & 0xff);
            totalIndex += 2;
            for ( int m = 0; m < passwordSendByValue.length; m++)
            {
                packet[index++] = passwordSendByValue[m];
                totalIndex++;
            }
        }else{
            byte[] passwordSendBySMSValue;
            passwordSendBySMSValue = smsOtpType.getValue().getBytes();
            packet[index++] = (byte) (SEND_OTP_SMS_BY >> 8 & 0xff);
            packet[index++] = (byte) (SEND_OTP_SMS_BY & 0xff);
            totalIndex += 2;
            packet[index++] = 0;
            packet[index++] = (byte) (passwordSendBySMSValue.length & 0xff);
            totalIndex += 2;
            for ( int m = 0; m < passwordSendBySMSValue.length; m++)
            {
                packet[index++] = passwordSendBySMSValue[m];
                totalIndex++;
            }


            // Huawei delivery also sends the user name, reformatted by
            // SipUtil.getFormattedHuaweiNumber, as HUEWAI_NUMBER.
            if(smsOtpType == SMS_OTP_TYPE.SEND_SMS_BY_SMS_HUAWEI)
            {
                String signupNumberHuawei = sipProvider.getConfiguaration()
                        .getDynamicDataHook()
                        .getUserConfig().getUserName();
                signupNumberHuawei = SipUtil.getFormattedHuaweiNumber(signupNumberHuawei);
                byte[] signupNumberHuaweiBytes = signupNumberHuawei.getBytes();

                Timber.d("Huawei number: " + signupNumberHuawei);
                packet[index++] = (byte) (HUEWAI_NUMBER >> 8 & 0xff);
                packet[index++] = (byte) (HUEWAI_NUMBER & 0xff);
                totalIndex += 2;
                packet[index++] = 0;
                packet[index++] = (byte) (signupNumberHuaweiBytes.length & 0xff);
                totalIndex += 2;
                for (int m = 0; m < signupNumberHuaweiBytes.length; m++)
                {
                    packet[index++] = signupNumberHuaweiBytes[m];
                    totalIndex++;
                }
            }

        }
        
        // The nonce is included only when non-empty. Without encryption it is absent unless an
        // earlier reply stored one.
        if (keyAutoSignUp != null && !keyAutoSignUp.isEmpty())
        {
            packet[index++] = (byte) (PASSWORD_NONCE >> 8 & 0xff);
            packet[index++] = (byte) (PASSWORD_NONCE & 0xff);
            totalIndex += 2;
            packet[index++] = 0;
            packet[index++] = (byte) (keyAutoSignUp.length & 0xff);
            totalIndex += 2;
            for ( int m = 0; m < keyAutoSignUp.length; m++) {
                packet[index++] = keyAutoSignUp.getCharacterAt(m);
                totalIndex++;
            }
        }
        
        packet[index++] = (byte) (HANDSET_LANGUAGE >> 8 & 0xff);
        packet[index++] = (byte) (HANDSET_LANGUAGE & 0xff);
        totalIndex += 2;
        packet[index++] = 0;
        packet[index++] = (byte) (handsetLanguageISOAsByte.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < handsetLanguageISOAsByte.length; m++) {
            packet[index++] = handsetLanguageISOAsByte[m];
            totalIndex++;
        }

        packet[index++] = (byte) (VENDOR_NAME >> 8 & 0xff);
        packet[index++] = (byte) (VENDOR_NAME & 0xff);
        totalIndex += 2;
        String vendorName = Build.MANUFACTURER;
        packet[index++] = 0;
        packet[index++] = (byte) (vendorName.getBytes().length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < vendorName.getBytes().length; m++) {
            packet[index++] = vendorName.getBytes()[m];
            totalIndex++;
        }

        packet[index++] = (byte) (MODEL_NAME >> 8 & 0xff);
        packet[index++] = (byte) (MODEL_NAME & 0xff);
        totalIndex += 2;
        String modelName = Build.MODEL;
        packet[index++] = 0;
        packet[index++] = (byte) (modelName.getBytes().length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < modelName.getBytes().length; m++) {
            packet[index++] = modelName.getBytes()[m];
            totalIndex++;
        }

        if (SignUpManager.isPhoneNumberAutoDetected || passverificationNeeded)
        {
            packet[index++] = (byte) (PHONE_NUMBER_DETECTED >> 8 & 0xff);
            packet[index++] = (byte) (PHONE_NUMBER_DETECTED & 0xff);
            totalIndex += 2;
            packet[index++] = (byte) (0x00 >> 8 & 0xff);
            packet[index++] = (byte) (0x01 & 0xff);
            totalIndex += 2;

            packet[index++] = (byte) (0x01 & 0xff);
            totalIndex += 1;
        }

        int DEVICE_OS = 0x000B;
        int ANDROID = 0x3800;
            
        packet[index++] = (byte) (DEVICE_OS >> 8 & 0xff);
        packet[index++] = (byte) (DEVICE_OS & 0xff);
        totalIndex += 2;
        packet[index++] = (byte) (0x0002 >> 8 & 0xff);
        packet[index++] = (byte) (0x0002 & 0xff);
        totalIndex += 2;
        packet[index++] = (byte) (ANDROID >> 8 & 0xff);
        totalIndex += 1;
        packet[index++] = (byte) (ANDROID & 0xff);
        totalIndex += 1;
            
        packet[index++] = (byte) (SEND_DEVICE_ID >> 8 & 0xff);
        packet[index++] = (byte) (SEND_DEVICE_ID & 0xff);
        totalIndex += 2;
        // This builder reads the device id straight from sipProvider.deviceId, while the nonce and
        // email builders first build a new ByteArray from it.
        packet[index++] = (byte) (sipProvider.deviceId.length >> 8 & 0xff);
        packet[index++] = (byte) (sipProvider.deviceId.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < sipProvider.deviceId.length; m++)
        {
            packet[index++] = sipProvider.deviceId.getCharacterAt(m);
            totalIndex++;
        }

        int VERSION_ID = 0x9011;
        ByteArray appVersion;
        if (TextUtils.isEmpty(sipProvider.getConfiguaration().getAppVersion()))
        {
            appVersion = new ByteArray(SIPProvider.getVersion());
        } else {
            appVersion = new ByteArray(sipProvider.getConfiguaration().getAppVersion());
        }
        packet[index++] = (byte) (VERSION_ID >> 8 & 0xff);
        packet[index++] = (byte) (VERSION_ID & 0xff);
        totalIndex += 2;
        packet[index++] = (byte) (appVersion.length >> 8 & 0xff);
        packet[index++] = (byte) (appVersion.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < appVersion.length; m++) {
            packet[index++] = appVersion.getCharacterAt(m);
            totalIndex++;
        }

        packet[2] = (byte) (totalIndex >> 8 & 0xff);
        packet[3] = (byte) (totalIndex & 0xff);

        return index;
    }


    /**
     * Builds the email sign-up request. The header bytes are 0 (ACK_MESSAGE_TYPE_SIGNUP shifted
     * right by 8) and 51 (MESSAGE_TYPE_SIGNUP_BY_EMAIL), so the type is read as 51. PHONE_NUMBER
     * carries the raw user name and EMAIL_TO_VERIFY carries its getProperEmail form. The packet
     * has no delivery attribute.
     */
    private int buildPacketForEmailSignUp(byte[] packet) {
        
        logger.log("buildPacketForEmailSignUp called");
        final byte[] opcode = sipProvider.getConfiguaration().getOperatorCode()
                .getBytes();
        byte[] emailToVerify = sipProvider.getConfiguaration()
                .getDynamicDataHook()
                .getUserConfig().getUserName().getBytes();
        byte[] signupNumber = SipUtil.getProperEmail(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).getBytes();

        
        String handsetLanguageISO = Locale.getDefault().getLanguage(); 
        if(TextUtils.isEmpty(handsetLanguageISO)){
            handsetLanguageISO = "en";
        }
        logger.log("buildPacketForEmailSignUp handsetLanguageISO = "+handsetLanguageISO);
        byte[] handsetLanguageISOAsByte = handsetLanguageISO.getBytes();
        logger.log("buildPacketForEmailSignUp proper email = "+SipUtil.getProperEmail(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()) );
        logger.log("buildPacketForEmailSignUp formatted email = "+sipProvider.getConfiguaration()
                .getDynamicDataHook()
                .getUserConfig().getUserName() );
        ByteArray deviceIdByteArray = new ByteArray(sipProvider.deviceId);

        int index = 0, totalIndex = 0;
        
        Timber.d("buildPacketForSignUp");
        
        packet[index++] = (byte) (ACK_MESSAGE_TYPE_SIGNUP >> 8 & 0xff);
        packet[index++] = (byte) (MESSAGE_TYPE_SIGNUP_BY_EMAIL & 0xff);
        
        // reserve two bytes for the payload length
        index += 2;
        
        packet[index++] = (byte) (PHONE_NUMBER >> 8 & 0xff);
        packet[index++] = (byte) (PHONE_NUMBER & 0xff);
        totalIndex += 2;
        packet[index++] = 0;
        packet[index++] = (byte) (emailToVerify.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < emailToVerify.length; m++) {
            packet[index++] = emailToVerify[m];
            totalIndex++;
        }
        
        // keyAutoSignUp is set once at construction and never assigned null in this class, so this
        // attribute is always written. Its length is 0 when no nonce is stored.
        if (keyAutoSignUp != null) {
            packet[index++] = (byte) (PASSWORD_NONCE >> 8 & 0xff);
            packet[index++] = (byte) (PASSWORD_NONCE & 0xff);
            totalIndex += 2;
            packet[index++] = 0;
            packet[index++] = (byte) (keyAutoSignUp.length & 0xff);
            totalIndex += 2;
            for ( int m = 0; m < keyAutoSignUp.length; m++) {
                packet[index++] = keyAutoSignUp.getCharacterAt(m);
                totalIndex++;
            }
        }

        packet[index++] = (byte) (HANDSET_LANGUAGE >> 8 & 0xff);
        packet[index++] = (byte) (HANDSET_LANGUAGE & 0xff);
        totalIndex += 2;
        packet[index++] = 0;
        packet[index++] = (byte) (handsetLanguageISOAsByte.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < handsetLanguageISOAsByte.length; m++) {
            packet[index++] = handsetLanguageISOAsByte[m];
            totalIndex++;
        }

        packet[index++] = (byte) (VENDOR_NAME >> 8 & 0xff);
        packet[index++] = (byte) (VENDOR_NAME & 0xff);
        totalIndex += 2;
        String vendorName = Build.MANUFACTURER;
        packet[index++] = 0;
        packet[index++] = (byte) (vendorName.getBytes().length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < vendorName.getBytes().length; m++) {
            packet[index++] = vendorName.getBytes()[m];
            totalIndex++;
        }

        packet[index++] = (byte) (MODEL_NAME >> 8 & 0xff);
        packet[index++] = (byte) (MODEL_NAME & 0xff);
        totalIndex += 2;
        String modelName = Build.MODEL;
        packet[index++] = 0;
        packet[index++] = (byte) (modelName.getBytes().length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < modelName.getBytes().length; m++) {
            packet[index++] = modelName.getBytes()[m];
            totalIndex++;
        }

        packet[index++] = (byte) (EMAIL_TO_VERIFY >> 8 & 0xff);
        packet[index++] = (byte) (EMAIL_TO_VERIFY & 0xff);
        totalIndex += 2;
        packet[index++] = 0;
        packet[index++] = (byte) (signupNumber.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < signupNumber.length; m++) {
            packet[index++] = signupNumber[m];
            totalIndex++;
        }

        packet[index++] = (byte) (OPERATOR_CODE >> 8 & 0xff);
        packet[index++] = (byte) (OPERATOR_CODE & 0xff);
        totalIndex += 2;
        packet[index++] = 0;
        packet[index++] = (byte) (opcode.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < opcode.length; m++) {
            packet[index++] = opcode[m];
            totalIndex++;
        }

        // The detected-flag rule is the same as in the phone builders.
        if (SignUpManager.isPhoneNumberAutoDetected || passverificationNeeded)
        {
            packet[index++] = (byte) (PHONE_NUMBER_DETECTED >> 8 & 0xff);
            packet[index++] = (byte) (PHONE_NUMBER_DETECTED & 0xff);
            totalIndex += 2;
            packet[index++] = (byte) (0x00 >> 8 & 0xff);
            packet[index++] = (byte) (0x01 & 0xff);
            totalIndex += 2;

            packet[index++] = (byte) (0x01 & 0xff);
            totalIndex += 1;
        }

        int DEVICE_OS = 0x000B;
        int ANDROID = 0x3800;
            
        packet[index++] = (byte) (DEVICE_OS >> 8 & 0xff);
        packet[index++] = (byte) (DEVICE_OS & 0xff);
        totalIndex += 2;
        packet[index++] = (byte) (0x0002 >> 8 & 0xff);
        packet[index++] = (byte) (0x0002 & 0xff);
        totalIndex += 2;
        packet[index++] = (byte) (ANDROID >> 8 & 0xff);
        totalIndex += 1;
        packet[index++] = (byte) (ANDROID & 0xff);
        totalIndex += 1;
            
        packet[index++] = (byte) (SEND_DEVICE_ID >> 8 & 0xff);
        packet[index++] = (byte) (SEND_DEVICE_ID & 0xff);
        totalIndex += 2;
        packet[index++] = (byte) (deviceIdByteArray.length >> 8 & 0xff);
        packet[index++] = (byte) (deviceIdByteArray.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < deviceIdByteArray.length; m++) {
            packet[index++] = deviceIdByteArray.getCharacterAt(m);
            totalIndex++;
        }

        int VERSION_ID = 0x9011;
        ByteArray appVersion;
        if (TextUtils.isEmpty(sipProvider.getConfiguaration().getAppVersion()))
        {
            appVersion = new ByteArray(SIPProvider.getVersion());
        } else {
            appVersion = new ByteArray(sipProvider.getConfiguaration().getAppVersion());
        }
        packet[index++] = (byte) (VERSION_ID >> 8 & 0xff);
        packet[index++] = (byte) (VERSION_ID & 0xff);
        totalIndex += 2;
        packet[index++] = (byte) (appVersion.length >> 8 & 0xff);
        packet[index++] = (byte) (appVersion.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < appVersion.length; m++) {
            packet[index++] = appVersion.getCharacterAt(m);
            totalIndex++;
        }

        packet[2] = (byte) (totalIndex >> 8 & 0xff);
        packet[3] = (byte) (totalIndex & 0xff);
        
        return index;
    }


    /**
     * Builds the LOG_OUT_FROM_APP request. It holds phone number and device id, plus
     * PASSWORD_NONCE and a RESPONSE hash when both a nonce and the password are present. The
     * length field here holds index, the full length including the 4-byte header, while the
     * sign-up builders write the payload length.
     */
    private int buildPacketForSignOut(byte[] packet, String password) {
        
        byte[] signupNumber = sipProvider.getConfiguaration()
                .getDynamicDataHook()
                .getUserConfig().getUserName().getBytes();

        int index = 0;
        
        Timber.d("buildPacketForSignOut for: " + new String(signupNumber));

        ByteArray deviceIdByteArray = new ByteArray(sipProvider.deviceId);

        packet[index++] = (byte) (LOG_OUT_FROM_APP >> 8 & 0xff);
        packet[index++] = (byte) (LOG_OUT_FROM_APP & 0xff);
        // reserve two bytes for the packet length
        index += 2;

        packet[index++] = (byte) (PHONE_NUMBER >> 8 & 0xff);
        packet[index++] = (byte) (PHONE_NUMBER & 0xff);
        packet[index++] = 0;
        packet[index++] = (byte) (signupNumber.length & 0xff);
        for (byte aSignupNumber : signupNumber) {
            packet[index++] = aSignupNumber;
        }

        packet[index++] = (byte) (SEND_DEVICE_ID >> 8 & 0xff);
        packet[index++] = (byte) (SEND_DEVICE_ID & 0xff);
        packet[index++] = (byte) (deviceIdByteArray.length >> 8 & 0xff);
        packet[index++] = (byte) (deviceIdByteArray.length & 0xff);
        for ( int m = 0; m < deviceIdByteArray.length; m++) {
            packet[index++] = deviceIdByteArray.getCharacterAt(m);
        }
        
        // When no nonce is stored, only the identity attributes go out. parseLogoutRequest resends
        // with the nonce from the reply, and that second build takes this branch.
        if(!keyAutoSignUp.isEmpty() && !TextUtils.isEmpty(password))
        {
            packet[index++] = (byte) (PASSWORD_NONCE >> 8 & 0xff);
            packet[index++] = (byte) (PASSWORD_NONCE & 0xff);
            packet[index++] = 0;
            packet[index++] = (byte) (keyAutoSignUp.length & 0xff);
            for ( int m = 0; m < keyAutoSignUp.length; m++) {
                packet[index++] = keyAutoSignUp.getCharacterAt(m);
            }
            
            ByteArray hashFinalResult = new ByteArray(100);
            ByteArray byteArrFinalInput = new ByteArray(100);

            byteArrFinalInput.reset();
            // The hash input is the nonce bytes, then the user name, then the password, with no
            // separators. MD5.hash fills hashFinalResult, whose length then becomes the attribute
            // length.
            byteArrFinalInput.append(keyAutoSignUp)
                    .append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).append(password);
            MD5.hash(hashFinalResult, byteArrFinalInput);
            
            packet[index++] = (byte) (RESPONSE >> 8 & 0xff);
            packet[index++] = (byte) (RESPONSE & 0xff);
            packet[index++] = 0;
            packet[index++] = (byte) (hashFinalResult.length & 0xff);
            for ( int m = 0; m < hashFinalResult.length; m++) {
                packet[index++] = hashFinalResult.getCharacterAt(m);
            }
        }
        packet[2] = (byte) (index >> 8 & 0xff);
        packet[3] = (byte) (index & 0xff);

        Timber.d("Signup Packet: " +  new String(packet));
        
        return index;
    }


    /**
     * Builds MESSAGE_TYPE_PASSWORD_BY_CALL with a single PHONE_NUMBER attribute. The length byte
     * is 4 plus the number length, which covers the attribute header and value. For example, a
     * 5-byte number gives length 9 and a 13-byte datagram. The high length byte is 0.
     */
    private int buildPacketForVoiceCall(byte[] packet) {
        
        byte[] signupNumber = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();

        int index = 0, m = 0;
        
        Timber.d("buildPacketForVoiceCall");

        packet[index++] = (byte) (MESSAGE_TYPE_PASSWORD_BY_CALL >> 8 & 0xff);
        packet[index++] = (byte) (MESSAGE_TYPE_PASSWORD_BY_CALL & 0xff);

        packet[index++] = (byte) (0 >> 8 & 0xff);
        packet[index++] = (byte) (4 + signupNumber.length & 0xff);
        
        packet[index++] = (byte) (PHONE_NUMBER >> 8 & 0xff);
        packet[index++] = (byte) (PHONE_NUMBER & 0xff);
        packet[index++] = 0;
        packet[index++] = (byte) (signupNumber.length & 0xff);
        for (m = 0; m < signupNumber.length; m++)
            packet[index++] = signupNumber[m];
        
        return index;
    }

    //Test Call packet
    String numberToCall = "";
    /**
     * These fields hold the last DID test-call target and callback flag.
     * buildPacketForDIDForwardCall records them, and parseDIDForwardCallRequest uses them to
     * resend and to report the same call.
     */
    boolean isCallBack = false;
    /**
     * Builds MAKE_CALL_TO_FORWARD_DID with the caller user name, DIALED_NUMBER and a 2-byte
     * CALL_BACK_CALL value: 0x0001 when isCallMade, else 0x0000. With a stored nonce and password,
     * it adds PASSWORD_NONCE and the MD5 under PASSWORD rather than RESPONSE. The length field
     * holds the full packet length.
     */
    private int buildPacketForDIDForwardCall(byte[] packet, String phoneNumberToCall, boolean isCallMade) {
        
        final String password = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword();
        final String username = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName();
        byte[] signupNumber = username.getBytes();
        numberToCall = phoneNumberToCall;
         isCallBack = isCallMade;
        // This local byte array shadows the numberToCall field for the rest of the method. The
        // field itself was already set from the String just above.
        byte[] numberToCall = phoneNumberToCall.getBytes();

        int index = 0;
        
        Timber.d("buildPacketForSignOut for: " + new String(signupNumber));

        new ByteArray(SIPProvider.getDeviceId(sipProvider.getContext()));

        packet[index++] = (byte) (MAKE_CALL_TO_FORWARD_DID >> 8 & 0xff);
        packet[index++] = (byte) (MAKE_CALL_TO_FORWARD_DID & 0xff);
        // reserve two bytes for the packet length
        index += 2;

        packet[index++] = (byte) (PHONE_NUMBER >> 8 & 0xff);
        packet[index++] = (byte) (PHONE_NUMBER & 0xff);
        packet[index++] = 0;
        packet[index++] = (byte) (signupNumber.length & 0xff);
        for (byte aSignupNumber : signupNumber) {
            packet[index++] = aSignupNumber;
        }

        packet[index++] = (byte) (DIALED_NUMBER >> 8 & 0xff);
        packet[index++] = (byte) (DIALED_NUMBER & 0xff);
        packet[index++] = 0;
        packet[index++] = (byte) (numberToCall.length & 0xff);
        for (byte aSignupNumber : numberToCall) {
            packet[index++] = aSignupNumber;
        }

        packet[index++] = (byte) (CALL_BACK_CALL >> 8 & 0xff);
        packet[index++] = (byte) (CALL_BACK_CALL & 0xff);
        packet[index++] = (byte) 0x00;
        packet[index++] = (byte) 0x02;
        if(isCallMade) {

            packet[index++] = (byte) 0x00;
            packet[index++] = (byte) 0x01;
        }else {
            packet[index++] = (byte) 0x00;
            packet[index++] = (byte) 0x00;
        }




        // The same nonce-plus-hash challenge as logout applies, so the first send usually lacks it
        // and parseDIDForwardCallRequest resends after storing the nonce from the reply.
        if(!keyAutoSignUp.isEmpty() && !TextUtils.isEmpty(password))
        {
            packet[index++] = (byte) (PASSWORD_NONCE >> 8 & 0xff);
            packet[index++] = (byte) (PASSWORD_NONCE & 0xff);
            packet[index++] = 0;
            packet[index++] = (byte) (keyAutoSignUp.length & 0xff);
            for ( int m = 0; m < keyAutoSignUp.length; m++) {
                packet[index++] = keyAutoSignUp.getCharacterAt(m);
            }
            
            ByteArray hashFinalResult = new ByteArray(100);
            ByteArray byteArrFinalInput = new ByteArray(100);

            byteArrFinalInput.reset();
            byteArrFinalInput.append(keyAutoSignUp)
                    .append(username).append(password);
            MD5.hash(hashFinalResult, byteArrFinalInput);
            
            packet[index++] = (byte) (PASSWORD  >> 8 & 0xff);
            packet[index++] = (byte) (PASSWORD & 0xff);
            packet[index++] = 0;
            packet[index++] = (byte) (hashFinalResult.length & 0xff);
            for ( int m = 0; m < hashFinalResult.length; m++) {
                packet[index++] = hashFinalResult.getCharacterAt(m);
            }
        }
        packet[2] = (byte) (index >> 8 & 0xff);
        packet[3] = (byte) (index & 0xff);

        Timber.d("Signup Packet: " +  new String(packet));

        return index;
    }
    /**
     * Builds and sends one test-call packet with no retransmission. The result arrives through
     * parseDIDForwardCallRequest, which may call this again with a new nonce. Exceptions are only
     * printed.
     */
    public void sendDIDForwardTestCallPacket(String phoneNumberToCall, boolean isCallMade)
    {
        try
        {
            byte[] packet = new byte[1000];
            int length = buildPacketForDIDForwardCall(packet, phoneNumberToCall, isCallMade);
            int code = (packet[0] << 8) & packet[1];
            logger.log("sendSignupPacket type code = " + code);

            Timber.i("Sending signup packet to : " + sipProvider.autoSignUpAddress
                    + " Data length: " + length);

            if (sipProvider.autoSignUpAddress!= null)
            {
                Timber.i("Sending signup packet : " + new String(packet, 0, length));
                DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
                outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);

                sipProvider.sendSignupPacket(outDatagramPacket);
            }
        } catch (Exception ex) {

            System.out.println("error to send signup packet:" + ex);
        }
    }
    
    /**
     * Builds MESSAGE_TYPE_PASSWORD_VERIFICATION. It writes the phone number, then PASSWORD_NONCE
     * and RESPONSE = MD5(nonce + user name + OTP) when a nonce is stored, then, for Huawei
     * delivery, the formatted number and the OTP in clear as HUEWAI_OTP. Without a stored nonce
     * and outside the Huawei branch, the OTP does not appear in the packet.
     */
    private int buildPacketForRegistrationVerification(byte[] packet, String password, SMS_OTP_TYPE smsOtpType) {
        
        byte[] signupNumber = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        
        Timber.d("buildPacketForRegistrationVerification");

        // An empty OTP is logged and Voldemort.avrakaDavra() is called.
        if(TextUtils.isEmpty(password))
        {
            Timber.e("Invalid password sent for registration verification");
            Voldemort.avrakaDavra();
        }

        int index = 0, totalIndex = 0;
        
        packet[index++] = (byte) (MESSAGE_TYPE_PASSWORD_VERIFICATION >> 8 & 0xff);
        packet[index++] = (byte) (MESSAGE_TYPE_PASSWORD_VERIFICATION & 0xff);
        // reserve two bytes for the payload length
        index += 2;

        packet[index++] = (byte) (PHONE_NUMBER >> 8 & 0xff);
        
        packet[index++] = (byte) (PHONE_NUMBER & 0xff);
        totalIndex += 2;
        packet[index++] = 0;
        packet[index++] = (byte) (signupNumber.length & 0xff);
        totalIndex += 2;
        for ( int m = 0; m < signupNumber.length; m++) {
            packet[index++] = signupNumber[m];
            totalIndex++;
        }
        
        if(!keyAutoSignUp.isEmpty())
        {
            packet[index++] = (byte) (PASSWORD_NONCE >> 8 & 0xff);
            packet[index++] = (byte) (PASSWORD_NONCE & 0xff);
            totalIndex += 2;
            packet[index++] = 0;
            packet[index++] = (byte) (keyAutoSignUp.length & 0xff);
            totalIndex += 2;
            for ( int m = 0; m < keyAutoSignUp.length; m++) {
                packet[index++] = keyAutoSignUp.getCharacterAt(m);
                totalIndex++;
            }
            
            ByteArray hashFinalResult = new ByteArray(100);
            ByteArray byteArrFinalInput = new ByteArray();
            byteArrFinalInput.append(keyAutoSignUp)
                    .append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).append(password);
            MD5.hash(hashFinalResult, byteArrFinalInput);
            
            packet[index++] = (byte) (RESPONSE >> 8 & 0xff);
            packet[index++] = (byte) (RESPONSE & 0xff);
            totalIndex += 2;
            packet[index++] = 0;
            packet[index++] = (byte) (hashFinalResult.length & 0xff);
            totalIndex += 2;
            for ( int m = 0; m < hashFinalResult.length; m++) {
                packet[index++] = hashFinalResult.getCharacterAt(m);
                totalIndex++;
            }
        }

        // The Huawei check uses the smsOtpType the loop passes in, which is read from the field on
        // each attempt.
        if(smsOtpType == SMS_OTP_TYPE.SEND_SMS_BY_SMS_HUAWEI) {
            String signupNumberHuawei = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName();
            signupNumberHuawei = SipUtil.getFormattedHuaweiNumber(signupNumberHuawei);
            byte[] signupNumberHuaweiBytes = signupNumberHuawei.getBytes();

            Timber.d("Huawei number: " + signupNumberHuawei);
            packet[index++] = (byte) (HUEWAI_NUMBER >> 8 & 0xff);
            packet[index++] = (byte) (HUEWAI_NUMBER & 0xff);
            totalIndex += 2;
            packet[index++] = 0;
            packet[index++] = (byte) (signupNumberHuaweiBytes.length & 0xff);
            totalIndex += 2;
            for (int m = 0; m < signupNumberHuaweiBytes.length; m++) {
                packet[index++] = signupNumberHuaweiBytes[m];
                totalIndex++;
            }

            byte[] huaweiOTPBytes = password.getBytes();
            Timber.d("Huawei OTP length: " + huaweiOTPBytes.length);
            packet[index++] = (byte) (HUEWAI_OTP >> 8 & 0xff);
            packet[index++] = (byte) (HUEWAI_OTP & 0xff);
            totalIndex += 2;
            packet[index++] = 0;
            packet[index++] = (byte) (huaweiOTPBytes.length & 0xff);
            totalIndex += 2;
            for (int m = 0; m < huaweiOTPBytes.length; m++) {
                packet[index++] = huaweiOTPBytes[m];
                totalIndex++;
            }
        }
        packet[2] = (byte)(totalIndex >> 8 & 0xff);
        packet[3] = (byte)(totalIndex & 0xff);

        return index;
    }
    
    /**
     * Recovers the SIP password and reports credentials. Each encrypted byte is XORed with the
     * nonce byte at i modulo the nonce length, then with the key byte at i modulo the key length.
     * The key is the pin text, or the configured user name when the pin is empty. Example: with a
     * 4-byte nonce, byte 5 uses nonce byte 1. The passed encryptedPassword is changed in place.
     */
    private void decryptSignUpPassword(ByteArray pinNumber,
            ByteArray keyAutoSignUp, ByteArray encryptedPassword,
                                       ByteArray sipUserName, ByteArray callerID)
    {
        byte[] keyForPassword;
        if(pinNumber.isEmpty())
        {
            keyForPassword = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        }else{
            keyForPassword = pinNumber.toString().getBytes();
        }

        for (int i = 0; i < encryptedPassword.length; i++) {
            encryptedPassword.arr[i] &= 0xFF;
            encryptedPassword.arr[i] ^= keyAutoSignUp.arr[i%keyAutoSignUp.length];
        }
        for (int i = 0; i < encryptedPassword.length; i++) {
            encryptedPassword.arr[i] &= 0xFF;
            encryptedPassword.arr[i] ^= keyForPassword[i%keyForPassword.length];
        }
        
        // The double XOR result is read as text, so the decrypted password is whatever string
        // those bytes form.
        String decryptedPassword = encryptedPassword.toString();

        String tempSIPUserName = sipUserName.toString() ;
        String tempCallerIDValue = pinNumber.toString();
        if (!callerID.isEmpty())
        {
            tempCallerIDValue = callerID.toString();
        }

            // Name and caller ID fall back in turn. If both are empty, both become the pin. If
            // only the name is empty, it becomes the key text. If only the caller ID is empty, it
            // copies the name. Example: name "", pin "123", callerID "" gives caller ID "123", and
            // the name becomes "123" from the key.
            if ((TextUtils.isEmpty(tempSIPUserName))
                    && (TextUtils.isEmpty(tempCallerIDValue)))
            {
                tempSIPUserName = pinNumber.toString();
                tempCallerIDValue = pinNumber.toString();
            } else if ((TextUtils.isEmpty(tempSIPUserName))
                    && (!TextUtils.isEmpty(tempCallerIDValue))) {
                tempSIPUserName = new String(keyForPassword);
            } else if ((!TextUtils.isEmpty(tempSIPUserName))
                    && (TextUtils.isEmpty(tempCallerIDValue))) {
                tempCallerIDValue = tempSIPUserName;
            }

        // Listeners receive name, caller ID and decrypted password in that order.
        for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
        {
            listener.onSignUpPinReceived(tempSIPUserName, tempCallerIDValue, decryptedPassword);
        }
    }
    

    /**
     * Parses the nonce reply. It stores PASSWORD_NONCE in keyAutoSignUp and
     * TIME_TILL_OTP_REQUEST_IN_SEC in otpResetTimeInSec; STATUS and ERROR_DESCRIPTION are only
     * logged. It then starts the sign-up loop whatever the reply held, and that loop sends any
     * nonce just stored.
     */
    private void parseSignupNonceRespponse(
            byte[] udpSignalRecvBuffer) {
        
        // Parsing starts at offset 2 to read the length again, since processAutoSignUp already
        // consumed the type.
        int index = 2;

        int messageLength = udpSignalRecvBuffer[index++] & 0xff;
        messageLength = messageLength << 8 | udpSignalRecvBuffer[index++]
                & 0xff;
        int _status = -1;
        
        ByteArray errorDesc = new ByteArray();
        
        // The loop runs while index is below the declared length and a 4-byte attribute header
        // still fits in the buffer.
        while (index < messageLength && fitsInBuffer(udpSignalRecvBuffer, index, 4))
        {
            int attributeType = udpSignalRecvBuffer[index++] & 0xff;
            attributeType = attributeType << 8 | udpSignalRecvBuffer[index++]
                    & 0xff;
            int attributeLength = udpSignalRecvBuffer[index++] & 0xff;
            attributeLength = attributeLength << 8
                    | udpSignalRecvBuffer[index++] & 0xff;
            // Math.max with 2 covers the fixed two-byte STATUS read, which takes 2 bytes even when
            // the attribute declares 1. Example: at index 10 with declared length 1 and an 11-byte
            // buffer, parsing stops here instead of reading past the end.
            if (!fitsInBuffer(udpSignalRecvBuffer, index, Math.max(attributeLength, 2))) {
                break;
            }

            Timber.i("parseSignupNonceRespponse: attributeType: " +
                    attributeType + " attributeLength: " + attributeLength);

            if (attributeType == PASSWORD_NONCE && attributeLength > 0)
            {
                keyAutoSignUp.reset();
                keyAutoSignUp.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                
                if (SIPProvider.DEBUG) {
                    Timber.d("parseSignupNonceRespponse: got "
                            + "PASSWORD_NONCE: " + keyAutoSignUp.toString());
                }

            } else if (attributeType == STATUS && attributeLength > 0) {
                // STATUS is read as a 2-byte big-endian value whatever its declared length. A
                // longer value would leave its extra bytes to be read as the next attribute
                // header.
                _status = udpSignalRecvBuffer[index++] & 0xff;
                _status = _status << 8 | udpSignalRecvBuffer[index++] & 0xff;

                if (SIPProvider.DEBUG) {
                    Timber.d("parseSignupNonceRespponse: got "
                            + "SIGN_UP_STATUS: " + _status);
                }

            } else if (attributeType == ERROR_DESCRIPTION && attributeLength > 0) {
                errorDesc = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);
                index += attributeLength;

                if (SIPProvider.DEBUG) {
                    Timber.d("parseSignupNonceRespponse: got "
                            + "ERROR_DESCRIPTION: " + errorDesc.toString());
                }

            } else if (attributeType == TIME_TILL_OTP_REQUEST_IN_SEC && attributeLength > 0) {
                otpResetTimeInSec.reset();
                otpResetTimeInSec.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                
                Timber.d("parseSignupNonceRespponse: got "
                        + "TIME_TILL_OTP_REQUEST_IN_SEC: " + otpResetTimeInSec.toString());

            } else {
                // Unknown attributes are skipped by their declared length.
                index += attributeLength;
                if (SIPProvider.DEBUG) {
                    Timber.d("parseSignupNonceRespponse: got UNKNOWN_ATTRIBUTE");
                }
            }
        }
        
        try
        {
            // Starting the sign-up loop here chains the second step. If a sign-up loop is already
            // running, the call only logs.
            startSignupRetransmission();
        }catch (Exception e){
            Timber.e(e, "Signup request sending -");
        }
    }

    /**
     * Parses the verification result. It gathers status, messages, feature flags, nonce, identity
     * fields, encrypted password and OTP delay, and calls the feature and client-status listeners
     * as those attributes arrive. The final outcome is chosen afterwards in fixed order: status 1
     * succeeds, then an error text fails, then a nonce with a delay asks to wait, else a failure
     * with an empty reason.
     */
    private void parseSignUpRequestStatusResponse(
            byte[] udpSignalRecvBuffer) {
        
        int index = 2;
        
        ByteArray encryptedPassword = new ByteArray(100);
        ByteArray pinNumber = new ByteArray(100);
        ByteArray actualPin = new ByteArray(100);
        ByteArray callerID = new ByteArray(100);
        ByteArray sipUserName = new ByteArray(100);
        
        int messageLength = udpSignalRecvBuffer[index++] & 0xff;
        messageLength = messageLength << 8 | udpSignalRecvBuffer[index++]
                & 0xff;
        int _status = -1;
        
        ByteArray errorDesk = new ByteArray(500);
        ByteArray welcomeMessage = new ByteArray(500);
        ByteArray notificationUserName = new ByteArray(500);
        while (index < messageLength && fitsInBuffer(udpSignalRecvBuffer, index, 4)) {
            int attributeType = udpSignalRecvBuffer[index++] & 0xff;
            attributeType = attributeType << 8 | udpSignalRecvBuffer[index++]
                    & 0xff;
            int attributeLength = udpSignalRecvBuffer[index++] & 0xff;
            attributeLength = attributeLength << 8
                    | udpSignalRecvBuffer[index++] & 0xff;
            if (!fitsInBuffer(udpSignalRecvBuffer, index, Math.max(attributeLength, 2))) {
                break;
            }
            
            Timber.d("processAutoSignUp: Attribute Type: " +
                    attributeType + " Attribute Length: " + attributeLength);

            if (attributeType == STATUS && attributeLength > 0)
            {
                _status = udpSignalRecvBuffer[index++] & 0xff;
                _status = _status << 8 | udpSignalRecvBuffer[index++] & 0xff;
                
                Timber.d("processAutoSignUp: got "
                        + "STATUS: " + _status);

            } else if (attributeType == WELCOME_MESSAGE && attributeLength > 0) {
                
                welcomeMessage.append(udpSignalRecvBuffer, index,
                        attributeLength);
                index += attributeLength;
                Timber.d("processAutoSignUp: got "
                        + "WELCOME_MESSAGE: " + welcomeMessage.toString());
            } else if (attributeType == NOTIFICATION_USER_NAME && attributeLength > 0) {

                notificationUserName.append(udpSignalRecvBuffer, index,
                        attributeLength);
                index += attributeLength;
                Timber.d("processAutoSignUp: got "
                        + "NOTIFICATION_USER_NAME: " + notificationUserName.toString());

            } else if (attributeType == ERROR_DESCRIPTION && attributeLength > 0) {
                
                errorDesk.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Timber.d("processAutoSignUp: got "
                        + "ERROR_DESCRIPTION: " + errorDesk.toString());
            } else if (attributeType == IM_ENABLE && attributeLength > 0) {

                // IM_ENABLE and FILE_TRANSFER_ENABLE are 2-byte flags. Only the value 1 enables
                // the feature; any other value disables it.
                int imFlag = udpSignalRecvBuffer[index++] & 0xff;
                imFlag = imFlag << 8 | udpSignalRecvBuffer[index++] & 0xff;
                
                for (DialerEventListener listener : sipProvider.getDialerEventListeners()) {
                    listener.handleChatFeature(imFlag == 1);                    
                }
                
                Timber.d("processAutoSignUp: got "
                        + "IM_ENABLE: " + imFlag);

            } else if (attributeType == FILE_TRANSFER_ENABLE && attributeLength > 0) {
                
                int fileTransferFlag = udpSignalRecvBuffer[index++] & 0xff;
                fileTransferFlag = fileTransferFlag << 8 | udpSignalRecvBuffer[index++] & 0xff;
                
                for (DialerEventListener listener : sipProvider.getDialerEventListeners()) {
                    listener.handleFileTransferFeature(fileTransferFlag == 1);                    
                }
                Timber.d("processAutoSignUp: got "
                        + "FILE_TRANSFER_ENABLE: " + fileTransferFlag);

            } else if (attributeType == PASSWORD_NONCE && attributeLength > 0) {
                keyAutoSignUp.reset();
                keyAutoSignUp.append(udpSignalRecvBuffer, index,
                        attributeLength);
                index += attributeLength;
                
                Timber.d("processAutoSignUp: got "
                        + "PASSWORD_NONCE: " + keyAutoSignUp.toString());

            } else if (attributeType == PHONE_NUMBER && attributeLength > 0) {
                
                pinNumber.reset();
                pinNumber.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Timber.d("processAutoSignUp: got "
                        + "PHONE_NUMBER: " + pinNumber.toString());
            } else if (attributeType == SIP_USER_NAME && attributeLength > 0) {
                
                sipUserName.reset();
                sipUserName.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Timber.d("processAutoSignUp: got "
                        + "SIP_USER_NAME: " + sipUserName.toString());
            } else if (attributeType == CALLER_ID_VALUE && attributeLength > 0) {
                
                callerID.reset();
                callerID.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Timber.d("processAutoSignUp: got "
                        + "CALLER_ID_VALUE: " + callerID.toString());
            } else if (attributeType == ENCRYPTED_PASSWORD && attributeLength > 0) {
                
                encryptedPassword.reset();
                encryptedPassword.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Timber.d("processAutoSignUp: got "
                        + "ENCRYPTED_PASSWORD: " + encryptedPassword.toString());
            } else if (attributeType == NAME && attributeLength > 0) {
                
                ByteArray name = new ByteArray(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                
                if (SIPProvider.DEBUG)
                {
                    Timber.d("processAutoSignUp: got "
                            + "NAME: " + name.toString());
                }

            } else if (attributeType == OFFICER_ID && attributeLength > 0) {

                ByteArray officer_id = new ByteArray(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                
                if (SIPProvider.DEBUG)
                {
                    Timber.d("processAutoSignUp: got "
                            + "OFFICER_ID: " + officer_id.toString());
                }
                
            } else if (attributeType == DESIGNATION && attributeLength > 0) {
                
                ByteArray designation = new ByteArray(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                
                if (SIPProvider.DEBUG)
                {
                    Timber.d("processAutoSignUp: got "
                            + "DESIGNATION: " + designation.toString());
                }
                
            } else if (attributeType == OFFICE_NAME && attributeLength > 0) {
                
                ByteArray officeName = new ByteArray(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                
                if (SIPProvider.DEBUG)
                {
                    Timber.d("processAutoSignUp: got "
                            + "OFFICE_NAME: " + officeName.toString());
                }
                
            } else if (attributeType == ACTUAL_PIN) {

                ByteArray data = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);

                index += attributeLength;

                actualPin.copy(data);

                Timber.v("processAutoSignUp: got ACTUAL_PIN: " + actualPin + " " + (actualPin == null));
            } else if (attributeType == CLIENT_SIGNUP_STATUS) {
                int signupStatus = udpSignalRecvBuffer[index++] & 0xff;
                signupStatus = signupStatus << 8 | udpSignalRecvBuffer[index++] & 0xff;
                
                for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
                {
                    listener.onClientSignupStatus(signupStatus);
                }

                Timber.v("processAutoSignUp: got CLIENT_SIGNUP_STATUS: " + signupStatus);
            } else if (attributeType == TIME_TILL_OTP_REQUEST_IN_SEC && attributeLength > 0) {
                otpResetTimeInSec.reset();
                otpResetTimeInSec.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                
                Timber.d("processAutoSignUp: got "
                        + "TIME_TILL_OTP_REQUEST_IN_SEC: " + otpResetTimeInSec.toString());
            } else {
                index += attributeLength;
            }
        }
        
        // Example: status 1 with an encrypted password decrypts it first, so listeners get the
        // credentials before onSuccessfulSignUp. The welcome message is shown only when non-empty,
        // and the notification name may be empty.
        if(_status == 1)
        {
            if(!encryptedPassword.isEmpty())
            {
                // The pin used as the key is actualPin when provisioning lists sign-up numbers,
                // and pinNumber otherwise.
                decryptSignUpPassword(
                        new ByteArray().copy((sipProvider.getProvisioningInfo().signupNumbers.size() > 0)?actualPin:pinNumber),
                        new ByteArray().copy(keyAutoSignUp), new ByteArray().copy(encryptedPassword), new ByteArray().copy(sipUserName), new ByteArray().copy(callerID));
            }

            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
            {
                listener.onSuccessfulSignUp();
            }
            
            if (!welcomeMessage.isEmpty())
            {
                for (GUIActionListener listener : sipProvider.getGUIActionListener())
                {
                    listener.showWelcomeMessage(notificationUserName.toString(), welcomeMessage.toString());
                }
            }
        } else if (!errorDesk.isEmpty()) {
            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
            {
                listener.onUnsuccessfulSignUp(errorDesk.toString());
            }
        } else if (!keyAutoSignUp.isEmpty() && !otpResetTimeInSec.isEmpty()) {
            int delayDurationInSec = 0;

            try{
                delayDurationInSec =  Integer.parseInt(otpResetTimeInSec.toString());
            }catch (Exception e){
                Timber.w(e);
            }

            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
            {
                listener.onSignUpOTPDelay(delayDurationInSec);
            }
        } else {
            // With no success status, error text or delay, failure is reported with an empty
            // reason.
            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
            {
                listener.onUnsuccessfulSignUp("");
            }
        }
    }

    /**
     * Parses the answer to a sign-up request. OTP call details go into a SignUpInfo that is
     * created on the first such attribute. Outcomes are chosen in order: an error calls
     * onOTPSendingFailed(0) then onUnsuccessfulSignUp. An encrypted password is decrypted,
     * reported as success and starts registration. A nonce with a delay calls onSignUpOTPDelay. A
     * nonce alone calls onSignUpAckReceived. STATUS 0 calls onOTPSendingFailed(0).
     */
    private void parseSignUpACKResponse(
            byte[] udpSignalRecvBuffer) {
        
        SignUpInfo signUpInfo = null;

        int index = 2;
        
        int messageLength = udpSignalRecvBuffer[index++] & 0xff;
        messageLength = messageLength << 8 | udpSignalRecvBuffer[index++]
                & 0xff;
        
        ByteArray encryptedPassword = new ByteArray(100);
        ByteArray pinNumber = new ByteArray(100);
        ByteArray actualPin = new ByteArray(100);
        ByteArray callerID = new ByteArray(100);
        ByteArray sipUserName = new ByteArray(100);
        int _status = -1;
        ByteArray errorDesk = new ByteArray(500);
        
        while (index < messageLength && fitsInBuffer(udpSignalRecvBuffer, index, 4))
        {
            int attributeType = udpSignalRecvBuffer[index++] & 0xff;
            attributeType = attributeType << 8 | udpSignalRecvBuffer[index++]
                    & 0xff;
            
            int attributeLength = udpSignalRecvBuffer[index++] & 0xff;
            attributeLength = attributeLength << 8
                    | udpSignalRecvBuffer[index++] & 0xff;
            if (!fitsInBuffer(udpSignalRecvBuffer, index, Math.max(attributeLength, 2))) {
                break;
            }
            
            if (SIPProvider.DEBUG)
            {
                Timber.i("type: " + attributeType
                        + " lenght: " + attributeLength);
            }
            
            if (attributeType == STATUS && attributeLength > 0) {
                _status = udpSignalRecvBuffer[index++] & 0xff;
                _status = _status << 8 | udpSignalRecvBuffer[index++] & 0xff;
                
                Timber.d("processAutoSignUp: got "
                        + "SIGN_UP_STATUS: " + _status);
                
            } else if (attributeType == PASSWORD_NONCE && attributeLength > 0) {
                
                Timber.d("processAutoSignUp: got PASSWORD_NONCE");
                keyAutoSignUp.reset();
                keyAutoSignUp.append(udpSignalRecvBuffer, index,
                        attributeLength);
                index += attributeLength;
                
            } else if (attributeType == ENCRYPTED_PASSWORD && attributeLength > 0) {
                
                Timber.d("processAutoSignUp: got "
                        + "ENCRYPTED_PASSWORD");
                encryptedPassword.reset();
                encryptedPassword.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
            } else if (attributeType == PHONE_NUMBER && attributeLength > 0) {
                
                Timber.d("processAutoSignUp: got "
                        + "PHONE_NUMBER");
                pinNumber.reset();
                pinNumber.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
            } else if (attributeType == CALLER_ID_VALUE && attributeLength > 0) {
                
                callerID.reset();
                callerID.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Timber.d("processAutoSignUp: got "
                        + "CALLER_ID_VALUE: " + callerID.toString());
            } else if (attributeType == SIP_USER_NAME && attributeLength > 0) {
                
                sipUserName.reset();
                sipUserName.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Timber.d("processAutoSignUp: got "
                        + "SIP_USER_NAME: " + sipUserName.toString());
            } else if (attributeType == ERROR_DESCRIPTION && attributeLength > 0) {
                
                errorDesk.reset();
                errorDesk.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Timber.d("processAutoSignUp: got "
                        + "ERROR_DESCRIPTION: " + errorDesk.toString());

            } else if (attributeType == PREFIX_OF_OTP_CALL_NUMBER) {

                if (signUpInfo == null) {
                    signUpInfo = new SignUpInfo();
                }

                ByteArray prefixOfOtpCallNumberAsByte = new ByteArray(80);

                prefixOfOtpCallNumberAsByte.reset();
                prefixOfOtpCallNumberAsByte.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                signUpInfo.setPrefixOfOtpCallNumber(prefixOfOtpCallNumberAsByte.toString());

                Timber.i("parseSignUpACKResponse: "
                        + "PREFIX_OF_OTP_CALL_NUMBER = " + signUpInfo.getPrefixOfOtpCallNumber());
            } else if (attributeType == OTP_LENGTH) {

                if (signUpInfo == null) {
                    signUpInfo = new SignUpInfo();
                }

                ByteArray otpLengthAsBytes = new ByteArray(80);

                otpLengthAsBytes.reset();
                otpLengthAsBytes.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                signUpInfo.setOtpLength(otpLengthAsBytes.toIntegerWhenValueIsInteger());

                Timber.i("parseSignUpACKResponse: "
                        + "OTP_LENGTH = " + signUpInfo.getOtpLength());

            } else if (attributeType == OTP_INDEX) {
                if (signUpInfo == null) {
                    signUpInfo = new SignUpInfo();
                }

                ByteArray otpIndexAsBytes = new ByteArray(80);

                otpIndexAsBytes.reset();
                otpIndexAsBytes.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                signUpInfo.setOtpIndex(otpIndexAsBytes.toIntegerWhenValueIsInteger());

                Timber.i("parseSignUpACKResponse: "
                        + "OTP_INDEX = " + signUpInfo.getOtpIndex());


            } else if (attributeType == NAME && attributeLength > 0) {
                
                ByteArray name = new ByteArray(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                
                if (SIPProvider.DEBUG)
                {
                    Timber.d("parseSignupRequestStatusRespponse: got "
                            + "NAME: " + name.toString());
                }
                
            } else if (attributeType == DESIGNATION && attributeLength > 0) {

                ByteArray designation = new ByteArray(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                
                if (SIPProvider.DEBUG)
                {
                    Timber.d("parseSignupRequestStatusRespponse: got "
                            + "DESIGNATION: " + designation.toString());
                }
                
            } else if (attributeType == OFFICE_NAME && attributeLength > 0) { 

                ByteArray officeName = new ByteArray(udpSignalRecvBuffer, index, attributeLength);

                index += attributeLength;
                
                if (SIPProvider.DEBUG)
                {
                    Timber.d("parseSignupRequestStatusRespponse: got "
                            + "OFFICE_NAME: " + officeName.toString());
                }
                
            } else if (attributeType == ACTUAL_PIN) {
                
                ByteArray data = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);

                index += attributeLength;

                actualPin.copy(data);

                Timber.v("processAutoSignUp: got ACTUAL_PIN: " + actualPin + " " + (actualPin == null));
            }else if (attributeType == CLIENT_SIGNUP_STATUS) {
                int signupStatus = udpSignalRecvBuffer[index++] & 0xff;
                signupStatus = signupStatus << 8 | udpSignalRecvBuffer[index++] & 0xff;
                
                for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
                {
                    listener.onClientSignupStatus(signupStatus);
                }

                Timber.v("processAutoSignUp: got CLIENT_SIGNUP_STATUS: " + signupStatus);
            } else if (attributeType == TIME_TILL_OTP_REQUEST_IN_SEC && attributeLength > 0) {
                otpResetTimeInSec.reset();
                otpResetTimeInSec.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                
                Timber.d("processAutoSignUp: got "
                        + "TIME_TILL_OTP_REQUEST_IN_SEC: " + otpResetTimeInSec.toString());
            } else {
                
                index += attributeLength;
            }
        }
        
        // Example: a reply with both ERROR_DESCRIPTION and a nonce reports failure only, because
        // the error branch is tested first. A reply holding just a nonce reports
        // onSignUpAckReceived.
        if (!errorDesk.isEmpty())
        {
            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
            {
                listener.onOTPSendingFailed(0);
            }

            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
            {
                listener.onUnsuccessfulSignUp(errorDesk.toString());
            }
        } else if (!encryptedPassword.isEmpty() ){
            
            decryptSignUpPassword(new ByteArray().copy(
                    (sipProvider.getProvisioningInfo().signupNumbers.size() > 0)
                            ? actualPin : pinNumber),
                    new ByteArray().copy(keyAutoSignUp),
                    new ByteArray().copy(encryptedPassword),
                    new ByteArray().copy(sipUserName),
                    new ByteArray().copy(callerID)
                    );


            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
            {
                listener.onSuccessfulSignUp();
            }

            // SIP registration starts right after the success callbacks, on the thread that is
            // processing this reply.
            sipProvider.StartRegistration();
        } else if (!keyAutoSignUp.isEmpty() && !otpResetTimeInSec.isEmpty()) {
            int delayDurationInSec = 0;

            try{
                delayDurationInSec =  Integer.parseInt(otpResetTimeInSec.toString());
            }catch (Exception e){
                Timber.w(e);
            }

            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
            {
                listener.onSignUpOTPDelay(delayDurationInSec);
            }
        } else if (!keyAutoSignUp.isEmpty()) {
            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
            {
                listener.onSignUpAckReceived();
            }
        }
        else if (_status == SignUpManager.PASSWORD_SENT_BY_SMS) {

            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
            {
                listener.onOTPSendingFailed(_status);
            }
        }
    }
    
    /**
     * Handles the logout reply as a challenge. The stored nonce is cleared first and _status
     * defaults to 1. If the reply brings a nonce and a STATUS other than 1, logout is sent again
     * with the configured password, now hashed with that nonce. Example: a nonce with status 0
     * resends; status 1, or no STATUS at all, ends the exchange with no listener call.
     */
    public void parseLogoutRequest(byte[] udpSignalRecvBuffer){
        int index = 2;
        ByteArray errorDesk = new ByteArray(500);
        // Clearing the nonce first means only a nonce carried in this reply can trigger the
        // resend.
        keyAutoSignUp.reset();
        int _status = 1;

        int messageLength = udpSignalRecvBuffer[index++] & 0xff;
        messageLength = messageLength << 8 | udpSignalRecvBuffer[index++]
                & 0xff;

        while (index < messageLength && fitsInBuffer(udpSignalRecvBuffer, index, 4)) {
            int attributeType = udpSignalRecvBuffer[index++] & 0xff;
            attributeType = attributeType << 8 | udpSignalRecvBuffer[index++]
                    & 0xff;
            int attributeLength = udpSignalRecvBuffer[index++] & 0xff;
            attributeLength = attributeLength << 8
                    | udpSignalRecvBuffer[index++] & 0xff;
            if (!fitsInBuffer(udpSignalRecvBuffer, index, Math.max(attributeLength, 2))) {
                break;
            }

            if (SIPProvider.DEBUG) {
                Timber.i("type: " + attributeType
                        + " lenght: " + attributeLength);
            }

            if (attributeType == STATUS && attributeLength > 0) {
                _status = udpSignalRecvBuffer[index++] & 0xff;
                _status = _status << 8 | udpSignalRecvBuffer[index++] & 0xff;

                Timber.d("processAutoSignUp: got "
                        + "STATUS: " + _status);

            } else if (attributeType == PASSWORD_NONCE && attributeLength > 0) {
                keyAutoSignUp.reset();
                keyAutoSignUp.append(udpSignalRecvBuffer, index,
                        attributeLength);

                Timber.d("processAutoSignUp: got "
                        + "PASSWORD_NONCE: " + keyAutoSignUp.toString());
                index += attributeLength;
            }
            else {
                index += attributeLength;
            }
        }

        if (!keyAutoSignUp.isEmpty() && _status != 1)
            sendSignUpPacket(REQUEST_TYPE.LOG_OUT_REQUEST,
                    sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword());
    }

    /**
     * Polls a running search on its own thread. Every 5 seconds, for up to MAX_RETRY_COUNT counted
     * rounds, it asks for missing packets or resends the search. Its timestamp id is written into
     * the outer field at construction, so a newer search makes every older runnable stop at its
     * next check. The response parsers clear shouldSendSearchContactResponse and interrupt the
     * thread once the result is complete.
     */
    class FetchMissingSearchContactPackets implements Runnable {
        /**
         * The response parsers clear this when every packet has arrived or the reply was unpaged,
         * which ends the loop. They set it true again while packets are still missing.
         */
        public boolean shouldSendSearchContactResponse = true;
        long runnableId ;

        public FetchMissingSearchContactPackets(long aRunnableId){
            runnableId = aRunnableId;
            SignUpManager.this.mFetchMissingSearchContactRunnableId = runnableId;
        }
        @Override
        public void run() {
            boolean searchContactFlag = true;
            int retryCounter = 0;
            while(searchContactFlag && retryCounter < MAX_RETRY_COUNT && shouldSendSearchContactResponse){
                try{
                    // A parser interrupting the thread breaks this sleep early, and the exception
                    // is swallowed, so the check below runs at once.
                    try {
                        Thread.sleep(RETRY_DELAY);
                    } catch (Exception e){
                    }
                    
                    // A different id means a newer search replaced this one, so the loop ends
                    // without publishing.
                    if (runnableId == mFetchMissingSearchContactRunnableId) {
                        
                        // A non-null receivedPacket array means packet tracking has been set up.
                        // Each missing sequence is then requested 20 ms apart, and the round
                        // counts as a retry.
                        if(searchContactUtil.receivedPacket != null){
                            Timber.v("Got response");
                            ArrayList<Integer> missingPacketSequences = searchContactUtil.getMissingPacketSequence();
                                    
                            if(missingPacketSequences.size()>0){
                                Timber.v("Got some missing packets : "+missingPacketSequences.size());
                                for (int sequence : missingPacketSequences) {
                                    try {
                                        Thread.sleep(RETRY_MISSING_REQUEST_DELAY);
                                    } catch (Exception e){
                                    }
                                    sendMissingSearchContactPacketRequest(searchName, sequence);
                                    Timber.v("sending missing packet request for : "+sequence);
                                }
                                searchContactFlag = true;
                                retryCounter++;
                            }
                        }else{
                            // No reply yet: the search is resent when SipUtil.hasConnection
                            // reports a connection, and the loop stops when it does not.
                            Timber.v("Did not got response yet");
                            retryCounter++;
                            if(SipUtil.hasConnection(sipProvider.getContext())){
                                Timber.v("Sending Search contact request again");
                                searchContactFlag = true;
                                byte[] packet = new byte[1000];
                                int length = buildPacketForSearchContactRequest(packet, searchName);

                                DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
                                outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                                sipProvider.sendSignupPacket(outDatagramPacket);
                            }else{
                                searchContactFlag = false;
                            }
                        }
                    } else {
                        searchContactFlag = false;
                    }
                }catch (Exception e){
                    Timber.e(e);
                }
            }
            
            // Only a search that is still current and still wanted reaches the result update.
            if (shouldSendSearchContactResponse && runnableId == mFetchMissingSearchContactRunnableId) {
                updateDirectorySearchResult();
            }
        }
    }
    
    /**
     * This search state is shared by sendSearchContactRequest, the two response parsers and the
     * polling runnable. The parsers use searchContactThread and runnableMissingSearchContact
     * directly, so a search must have been started before any search reply is processed.
     */
    Thread searchContactThread;
    FetchMissingSearchContactPackets runnableMissingSearchContact;
    long mFetchMissingSearchContactRunnableId;
    /**
     * Class-level values for the polling runnable: 5 rounds of 5 seconds, with 20 ms between
     * missing-packet requests. The sign-up loops declare their own local values.
     */
    static final int RETRY_DELAY = 5000; 
    static final int MAX_RETRY_COUNT = 5; 
    static final int RETRY_MISSING_REQUEST_DELAY = 20; 
    
    /**
     * searchName feeds the runnable's resends and its missing-packet requests. lastSearchName is
     * used when a reply carrying a nonce triggers a resend.
     */
    String searchName;
    String lastSearchName;
    /**
     * Starts a search. The runnable is created first so its id becomes current. A fresh
     * SearchContactUtil then replaces the earlier results, the request is sent once, and the
     * polling thread starts. Any exception before the start is logged and leaves the thread
     * unstarted.
     */
    public void sendSearchContactRequest(String name){
        
        try {
            Timber.v("sendSearchContactRequest "+name);
            lastSearchName = name;
            runnableMissingSearchContact = new FetchMissingSearchContactPackets(System.currentTimeMillis());
            searchContactUtil = new SearchContactUtil();
            searchName = name;

            byte[] packet = new byte[1000];
            int length = buildPacketForSearchContactRequest(packet, name);

            DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
            searchContactThread = new Thread(runnableMissingSearchContact);
            searchContactThread.start();
        } catch (Exception e) {
            Timber.e(e);
        }
    }
    
    /**
     * Requests one missing packet by sequence, with no nonce or hash.
     * searchContactUtil.totalPacketCount is read only for the log line.
     */
    public void sendMissingSearchContactPacketRequest(String name, int missingPacketSequence){
        
        try {
            Timber.v("sending missing makeRequest for "+missingPacketSequence+" Total packet "+searchContactUtil.totalPacketCount);
            byte[] packet = new byte[1000];
            int length = buildPacketForMissingSearchContactPacketRequest(packet, name, missingPacketSequence);

            DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Handles the DID test-call reply. The nonce is cleared, then refilled if the reply carries
     * one. A nonce with any STATUS other than 1, including none (-1), resends the stored call.
     * Status 1 reports success for numberToCall; anything else reports failure.
     */
    private void parseDIDForwardCallRequest(byte[] udpSignalRecvBuffer){
        int index = 2;
        ByteArray errorDesk = new ByteArray(500);
        keyAutoSignUp.reset();

        int _status = -1;
        int messageLength = udpSignalRecvBuffer[index++] & 0xff;
        messageLength = messageLength << 8 | udpSignalRecvBuffer[index++]
                & 0xff;

        while (index < messageLength && fitsInBuffer(udpSignalRecvBuffer, index, 4)) {
            int attributeType = udpSignalRecvBuffer[index++] & 0xff;
            attributeType = attributeType << 8 | udpSignalRecvBuffer[index++]
                    & 0xff;
            int attributeLength = udpSignalRecvBuffer[index++] & 0xff;
            attributeLength = attributeLength << 8
                    | udpSignalRecvBuffer[index++] & 0xff;
            if (!fitsInBuffer(udpSignalRecvBuffer, index, Math.max(attributeLength, 2))) {
                break;
            }

            if (SIPProvider.DEBUG) {
                Timber.i("type: " + attributeType
                        + " lenght: " + attributeLength);
            }

            if (attributeType == STATUS && attributeLength > 0) {
                _status = udpSignalRecvBuffer[index++] & 0xff;
                _status = _status << 8 | udpSignalRecvBuffer[index++] & 0xff;

                Timber.d("processAutoSignUp: got "
                        + "STATUS: " + _status);

            } else if (attributeType == PASSWORD_NONCE && attributeLength > 0) {
                keyAutoSignUp.reset();
                keyAutoSignUp.append(udpSignalRecvBuffer, index,
                        attributeLength);

                Timber.d("processAutoSignUp: got "
                        + "PASSWORD_NONCE: " + keyAutoSignUp.toString());
                index += attributeLength;
            } else {
                index += attributeLength;
            }
        }

        if (!keyAutoSignUp.isEmpty() && _status != 1)
            sendDIDForwardTestCallPacket(numberToCall, isCallBack);

        else if (_status == 1) {
            for (SignUpActionListener listener : sipProvider.getSignUpActionListener()) {
                listener.onAutoSignupDIDForwardTestCallStatus(true, numberToCall);
            }

        }else {
            for (SignUpActionListener listener : sipProvider.getSignUpActionListener()) {
                listener.onAutoSignupDIDForwardTestCallStatus(false, numberToCall);
            }
        }
    }
    /**
     * Handles RESPONSE_TYPE_ACK. It stores nonce and delay the same way as the nonce parser. An
     * error text then fails the sign-up; otherwise a stored nonce makes every listener's
     * stopSignupRetransmission run. keyAutoSignUp is not cleared first, so a nonce left from an
     * earlier reply also counts.
     */
    private void parseACKRespponse(
            byte[] udpSignalRecvBuffer) {

        int index = 2;

        int messageLength = udpSignalRecvBuffer[index++] & 0xff;
        messageLength = messageLength << 8 | udpSignalRecvBuffer[index++]
                & 0xff;
        
        int _status = -1;

        ByteArray errorDesc = new ByteArray();

        while (index < messageLength && fitsInBuffer(udpSignalRecvBuffer, index, 4))
        {
            int attributeType = udpSignalRecvBuffer[index++] & 0xff;
            attributeType = attributeType << 8 | udpSignalRecvBuffer[index++]
                    & 0xff;
            int attributeLength = udpSignalRecvBuffer[index++] & 0xff;
            attributeLength = attributeLength << 8
                    | udpSignalRecvBuffer[index++] & 0xff;
            if (!fitsInBuffer(udpSignalRecvBuffer, index, Math.max(attributeLength, 2))) {
                break;
            }

            Timber.i("parseSignupNonceRespponse: attributeType: " +
                    attributeType + " attributeLength: " + attributeLength);

            if (attributeType == PASSWORD_NONCE && attributeLength > 0)
            {
                keyAutoSignUp.reset();
                keyAutoSignUp.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;

                if (SIPProvider.DEBUG) {
                    Timber.d("parseSignupNonceRespponse: got "
                            + "PASSWORD_NONCE: " + keyAutoSignUp.toString());
                }

            } else if (attributeType == STATUS && attributeLength > 0) {
                _status = udpSignalRecvBuffer[index++] & 0xff;
                _status = _status << 8 | udpSignalRecvBuffer[index++] & 0xff;

                if (SIPProvider.DEBUG) {
                    Timber.d("parseSignupNonceRespponse: got "
                            + "SIGN_UP_STATUS: " + _status);
                }

            } else if (attributeType == ERROR_DESCRIPTION && attributeLength > 0) {
                errorDesc = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);
                index += attributeLength;

                if (SIPProvider.DEBUG) {
                    Timber.d("parseSignupNonceRespponse: got "
                            + "ERROR_DESCRIPTION: " + errorDesc.toString());
                }

            } else if (attributeType == TIME_TILL_OTP_REQUEST_IN_SEC && attributeLength > 0) {
                otpResetTimeInSec.reset();
                otpResetTimeInSec.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;

                Timber.d("parseSignupNonceRespponse: got "
                        + "TIME_TILL_OTP_REQUEST_IN_SEC: " + otpResetTimeInSec.toString());

            } else {
                index += attributeLength;
                if (SIPProvider.DEBUG) {
                    Timber.d("parseSignupNonceRespponse: got UNKNOWN_ATTRIBUTE");
                }
            }
        }

        if (!errorDesc.isEmpty()) {
            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
            {
                listener.onUnsuccessfulSignUp(errorDesc.toString());
            }
        } else if (!keyAutoSignUp.isEmpty()) {

            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
            {
                listener.stopSignupRetransmission();
            }
        } else if(!keyAutoSignUp.isEmpty() && !otpResetTimeInSec.isEmpty()){
            int delayDurationInSec = 0;

            try{
                delayDurationInSec =  Integer.parseInt(otpResetTimeInSec.toString());
            }catch (Exception e){
                Timber.w(e);
            }

            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
            {
                listener.onSignUpOTPDelay(delayDurationInSec);
            }
        }
    }

    
    
    /**
     * Parses one packet of a search reply, and returns early when directory search is disabled. A
     * PASSWORD_NONCE attribute stores the nonce, resends the search with lastSearchName and
     * returns, dropping the rest of the packet. Otherwise contacts are collected and the packet is
     * recorded under searchContactUtil.lock. Results are published once every packet is in.
     */
    public void processSearchContactResponse(byte[] udpSignalRecvBuffer){


        if (!DirectorySearchModuleManager.getAccess().isEnabled())
        {
            Timber.e("processSearchContactResponse: " + DirectorySearchModuleManager.getAccess().getDisableCause());
            return;
        }

        int index = 2;
        int currentPacketSequence = 1;
        ContactEntry mContactEntry = null;

        String phoneNumber = null, name =null, designation=null, officeName=null, actualPin=null;

        int messageLength = udpSignalRecvBuffer[index++] & 0xff;
        messageLength = messageLength << 8 | udpSignalRecvBuffer[index++]
                & 0xff;
        
        while (index < messageLength && fitsInBuffer(udpSignalRecvBuffer, index, 4)) {
            int attributeType = udpSignalRecvBuffer[index++] & 0xff;

            attributeType = attributeType << 8
                    | udpSignalRecvBuffer[index++] & 0xff;
            
            int attributeLength = udpSignalRecvBuffer[index++] & 0xff;

            attributeLength = attributeLength << 8
                    | udpSignalRecvBuffer[index++] & 0xff;
            Timber.v("attributeType: "+attributeType+" attributeLength: "+attributeLength);
            if (!fitsInBuffer(udpSignalRecvBuffer, index, Math.max(attributeLength, 2))) {
                break;
            }

            if (attributeType == PASSWORD_NONCE && attributeLength > 0)
            {
                keyAutoSignUp.reset();
                keyAutoSignUp
                        .append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Timber.v("PASSWORD_NONCE: "+keyAutoSignUp);
                
                byte[] packet = new byte[1000];
                int length = buildPacketForSearchContactRequest(packet, lastSearchName);

                DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
                outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                sipProvider.sendSignupPacket(outDatagramPacket);
                return;
            } else if (attributeType == TOTAL_PACKET_COUNT && attributeLength > 0) {
                int totalPacketCount = udpSignalRecvBuffer[index++] & 0xff;

                totalPacketCount = totalPacketCount << 8
                        | udpSignalRecvBuffer[index++] & 0xff;
                
                // Only the first TOTAL_PACKET_COUNT of a search sets up tracking. Later packets
                // that repeat it do not reset the received array.
                if (!searchContactUtil.isTotalPacketCountReceived)
                {
                    searchContactUtil.setTotalPacketCount(totalPacketCount);
                    searchContactUtil.initReceivedPacketArray();
                }

                Timber.v("TOTAL PACKET COUNT: "+totalPacketCount);
                
            } else if (attributeType == CURRENT_PACKET_SEQ && attributeLength > 0) {
                currentPacketSequence = udpSignalRecvBuffer[index++] & 0xff;

                currentPacketSequence = currentPacketSequence << 8
                        | udpSignalRecvBuffer[index++] & 0xff;
                
                // lastSeenMaxPacketSequence only grows; for example, sequences 3 then 2 leave it
                // at 3.
                synchronized(searchContactUtil.lock){
                  if(searchContactUtil.lastSeenMaxPacketSequence < currentPacketSequence)
                      searchContactUtil.lastSeenMaxPacketSequence = currentPacketSequence;
                }

                Timber.v("CURRENT PACKET SEQ: "+currentPacketSequence);
            } else if (attributeType == PHONE_NUMBER) {

                ByteArray data = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);

                index += attributeLength;
                phoneNumber = data.toString();
                Timber.v("PHONE_NUMBER: "+phoneNumber+" "+(phoneNumber == null));
            } else if (attributeType == NAME) {

                ByteArray data = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);

                index += attributeLength;
                name = data.toString().trim();
                Timber.v("NAME: "+name+" "+(name == null));
            } else if (attributeType == DESIGNATION) {

                ByteArray data = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);

                index += attributeLength;
                designation = data.toString().trim();
                Timber.v("DESIGNATION: "+designation+" "+(designation == null));
            } else if (attributeType == OFFICE_NAME) {

                ByteArray data = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);

                index += attributeLength;
                officeName = data.toString();
                Timber.v("OFFICE_NAME: "+officeName+" "+(officeName == null));
            } else if (attributeType == ACTUAL_PIN) {

                ByteArray data = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);

                index += attributeLength;

                actualPin = data.toString();

                fetchedNumbers.add(actualPin);

                Timber.v("ACTUAL_PIN: "+actualPin+" "+(actualPin == null));
            } else {
                index += attributeLength;
            }

            // A contact is completed as soon as phone number and name are both set and the number
            // is not blank. The fields are then cleared for the next group. Attributes for an
            // entry must therefore come before the one that completes it.
            if(phoneNumber!=null && name!=null && phoneNumber.trim().length() != 0){
                mContactEntry = new ContactEntry("", phoneNumber,name,designation, officeName, actualPin,"","");
                // contains relies on ContactEntry equality to drop duplicates within one search.
                if(!searchContactUtil.mSearchContactEntries.contains(mContactEntry))
                {
                    Timber.v("Creating search contactEntry");
                    searchContactUtil.mSearchContactEntries.add(mContactEntry);
                }
                phoneNumber = name = designation = officeName = actualPin = null;
            }

        }

        synchronized(searchContactUtil.lock){
            // With totalPacketCount 0, the collected list is published at once, and the poller is
            // told to stop and is woken.
            if (searchContactUtil.totalPacketCount == 0) {
                if(SIPProvider.DEBUG){
                    Timber.d("Creating contact from search result gcm");
                }
                DirectorySearchModuleManager.getAccess().getDirectorySearchHook().addResult(searchContactUtil.mSearchContactEntries);
                runnableMissingSearchContact.shouldSendSearchContactResponse = false;
                searchContactThread.interrupt();
            }else if(searchContactUtil.receivedPacket.length > 0 && currentPacketSequence >= 1
                    && currentPacketSequence <= searchContactUtil.receivedPacket.length
                    && !searchContactUtil.receivedPacket[currentPacketSequence-1]){
                // Example: with a total of 3, packets 1 and 3 arrive and the count reaches 2. The
                // poller is told to continue and is woken, so it asks searchContactUtil for
                // missing sequences. When the last one arrives, the count equals 3 and the list is
                // published. A repeated or out-of-range sequence changes nothing.
                searchContactUtil.receivedPacket[currentPacketSequence-1] = true;
                // Sorting by name after each new packet keeps the list ordered as entries from
                // later packets are appended.
                Collections.sort(searchContactUtil.mSearchContactEntries, comparator);
                searchContactUtil.receivedPacketCount++;
                if(searchContactUtil.receivedPacketCount == searchContactUtil.totalPacketCount){
                    runnableMissingSearchContact.shouldSendSearchContactResponse = false;
                    DirectorySearchModuleManager.getAccess().getDirectorySearchHook().addResult(searchContactUtil.mSearchContactEntries);
                }else{
                    runnableMissingSearchContact.shouldSendSearchContactResponse = true;
                }
                searchContactThread.interrupt();
            }
        }
        // The hook's result list is sorted after every packet, even before this search is
        // complete.
        Collections.sort(DirectorySearchModuleManager.getAccess().getDirectorySearchHook().getResult(), comparator);
        updateDirectorySearchResult();
    }
    
    private void updateDirectorySearchResult() {
        
    }
    
    /**
     * Parses a reply to a missing-packet request. It returns unless the total count was received
     * and reads the sequence from MISSING_PACKET_NO instead of CURRENT_PACKET_SEQ. It has no nonce
     * handling or blank-number check, and it drops entries whose name or number is the text
     * "null". Packet bookkeeping under the lock matches the normal reply.
     */
    public void processMissingSearchContactResponse(byte[] udpSignalRecvBuffer){
        if(!searchContactUtil.isTotalPacketCountReceived){
            return;
        }

        int index = 2;
        int currentPacketSequence = 1;
        ContactEntry mContactEntry = null;

        String phoneNumber = null, name =null, designation=null, officeName=null, actualPin=null;
        
        int messageLength = udpSignalRecvBuffer[index++] & 0xff;
        messageLength = messageLength << 8 | udpSignalRecvBuffer[index++]
                & 0xff;
        
        while (index < messageLength && fitsInBuffer(udpSignalRecvBuffer, index, 4)) {
            int attributeType = udpSignalRecvBuffer[index++] & 0xff;

            attributeType = attributeType << 8
                    | udpSignalRecvBuffer[index++] & 0xff;
            
            int attributeLength = udpSignalRecvBuffer[index++] & 0xff;

            attributeLength = attributeLength << 8
                    | udpSignalRecvBuffer[index++] & 0xff;
            Timber.v("attributeType: "+attributeType+" attributeLength: "+attributeLength);
            if (!fitsInBuffer(udpSignalRecvBuffer, index, Math.max(attributeLength, 2))) {
                break;
            }

            if (attributeType == MISSING_PACKET_NO && attributeLength > 0) {
                currentPacketSequence = udpSignalRecvBuffer[index++] & 0xff;

                currentPacketSequence = currentPacketSequence << 8
                        | udpSignalRecvBuffer[index++] & 0xff;
                
                synchronized(searchContactUtil.lock){
                  if(searchContactUtil.lastSeenMaxPacketSequence < currentPacketSequence)
                      searchContactUtil.lastSeenMaxPacketSequence = currentPacketSequence;
                }

                Timber.v("Missing PACKET SEQ: "+currentPacketSequence);
            } else if (attributeType == PHONE_NUMBER) {

                ByteArray data = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);

                index += attributeLength;
                phoneNumber = data.toString();
                Timber.v("Missing PHONE_NUMBER: "+phoneNumber+" "+(phoneNumber == null));
            } else if (attributeType == NAME) {

                ByteArray data = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);

                index += attributeLength;
                name = data.toString().trim();
                Timber.v("Missing NAME: "+name+" "+(name == null));
            } else if (attributeType == DESIGNATION) {

                ByteArray data = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);

                index += attributeLength;
                designation = data.toString().trim();
                Timber.v("Missing DESIGNATION: "+designation+" "+(designation == null));
            } else if (attributeType == OFFICE_NAME) {

                ByteArray data = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);

                index += attributeLength;
                officeName = data.toString();
                Timber.v("Missing OFFICE_NAME: "+officeName+" "+(officeName == null));
            } else if (attributeType == ACTUAL_PIN) {

                ByteArray data = new ByteArray(udpSignalRecvBuffer, index,
                        attributeLength);

                index += attributeLength;

                actualPin = data.toString();

                fetchedNumbers.add(actualPin);

                Timber.v("Missing ACTUAL_PIN: "+actualPin+" "+(actualPin == null));
            } else {
                index += attributeLength;
            }
                
            // Unlike the first-reply parser, an entry here is formed without the blank-number
            // test. Entries whose name or number is the text "null" are dropped just below.
            if(phoneNumber!=null && name!=null){
                mContactEntry = new ContactEntry("", phoneNumber,name,designation, officeName, actualPin,"","");
                if (!searchContactUtil.mSearchContactEntries.contains(mContactEntry)
                        && !name.equals("null") && !phoneNumber.equals("null")) {
                    Timber.v("Creating missing search contactEntry");
                    searchContactUtil.mSearchContactEntries.add(mContactEntry);
                }
                phoneNumber = name = designation = officeName = actualPin = null;
                
            }
        }
        
        synchronized(searchContactUtil.lock){
            // The bookkeeping matches processSearchContactResponse, so a recovered packet counts
            // toward the total exactly once.
            if (searchContactUtil.totalPacketCount == 0) {
                
                DirectorySearchModuleManager.getAccess().getDirectorySearchHook().addResult(searchContactUtil.mSearchContactEntries);
                runnableMissingSearchContact.shouldSendSearchContactResponse = false;
                searchContactThread.interrupt();
            }else if(searchContactUtil.receivedPacket.length > 0 && currentPacketSequence >= 1
                    && currentPacketSequence <= searchContactUtil.receivedPacket.length
                    && !searchContactUtil.receivedPacket[currentPacketSequence-1]){
                searchContactUtil.receivedPacket[currentPacketSequence-1] = true;
                Collections.sort(searchContactUtil.mSearchContactEntries,comparator);
                searchContactUtil.receivedPacketCount++;
                if(searchContactUtil.receivedPacketCount == searchContactUtil.totalPacketCount){
                    runnableMissingSearchContact.shouldSendSearchContactResponse = false;
                    DirectorySearchModuleManager.getAccess().getDirectorySearchHook().addResult(searchContactUtil.mSearchContactEntries);
                }else{
                    runnableMissingSearchContact.shouldSendSearchContactResponse = true;
                }
                searchContactThread.interrupt();
            }
        }
        Collections.sort(DirectorySearchModuleManager.getAccess().getDirectorySearchHook().getResult(),comparator);
        updateDirectorySearchResult();
    }
    
    /**
     * Checks that length bytes starting at index lie inside the buffer. Example: index 996 with
     * length 4 fits a 1000-byte buffer, and length 5 does not. A negative index or length fails.
     */
    private static boolean fitsInBuffer(byte[] buffer, int index, int length) {
        return index >= 0 && length >= 0 && index + length <= buffer.length;
    }

    /**
     * Orders contacts by name with String.compareTo, which is case-sensitive. Entries added by
     * this class always have a non-null name.
     */
    Comparator<ContactEntry> comparator = new Comparator<ContactEntry>() {

        @Override
        public int compare(ContactEntry lhs, ContactEntry rhs) {
            return lhs.name.compareTo(rhs.name);
        }
    };
    
    /**
     * Per-search tracking object, replaced by sendSearchContactRequest. The parsers and the poller
     * synchronize on its lock field.
     */
    SearchContactUtil searchContactUtil;

    /**
     * Builds SEARCH_CONTACT after the 4-byte header. It writes PASSWORD_NONCE and PASSWORD =
     * MD5(nonce + user name + password) when a nonce is stored, then ACTUAL_PIN with the user
     * name, then NAME when the search text is non-empty. The length field holds the full packet
     * length. Example: no nonce, a 10-byte user name and name "ab" give 4 + 14 + 6 = 24.
     */
    public int buildPacketForSearchContactRequest(byte[] packet, String name)
    {
        int index = 4;
        packet[0] = (byte) (SEARCH_CONTACT >> 8 & 0xff);
        packet[1] = (byte) (SEARCH_CONTACT & 0xff);
        ByteArray hashFinalResult;
        
        if (!keyAutoSignUp.isEmpty())
        {
            packet[index++] = (byte) (PASSWORD_NONCE >> 8 & 0xff);
            packet[index++] = (byte) (PASSWORD_NONCE & 0xff);
            packet[index++] = 0;
            packet[index++] = (byte) (keyAutoSignUp.length & 0xff);
            for ( int m = 0; m < keyAutoSignUp.length; m++) {
                packet[index++] = keyAutoSignUp.getCharacterAt(m);
            }

            hashFinalResult = new ByteArray(100);

            ByteArray byteArrFinalInput = new ByteArray(100);

            Timber.d("buildPacketForSearchContactRequest: " +
                    "keyAutoSignUp = " + keyAutoSignUp +
                    " sign up pin = " + sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName());

            byteArrFinalInput.append(keyAutoSignUp).append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword());
            MD5.hash(hashFinalResult, byteArrFinalInput);

            packet[index++] = (byte) (PASSWORD >> 8 & 0xff);
            packet[index++] = (byte) (PASSWORD & 0xff);
            packet[index++] = 0;
            packet[index++] = (byte) (hashFinalResult.length & 0xff);
            for ( int m = 0; m < hashFinalResult.length; m++) {
                packet[index++] = hashFinalResult.getCharacterAt(m);
            }
        } else {
            Timber.d("buildPacketForSearchContactRequest: empty key");

        }
        
        packet[index++] = (byte) (ACTUAL_PIN >> 8 & 0xff);
        packet[index++] = (byte) (ACTUAL_PIN & 0xff);
        byte[] formattedUserName = sipProvider.getConfiguaration()
                .getDynamicDataHook()
                .getUserConfig().getUserName().getBytes();
        packet[index++] = 0;
        packet[index++] = (byte) (formattedUserName.length & 0xff);
        for ( int m = 0; m < formattedUserName.length; m++) {
            packet[index++] = formattedUserName[m];
        }

        // An empty search text leaves out the NAME attribute.
        if (name.length() > 0)
        {
            packet[index++] = (byte) (NAME >> 8 & 0xff);
            packet[index++] = (byte) (NAME & 0xff);
            byte[] byteArrayName = name.getBytes();
            packet[index++] = 0;
            packet[index++] = (byte) (byteArrayName.length & 0xff);
            for (int i = 0; i < byteArrayName.length; i++) {
                packet[index++] = byteArrayName[i];
            }
        }

        packet[2] = (byte) (index >> 8 & 0xff);
        packet[3] = (byte) (index & 0xff);
        
        return index;
    }
    
    /**
     * Builds GET_MISSING_SEARCH_CONTACT_PACKET with an optional NAME and a MISSING_PACKET_NO
     * attribute of length 2 holding the sequence big-endian; sequence 3 becomes 0x00 0x03. No
     * nonce or hash is sent. Example: name "ab" gives 4 + 6 + 6 = 16, the value written into the
     * length field.
     */
    public int buildPacketForMissingSearchContactPacketRequest(byte[] packet, String name, int missingPacketSequence)
    {
        int index = 4;
        packet[0] = (byte) (GET_MISSING_SEARCH_CONTACT_PACKET >> 8 & 0xff);
        packet[1] = (byte) (GET_MISSING_SEARCH_CONTACT_PACKET & 0xff);
        
        if (name.length() > 0) {
            packet[index++] = (byte) (NAME >> 8 & 0xff);
            packet[index++] = (byte) (NAME & 0xff);
            byte[] byteArrayName = name.getBytes();
            packet[index++] = 0;
            packet[index++] = (byte) (byteArrayName.length & 0xff);
            for (int i = 0; i < byteArrayName.length; i++) {
                packet[index++] = byteArrayName[i];
            }
        }
        
        packet[index++] = (byte) (MISSING_PACKET_NO >> 8 & 0xff);
        packet[index++] = (byte) (MISSING_PACKET_NO & 0xff);
        packet[index++] = (byte) (2 >> 8 & 0xff);
        packet[index++] = (byte) (2 & 0xff);
        packet[index++] = (byte) (missingPacketSequence >> 8 & 0xff);
        packet[index++] = (byte) (missingPacketSequence & 0xff);

        packet[2] = (byte) (index >> 8 & 0xff);
        packet[3] = (byte) (index & 0xff);
        
        return index;
    }
}
