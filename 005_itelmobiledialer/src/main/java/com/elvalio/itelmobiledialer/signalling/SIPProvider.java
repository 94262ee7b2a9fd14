package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.media.MediaDataSend;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallEventListener;
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.receiver.SIPRecvThread;
import com.elvalio.itelmobiledialer.signalling.signalListeners.BalanceEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.BaseSipInterface;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallForwardActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.GUIActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.MessageProcessorEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ProvisioningInfoListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Configuration;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.logger.Timber;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The hub of the SDK: holds the configuration and the provisioning, owns the signalling socket and its
 * receiver, registers with the switch (RFC 3261 REGISTER with digest), keeps the registration alive,
 * publishes the user's presence, subscribes to contacts' presence and routes every received packet.
 * Plain SIP text over UDP to SWITCH_IP:SWITCH_PORT; sign-up packets go over the same socket to
 * autoSignUpAddress and their replies to the SignUpActionListeners.
 */
public class SIPProvider implements Configuration {

    /** Where a balance figure came from. */
    public enum BalanceSource {
        REGISTRATION, CALL_END, HTTP
    }

    private static volatile SIPProvider sipProvider;
    public static DialerConfiguration dialerConfiguration;
    private static volatile ProvisioningInfo provisioningInfo = new ProvisioningInfo();

    public static boolean DEBUG = false;
    public static volatile boolean running = false;
    public static volatile boolean registrationFlag = false;
    public static volatile boolean publishFlag = false;
    public static volatile CallState callState = CallState.READY;
    public static boolean sendHoldFlag = false;
    public static boolean voiceRunning = false;
    public static boolean isCallRecordingEnabled = false;
    public static boolean DF_USE_MX = false;
    public static String currentCurrency = "";
    public static ConnectivityChecker.NetworkType network = ConnectivityChecker.NetworkType.NORMAL;
    public static final Map<String, PresenceState> statusMap = Collections.synchronizedMap(new HashMap<>());
    public static final List<InetSocketAddress> socialBypassMediaAddress = new CopyOnWriteArrayList<>();
    public static final List<InetSocketAddress> incomingMediaAddress = new CopyOnWriteArrayList<>();

    private final Context context;
    public ProvisioningProvider provisioningProvider;
    public String userName = "";
    public String password = "";
    public String operatorCode = "";
    public ByteArray deviceId = new ByteArray();
    public String localIP = "127.0.0.1";
    public int localPort;
    public String userAgent;
    public volatile InetSocketAddress switchAddress;
    public volatile InetSocketAddress autoSignUpAddress;
    public volatile int registrationUnrepliedCount = 0;
    /** SUBSCRIBE requests waiting for their 200 OK: Call-ID to the SubscribeThread's sequence key. */
    public final Map<String, Integer> subscriberQueue = new ConcurrentHashMap<>();

    private final List<SignUpActionListener> signUpActionListeners = new CopyOnWriteArrayList<>();
    private final List<ChatEventListener> chatEventListeners = new CopyOnWriteArrayList<>();
    private final List<DialerEventListener> dialerEventListeners = new CopyOnWriteArrayList<>();
    private final List<GUIActionListener> guiActionListeners = new CopyOnWriteArrayList<>();
    private final List<BalanceEventListener> balanceEventListeners = new CopyOnWriteArrayList<>();
    private final List<CallForwardActionListener> callForwardActionListeners = new CopyOnWriteArrayList<>();
    private final List<LoginStateListener> loginStateListeners = new CopyOnWriteArrayList<>();
    private final List<MessageProcessorEventListener> messageProcessorEventListeners = new CopyOnWriteArrayList<>();
    private final List<ProvisioningInfoListener> provisioningInfoListeners = new CopyOnWriteArrayList<>();
    private final List<CallEventListener> callEventListeners = new CopyOnWriteArrayList<>();
    private final List<BaseSipInterface> otherListeners = new CopyOnWriteArrayList<>();

    private volatile DatagramSocket socket;
    private SIPRecvThread recvThread;
    private volatile com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor imMessageProcessor;
    private SIPRegistration sipRegistration;
    private SubscribeThread subscribeThread;
    private InCallRetransmissionThread inCallRetransmissionThread;

    // REGISTER dialog and digest state
    private final String registerCallId = SipUtil.random() + "reg";
    private final String registerFromTag = getToTag();
    private int registerCSeq = 1;
    private int cSeq = 1;
    private String realm, nonce, qop, opaque;
    private int nonceCount;
    private boolean authSentForNonce;
    /** Answered calls: Call-ID to the time they connected. */
    private final Map<String, Long> connectedAt = new ConcurrentHashMap<>();
    private ScheduledExecutorService callTimer;

