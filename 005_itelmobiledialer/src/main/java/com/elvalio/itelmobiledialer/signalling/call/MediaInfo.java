/*
 * Holds the media state of one SIP call: the local RTP socket and ports, the remote audio and
 * video addresses, the negotiated payload types, hold and ringback flags, and traffic counters.
 * The constructor picks local ports, binds the audio socket and then creates the send, receive and
 * transmission helpers, each given this object. SDPMessage writes the local SDP body for an offer
 * or an answer. The static getMediaIPAndPort reads a received body back into the call found by its
 * call id: it picks the codec and fills the bypass and incoming media address lists, which it also
 * copies into SIPProvider. Keep-alive methods send filler packets to the incoming media addresses,
 * fast at first and slower once traffic from one of them is reported, and closeMedia releases the
 * socket and the two data helpers.
 */
package com.elvalio.itelmobiledialer.signalling.call;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.media.MediaDataSend;
import com.elvalio.itelmobiledialer.media.config.AudioParameters;
import com.elvalio.itelmobiledialer.media.controller.AudioTransmissionHandler;
import com.elvalio.itelmobiledialer.signalling.ProvisioningInfoMedia;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants.AudioCodecs;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants.AudioSampleRate;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants.CallPaymentTypes;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.itelmobiledialer.signalling.sipUtil.UniqueArrayList;
import com.elvalio.itelmobiledialer.signalling.video.VideoConfiguration;
import com.elvalio.logger.Timber;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import static com.elvalio.itelmobiledialer.signalling.call.CallConstants.AudioSampleRate.SAMPLE_RATE_8000;

public class MediaInfo {

    /**
     * Markers searched for in received bodies; the MEDIA_IP and INCOMING_MEDIA lines carry
     * host:port after the marker, whose trailing space is part of the marker and is stripped
     * before parsing.
     */
    private static final String MEDIA_ID = "MEDIA_ID=";
    private static final String MEDIA_IP = "MEDIA_IP ";
    private static final String INCOMING_MEDIA_IP = "INCOMING_MEDIA ";
    public CallParameters callParameters;
    public CallConstants.CallTypes callType = CallConstants.CallTypes.CALLTYPE_AUDIO;
    /**
     * Static, so one value serves all calls; getMediaIPAndPort sets it to 264, 2631998 or 263 from
     * the rtpmap lines of a video answer and leaves it unchanged when none of those appear.
     */
    public static volatile int videoCodecType = 264;
    /**
     * The remote ports are parsed from received SDP by getMediaIPAndPort, and the local ports are
     * chosen in the constructor; zero means not yet known.
     */
    public int videoPort = 0;
    public int mediaPort = 0;
    public int localVideoPort = 0;
    public int localMediaPort = 0;
    public volatile boolean sendRBTFlag;
    public volatile boolean playRBTFlag;
    /**
     * Private with a getter and setter, unlike the other flags; volatile so a write on the
     * signalling thread is seen by the media threads.
     */
    private volatile boolean sendHoldFlag;
    public volatile boolean recvHoldFlag;
    /**
     * Remote media host as text, taken from the c= line or the short MI= form;
     * reCreateMediaAddress rebuilds mediaAddress from this and mediaPort.
     */
    public ByteArray mediaIP = new ByteArray(16);
    public AudioParameters audioParameters;
    /**
     * Bound once in the constructor and used for outgoing keep-alive packets; closeMedia closes it
     * and sets it to null.
     */
    public volatile DatagramSocket mediaSocket = null;
    /**
     * Static: the video socket is created on the first video answer and then reused by later
     * calls, and each new MediaInfo resets videoAddress to a wildcard address with port 0.
     */
    public static volatile DatagramSocket videoSocket;
    public static volatile InetSocketAddress videoAddress;
    /**
     * Remote audio address; it starts as a wildcard address with port 0 and is replaced when a
     * received body brings a new port.
     */
    public volatile InetSocketAddress mediaAddress;
    /**
     * Filled by getCodecALines in the order codecs are offered; its first entry is taken as the
     * codec in use until the answer is parsed.
     */
    public UniqueArrayList<Integer> sentCodecs = new UniqueArrayList<Integer>();
    public MediaDataSend iMediaDataSend;
    public MediaDataRecv iMediaDataRecv;
    /**
     * DTMF payload number: 101 by default, or 96 when the remote body maps 96 to telephone-event.
     */
    public int dtmfPayloadType;
    public volatile int audioPayloadType;
    /**
     * Equals audioPayloadType except for Opus with a dynamic number other than 120, where it holds
     * the peer's number while audioPayloadType keeps the Opus code.
     */
    public volatile int remotePayloadType;
    public boolean switchedToVideo = false;
    public boolean isRTCPEnabled = false; //by default RTCP is not enabled
    public boolean hasReceivedG729AB = false;
    public boolean isRemoteAudioSupportG729AB = false; // set when the remote SDP carries annexb=yes
    /**
     * -1 means no MEDIA_ID was received or it could not be parsed.
     */
    public int mediaID;
    public AtomicInteger receivedDataCount = new AtomicInteger(0);
    public AtomicInteger sentDataCount = new AtomicInteger(0);
    public AtomicInteger playedRawDataCount = new AtomicInteger(0);
    /**
     * The bypass list always starts with mediaAddress, followed by each MEDIA_IP entry; the
     * incoming list comes from INCOMING_MEDIA entries and is read by the keep-alive methods.
     */
    public List<InetSocketAddress> socialBypassMediaAddress = new ArrayList<>();
    public List<InetSocketAddress> incomingMediaAddress = new ArrayList<>();
    public volatile AudioSampleRate sampleRate = SAMPLE_RATE_8000;
    public AudioTransmissionHandler audioTransmissionHandler;
    /**
     * Replaced by a fresh clone of SIPProvider's provisioning media info each time SDPMessage
     * runs.
     */
    public volatile ProvisioningInfoMedia provisioningInfoMedia = ProvisioningInfoMedia.ProvisioningInfoMediaBuilder.getAProvisioningInfoMedia().build();
    private SIPProvider sipProvider;

