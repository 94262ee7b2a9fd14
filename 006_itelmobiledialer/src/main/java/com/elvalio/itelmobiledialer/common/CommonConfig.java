/*
 * Process-wide shared state for calling: the current participant list, SDK and SIP handler
 * references, and string tag constants. Every field is static, so implementing Serializable
 * carries none of them through serialization.
 */
package com.elvalio.itelmobiledialer.common;

import com.elvalio.itelmobiledialer.ReveSdkSIPWrapper;
import com.elvalio.itelmobiledialer.callwrapper.ReveSdkCallHandler;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonConfig implements Serializable {
    public static ArrayList<String> currentCallParticipants = new ArrayList<>();
    /**
     * All three references stay null until other code assigns them, so readers must check for
     * null.
     */
    public static ReveSdkSIPWrapper ReveSdkSIPWrapper = null;
    public static ReveSdkCallHandler reveSdkCallHandler = null;
    public static SIPProvider sipProvider = null;

    public static String phoneNumberTag = "PHONE_NUMBER";
    public static String incomingCallTag = "INCOMING_TAG";
    public static String incomingCallIDTag = "INCOMING_CALL_ID_TAG";
    public static String incomingCallerIDTag = "INCOMING_CALLER_ID_TAG";
    public static String fromNotificationTag = "FROM_NOTIFICATION";

}
