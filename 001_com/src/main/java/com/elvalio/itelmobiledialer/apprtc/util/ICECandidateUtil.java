/*
 * Converts WebRTC ICE candidates to and from JSON objects, JSON arrays and plain maps. Every
 * written form uses the same four keys: "id" from sdpMid, "label" from sdpMLineIndex, "candidate"
 * from the sdp line, and the constant "type" value "candidate". The readers take back only "id",
 * "label" and "candidate" and ignore "type", so any written form parses back into a candidate with
 * the same three fields. The array readers build a result of the input's length and fill it index
 * by index through the single-object readers.
 */
package com.elvalio.itelmobiledialer.apprtc.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.webrtc.IceCandidate;

import org.json.JSONArray;
import org.json.JSONObject;

public class ICECandidateUtil {

    /**
     * For a candidate with sdpMid "0" and index 0, this yields
     * {"id":"0","label":0,"candidate":<sdp line>,"type":"candidate"}.
     */
    public static JSONObject getJSONFromICECandidate(IceCandidate candidate){
        Map<String, Object> ice_map = new HashMap<String, Object>();
        ice_map.put("id", candidate.sdpMid);
        ice_map.put("label", candidate.sdpMLineIndex);
        ice_map.put("candidate", candidate.sdp);
        ice_map.put("type", "candidate");
        JSONObject jsonCandidate = new JSONObject(ice_map);

        return jsonCandidate;
    }

    /**
     * Uses the same four keys as getJSONFromICECandidate, but the caller gets the HashMap itself.
     */
    public static Map<String, Object> getMapFromICECandidate(IceCandidate candidate){
        Map<String, Object> ice_map = new HashMap<String, Object>();
        ice_map.put("id", candidate.sdpMid);
        ice_map.put("label", candidate.sdpMLineIndex);
        ice_map.put("candidate", candidate.sdp);
        ice_map.put("type", "candidate");

        return ice_map;
    }



    public static JSONArray getJSONArrayFromICECandidates(IceCandidate[] candidates){
        ArrayList<JSONObject> jsonArrayList = new ArrayList<JSONObject>();

        for (IceCandidate candidate : candidates){
            Map<String, Object> ice_map = new HashMap<String, Object>();
            ice_map.put("id", candidate.sdpMid);
            ice_map.put("label", candidate.sdpMLineIndex);
            ice_map.put("candidate", candidate.sdp);
            ice_map.put("type", "candidate");
            JSONObject jsonCandidate = new JSONObject(ice_map);
            jsonArrayList.add(jsonCandidate);
        }

        JSONArray jsonArray = new JSONArray(jsonArrayList);
        return jsonArray;
    }

    /**
     * Despite its name, this returns a JSONArray, and the maps go to the JSONArray constructor as
     * they are rather than each being built into a JSONObject first.
     */
    public static JSONArray getMapArrayFromICECandidates(IceCandidate[] candidates){
        ArrayList<Map<String, Object>> jsonArrayList = new ArrayList<>();

        for (IceCandidate candidate : candidates){
            Map<String, Object> ice_map = new HashMap<String, Object>();
            ice_map.put("id", candidate.sdpMid);
            ice_map.put("label", candidate.sdpMLineIndex);
            ice_map.put("candidate", candidate.sdp);
            ice_map.put("type", "candidate");
            jsonArrayList.add(ice_map);
        }

        return new JSONArray(jsonArrayList);
    }

    /**
     * Throws a JSONException when the text is not a JSON object or lacks "id", "label" or
     * "candidate"; "label" must be readable as an int.
     */
    public static IceCandidate getICECandidateFromJSON(String candidate) throws Exception{
        JSONObject jsonCandidate = new JSONObject(candidate);
        return new IceCandidate(
                jsonCandidate.getString("id"),
                jsonCandidate.getInt("label"),
                jsonCandidate.getString("candidate")
        );
    }

    /**
     * The map is wrapped in a JSONObject only to reuse its typed getters, so a missing key fails
     * as in the string form.
     */
    public static IceCandidate getICECandidateFromMap(Map<String, Object> candidate) throws Exception{
        JSONObject jsonCandidate = new JSONObject(candidate);
        return new IceCandidate(
                jsonCandidate.getString("id"),
                jsonCandidate.getInt("label"),
                jsonCandidate.getString("candidate")
        );
    }

    public static IceCandidate getICECandidateFromJSON(JSONObject jsonCandidate) throws Exception{
        return new IceCandidate(
                jsonCandidate.getString("id"),
                jsonCandidate.getInt("label"),
                jsonCandidate.getString("candidate")
        );
    }

    /**
     * An empty array "[]" gives a zero-length result. Each element is serialized and reparsed
     * through the String overload, so one element that is not an object, or that lacks a key,
     * aborts the whole call.
     */
    public static IceCandidate[] getICECandidatesFromJSONArray(String jsonCandidates) throws Exception{
        JSONArray jsonArray = new JSONArray(jsonCandidates);
        IceCandidate[] candidates = new IceCandidate[jsonArray.length()];

        for (int i=0; i<jsonArray.length(); i++){
            JSONObject jsonCandidate = jsonArray.getJSONObject(i);
            IceCandidate candidate = getICECandidateFromJSON(jsonCandidate.toString());
            candidates[i] = candidate;
        }

        return candidates;
    }

    public static IceCandidate[] getICECandidatesFromJSONArray(JSONArray jsonArray) throws Exception{
        IceCandidate[] candidates = new IceCandidate[jsonArray.length()];

        for (int i=0; i<jsonArray.length(); i++){
            JSONObject jsonCandidate = jsonArray.getJSONObject(i);
            IceCandidate candidate = getICECandidateFromJSON(jsonCandidate.toString());
            candidates[i] = candidate;
        }

        return candidates;
    }

    /**
     * Expects entries in the shape getMapFromICECandidate produces; candidates[i] comes from list
     * element i.
     */
    public static IceCandidate[] getICECandidatesFromMapArray(ArrayList<Map<String, Object>> jsonArray) throws Exception{
        IceCandidate[] candidates = new IceCandidate[jsonArray.size()];

        for (int i=0; i<jsonArray.size(); i++){
            Map<String, Object> jsonCandidate = jsonArray.get(i);
            IceCandidate candidate = getICECandidateFromMap(jsonCandidate);
            candidates[i] = candidate;
        }

        return candidates;
    }



}