    /**
     * Sets codec defaults, picks the local audio and video ports, binds the audio socket, then
     * builds the helpers; the socket loop does not return until some port binds.
     */
    public MediaInfo(SIPProvider sProvider, CallParameters callParameters) {
        this.sipProvider = sProvider;
        this.callParameters = callParameters;
        audioParameters = new AudioParameters();

        // Defaults are DTMF 101 and G729; only a free call can switch to Opus below.
        dtmfPayloadType = 101;
        audioPayloadType = AudioCodecs.CODEC_G729.value();

        // If Opus appears anywhere in the free-call codec list, Opus is selected whatever its
        // position, with the configured custom sample rate when enabled, otherwise 8000.
        if (callParameters.callPaymentType == CallPaymentTypes.FREE_CALL) {
            for (AudioCodecs codec: SIPProvider.getConfiguaration().getSupportedAudioCodecsToSendInInviteForFreeCall()) {
                if (codec == AudioCodecs.CODEC_OPUS) {
                    audioPayloadType = AudioCodecs.CODEC_OPUS.value();
                    sampleRate = SIPProvider.getConfiguaration().shouldUseCustomSampleRateForOPUS() ? SIPProvider.getConfiguaration().getCustomAudioSampleRateForOPUS() : SAMPLE_RATE_8000;
                }
            }
        }

        // Auto Port selection by application. Port range = 4000 ~ 4999
        do {
            // Audio port is 4000 plus SipUtil.random() modulo 1000, drawn again while it equals
            // the SIP signalling port.
            localMediaPort = 4000 + SipUtil.random() % 1000;
        } while (localMediaPort == sipProvider.localPort);

        do {
            // Video port is 20000 plus SipUtil.random() modulo 10000, drawn again while it equals
            // the SIP port or the audio port.
            localVideoPort = 20000 + SipUtil.random() % 10000;
        } while (localVideoPort == sipProvider.localPort || localVideoPort == localMediaPort);

        // try create local RTP port for media stream
        while (mediaSocket == null) {
            // On SocketException the port is raised by one and the bind retried, so the final
            // audio port can be above the first pick; localMediaPort always ends as the port
            // actually bound.
            try {
                mediaSocket = new DatagramSocket(localMediaPort);

                try {
                    // A 60 second timeout caps how long a receive can block on this socket; if
                    // setting it fails the error is logged and the socket is kept.
                    mediaSocket.setSoTimeout(60000);
                } catch (Exception e) {
                    Timber.e(e);
                }
            } catch (SocketException e) { // create failed (port has used)
                localMediaPort++;
            }
        }

        // Wildcard placeholders until getMediaIPAndPort parses real addresses; since videoAddress
        // is static this also clears it for any other call.
        mediaAddress = new InetSocketAddress(0);
        videoAddress = new InetSocketAddress(0);

        // Keep-alive state starts cleared; lastKeepAliveMessageSentToMedia of 0 makes the first
        // sendKeepAlivePacketToMedia call send at once.
        isAlreadySentChannelOpeningPackets = 0;
        incomingMediaDicIndex = 0;
        lastKeepAliveMessageSentToMedia = 0;
        mediaID = -1;

        // Created last so the helpers see the bound socket and initial addresses when they are
        // built from this object.
        iMediaDataSend = new MediaDataSend(sipProvider, this);
        iMediaDataRecv = new MediaDataRecv(sipProvider, this);
        audioTransmissionHandler = new AudioTransmissionHandler(this);
    }

    //close media data send recv thread
    public void closeMedia() {
        // The socket is closed before the helpers are paused and released; each step is
        // null-checked, so a second call does nothing, and the static video socket is left open.
        if (mediaSocket != null) {
            mediaSocket.close();
            mediaSocket = null;
        }
        if(iMediaDataSend != null){
            iMediaDataSend.pause();
            iMediaDataSend.release();
            iMediaDataSend = null;
        }
        if(iMediaDataRecv != null){
            iMediaDataRecv.pause();
            iMediaDataRecv.release();
            iMediaDataRecv = null;
        }
    }

