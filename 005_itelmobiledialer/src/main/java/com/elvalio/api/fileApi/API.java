package com.elvalio.api.fileApi;

import android.os.Handler;
import android.os.Looper;

import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP access to the billing/API server whose address provisioning gives (billingUrl). Requests are
 * form POSTs (GET when asked) run off the main thread; listeners are called on the main thread.
 * makeRequest first takes a nonce from the route (reply [{"nonce":"..."}]), then posts the
 * parameters with user, nonce and password = MD5(nonce + user + password). A server that answers
 * the second call with a fresh nonce (the first was stale) is asked again with it, at most twice.
 */
public class API {
    private static final String RATE_ROUTE = "/api/rateAPI.jsp";
    private static final int TIMEOUT_MILLIS = 15000;
    private static final int NONCE_RETRIES = 2;
    private static final API instance = new API();

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "API");
        t.setDaemon(true);
        return t;
    });

    public static API getAccess() {
        return instance;
    }

    /** The rate of a call to params' "dialedNumber" for this user; the reply is "rate<br/>...". */
    public void getRate(Map<String, String> params, ApiResponseListener listener) {
        makeRequest(RATE_ROUTE, params, Collections.emptyMap(), listener, false);
    }

    public void makeRequest(String route, Map<String, String> params, Map<String, String> nonceParams, ApiResponseListener listener) {
        makeRequest(route, params, nonceParams, listener, false);
    }

    /**
     * @param headers sent as request headers with both calls (e.g. "user" when the route needs it
     *                to hand out the nonce)
     * @param isGet   send the parameters in the query string of a GET instead of a form POST
     */
    public void makeRequest(String route, Map<String, String> params, Map<String, String> headers,
                            ApiResponseListener listener, boolean isGet) {
        executor.execute(() -> {
            try {
                String url = url(route);
                String user = headers != null && headers.get("user") != null ? headers.get("user") : UserDataManager.getUserName();
                String reply = send(url, Collections.emptyMap(), headers, isGet);
                String nonce = nonceOf(reply);
                for (int attempt = 0; ; attempt++) {
                    if (nonce == null) throw new IOException("no nonce: " + reply);
                    Map<String, String> form = new LinkedHashMap<>();
                    if (params != null) form.putAll(params);
                    form.put("user", user);
                    form.put("nonce", nonce);
                    form.put("password", MD5.hash(nonce + user + UserDataManager.getUserPassword()));
                    reply = send(url, form, headers, isGet);
                    nonce = nonceOf(reply);
                    if (nonce == null) break;
                    if (attempt == NONCE_RETRIES) throw new IOException("nonce refused");
                }
                answer(listener, reply, null);
            } catch (Exception e) {
                answer(listener, null, String.valueOf(e.getMessage()));
            }
        });
    }

    /** One call with params as given (null: none); the caller does its own nonce work. */
    public void makeRequestWithoutNonce(String route, Map<String, String> params, ApiResponseListener listener, boolean isGet) {
        executor.execute(() -> {
            try {
                answer(listener, send(url(route), params == null ? Collections.emptyMap() : params, null, isGet), null);
            } catch (Exception e) {
                answer(listener, null, String.valueOf(e.getMessage()));
            }
        });
    }

    private void answer(ApiResponseListener listener, String reply, String error) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) listener.onSuccess(reply);
            else listener.onFailed(error);
        });
    }

    /**
     * Provisioning's billing URL joined to the route (routes are written with and without "/");
     * a route that is already a full URL (made by the caller from the billing URL) is kept.
     */
    private static String url(String route) throws IOException {
        if (route.startsWith("http://") || route.startsWith("https://")) return route;
        String base = SIPProvider.getStunInfo().billingUrl.toString().trim();
        if (base.isEmpty()) throw new IOException("no billing URL provisioned");
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base + (route.startsWith("/") ? route : "/" + route);
    }

    /** The nonce of a nonce reply ([{"nonce":"..."}] and nothing else), else null. */
    private static String nonceOf(String reply) {
        try {
            JSONArray array = new JSONArray(reply);
            JSONObject first = array.getJSONObject(0);
            return array.length() == 1 && first.length() == 1 ? first.getString("nonce") : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String send(String url, Map<String, String> params, Map<String, String> headers, boolean isGet) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        if (isGet && body.length() > 0) url += (url.contains("?") ? "&" : "?") + body;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (headers != null)
                for (Map.Entry<String, String> header : headers.entrySet())
                    connection.setRequestProperty(header.getKey(), header.getValue());
            if (!isGet) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code);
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
