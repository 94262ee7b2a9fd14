/*
 * Holds one set of media provisioning values (frames per packet, an RTP header, jitter buffer
 * length, connection limits, a media domain list and many int or boolean switches) and returns
 * them through getters. Instances come only from the nested builder. Its private constructor loads
 * defaults, each with* method replaces one value and returns the same builder for chaining, and
 * build copies every builder field into a new object made with the outer private constructor. The
 * outer object has no setters; its only change after build is appending to the media domain list.
 * The RTP header, the media domain list and the encode extension are handed over by reference, so
 * a builder, all objects it built and their clones share them.
 */
package com.elvalio.itelmobiledialer.signalling;

import androidx.annotation.NonNull;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Cloneable lets clone call super.clone without an exception. Serializable lets an instance go
 * through Java serialization, which by the language's rules also needs the ByteArray fields' class
 * to be serializable.
 */
public class ProvisioningInfoMedia implements Cloneable, Serializable
{
    /**
     * Each field of the outer class is written in only two places: build, which assigns it from
     * the builder, and clone, which copies it as a whole.
     */
    private int INCOMING_FRAME_PER_PACKET;
    private ByteArray RTP_HEADER;
    private int vadSetting;
    private int duplicateOutgoingPacket;
    /**
     * volatile makes a value written by one thread visible to reads on other threads. In the shown
     * code only build and clone ever write this field.
     */
    private volatile boolean randomOutgoingPacket;
    private int jitterBufferLength;
    private int useXorRTP;
    private int useOneByteSequence;
    private int sendDummyBigFrame;
    private int enableSocialBypass;
    private int socialPacketSendingLimit;
    private int socialMediaSocketCount;
    /**
     * This is the builder's list object, not a copy, so changes made through getMediaDomain or
     * updateMediaDomainListDUFree also show in the builder and in every sibling or clone.
     */
    private ArrayList<String> mediaDomain;
    private int useFixedPortMedia;
    private int dialerMinRandomLength;
    private int dialerMaxRandomLength;
    private int serverMinRandomLength;
    private int serverMaxRandomLength;
    private int maxNumberOfTLSConnection;
    private int maxNumberOfTCPConnection;
    private ByteArray mediaEncodeExtension;
    private int redundantMediaPacketCount = 0;
    private boolean enableRTCP_NAK = false;
    private int OUTGOING_FRAME_PER_PACKET;
    /**
     * These two get no explicit default here or in the builder constructor. Java zero-initialises
     * them to false, so a built object has false unless withUseTCPforRTP or withUseTLSforRTP
     * passed true.
     */
    private boolean useTCPforRTP;
    private boolean useTLSforRTP;
    private int audioFilters = 1;

    /**
     * build always assigns this field and the initialised ones above from the builder, so these
     * initialisers never survive. The builder's default is false, so a built object reports false
     * here unless withRTCPForOPUSEnabled(true) was called.
     */
    private boolean rtcpForOPUSEnabled = true;

    /**
     * The builder default is 4, so an object built without withOutgoingFramePerPacket returns 4.
     */
    public int getOutgoingFramePerPacket() {
        return OUTGOING_FRAME_PER_PACKET;
    }

    /**
     * The builder default is 1.
     */
    public int getIncomingFramePerPacket() {
        return INCOMING_FRAME_PER_PACKET;
    }

    /**
     * Returns null when withRTPHeader was never called, because the builder default is null.
     * Callers that only need the size can use getRtpHeaderLength, which handles that case.
     */
    public ByteArray getRTPHeader() {
        return RTP_HEADER;
    }

    public int getVadSetting() {
        return vadSetting;
    }

    public int getDuplicateOutgoingPacket() {
        return duplicateOutgoingPacket;
    }

    public boolean isRandomOutgoingPacket() {
        return randomOutgoingPacket;
    }

    public int getAudioFilters() {
        return audioFilters;
    }

    /**
     * The builder default is 2.
     */
    public int getJitterBufferLength() {
        return jitterBufferLength;
    }

    public int getUseXorRTP() {
        return useXorRTP;
    }

    public int getUseOneByteSequence() {
        return useOneByteSequence;
    }

    public int getSendDummyBigFrame() {
        return sendDummyBigFrame;
    }

    public int getEnableSocialBypass() {
        return enableSocialBypass;
    }

    public int getSocialPacketSendingLimit() {
        return socialPacketSendingLimit;
    }

    /**
     * The builder default is 25. The social sending limit defaults to 1.
     */
    public int getSocialMediaSocketCount() {
        return socialMediaSocketCount;
    }

