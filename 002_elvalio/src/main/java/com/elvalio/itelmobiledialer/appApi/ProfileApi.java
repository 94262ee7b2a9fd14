package com.elvalio.itelmobiledialer.appApi;

import android.util.Base64;

import com.google.gson.Gson;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.model.ProfileInfo;
import com.elvalio.itelmobiledialer.model.ProfileInfoResponse;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.HandlerProvider;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.Util;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's profile on the billing/API server (provisioning's billing URL): fetch it into
 * UserDataManager, and send name, mail and picture. Like RechargeApi, each request first takes a
 * nonce from the route, then posts the user with an MD5 password made with that nonce.
 * Listeners are called on the main thread with null on success, else the error.
 */
public class ProfileApi {
    private static final String TAG = "ProfileApi";
    private static final String route = "/api/profileInfoAPI.jsp";

    public interface ProfileApiListener {
        void onComplete(Exception e);
    }

    public static void syncUserProfileInfo(ProfileApiListener listener) {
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
        request("UPDATE", params, listener, ProfileApi::checkUpdated);
    }

    /** Sends the designation and office (PBX directory); stored locally once the server took them. */
    public static void updateDesignation(String designation, String officeName, ProfileApiListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("designation", designation);
        params.put("company", officeName);
        request("UPDATE", params, listener, response -> {
            checkUpdated(response);
            UserDataManager.setDesignation(designation);
            UserDataManager.setOfficeName(officeName);
        });
    }

    /** Sends the picture file base64-encoded with its file name. */
    public static void uploadProfilePicture(String path, ProfileApiListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        request("PICTURE", params, listener, response -> checkUpdated(response), () -> {
            File file = new File(path);
            params.put("profilePictureName", file.getName());
            params.put("profilePicture", Base64.encodeToString(readAll(new FileInputStream(file)), Base64.NO_WRAP));
        });
    }

    private static void checkUpdated(String response) throws Exception {
        ProfileInfoResponse reply = new Gson().fromJson(response, ProfileInfoResponse.class);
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
        new Thread(() -> {
            Exception error = null;
            try {
                String url = SIPProvider.getStunInfo().billingUrl.toString() + route;
                String nonce = new JSONArray(post(url, new LinkedHashMap<>())).getJSONObject(0).getString("nonce");
                filler.fill();
                String user = UserDataManager.getUserName();
                params.put("user", user);
                params.put("nonce", nonce);
                params.put("requestType", requestType);
                params.put("password", Util.createMD5Password(nonce, user, UserDataManager.getUserPassword()));
                handler.handle(post(url, params));
            } catch (Exception e) {
                Log.e(TAG, requestType + " failed: " + e);
                error = e;
            }
            Exception result = error;
            if (listener != null) HandlerProvider.getUiHandler().post(() -> listener.onComplete(result));
        }, TAG).start();
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(Util.CONNECTION_TIMEOUT_IN_MILLS);
            connection.setReadTimeout(Util.READ_TIMEOUT_IN_MILLS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            return new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
