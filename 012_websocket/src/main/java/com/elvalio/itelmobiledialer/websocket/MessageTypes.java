/*
 * Defines integer codes for message types, sub-types, request types and entry states, plus string
 * tags for WebRTC data, group updates and message status. It also has two methods that convert
 * between Availability codes and status words. getAvailabilityFromOnlineStatus reads a word into
 * one of the seven Availability codes, and getOnlineStatusFromAvailability writes a code back as a
 * word. Neither method throws on bad input: both fall back to AVAILABLE or "available". They are
 * not exact inverses, because several input words map to one code and that code is written back
 * with a single spelling.
 */
package com.elvalio.itelmobiledialer.websocket;

import android.text.TextUtils;

public class MessageTypes {
    /**
     * Codes are not unique across groups. 100 is both MESSAGE_TYPE_SEND_MESSAGE and
     * MESSAGE_ENTRY_PENDING, 200 is both MESSAGE_TYPE_CONF_GROUP_CREATION and
     * MESSAGE_ENTRY_SUCCESSFUL, and 1 is PUBLISH, MESSAGE_SUB_TYPE_LEAVE_CALL and
     * MESSAGE_REQUEST_TYPE_E2E_MESSAGE_SEEN. A number is only meaningful with its group, and
     * clashing constants cannot share one switch, because duplicate case labels do not compile.
     */
    public static final int MESSAGE_TYPE_LOGIN = 0;
    public static final int MESSAGE_TYPE_PUBLISH = 1;
    public static final int MESSAGE_TYPE_SUBSCRIBE = 2;
    public static final int MESSAGE_TYPE_UNSUBSCRIBE = 3;
    public static final int MESSAGE_TYPE_BLOCK_CONTACT = 4;
    public static final int MESSAGE_TYPE_UNBLOCK_CONTACT = 5;
    public static final int MESSAGE_TYPE_GROUP_CREATION = 8;
    public static final int MESSAGE_TYPE_UPDATE_GROUP = 9;
    public static final int MESSAGE_TYPE_FETCH_GROUP_INFO = 10;
    public static final int MESSAGE_TYPE_INTER_TERMINAL_COMMUNICATION = 49;
    public static final int MESSAGE_TYPE_FETCH_BUDDY_INFO = 50;
    public static final int MESSAGE_TYPE_SEND_MESSAGE = 100;
    public static final int MESSAGE_TYPE_MESSAGE_DELIVERY_STATUS = 102;
    /**
     * MESSAGE_TYPE_WEBRTC_DATA (250) comes before the 200 to 213 call block, so the constants are
     * not in numeric order. A new code must be checked against the whole class, not just its
     * neighbours.
     */
    public static final int MESSAGE_TYPE_WEBRTC_DATA = 250;
    public static final int MESSAGE_TYPE_CONF_GROUP_CREATION = 200;
    public static final int MESSAGE_TYPE_INCOMING_CONF_GROUP_CALL = 201;
    public static final int MESSAGE_TYPE_FETCH_RUNNING_CONF_GROUP_CALL = 202;
    public static final int MESSAGE_TYPE_JOIN_CONF_GROUP_CALL = 203;
    public static final int MESSAGE_TYPE_LEAVE_CONF_GROUP_CALL = 204;
    public static final int MESSAGE_TYPE_TERMINATE_CONF_GROUP_CALL = 205;
    public static final int MESSAGE_TYPE_NOTIFICATION_FROM_CONF_GROUP_CALL = 206;
    public static final int MESSAGE_TYPE_ADD_NEW_MEMBER_IN_CONF_GROUP_CALL = 207;
    public static final int MESSAGE_TYPE_SWITCH_AUDIO_VIDEO = 208;
    public static final int MESSAGE_TYPE_SWITCH_OPTIONS_IN_CALL = 209;
    public static final int MESSAGE_TYPE_CONFERENCE_CALL_MERGE = 210;
    public static final int MESSAGE_TYPE_WEBRTC_KEEP_ALIVE_DURING_CALL = 211;
    public static final int MESSAGE_TYPE_CONFERENCE_PARTICIPANTS_INFO = 212;
    public static final int MESSAGE_TYPE_STOP_CALL_MEDIA = 213;


