/*
 * Converts WebRTC ICE candidates to and from JSON objects that hold the keys "id", "label",
 * "candidate" and "type", one at a time or as arrays. The array parser hands each element to the
 * single-candidate parser by turning it back into a string, so both directions share one key
 * layout. Parse errors from the JSON library are not caught here and reach the caller.
 */
package com.elvalio.itelmobiledialer.apprtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

public class ICECandidateUtil {
	public static JSONObject getJSONFromICECandidate(IceCandidate iceCandidate) {
		JSONObject jsonICECandidate;

		{
			Map<String, Object> mapICECandidate = new HashMap<String, Object>();
			// "id" holds sdpMid and "label" holds sdpMLineIndex; getICECandidateFromJSON reads
			// these same keys back, so renaming a key on one side breaks the round trip.
			mapICECandidate.put("id", iceCandidate.sdpMid);
			mapICECandidate.put("label", iceCandidate.sdpMLineIndex);
			mapICECandidate.put("candidate", iceCandidate.sdp);
			// "type" is written for the receiver's benefit but is never read back by the parsers
			// below.
			mapICECandidate.put("type", "candidate");

			jsonICECandidate = new JSONObject(mapICECandidate);
		} // End Block

		return jsonICECandidate;
	}

	public static JSONArray getJSONArrayFromICECandidates(
			IceCandidate[] iceCandidates) {
		JSONArray jsonArrayICECandidate;

		{
			List<JSONObject> listJSONICECandidate = new ArrayList<>();

			// An empty input array gives an empty JSON array; a null array throws
			// NullPointerException from the for-each.
			for (IceCandidate iceCandidate : iceCandidates) {
				Map<String, Object> mapICECandidate = new HashMap<String, Object>();
				mapICECandidate.put("id", iceCandidate.sdpMid);
				mapICECandidate.put("label", iceCandidate.sdpMLineIndex);
				mapICECandidate.put("candidate", iceCandidate.sdp);
				mapICECandidate.put("type", "candidate");

				JSONObject jsonICECandidate = new JSONObject(mapICECandidate);
				listJSONICECandidate.add(jsonICECandidate);
			} // End For

			jsonArrayICECandidate = new JSONArray(listJSONICECandidate);
		} // End Block

		return jsonArrayICECandidate;
	}

	public static IceCandidate getICECandidateFromJSON(
			String jsonICECandidateString) throws Exception {
		IceCandidate iceCandidate;

		{
			JSONObject jsonICECandidate = new JSONObject(jsonICECandidateString);

			String id = jsonICECandidate.getString("id");
			// getString and getInt throw if a key is missing or "label" is not numeric, and the
			// exception leaves the method through its throws clause.
			int label = jsonICECandidate.getInt("label");
			String candidate = jsonICECandidate.getString("candidate");

			iceCandidate = new IceCandidate(id, label, candidate);
		} // End Block

		return iceCandidate;
	}

	public static IceCandidate[] getICECandidatesFromJSONArray(
			String jsonICECandidateArrayString) throws Exception {
		IceCandidate[] iceCandidates;

		{
			JSONArray jsonICECandidateArray = new JSONArray(
					jsonICECandidateArrayString);

			// The result is sized before parsing, so one bad element aborts the whole call and no
			// partial array is returned.
			iceCandidates = new IceCandidate[jsonICECandidateArray.length()];

			for (int iCounter = 0; iCounter < jsonICECandidateArray.length(); iCounter++) {
				// For example, [{"id":"0","label":0,"candidate":"c"}] yields a one-element array
				// with sdpMid "0", index 0 and sdp "c".
				IceCandidate iceCandidate = getICECandidateFromJSON(jsonICECandidateArray
						.getJSONObject(iCounter).toString());
				iceCandidates[iCounter] = iceCandidate;
			} // End For
		} // End Block
		return iceCandidates;
	}
}