    private SIPProvider(Context ctx, DialerConfiguration configuration) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        dialerConfiguration = configuration;
        DEBUG = configuration.isDebugMode();
        deviceId = new ByteArray(getDeviceId(context));
        userAgent = configuration.getAppName() + "/" + configuration.getAppVersion() + " (" + VERSION + ")";
        provisioningProvider = new ProvisioningProvider(this);
        provisioningInfo = new ProvisioningInfo();
        provisioningProvider.loadCachedProvisioningInfo();
        inCallRetransmissionThread = new InCallRetransmissionThread(this);
        attachPacketHelpers();
    }

    /** The helpers that talk to the sign-up/packet server send through this provider. */
    private void attachPacketHelpers() {
        com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper.getAccess().updateSipProvider(this);
        com.elvalio.itelmobiledialer.processor.phoneemailverification.PhoneEmailVerificationHelper.getAccess().updateSipProvider(this);
        com.elvalio.itelmobiledialer.privacy.PacketApi.getAccess().updateSipProvider(this);
        com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeyRequestSender.sipProvider = this;
    }

    public static SIPProvider getSipProvider() {
        return sipProvider;
    }

    /** A new provider for this context and configuration (the wrapper's full start); the previous one is stopped. */
    public static synchronized SIPProvider getSipProvider(Context context, DialerConfiguration configuration) {
        if (sipProvider != null) sipProvider.stop(true);
        sipProvider = new SIPProvider(context, configuration);
        return sipProvider;
    }

    public static DialerConfiguration getConfiguaration() {
        return dialerConfiguration;
    }

    /** The live provisioning data; an empty record until provisioning or the cache gives one. Never null. */
    public static ProvisioningInfo getProvisioningInfo() {
        return provisioningInfo;
    }

    /** The same object as getProvisioningInfo() (the old name of the provisioning data). */
    public static ProvisioningInfo getStunInfo() {
        return provisioningInfo;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getDeviceId(Context context) {
        return SipToolbox.getDeviceId(context);
    }

    public static boolean isDeviceRooted() {
        for (String p : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"}) {
            if (new File(p).exists()) return true;
        }
        return false;
    }

    public Context getContext() {
        return context;
    }

    public Context getGUIContext() {
        return context;
    }

    // ------------------------------------------------------------------ listeners

    public void attachSIPInterface(BaseSipInterface listener) {
        if (listener == null) return;
        boolean known = false;
        if (listener instanceof SignUpActionListener) known = signUpActionListeners.add((SignUpActionListener) listener);
        if (listener instanceof ChatEventListener) known = chatEventListeners.add((ChatEventListener) listener);
        if (listener instanceof DialerEventListener) known = dialerEventListeners.add((DialerEventListener) listener);
        if (listener instanceof GUIActionListener) known = guiActionListeners.add((GUIActionListener) listener);
        if (listener instanceof BalanceEventListener) known = balanceEventListeners.add((BalanceEventListener) listener);
        if (listener instanceof CallForwardActionListener) known = callForwardActionListeners.add((CallForwardActionListener) listener);
        if (listener instanceof LoginStateListener) known = loginStateListeners.add((LoginStateListener) listener);
        if (listener instanceof MessageProcessorEventListener) known = messageProcessorEventListeners.add((MessageProcessorEventListener) listener);
        if (listener instanceof ProvisioningInfoListener) known = provisioningInfoListeners.add((ProvisioningInfoListener) listener);
        if (listener instanceof CallEventListener) known = callEventListeners.add((CallEventListener) listener);
        if (!known) otherListeners.add(listener);
    }

    public Iterable<SignUpActionListener> getSignUpActionListener() {
        return signUpActionListeners;
    }

    public Iterable<ChatEventListener> getChatEventListeners() {
        return chatEventListeners;
    }

    public Iterable<DialerEventListener> getDialerEventListeners() {
        return dialerEventListeners;
    }

    public Iterable<GUIActionListener> getGUIActionListener() {
        return guiActionListeners;
    }

    Iterable<ProvisioningInfoListener> getProvisioningInfoListeners() {
        return provisioningInfoListeners;
    }

    // ------------------------------------------------------------------ lifecycle

    /** (Re)starts the stack: socket and receiver, provisioning when none is known, registration and subscription. */
    public synchronized void restart() {
        stopThreads();
        running = true;
        registrationFlag = false;
        publishFlag = false;
        readUserConfig();
        try {
            socket = new DatagramSocket();
            localPort = socket.getLocalPort();
            localIP = SipToolbox.getLocalIpAddress();
        } catch (IOException e) {
            Timber.e(e, "signalling socket");
        }
        recvThread = new SIPRecvThread(this, "SIPRecvThread", socket, false);
        recvThread.start();
        applyProvisioning();
        if (provisioningInfo.invalidSwitchIpAndPort()) sendStunRequest();
        inCallRetransmissionThread.startThread();
        sipRegistration = new SIPRegistration(this, "restart");
        sipRegistration.start();
        subscribeThread = new SubscribeThread(this);
        subscribeThread.start();
        startIM();
    }

    /** The IM store and engine (SIP MESSAGE/UPDATE/SUBSCRIBE/INFO); the engine is made once and kept. */
    private void startIM() {
        com.elvalio.itelmobiledialer.sdkdb.SDKDatabase.prepareForOperation(context);
        com.elvalio.itelmobiledialer.processor.historyfetching.IMHistoryFetchingHelper.getAccess().updateSipProvider(this);
        com.elvalio.itelmobiledialer.processor.imhistory.IMHistoryResponseHandler.Companion.getHistoryHandler().setSipProvider(this);
        imMessageProcessor = com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor.getAccess(context, this);
        imMessageProcessor.updateSipProvider(this);
        imMessageProcessor.start();
    }

    /** Stops the stack; unless keepRegistration, the switch is told first (REGISTER with Expires 0). */
    public synchronized void stop(boolean keepRegistration) {
        if (!keepRegistration && registrationFlag) registration(0);
        stopThreads();
        running = false;
        registrationFlag = false;
        publishFlag = false;
    }

    private void stopThreads() {
        if (sipRegistration != null) sipRegistration.stopRegistration();
        if (subscribeThread != null) subscribeThread.stopSubscription();
        inCallRetransmissionThread.stopThread();
        if (recvThread != null) recvThread.closeReceiver();
        sipRegistration = null;
        subscribeThread = null;
        recvThread = null;
    }

    private void readUserConfig() {
        UserConfig user = dialerConfiguration.getDynamicDataHook().getUserConfig();
        userName = user.getUserName() == null ? "" : user.getUserName();
        password = user.getUserPassword() == null ? "" : user.getUserPassword();
        String op = dialerConfiguration.getOperatorCode();
        operatorCode = op == null ? "" : op;
    }

    /** Takes a provisioning record as the live one: switch and sign-up addresses, network type, listeners. */
    void setProvisioningInfo(ProvisioningInfo info) {
        provisioningInfo = info;
        applyProvisioning();
    }

    private void applyProvisioning() {
        ProvisioningInfo p = provisioningInfo;
        network = ConnectivityChecker.fromProvisioning(p.networkType);
        if (!p.invalidSwitchIpAndPort()) switchAddress = new InetSocketAddress(p.SWITCH_IP.toString(), p.SWITCH_PORT);
        if (p.verificationServerAddress != null && !p.verificationServerAddress.isEmpty() && p.verificationServerAddress.toString().contains(":")) {
            autoSignUpAddress = com.elvalio.itelmobiledialer.protocol.ProtocolInfo.getSocketAddress(p.verificationServerAddress.toString());
        } else if (!p.AUTOSIGNUP_IP.isEmpty() && !p.isAutoSignupPortInvalid()) {
            autoSignUpAddress = new InetSocketAddress(p.AUTOSIGNUP_IP.toString(), p.AUTOSIGNUP_PORT);
        }
    }

    // ------------------------------------------------------------------ provisioning

    public void sendStunRequest() {
        provisioningProvider.sendProvisioningRequest();
    }

    // ------------------------------------------------------------------ registration

    public boolean isRegistrationRunning() {
        return sipRegistration != null && sipRegistration.isRunning();
    }

    public boolean isRegistrationAlive() {
        return sipRegistration != null && sipRegistration.isAlive();
    }

    public void StartRegistration() {
        readUserConfig();
        if (sipRegistration == null || !sipRegistration.isAlive()) {
            sipRegistration = new SIPRegistration(this, "StartRegistration");
            sipRegistration.start();
        } else {
            sipRegistration.resumeRegistration(SIPRegistration.registrationExpirationTime);
        }
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return password;
    }

    public String getDisplayName() {
        return userName;
    }

    /** Sends REGISTER with the given expiry (seconds), with the digest answer when the switch has challenged. */
    public synchronized void registration(int expiry) {
        if (!dialerConfiguration.getDynamicDataHook().isRegistrationAllowed()) return;
        readUserConfig();
        if (switchAddress == null) {
            sendStunRequest();
            return;
        }
        ByteArray msg = new ByteArray(1024);
        String uri = "sip:" + switchHost();
        msg.append("REGISTER ").append(uri).append(" SIP/2.0\r\n");
        appendVia(msg);
        msg.append("Max-Forwards: 70\r\n");
        msg.append("From: <sip:").append(userName).append('@').append(switchHost()).append(">;tag=").append(registerFromTag).append("\r\n");
        msg.append("To: <sip:").append(userName).append('@').append(switchHost()).append(">\r\n");
        msg.append("Call-ID: ").append(registerCallId).append("\r\n");
        msg.append("CSeq: ").append(registerCSeq++).append(" REGISTER\r\n");
        msg.append("Contact: <sip:").append(userName).append('@').append(localIP).append(':').append(localPort).append(">\r\n");
        msg.append("Expires: ").append(expiry).append("\r\n");
        if (nonce != null) {
            appendAuthorization(msg, "Authorization", "REGISTER", uri, realm, nonce, qop, opaque, ++nonceCount);
            authSentForNonce = true;
        }
        msg.append("User-Agent: ").append(userAgent).append("\r\n");
        msg.append("Content-Length: 0\r\n\r\n");
        registrationUnrepliedCount++;
        sendSignal(msg);
    }

    private void appendAuthorization(ByteArray msg, String header, String method, String uri, String realm, String nonce,
                                     String qop, String opaque, int count) {
        String nc = String.format("%08x", count);
        String cnonce = Integer.toHexString(SipUtil.random());
        String ha1 = MD5.hash(userName + ":" + realm + ":" + password);
        String ha2 = MD5.hash(method + ":" + uri);
        String response = qop != null
                ? MD5.hash(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2)
                : MD5.hash(ha1 + ":" + nonce + ":" + ha2);
        msg.append(header).append(": Digest username=\"").append(userName).append("\", realm=\"").append(realm)
                .append("\", nonce=\"").append(nonce).append("\", uri=\"").append(uri).append("\", response=\"").append(response)
                .append("\", algorithm=MD5");
        if (qop != null) msg.append(", qop=auth, nc=").append(nc).append(", cnonce=\"").append(cnonce).append('"');
        if (opaque != null) msg.append(", opaque=\"").append(opaque).append('"');
        msg.append("\r\n");
    }

    /** Keep-alive to the switch: the CRLF ping of RFC 5626. */
    public void sendPingMessage() {
        sendSignal(new ByteArray("\r\n\r\n"));
    }

    // ------------------------------------------------------------------ presence

    public void publish(PresenceState state, String note) {
        if (switchAddress == null) return;
        ByteArray body = new ByteArray(state.getText() + "\r\n" + (note == null ? "" : note));
        ByteArray msg = request("PUBLISH", "sip:" + userName + "@" + switchHost(), SipUtil.random() + "pub", null);
        msg.append("Event: presence\r\nExpires: 3600\r\nContent-Type: text/plain\r\n");
        endWithBody(msg, body);
        sendSignal(msg);
    }

    /** SUBSCRIBE (type 0) or un-SUBSCRIBE (type 1) to the presence of a batch of contacts ("Name"<number>;...). */
    public void subscription(String numbers, int type, int seqKey, String callerID) {
        if (switchAddress == null) return;
        subscriberQueue.put(callerID, seqKey);
        ByteArray msg = request("SUBSCRIBE", "sip:" + userName + "@" + switchHost(), callerID, null);
        msg.append("Event: presence\r\nExpires: ").append(type == 0 ? 3600 : 0).append("\r\nContent-Type: text/plain\r\n");
        endWithBody(msg, new ByteArray(numbers));
        sendSignal(msg);
    }

    // ------------------------------------------------------------------ calls

    /** The running call with this Call-ID, or null. */
    private static CallParameters call(String callId) {
        CallManager m = CallManager.getCallManager();
        return m == null ? null : m.getCall(callId);
    }

    private static String id(CallParameters cp) {
        return cp.inviteCallIDStr.toString();
    }

    private static String str(ByteArray b) {
        return b.isEmpty() ? null : b.toString();
    }

    private static void set(ByteArray b, String s) {
        b.reset();
        if (s != null) b.append(s);
    }

    /** INVITE to the dialled user with the call's SDP offer; its responses come to onInviteResponse. */
    public void invite(String callId, ByteArray to, CallConstants.CallPaymentTypes paymentType, CallConstants.CallTypes callType, boolean offerWall) {
        CallParameters cp = CallManager.initializeCallManager(this).getCallCreateIfNotExists(callId);
        cp.dialedNumber.copy(to);
        set(cp.inviteFromTag, getToTag());
        if (paymentType != CallConstants.CallPaymentTypes.UNDEFINED) cp.callPaymentType = paymentType;
        cp.mediaInfo.callType = callType;
        for (CallEventListener l : callEventListeners) l.setCallInfo(cp);
        setCallState(cp, CallState.INVITE);
        sendInvite(cp);
    }

    /** An INVITE in the call's dialog (the first, one answering a challenge, or a hold/resume re-INVITE) with its SDP. */
    private void sendInvite(CallParameters cp) {
        cp.cancelInviteSequence = cSeq++;
        ByteArray msg = dialogRequest("INVITE", cp, cp.cancelInviteSequence);
        if (cp.Challenge_ModeInvite != 0) {
            appendAuthorization(msg, cp.Challenge_ModeInvite == 407 ? "Proxy-Authorization" : "Authorization", "INVITE",
                    "sip:" + cp.dialedNumber + "@" + switchHost(), str(cp.inviteRealm), str(cp.inviteNonce), str(cp.inviteQop),
                    str(cp.inviteOpaque), ++cp.inviteNc);
        }
        ByteArray sdp = new ByteArray(512);
        cp.mediaInfo.SDPMessage(sdp, cp.mediaInfo.getSendHoldFlag(), false);
        endWithSdp(msg, sdp);
        inCallRetransmissionThread.sendMessage(id(cp), msg, InCallRetransmissionThread.State.INVITE);
    }

    /** 200 OK with the SDP answer to a received INVITE of the call. */
    private ByteArray answer(CallParameters cp, ByteArray invite) {
        ByteArray ok = responseHead(invite, 200, "OK", str(cp.inviteToTag));
        ByteArray sdp = new ByteArray(512);
        cp.mediaInfo.SDPMessage(sdp, cp.mediaInfo.getSendHoldFlag(), true);
        endWithSdp(ok, sdp);
        return ok;
    }

    private void endWithSdp(ByteArray msg, ByteArray sdp) {
        msg.append("Contact: <sip:").append(userName).append('@').append(localIP).append(':').append(localPort).append(">\r\n");
        msg.append("Content-Type: application/sdp\r\n");
        endWithBody(msg, sdp);
    }

    /** 200 OK to a received INVITE, retransmitted until its ACK; the call is then connected. */
    public void acceptCall(String callId) {
        CallParameters cp = call(callId);
        if (cp == null || !cp.isIncomingCall() || connectedAt.containsKey(callId)) return;
        inCallRetransmissionThread.sendMessage(callId, answer(cp, cp.incomingCallInviteMessage), InCallRetransmissionThread.State.ACCEPT);
        connected(cp);
    }

    /** Ends every call. */
    public void bye() {
        CallManager m = CallManager.getCallManager();
        if (m != null) for (String id : new ArrayList<>(m.getCallIDs())) bye(id);
    }

    /** Ends a call: BYE once answered, CANCEL for an unanswered outgoing call, 603 Decline for an unanswered incoming one. */
    public void bye(String callId) {
        CallParameters cp = call(callId);
        if (cp == null) return;
        boolean answered = connectedAt.containsKey(callId);
        if (cp.isIncomingCall() && !answered) {
            sendSignal(response(cp.incomingCallInviteMessage, 603, "Decline", str(cp.inviteToTag)));
        } else {
            ByteArray msg = answered ? dialogRequest("BYE", cp, cSeq++) : dialogRequest("CANCEL", cp, cp.cancelInviteSequence);
            msg.append("Content-Length: 0\r\n\r\n");
            inCallRetransmissionThread.sendMessage(callId, msg, InCallRetransmissionThread.State.DISCONNECT);
        }
        endCall(cp, cp.isIncomingCall() ? CallLog.CallLogType.INCOMING : CallLog.CallLogType.OUTGOING);
    }

    /** A request in the call's dialog: our tag in From, the peer's (once known) in To. */
    private ByteArray dialogRequest(String method, CallParameters cp, int cseq) {
        String local = str(cp.isIncomingCall() ? cp.inviteToTag : cp.inviteFromTag);
        String remote = str(cp.isIncomingCall() ? cp.inviteFromTag : cp.inviteToTag);
        ByteArray msg = new ByteArray(1024);
        msg.append(method).append(" sip:").append(cp.dialedNumber).append('@').append(switchHost()).append(" SIP/2.0\r\n");
        appendVia(msg);
        msg.append("Max-Forwards: 70\r\n");
        msg.append("From: <sip:").append(userName).append('@').append(switchHost()).append(">;tag=").append(local).append("\r\n");
        msg.append("To: <sip:").append(cp.dialedNumber).append('@').append(switchHost()).append('>');
        if (remote != null) msg.append(";tag=").append(remote);
        msg.append("\r\nCall-ID: ").append(id(cp)).append("\r\nCSeq: ").append(cseq).append(' ').append(method).append("\r\n");
        msg.append("User-Agent: ").append(userAgent).append("\r\n");
        return msg;
    }

    private void setCallState(CallParameters cp, CallState state) {
        cp.callState = state;
        callState = state;
        for (CallEventListener l : callEventListeners) l.updateCallStatus(id(cp), state);
    }

    /** Responses to our INVITE: progress, early media (183), answer (ACK, media), digest challenge, failure. */
    private void onInviteResponse(CallParameters cp, ByteArray msg, int code) {
        String callId = id(cp);
        inCallRetransmissionThread.onSuccessfulResponse(callId, InCallRetransmissionThread.State.INVITE);
        boolean answered = connectedAt.containsKey(callId);
        if (code < 200) {
            if (answered) return;
            if (code == 183) {
                cp.didReceived183 = true;
                MediaInfo.getMediaIPAndPort(callId, msg);
                startMedia(cp);
            }
            setCallState(cp, CallState.getCallState(code));
            return;
        }
        if (code < 300) set(cp.inviteToTag, param(header(msg, "To: "), "tag"));
        ByteArray ack = dialogRequest("ACK", cp, cp.cancelInviteSequence);
        sendSignal(ack.append("Content-Length: 0\r\n\r\n"));
        if (code < 300) {
            MediaInfo.getMediaIPAndPort(callId, msg);
            connected(cp);
            return;
        }
        if (code == 401 || code == 407) {
            String challenge = header(msg, code == 401 ? "WWW-Authenticate: " : "Proxy-Authenticate: ");
            String newNonce = param(challenge, "nonce");
            if (newNonce != null && !newNonce.equals(str(cp.inviteNonce))) {
                cp.Challenge_ModeInvite = code;
                cp.isChallengingInvite = true;
                set(cp.inviteRealm, param(challenge, "realm"));
                set(cp.inviteNonce, newNonce);
                set(cp.inviteQop, param(challenge, "qop"));
                set(cp.inviteOpaque, param(challenge, "opaque"));
                cp.inviteNc = 0;
                sendInvite(cp);
                return;
            }
        }
        if (answered) return; // a re-INVITE refused: the call goes on as it was
        String text = msg.toString();
        String reason = text.substring(12, Math.max(12, text.indexOf('\r'))).trim();
        for (GUIActionListener l : guiActionListeners) l.callDisconnectedWithErrorMessage(code, reason);
        endCall(cp, CallLog.CallLogType.OUTGOING);
    }

    /** A received INVITE: a new call rings (100, 180 as configured); in an answered call it is a hold or resume. */
    private void onInvite(ByteArray msg) {
        String callId = header(msg, "Call-ID: ");
        if (callId == null) return;
        CallParameters cp = call(callId);
        if (cp != null) {
            if (!connectedAt.containsKey(callId)) {
                sendSignal(response(msg, 180, "Ringing", str(cp.inviteToTag)));
                return;
            }
            cp.mediaInfo.recvHoldFlag = msg.iTelStrstr("c=IN IP4 0.0.0.0") != -1;
            if (!cp.mediaInfo.recvHoldFlag) MediaInfo.getMediaIPAndPort(callId, msg);
            sendSignal(answer(cp, msg));
            return;
        }
        if (CallState.isCallRunning(callState)) {
            sendSignal(response(msg, 486, "Busy Here", getToTag()));
            return;
        }
        cp = CallManager.initializeCallManager(this).getCallCreateIfNotExists(callId);
        cp.incomingCallInviteMessage = msg.readOnlyCopy();
        String from = user(header(msg, "From: "));
        set(cp.dialedNumber, from);
        set(cp.inviteFromTag, param(header(msg, "From: "), "tag"));
        set(cp.inviteToTag, getToTag());
        MediaInfo.getMediaIPAndPort(callId, msg);
        sendSignal(response(msg, 100, "Trying", null));
        if (dialerConfiguration.shouldSend180RingingForIncomingCall()) sendSignal(response(msg, 180, "Ringing", str(cp.inviteToTag)));
        setCallState(cp, CallState.INCOMING);
        for (CallEventListener l : callEventListeners) {
            l.setCallInfo(cp);
            l.startRinging(from, callId, cp.mediaInfo.callType);
        }
    }

    /** The peer ends the call: BYE, or CANCEL of an incoming call not yet answered (a missed call). */
    private void onCallEnded(ByteArray msg, String method) {
        sendSignal(response(msg, 200, "OK", null));
        CallParameters cp = call(header(msg, "Call-ID: "));
        if (cp == null) return;
        boolean answered = connectedAt.containsKey(id(cp));
        if (method.equals("CANCEL")) {
            if (answered || !cp.isIncomingCall()) return;
            sendSignal(response(cp.incomingCallInviteMessage, 487, "Request Terminated", str(cp.inviteToTag)));
            endCall(cp, CallLog.CallLogType.MISSED);
        } else {
            endCall(cp, cp.isIncomingCall() ? CallLog.CallLogType.INCOMING : CallLog.CallLogType.OUTGOING);
        }
    }

    private void connected(CallParameters cp) {
        if (connectedAt.putIfAbsent(id(cp), System.currentTimeMillis()) != null) return;
        cp.isCallConnectedTimeSet = true;
        setCallState(cp, CallState._200_OK);
        startMedia(cp);
        for (CallEventListener l : callEventListeners) {
            l.stopRinging(true);
            l.callConnected(cp.mediaInfo.audioPayloadType);
        }
        synchronized (this) {
            if (callTimer == null) {
                callTimer = Executors.newSingleThreadScheduledExecutor();
                callTimer.scheduleAtFixedRate(this::tickCalls, 1, 1, TimeUnit.SECONDS);
            }
        }
    }

    private static void startMedia(CallParameters cp) {
        MediaDataSend send = cp.mediaInfo.iMediaDataSend;
        if (send != null && send.getState() == Thread.State.NEW) send.start();
    }

    /** Each second: the answered calls' durations to the listeners; a hold asked for (sendHoldFlag) goes out as a re-INVITE. */
    private void tickCalls() {
        for (Map.Entry<String, Long> e : connectedAt.entrySet()) {
            CallParameters cp = call(e.getKey());
            if (cp == null) continue;
            long s = (System.currentTimeMillis() - e.getValue()) / 1000;
            for (CallEventListener l : callEventListeners) l.updateDuration(e.getKey(), String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
            if (cp.mediaInfo.getSendHoldFlag() != sendHoldFlag) {
                cp.mediaInfo.setSendHoldFlag(sendHoldFlag);
                setCallState(cp, sendHoldFlag ? CallState.ON_HOLD : CallState._200_OK);
                sendInvite(cp);
            }
        }
    }

    /** The call is over: media closed, the call log written through the DatabaseHook, the listeners told. */
    private void endCall(CallParameters cp, short logType) {
        String callId = id(cp);
        Long since = connectedAt.remove(callId);
        CallManager.getCallManager().remove(callId);
        inCallRetransmissionThread.onSuccessfulResponse(callId, InCallRetransmissionThread.State.INVITE);
        inCallRetransmissionThread.onSuccessfulResponse(callId, InCallRetransmissionThread.State.ACCEPT);
        cp.mediaInfo.closeMedia();
        CallLog log = new CallLog();
        log.callID = callId;
        log.number = cp.dialedNumber.toString();
        log.type = logType;
        log.time = cp.creationTime;
        log.callStarted = since != null;
        log.duration = since == null ? 0 : (System.currentTimeMillis() - since) / 1000;
        log.isVideoCall = cp.mediaInfo.callType == CallConstants.CallTypes.CALLTYPE_VIDEO;
        cp.callLog = log;
        cp.callState = CallState.BYE;
        if (CallManager.getCallCount() == 0) callState = CallState.READY;
        if (dialerConfiguration.getDatabaseHook() != null) dialerConfiguration.getDatabaseHook().handleCallLogInfo(log);
        for (CallEventListener l : callEventListeners) {
            if (logType == CallLog.CallLogType.MISSED) l.onMissedCall(log.number, log.isVideoCall);
            l.updateCallStatus(callId, CallState.BYE);
            l.stopRinging(false);
            l.finishCallActivity(callId);
        }
    }

    // ------------------------------------------------------------------ IM helpers

    public void appendSwitchIPPort(ByteArray msg) {
        msg.append(switchHost());
    }

    public void add3RandomDigit(ByteArray msg) {
        msg.append(String.format("%03d", SipUtil.random(1000)));
    }

    public String getToTag() {
        return Integer.toString(SipUtil.random(), 36);
    }

    public void addIMEIiFNeeded(ByteArray msg) {
        if (provisioningInfo.allowIMEISend) msg.append("X-IMEI: ").append(deviceId).append("\r\n");
    }

    public void setMessageDeliveryStatus(String callId, MessageDeliveryStatus status, boolean isGroup) {
        for (ChatEventListener l : chatEventListeners) l.setMessageDeliveryStatus(callId, status, false);
    }

    /** Asks the switch for a group's members (INFO with Event: Group Chat). */
    public void queryGroupInfo(String groupId, int e2e) {
        if (switchAddress == null) return;
        ByteArray msg = request("INFO", "sip:" + groupId + "@" + switchHost(), SipUtil.random() + "gi", null);
        msg.append("Event: Group Chat\r\nX-GroupID: ").append(groupId).append("\r\nX-E2E: ").append(e2e).append("\r\n");
        msg.append("Content-Length: 0\r\n\r\n");
        sendSignal(msg);
    }

    // ------------------------------------------------------------------ wire

    private String switchHost() {
        InetSocketAddress a = switchAddress;
        return a == null ? "" : a.getHostString() + ":" + a.getPort();
    }

    private void appendVia(ByteArray msg) {
        msg.append("Via: SIP/2.0/UDP ").append(localIP).append(':').append(localPort)
                .append(";branch=z9hG4bK").append(Integer.toString(SipUtil.random(), 36)).append(";rport\r\n");
    }

    private ByteArray request(String method, String uri, String callId, String fromTag) {
        return request(method, uri, callId, fromTag, userName);
    }

    private ByteArray request(String method, String uri, String callId, String fromTag, String toUser) {
        ByteArray msg = new ByteArray(1024);
        msg.append(method).append(' ').append(uri).append(" SIP/2.0\r\n");
        appendVia(msg);
        msg.append("Max-Forwards: 70\r\n");
        msg.append("From: <sip:").append(userName).append('@').append(switchHost()).append(">;tag=")
                .append(fromTag == null ? getToTag() : fromTag).append("\r\n");
        msg.append("To: <sip:").append(toUser).append('@').append(switchHost()).append(">\r\n");
        msg.append("Call-ID: ").append(callId).append("\r\n");
        msg.append("CSeq: ").append(cSeq++).append(' ').append(method).append("\r\n");
        msg.append("User-Agent: ").append(userAgent).append("\r\n");
        return msg;
    }

    private static void endWithBody(ByteArray msg, ByteArray body) {
        msg.append("Content-Length: ").append(body.length).append("\r\n\r\n").append(body);
    }

    /** A response to a received request: its Via, From, To (with our tag), Call-ID and CSeq copied. */
    private ByteArray response(ByteArray req, int code, String reason, String toTag) {
        return responseHead(req, code, reason, toTag).append("Content-Length: 0\r\n\r\n");
    }

    private ByteArray responseHead(ByteArray req, int code, String reason, String toTag) {
        ByteArray msg = new ByteArray(512);
        msg.append("SIP/2.0 ").append(code).append(' ').append(reason).append("\r\n");
        for (String h : new String[]{"Via: ", "From: ", "To: ", "Call-ID: ", "CSeq: "}) {
            String v = header(req, h);
            if (v == null) continue;
            msg.append(h).append(v);
            if (h.equals("To: ") && toTag != null && !toTag.isEmpty() && !v.contains("tag=")) msg.append(";tag=").append(toTag);
            msg.append("\r\n");
        }
        return msg;
    }

    private static String header(ByteArray msg, String name) {
        ByteArray out = new ByteArray(256);
        return msg.getStrValueUptoSlashR("\n" + name, out, 1000) ? out.toString().trim() : null;
    }

    private static String param(String header, String key) {
        if (header == null) return null;
        int i = header.indexOf(key + "=");
        if (i < 0) return null;
        int s = i + key.length() + 1;
        if (s < header.length() && header.charAt(s) == '"') {
            int e = header.indexOf('"', s + 1);
            return header.substring(s + 1, e < 0 ? header.length() : e);
        }
        int e = s;
        while (e < header.length() && ",; \r\n".indexOf(header.charAt(e)) < 0) e++;
        return header.substring(s, e);
    }

    /** Sends a signalling packet to the switch, the provisioned header in front. */
    public void sendSignal(ByteArray msg) {
        DatagramSocket s = socket;
        InetSocketAddress to = switchAddress;
        if (s == null || to == null) return;
        ByteArray out = msg.readOnlyCopy();
        encode(out);
        try {
            s.send(new DatagramPacket(out.arr, out.offset, out.length, to));
            if (recvThread != null) recvThread.notifyDataSent();
        } catch (IOException e) {
            Timber.e(e, "sendSignal");
        }
    }

    /** Sends a sign-up packet over the signalling socket; without an address it goes to autoSignUpAddress. */
    public void sendSignupPacket(DatagramPacket packet) {
        DatagramSocket s = socket;
        if (s == null) return;
        try {
            if (packet.getAddress() == null && autoSignUpAddress != null) packet.setSocketAddress(autoSignUpAddress);
            s.send(packet);
        } catch (IOException e) {
            Timber.e(e, "sendSignupPacket");
        }
    }

    /** Puts the provisioned HEADER in front of an outgoing packet. */
    public void encode(ByteArray msg) {
        if (provisioningInfo.getHeaderLength() > 0) msg.prepend(provisioningInfo.HEADER);
    }

    /** Drops the provisioned HEADER from the front of a received packet. */
    public void stripEncoding(ByteArray msg) {
        int n = provisioningInfo.getHeaderLength();
        if (n > 0 && msg.length >= n) msg.forward(n);
    }

    /** Entry of every received datagram: sign-up replies by their source, the rest is SIP. */
    public void runL(ByteArray data, InetSocketAddress from) {
        if (from != null && from.equals(autoSignUpAddress)) {
            byte[] bytes = data.getBytes();
            for (SignUpActionListener l : signUpActionListeners) l.processAutoSignUp(bytes, bytes.length);
            return;
        }
        stripEncoding(data);
        processSIPResponse(data);
    }

    /** Parses one SIP message and acts on it. */
    public void processSIPResponse(ByteArray msg) {
        String text = msg.toString();
        if (text.trim().isEmpty()) return; // keep-alive pong
        if (DEBUG) Timber.d("SIP in:\n%s", text);
        String cseq = header(msg, "CSeq: ");
        String method = cseq == null ? "" : cseq.substring(cseq.indexOf(' ') + 1).trim();
        if (handOverIM(msg, text, cseq, method)) return;
        if (text.startsWith("SIP/2.0 ")) {
            int code;
            try {
                code = Integer.parseInt(text.substring(8, 11));
            } catch (RuntimeException e) {
                return;
            }
            onResponse(msg, code, method, header(msg, "Call-ID: "));
        } else {
            onRequest(msg, text.substring(0, Math.max(0, text.indexOf(' '))));
        }
    }

    /**
     * IM packets go to the IM engine with their type: requests MESSAGE, UPDATE (seen or group
     * update), INFO and SUBSCRIBE of a group, ACK outside a call; responses to those methods (a
     * SUBSCRIBE's only when it is not a presence one).
     */
    private boolean handOverIM(ByteArray msg, String text, String cseq, String method) {
        com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor im = imMessageProcessor;
        if (im == null || cseq == null) return false;
        String callId = header(msg, "Call-ID: ");
        boolean response = text.startsWith("SIP/2.0 ");
        boolean groupEvent = text.contains("\nEvent: Group Chat");
        switch (method) {
            case "MESSAGE": case "UPDATE": case "INFO": break;
            case "SUBSCRIBE": if (response ? callId == null || subscriberQueue.containsKey(callId) : !groupEvent) return false; break;
            case "ACK": if (callId == null || call(callId) != null) return false; break;
            default: return false;
        }
        int code = 0, seq = 0;
        try {
            seq = Integer.parseInt(cseq.substring(0, cseq.indexOf(' ')).trim());
            if (response) code = Integer.parseInt(text.substring(8, 11));
        } catch (RuntimeException e) {
            if (response) return true;
        }
        MessageType type;
        MessageStatus status = null;
        if (response) type = code < 200 ? MessageType.IM_100_TRYING : code < 300 ? MessageType.IM_200_OK_RECV : MessageType.IM_404_NOT_FOUND;
        else if (method.equals("MESSAGE")) { type = MessageType.IM_RECEIVE; status = MessageStatus.IM_RECV; }
        else if (method.equals("ACK")) type = MessageType.IM_ACK_RECV;
        else if (method.equals("UPDATE") && text.contains("\nX-Status: read")) { type = MessageType.IM_SEEN_RECV; status = MessageStatus.IM_SEND_SEEN; }
        else if (method.equals("UPDATE")) {
            type = MessageType.IM_GROUP_UPDATE_RECV;
            status = text.contains("\nSubject: ") ? MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE
                    : text.contains("\nX-Member-Status: 0") ? MessageStatus.IM_GROUP_UPDATE_REMOVE : MessageStatus.IM_GROUP_UPDATE_ADD;
        } else {
            type = MessageType.IM_GROUP_SUBSCRIBE_RECV;
            status = text.contains("\nExpires: 0") ? MessageStatus.IM_GROUP_LEAVE : MessageStatus.IM_GROUP_CREATE;
        }
        im.PushFromRecvThread(new ByteArray(msg), cseq, code, seq, type, status);
        return true;
    }

    private void onResponse(ByteArray msg, int code, String method, String callId) {
        switch (method) {
            case "REGISTER":
                onRegisterResponse(msg, code);
                break;
            case "PUBLISH":
                publishFlag = code >= 200 && code < 300;
                break;
            case "SUBSCRIBE":
                if (code >= 200 && callId != null) {
                    Integer key = subscriberQueue.remove(callId);
                    if (key != null && code < 300 && subscribeThread != null) subscribeThread.remove(key);
                }
                break;
            case "INVITE":
                CallParameters cp = call(callId);
                if (cp != null) onInviteResponse(cp, msg, code);
                break;
            case "BYE":
            case "CANCEL":
                if (callId != null) inCallRetransmissionThread.onSuccessfulResponse(callId, InCallRetransmissionThread.State.DISCONNECT);
                break;
            default:
                break;
        }
    }

    private void onRegisterResponse(ByteArray msg, int code) {
        if (code < 200) return;
        // only the latest REGISTER counts: an older one's challenge carries a nonce the switch has replaced
        String cseq = header(msg, "CSeq: ");
        if (cseq != null && !cseq.startsWith((registerCSeq - 1) + " ")) return;
        registrationUnrepliedCount = 0;
        if (code == 401 || code == 407) {
            String challenge = header(msg, code == 401 ? "WWW-Authenticate: " : "Proxy-Authenticate: ");
            String newNonce = param(challenge, "nonce");
            if (authSentForNonce && newNonce != null && newNonce.equals(nonce)) {
                invalidLogin(code, "wrong credentials");
                return;
            }
            realm = param(challenge, "realm");
            nonce = newNonce;
            qop = param(challenge, "qop");
            opaque = param(challenge, "opaque");
            nonceCount = 0;
            authSentForNonce = false;
            registration(SIPRegistration.registrationExpirationTime);
        } else if (code >= 200 && code < 300) {
            String expires = header(msg, "Expires: ");
            boolean registered = expires == null || !expires.trim().equals("0");
            boolean changed = registrationFlag != registered;
            registrationFlag = registered;
            if (registered) SDKPrefManager.setLastOnlineTime(System.currentTimeMillis());
            if (changed) {
                for (GUIActionListener l : guiActionListeners) {
                    l.updateRegistrationImage(registered);
                    l.updateDisplayStatus(registered ? DisplayStatus.Registered : DisplayStatus.Unregistered);
                }
                if (registered) {
                    for (DialerEventListener l : dialerEventListeners) l.fireRegisteredEvent();
                    for (LoginStateListener l : loginStateListeners) l.onLoginSuccess();
                }
            }
        } else if (code == 403 || code == 404) {
            invalidLogin(code, header(msg, "Reason: ") != null ? header(msg, "Reason: ") : "forbidden");
        } else {
            registrationFlag = false;
        }
    }

    private void invalidLogin(int code, String reason) {
        Timber.w("registration refused: %d %s", code, reason);
        registrationFlag = false;
        publishFlag = false;
        if (sipRegistration != null) sipRegistration.pauseRegistration();
        for (GUIActionListener l : guiActionListeners) {
            l.updateRegistrationImage(false);
            l.updateDisplayStatus(DisplayStatus.InvalidLogin);
        }
        for (DialerEventListener l : dialerEventListeners) l.onInvalidLogin(code, reason);
        for (LoginStateListener l : loginStateListeners) l.onLoginFailed();
    }

    private void onRequest(ByteArray msg, String method) {
        switch (method) {
            case "NOTIFY":
                onNotify(msg);
                sendSignal(response(msg, 200, "OK", getToTag()));
                break;
            case "INVITE":
                onInvite(msg);
                break;
            case "BYE":
            case "CANCEL":
                onCallEnded(msg, method);
                break;
            case "ACK":
                String ackId = header(msg, "Call-ID: ");
                if (ackId != null) inCallRetransmissionThread.onSuccessfulResponse(ackId, InCallRetransmissionThread.State.ACCEPT);
                break;
            default:
                sendSignal(response(msg, 200, "OK", getToTag()));
                break;
        }
    }

    /** NOTIFY body: the state text of PresenceState, then the note on the next line. */
    private void onNotify(ByteArray msg) {
        String number = user(header(msg, "From: "));
        if (TextUtils.isEmpty(number)) return;
        String text = msg.toString();
        int b = text.indexOf("\r\n\r\n");
        String body = b < 0 ? "" : text.substring(b + 4);
        String[] lines = body.split("\r\n", 2);
        PresenceState state = PresenceState.getState(lines[0].trim());
        String note = lines.length > 1 ? lines[1] : "";
        statusMap.put(number, state);
        for (DialerEventListener l : dialerEventListeners) l.updatePresenceState(number, state, note, System.currentTimeMillis());
    }

    private static String user(String nameAddr) {
        if (nameAddr == null) return null;
        int s = nameAddr.indexOf("sip:");
        if (s < 0) return null;
        int e = nameAddr.indexOf('@', s);
        return nameAddr.substring(s + 4, e < 0 ? nameAddr.length() : e);
    }
}