    public static final int MESSAGE_TYPE_USER_DELETED = 48;
    public static final int MESSAGE_TYPE_SEND_CALL_INFO = 450;

    public static final int MESSAGE_SUB_TYPE_LEAVE_CALL = 1;
    public static final int MESSAGE_SUB_TYPE_OTHER_TERMINAL_JOINED_CALL = 2;

    public static final int MESSAGE_TYPE_FETCH_IM_HISTORY = 103;
    public static final int MESSAGE_TYPE_CHANGE_PHONE_NUMBER = 47;
    public static final int MESSAGE_TYPE_ACKNOWLEDGEMENT = 46;
    public static final int MESSAGE_TYPE_INTER_USER_COMMUNICATION = 45;

    //E2E
    public static final int MESSAGE_TYPE_E2E_SIGNUP = 51;
    /**
     * The E2E type codes run from 51 through 65 with no gaps, then jump to 71. Inside this block,
     * MESSAGE_REQUEST_TYPE_E2E_MESSAGE_SEEN is a request-type value of 1, not a type in that
     * range. E2E_FETCH_GROUP_DETAILS lacks the MESSAGE_TYPE_ prefix.
     */
    public static final int MESSAGE_TYPE_E2E_CREATE_SESSION = 52;
    public static final int MESSAGE_TYPE_SEND_E2E_MESSAGE = 53;
    public static final int MESSAGE_TYPE_E2E_CREATE_GROUP = 54;
    public static final int MESSAGE_TYPE_E2E_NOTIFY = 55;
    public static final int MESSAGE_TYPE_E2E_LOGIN = 56;
    public static final int MESSAGE_TYPE_E2E_SESSION_CREATION_RESPONSE_ACK = 57;
    public static final int MESSAGE_TYPE_E2E_GROUP_MESSAGE = 58;
    public static final int MESSAGE_TYPE_E2E_GROUP_LIST = 59;
    public static final int MESSAGE_TYPE_E2E_SENDER_KEY_RE_DISTRIBUTION_REQUEST = 60;
    public static final int MESSAGE_TYPE_E2E_GROUP_MODIFICATION = 61;
    public static final int MESSAGE_REQUEST_TYPE_E2E_MESSAGE_SEEN = 1;
    public static final int MESSAGE_TYPE_E2E_MESSAGE_UPDATE = 62;
    public static final int MESSAGE_TYPE_E2E_DELETE_DEVICE = 63;
    public static final int MESSAGE_TYPE_E2E_NEW_OTPK_REQUEST = 64;
    public static final int E2E_FETCH_GROUP_DETAILS = 65;
    public static final int MESSAGE_TYPE_E2E_GROUP_SENDER_KEY = 71;

    public static final int MESSAGE_TYPE_GET_BLOCK_LIST = 18;

    /**
     * The SINGLE_MESSAGE_ codes are the five consecutive values 5001 to 5005, above every other
     * int code here.
     */
    public static final int SINGLE_MESSAGE_PLAIN = 5001;
    public static final int SINGLE_MESSAGE_QUOTE = 5002;
    public static final int SINGLE_MESSAGE_FILE = 5003;
    public static final int SINGLE_MESSAGE_FILE_QUOTE = 5004;
    public static final int SINGLE_MESSAGE_SENDER_KEY = 5005;


    /**
     * MESSAGE_TYPE_TYPING (101) sits among the entry states by value, even though it carries the
     * MESSAGE_TYPE_ prefix.
     */
    public static final int MESSAGE_ENTRY_SUCCESSFUL = 200;
    public static final int MESSAGE_ENTRY_FAILED = 404;
    public static final int MESSAGE_ENTRY_PENDING = 100;
    public static final int MESSAGE_TYPE_TYPING = 101;
    public static final int MESSAGE_ENTRY_SEEN = 3210;

