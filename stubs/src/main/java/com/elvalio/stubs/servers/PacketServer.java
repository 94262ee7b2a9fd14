package com.elvalio.stubs.servers;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the operator's sign-up / packet server on 127.0.0.1 (UDP). Every packet is
 * [u16 type][u16 length][attributes: u16 type, u16 length, value]; replies carry the whole length.
 * It keeps state: the numbers it serves, the OTPs it issues (read them with {@link #lastOtp}, as an
 * SMS or a call would give them), SIP accounts (given to the switch stand-in on sign-up), nonces,
 * block lists, a directory, verification codes, privacy settings, E2E keys and seeds, and IM history.
 * Proofs are lowercase hex MD5(nonce + user + password), sent as attribute 6 (sign-up) or 2.
 */
public class PacketServer implements AutoCloseable {

    /** A served number with its SIP account (password null until it has signed up). */
    public static final class Account {
        public String sipPassword;
        public final Set<String> blocked = ConcurrentHashMap.newKeySet();
        public final Map<Integer, Integer> privacy = new ConcurrentHashMap<>();
        public final List<String> privacyBuddies = new CopyOnWriteArrayList<>();
        public boolean loggedIn;
        public long otpIssuedAt;
        public String otp;
        public String otpBy;
    }

    private final DatagramSocket socket;
    private final SignallingServers switchServer;
    private final SecureRandom random = new SecureRandom();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> nonces = new ConcurrentHashMap<>();
    /** The last nonces given to each user: requests made side by side (a buddy's and a group's keys) each prove their own. */
    private final Map<String, java.util.Deque<String>> recentNonces = new ConcurrentHashMap<>();
    /** Directory entries: number, name, designation, office. */
    private final List<String[]> directory = new CopyOnWriteArrayList<>();
    /** Verification codes sent to a phone or e-mail, by that value. */
    public final Map<String, String> verificationCodes = new ConcurrentHashMap<>();
    public final Set<String> verified = ConcurrentHashMap.newKeySet();
    /** E2E keys of a user or group: public key, seed and (when the server made them) private key. */
    private final Map<String, String[]> e2eKeys = new ConcurrentHashMap<>();
    /** Pages of block lists that are dropped once (to test missing-page requests). */
    public final Set<Integer> dropBlockListPageOnce = ConcurrentHashMap.newKeySet();
    public final List<Integer> requestTypes = new CopyOnWriteArrayList<>();
    /** IM history the switch kept: from, to, group ID ("-1": none), call ID, time, text. */
    private final List<String[]> imHistory = new CopyOnWriteArrayList<>();
    /** Pages of IM history that are dropped once (to test missing-page requests). */
    public final Set<Integer> dropHistoryPageOnce = ConcurrentHashMap.newKeySet();
    public volatile int historyPageSize = 2;
    public volatile int otpDelaySeconds = 0;
    public volatile boolean silent = false;
    /** How many of the next requests of type dropType go unanswered (as if lost on the way). */
    public volatile int dropNext = 0, dropType;
    public volatile int blockListPageSize = 2;
    private volatile boolean open = true;

    public PacketServer(SignallingServers switchServer) throws IOException {
        this.switchServer = switchServer;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread t = new Thread(() -> {
            byte[] buf = new byte[4096];
            while (open) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    socket.receive(p);
                    handle(java.util.Arrays.copyOf(p.getData(), p.getLength()), p.getSocketAddress());
                } catch (IOException | RuntimeException e) {
                    if (open) e.printStackTrace();
                }
            }
        }, "stub-packet-server");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** A number the operator serves; sign-up is refused for any other. */
    public Account addNumber(String number) {
        return accounts.computeIfAbsent(number, n -> new Account());
    }

    /** A number that has signed up already, with its SIP password. */
    public void addUser(String number, String sipPassword) {
        addNumber(number).sipPassword = sipPassword;
        if (switchServer != null) switchServer.addUser(number, sipPassword);
    }

    public void addDirectoryEntry(String number, String name, String designation, String office) {
        directory.add(new String[]{number, name, designation, office});
    }

    /** A message the switch carried, kept for IM history requests; groupId null for a one-to-one message. */
    public void addIMHistory(String from, String to, String groupId, String callId, long time, String text) {
        imHistory.add(new String[]{from, to, groupId == null ? "-1" : groupId, callId, String.valueOf(time), text});
    }

    public void setE2EKeys(String buddyOrGroup, String... keyAndSeed) {
        e2eKeys.put(buddyOrGroup, keyAndSeed);
    }

    /**
     * The E2E keys of a user or group, made on first use as the operator's server makes them: an RSA 2048 key pair in
     * PEM (public key, private key in PKCS#8) and a random seed; returned as public key, seed, private key.
     */
    public String[] e2eKeys(String buddyOrGroup) {
        return e2eKeys.computeIfAbsent(buddyOrGroup, k -> {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048, random);
                KeyPair pair = generator.generateKeyPair();
                byte[] seed = new byte[16];
                random.nextBytes(seed);
                return new String[]{pem("PUBLIC KEY", pair.getPublic().getEncoded()), Base64.getEncoder().encodeToString(seed),
                        pem("PRIVATE KEY", pair.getPrivate().getEncoded())};
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static String pem(String label, byte[] der) {
        return "-----BEGIN " + label + "-----\n" + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(der)
                + "\n-----END " + label + "-----\n";
    }

    /** The last OTP sent to a number, as its SMS or call would carry it. */
    public String lastOtp(String number) {
        Account a = accounts.get(number);
        return a == null ? null : a.otp;
    }

    // ------------------------------------------------------------------ packets

    private static Map<Integer, List<byte[]>> parse(byte[] b) {
        Map<Integer, List<byte[]>> attrs = new HashMap<>();
        int i = 4;
        while (i + 4 <= b.length) {
            int type = ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
            int len = ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
            i += 4;
            if (i + len > b.length) break;
            attrs.computeIfAbsent(type, k -> new ArrayList<>()).add(java.util.Arrays.copyOfRange(b, i, i + len));
            i += len;
        }
        return attrs;
    }

    private static String str(Map<Integer, List<byte[]>> a, int type) {
        List<byte[]> v = a.get(type);
        return v == null ? null : new String(v.get(0), StandardCharsets.UTF_8);
    }

    private static final class Reply {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final int type;

        Reply(int type) {
            this.type = type;
        }

        Reply add(int attr, byte[] v) {
            out.write(attr >> 8);
            out.write(attr);
            out.write(v.length >> 8);
            out.write(v.length);
            out.write(v, 0, v.length);
            return this;
        }

        Reply add(int attr, String v) {
            return add(attr, v.getBytes(StandardCharsets.UTF_8));
        }

        Reply add16(int attr, int v) {
            return add(attr, new byte[]{(byte) (v >> 8), (byte) v});
        }

        byte[] bytes() {
            byte[] body = out.toByteArray();
            byte[] b = new byte[body.length + 4];
            b[0] = (byte) (type >> 8);
            b[1] = (byte) type;
            b[2] = (byte) (b.length >> 8);
            b[3] = (byte) b.length;
            System.arraycopy(body, 0, b, 4, body.length);
            return b;
        }
    }

    private void send(Reply r, SocketAddress to) throws IOException {
        byte[] b = r.bytes();
        socket.send(new DatagramPacket(b, b.length, to));
    }

    private String newNonce(String user) {
        String n = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        nonces.put(user, n);
        java.util.Deque<String> recent = recentNonces.computeIfAbsent(user, u -> new java.util.concurrent.ConcurrentLinkedDeque<>());
        recent.addLast(n);
        while (recent.size() > 8) recent.pollFirst();
        return n;
    }

    private static String md5(String s) {
        ByteArray out = new ByteArray(64);
        MD5.hash(out, new ByteArray(s));
        return out.toString();
    }

    /** True when the packet proves the user's SIP password with one of the nonces last given to that user. */
    private boolean authentic(Map<Integer, List<byte[]>> a, String user, int proofAttr) {
        Account acc = accounts.get(user);
        String nonce = str(a, 5);
        String proof = str(a, proofAttr);
        return acc != null && acc.sipPassword != null && nonce != null && recentNonces.getOrDefault(user, new java.util.ArrayDeque<>()).contains(nonce)
                && md5(nonce + user + acc.sipPassword).equals(proof);
    }

    private void handle(byte[] b, SocketAddress from) throws IOException {
        if (b.length < 4 || silent) return;
        int type = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
        requestTypes.add(type);
        if (dropNext > 0 && type == dropType) {
            dropNext--;
            return;
        }
        Map<Integer, List<byte[]>> a = parse(b);
        String user = str(a, 1);
        switch (type) {
            case 212: // sign-up nonce
                if (user != null) send(new Reply(213).add(5, newNonce(user)), from);
                break;
            case 1: // sign-up: send an OTP
            case 51:
                signUp(a, user, from);
                break;
            case 2: { // give the OTP by a voice call
                Account acc = user == null ? null : accounts.get(user);
                if (acc != null) {
                    issueOtp(acc, "call");
                    send(new Reply(6), from);
                }
                break;
            }
            case 3:
                verifyOtp(a, user, from);
                break;
            case 49:
                logOut(a, user, from);
                break;
            case 210: // DID forward test call: proof in attribute 2, as SignUpManager sends it
                if (!authentic(a, user, 2)) send(new Reply(211).add(5, newNonce(user)).add16(3, 0), from);
                else send(new Reply(211).add16(3, 1), from);
                break;
            case 33:
                search(a, str(a, 40), from);
                break;
            case 0x25:
            case 0x2B:
                blockOrUnblock(type, a, user, from);
                break;
            case 0x27:
                blockList(a, user, from);
                break;
            case 45:
            case 47:
                verification(type, a, user, from);
                break;
            case 110:
                e2e(a, user, from);
                break;
            case 112:
                privacy(a, user, from);
                break;
            case 0x60:
            case 0x62:
                imHistory(type, a, user, from);
                break;
            default:
                break;
        }
    }

    private void issueOtp(Account acc, String by) {
        acc.otp = String.format("%04d", random.nextInt(10000));
        acc.otpBy = by;
        acc.otpIssuedAt = System.currentTimeMillis();
    }

    private void signUp(Map<Integer, List<byte[]>> a, String user, SocketAddress from) throws IOException {
        Account acc = user == null ? null : accounts.get(user);
        if (acc == null) {
            send(new Reply(5).add(25, "Unknown number"), from);
            return;
        }
        String nonce = nonces.containsKey(user) ? nonces.get(user) : newNonce(user);
        long wait = acc.otpIssuedAt + otpDelaySeconds * 1000L - System.currentTimeMillis();
        if (acc.otp != null && wait > 0) {
            send(new Reply(5).add(5, nonce).add(214, String.valueOf((wait + 999) / 1000)), from);
            return;
        }
        byte[] by = a.containsKey(10) ? a.get(10).get(0) : new byte[0];
        boolean call = by.length > 0 && by[by.length - 1] == 1;
        issueOtp(acc, call ? "call" : "sms");
        send(new Reply(5).add(5, nonce), from);
    }

    private void verifyOtp(Map<Integer, List<byte[]>> a, String user, SocketAddress from) throws IOException {
        Account acc = user == null ? null : accounts.get(user);
        String nonce = user == null ? null : nonces.get(user);
        if (acc == null || acc.otp == null || nonce == null || !nonce.equals(str(a, 5))
                || !md5(nonce + user + acc.otp).equals(str(a, 6))) {
            send(new Reply(4).add(25, acc == null ? "Unknown number" : "Invalid OTP"), from);
            return;
        }
        if (acc.sipPassword == null) acc.sipPassword = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        if (switchServer != null) switchServer.addUser(user, acc.sipPassword);
        acc.otp = null;
        acc.loggedIn = true;
        send(new Reply(4).add16(3, 1).add(5, nonce).add(1, user).add(8, xor(acc.sipPassword, nonce, user))
                .add(15, user).add(31, user).add16(151, 1), from);
    }

    /** enc[i] = pwd[i] ^ nonce[i % n] ^ key[i % k], the encoding SignUpManager undoes. */
    private static byte[] xor(String password, String nonce, String key) {
        byte[] p = password.getBytes(StandardCharsets.UTF_8), n = nonce.getBytes(StandardCharsets.UTF_8),
                k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < p.length; i++) p[i] = (byte) (p[i] ^ n[i % n.length] ^ k[i % k.length]);
        return p;
    }

    private void logOut(Map<Integer, List<byte[]>> a, String user, SocketAddress from) throws IOException {
        if (!authentic(a, user, 6)) {
            send(new Reply(50).add(5, newNonce(user)).add16(3, 0), from);
            return;
        }
        accounts.get(user).loggedIn = false;
        send(new Reply(50).add16(3, 1), from);
    }

    private void search(Map<Integer, List<byte[]>> a, String user, SocketAddress from) throws IOException {
        if (user == null) return;
        if (!authentic(a, user, 2)) {
            send(new Reply(34).add(5, newNonce(user)), from);
            return;
        }
        String q = str(a, 20) == null ? "" : str(a, 20).toLowerCase();
        Reply r = new Reply(34);
        for (String[] e : directory) {
            if (e[1].toLowerCase().contains(q) || e[0].contains(q)) {
                r.add(21, e[2]).add(22, e[3]).add(40, e[0]).add(1, e[0]).add(20, e[1]);
            }
        }
        send(r, from);
    }

    private void blockOrUnblock(int type, Map<Integer, List<byte[]>> a, String user, SocketAddress from) throws IOException {
        if (user == null) return;
        if (!authentic(a, user, 2)) {
            send(new Reply(type + 1).add(5, newNonce(user)), from);
            return;
        }
        String contact = str(a, 0x20);
        Set<String> list = accounts.get(user).blocked;
        if (contact != null) {
            if (type == 0x25) list.add(contact.trim());
            else list.remove(contact.trim());
        }
        send(new Reply(type + 1).add16(3, contact == null ? 0 : 1), from);
    }

    private void blockList(Map<Integer, List<byte[]>> a, String user, SocketAddress from) throws IOException {
        if (user == null) return;
        List<String> all = accounts.containsKey(user) ? new ArrayList<>(accounts.get(user).blocked) : new ArrayList<>();
        java.util.Collections.sort(all);
        int pages = Math.max(1, (all.size() + blockListPageSize - 1) / blockListPageSize);
        if (!authentic(a, user, 2)) {
            send(new Reply(0x28).add(5, newNonce(user)).add16(23, pages), from);
            return;
        }
        byte[] missing = a.containsKey(0x21) ? a.get(0x21).get(0) : null;
        for (int page = 1; page <= pages; page++) {
            // the client writes the missing page number low byte first
            if (missing != null && missing.length == 2 && page != ((missing[0] & 0xff) | ((missing[1] & 0xff) << 8))) continue;
            if (missing == null && dropBlockListPageOnce.remove(page)) continue;
            Reply r = new Reply(missing == null ? 0x28 : 0x2A).add16(24, page);
            for (int i = (page - 1) * blockListPageSize; i < Math.min(all.size(), page * blockListPageSize); i++) {
                r.add(0x20, all.get(i));
            }
            send(r, from);
        }
    }

    private void verification(int type, Map<Integer, List<byte[]>> a, String user, SocketAddress from) throws IOException {
        if (user == null) return;
        String value = str(a, 39) != null ? str(a, 39) : str(a, 38);
        if (!authentic(a, user, 2)) {
            send(new Reply(type + 1).add(5, newNonce(user)), from);
            return;
        }
        if (type == 45) {
            verificationCodes.put(value, String.format("%06d", random.nextInt(1000000)));
            send(new Reply(46).add16(3, 1), from);
        } else {
            String code = str(a, 41) != null ? str(a, 41) : str(a, 40);
            boolean ok = code != null && code.equals(verificationCodes.get(value));
            if (ok) verified.add(value);
            send(new Reply(48).add16(3, ok ? 1 : 0), from);
        }
    }

    private void e2e(Map<Integer, List<byte[]>> a, String user, SocketAddress from) throws IOException {
        if (user == null) return;
        String buddy = str(a, 0xA0), group = str(a, 0x3F);
        int keyAttr = buddy != null ? 0xA0 : 0x3F;
        String key = buddy != null ? buddy : group;
        if (!authentic(a, user, 2)) {
            send(new Reply(111).add(5, newNonce(user)).add(keyAttr, key), from);
            return;
        }
        if (buddy != null && !accounts.containsKey(buddy) && !e2eKeys.containsKey(buddy)) return;
        String[] keys = e2eKeys(key);
        Reply r = new Reply(111).add(keyAttr, key).add(0xA1, keys[0]).add(0xA2, keys[1]);
        // the private key goes to a group's members, and to a user asking for their own keys
        if (keys.length > 2 && (group != null || buddy.equals(user))) r.add(0xA3, keys[2]);
        send(r, from);
    }

    /**
     * IM history: 0x60 without proof gets a nonce (0x61); 0x62 with proof, FROM_USER (0x3D, "-1": every chat), END_TIME
     * (0x43; 0: now) and GROUP_ID (0x3F) gets the user's messages before END_TIME in pages (0x61: total 0x17, page 0x18, then
     * per message 0xA3 info, 0xD8 identifier, from, to, group, call ID 0x41, time 0x42, status 0x03, text 0x40); 0x60
     * with proof and MISSING_PACKET_NO (0x21) gets that page again as 0x63.
     */
    private void imHistory(int type, Map<Integer, List<byte[]>> a, String user, SocketAddress from) throws IOException {
        if (user == null) return;
        if (!authentic(a, user, 2)) {
            if (type == 0x60) send(new Reply(0x61).add(5, newNonce(user)), from);
            return;
        }
        String chat = str(a, 0x3D), group = str(a, 0x3F), missing = str(a, 0x21);
        long end = Long.parseLong(str(a, 0x43));
        List<String[]> found = new ArrayList<>();
        for (String[] m : imHistory) {
            boolean mine = m[0].equals(user) || m[1].equals(user) || !m[2].equals("-1");
            boolean inChat = group != null ? group.equals(m[2]) : "-1".equals(chat) || m[0].equals(chat) || m[1].equals(chat);
            if (mine && inChat && (end <= 0 || Long.parseLong(m[4]) < end)) found.add(m);
        }
        int pages = Math.max(1, (found.size() + historyPageSize - 1) / historyPageSize);
        for (int page = 1; page <= pages; page++) {
            if (missing != null ? page != Integer.parseInt(missing) : dropHistoryPageOnce.remove(page)) continue;
            Reply r = new Reply(missing == null ? 0x61 : 0x63).add16(0x17, pages).add16(0x18, page);
            for (String[] m : found.subList((page - 1) * historyPageSize, Math.min(found.size(), page * historyPageSize))) {
                r.add(0xA3, "e2e=0;OCID=" + m[3] + ";").add(0xD8, m[3] + ";" + m[4] + ";" + m[3].hashCode()).add(0x3D, m[0])
                        .add(0x3E, m[1]).add(0x3F, m[2]).add(0x41, m[3]).add(0x42, m[4]).add16(3, 2).add(0x40, m[5]);
            }
            send(r, from);
        }
    }

    private void privacy(Map<Integer, List<byte[]>> a, String user, SocketAddress from) throws IOException {
        if (user == null) return;
        if (!authentic(a, user, 2)) {
            send(new Reply(113).add(5, newNonce(user)), from);
            return;
        }
        Account acc = accounts.get(user);
        for (int attr : new int[]{0xA5, 0xA6, 0xA7}) {
            byte[] v = a.containsKey(attr) ? a.get(attr).get(0) : null;
            if (v != null && v.length == 2) acc.privacy.put(attr, ((v[0] & 0xff) << 8) | (v[1] & 0xff));
        }
        if (a.containsKey(0xA0)) {
            for (byte[] v : a.get(0xA0)) acc.privacyBuddies.add(new String(v, StandardCharsets.UTF_8));
        }
        send(new Reply(113).add16(3, 1), from);
    }

    @Override
    public void close() {
        open = false;
        socket.close();
    }
}
