package com.elvalio.stubs.servers;

import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a second phone: a SIP user agent on 127.0.0.1 that registers with the stand-in switch (digest), calls
 * a user (answering the switch's 407), rings and answers calls, takes hold re-INVITEs and hangs up. Its SDP names a
 * MediaRelay that echoes the audio it gets, as a peer talking back would. Every request and response it receives is
 * kept in {@link #received} for the tests to read.
 */
public class PeerPhone implements AutoCloseable {
    private static final Pattern HEADER = Pattern.compile("(?m)^([A-Za-z-]+):\\s*(.*?)\r?$");
    private final String user, password;
    private final InetSocketAddress switchAddress;
    private final DatagramSocket socket;
    private final MediaRelay media;
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The call in progress: its INVITE (received or sent), Call-ID and our tag. */
    private volatile String invite, callId, localTag = "p" + System.nanoTime(), remoteTo = "";
    private volatile boolean outgoing;
    private int cseq = 1;

    public PeerPhone(String user, String password, InetSocketAddress switchAddress) throws IOException {
        this.user = user;
        this.password = password;
        this.switchAddress = switchAddress;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        media = new MediaRelay();
        Thread t = new Thread(this::receive, "peer-phone");
        t.setDaemon(true);
        t.start();
        send(request("REGISTER", "sip:" + switchHost(), "reg" + localTag, "Expires: 3600\r\n", "", null));
    }

    private String switchHost() {
        return "127.0.0.1:" + switchAddress.getPort();
    }

    /** The last received message that starts with the given text (a method, or "SIP/2.0 200"), or null. */
    public String last(String start) {
        for (int i = received.size() - 1; i >= 0; i--) if (received.get(i).startsWith(start)) return received.get(i);
        return null;
    }

    public void call(String to) throws IOException {
        outgoing = true;
        callId = "peer" + System.nanoTime();
        remoteTo = to;
        invite = request("INVITE", "sip:" + to + "@" + switchHost(), callId, "", sdp("0 8 18 101"), null);
        send(invite);
    }

    /** 200 OK with SDP to the ringing INVITE. */
    public void answer() throws IOException {
        send(response(invite, 200, "OK", "Content-Type: application/sdp\r\n", sdp(firstCodec(invite))));
    }

    public void hangUp() throws IOException {
        String to = outgoing ? remoteTo : user(header(invite, "From"));
        send(request("BYE", "sip:" + to + "@" + switchHost(), callId, "", "", null));
    }

    private void receive() {
        byte[] buf = new byte[8192];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if (msg.trim().isEmpty()) continue;
                received.add(msg);
                handle(msg);
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private void handle(String msg) throws IOException {
        String cseqMethod = header(msg, "CSeq").replaceAll("^\\d+\\s+", "");
        if (msg.startsWith("SIP/2.0 ")) {
            int code = Integer.parseInt(msg.substring(8, 11));
            if (code == 401 || code == 407) {
                String challenge = header(msg, code == 401 ? "WWW-Authenticate" : "Proxy-Authenticate");
                String sent = cseqMethod.equals("INVITE") ? invite : null;
                String uri = cseqMethod.equals("INVITE") ? "sip:" + remoteTo + "@" + switchHost() : "sip:" + switchHost();
                String auth = (code == 401 ? "Authorization" : "Proxy-Authorization") + ": " + digest(challenge, cseqMethod, uri) + "\r\n";
                String again = sent != null ? request("INVITE", uri, callId, auth, body(sent), null)
                        : request("REGISTER", uri, "reg" + localTag, "Expires: 3600\r\n" + auth, "", null);
                if (sent != null) invite = again;
                send(again);
            } else if (code >= 200 && cseqMethod.equals("INVITE")) {
                String to = header(msg, "To");
                send(request("ACK", "sip:" + remoteTo + "@" + switchHost(), callId, "", "", to));
            }
            return;
        }
        String method = msg.substring(0, msg.indexOf(' '));
        switch (method) {
            case "INVITE":
                if (header(msg, "To").contains("tag=")) { // a re-INVITE (hold or resume) in the answered call
                    send(response(msg, 200, "OK", "Content-Type: application/sdp\r\n", sdp(firstCodec(msg))));
                    return;
                }
                if (!header(msg, "Call-ID").equals(callId)) {
                    outgoing = false;
                    invite = msg;
                    callId = header(msg, "Call-ID");
                }
                send(response(msg, 180, "Ringing", "", ""));
                return;
            case "ACK":
                return;
            default: // BYE, CANCEL, others
                send(response(msg, 200, "OK", "", ""));
        }
    }

    /** The first payload type of the SDP offer's audio line. */
    private static String firstCodec(String msg) {
        Matcher m = Pattern.compile("m=audio \\d+ RTP/AVP (\\d+)").matcher(msg);
        return m.find() ? m.group(1) + " 101" : "0 101";
    }

    private String sdp(String payloadTypes) {
        return "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=peer\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\nm=audio " + media.getPort()
                + " RTP/AVP " + payloadTypes + "\r\na=rtpmap:101 telephone-event/8000\r\n";
    }

    private String digest(String challenge, String method, String uri) {
        String realm = param(challenge, "realm"), nonce = param(challenge, "nonce"), cnonce = Long.toHexString(System.nanoTime());
        String ha1 = MD5.hash(user + ":" + realm + ":" + password), ha2 = MD5.hash(method + ":" + uri);
        String response = MD5.hash(ha1 + ":" + nonce + ":00000001:" + cnonce + ":auth:" + ha2);
        return "Digest username=\"" + user + "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + uri
                + "\", response=\"" + response + "\", algorithm=MD5, qop=auth, nc=00000001, cnonce=\"" + cnonce + "\"";
    }

    private String request(String method, String uri, String callId, String extra, String body, String to) {
        String target = method.equals("REGISTER") ? user : uri.substring(4, uri.indexOf('@'));
        String toHeader = to != null ? to : "<sip:" + target + "@" + switchHost() + ">";
        return method + " " + uri + " SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + socket.getLocalPort() + ";branch=z9hG4bK"
                + System.nanoTime() + "\r\nFrom: <sip:" + user + "@" + switchHost() + ">;tag=" + localTag + "\r\nTo: " + toHeader
                + "\r\nCall-ID: " + callId + "\r\nCSeq: " + (cseq++) + " " + method + "\r\nContact: <sip:" + user + "@127.0.0.1:"
                + socket.getLocalPort() + ">\r\n" + extra + "Content-Length: " + body.getBytes(StandardCharsets.UTF_8).length
                + "\r\n\r\n" + body;
    }

    private String response(String req, int code, String reason, String extra, String body) {
        StringBuilder sb = new StringBuilder("SIP/2.0 ").append(code).append(' ').append(reason).append("\r\n");
        for (String h : new String[]{"Via", "From", "To", "Call-ID", "CSeq"}) {
            String v = header(req, h);
            sb.append(h).append(": ").append(v).append(h.equals("To") && !v.contains("tag=") ? ";tag=" + localTag : "").append("\r\n");
        }
        sb.append("Contact: <sip:").append(user).append("@127.0.0.1:").append(socket.getLocalPort()).append(">\r\n").append(extra);
        return sb.append("Content-Length: ").append(body.getBytes(StandardCharsets.UTF_8).length).append("\r\n\r\n").append(body).toString();
    }

    private static String body(String msg) {
        return msg.substring(msg.indexOf("\r\n\r\n") + 4);
    }

    private static String header(String msg, String name) {
        Matcher m = HEADER.matcher(msg.substring(0, msg.indexOf("\r\n\r\n") < 0 ? msg.length() : msg.indexOf("\r\n\r\n")));
        while (m.find()) if (m.group(1).equalsIgnoreCase(name)) return m.group(2);
        return "";
    }

    private static String param(String h, String key) {
        Matcher m = Pattern.compile(key + "=\"?([^\",]*)\"?").matcher(h);
        return m.find() ? m.group(1) : "";
    }

    private static String user(String nameAddr) {
        Matcher m = Pattern.compile("sip:([^@>]*)@").matcher(nameAddr);
        return m.find() ? m.group(1) : "";
    }

    private void send(String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(b, b.length, switchAddress));
    }

    @Override
    public void close() {
        socket.close();
        media.close();
    }
}