    /**
     * Appends a full SDP body to content: an answer with one codec when the call has an incoming
     * INVITE, otherwise an offer listing the configured codecs; isHold and okMessage choose the
     * connection address and direction line.
     */
    public void SDPMessage(ByteArray content, boolean isHold, boolean okMessage) {
        // Each build works on a fresh clone, so provisioning changes apply to the next SDP without
        // touching the shared object.
        provisioningInfoMedia = SIPProvider.getProvisioningInfo().provisioningInfoMedia.clone();
        content.append("v=0\r\n");
        // Origin line with constant session id and version, followed by the local IP.
        content.append("o=- 22469580 22469580 IN IP4 ");
        content.append(sipProvider.localIP);
        content.append("\r\ns=");
        content.append(sipProvider.userAgent);
        content.append("\r\nc=IN IP4 ");

        if (isHold) {
            content.append("0.0.0.0").append("\r\n");
        } else {
            content.append(sipProvider.localIP).append("\r\n");
        }

        content.append("t=0 0\r\n");
        content.append("m=audio ");

        // Provisioned frames per packet is the default; codec branches below may override it, and
        // the ptime line writes it times 10 milliseconds.
        int outgoingFramePerPacket = provisioningInfoMedia.getOutgoingFramePerPacket();
        content.append(localMediaPort);

        // Answer path: echo the single codec already chosen for this incoming call, plus DTMF 101.
        if (callParameters.incomingCallInviteMessage != null) {
            if (audioPayloadType == AudioCodecs.CODEC_OPUS.value()) {
                // Opus is answered with remotePayloadType so the caller's own dynamic number is
                // reused in both the m= and rtpmap lines.
                content.append(" RTP/AVP ").append(remotePayloadType).append(" 101").append("\r\n");
                content.append("a=rtpmap:").append(remotePayloadType).append(" opus/48000/2").append("\r\n");
                // Opus frames come from the configured Opus value when positive, else from
                // provisioning, and are snapped to 2, 4 or 6 by getOpusFramePerPacket.
                if(SIPProvider.getConfiguaration().getOpusOutgoingFramePerPacket() > 0)
                    outgoingFramePerPacket = getOpusFramePerPacket(SIPProvider.getConfiguaration().getOpusOutgoingFramePerPacket());
                else
                    outgoingFramePerPacket = getOpusFramePerPacket(provisioningInfoMedia.getOutgoingFramePerPacket());
            } else if (audioPayloadType == AudioCodecs.CODEC_OPTIMIZED_ALAW.value()) {
                content.append(" RTP/AVP 9818 101").append("\r\n");
                content.append("a=rtpmap:9818 PCMAG729/8000").append("\r\n");
            } else if (audioPayloadType == AudioCodecs.CODEC_OPTIMIZED_ULAW.value()) {
                content.append(" RTP/AVP 9018 101").append("\r\n");
                content.append("a=rtpmap:9018 PCMUG729/8000").append("\r\n");
            } else if (audioPayloadType == AudioCodecs.CODEC_G711_ALAW.value()) {
                content.append(" RTP/AVP 8 101").append("\r\n");
                content.append("a=rtpmap:8 PCMA/8000").append("\r\n");
            } else if (audioPayloadType == AudioCodecs.CODEC_G711_ULAW.value()) {
                content.append(" RTP/AVP 0 101").append("\r\n");
                content.append("a=rtpmap:0 PCMU/8000").append("\r\n");
            } else if (audioPayloadType == AudioCodecs.CODEC_G729.value()) {
                content.append(" RTP/AVP 18 101").append("\r\n");
                content.append("a=rtpmap:18 G729/8000").append("\r\n");

                // VAD is read from SIPProvider's shared provisioning info; the value 1 advertises
                // annexb=yes, any other value annexb=no.
                if(SIPProvider.getProvisioningInfo().provisioningInfoMedia.getVadSetting() == 1) {
                    content.append("a=fmtp:18 annexb=yes").append("\r\n");
                } else {
                    content.append("a=fmtp:18 annexb=no").append("\r\n");
                }

                // With the "134" encode extension the frame count comes from the call id hash:
                // abs(hash) % 9 gives 0 to 8, so frames are 8 to 24; a remainder of 3 gives 2 * 7
                // = 14 frames and ptime 140. The same call id always yields the same value.
                if(!TextUtils.isEmpty(provisioningInfoMedia.getMediaEncodeExtension().toString())
                        && provisioningInfoMedia.getMediaEncodeExtension().toString().equals("134")){
                    long rand = Math.abs(callParameters.inviteCallIDStr.toString().hashCode())%9;
                    outgoingFramePerPacket = (int) (2 * (4 + rand));
                }
            }
        } else {
            // Offer path: paid and undefined calls offer the paid-call codec list, every other
            // payment type offers the free-call list.
            if (callParameters
                    .callPaymentType == CallPaymentTypes.PAID_CALL || callParameters
                    .callPaymentType == CallPaymentTypes.UNDEFINED) {
                content.append(" RTP/AVP");

                // The m= line lists codec values in configured order, then 101; an Opus entry sets
                // the frame count just as the answer path does.
                for (AudioCodecs codec : SIPProvider.getConfiguaration().getSupportedAudioCodecsToSendInInviteForPaidCall()) {
                    content.append(" ").append(codec.value());
                    if(codec == AudioCodecs.CODEC_OPUS) {
                        if(SIPProvider.getConfiguaration().getOpusOutgoingFramePerPacket() > 0)
                            outgoingFramePerPacket = getOpusFramePerPacket(SIPProvider.getConfiguaration().getOpusOutgoingFramePerPacket());
                        else
                            outgoingFramePerPacket = getOpusFramePerPacket(provisioningInfoMedia.getOutgoingFramePerPacket());
                    }
                }

                content.append(" 101").append("\r\n");
                // getCodecALines writes the rtpmap lines and also appends each offered value to
                // sentCodecs.
                content.append(getCodecALines(SIPProvider.getConfiguaration().getSupportedAudioCodecsToSendInInviteForPaidCall()));

                // The hashed frame count applies to an offer only when G729 is the sole offered
                // codec and the "134" extension is set.
                if(SIPProvider.getConfiguaration().getSupportedAudioCodecsToSendInInviteForPaidCall().length == 1 && SIPProvider.getConfiguaration().getSupportedAudioCodecsToSendInInviteForPaidCall()[0] == AudioCodecs.CODEC_G729
                        && !TextUtils.isEmpty(provisioningInfoMedia.getMediaEncodeExtension().toString())
                        && provisioningInfoMedia.getMediaEncodeExtension().toString().equals("134")){
                    long rand = Math.abs(callParameters.inviteCallIDStr.toString().hashCode())%9;
                    outgoingFramePerPacket = (int) (2 * (4 + rand));
                }
            }
            else {
                // Free-call offer, built the same way from the free-call codec list.
                content.append(" RTP/AVP");

                for (AudioCodecs codec : SIPProvider.getConfiguaration().getSupportedAudioCodecsToSendInInviteForFreeCall()) {
                    content.append(" ").append(codec.value());
                    if(codec == AudioCodecs.CODEC_OPUS) {
                        if(SIPProvider.getConfiguaration().getOpusOutgoingFramePerPacket() > 0)
                            outgoingFramePerPacket = getOpusFramePerPacket(SIPProvider.getConfiguaration().getOpusOutgoingFramePerPacket());
                        else
                            outgoingFramePerPacket = getOpusFramePerPacket(provisioningInfoMedia.getOutgoingFramePerPacket());
                    }
                }

                content.append(" 101").append("\r\n");
                content.append(getCodecALines(SIPProvider.getConfiguaration().getSupportedAudioCodecsToSendInInviteForFreeCall()));

                if (SIPProvider.getConfiguaration().getSupportedAudioCodecsToSendInInviteForFreeCall().length == 1 && SIPProvider.getConfiguaration().getSupportedAudioCodecsToSendInInviteForFreeCall()[0] == AudioCodecs.CODEC_G729
                        && !TextUtils.isEmpty(provisioningInfoMedia.getMediaEncodeExtension().toString())
                        && provisioningInfoMedia.getMediaEncodeExtension().toString().equals("134")){
                    long rand = Math.abs(callParameters.inviteCallIDStr.toString().hashCode())%9;
                    outgoingFramePerPacket = (int) (2 * (4 + rand));
                }

            }


            // The first offered codec is assumed until the answer is parsed; with nothing offered
            // the configured default codec is used.
            if (!callParameters.mediaInfo.sentCodecs.isEmpty()) {
                callParameters.mediaInfo.audioPayloadType = callParameters.mediaInfo.sentCodecs.get(0);
                callParameters.mediaInfo.remotePayloadType = callParameters.mediaInfo.sentCodecs.get(0);
            } else {
                callParameters.mediaInfo.audioPayloadType = SIPProvider.getConfiguaration().getDefaultCodecCode();
                callParameters.mediaInfo.remotePayloadType = SIPProvider.getConfiguaration().getDefaultCodecCode();
            }
        }

        // DTMF 101 with events 0 to 15 and rtcp-mux are always advertised, in both offers and
        // answers.
        content.append("a=rtpmap:101 telephone-event/8000\r\n");
        content.append("a=fmtp:101 0-15").append("\r\n");
        // For example 2 frames give a=ptime:20 and 6 frames give a=ptime:60.
        content.append("a=ptime:").append(outgoingFramePerPacket * 10).append("\r\n");
        content.append("a=rtcp-mux").append("\r\n");



        //start of video for contents on SDP
        Timber.i("video callType == CALLTYPE_VIDEO = " + (callType == CallConstants.CallTypes.CALLTYPE_VIDEO) + " " + videoCodecType);
        // A video m= line with H264 on payload 99 is added only when the device supports video and
        // this call is a video call.
        if (VideoConfiguration.IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE &&
                callType == CallConstants.CallTypes.CALLTYPE_VIDEO) {
            content.append("m=video ").append(localVideoPort).append(" RTP/AVP 99").append("\r\n");

            content.append("a=rtpmap:99 h264/90000").append("\r\n");
        }//end of video for SDP content

        // The mid and the direction line follow any video section, so they come last in the body.
        content.append("a=mid:audio").append("\r\n");


        // Held: an OK reply says recvonly and any other message says sendonly; not held: sendrecv.
        if (isHold) {
            if (okMessage) {
                content.append("a=recvonly").append("\r\n");
            } else {
                content.append("a=sendonly").append("\r\n");
            }
        } else
            content.append("a=sendrecv").append("\r\n");
    }

