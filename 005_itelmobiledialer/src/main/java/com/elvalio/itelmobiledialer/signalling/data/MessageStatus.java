/*
 * Lists message delivery and group-event states and converts each to and from a name string. Every
 * name string equals the constant's own name, so getNameFromStatus followed by getStatusFromName
 * returns the same constant for all thirteen, INVALID included.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum MessageStatus {
	IM_RECV,
	IM_SEND_TRYING,
	IM_SEND_PENDING,
	IM_SEND_SUCCESSFUL,
	IM_SEND_SEEN,
	IM_SEND_NOT_FOUND,
	IM_GROUP_CREATE,
	IM_GROUP_LEAVE,
	IM_GROUP_UPDATE_ADD,
	IM_GROUP_UPDATE_REMOVE,
	IM_GROUP_UPDATE_SUBJECT_CHANGE,
	IM_GROUP_QUERY,
	INVALID;
	
	/**
	 * Exact, case-sensitive match, e.g. "IM_SEND_SEEN" gives IM_SEND_SEEN, while "im_recv", "
	 * IM_RECV", any unlisted text and null all give INVALID; "INVALID" itself has no case and
	 * reaches default.
	 */
	public static MessageStatus getStatusFromName(String name) {
		
		if (name==null) {
			return INVALID;
		}

		switch (name) {
			case "IM_RECV" :
				return IM_RECV;
			case "IM_SEND_TRYING" :
				return IM_SEND_TRYING;
			case "IM_SEND_PENDING" :
				return IM_SEND_PENDING;
			case "IM_SEND_SUCCESSFUL" :
				return IM_SEND_SUCCESSFUL;
			case "IM_SEND_SEEN" :
				return IM_SEND_SEEN;
			case "IM_SEND_NOT_FOUND" :
				return IM_SEND_NOT_FOUND;
			case "IM_GROUP_CREATE" :
				return IM_GROUP_CREATE;
			case "IM_GROUP_LEAVE" :
				return IM_GROUP_LEAVE;
			case "IM_GROUP_UPDATE_ADD" :
				return IM_GROUP_UPDATE_ADD;
			case "IM_GROUP_UPDATE_REMOVE" :
				return IM_GROUP_UPDATE_REMOVE;
			case "IM_GROUP_UPDATE_SUBJECT_CHANGE" :
				return IM_GROUP_UPDATE_SUBJECT_CHANGE;
			case "IM_GROUP_QUERY" :
				return IM_GROUP_QUERY;
			default	:
				return INVALID;
		}
	}
	
	/**
	 * The null check comes first because a switch on a null enum throws NullPointerException;
	 * INVALID has no case and reaches "INVALID" through default.
	 */
	public static String getNameFromStatus(MessageStatus status) {
		
		if (status==null) {
			return "INVALID";
		}
		
		switch (status) {
			case IM_RECV:
				return "IM_RECV";
			case IM_SEND_TRYING:
				return "IM_SEND_TRYING";
			case IM_SEND_PENDING:
				return "IM_SEND_PENDING";
			case IM_SEND_SUCCESSFUL:
				return "IM_SEND_SUCCESSFUL";
			case IM_SEND_SEEN:
				return "IM_SEND_SEEN";
			case IM_SEND_NOT_FOUND:
				return "IM_SEND_NOT_FOUND";
			case IM_GROUP_CREATE:
				return "IM_GROUP_CREATE";
			case IM_GROUP_LEAVE:
				return "IM_GROUP_LEAVE";
			case IM_GROUP_UPDATE_ADD:
				return "IM_GROUP_UPDATE_ADD";
			case IM_GROUP_UPDATE_REMOVE:
				return "IM_GROUP_UPDATE_REMOVE";
			case IM_GROUP_UPDATE_SUBJECT_CHANGE:
				return "IM_GROUP_UPDATE_SUBJECT_CHANGE";
			case IM_GROUP_QUERY:
				return "IM_GROUP_QUERY";
			default:
				return "INVALID";
		}
	}
	
}
