/*
 * Builds and holds the WebRTC pieces shared by every call leg, and runs all work on them on one
 * single-thread executor that PeerConnectionClient also posts to. createPeerConnectionFactory must
 * be called before clients create connections. Because the executor runs tasks in order, a
 * connection task queued after it finds factory set, or null if loading failed. Clients register
 * their connections so setVideoMaxBitrate can reach every video sender. close tears everything
 * down on the executor and then shuts the executor down, after which new posts are rejected.
 */
package com.elvalio.itelmobiledialer.apprtc;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpSender;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Owns what all peer connections of a conference share: the factory, the local audio and video
 * tracks, the camera, and the one thread every WebRTC call runs on. Each participant gets its
 * own {@link PeerConnectionClient} built on this manager.
 */
public class PeerConnectionManager {
    private static final String TAG = "PCManager";
    static final String AUDIO_TRACK_ID = "ARDAMSa0";
    static final String VIDEO_TRACK_ID = "ARDAMSv0";
    static final String STREAM_ID = "ARDAMS";

    public final PeerConnectionParameters peerConnectionParameters;
    /**
     * The one thread on which the factory, sources, tracks, capturer and each client's connection
     * are created, used and disposed.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context appContext;
    private final EglBase rootEglBase;
    private final VideoSink localRender;
    private final VideoCapturer videoCapturer;
    private final List<PeerConnection> peerConnections = new CopyOnWriteArrayList<>();

    /**
     * Package-private so PeerConnectionClient can read the factory and local tracks on the
     * executor. factory stays null until the factory task has run, and becomes null again on
     * failure or after close.
     */
    PeerConnectionFactory factory;
    AudioTrack localAudioTrack;
    VideoTrack localVideoTrack;
    private AudioSource audioSource;
    private VideoSource videoSource;
    private SurfaceTextureHelper surfaceTextureHelper;
    private boolean videoCapturerStopped = true;
    /**
     * Remembered so that a setAudioEnabled or setVideoEnabled queued before the tracks exist is
     * applied when createLocalTracks builds them.
     */
    private boolean enableAudio = true;
    private boolean renderVideo = true;

    public PeerConnectionManager(Context appContext, EglBase eglBase, PeerConnectionParameters peerConnectionParameters,
                                 VideoSink localRender, VideoCapturer videoCapturer) {
        this.appContext = appContext;
        this.rootEglBase = eglBase;
        this.peerConnectionParameters = peerConnectionParameters;
        this.localRender = localRender;
        this.videoCapturer = videoCapturer;
    }

