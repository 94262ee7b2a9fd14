package com.elvalio.stubs.servers;

import com.elvalio.itelmobiledialer.protocol.ProtocolInfo;
import com.elvalio.itelmobiledialer.signalling.ProvisioningCodec;
import com.elvalio.itelmobiledialer.signalling.ProvisioningInfo;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the operator's provisioning server and SIP switch, on 127.0.0.1 (UDP, free ports).
 * Provisioning: any datagram is answered with a ProvisioningCodec record naming this switch.
 * Switch: REGISTER is challenged (digest, qop=auth) and accepted when the answer matches the user's
 * password, else 403; PUBLISH stores the user's presence (body: state text, note) and answers 200;
 * SUBSCRIBE ("Name"<number>; ...) answers 200 and sends one NOTIFY per number it knows; a CRLF ping
 * is answered with CRLF. Calls: an INVITE is challenged (407, digest) and, answered, relayed like an IM; so are
 * ACK, BYE and CANCEL, and the callee's responses go back to the caller. IM: MESSAGE, UPDATE, INFO, ACK (and a SUBSCRIBE with "Event: Group Chat") to a
 * registered user are relayed to the address that user registered from, headers (X-...) and body as
 * they are, and that user's responses go back to the sender; the switch stamps the 200 OK of a MESSAGE
 * with "X-iTelInfo: delivered=<ms>" and a seen UPDATE (X-Status: read) with "X-iTelInfo: seen=<ms>".
 * A group SUBSCRIBE (X-Members) makes a group; requests to it go to its other members.
 * A request to a user not registered is answered 404. Run by hand (provisioning on 127.0.0.1:45070, where the app's settings look): java ... SignallingServers user:password ...
 */
public class SignallingServers implements AutoCloseable {

    private static final String REALM = "stub-switch";
    private final DatagramSocket provisioning;
    private final DatagramSocket sip;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> presence = new ConcurrentHashMap<>();
    private final Map<String, String> nonces = new ConcurrentHashMap<>();
    public final Map<String, Boolean> registered = new ConcurrentHashMap<>();
    private final Map<String, SocketAddress> contacts = new ConcurrentHashMap<>();
    /** Call-ID + CSeq method of a relayed IM request to the address it came from. */
    private final Map<String, SocketAddress> relayed = new ConcurrentHashMap<>();
    /** IM groups: group ID to its members. */
    private final Map<String, java.util.Set<String>> groups = new ConcurrentHashMap<>();
    public final AtomicInteger pings = new AtomicInteger();
    public final AtomicInteger challenges = new AtomicInteger();
    /** The billing/API server's URL that provisioning hands out (e.g. ApiServer.url()). */
    public volatile String billingUrl = "";
    /** Provisioning's e2eSupport (0: IM plain only, 1: E2E only, 2: both). */
    public volatile int e2eSupport;
    /** The sign-up / packet server that provisioning hands out (e.g. PacketServer on 127.0.0.1). */
    private volatile String signUpIp = "";
    private volatile int signUpPort;
    private volatile boolean open = true;

    public SignallingServers() throws IOException {
        this(0);
    }

    /** With the provisioning server on the given port (0: a free one). */
    public SignallingServers(int provisioningPort) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        provisioning = new DatagramSocket(new InetSocketAddress(lo, provisioningPort));
        sip = new DatagramSocket(new InetSocketAddress(lo, 0));
        start("stub-provisioning", this::serveProvisioning, provisioning);
        start("stub-switch", this::serveSip, sip);
    }

    /** The SIP switch's address. */
    public InetSocketAddress switchAddress() {
        return new InetSocketAddress("127.0.0.1", sip.getLocalPort());
    }

    public void addUser(String user, String password) {
        passwords.put(user, password);
    }

    public void setPresence(String user, String stateText, String note) {
        presence.put(user, stateText + "\r\n" + note);
    }

    public void setSignUpServer(String ip, int port) {
        signUpIp = ip;
        signUpPort = port;
    }

    /** "127.0.0.1:port" of the provisioning server, as the app's configuration lists it. */
    public String provisioningAddress() {
        return "127.0.0.1:" + provisioning.getLocalPort();
    }

    private interface Handler {
        void handle(DatagramPacket p) throws IOException;
    }

    private void start(String name, Handler h, DatagramSocket s) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[4096];
            while (open) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    s.receive(p);
                    h.handle(p);
                } catch (IOException | RuntimeException e) {
                    if (open) e.printStackTrace();
                }
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    private void serveProvisioning(DatagramPacket req) throws IOException {
        ProvisioningInfo p = new ProvisioningInfo();
        p.OPCODE = new ByteArray(field(new String(req.getData(), 0, req.getLength(), StandardCharsets.UTF_8), "O="));
        p.SWITCH_IP = new ByteArray("127.0.0.1");
        p.SWITCH_PORT = sip.getLocalPort();
        p.VOIP = true;
        p.IM = true;
        p.billingUrl = new ByteArray(billingUrl);
        p.e2eSupport = e2eSupport;
        p.AUTOSIGNUP_IP = new ByteArray(signUpIp);
        p.AUTOSIGNUP_PORT = signUpPort;
        p.protocolAddresses = new ArrayList<>(Arrays.asList(new ProtocolInfo("0", new ArrayList<>(Arrays.asList("127.0.0.1:" + sip.getLocalPort())))));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ProvisioningCodec.write(new DataOutputStream(bytes), p);
        byte[] b = bytes.toByteArray();
        provisioning.send(new DatagramPacket(b, b.length, req.getSocketAddress()));
    }

    private static String field(String text, String key) {
        for (String l : text.split("\r\n")) if (l.startsWith(key)) return l.substring(key.length());
        return "";
    }

    private static String header(String msg, String name) {
        Matcher m = Pattern.compile("(?m)^" + name + ":\\s*(.*?)\r?$").matcher(msg);
        return m.find() ? m.group(1) : null;
    }

    private static String param(String h, String key) {
        Matcher m = Pattern.compile(key + "=\"?([^\",]*)\"?").matcher(h == null ? "" : h);
        return m.find() ? m.group(1) : null;
    }

    private static String user(String nameAddr) {
        Matcher m = Pattern.compile("sip:([^@>]*)@").matcher(nameAddr == null ? "" : nameAddr);
        return m.find() ? m.group(1) : "";
    }

    private void send(String text, SocketAddress to) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        sip.send(new DatagramPacket(b, b.length, to));
    }

    private void reply(String req, int code, String reason, String extra, SocketAddress to) throws IOException {
        StringBuilder sb = new StringBuilder("SIP/2.0 ").append(code).append(' ').append(reason).append("\r\n");
        for (String h : new String[]{"Via", "From", "To", "Call-ID", "CSeq"}) {
            String v = header(req, h);
            if (v != null) sb.append(h).append(": ").append(v).append(h.equals("To") && !v.contains("tag=") ? ";tag=sw1" : "").append("\r\n");
        }
        send(sb.append(extra).append("Content-Length: 0\r\n\r\n").toString(), to);
    }

    private void serveSip(DatagramPacket p) throws IOException {
        String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
        SocketAddress from = p.getSocketAddress();
        if (msg.trim().isEmpty()) {
            pings.incrementAndGet();
            send("\r\n", from);
            return;
        }
        String method = msg.substring(0, msg.indexOf(' '));
        String user = user(header(msg, "From"));
        switch (method) {
            case "REGISTER": {
                String auth = header(msg, "Authorization");
                String nonce = nonces.get(user);
                if (auth == null || nonce == null || !nonce.equals(param(auth, "nonce"))) {
                    nonce = Long.toHexString(System.nanoTime());
                    nonces.put(user, nonce);
                    challenges.incrementAndGet();
                    reply(msg, 401, "Unauthorized", "WWW-Authenticate: Digest realm=\"" + REALM + "\", nonce=\"" + nonce
                            + "\", qop=\"auth\", algorithm=MD5, opaque=\"stub\"\r\n", from);
                    return;
                }
                if (!digestMatches(auth, user, "REGISTER", nonce)) {
                    reply(msg, 403, "Forbidden", "", from);
                    return;
                }
                String expires = header(msg, "Expires");
                registered.put(user, !"0".equals(expires));
                if ("0".equals(expires)) contacts.remove(user); else contacts.put(user, from);
                reply(msg, 200, "OK", "Expires: " + expires + "\r\n", from);
                return;
            }
            case "PUBLISH":
                presence.put(user, msg.substring(msg.indexOf("\r\n\r\n") + 4));
                reply(msg, 200, "OK", "", from);
                return;
            case "INVITE": {
                String auth = header(msg, "Proxy-Authorization");
                String nonce = nonces.computeIfAbsent(user, u -> Long.toHexString(System.nanoTime()));
                if (auth == null || !nonce.equals(param(auth, "nonce"))) {
                    reply(msg, 407, "Proxy Authentication Required", "Proxy-Authenticate: Digest realm=\"" + REALM + "\", nonce=\""
                            + nonce + "\", qop=\"auth\", algorithm=MD5\r\n", from);
                } else if (!digestMatches(auth, user, "INVITE", nonce)) {
                    reply(msg, 403, "Forbidden", "", from);
                } else {
                    relayIM(msg, method, from);
                }
                return;
            }
            case "BYE":
            case "CANCEL":
            case "MESSAGE":
            case "UPDATE":
            case "INFO":
            case "ACK":
                relayIM(msg, method, from);
                return;
            case "SUBSCRIBE": {
                if (msg.contains("\nEvent: Group Chat")) {
                    relayIM(msg, method, from);
                    return;
                }
                reply(msg, 200, "OK", "", from);
                Matcher m = Pattern.compile("<([^>]*)>").matcher(msg.substring(msg.indexOf("\r\n\r\n") + 4));
                while (m.find()) {
                    String state = presence.get(m.group(1));
                    if (state == null) continue;
                    send("NOTIFY sip:" + user + "@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + sip.getLocalPort() + ";branch=z9hG4bKn"
                            + System.nanoTime() + "\r\nFrom: <sip:" + m.group(1) + "@127.0.0.1>;tag=n1\r\nTo: <sip:" + user
                            + "@127.0.0.1>\r\nCall-ID: " + header(msg, "Call-ID") + "\r\nCSeq: 1 NOTIFY\r\nEvent: presence\r\n"
                            + "Subscription-State: active\r\nContent-Length: " + state.getBytes(StandardCharsets.UTF_8).length
                            + "\r\n\r\n" + state, from);
                }
                return;
            }
            default:
                SocketAddress origin = msg.startsWith("SIP/2.0") ? relayed.get(relayKey(msg)) : null;
                if (origin != null) {
                    boolean ok = msg.startsWith("SIP/2.0 200") && header(msg, "CSeq").endsWith("MESSAGE");
                    send(ok ? stamp(msg, "delivered") : msg, origin);
                } else if (!msg.startsWith("SIP/2.0")) reply(msg, 200, "OK", "", from);
        }
    }

    private boolean digestMatches(String auth, String user, String method, String nonce) {
        String pw = passwords.get(user);
        String ha1 = MD5.hash(user + ":" + REALM + ":" + pw);
        String ha2 = MD5.hash(method + ":" + param(auth, "uri"));
        String expected = MD5.hash(ha1 + ":" + nonce + ":" + param(auth, "nc") + ":" + param(auth, "cnonce") + ":auth:" + ha2);
        return pw != null && expected.equals(param(auth, "response"));
    }

    /**
     * A request (IM, or a call's INVITE, ACK, BYE, CANCEL) to the address its To user registered from; 404 when that
     * user is not registered (ACK: dropped). A group SUBSCRIBE with X-Members makes the To user a group of the sender
     * and those members; a request to a group goes to its other registered members, with "X-GroupID: <group>" added
     * when it lacks one.
     */
    private void relayIM(String msg, String method, SocketAddress from) throws IOException {
        String toUser = user(header(msg, "To")), members = header(msg, "X-Members");
        if (method.equals("SUBSCRIBE") && members != null && !msg.contains("\nExpires: 0")) {
            java.util.Set<String> group = ConcurrentHashMap.newKeySet();
            group.add(user(header(msg, "From")));
            group.addAll(Arrays.asList(members.split(";")));
            groups.put(toUser, group);
        }
        java.util.Set<String> group = groups.get(toUser);
        java.util.List<SocketAddress> targets = new ArrayList<>();
        for (String u : group == null ? Arrays.asList(toUser) : group) {
            if (contacts.containsKey(u) && !(group != null && u.equals(user(header(msg, "From"))))) targets.add(contacts.get(u));
        }
        if (targets.isEmpty()) {
            if (!method.equals("ACK")) reply(msg, 404, "Not Found", "", from);
            return;
        }
        if (!method.equals("ACK")) relayed.put(relayKey(msg), from);
        if (group != null && !msg.contains("\nX-GroupID: ")) msg = withHeader(msg, "X-GroupID: " + toUser);
        for (SocketAddress to : targets) send(method.equals("UPDATE") && msg.contains("\nX-Status: read") ? stamp(msg, "seen") : msg, to);
    }

    private static String relayKey(String msg) {
        String cseq = header(msg, "CSeq");
        return header(msg, "Call-ID") + " " + (cseq == null ? "" : cseq.substring(cseq.indexOf(' ') + 1));
    }

    /** The message with "X-iTelInfo: what=<now>" added before its Content-Length. */
    private static String stamp(String msg, String what) {
        return withHeader(msg, "X-iTelInfo: " + what + "=" + System.currentTimeMillis());
    }

    /** The message with the header line added before its Content-Length. */
    private static String withHeader(String msg, String line) {
        int at = msg.indexOf("\r\nContent-Length:");
        return at < 0 ? msg : msg.substring(0, at) + "\r\n" + line + msg.substring(at);
    }

    @Override
    public void close() {
        open = false;
        provisioning.close();
        sip.close();
    }

    public static void main(String[] args) throws Exception {
        SignallingServers s = new SignallingServers(45070); // the port of the app's provisioning_servers setting
        for (String a : args) s.addUser(a.substring(0, a.indexOf(':')), a.substring(a.indexOf(':') + 1));
        System.out.println("provisioning server " + s.provisioningAddress() + ", SIP switch 127.0.0.1:" + s.sip.getLocalPort());
        Thread.currentThread().join();
    }
}