    /**
     * Builds rtpmap (and for G729, fmtp) lines for the codecs in order and records each value in
     * sentCodecs; Opus is always written with payload number 120, and codecs with no branch add
     * only to sentCodecs.
     */
    public ByteArray getCodecALines(AudioCodecs[] codecs) {
        ByteArray content = new ByteArray(1000);
        for (AudioCodecs codec : codecs) {
            sentCodecs.add(codec.value());

            if (codec == AudioCodecs.CODEC_OPUS) {
                content.append("a=rtpmap:120 opus/48000/2").append("\r\n");
            } else if (codec == AudioCodecs.CODEC_OPTIMIZED_ALAW) {
                content.append("a=rtpmap:9818 PCMAG729/8000").append("\r\n");
            } else if (codec == AudioCodecs.CODEC_OPTIMIZED_ULAW) {
                content.append("a=rtpmap:9018 PCMUG729/8000").append("\r\n");
            } else if (codec == AudioCodecs.CODEC_G711_ALAW) {
                content.append("a=rtpmap:8 PCMA/8000").append("\r\n");
            } else if (codec == AudioCodecs.CODEC_G711_ULAW) {
                content.append("a=rtpmap:0 PCMU/8000").append("\r\n");
            } else if (codec == AudioCodecs.CODEC_G729) {
                content.append("a=rtpmap:18 G729/8000").append("\r\n");

                if(SIPProvider.getProvisioningInfo().provisioningInfoMedia.getVadSetting() == 1) {
                    content.append("a=fmtp:18 annexb=yes").append("\r\n");
                } else {
                    content.append("a=fmtp:18 annexb=no").append("\r\n");
                }
            }
        }

        return content;
    }

