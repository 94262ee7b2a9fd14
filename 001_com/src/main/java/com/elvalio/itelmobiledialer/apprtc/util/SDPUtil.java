/*
 * Converts WebRTC session descriptions to and from JSON objects and string maps with two keys,
 * "type" and "sdp". The writers map OFFER, ANSWER and PRANSWER to "offer", "answer" and
 * "pranswer". The readers do the reverse and fall back to OFFER for any other string.
 */
package com.elvalio.itelmobiledialer.apprtc.util;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.SessionDescription;

import org.json.JSONObject;

public class SDPUtil {

    public static JSONObject getJSONFromSDP(SessionDescription sdp){
        Map<String, Object> sdp_map = new HashMap<String, Object>();
        // Any Type other than these three leaves out the "type" key, and reading that output back
        // throws at getString("type").
        if (sdp.type == SessionDescription.Type.OFFER)
            sdp_map.put("type", "offer");
        else if (sdp.type == SessionDescription.Type.ANSWER)
            sdp_map.put("type", "answer");
        else if (sdp.type == SessionDescription.Type.PRANSWER)
            sdp_map.put("type", "pranswer");

        sdp_map.put("sdp", sdp.description);
        JSONObject jsonCandidate = new JSONObject(sdp_map);

        return jsonCandidate;
    }

    public static SessionDescription getSDPFromJSON(String sdpString) throws Exception{
        JSONObject jsonSDP = new JSONObject(sdpString);

        // OFFER is the default, and the comparisons are case-sensitive, so a value such as
        // "Answer" yields an OFFER instead of failing.
        SessionDescription.Type type = SessionDescription.Type.OFFER;
        if (jsonSDP.getString("type").equals("offer"))
            type = SessionDescription.Type.OFFER;
        else if (jsonSDP.getString("type").equals("answer"))
            type = SessionDescription.Type.ANSWER;
        else if (jsonSDP.getString("type").equals("pranswer"))
            type = SessionDescription.Type.PRANSWER;

        // A missing "sdp" key throws a JSONException rather than producing an empty description.
        return new SessionDescription(
                type,
                jsonSDP.getString("sdp")
        );
    }

    public static SessionDescription getSDPFromJSON(JSONObject jsonSDP) throws Exception{
        SessionDescription.Type type = SessionDescription.Type.OFFER;
        if (jsonSDP.getString("type").equals("offer"))
            type = SessionDescription.Type.OFFER;
        else if (jsonSDP.getString("type").equals("answer"))
            type = SessionDescription.Type.ANSWER;
        else if (jsonSDP.getString("type").equals("pranswer"))
            type = SessionDescription.Type.PRANSWER;

        return new SessionDescription(
                type,
                jsonSDP.getString("sdp")
        );
    }

    /**
     * Uses the same key scheme as getJSONFromSDP but with String values, which is the shape
     * getSDPFromMap reads.
     */
    public static Map<String, String> getMapFromSDP(SessionDescription sdp){
        Map<String, String> sdp_map = new HashMap<String, String>();
        if (sdp.type == SessionDescription.Type.OFFER)
            sdp_map.put("type", "offer");
        else if (sdp.type == SessionDescription.Type.ANSWER)
            sdp_map.put("type", "answer");
        else if (sdp.type == SessionDescription.Type.PRANSWER)
            sdp_map.put("type", "pranswer");

        sdp_map.put("sdp", sdp.description);

        return sdp_map;
    }

    /**
     * The map is wrapped in a JSONObject only to reuse getString, so a missing key throws as in
     * the string overload.
     */
    public static SessionDescription getSDPFromMap(Map<String, String> sdpString) throws Exception{
        JSONObject jsonSDP = new JSONObject(sdpString);

        SessionDescription.Type type = SessionDescription.Type.OFFER;
        if (jsonSDP.getString("type").equals("offer"))
            type = SessionDescription.Type.OFFER;
        else if (jsonSDP.getString("type").equals("answer"))
            type = SessionDescription.Type.ANSWER;
        else if (jsonSDP.getString("type").equals("pranswer"))
            type = SessionDescription.Type.PRANSWER;

        return new SessionDescription(
                type,
                jsonSDP.getString("sdp")
        );
    }
}
