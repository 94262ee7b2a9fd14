/*
 * Collects the integer codes used as message types and subtypes on the signalling websocket, the
 * string keys for WebRTC data and for group-update and delivery-status subtypes, and small integer
 * codes for status, group kind and presence. The two static converters map presence between
 * lowercase status words and Availability codes. They are not exact inverses: several words
 * collapse onto one code, and each code maps back to a single word.
 */
package com.elvalio.itelmobiledialer.websocket;

import android.text.TextUtils;

public class MessageTypes {
    public static final int MESSAGE_TYPE_LOGIN = 0;
    public static final int MESSAGE_TYPE_PUBLISH = 1;
    public static final int MESSAGE_TYPE_SUBSCRIBE = 2;
    public static final int MESSAGE_TYPE_UNSUBSCRIBE = 3;
    public static final int MESSAGE_TYPE_GROUP_CREATION = 8;
    public static final int MESSAGE_TYPE_UPDATE_GROUP = 9;
    public static final int MESSAGE_TYPE_FETCH_GROUP_INFO = 10;
    public static final int MESSAGE_TYPE_INTER_USER_COMMUNICATION = 45;
    public static final int MESSAGE_TYPE_INTER_TERMINAL_COMMUNICATION = 49;
    public static final int MESSAGE_TYPE_FETCH_BUDDY_INFO = 50;
    public static final int MESSAGE_TYPE_SEND_MESSAGE = 100;
    public static final int MESSAGE_TYPE_MESSAGE_DELIVERY_STATUS = 102;
    public static final int MESSAGE_TYPE_FETCH_IM_HISTORY = 103;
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
    public static final int MESSAGE_TYPE_SWITCH_MICROPHONE = 209;
    public static final int MESSAGE_TYPE_SWITCH_OPTIONS_IN_CALL = 209;
    public static final int MESSAGE_TYPE_CONFERENCE_CALL_MERGE = 210;
    public static final int MESSAGE_TYPE_WEBRTC_KEEP_ALIVE_DURING_CALL = 211;
    public static final int MESSAGE_TYPE_CONFERENCE_PARTICIPANTS_INFO = 212;
    public static final int MESSAGE_TYPE_USER_DELETED = 48;
    public static final int MESSAGE_TYPE_SNED_CALL_INFO = 450;
    public static final int MESSAGE_SUB_TYPE_LEAVE_CALL = 1;
    public static final int MESSAGE_SUB_TYPE_OTHER_TERMINAL_JOINED_CALL = 2;
    public static final int MESSAGE_TYPE_CHANGE_PHONE_NUMBER = 47;

    /**
     * Status and GroupTypes both use 1 and 2 for OPEN and CLOSE, so a bare value does not say
     * which of the two is meant.
     */
    public interface Status {
        int OPEN = 1;
        int CLOSE = 2;
    }

    public interface GroupTypes {
        int OPEN = 1;
        int CLOSE = 2;
        int BROADCAST = 3;
    }

    /**
     * Availability codes run from 0 to 6. getAvailabilityFromOnlineStatus returns them and
     * getOnlineStatusFromAvailability accepts them.
     */
    public interface Availability{
        int AVAILABLE = 0;
        int AWAY = 1;
        int BUSY = 2;
        int INVISIBLE = 3;
        int DO_NOT_DISTURB = 4;
        int SLEEP = 5;
        int VOICEMAIL = 6;
    }

    //IceConstants

    public static final String WEBRTC_DATA_TYPE_SDP = "sdp";

    public static final String WEBRTC_DATA_TYPE_CANDIDATE = "candidate";

    public static final String WEBRTC_DATA_TYPE_REMOVED_CANDIDATE = "removedCandidates";

    // Group SubTypes ...

    public static final String GROUP_UPDATE_SUBTYPE_ADD_ADMIN = "groupAddAdmin";

    public static final String GROUP_UPDATE_SUBTYPE_REMOVE_ADMIN = "groupRemoveAdmin";

    public static final String GROUP_UPDATE_SUBTYPE_ADD_MEMBER = "groupAddMember";

    public static final String GROUP_UPDATE_SUBTYPE_REMOVE_MEMBER = "groupRemoveMember";

    public static final String GROUP_UPDATE_SUBTYPE_CHANGE_GROUP_NAME = "groupNameChange";

    public static final String MESSAGE_STATUS_SUBTYPE_DELIVERED = "delivered";

    public static final String MESSAGE_STATUS_SUBTYPE_SEEN = "seen";

    /**
     * Maps a status word to an Availability code, ignoring case; for example "Offline" is
     * lowercased to "offline" and returns INVISIBLE (3).
     */
    public static int
    getAvailabilityFromOnlineStatus(String status) {
	    // Null or empty input counts as AVAILABLE, so a missing status never reaches toLowerCase
	    // and cannot throw.
	    if(TextUtils.isEmpty(status)) return Availability.AVAILABLE;
	    switch (status.toLowerCase())
	    {
		    case "available":
			    return Availability.AVAILABLE;
		    case "away":
			    return Availability.AWAY;
		    case "busy":
			    return Availability.BUSY;
		    case "offline":
		    case "invisible":
			    return Availability.INVISIBLE;
		    // Both spellings give DO_NOT_DISTURB, but the reverse mapping emits only
		    // "donotdisturb".
		    case "do_not_disturb" :
		    case "donotdisturb" :
		        return Availability.DO_NOT_DISTURB;
		    case "sleep" :
		    	return Availability.SLEEP;
		    case "voicemail" :
		    	return Availability.VOICEMAIL;
	    }
	    // Any unrecognised word, such as "idle", also falls back to AVAILABLE.
	    return Availability.AVAILABLE;
    }

	/**
	 * Maps an Availability code back to a status word; a code outside 0..6, such as 9, yields
	 * "available".
	 */
	public static String
	getOnlineStatusFromAvailability(int av) {
		switch (av)
		{
			case Availability.AVAILABLE:
				return "available";
			case Availability.AWAY:
				return "away";
			case Availability.BUSY:
				return "busy";
			// INVISIBLE is reported as "offline", so "invisible" does not survive a round trip: it
			// becomes 3 and then "offline".
			case Availability.INVISIBLE:
				return "offline";
			case Availability.DO_NOT_DISTURB :
				return "donotdisturb";
			case Availability.SLEEP :
				return "sleep";
			case Availability.VOICEMAIL :
				return "voicemail";
		}
		return "available";
	}



	public static final String NOTIFICATION_TYPE_LEFT_GROUP_CONFERENCE = "lConf";
}
