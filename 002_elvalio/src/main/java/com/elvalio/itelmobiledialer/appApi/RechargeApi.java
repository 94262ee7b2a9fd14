/*
 * Fetches the user's recharge history in two round trips to the same route. The first request
 * carries no parameters and answers with a JSON array whose first object holds a nonce. The second
 * request posts the user name, that nonce, the request type BOTH and a password hash built from
 * the nonce and stored credentials. The caller's listener receives only the second response. A
 * failure of the first call is only logged. Chaining through the callback makes the history
 * request always follow the nonce response.
 */
package com.elvalio.itelmobiledialer.appApi;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeApi {

    /**
     * Both the nonce request and the history request target this one route; only the post
     * parameters differ.
     */
    private static String route = "/api/rechargeHistoryAPINew.jsp";
    private static String TAG = "RechargeApi";

    public static void getRechargeHistory(ApiResponseListener apiResponseListener) {
        makeNonceRequest(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                // getNonce yields null when the body is not a JSON array with a "nonce" string in
                // its first element, and the history request is still sent with that value.
                String nonce = getNonce(response);
                makeRechargeHistoryRequest(nonce, apiResponseListener);
            }

            @Override
            public void onFailed(String message) {
                Log.e(TAG, "error recharging :" + message);
            }
        });
    }

    private static void makeNonceRequest(ApiResponseListener apiResponseListener) {
        API.getAccess().makeRequestWithoutNonce(route, null, apiResponseListener, false);
    }

    private static void makeRechargeHistoryRequest(String nonce, ApiResponseListener apiResponseListener) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("user", UserDataManager.getUserName());
        postParams.put("nonce", nonce);
        postParams.put("requestType", "BOTH");
        // The password field depends on the nonce just received, so each history request carries a
        // credential tied to its own nonce.
        postParams.put("password", Util.createMD5Password(nonce, UserDataManager.getUserName(), UserDataManager.getUserPassword()));
        API.getAccess().makeRequestWithoutNonce(route, postParams, apiResponseListener, false);
    }

    private static String getNonce(String jsonResponse) {
        try {
            JSONArray jsonArray = new JSONArray(jsonResponse);
            // Only the first element of the array is read; any further elements are ignored.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            return jsonObject.getString("nonce");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