    public static final String WEBRTC_DATA_TYPE_SDP = "sdp";
    public static final String WEBRTC_DATA_TYPE_CANDIDATE = "candidate";
    public static final String WEBRTC_DATA_TYPE_REMOVED_CANDIDATE = "removedCandidates";

    public static final String GROUP_UPDATE_SUBTYPE_ADD_ADMIN = "groupAddAdmin";
    public static final String GROUP_UPDATE_SUBTYPE_REMOVE_ADMIN = "groupRemoveAdmin";
    public static final String GROUP_UPDATE_SUBTYPE_ADD_MEMBER = "groupAddMember";
    public static final String GROUP_UPDATE_SUBTYPE_REMOVE_MEMBER = "groupRemoveMember";
    public static final String GROUP_UPDATE_SUBTYPE_GROUPNAMECHANGE = "groupNameChange";

    public static final String MESSAGE_STATUS_SUBTYPE_DELIVERED = "delivered";
    public static final String MESSAGE_STATUS_SUBTYPE_SEEN = "seen";

    public static final String NOTIFICATION_TYPE_LEFT_GROUP_CONFERENCE = "lConf";

    /**
     * TextUtils.isEmpty handles null before toLowerCase runs, so a null status returns AVAILABLE
     * and does not throw. For example, "Away" lowers to "away" and gives AWAY, and
     * "do_not_disturb" and "donotdisturb" both give DO_NOT_DISTURB. An unknown word such as "idle"
     * also gives AVAILABLE, so the result does not show whether the input was understood.
     */
    public static int getAvailabilityFromOnlineStatus(String status){
        if (TextUtils.isEmpty(status)) return Availability.AVAILABLE;
        switch (status.toLowerCase()){
            case "available":
                return Availability.AVAILABLE;
            case "away":
                return Availability.AWAY;
            case "busy":
                return Availability.BUSY;
            case "offline":
            case "invisible":
                return Availability.INVISIBLE;
            case "donotdisturb":
            case "do_not_disturb":
                return Availability.DO_NOT_DISTURB;
            case "sleep":
                return Availability.SLEEP;
            case "voicemail":
                return Availability.VOICEMAIL;
            default: return Availability.AVAILABLE;
        }
    }

    /**
     * Any int outside 0 to 6, such as -1, returns "available". On a round trip, "invisible" reads
     * as INVISIBLE but writes back as "offline", and "do_not_disturb" writes back as
     * "donotdisturb". Each word this method returns reads back to the code it came from.
     */
    public static String getOnlineStatusFromAvailability(int availability){
        switch (availability){
            case Availability.AVAILABLE: return "available";
            case Availability.AWAY: return "away";
            case Availability.BUSY: return "busy";
            case Availability.INVISIBLE: return "offline";
            case Availability.DO_NOT_DISTURB: return "donotdisturb";
            case Availability.SLEEP: return "sleep";
            case Availability.VOICEMAIL: return "voicemail";
            default: return "available";
        }
    }

    public interface Status {
        int OPEN = 1;
        int CLOSE = 2;
    }

    /**
     * The seven codes run from 0 to 6 with no gaps, which is the range
     * getOnlineStatusFromAvailability handles. Interface fields are implicitly static final
     * constants, which is what lets them serve as case labels there.
     */
    public interface Availability {
        int AVAILABLE = 0;
        int AWAY = 1;
        int BUSY = 2;
        int INVISIBLE = 3;
        int DO_NOT_DISTURB = 4;
        int SLEEP = 5;
        int VOICEMAIL = 6;
    }

    /**
     * Text sent with a "delivered" status when a received message could not be decrypted or read.
     */
    public enum DeliveryMessage {
        /**
         * getText() returns lower-case "failure", while name() and toString() return "Failure".
         * Compare text against getText(), not the enum name.
         */
        Failure("failure");

        private final String text;

        DeliveryMessage(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