    /**
     * Returns the live list rather than a copy, so adding to or removing from it changes this
     * object and everything that shares the list.
     */
    public ArrayList<String> getMediaDomain() {
        return mediaDomain;
    }

    public int getUseFixedPortMedia() {
        return useFixedPortMedia;
    }

    public int getDialerMinRandomLength() {
        return dialerMinRandomLength;
    }

    public int getDialerMaxRandomLength() {
        return dialerMaxRandomLength;
    }

    public int getServerMinRandomLength() {
        return serverMinRandomLength;
    }

    public int getServerMaxRandomLength() {
        return serverMaxRandomLength;
    }

    /**
     * Both connection maximums default to 1 in the builder.
     */
    public int getMaxNumberOfTLSConnection() {
        return maxNumberOfTLSConnection;
    }

    public int getMaxNumberOfTCPConnection() {
        return maxNumberOfTCPConnection;
    }

    /**
     * Unless replaced with withMediaEncodeExtension, this is the ByteArray the builder created in
     * its constructor. Every object built from that builder returns the same instance.
     */
    public ByteArray getMediaEncodeExtension() {
        return mediaEncodeExtension;
    }

    public int getRedundantMediaPacketCount() {
        return redundantMediaPacketCount;
    }

    public boolean isEnableRTCPNack() {
        return enableRTCP_NAK;
    }

    public boolean isUseTCPforRTP() {
        return useTCPforRTP;
    }

    public boolean isUseTLSforRTP() {
        return useTLSforRTP;
    }

    public boolean getRTCPForOPUSEnabled() {
        return rtcpForOPUSEnabled;
    }

    /**
     * Private so that the builder is the only way to obtain a populated instance.
     */
    private ProvisioningInfoMedia() {

    }

    /**
     * Object.clone makes a shallow copy. Primitive settings are duplicated, but the clone shares
     * the RTP header, the media domain list and the encode extension with the original. Appending
     * a domain to one therefore shows up in both.
     */
    @NonNull
    public ProvisioningInfoMedia clone() {
        try {
            ProvisioningInfoMedia clonedObj = (ProvisioningInfoMedia) super.clone();
            return clonedObj;
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable. The catch exists only
            // because the checked exception must be handled.
            throw new AssertionError();
        }
    }

    /**
     * Mutable builder holding a private set of the same settings. Reusing one builder for several
     * build calls gives independent primitive values but shared reference fields.
     */
    public static final class ProvisioningInfoMediaBuilder {
        private int OUTGOING_FRAME_PER_PACKET;
        private int INCOMING_FRAME_PER_PACKET;
        private ByteArray RTP_HEADER;
        private int vadSetting;
        private int duplicateOutgoingPacket;
        private boolean randomOutgoingPacket;
        private int jitterBufferLength;
        private int useXorRTP;
        private int useOneByteSequence;
        private int sendDummyBigFrame;
        private int enableSocialBypass;
        private int socialPacketSendingLimit;
        private int socialMediaSocketCount;
        private ArrayList<String> mediaDomain;
        private int useFixedPortMedia;
        private int dialerMinRandomLength;
        private int dialerMaxRandomLength;
        private int serverMinRandomLength;
        private int serverMaxRandomLength;
        private int maxNumberOfTLSConnection;
        private int maxNumberOfTCPConnection;
        private ByteArray mediaEncodeExtension;
        private int redundantMediaPacketCount = 0;
        private int audioFilters = 1;
        private boolean enableRTCP_NAK = false;
        private boolean useTCPforRTP;
        private boolean useTLSforRTP;
        private boolean rtcpForOPUSEnabled = false;


        /**
         * Loads the defaults used by every new builder: 4 outgoing and 1 incoming frames per
         * packet, a null RTP header, jitter buffer 2, social limit 1, 25 social sockets, one TLS
         * and one TCP connection, and audioFilters 1. The remaining ints are 0 and the remaining
         * booleans are false.
         */
        private ProvisioningInfoMediaBuilder() {
            OUTGOING_FRAME_PER_PACKET = 4;
            INCOMING_FRAME_PER_PACKET = 1;
            RTP_HEADER = null;
            vadSetting = 0;
            duplicateOutgoingPacket = 0;
            randomOutgoingPacket = false;
            jitterBufferLength = 2;
            useXorRTP = 0;
            useOneByteSequence = 0;
            sendDummyBigFrame = 0;
            enableSocialBypass = 0;
            socialPacketSendingLimit = 1;
            socialMediaSocketCount = 25;
            // Each builder gets its own empty list, so two builders never share domains unless the
            // same list is passed to withMediaDomain.
            mediaDomain = new ArrayList<>();
            useFixedPortMedia = 0;
            dialerMinRandomLength = 0;
            dialerMaxRandomLength = 0;
            serverMinRandomLength = 0;
            serverMaxRandomLength = 0;
            maxNumberOfTLSConnection = 1;
            maxNumberOfTCPConnection = 1;
            // Each builder creates its own ByteArray here. All objects later built from this
            // builder receive this same instance.
            mediaEncodeExtension = new ByteArray(500);
            redundantMediaPacketCount = 0;
            audioFilters = 1;
            enableRTCP_NAK = false;
            rtcpForOPUSEnabled = false;
        }