    /**
     * Parses a received SDP or short-form body into the call with this id; it returns without
     * changes when neither c= nor MI= is present or the call is unknown.
     */
    public static void getMediaIPAndPort(String callId, ByteArray signalRecvBuffer) {
        if (signalRecvBuffer.iTelStrstr("c=IN IP4 ") == -1 && signalRecvBuffer.iTelStrstr("MI=") == -1) return; //If command not found, there is nothing to do

        CallParameters callParameters = CallManager.getCallManager().getCall(callId);
        if (callParameters == null) return;

        ByteArray allocatedBuffer = new ByteArray(500);

        // Reset to audio first; only a video m= line below can turn this back to video.
        callParameters.mediaInfo.callType = CallConstants.CallTypes.CALLTYPE_AUDIO;
        int temp, mediaPort;
        ByteArray mediaIP = new ByteArray(16);
        boolean shortInvite = false;
        // The c= value is tried first; if empty the short MI= form is read and shortInvite is set,
        // which later forces G729.
        signalRecvBuffer.getStrValueUptoSlashR("c=IN IP4 ", mediaIP, 16);

        //Check for shortInvite token
        if (mediaIP.isEmpty()) {
            signalRecvBuffer.getStrValueUptoSlashR("MI=", mediaIP, 20);
            shortInvite = true;
        }

        // get media port
        // extract media port from the line: m=audio 8800 RTP/AVP 97 101
        ByteArray mediaPortStr = new ByteArray(150);
        // The port is the run of leading digits of the m=audio value: "8800 RTP/AVP 97 101" builds
        // 8, 88, 880, 8800 and stops at the space. MP= is the fallback, and with neither the port
        // stays 0.
        signalRecvBuffer.getStrValueUptoSlashR("m=audio ", mediaPortStr, 149);

        mediaPort = 0;
        if (mediaPortStr.length > 0) {
            for (int i = 0; i < mediaPortStr.length && mediaPortStr.charAt(i) >= 0x30 && mediaPortStr.charAt(i) <= 0x39; i++) {
                mediaPort = mediaPort * 10 + mediaPortStr.charAt(i) - 0x30;
            }
        } else {
            signalRecvBuffer.getStrValueUptoSlashR("MP=", mediaPortStr, 10);
            if (mediaPortStr.length > 0) {
                for (int i = 0; i < mediaPortStr.length && mediaPortStr.charAt(i) >= 0x30 && mediaPortStr.charAt(i) <= 0x39; i++) {
                    mediaPort = mediaPort * 10 + mediaPortStr.charAt(i) - 0x30;
                }
            }
        }

        // Previous port, kept to tell whether the address must be rebuilt.
        temp = callParameters.mediaInfo.mediaPort;
        String tempIP = mediaIP.toString();

        // Remote IP and port are stored only when the IP is empty or not a local address;
        // mediaAddress is rebuilt and pushed to the sender only when the port differs from before,
        // so a new IP with the same port leaves mediaAddress as it was.
        if (TextUtils.isEmpty(tempIP) || !SipUtil.isLocalIP(mediaIP.toString())) {
            callParameters.mediaInfo.mediaIP.reset();
            callParameters.mediaInfo.mediaIP.copy(mediaIP);
            callParameters.mediaInfo.mediaPort = mediaPort;

            if (mediaPort != temp) {
                callParameters.mediaInfo.mediaAddress = new InetSocketAddress(mediaIP.toString(), mediaPort);
                callParameters.mediaInfo.iMediaDataSend.updateMediaAddress(callParameters.mediaInfo.mediaAddress);
            }
        }

        // Any other body, including one without telephone-event, falls back to 101.
        if(signalRecvBuffer.iTelStrstr("a=rtpmap:96 telephone-event/8000") != -1){
            callParameters.mediaInfo.dtmfPayloadType = 96;
        } else {
            callParameters.mediaInfo.dtmfPayloadType = 101;
        }

        // Provisional choice: the first codec we offered, else the configured default; the loop
        // below can replace it.
        if (callParameters.mediaInfo.sentCodecs.size() > 0) {
            callParameters.mediaInfo.audioPayloadType = callParameters.mediaInfo.sentCodecs.get(0);
            callParameters.mediaInfo.remotePayloadType = callParameters.mediaInfo.sentCodecs.get(0);
        } else {
            callParameters.mediaInfo.audioPayloadType = SIPProvider.getConfiguaration().getDefaultCodecCode();
            callParameters.mediaInfo.remotePayloadType = SIPProvider.getConfiguaration().getDefaultCodecCode();
        }

        // Full SDP: walk the peer's codecs in their listed order, and the first one we can use
        // wins through break.
        if(!shortInvite) {
            ByteArray audioCodecLine = new ByteArray(200);
            signalRecvBuffer.getStrValueUptoSlashR("m=audio ", audioCodecLine, 190);
            ByteArray codecs = new ByteArray(160);
            audioCodecLine.getStrValueUptoSlashR(" RTP/AVP ", codecs, 150);

            // Tokens that are empty or not all digits are skipped, so extra spaces in the m= line
            // do no harm.
            String []receivedCodecs = codecs.toString().split(" ");
            for (String codecStr : receivedCodecs) {
                if (!TextUtils.isEmpty(codecStr.trim()) && TextUtils.isDigitsOnly(codecStr.trim())) {
                    int codec = Integer.parseInt(codecStr.trim());
                    Timber.w("Checking codec: %s from receivedCodecs: %s, sentCodecs: %s and Incoming acceptable Codecs %s", codec, Arrays.toString(receivedCodecs), callParameters.mediaInfo.sentCodecs, Arrays.toString(SIPProvider.getConfiguaration().getSupportedAudioCodecsForIncomingCall()));

                    // A codec is usable if we offered it, or, for an incoming call, if the
                    // incoming-call codec list accepts it.
                    if (callParameters.mediaInfo.sentCodecs.contains(codec) || (callParameters.incomingCallInviteMessage != null && isCodecInCodecs(codec, SIPProvider.getConfiguaration().getSupportedAudioCodecsForIncomingCall()))) {
                        if (codec == AudioCodecs.CODEC_G711_ULAW.value()) {
                            callParameters.mediaInfo.audioPayloadType = AudioCodecs.CODEC_G711_ULAW.value();
                            callParameters.mediaInfo.remotePayloadType = AudioCodecs.CODEC_G711_ULAW.value();
                            break;
                        } else if (codec == AudioCodecs.CODEC_G711_ALAW.value()) {
                            callParameters.mediaInfo.audioPayloadType = AudioCodecs.CODEC_G711_ALAW.value();
                            callParameters.mediaInfo.remotePayloadType = AudioCodecs.CODEC_G711_ALAW.value();
                            break;
                        } else if (codec == AudioCodecs.CODEC_G729.value()) {
                            callParameters.mediaInfo.audioPayloadType = AudioCodecs.CODEC_G729.value();
                            callParameters.mediaInfo.remotePayloadType = AudioCodecs.CODEC_G729.value();
                            break;
                        } else if (codec == AudioCodecs.CODEC_OPTIMIZED_ULAW.value()) {
                            callParameters.mediaInfo.audioPayloadType = AudioCodecs.CODEC_OPTIMIZED_ULAW.value();
                            callParameters.mediaInfo.remotePayloadType = AudioCodecs.CODEC_OPTIMIZED_ULAW.value();
                            break;
                        } else if (codec == AudioCodecs.CODEC_OPTIMIZED_ALAW.value()) {
                            callParameters.mediaInfo.audioPayloadType = AudioCodecs.CODEC_OPTIMIZED_ALAW.value();
                            callParameters.mediaInfo.remotePayloadType = AudioCodecs.CODEC_OPTIMIZED_ALAW.value();
                            break;
                        } else if (codec >= 96) { // dynamic payload type, checked for Opus
                            if (signalRecvBuffer
                                    .iTelStrstr("a=rtpmap:120 opus/48000/2") != -1) {
                                callParameters.mediaInfo.audioPayloadType = AudioCodecs.CODEC_OPUS.value();
                                callParameters.mediaInfo.remotePayloadType = AudioCodecs.CODEC_OPUS.value();
                                break;
                            } else if (signalRecvBuffer.iTelStrstr(" opus/48000/2") != -1) {
                                callParameters.mediaInfo.audioPayloadType = AudioCodecs.CODEC_OPUS.value();

                                String[] lines = signalRecvBuffer.toString().split("\r\n");
                                if (lines.length > 0) {
                                    for (String line : lines) {
                                        if (line.contains(" opus/48000/2")) {
                                            String codecType = line.replace("a=rtpmap:", "").replace(" opus/48000/2", "").trim();
                                            try {
                                                callParameters.mediaInfo.remotePayloadType = Integer.parseInt(codecType);
                                            } catch (Exception e) {
                                                callParameters.mediaInfo.remotePayloadType = AudioCodecs.CODEC_OPUS.value();
                                            }
                                        }
                                    }
                                } else {
                                    callParameters.mediaInfo.remotePayloadType = AudioCodecs.CODEC_OPUS.value();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Short-form bodies carry no codec list, so G729 is assumed.
            callParameters.mediaInfo.audioPayloadType = AudioCodecs.CODEC_G729.value();
            callParameters.mediaInfo.remotePayloadType = AudioCodecs.CODEC_G729.value();
        }

        //If annexb=yes is present in the SDP response
        callParameters.mediaInfo.isRemoteAudioSupportG729AB = signalRecvBuffer.iTelStrstr("a=fmtp:18 annexb=yes") != -1;

        Timber.e("in INVITE mediaIP: " + mediaIP + " mediaPort: " + mediaPort + " codec: " + callParameters.mediaInfo.audioPayloadType + " remote payload type: " + callParameters.mediaInfo.remotePayloadType);

        // A MEDIA_ID value that is not all digits leaves mediaID unchanged; one that fails to
        // parse, such as a number beyond int range, sets it to -1.
        if(signalRecvBuffer.iTelStrstr(MEDIA_ID) != -1){
            ByteArray temp2 = new ByteArray();
            signalRecvBuffer.getStrValueUptoSlashR(MEDIA_ID, temp2, 100);
            if(!temp2.isEmpty() && TextUtils.isDigitsOnly(temp2.toString().trim())) {
                try {
                    callParameters.mediaInfo.mediaID = Integer.parseInt(temp2.toString().trim());
                } catch (Exception e) {
                    Timber.e(e);
                    callParameters.mediaInfo.mediaID = -1;
                }
            }
            if(SIPProvider.DEBUG) Timber.e("mediaID: "+callParameters.mediaInfo.mediaID);
        }

        //Building incomingMediaAddress and social bypass MediaAddress
        if(signalRecvBuffer.iTelStrstr(MEDIA_IP) != -1) {
            // Rebuilt on every parse: the primary mediaAddress first, then each MEDIA_IP entry in
            // body order.
            callParameters.mediaInfo.socialBypassMediaAddress.clear();
            callParameters.mediaInfo.socialBypassMediaAddress.add(callParameters.mediaInfo.mediaAddress);

            if (signalRecvBuffer.iTelStrstr(MEDIA_IP) != -1) {
                ByteArray tempMessage = signalRecvBuffer.readOnlyCopy();
                allocatedBuffer.reset();
                tempMessage.forward(tempMessage.iTelStrstr(new ByteArray(MEDIA_IP)));

                // Each pass copies the next marker line into allocatedBuffer, moves the read-only
                // copy past it, drops the marker prefix and parses host:port; entries that
                // parseHostPort rejects are skipped.
                while (tempMessage.getStrUptoSlashR(new ByteArray(MEDIA_IP), allocatedBuffer, 150)) {
                    tempMessage.forward(allocatedBuffer.length);
                    allocatedBuffer.forward(MEDIA_IP.length());

                    InetSocketAddress bypassAddress = parseHostPort(allocatedBuffer.toString());
                    if (bypassAddress != null) {
                        callParameters.mediaInfo.socialBypassMediaAddress.add(bypassAddress);
                    }
                    allocatedBuffer.reset();
                }
            }
        } else{
            // Without MEDIA_IP entries the bypass list holds only the primary address.
            callParameters.mediaInfo.socialBypassMediaAddress.clear();
            callParameters.mediaInfo.socialBypassMediaAddress.add(callParameters.mediaInfo.mediaAddress);

            Timber.e("socialBypassMediaAddress: "+callParameters.mediaInfo.socialBypassMediaAddress);
        }
        // The socket managers read the addresses from SIPProvider: they are this call's.
        SIPProvider.socialBypassMediaAddress.clear();
        // The shared SIPProvider list is cleared first, so no address from an earlier call remains
        // in it.
        SIPProvider.socialBypassMediaAddress.addAll(callParameters.mediaInfo.socialBypassMediaAddress);
        // Incoming addresses are replaced only when provisioning enables social bypass and the
        // marker is present; otherwise this call's list and SIPProvider's copy keep their previous
        // contents.
        if (callParameters.mediaInfo.provisioningInfoMedia.getEnableSocialBypass() == 1 && signalRecvBuffer.iTelStrstr(INCOMING_MEDIA_IP) != -1) { //For Bypass mode =1 and command found
            callParameters.mediaInfo.incomingMediaAddress.clear();
            ByteArray tempMessage = signalRecvBuffer.readOnlyCopy();
            Timber.d("Got multiple incoming media ip");

            allocatedBuffer.reset();
            tempMessage.forward(tempMessage.iTelStrstr(new ByteArray(INCOMING_MEDIA_IP)));

            while (tempMessage.getStrUptoSlashR(new ByteArray(INCOMING_MEDIA_IP), allocatedBuffer, 150)) {
                tempMessage.forward(allocatedBuffer.length);
                allocatedBuffer.forward(INCOMING_MEDIA_IP.length());

                InetSocketAddress incomingAddress = parseHostPort(allocatedBuffer.toString());
                if (incomingAddress != null) {
                    callParameters.mediaInfo.incomingMediaAddress.add(incomingAddress);
                }
                allocatedBuffer.reset();
            }
            // NAT media mode on the receiver is switched on only when at least one incoming
            // address parsed.
            if(callParameters.mediaInfo.incomingMediaAddress.size() > 0) {
                callParameters.mediaInfo.iMediaDataRecv.setNATMediaEnble(true);
            }
            SIPProvider.incomingMediaAddress.clear();
            SIPProvider.incomingMediaAddress.addAll(callParameters.mediaInfo.incomingMediaAddress);
        }

        // Set when the peer offers rtcp-mux; nothing here sets it back to false.
        if (signalRecvBuffer.toString().contains("a=rtcp-mux")) {
            callParameters.mediaInfo.isRTCPEnabled = true;
        }

        if (VideoConfiguration.IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE) {
            //m=video 20520 RTP/AVP 99 97 98
            ByteArray videoPortStr = new ByteArray(500);

            // The presence of an m=video line alone makes this a video call.
            boolean isVideoEnabled = signalRecvBuffer.getStrValueUptoSlashR("m=video ", videoPortStr, 499);

            if(isVideoEnabled) {
                callParameters.mediaInfo.callType = CallConstants.CallTypes.CALLTYPE_VIDEO;

                temp = callParameters.mediaInfo.videoPort;
                callParameters.mediaInfo.videoPort = 0;

                // The video port is the leading digit run of the m=video value, built the same way
                // as the audio port.
                for (int i = 0;
                         i < videoPortStr.length && videoPortStr.charAt(i) >= 0x30 && videoPortStr.charAt(i) <= 0x39; i++) {
                    callParameters.mediaInfo.videoPort = callParameters.mediaInfo.videoPort * 10 + videoPortStr.charAt(i) - 0x30;
                }

                // Only a changed port rebuilds the static video address; the static socket is
                // bound once on localVideoPort with a 30 second timeout, and if binding fails the
                // error is logged and videoSocket stays null.
                if (callParameters.mediaInfo.videoPort != temp) {
                    videoAddress = new InetSocketAddress(mediaIP.toString(), callParameters.mediaInfo.videoPort);
                    Timber.d("Video Address : " + videoAddress.toString());
                    try {
                        if (videoSocket == null) {
                            videoSocket = new DatagramSocket(callParameters.mediaInfo.localVideoPort);

                            videoSocket.setSoTimeout(30000);
                        }
                    } catch (SocketException e) {
                        Timber.e(e);
                    }
                }

                ByteArray tmpArray = new ByteArray(500);
                // H264 is checked first, then H263-1998, then H263, so a body listing several gets
                // the first match in that order.
                if (signalRecvBuffer.getStrValueUptoSlashR("h264/90000", tmpArray, 499)) {
                    videoCodecType = 264;
                } else if (signalRecvBuffer.getStrValueUptoSlashR("h263-1998/90000", tmpArray, 499)) {
                    videoCodecType = 2631998;
                } else if (signalRecvBuffer.getStrValueUptoSlashR("h263/90000", tmpArray, 499)) {
                    videoCodecType = 263;
                }//end of video extraction from SDP msg
            }
        }//end of video flag checking
    }

    /**
     * Splits on ":" into host and port: "host:4020" gives port 4020, while "host", "host:" or
     * "host:70000" give null, as do ports of more than five digits or with non-digits.
     */
    private static InetSocketAddress parseHostPort(String value) {
        String[] parts = value.split(":");
        if (parts.length < 2) return null;
        String portStr = parts[1].trim();
        if (portStr.isEmpty() || portStr.length() > 5 || !TextUtils.isDigitsOnly(portStr)) return null;
        int port = Integer.parseInt(portStr);
        if (port > 65535) return null;
        return new InetSocketAddress(parts[0], port);
    }

    /**
     * True when a codec's value equals codecCode, or when the list holds value 120 and codecCode
     * is 96 or above, so any dynamic number counts as Opus.
     */
    private static boolean isCodecInCodecs(int codecCode, AudioCodecs[] codecs) {
        for (AudioCodecs codec : codecs) {
            if (codec.value() == codecCode)
                return true;

            if(codec.value() == 120){
                if(codecCode >= 96) return true;
            }
        }

        return false;
    }

    /**
     * Rebuilds the remote address from the stored IP and port; if construction throws, for example
     * on an out-of-range port, the previous address is kept.
     */
    public void reCreateMediaAddress(){
        InetSocketAddress addr = mediaAddress;
        try {
            mediaAddress = new InetSocketAddress(mediaIP.toString(), mediaPort);
        }catch (Exception e){
            mediaAddress = addr;
        }
    }

    /**
     * Latch: once a packet source matches one of the incoming media addresses the flag becomes 1,
     * and later calls return at once; only the constructor sets it back to 0.
     */
    public void incomingChannelAlreadyCreated(SocketAddress addr) {
        if(isAlreadySentChannelOpeningPackets != 0){
            return;
        }
        for (int i=0;i<incomingMediaAddress.size();i++){
            if(addr.equals(incomingMediaAddress.get(i))){
                isAlreadySentChannelOpeningPackets = 1;
                break;
            }
        }
    }

    /**
     * Sends only when incoming addresses exist: every second until the channel is confirmed, then
     * after a random 30, 45 or 60 seconds ((2 + 0..2) * 15 s), re-drawn on each call. Since
     * lastKeepAliveMessageSentToMedia starts at 0, the first call sends at once.
     */
    public void sendKeepAlivePacketToMedia() {
        if(incomingMediaAddress.size() > 0){
            long ran = 1*1000;
            if(isAlreadySentChannelOpeningPackets == 1){
                ran = (2 + new Random().nextInt(3))*15*1000;
            }
            if(System.currentTimeMillis() - lastKeepAliveMessageSentToMedia - ran >= 0 ){
                sendChannelOpeningPacketForIncomingMedia();
                lastKeepAliveMessageSentToMedia = System.currentTimeMillis();
            }
        }
    }

    /**
     * Upper bound on the random keep-alive packet length.
     */
    int MAX_RANDOM_INCOMING_MEDIA = 200;
    public int incomingMediaDicIndex;
    public volatile int isAlreadySentChannelOpeningPackets;
    public long lastKeepAliveMessageSentToMedia;

    /**
     * Each incoming address gets one packet of 1 to 200 random bytes, each 0 to 9, sent from the
     * audio socket; send errors are ignored, including the one thrown after closeMedia has nulled
     * the socket.
     */
    public void sendChannelOpeningPacketForIncomingMedia() {
        Timber.d("sending keep alive messages");
        for (int i=0;i<incomingMediaAddress.size();i++){
            int r = 1+new Random().nextInt(MAX_RANDOM_INCOMING_MEDIA);
            byte[] data= new byte[r];
            for(int j=0;j<r;j++) {
                data[j] = (byte) (new Random().nextInt(10));
            }

            DatagramPacket pack = new DatagramPacket(data,r);
            pack.setSocketAddress(incomingMediaAddress.get(i));
            try {
                mediaSocket.send(pack);
            } catch (Exception e) {}
        }
    }

    public boolean getSendHoldFlag() {
        return(sendHoldFlag);
    }

    public void setSendHoldFlag(boolean sendHoldFlag) {
        this.sendHoldFlag = sendHoldFlag;
    }

    /**
     * Snaps a frame count to 2, 4 or 6: 1 gives 2, 3 gives 4 and 8 gives 6, so Opus ptime is 20,
     * 40 or 60 ms.
     */
    public int getOpusFramePerPacket(int codecOutgoingFramePerPacket) {
        if(codecOutgoingFramePerPacket <= 2) {
            return 2;
        } else if(codecOutgoingFramePerPacket <= 4) {
            return 4;
        } else {
            return 6;
        }
    }

    /**
     * Dumps instance fields for logs; the static video socket, address and codec type are not
     * included.
     */
    @NonNull
    @Override
    public String toString() {
        return "MediaInfo{" +
                "callType=" + callType +
                ", videoPort=" + videoPort +
                ", mediaPort=" + mediaPort +
                ", localVideoPort=" + localVideoPort +
                ", localMediaPort=" + localMediaPort +
                ", sendRBTFlag=" + sendRBTFlag +
                ", playRBTFlag=" + playRBTFlag +
                ", sendHoldFlag=" + sendHoldFlag +
                ", recvHoldFlag=" + recvHoldFlag +
                ", mediaIP=" + mediaIP +
                ", audioParameters=" + audioParameters +
                ", mediaSocket=" + mediaSocket +
                ", mediaAddress=" + mediaAddress +
                ", sentCodecs=" + sentCodecs +
                ", iMediaDataSend=" + iMediaDataSend +
                ", iMediaDataRecv=" + iMediaDataRecv +
                ", dtmfPayloadType=" + dtmfPayloadType +
                ", audioPayloadType=" + audioPayloadType +
                ", remotePayloadType=" + remotePayloadType +
                ", switchedToVideo=" + switchedToVideo +
                ", isRTCPEnabled=" + isRTCPEnabled +
                ", hasReceivedG729AB=" + hasReceivedG729AB +
                ", isRemoteAudioSupportG729AB=" + isRemoteAudioSupportG729AB +
                ", mediaID=" + mediaID +
                ", receivedDataCount=" + receivedDataCount +
                ", sentDataCount=" + sentDataCount +
                ", playedRawDataCount=" + playedRawDataCount +
                ", socialBypassMediaAddress=" + socialBypassMediaAddress +
                ", incomingMediaAddress=" + incomingMediaAddress +
                ", sampleRate=" + sampleRate +
                ", audioTransmissionHandler=" + audioTransmissionHandler +
                ", provisioningInfoMedia=" + provisioningInfoMedia +
                ", MAX_RANDOM_INCOMING_MEDIA=" + MAX_RANDOM_INCOMING_MEDIA +
                ", incomingMediaDicIndex=" + incomingMediaDicIndex +
                ", isAlreadySentChannelOpeningPackets=" + isAlreadySentChannelOpeningPackets +
                ", lastKeepAliveMessageSentToMedia=" + lastKeepAliveMessageSentToMedia +
                '}';
    }
}
