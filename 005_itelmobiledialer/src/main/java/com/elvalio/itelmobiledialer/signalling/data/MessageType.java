/*
 * Lists instant-message signalling events (sends, receipts, acknowledgements and group operations)
 * and converts each to and from a name string. Every name string matches the constant's own name,
 * so converting a type to its name and back yields the same type for all nineteen constants.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum MessageType {
	/**
	 * Declared first, so INVALID has ordinal 0.
	 */
	INVALID,
	IM_SEND,
	IM_SEND_IN_FUTURE,
	IM_EDIT,
	IM_FUTURE_EDIT,
	IM_RECEIVE,
	IM_100_TRYING,
	IM_200_OK_SEND,
	IM_200_OK_RECV,
	IM_SEEN_SEND,
	IM_SEEN_RECV,
	IM_404_NOT_FOUND,
	IM_ACK_SEND,
	IM_ACK_RECV,
	IM_GROUP_SUBSCRIBE_SEND,
	IM_GROUP_SUBSCRIBE_RECV,
	IM_GROUP_UPDATE_SEND,
	IM_GROUP_UPDATE_RECV,
	IM_GROUP_INFO_SEND,
	;
	
	/**
	 * Exact, case-sensitive match on the full name, e.g. "IM_ACK_RECV" gives IM_ACK_RECV; null, a
	 * lowercase or padded name and any unlisted string give INVALID, and "INVALID" reaches default
	 * with the same result.
	 */
	public static MessageType getTypeFromName(String name) {

		if (name==null) {
			return INVALID;
		}

		switch (name) {
			case "IM_SEND" :
				return IM_SEND;
			case "IM_SEND_IN_FUTURE":
				return IM_SEND_IN_FUTURE;
			case "IM_EDIT" :
				return IM_EDIT;
			case "IM_FUTURE_EDIT":
				return IM_FUTURE_EDIT;
			case "IM_RECEIVE":
				return IM_RECEIVE;
			case "IM_100_TRYING":
				return IM_100_TRYING;
			case "IM_200_OK_SEND":
				return IM_200_OK_SEND;
			case "IM_200_OK_RECV":
				return IM_200_OK_RECV;
			case "IM_SEEN_SEND":
				return IM_SEEN_SEND;
			case "IM_SEEN_RECV":
				return IM_SEEN_RECV;
			case "IM_404_NOT_FOUND":
				return IM_404_NOT_FOUND;
			case "IM_ACK_SEND":
				return IM_ACK_SEND;
			case "IM_ACK_RECV":
				return IM_ACK_RECV;
			case "IM_GROUP_SUBSCRIBE_SEND":
				return IM_GROUP_SUBSCRIBE_SEND;
			case "IM_GROUP_SUBSCRIBE_RECV":
				return IM_GROUP_SUBSCRIBE_RECV;
			case "IM_GROUP_UPDATE_SEND":
				return IM_GROUP_UPDATE_SEND;
			case "IM_GROUP_UPDATE_RECV":
				return IM_GROUP_UPDATE_RECV;
			case "IM_GROUP_INFO_SEND":
				return IM_GROUP_INFO_SEND;
			default:
				return INVALID;
		}
	}
	
	/**
	 * null is handled before the switch, which would throw NullPointerException on a null enum;
	 * INVALID has no case and falls to default.
	 */
	public static String getNameFromType(MessageType type) {

		if (type==null) {
			return "INVALID";
		}

		switch (type) {
			case IM_SEND:
				return "IM_SEND";
			case IM_SEND_IN_FUTURE:
				return "IM_SEND_IN_FUTURE";
			case IM_EDIT:
				return "IM_EDIT";
			case IM_FUTURE_EDIT:
				return "IM_FUTURE_EDIT";
			case IM_RECEIVE:
				return "IM_RECEIVE";
			case IM_100_TRYING:
				return "IM_100_TRYING";
			case IM_200_OK_SEND:
				return "IM_200_OK_SEND";
			case IM_200_OK_RECV:
				return "IM_200_OK_RECV";
			case IM_SEEN_SEND:
				return "IM_SEEN_SEND";
			case IM_SEEN_RECV:
				return "IM_SEEN_RECV";
			case IM_404_NOT_FOUND:
				return "IM_404_NOT_FOUND";
			case IM_ACK_SEND:
				return "IM_ACK_SEND";
			case IM_ACK_RECV:
				return "IM_ACK_RECV";
			case IM_GROUP_SUBSCRIBE_SEND:
				return "IM_GROUP_SUBSCRIBE_SEND";
			case IM_GROUP_SUBSCRIBE_RECV:
				return "IM_GROUP_SUBSCRIBE_RECV";
			case IM_GROUP_UPDATE_SEND:
				return "IM_GROUP_UPDATE_SEND";
			case IM_GROUP_UPDATE_RECV:
				return "IM_GROUP_UPDATE_RECV";
			case IM_GROUP_INFO_SEND:
				return "IM_GROUP_INFO_SEND";
			default:
				return "INVALID";
		}
	}
		
}
