/*
 * An immutable bundle of the media choices for a call: audio and video on or off, capture size and
 * frame rate, codec names, audio-processing switches, logging and tracing flags, and the data
 * channel settings. The constructor copies each of its 24 arguments into the final field of the
 * same name and checks none of them, so sizes, rates and bitrates may be any int and the codec
 * strings and data channel settings may be null. Readers take the public fields directly, and an
 * instance never changes after construction.
 */
package com.elvalio.itelmobiledialer.apprtc;

/**
 * Media settings shared by every peer connection of a call (see {@link PeerConnectionManager}).
 * Bitrates are in kbps; 0 leaves a bitrate to the engine.
 */
public class PeerConnectionParameters {
    public final boolean audioCallEnabled;
    public final boolean videoCallEnabled;
    public final boolean loopback;
    public final boolean tracing;
    /**
     * Width, height and frame rate are stored as given; no value, zero or negative included, is
     * rejected here.
     */
    public final int videoWidth;
    public final int videoHeight;
    public final int videoFps;
    public final int videoMaxBitrate;
    public final String videoCodec;
    public final boolean videoCodecHwAcceleration;
    public final boolean videoFlexfecEnabled;
    public final int audioStartBitrate;
    public final String audioCodec;
    public final boolean noAudioProcessing;
    public final boolean aecDump;
    public final boolean saveInputAudioToFile;
    public final boolean useOpenSLES;
    public final boolean disableBuiltInAEC;
    public final boolean disableBuiltInAGC;
    public final boolean disableBuiltInNS;
    public final boolean disableWebRtcAGCAndHPF;
    public final boolean enableRtcEventLog;
    public final boolean disableNetworkMonitor;
    public final DataChannelParameters dataChannelParameters;

    /**
     * The 24 arguments come in the same order as the fields, and many neighbours share a type, so
     * swapping two of them, such as videoWidth and videoHeight or any two adjacent booleans, still
     * compiles and silently changes the call's settings.
     */
    public PeerConnectionParameters(boolean audioCallEnabled, boolean videoCallEnabled, boolean loopback,
                                    boolean tracing, int videoWidth, int videoHeight, int videoFps,
                                    int videoMaxBitrate, String videoCodec, boolean videoCodecHwAcceleration,
                                    boolean videoFlexfecEnabled, int audioStartBitrate, String audioCodec,
                                    boolean noAudioProcessing, boolean aecDump, boolean saveInputAudioToFile,
                                    boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                    boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF,
                                    boolean enableRtcEventLog, boolean disableNetworkMonitor,
                                    DataChannelParameters dataChannelParameters) {
        this.audioCallEnabled = audioCallEnabled;
        this.videoCallEnabled = videoCallEnabled;
        this.loopback = loopback;
        this.tracing = tracing;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;
        this.videoMaxBitrate = videoMaxBitrate;
        this.videoCodec = videoCodec;
        this.videoCodecHwAcceleration = videoCodecHwAcceleration;
        this.videoFlexfecEnabled = videoFlexfecEnabled;
        this.audioStartBitrate = audioStartBitrate;
        this.audioCodec = audioCodec;
        this.noAudioProcessing = noAudioProcessing;
        this.aecDump = aecDump;
        this.saveInputAudioToFile = saveInputAudioToFile;
        this.useOpenSLES = useOpenSLES;
        this.disableBuiltInAEC = disableBuiltInAEC;
        this.disableBuiltInAGC = disableBuiltInAGC;
        this.disableBuiltInNS = disableBuiltInNS;
        this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
        this.enableRtcEventLog = enableRtcEventLog;
        this.disableNetworkMonitor = disableNetworkMonitor;
        this.dataChannelParameters = dataChannelParameters;
    }
}
