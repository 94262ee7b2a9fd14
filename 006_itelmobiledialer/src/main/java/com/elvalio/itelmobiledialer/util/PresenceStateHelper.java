package com.elvalio.itelmobiledialer.util;

import com.elvalio.itelmobiledialer.config.Features;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 *  Presence Status Constants
 *  Presence Status Text Array
 */
public class PresenceStateHelper
{
	public static final int STATUS_ONLINE = 0;
	public static final int STATUS_BUSY = 1;
	public static final int STATUS_AWAY = 2;
	public static final int STATUS_VOICE_MAIL_ONLY = 3;
	public static String TAG = "PresenceStateHelper";

	/**
	 * The UI labels, timer flags and publish strings are all indexed by the STATUS_ constants, so
	 * the three arrays must keep the same order and length.
	 */
	public static String[] statusListUI = { "Available", "Busy", "Away", "VoiceMail Only" };

	public static boolean[] hasTimer = { false, true, true, true };

	public static String[] statusListForPublish = { "available", "busy", "away", "voicemail" };

	public static List<String> getStatusSelectionOptions() {
		List<String> statusOptions = new ArrayList<>();
		statusOptions.add("Online");
		statusOptions.add("Busy");
		statusOptions.add("Away");
		if (Features.hasVoiceMailCallForwarding()) {
			statusOptions.add("VoiceMail");
		}

		return statusOptions;
	}

	/**
	 *  Function to Get the live presence status showing on the UI
	 *  If previous presence status has expired, which have a timer set with it, it will be set back to 'Online'
	 */
	public static String getPresenceStatus()
	{
		String currentStatus = UserDataManager.getPresenceStatus();

		if (currentStatus.equalsIgnoreCase(statusListForPublish[STATUS_ONLINE])) //Online status has no timer
		{
			return currentStatus;
		}
		else
		{
			long statusSetTill = UserDataManager.getPresenceStatusDuration();
			long currentTime = System.currentTimeMillis();

			// The stored duration is an absolute end time in epoch milliseconds; a deadline equal
			// to now counts as expired.
			if (statusSetTill > currentTime) //Returning Presence Status if the timer is active for the status
			{
				return currentStatus;
			}
			else
			{                                                       //If the timer for the status is expired....
				if (!currentStatus.equalsIgnoreCase(statusListForPublish[STATUS_VOICE_MAIL_ONLY])) //Notifications are not re-enabled for voicemail only
				{
					// On expiry only busy and away turn notifications back on. Every non-online
					// status, voicemail included, still falls back to available below, so this
					// getter also writes state.
					if (currentStatus.equalsIgnoreCase(statusListForPublish[STATUS_BUSY]) || currentStatus.equalsIgnoreCase(statusListForPublish[STATUS_AWAY]))
					{
						PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
						PreferenceDataManager.quickPut("show_call_notification", true);
					}
				}

				UserDataManager.setPresenceStatus(statusListForPublish[STATUS_ONLINE]);         //Set chat status back to 'Online'
				UserDataManager.setPresenceStatusUI(statusListForPublish[STATUS_ONLINE]);       // This is used to show in UI

				return statusListForPublish[STATUS_ONLINE];
			}
		}
	}	//getPresenceStatus()

}
