/*
 * Defines string constants in three groups: short PARAM_ keys such as "uid" and "sts", a few E2E_
 * keys, and hyphenated MESSAGE_TYPE_ values together with the MESSAGE_TYPE and MESSAGE_DATA keys
 * that go with them. The class has no state and no methods, so nothing here runs and callers only
 * read the fields. Each field is a public static final String set from a literal, which makes it a
 * compile-time constant. Java copies such constants into every class that reads them, so a changed
 * value only reaches classes that are recompiled, and the fields can be used as case labels in a
 * string switch.
 */
package com.elvalio.itelmobiledialer.websocket;

public class MessageAttributes {
    /**
     * PARAM_TYPE ("type") and MESSAGE_TYPE ("message-type") are separate keys. Strings are matched
     * exactly, so one cannot stand in for the other.
     */
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_SUB_TYPE = "sub";
    public static final String PARAM_REQUEST_TYPE = "rType";
    public static final String PARAM_USERNAME = "uid";
    public static final String PARAM_PASSWORD = "pass";
    public static final String PARAM_NONCE = "nonce";
    public static final String PARAM_IMEI = "imei";
    /**
     * PARAM_STATUS is the short "sts", while PARAM_MSG_STATUS further down is the full word
     * "status". They are two distinct keys, not two names for one.
     */
    public static final String PARAM_STATUS = "sts";
    public static final String PARAM_ERROR_DESCRIPTION = "desc";
    public static final String PARAM_BODY = "body";
    public static final String PARAM_TO_USER = "to";
    public static final String PARAM_FROM_TAG = "ftag";
    public static final String PARAM_CALLID = "cid";
    public static final String PARAM_WEBRTC_MSG_TYPE = "wbRtcMsgType";
    public static final String PARAM_WEBRTC_MSG = "wbRtcMsg";
    public static final String PARAM_MEMBERS = "mems";
    public static final String PARAM_MEMBER = "mem";
    public static final String PARAM_ADMIN = "ad";
    public static final String PARAM_GROUPID = "gid";
    public static final String PARAM_DURATION = "dur";
    public static final String PARAM_TIMESTAMP = "ts";
    public static final String PARAM_NOTIFICATION_TYPE = "notifyType";
    public static final String PARAM_VIDEO_STATUS = "video";
    public static final String PARAM_MICROPHONE_STATUS = "mic";
    public static final String PARAM_HOLD_STATUS = "hold";
    /**
     * PARAM_VERSION ("v") and PARAM_SEED ("s") are single letters. With keys this short, a new key
     * must be checked against every existing value so that it does not repeat one.
     */
    public static final String PARAM_VERSION = "v";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_URL = "url";
    public static final String PARAM_E2E = "e2e";
    public static final String PARAM_EXPIRE = "ex";
    public static final String PARAM_CALLERID = "clrid";
    public static final String PARAM_AVAILABILITY = "av";
    public static final String PARAM_NOTE = "nt";
    public static final String PARAM_PROFILE_UPDATED = "pup";
    public static final String PARAM_CALL_UPDATED = "cup";
    public static final String PARAM_BLOCK_CONTACT_UPDATED = "cont";
    public static final String PARAM_BLOCK = "block";
    public static final String PARAM_ON_HOLD = "onHold";
    public static final String PARAM_USER = "user";
    public static final String PARAM_BUDDY = "buddy";
    public static final String PARAM_GROUP_NAME = "gn";
    public static final String PARAM_GROUP_TYPE = "gt";
    public static final String PARAM_GROUP_IMAGE = "gi";
    public static final String PARAM_GROUP_CREATOR = "ctor";
    public static final String PARAM_TO_TIMESTAMP = "tots";
    public static final String PARAM_SEED = "s";
    public static final String PARAM_PUBLIC_KEY = "pubK";
    public static final String PARAM_PRIVATE_KEY = "privK";
    public static final String PARAM_OLD_PIN = "oldpin";
    public static final String PARAM_NEW_USER_ID = "nuid";
    public static final String PARAM_PROFILE_PIC = "pp";
    public static final String PARAM_NUMBER = "no";
    public static final String PARAM_PROFILE_PICTURE_HASH = "phash";
    public static final String PARAM_FROM = "from";
    /**
     * PARAM_TOTAL is "Total" with a capital T, unlike its neighbours. Java string comparison is
     * case-sensitive, so "total" does not equal it.
     */
    public static final String PARAM_TOTAL = "Total";
    public static final String PARAM_FUTURE_TOTAL = "futureTotal";
    public static final String PARAM_MSG = "msg";
    public static final String PARAM_SEND_IN_FUTURE_TIME = "sendFutureTime";
    public static final String PARAM_DELIVERY_TIME = "deliveryTime";
    /**
     * PARAM_SESSION_ID ("sessionID") and PARAM_SESSION_ID_E2E ("ssnid") share a name stem but hold
     * unrelated values.
     */
    public static final String PARAM_SESSION_ID = "sessionID";
    public static final String PARAM_CONTENT = "content";
    public static final String PARAM_SENDER = "sender";
    /**
     * PARAM_RECEIVER is "rcvr" and PARAM_RECEIVER_SESSION further down is "recvr", one letter
     * apart. Swapping the two constants still compiles but yields the other key.
     */
    public static final String PARAM_RECEIVER = "rcvr";
    public static final String PARAM_TIME = "time";
    public static final String PARAM_ITELINFO = "itelInfo";
    public static final String PARAM_UNREADCOUNT = "unReadCount";
    public static final String PARAM_MSG_STATUS = "status";
    public static final String PARAM_FUTURE_MSG = "futureMsg";
    /**
     * The 2ND_ keys take the values of PARAM_USERNAME, PARAM_CALLID and PARAM_FROM_TAG with an "m"
     * prefix: "uid" becomes "muid", "cid" becomes "mcid" and "ftag" becomes "mftag".
     */
    public static final String PARAM_2ND_USER = "muid";
    public static final String PARAM_2ND_CALLID = "mcid";
    public static final String PARAM_2ND_FROM_TAG = "mftag";
    public static final String PARAM_CALLS = "calls";
    public static final String PARAM_EVENT_TYPES = "evType";
    public static final String PARAM_SHOW_PREVIOUS_HISTORY = "sph";
    public static final String PARAM_CONTACT_UPDATED = "contactUp";
    public static final String PARAM_CALLER_ID_UPDATE = "calleridUp";
    public static final String PARAM_IDENTITY_KEY = "idk";
    public static final String PARAM_SIGNED_PRE_KEY = "spk";
    public static final String PARAM_SIGNATURE = "sig";
    public static final String PARAM_ONE_TIME_PRE_KEY = "otpk";
    public static final String PARAM_BASE_KEY = "bsk";
    public static final String PARAM_ONE_TIME_PRE_KEYS = "otpkeys";
    public static final String PARAM_OTPK_COUNT = "otpc";
    public static final String PARAM_GROUP_LIST = "gList";
    public static final String PARAM_SESSION_LIST = "ssnlst";
    public static final String PARAM_SESSION_ID_E2E = "ssnid";
    public static final String PARAM_MESSAGE_ID = "msgId";
    public static final String PARAM_MESSAGE_DATA = "msgData";
    public static final String PARAM_SESSION_INFO = "seInfo";
    public static final String PARAM_DEVICE_DESC = "dDesc";
    public static final String PARAM_DEVICE_LIST = "dList";
    public static final String PARAM_DEVICE_ID = "dvID";
    public static final String PARAM_DEVICE_IDS = "dvIDs";
    public static final String PARAM_RECEIVER_SESSION = "recvr";
    public static final String PARAM_REGISTRATION_ID = "regid";
    public static final String PARAM_MESSAGE_EDIT_COUNT = "ecnt";
    public static final String PARAM_E2E_MESSAGE_DELIVERY_TIME = "mdTime";
    public static final String PARAM_E2E_MESSAGE_SEEN_TIME = "msTime";
    /**
     * These three E2E_ constants have no PARAM_ prefix but are plain keys like the rest.
     * E2E_GROUP_SENDER_KEY_REDIS is the value of E2E_GROUP_SENDER_KEY with a suffix added.
     */
    public static final String E2E_KEY_REQUEST_ID = "RequestID";
    public static final String E2E_GROUP_SENDER_KEY = "e2eSenderKey";
    public static final String E2E_GROUP_SENDER_KEY_REDIS = "e2eSenderKeyRedis";
    public static final String PARAM_E2E_GROUP_MESSAGE = "e2eGroupMessage";
    public static final String PARAM_TEXT = "text";
    public static final String PARAM_QUOTE_MESSAGE_ID = "qcid";
    /**
     * PARAM_QUOTE_MESSAGE_DATA equals the value of PARAM_QUOTE_MESSAGE_ID ("qcid") plus "_data".
     * It is written out as its own literal, so changing one constant does not change the other.
     */
    public static final String PARAM_QUOTE_MESSAGE_DATA = "qcid_data";
    public static final String PARAM_QUOTE_FROM_USER = "quoteFromUser";
    public static final String PARAM_JSON_KEY = "jsonKeyString";
    public static final String PARAM_FILE_PATH = "filePath";
    public static final String PARAM_OG_FILENAME = "originalFileName";
    public static final String PARAM_SERVER_FILE_PATH = "serverFilePath";
    public static final String PARAM_ENCRYPTION_KEY = "encryptionKey";
    public static final String PARAM_INI_VECTOR = "initializeVector";
    public static final String PARAM_LOCAL_FILE_PATH = "localFilePath";
    public static final String PARAM_FILE_STATUS = "fileStatus";
    public static final String PARAM_FILE_PROGRESS = "progress";
    public static final String PARAM_CAPTION = "caption";
    /**
     * CONTENT_TYPE_APPLICATION_JSON holds only the short tag "json", not a full media type, so it
     * equals that exact string and nothing longer.
     */
    public static final String CONTENT_TYPE = "content-type";
    public static final String CONTENT_TYPE_APPLICATION_JSON = "json";