    /** Loads the engine and creates the factory and the local tracks, on the WebRTC thread. */
    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        executor.execute(() -> {
            try {
                // When videoFlexfecEnabled is set, the field-trial string turns on FlexFEC;
                // otherwise no field trials are passed.
                PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(appContext)
                        .setEnableInternalTracer(peerConnectionParameters.tracing)
                        .setFieldTrials(peerConnectionParameters.videoFlexfecEnabled
                                ? "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/" : "")
                        .createInitializationOptions());
                createFactoryInternal(options);
                createLocalTracks();
            } catch (Throwable e) {
                // No engine for this platform (e.g. on a JVM): every peer connection reports it.
                Log.e(TAG, "Failed to create peer connection factory: " + e);
                factory = null;
            }
        });
    }

    private void createFactoryInternal(PeerConnectionFactory.Options options) {
        PeerConnectionParameters p = peerConnectionParameters;
        if (options != null) {
            // Options are optional; when given, they carry the network-monitor setting into the
            // factory.
            options.disableNetworkMonitor = p.disableNetworkMonitor;
        }
        // The platform echo canceller and noise suppressor are used unless the matching disable
        // flag is set.
        JavaAudioDeviceModule adm = JavaAudioDeviceModule.builder(appContext)
                .setUseHardwareAcousticEchoCanceler(!p.disableBuiltInAEC)
                .setUseHardwareNoiseSuppressor(!p.disableBuiltInNS)
                .createAudioDeviceModule();
        EglBase.Context eglContext = rootEglBase == null ? null : rootEglBase.getEglBaseContext();
        // Hardware-capable factories share the EGL context. H264 High profile is enabled only when
        // videoCodec is exactly "H264 High", case-sensitive, and the second argument enables the
        // Intel VP8 encoder. Without hardware acceleration, software-only factories are used.
        VideoEncoderFactory encoderFactory = p.videoCodecHwAcceleration
                ? new DefaultVideoEncoderFactory(eglContext, true, "H264 High".equals(p.videoCodec))
                : new SoftwareVideoEncoderFactory();
        VideoDecoderFactory decoderFactory = p.videoCodecHwAcceleration
                ? new DefaultVideoDecoderFactory(eglContext) : new SoftwareVideoDecoderFactory();
        factory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(adm)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();
        // The factory has been built with the module by now, so this method's handle to it is
        // released.
        adm.release();
    }

    private void createLocalTracks() {
        MediaConstraints audioConstraints = new MediaConstraints();
        // With noAudioProcessing, echo cancellation, automatic gain control, the high-pass filter
        // and noise suppression are all turned off through mandatory constraints.
        if (peerConnectionParameters.noAudioProcessing) {
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
        }
        if (peerConnectionParameters.audioCallEnabled) {
            audioSource = factory.createAudioSource(audioConstraints);
            localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
            localAudioTrack.setEnabled(enableAudio);
        }
        // Video needs both a video call and a capturer, and rootEglBase must then be non-null for
        // the capture helper. Capture is not started here; startVideoSource does that.
        if (peerConnectionParameters.videoCallEnabled && videoCapturer != null) {
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
            videoSource = factory.createVideoSource(videoCapturer.isScreencast());
            videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
            localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
            localVideoTrack.setEnabled(renderVideo);
            // The local preview sink, if any, receives the same frames that are sent.
            if (localRender != null) localVideoTrack.addSink(localRender);
        }
    }

    void addPeerConnection(PeerConnection peerConnection) {
        peerConnections.add(peerConnection);
    }

    void removePeerConnection(PeerConnection peerConnection) {
        peerConnections.remove(peerConnection);
    }

    public void setAudioEnabled(final boolean enable) {
        executor.execute(() -> {
            enableAudio = enable;
            if (localAudioTrack != null) localAudioTrack.setEnabled(enableAudio);
        });
    }

    public void setVideoEnabled(final boolean enable) {
        executor.execute(() -> {
            renderVideo = enable;
            if (localVideoTrack != null) localVideoTrack.setEnabled(renderVideo);
        });
    }

    public void startVideoSource() {
        executor.execute(() -> {
            // videoCapturerStopped starts true, so the first call starts capture and a repeated
            // call does nothing until stopVideoSource runs. Without a video source there is
            // nothing to start.
            if (videoCapturer != null && videoSource != null && videoCapturerStopped) {
                videoCapturer.startCapture(peerConnectionParameters.videoWidth,
                        peerConnectionParameters.videoHeight, peerConnectionParameters.videoFps);
                videoCapturerStopped = false;
            }
        });
    }

    public void stopVideoSource() {
        executor.execute(() -> {
            if (videoCapturer != null && !videoCapturerStopped) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    // An interrupt while stopping capture is rethrown unchecked on the executor
                    // thread, so videoCapturerStopped stays false.
                    throw new RuntimeException(e);
                }
                videoCapturerStopped = true;
            }
        });
    }

    /** Caps the video senders of every peer connection; kbps, null lifts the cap. */
    public void setVideoMaxBitrate(final Integer maxBitrateKbps) {
        executor.execute(() -> {
            // Only connections registered at the time the task runs are changed; a connection
            // built later keeps its default bitrate.
            for (PeerConnection pc : peerConnections) {
                for (RtpSender sender : pc.getSenders()) {
                    // Audio senders and senders without a track are skipped.
                    if (sender.track() == null || !MediaStreamTrack.VIDEO_TRACK_KIND.equals(sender.track().kind())) continue;
                    RtpParameters parameters = sender.getParameters();
                    for (RtpParameters.Encoding encoding : parameters.encodings) {
                        // Kbps to bps: 500 becomes 500000. Every encoding of the sender gets the
                        // same cap.
                        encoding.maxBitrateBps = maxBitrateKbps == null ? null : 1000 * maxBitrateKbps;
                    }
                    if (!sender.setParameters(parameters)) {
                        Log.e(TAG, "RtpSender.setParameters failed.");
                    }
                }
            }
        });
    }

    /** Releases the camera, the tracks and the factory, then the WebRTC thread. */
    public void close() {
        executor.execute(() -> {
            // The capturer is stopped and disposed before the sources and capture helper it feeds,
            // and the factory is disposed last.
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                videoCapturerStopped = true;
                videoCapturer.dispose();
            }
            if (audioSource != null) audioSource.dispose();
            if (videoSource != null) videoSource.dispose();
            if (surfaceTextureHelper != null) surfaceTextureHelper.dispose();
            audioSource = null;
            videoSource = null;
            surfaceTextureHelper = null;
            if (factory != null) factory.dispose();
            factory = null;
            // Tracing is stopped only when it was enabled at initialization.
            if (peerConnectionParameters.tracing) {
                PeerConnectionFactory.stopInternalTracingCapture();
                PeerConnectionFactory.shutdownInternalTracer();
            }
        });
        // Shutdown lets tasks already queued, including the teardown above, still run, and rejects
        // any posted later.
        executor.shutdown();
    }
}
