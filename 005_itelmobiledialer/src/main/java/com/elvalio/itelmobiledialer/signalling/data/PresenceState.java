/*
 * Pairs each presence state with a number and a status word, and maps either one back to a state.
 * Unmatched numbers or words resolve to Online.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum PresenceState {
	Online(0,"available"),
	Offline(1,"closed"),
	Busy(2,"busy"),
	Away(3,"away"),
	Sleep(4,"sleep"),
	VoiceMail(5,"voicemail"),
	Invisible(6,"offline"),
	DoNotDisturb(7,"donotdisturb")
	;
	
	private final int value;
	private final String text;
	
	PresenceState(int value, String text) {
		this.value = value;
		this.text = text;
	}

	public int getValue() {
		return this.value;
	}
	
	public String getText() {
		return this.text;
	}
	
	/**
	 * Unmatched values such as -1 or 8 give Online, and so does 0, which is Online's own number
	 * reached through default.
	 */
	public static PresenceState getState(int value) {
		//mapped explicitly instead of PresenceState.values()[value] so the declaration order does not matter
		switch (value) {
		case 1:
			return Offline;
		case 2:
			return Busy;
		case 3:
			return Away;
		case 4:
			return Sleep;
		case 5:
			return VoiceMail;
		case 6:
			return Invisible;
		case 7:
			return DoNotDisturb;
		default:
			return Online;
		}
	}
	
	/**
	 * Mapping the string presence_state to the enum. You can't use valueOf()
	 * for it.
	 */
	
	public static PresenceState getState(String str) {
		// str must be non-null, since a switch on a null String throws NullPointerException;
		// "available" and any unknown word fall to default and give Online.
		switch (str) {
		case "closed":
			return Offline;
		case "busy":
			return Busy;
		case "away":
			return Away;
		case "sleep":
			return Sleep;
		case "voicemail":
			return VoiceMail;
		case "offline":
			return Invisible;
		case "donotdisturb":
			return DoNotDisturb;
		default:
			return Online;
		}
	}
	
}