    /**
     * MESSAGE_TYPE and MESSAGE_DATA are key names, and the MESSAGE_TYPE_ constants after them are
     * values. Those values do not always follow the constant's name:
     * MESSAGE_TYPE_USER_DELETE_MESSAGE is "message-type-user-delete". New code should therefore
     * refer to the constant rather than rebuild the string from the name.
     */
    public static final String MESSAGE_TYPE = "message-type";
    public static final String MESSAGE_DATA = "message-data";
    public static final String MESSAGE_TYPE_EVENT = "event";
    public static final String MESSAGE_TYPE_POLL_MESSAGE = "poll-message";
    public static final String MESSAGE_TYPE_POLL_VOTE = "poll-vote";
    public static final String MESSAGE_TYPE_REACTION_MESSAGE = "reaction-message";
    public static final String MESSAGE_TYPE_NUMBER_CHANGE_MESSAGE = "number-change-message";
    public static final String MESSAGE_TYPE_USER_DELETE_MESSAGE = "message-type-user-delete";
    public static final String MESSAGE_TYPE_SYSTEM_MESSAGE = "system-message";
    public static final String MESSAGE_TYPE_SECURE_SESSION_CREATED = "secure-session-created";
    public static final String MESSAGE_TYPE_SECURE_SESSION_DELETED = "secure-session-deleted";
    public static final String MESSAGE_TYPE_SECURE_GROUP_SENDER_KEY_DISTRIBUTION_MESSAGE = "secure-group-sender-key-distribution";
    public static final String MESSAGE_TYPE_E2E_FILE_MESSAGE = "encrypted-file-message";

    /**
     * Although they follow the message-type values, these two are keys of the PARAM_ kind.
     * PARAM_ACTIVE_SESSIONS ("acssnlst") is distinct from PARAM_SESSION_LIST ("ssnlst").
     */
    public static final String PARAM_SESSION_COUNT = "ssnCnt";
    public static final String PARAM_ACTIVE_SESSIONS = "acssnlst";
}