        /**
         * Public entry point for building, since the builder constructor is private. A typical
         * chain is getAProvisioningInfoMedia().withJitterBufferLength(3).build().
         */
        public static ProvisioningInfoMediaBuilder getAProvisioningInfoMedia() {
            return new ProvisioningInfoMediaBuilder();
        }

        /**
         * Like every with* method, it stores the argument without checking it, so negative or zero
         * counts and null references reach the built object unchanged. It returns this so that
         * calls can be chained.
         */
        public ProvisioningInfoMediaBuilder withOutgoingFramePerPacket(int OUTGOING_FRAME_PER_PACKET) {
            this.OUTGOING_FRAME_PER_PACKET = OUTGOING_FRAME_PER_PACKET;
            return this;
        }

        public ProvisioningInfoMediaBuilder withIncomingFramePerPacket(int INCOMING_FRAME_PER_PACKET) {
            this.INCOMING_FRAME_PER_PACKET = INCOMING_FRAME_PER_PACKET;
            return this;
        }

        /**
         * Stores the caller's ByteArray by reference. Later changes the caller makes to it are
         * visible through every object built afterwards.
         */
        public ProvisioningInfoMediaBuilder withRTPHeader(ByteArray RTP_HEADER) {
            this.RTP_HEADER = RTP_HEADER;
            return this;
        }

        public ProvisioningInfoMediaBuilder withVadSetting(int vadSetting) {
            this.vadSetting = vadSetting;
            return this;
        }

        public ProvisioningInfoMediaBuilder withDuplicateOutgoingPacket(int duplicateOutgoingPacket) {
            this.duplicateOutgoingPacket = duplicateOutgoingPacket;
            return this;
        }

        public ProvisioningInfoMediaBuilder withRandomOutgoingPacket(boolean randomOutgoingPacket) {
            this.randomOutgoingPacket = randomOutgoingPacket;
            return this;
        }

        public ProvisioningInfoMediaBuilder withJitterBufferLength(int jitterBufferLength) {
            this.jitterBufferLength = jitterBufferLength;
            return this;
        }

        public ProvisioningInfoMediaBuilder withUseXorRTP(int useXorRTP) {
            this.useXorRTP = useXorRTP;
            return this;
        }

        public ProvisioningInfoMediaBuilder withUseOneByteSequence(int useOneByteSequence) {
            this.useOneByteSequence = useOneByteSequence;
            return this;
        }

        public ProvisioningInfoMediaBuilder withSendDummyBigFrame(int sendDummyBigFrame) {
            this.sendDummyBigFrame = sendDummyBigFrame;
            return this;
        }

        public ProvisioningInfoMediaBuilder withEnableSocialBypass(int enableSocialBypass) {
            this.enableSocialBypass = enableSocialBypass;
            return this;
        }

        public ProvisioningInfoMediaBuilder withSocialPacketSendingLimit(int socialPacketSendingLimit) {
            this.socialPacketSendingLimit = socialPacketSendingLimit;
            return this;
        }

        public ProvisioningInfoMediaBuilder withSocialMediaSocketCount(int socialMediaSocketCount) {
            this.socialMediaSocketCount = socialMediaSocketCount;
            return this;
        }

        /**
         * The list is kept by reference. Passing null makes a later updateMediaDomainListDUFree on
         * the built object throw NullPointerException, because add is then called on null.
         */
        public ProvisioningInfoMediaBuilder withMediaDomain(ArrayList<String> mediaDomain) {
            this.mediaDomain = mediaDomain;
            return this;
        }

        public ProvisioningInfoMediaBuilder withUseFixedPortMedia(int useFixedPortMedia) {
            this.useFixedPortMedia = useFixedPortMedia;
            return this;
        }

