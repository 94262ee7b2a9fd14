/*
 * Sends caller ID "get", "add" and "remove" requests to a single server route through the shared
 * API access object, and reports each result asynchronously to a caller-supplied listener. Every
 * request pairs its own parameter map, keyed by "type", with one static map that holds the user
 * name. The get path turns a JSON reply into a list of caller IDs. Add and remove judge success
 * from the raw reply text. One lazily created instance serves all callers.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId.api;

import android.text.TextUtils;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class CallerIdApi {

    private static final TaggedLogger logger = new TaggedLogger("CallerIdApi");

    /**
     * Volatile so that a thread reading the field in the unlocked check sees a fully built
     * instance.
     */
    private static volatile CallerIdApi instance;
    public static CallerIdApi getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (CallerIdApi.class) {
                if (instance == null) {
                    instance = new CallerIdApi();
                }
            }
        }

        return instance;
    }

    /**
     * Read once, when the class is initialised, and kept for the life of the process.
     */
    private static final String userName = UserDataManager.getUserName();

    private String getRoute() {
        return "/api/callerIDAPI.jsp";
    }

    /**
     * Shared by every request from every instance, so all calls send the same map object.
     */
    private static final HashMap<String, String> nonceParams = new HashMap<>();

    private HashMap<String, String> getNonceFetchParams() {
        // "user" is filled on the first call only; later calls never overwrite it.
        if (!nonceParams.containsKey("user")) {
            nonceParams.put("user", userName);
        }

        return nonceParams;
    }

    /**
     * The listener gets either an exception or a list, with the other argument null.
     */
    public void get(CallerIdFetchListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "get");

        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String responseMessage) {
                // The parse result may itself be null, so a successful request can still deliver
                // (null, null).
                listener.onFetchCallerId(null, parseCallerIds(responseMessage));
            }

            @Override
            public void onFailed(String responseMessage) {
                listener.onFetchCallerId(new Exception(responseMessage), null);
                logger.log(responseMessage);
            }
        });
    }

    /**
     * Parses response message and returns a list of fetched callerIds.
     * The "callerID" field may hold either a single value or an array of values.
     *
     * @param responseMessage the JSON response of the server
     * @return a list of callerIds fetched; null if the status is not successful,
     * no callerID is present or any exception occurs
     */
    private static ArrayList<String> parseCallerIds(String responseMessage) {
        logger.log(responseMessage);

        try {
            boolean isStatusSuccess = false;

            JSONObject jsonDataIpTime = new JSONObject(responseMessage);
            if (jsonDataIpTime.has("status")) {
                // Only a status of "0" counts as success; a missing or different status makes the
                // method return null.
                if ("0".equals(jsonDataIpTime.getString("status")))
                    isStatusSuccess = true;
            }
            if (isStatusSuccess) {
                if (jsonDataIpTime.has("callerID")) {
                    ArrayList<String> list = new ArrayList<String>();
                    // The whole reply text is checked for "[" to choose the path. For example,
                    // {"status":"0","callerID":["a","b"]} gives [a, b], and
                    // {"status":"0","callerID":"a"} gives [a].
                    if (responseMessage.contains("[")) {
                        JSONArray cIDarray = jsonDataIpTime.getJSONArray("callerID");
                        if (cIDarray != null) {
                            // optString yields each element's string form rather than throwing on
                            // non-string values.
                            for (int i = 0; i < cIDarray.length(); i++)
                                list.add(cIDarray.optString(i));
                        }
                    } else {
                        list.add(jsonDataIpTime.getString("callerID"));
                    }
                    return list;
                }
            }
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(@NotNull String callerId, CallerIdAddRemoveRequestListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "remove");
        params.put("callerID", callerId);

        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String responseMessage) {
                logger.log(responseMessage);
                // Success means the reply text contains the character "0" anywhere; otherwise the
                // listener gets a generic "Unsuccessful" exception.
                if (responseMessage.contains("0"))
                    listener.onDone(null);
                else
                    listener.onDone(new Exception("Unsuccessful"));
            }

            @Override
            public void onFailed(String responseMessage) {
                listener.onDone(new Exception(responseMessage));
                logger.log(responseMessage);
            }
        });
    }

    public void add(@Nullable String callerId, CallerIdAddRemoveRequestListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "add");
        // A null callerId is stored as is, since HashMap accepts null values.
        params.put("callerID", callerId);

        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String responseMessage) {
                logger.log(responseMessage);
                // Uses the same "0" text test as remove.
                if (responseMessage.contains("0"))
                    listener.onDone(null);
                else
                    listener.onDone(new Exception("Unsuccessful"));
            }

            @Override
            public void onFailed(String responseMessage) {
                // The listener is called here only when the reply is non-empty and contains both
                // "status" and "1"; in every other case the failure is only logged.
                if (!TextUtils.isEmpty(responseMessage) && responseMessage.contains("status")) {
                    if (responseMessage.contains("1")) {
                        // The exception message comes from a localised string resource instead of
                        // the server reply.
                        listener.onDone(new Exception(Supplier.getString(R.string.unsuccessful)));
                    }
                }

                logger.log(responseMessage);
            }
        });
    }
}
