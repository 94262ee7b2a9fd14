/*
 * Stand-in for the IM websocket server the IM backend (008_imbackend, websocket.WebSocketSignallingManager) talks
 * to: JSON text frames on 127.0.0.1, login with nonce (md5(nonce + uid + password)), routing of plain and E2E
 * messages with acks, delivered/seen and typing, E2E key bundles (signup, E2E login, one-time prekey refill),
 * session allocation, E2E groups (creation, group messages, sender keys and their redistribution requests),
 * queued delivery to offline users, history, blocked list and rate limiting. Tests start it
 * on a free port and hand its address to the client as the IM server address.
 */
package stubs.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;

public class ImServer extends WebSocketServer {

    /** One device's published E2E keys. */
    private static final class Device {
        int id;
        String idk, spk, sig, regid, desc;
        final List<String> otpks = new ArrayList<>();
    }

    /** Per connection: who is logged in on it. */
    private static final class Conn {
        String nonce;
        String uid;
        String imei;
        int dvID;
    }

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<WebSocket, Conn> conns = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Map<Integer, Device>> devices = new HashMap<>();
    private final Map<Long, String[]> sessions = new HashMap<>();          // ssnid -> {from, to, dvID}
    private final Map<String, String> messageSender = new HashMap<>();     // msgId -> sender
    private final Map<String, List<String>> queued = new HashMap<>();      // uid -> frames not yet delivered
    private final Map<String, Set<String>> blocked = new HashMap<>();
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private final AtomicLong sessionIds = new AtomicLong(1000);
    /** E2E groups: gid to its members. */
    private final Map<String, List<String>> groups = new HashMap<>();
    private final AtomicLong groupIds = new AtomicLong(7000);
    private final SecureRandom random = new SecureRandom();
    private int nextDeviceId = 1;
    /** Frames a test wants pushed to a user on its next request (e.g. a 429 or an E2E logout). */
    private final Map<String, List<String>> pushOnNext = new HashMap<>();
    private final java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);

    public ImServer() {
        super(new InetSocketAddress("127.0.0.1", 0), Collections.singletonList(
                new Draft_6455(Collections.<IExtension>emptyList(),
                        java.util.Arrays.<IProtocol>asList(new Protocol("my-protocol"), new Protocol("")))));
        setReuseAddr(true);
    }

    public synchronized void addUser(String uid, String password) {
        passwords.put(uid, password);
    }

    /** ws://127.0.0.1:port, the address a client is configured with. */
    public String address() {
        return "ws://127.0.0.1:" + getPort();
    }

    public synchronized void pushOnNextRequest(String uid, String frame) {
        pushOnNext.computeIfAbsent(uid, k -> new ArrayList<>()).add(frame);
    }

    /** Whether uid is logged in on an open connection. */
    public boolean isOnline(String uid) {
        synchronized (conns) {
            for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) if (uid.equals(e.getValue().uid) && e.getKey().isOpen()) return true;
        }
        return false;
    }

    public synchronized List<JsonObject> history(String uid) {
        return new ArrayList<>(history.getOrDefault(uid, Collections.emptyList()));
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conns.put(conn, new Conn());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        conns.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /** Starts the server and waits until it listens. */
    public ImServer startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, java.util.concurrent.TimeUnit.SECONDS)) throw new IllegalStateException("IM stub did not start");
        return this;
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        Conn c = conns.get(conn);
        if (c == null) return;
        JsonObject in = JsonParser.parseString(text).getAsJsonObject();
        int type = in.has("type") ? in.get("type").getAsInt() : -1;
        if (type == 0) {
            login(conn, c, in);
            return;
        }
        if (c.uid == null) {
            conn.send(reply(type, 401).toString());
            return;
        }
        List<String> pending = pushOnNext.remove(c.uid);
        if (pending != null) {
            for (String frame : pending) conn.send(frame);
            return;
        }
        switch (type) {
            case 1: case 2: case 3: conn.send(reply(type, 200).toString()); break;
            case 4: case 5: block(conn, c, in, type == 4); break;
            case 18: conn.send(blockList(c.uid).toString()); break;
            case 100: plainMessage(conn, c, in); break;
            case 101: typing(c, in); break;
            case 102: case 62: status(conn, c, in, type); break;
            case 103: historyFetch(conn, c, in); break;
            case 51: e2eSignup(conn, c, in); break;
            case 56: e2eLogin(conn, c, in); break;
            case 64: refill(conn, c, in); break;
            case 66: flush(c.uid); break;
            case 52: createSession(conn, c, in); break;
            case 57: conn.send(reply(57, 200).toString()); break;
            case 53:
                if (in.has("gid") && in.get("gid").getAsLong() > 0) groupMessage(conn, c, in, type);
                else e2eMessage(conn, c, in);
                break;
            case 54: createGroup(conn, c, in); break;
            case 58: groupMessage(conn, c, in, type); break;
            case 60: case 71: toUser(conn, c, in, type); break;
            default: conn.send(reply(type, 200).toString());
        }
    }

    private void login(WebSocket conn, Conn c, JsonObject in) {
        String uid = str(in, "uid");
        String pass = str(in, "pass");
        String nonce = str(in, "nonce");
        String password = passwords.get(uid);
        if (c.nonce == null || !c.nonce.equals(nonce)) {
            c.nonce = Long.toHexString(random.nextLong());
            JsonObject r = reply(0, 401);
            r.addProperty("nonce", c.nonce);
            conn.send(r.toString());
            return;
        }
        if (password == null || !md5(c.nonce + uid + password).equals(pass)) {
            c.nonce = null;
            conn.send(reply(0, 403).toString());
            return;
        }
        c.uid = uid;
        c.imei = str(in, "imei");
        JsonObject r = reply(0, 200);
        r.addProperty("uid", uid);
        r.addProperty("ts", System.currentTimeMillis());
        conn.send(r.toString());
        flush(uid);
    }

    private void plainMessage(WebSocket conn, Conn c, JsonObject in) {
        String to = str(in, "to");
        String msgId = str(in, "msgId");
        JsonObject ack = reply(100, passwords.containsKey(to) ? 200 : 404);
        ack.addProperty("msgId", msgId);
        conn.send(ack.toString());
        if (!passwords.containsKey(to) || isBlocked(to, c.uid)) return;
        messageSender.put(msgId, c.uid);
        JsonObject out = in.deepCopy();
        out.remove("uid");
        out.remove("imei");
        out.addProperty("from", c.uid);
        if (!out.has("ts")) out.addProperty("ts", System.currentTimeMillis());
        log(c.uid, out);
        log(to, out);
        deliver(to, out.toString());
    }

    private void typing(Conn c, JsonObject in) {
        JsonObject out = new JsonObject();
        out.addProperty("type", 101);
        out.addProperty("from", c.uid);
        out.addProperty("to", str(in, "to"));
        if (in.has("gid")) out.add("gid", in.get("gid"));
        if (in.has("e2e")) out.add("e2e", in.get("e2e"));
        sendOnline(str(in, "to"), out.toString());
    }

    private void status(WebSocket conn, Conn c, JsonObject in, int type) {
        String msgId = str(in, "msgId");
        String sender = messageSender.get(msgId);
        JsonObject ack = reply(type, sender == null ? 404 : 200);
        ack.addProperty("msgId", msgId);
        if (in.has("sub")) ack.add("sub", in.get("sub"));
        conn.send(ack.toString());
        if (sender == null) return;
        JsonObject out = in.deepCopy();
        out.remove("uid");
        out.remove("imei");
        out.addProperty("from", c.uid);
        out.addProperty("to", sender);
        out.addProperty("dvID", c.dvID);
        out.addProperty("seen".equals(str(in, "sub")) ? "msTime" : "mdTime", System.currentTimeMillis());
        deliver(sender, out.toString());
    }

    private void historyFetch(WebSocket conn, Conn c, JsonObject in) {
        String to = str(in, "to");
        JsonArray msgs = new JsonArray();
        long before = in.has("tots") && in.get("tots").getAsLong() > 0 ? in.get("tots").getAsLong() : Long.MAX_VALUE;
        for (JsonObject m : history.getOrDefault(c.uid, Collections.emptyList())) {
            if (!("-1".equals(to) || to.equals(str(m, "to")) || to.equals(str(m, "from"))) || m.get("ts").getAsLong() >= before) continue;
            JsonObject data = m.has("msg") ? m.getAsJsonObject("msg").getAsJsonObject("msgData") : null;
            JsonObject h = new JsonObject();
            h.addProperty("callID", str(m, "msgId"));
            h.addProperty("content", data != null && data.has("text") ? str(data, "text") : "");
            h.addProperty("sender", str(m, "from"));
            h.addProperty("rcvr", str(m, "to"));
            h.addProperty("time", m.get("ts").getAsLong());
            h.addProperty("groupID", m.has("gid") ? m.get("gid").getAsLong() : -1);
            h.addProperty("itelInfo", "e2e=0;");
            h.addProperty("status", 2);
            h.addProperty("burnAfter", -1);
            msgs.add(h);
        }
        JsonObject r = reply(103, 200);
        r.addProperty("uid", c.uid);
        r.addProperty("to", to);
        if (in.has("gid")) r.add("gid", in.get("gid"));
        r.add("msg", msgs);
        r.add("futureMsg", new JsonArray());
        r.addProperty("Total", msgs.size());
        r.addProperty("futureTotal", 0);
        r.add("ts", in.get("ts"));
        conn.send(r.toString());
    }

    private void block(WebSocket conn, Conn c, JsonObject in, boolean add) {
        Set<String> list = blocked.computeIfAbsent(c.uid, k -> new HashSet<>());
        JsonElement body = in.get("body");
        List<String> targets = new ArrayList<>();
        if (body != null && body.isJsonObject() && body.getAsJsonObject().has("mems")) {
            for (JsonElement m : body.getAsJsonObject().getAsJsonArray("mems")) targets.add(m.getAsString());
        } else {
            targets.add(body != null && body.isJsonObject() ? str(body.getAsJsonObject(), "to") : str(in, "to"));
        }
        if (add) list.addAll(targets); else list.removeAll(targets);
        JsonObject r = reply(add ? 4 : 5, 200);
        if (body != null) r.add("body", body);
        conn.send(r.toString());
    }

    private JsonObject blockList(String uid) {
        JsonObject r = reply(18, 200);
        r.addProperty("uid", uid);
        JsonObject body = new JsonObject();
        JsonArray mems = new JsonArray();
        for (String m : blocked.getOrDefault(uid, Collections.emptySet())) mems.add(m);
        body.add("mems", mems);
        r.add("body", body);
        return r;
    }

    private void e2eSignup(WebSocket conn, Conn c, JsonObject in) {
        Device d = new Device();
        d.id = nextDeviceId++;
        d.idk = str(in, "idk");
        d.spk = str(in, "spk");
        d.sig = str(in, "sig");
        d.regid = str(in, "regid");
        d.desc = str(in, "dDesc");
        addOtpks(d, in);
        devices.computeIfAbsent(c.uid, k -> new LinkedHashMap<>()).put(d.id, d);
        c.dvID = d.id;
        JsonObject r = reply(51, 200);
        r.addProperty("uid", c.uid);
        JsonArray list = new JsonArray();
        for (Device each : devices.get(c.uid).values()) {
            JsonObject o = new JsonObject();
            o.addProperty("idk", each.idk);
            o.addProperty("dvID", each.id);
            o.addProperty("dDesc", each.desc);
            list.add(o);
        }
        r.add("dList", list);
        conn.send(r.toString());
    }

    private void e2eLogin(WebSocket conn, Conn c, JsonObject in) {
        int dvID = in.has("dvID") ? in.get("dvID").getAsInt() : -1;
        boolean known = devices.getOrDefault(c.uid, Collections.emptyMap()).containsKey(dvID);
        if (known) c.dvID = dvID;
        conn.send(reply(56, known ? 200 : 404).toString());
    }

    private void refill(WebSocket conn, Conn c, JsonObject in) {
        Device d = devices.getOrDefault(c.uid, Collections.emptyMap()).get(c.dvID);
        if (d != null) addOtpks(d, in);
        conn.send(reply(64, d != null ? 200 : 404).toString());
    }

    private void createSession(WebSocket conn, Conn c, JsonObject in) {
        String to = str(in, "to");
        Map<Integer, Device> target = devices.getOrDefault(to, Collections.emptyMap());
        JsonObject r = reply(52, target.isEmpty() ? 404 : 200);
        r.addProperty("to", to);
        JsonArray list = new JsonArray();
        for (Device d : target.values()) {
            long ssnid = sessionIds.incrementAndGet();
            sessions.put(ssnid, new String[]{c.uid, to, String.valueOf(d.id)});
            JsonObject s = new JsonObject();
            s.addProperty("idk", d.idk);
            s.addProperty("ssnid", ssnid);
            s.addProperty("otpk", d.otpks.isEmpty() ? "" : d.otpks.remove(0));
            s.addProperty("to", to);
            s.addProperty("spk", d.spk);
            s.addProperty("sig", d.sig);
            s.addProperty("regid", d.regid);
            s.addProperty("dvID", d.id);
            s.addProperty("dDesc", d.desc);
            list.add(s);
        }
        r.add("ssnlst", list);
        conn.send(r.toString());
    }

    private void e2eMessage(WebSocket conn, Conn c, JsonObject in) {
        long ssnid = in.has("ssnid") ? in.get("ssnid").getAsLong() : -1;
        String[] session = sessions.get(ssnid);
        String msgId = str(in, "msgId");
        JsonObject ack = reply(53, session == null ? 404 : 200);
        ack.addProperty("ssnid", ssnid);
        ack.addProperty("msgId", msgId);
        ack.addProperty("to", str(in, "to"));
        if (session == null) {
            conn.send(ack.toString());
            return;
        }
        // A session joins two users: a message goes to the other end from its sender.
        String to = c.uid.equals(session[0]) ? session[1] : session[0];
        ack.addProperty("recvr", to);
        JsonArray dvIDs = new JsonArray();
        for (Integer id : devices.getOrDefault(to, Collections.emptyMap()).keySet()) dvIDs.add(id);
        ack.add("dvIDs", dvIDs);
        conn.send(ack.toString());
        messageSender.put(msgId, c.uid);
        deliver(to, forwarded(c, in).toString());
    }

    /** 54: an E2E group of the body's members and its creator; the creator gets the gid, the other members the group. */
    private void createGroup(WebSocket conn, Conn c, JsonObject in) {
        JsonObject body = in.has("body") ? in.getAsJsonObject("body").deepCopy() : new JsonObject();
        Set<String> members = new LinkedHashSet<>(Collections.singleton(c.uid));
        if (body.has("mem")) for (JsonElement m : body.getAsJsonArray("mem")) members.add(m.getAsString());
        long gid = groupIds.incrementAndGet();
        groups.put(String.valueOf(gid), new ArrayList<>(members));
        JsonArray mem = new JsonArray();
        for (String m : members) mem.add(m);
        body.add("mem", mem);
        body.addProperty("ctor", c.uid);
        JsonObject r = reply(54, 200);
        r.addProperty("gid", gid);
        r.addProperty("e2e", 1);
        r.addProperty("uid", c.uid);
        r.add("body", body);
        if (in.has("RequestID")) r.add("RequestID", in.get("RequestID"));
        conn.send(r.toString());
        JsonObject push = r.deepCopy();
        push.remove("rType");
        push.remove("sts");
        push.addProperty("type", 54);
        push.addProperty("from", c.uid);
        for (String m : members) if (!m.equals(c.uid)) deliver(m, push.toString());
    }

    /** 53 with a gid, or 58: a message to an E2E group goes to its other members, from its sender. */
    private void groupMessage(WebSocket conn, Conn c, JsonObject in, int type) {
        List<String> members = groups.get(str(in, "gid"));
        boolean member = members != null && members.contains(c.uid);
        String msgId = str(in, "msgId");
        JsonObject ack = reply(type, member ? 200 : 404);
        ack.addProperty("msgId", msgId);
        ack.add("gid", in.get("gid"));
        conn.send(ack.toString());
        if (!member) return;
        messageSender.put(msgId, c.uid);
        for (String m : members) if (!m.equals(c.uid)) deliver(m, forwarded(c, in).toString());
    }

    /** 60 (a sender key redistribution request) and 71 (a group's sender key): to the user in "to", from the sender. */
    private void toUser(WebSocket conn, Conn c, JsonObject in, int type) {
        String to = str(in, "to");
        JsonObject ack = reply(type, passwords.containsKey(to) ? 200 : 404);
        ack.addProperty("to", to);
        if (in.has("gid")) ack.add("gid", in.get("gid"));
        conn.send(ack.toString());
        if (passwords.containsKey(to)) deliver(to, forwarded(c, in).toString());
    }

    /** A client's request as the server passes it on: without the sender's login fields, with "from". */
    private static JsonObject forwarded(Conn c, JsonObject in) {
        JsonObject out = in.deepCopy();
        out.remove("uid");
        out.remove("imei");
        out.addProperty("from", c.uid);
        return out;
    }

    private void addOtpks(Device d, JsonObject in) {
        if (in.has("otpkeys") && in.get("otpkeys").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("otpkeys")) d.otpks.add(str(e.getAsJsonObject(), "otpk"));
        }
    }

    private boolean isBlocked(String owner, String who) {
        return blocked.getOrDefault(owner, Collections.emptySet()).contains(who);
    }

    private void log(String uid, JsonObject message) {
        history.computeIfAbsent(uid, k -> new ArrayList<>()).add(message);
    }

    /** Sends to every connection of the user, or queues the frame until the user logs in. */
    private void deliver(String uid, String frame) {
        if (!sendOnline(uid, frame)) queued.computeIfAbsent(uid, k -> new ArrayList<>()).add(frame);
    }

    private boolean sendOnline(String uid, String frame) {
        boolean sent = false;
        synchronized (conns) {
            for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
                if (uid.equals(e.getValue().uid) && e.getKey().isOpen()) {
                    e.getKey().send(frame);
                    sent = true;
                }
            }
        }
        return sent;
    }

    private void flush(String uid) {
        List<String> frames = queued.remove(uid);
        if (frames != null) for (String f : frames) deliver(uid, f);
    }

    private static JsonObject reply(int rType, int status) {
        JsonObject r = new JsonObject();
        r.addProperty("rType", rType);
        r.addProperty("sts", status);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