        public ProvisioningInfoMediaBuilder withDialerMinRandomLength(int dialerMinRandomLength) {
            this.dialerMinRandomLength = dialerMinRandomLength;
            return this;
        }

        public ProvisioningInfoMediaBuilder withDialerMaxRandomLength(int dialerMaxRandomLength) {
            this.dialerMaxRandomLength = dialerMaxRandomLength;
            return this;
        }

        public ProvisioningInfoMediaBuilder withServerMinRandomLength(int serverMinRandomLength) {
            this.serverMinRandomLength = serverMinRandomLength;
            return this;
        }

        public ProvisioningInfoMediaBuilder withServerMaxRandomLength(int serverMaxRandomLength) {
            this.serverMaxRandomLength = serverMaxRandomLength;
            return this;
        }

        public ProvisioningInfoMediaBuilder withMaxNumberOfTLSConnection(int maxNumberOfTLSConnection) {
            this.maxNumberOfTLSConnection = maxNumberOfTLSConnection;
            return this;
        }

        public ProvisioningInfoMediaBuilder withMaxNumberOfTCPConnection(int maxNumberOfTCPConnection) {
            this.maxNumberOfTCPConnection = maxNumberOfTCPConnection;
            return this;
        }

        /**
         * A null argument here replaces the builder's own instance, and getMediaEncodeExtension
         * then returns null.
         */
        public ProvisioningInfoMediaBuilder withMediaEncodeExtension(ByteArray mediaEncodeExtension) {
            this.mediaEncodeExtension = mediaEncodeExtension;
            return this;
        }

        public ProvisioningInfoMediaBuilder withRedundantMediaPacketCount(int redundantMediaPacketCount) {
            this.redundantMediaPacketCount = redundantMediaPacketCount;
            return this;
        }

        public ProvisioningInfoMediaBuilder withAudioFilters(int audioFilters) {
            this.audioFilters = audioFilters;
            return this;
        }

        public ProvisioningInfoMediaBuilder withEnableRTCPNack(boolean enableRTCP_NAK) {
            this.enableRTCP_NAK = enableRTCP_NAK;
            return this;
        }

        public ProvisioningInfoMediaBuilder withUseTCPforRTP(boolean useTCPforRTP) {
            this.useTCPforRTP = useTCPforRTP;
            return this;
        }

        public ProvisioningInfoMediaBuilder withUseTLSforRTP(boolean useTLSforRTP) {
            this.useTLSforRTP = useTLSforRTP;
            return this;
        }

        public ProvisioningInfoMediaBuilder withRTCPForOPUSEnabled(boolean rtcpForOPUSEnabled) {
            this.rtcpForOPUSEnabled = rtcpForOPUSEnabled;
            return this;
        }


        /**
         * Creates a new instance on each call and assigns all 28 settings from the builder,
         * overwriting the outer field initialisers. The builder stays usable afterwards. Changing
         * a primitive on it later does not affect objects already built, but mutating a shared
         * reference does.
         */
        public ProvisioningInfoMedia build() {
            ProvisioningInfoMedia mediaProvisioningParameters = new ProvisioningInfoMedia();
            mediaProvisioningParameters.useXorRTP = this.useXorRTP;
            mediaProvisioningParameters.socialPacketSendingLimit = this.socialPacketSendingLimit;
            mediaProvisioningParameters.vadSetting = this.vadSetting;
            mediaProvisioningParameters.useOneByteSequence = this.useOneByteSequence;
            mediaProvisioningParameters.sendDummyBigFrame = this.sendDummyBigFrame;
            mediaProvisioningParameters.INCOMING_FRAME_PER_PACKET = this.INCOMING_FRAME_PER_PACKET;
            mediaProvisioningParameters.RTP_HEADER = this.RTP_HEADER;
            mediaProvisioningParameters.maxNumberOfTLSConnection = this.maxNumberOfTLSConnection;
            mediaProvisioningParameters.jitterBufferLength = this.jitterBufferLength;
            mediaProvisioningParameters.enableSocialBypass = this.enableSocialBypass;
            mediaProvisioningParameters.serverMinRandomLength = this.serverMinRandomLength;
            mediaProvisioningParameters.enableRTCP_NAK = this.enableRTCP_NAK;
            mediaProvisioningParameters.serverMaxRandomLength = this.serverMaxRandomLength;
            mediaProvisioningParameters.maxNumberOfTCPConnection = this.maxNumberOfTCPConnection;
            mediaProvisioningParameters.useFixedPortMedia = this.useFixedPortMedia;
            mediaProvisioningParameters.redundantMediaPacketCount = this.redundantMediaPacketCount;
            mediaProvisioningParameters.dialerMinRandomLength = this.dialerMinRandomLength;
            mediaProvisioningParameters.OUTGOING_FRAME_PER_PACKET = this.OUTGOING_FRAME_PER_PACKET;
            // The reference is assigned without copying. For example, if b1 and b2 come from the
            // same builder and b1.updateMediaDomainListDUFree("x") is called, b2.getMediaDomain()
            // and the builder's list also contain "x".
            mediaProvisioningParameters.mediaDomain = this.mediaDomain;
            mediaProvisioningParameters.dialerMaxRandomLength = this.dialerMaxRandomLength;
            mediaProvisioningParameters.duplicateOutgoingPacket = this.duplicateOutgoingPacket;
            mediaProvisioningParameters.randomOutgoingPacket = this.randomOutgoingPacket;
            mediaProvisioningParameters.socialMediaSocketCount = this.socialMediaSocketCount;
            mediaProvisioningParameters.mediaEncodeExtension = this.mediaEncodeExtension;
            mediaProvisioningParameters.useTCPforRTP = this.useTCPforRTP;
            mediaProvisioningParameters.useTLSforRTP = this.useTLSforRTP;
            mediaProvisioningParameters.audioFilters = this.audioFilters;
            mediaProvisioningParameters.rtcpForOPUSEnabled = this.rtcpForOPUSEnabled;
            return mediaProvisioningParameters;
        }
    }

