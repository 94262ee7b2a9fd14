/*
 * Sends every profile call through one request method: an optional filler first adds values that
 * can fail to load, such as the picture file, then requestType is added and the map goes to API on
 * this route. The reply goes to a per-call handler that parses it with Gson and throws on a
 * refusal. Any exception from the filler or handler, or a transport failure wrapped as
 * IOException, becomes the listener's argument, and UserDataManager is written only inside
 * handlers, after the reply was accepted.
 */
package com.elvalio.itelmobiledialer.appApi;

import android.util.Base64;

import com.google.gson.Gson;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.model.ProfileInfo;
import com.elvalio.itelmobiledialer.model.ProfileInfoResponse;
import com.elvalio.itelmobiledialer.util.HandlerProvider;
import com.elvalio.itelmobiledialer.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's profile on the billing/API server (provisioning's billing URL): fetch it into
 * UserDataManager, and send name, mail and picture, through API (nonce, then the user with an MD5
 * password made with that nonce).
 * Listeners are called on the main thread with null on success, else the error.
 */
public class ProfileApi {
    private static final String TAG = "ProfileApi";
    private static final String route = "/api/profileInfoAPI.jsp";

    public interface ProfileApiListener {
        void onComplete(Exception e);
    }

    public static void syncUserProfileInfo(ProfileApiListener listener) {
        // GET carries only requestType. The reply counts only with errorCode 0 and a profileInfo
        // present; each non-null field then overwrites its stored value and null fields keep the
        // old one, so a reply holding just a name changes only the full name.
        request("GET", new LinkedHashMap<>(), listener, response -> {
            ProfileInfoResponse reply = new Gson().fromJson(response, ProfileInfoResponse.class);
            if (reply == null || reply.getErrorCode() == null || reply.getErrorCode() != 0 || reply.getProfileInfo() == null)
                throw new IOException("profile not served: " + response);
            ProfileInfo info = reply.getProfileInfo();
            if (info.getName() != null) UserDataManager.setFullName(info.getName());
            if (info.getEmailID() != null) UserDataManager.setEmail(info.getEmailID());
            if (info.getDesignation() != null) UserDataManager.setDesignation(info.getDesignation());
            if (info.getCompany() != null) UserDataManager.setOfficeName(info.getCompany());
        });
    }

    public static void updateUserProfileInfo(String name, String email, ProfileApiListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", name);
        params.put("emailID", email);
        // Nothing is stored here; EditProfileHelper saves name and mail once its listener gets
        // null.
        request("UPDATE", params, listener, ProfileApi::checkUpdated);
    }

    /** Sends the designation and office (PBX directory); stored locally once the server took them. */
    public static void updateDesignation(String designation, String officeName, ProfileApiListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("designation", designation);
        params.put("company", officeName);
        request("UPDATE", params, listener, response -> {
            // checkUpdated throws on a refused update, which skips the two stores below.
            checkUpdated(response);
            UserDataManager.setDesignation(designation);
            UserDataManager.setOfficeName(officeName);
        });
    }

    /** Sends the picture file base64-encoded with its file name. */
    public static void uploadProfilePicture(String path, ProfileApiListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        // The file is read inside the filler, so a missing or unreadable file reaches the listener
        // as its exception and no request is made.
        request("PICTURE", params, listener, response -> checkUpdated(response), () -> {
            File file = new File(path);
            params.put("profilePictureName", file.getName());
            // NO_WRAP keeps the Base64 value on one line, without the line breaks the default flag
            // inserts.
            params.put("profilePicture", Base64.encodeToString(readAll(new FileInputStream(file)), Base64.NO_WRAP));
        });
    }

    private static void checkUpdated(String response) throws Exception {
        ProfileInfoResponse reply = new Gson().fromJson(response, ProfileInfoResponse.class);
        // A reply that Gson parses to null, or one without errorCode, counts as a failure just
        // like a non-zero code.
        if (reply == null || reply.getErrorCode() == null || reply.getErrorCode() != 0)
            throw new IOException("profile not updated: " + response);
    }

    private interface ResponseHandler {
        void handle(String response) throws Exception;
    }

    private interface ParamsFiller {
        void fill() throws Exception;
    }

    private static void request(String requestType, Map<String, String> params, ProfileApiListener listener, ResponseHandler handler) {
        request(requestType, params, listener, handler, () -> { });
    }

    private static void request(String requestType, Map<String, String> params, ProfileApiListener listener,
                                ResponseHandler handler, ParamsFiller filler) {
        // Filler errors are posted to the UI handler and end the call before any request is sent.
        try {
            filler.fill();
        } catch (Exception e) {
            Log.e(TAG, requestType + " failed: " + e);
            if (listener != null) HandlerProvider.getUiHandler().post(() -> listener.onComplete(e));
            return;
        }
        // Put after the filler runs, so requestType is always the value this call passed, even if
        // the map already had that key.
        params.put("requestType", requestType);
        API.getAccess().makeRequest(route, params, new LinkedHashMap<>(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                // A handler exception, a failed parse included, becomes the listener's error
                // instead of escaping the callback.
                Exception error = null;
                try {
                    handler.handle(response);
                } catch (Exception e) {
                    Log.e(TAG, requestType + " failed: " + e);
                    error = e;
                }
                if (listener != null) listener.onComplete(error);
            }

            @Override
            public void onFailed(String message) {
                Log.e(TAG, requestType + " failed: " + message);
                if (listener != null) listener.onComplete(new IOException(message));
            }
        });
    }

    /**
     * Reads the whole stream into memory 4 KB at a time and closes it when done, through
     * try-with-resources.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
