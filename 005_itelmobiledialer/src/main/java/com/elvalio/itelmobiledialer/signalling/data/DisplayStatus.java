/*
 * Eight constants with no fields or methods of their own.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum DisplayStatus {
	Registered,
	Unregistered,
	Registering,
	InvalidCode,
	InvalidLogin,
	Restricted,
	SIM_Card_Needed,
	Empty
	;
}