    /**
     * Appends to the end of the shared list without checking for duplicates or null, so the same
     * domain can appear twice. The change is visible to the builder, to sibling builds and to
     * clones that share the list.
     */
    public void updateMediaDomainListDUFree(String mediaDomain) {
        this.mediaDomain.add(mediaDomain);
    }

    /**
     * Treats a missing header as length 0. An object built with builder defaults therefore reports
     * 0 instead of throwing.
     */
    public int getRtpHeaderLength() {
        return (RTP_HEADER == null ? 0 : RTP_HEADER.length);
    }

    /**
     * Builds a multi-line debug string with one tab-indented name=value pair per line, showing the
     * RTP header as hex through Functions.bytesToHex. audioFilters and rtcpForOPUSEnabled are not
     * printed.
     */
    @Override
    @NonNull
    public String toString() {
        return "ProvisioningParametersMedia {" +
                "\n\t INCOMING_FRAME_PER_PACKET=" + INCOMING_FRAME_PER_PACKET +
                ",\n\t RTP_HEADER=0x" + Functions.bytesToHex(RTP_HEADER) +
                ",\n\t RTP_HEADER_LEN=" + getRtpHeaderLength() +
                ",\n\t vadSetting=" + vadSetting +
                ",\n\t duplicateOutgoingPacket=" + duplicateOutgoingPacket +
                ",\n\t randomOutgoingPacket=" + randomOutgoingPacket +
                ",\n\t jitterBufferLength=" + jitterBufferLength +
                ",\n\t useXorRTP=" + useXorRTP +
                ",\n\t useOneByteSequence=" + useOneByteSequence +
                ",\n\t sendDummyBigFrame=" + sendDummyBigFrame +
                ",\n\t enableSocialBypass=" + enableSocialBypass +
                ",\n\t socialPacketSendingLimit=" + socialPacketSendingLimit +
                ",\n\t socialMediaSocketCount=" + socialMediaSocketCount +
                ",\n\t mediaDomain=" + mediaDomain +
                ",\n\t useFixedPortMedia=" + useFixedPortMedia +
                ",\n\t dialerMinRandomLength=" + dialerMinRandomLength +
                ",\n\t dialerMaxRandomLength=" + dialerMaxRandomLength +
                ",\n\t serverMinRandomLength=" + serverMinRandomLength +
                ",\n\t serverMaxRandomLength=" + serverMaxRandomLength +
                ",\n\t maxNumberOfTLSConnection=" + maxNumberOfTLSConnection +
                ",\n\t maxNumberOfTCPConnection=" + maxNumberOfTCPConnection +
                ",\n\t mediaEncodeExtension=" + mediaEncodeExtension +
                ",\n\t redundantMediaPacketCount=" + redundantMediaPacketCount +
                ",\n\t enableRTCP_NAK=" + enableRTCP_NAK +
                ",\n\t OUTGOING_FRAME_PER_PACKET=" + OUTGOING_FRAME_PER_PACKET +
                ",\n\t useTCPforRTP=" + useTCPforRTP +
                ",\n\t useTLSforRTP=" + useTLSforRTP +
                '}';
    }
}
