/*
 * Gives each call state a numeric code and maps codes back to states.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum CallState {
	INITIATING(0),
	READY(1),
	INVITE(2),
	TRYING(100),
	_180_RING(180),
	_181_CALL_BEING_FORWARDED(181),
	_183_PROGRESS(183),
	_200_OK(200),
	BYE(4),
	INCOMING(5),
	ON_HOLD(6),
	BAD_REQUEST(400),
	;
	
	private int value;

	private CallState(int state) {
		this.value = state;
	}
	
	public int getValue() {
		return this.value;
	}
	
	/**
	 * Scans values() in declaration order for a matching code, e.g. 183 gives _183_PROGRESS; any
	 * unmatched code, such as 3 or 999, falls back to BAD_REQUEST.
	 */
	public static CallState getCallState(int state) {
		for (CallState s : CallState.values()) {
			if (state==s.getValue()) {
				return s;
			}
		}

		return BAD_REQUEST;
	}
	
	/**
	 * INITIATING, READY, BYE, ON_HOLD and BAD_REQUEST count as not running.
	 */
	public static boolean isCallRunning(CallState state) {
		return state == CallState.INVITE ||
			state == CallState.TRYING ||
			state == CallState._180_RING ||
			state == CallState._181_CALL_BEING_FORWARDED ||
			state == CallState._183_PROGRESS ||
			state == CallState._200_OK ||
			state == CallState.INCOMING;
	}
}
