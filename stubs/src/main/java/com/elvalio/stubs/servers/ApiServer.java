package com.elvalio.stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the operator's billing/API HTTP server, on 127.0.0.1 (free port); the app finds it
 * through provisioning's billingUrl (see url()). Every route works the same way: a call without
 * nonce/password is answered with a fresh single-use nonce ([{"nonce":"..."}]); a call with them is
 * served when password = MD5(nonce + user + the user's password). A used or stale nonce is
 * answered with a fresh nonce again. State: users and passwords, balances, recharge PINs, recharge
 * history, caller IDs, call rates by prefix, profiles, referrals and IM history (api/v2/IMHistory.jsp). Payment pages (card, PayPal)
 * are a payment service: they answer unpaid and change no balance.
 */
public class ApiServer implements AutoCloseable {

    final HttpServer http;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Double> balances = new ConcurrentHashMap<>();
    private final Map<String, String[]> pins = new ConcurrentHashMap<>(); // pin -> {pinPassword, amount}
    private final Map<String, List<JSONObject>> history = new ConcurrentHashMap<>();
    private final Map<String, List<String>> callerIds = new ConcurrentHashMap<>();
    private final Map<String, String> rates = new ConcurrentHashMap<>(); // prefix -> rate
    private final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> referrals = new ConcurrentHashMap<>();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    /** IM history the switch kept: from, to, group ID ("-1": none), call ID, time, text. */
    private final List<String[]> imHistory = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final AtomicInteger staleNonces = new AtomicInteger();
    public final AtomicInteger noncesIssued = new AtomicInteger();

    public ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** The billing URL to provision ("http://127.0.0.1:port/"). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void addUser(String user, String password, double balance) {
        passwords.put(user, password);
        balances.put(user, balance);
    }

    public double balance(String user) {
        return balances.getOrDefault(user, 0.0);
    }

    public void addPin(String pin, String pinPassword, double amount) {
        pins.put(pin, new String[]{pinPassword, String.valueOf(amount)});
    }

    /** A past entry of the user's recharge history. */
    public void addHistory(String user, String description, String amount, long time) throws Exception {
        history.computeIfAbsent(user, u -> new ArrayList<>())
                .add(new JSONObject().put("description", description).put("amount", amount).put("time", time));
    }

    public void addRate(String prefix, String rate) {
        rates.put(prefix, rate);
    }

    public List<String> callerIds(String user) {
        return callerIds.computeIfAbsent(user, u -> new ArrayList<>());
    }

    /** A message the switch carried, kept for IM history requests; groupId null for a one-to-one message. */
    public void addIMHistory(String from, String to, String groupId, String callId, long time, String text) {
        imHistory.add(new String[]{from, to, groupId == null ? "-1" : groupId, callId, String.valueOf(time), text});
    }

    /** How many referred sign-ups and confirmed invites the referrer has. */
    public int referralEvents(String referrer) {
        return referrals.getOrDefault(referrer, new ArrayList<>()).size();
    }

    /** The next n authenticated calls find their nonce stale (as after a server restart). */
    public void makeNextNoncesStale(int n) {
        staleNonces.set(n);
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), q);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), q);
        String user = q.containsKey("user") ? q.get("user") : ex.getRequestHeaders().getFirst("user");
        String route = ex.getRequestURI().getPath();
        String reply;
        try {
            if (route.contains("/webpayment/") || route.contains("paypal")) {
                reply = "<html><body>Payment not completed</body></html>";
            } else if (!q.containsKey("nonce") || !q.containsKey("password")) {
                reply = nonceReply(route, q);
            } else if (!nonces.remove(q.get("nonce")) || staleNonces.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                reply = nonceReply(route, q);
            } else if (user == null || !passwords.containsKey(user)
                    || !md5(q.get("nonce") + user + passwords.get(user)).equals(q.get("password"))) {
                reply = status("1", "invalid user or password").toString();
            } else {
                reply = route(route, user, q);
            }
        } catch (Exception e) {
            reply = "{\"status\":\"1\",\"message\":\"bad request\"}";
        }
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** The referral route answers its text actions' nonce as text, its JSON report's as JSON. */
    private String nonceReply(String route, Map<String, String> q) throws Exception {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        nonces.add(nonce);
        noncesIssued.incrementAndGet();
        if (route.endsWith("referralAPI.jsp") && "GetDetailedReport".equals(q.get("actionType")))
            return new JSONObject().put("nonce", nonce).toString();
        if (route.endsWith("referralAPI.jsp")) return "nonce=\"" + nonce + "\";";
        return new JSONArray().put(new JSONObject().put("nonce", nonce)).toString();
    }

    private String route(String route, String user, Map<String, String> q) throws Exception {
        switch (route.substring(route.lastIndexOf('/') + 1)) {
            case "addFundAPI.jsp": return addFund(user, q.get("pin"), q.get("pinPassword"));
            case "rechargeHistoryAPINew.jsp": {
                List<JSONObject> rows = history.getOrDefault(user, new ArrayList<>());
                JSONArray a = new JSONArray().put(status("0", "total " + rows.size()));
                for (JSONObject row : rows) a.put(row);
                return a.toString();
            }
            case "callerIDAPI.jsp": return callerId(user, q.get("type"), q.get("callerID"));
            case "rateAPI.jsp": {
                String number = q.getOrDefault("dialedNumber", "").replaceAll("[^0-9]", "");
                String best = null;
                for (String prefix : rates.keySet())
                    if (number.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
                return best == null ? "No rate found for " + number : rates.get(best) + "<br/>per minute";
            }
            case "profileInfoAPI.jsp": return profile(user, q);
            case "referralAPI.jsp": return referral(user, q);
            case "IMHistory.jsp": return imHistory(user, q);
            default: return status("1", "unknown route " + route).toString();
        }
    }

    /** The messages of the user's chat with toUser (or of group groupID when it is not "-1") before toTime. */
    private String imHistory(String user, Map<String, String> q) throws Exception {
        String chat = q.get("toUser"), group = q.get("groupID");
        JSONArray messages = new JSONArray();
        for (String[] m : imHistory) {
            boolean inChat = !"-1".equals(group) ? m[2].equals(group)
                    : m[2].equals("-1") && (m[0].equals(user) && m[1].equals(chat) || m[1].equals(user) && m[0].equals(chat));
            if (!inChat || Long.parseLong(m[4]) >= Long.parseLong(q.get("toTime"))) continue;
            messages.put(new JSONObject().put("callID", m[3]).put("fromTag", String.valueOf(m[3].hashCode())).put("groupID", Long.parseLong(m[2]))
                    .put("content", m[5]).put("sender", m[0]).put("rcvr", m[1]).put("time", Long.parseLong(m[4]))
                    .put("itelInfo", "e2e=0;OCID=" + m[3] + ";").put("status", 2).put("burnAfter", -1));
        }
        return new JSONObject().put("statusCode", 0).put("Total", messages.length()).put("msg", messages)
                .put("futureTotal", 0).put("futureMsg", new JSONArray()).toString();
    }

    private synchronized String addFund(String user, String pin, String pinPassword) throws Exception {
        String[] card = pin == null ? null : pins.get(pin);
        if (card == null || !card[0].equals(pinPassword)) return status("1", "invalid PIN").toString();
        pins.remove(pin);
        double amount = Double.parseDouble(card[1]);
        balances.merge(user, amount, Double::sum);
        history.computeIfAbsent(user, u -> new ArrayList<>()).add(new JSONObject()
                .put("description", "Recharge by PIN").put("amount", String.format("%.2f", amount))
                .put("time", System.currentTimeMillis()));
        return status("0", "Recharge successful").put("balance", String.format("%.2f", balances.get(user))).toString();
    }

    private synchronized String callerId(String user, String type, String id) throws Exception {
        List<String> ids = callerIds(user);
        if ("get".equals(type)) return status("0", null).put("callerID", new JSONArray(ids)).toString();
        if ("add".equals(type) && id != null && !id.isEmpty() && !ids.contains(id)) ids.add(id);
        else if (!("remove".equals(type) && ids.remove(id))) return status("1", "refused").toString();
        return status("0", null).toString();
    }

    /** The user's stored profile (name, emailID, designation, company, profilePictureName), to read or seed. */
    public synchronized JSONObject profile(String user) throws Exception {
        JSONObject p = profiles.get(user);
        if (p == null) profiles.put(user, p = new JSONObject().put("name", "").put("emailID", ""));
        return p;
    }

    private synchronized String profile(String user, Map<String, String> q) throws Exception {
        JSONObject p = profile(user);
        for (String key : new String[]{"name", "emailID", "designation", "company", "profilePictureName"})
            if (q.containsKey(key)) p.put(key, q.get(key));
        return new JSONObject().put("errorCode", 0).put("profileInfo", p).toString();
    }

    /** Text replies (GetReferURL, RecordReferredSignUp, ConfirmInvite) or JSON (GetDetailedReport). */
    private synchronized String referral(String user, Map<String, String> q) throws Exception {
        String action = q.getOrDefault("actionType", "");
        switch (action) {
            case "GetReferURL": {
                StringBuilder sb = new StringBuilder("true;" + user);
                for (int i = 2; i <= 6; i++) sb.append(';').append(url()).append("r/").append(user).append('-').append(i).append(".html");
                return sb.toString();
            }
            case "GetDetailedReport": {
                JSONArray data = new JSONArray();
                for (JSONObject e : referrals.getOrDefault(user, new ArrayList<>())) data.put(e);
                return new JSONObject().put("data", data).toString();
            }
            case "RecordReferredSignUp":
            case "ConfirmInvite": {
                String referrer = q.getOrDefault("referrer", "").replaceAll("-\\d+$", "");
                if (!passwords.containsKey(referrer) || referrer.equals(user)) return "false;unknown referrer";
                List<JSONObject> events = referrals.computeIfAbsent(referrer, u -> new ArrayList<>());
                events.add(new JSONObject().put("eventID", events.size() + 1).put("eventTime", System.currentTimeMillis())
                        .put("friendPin", user).put("friendContact", q.getOrDefault("contact", user))
                        .put("referrerBonusAmount", 0.0).put("channelID", 0)
                        .put("status", action.equals("ConfirmInvite") ? 1 : 0));
                return "true;recorded";
            }
            default: return "false;unknown action";
        }
    }

    private static JSONObject status(String code, String message) throws Exception {
        JSONObject o = new JSONObject().put("status", code);
        return message == null ? o : o.put("message", message);
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
