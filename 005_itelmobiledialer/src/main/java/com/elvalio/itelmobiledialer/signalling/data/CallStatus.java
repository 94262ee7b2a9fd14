/*
 * Maps five call statuses to numeric codes; Connected and OnHold share 200, so codes do not
 * identify a status uniquely.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum CallStatus {
	Connected(200),
	OnHold(200),
	OnProgress(183),
	Ringing(180),
	BeingForwarded(181);
	
	private final int statusCode;

	CallStatus(int statusCode) {
		this.statusCode = statusCode;
	}
	
	public int getValue() {
		return statusCode;
	}
}
