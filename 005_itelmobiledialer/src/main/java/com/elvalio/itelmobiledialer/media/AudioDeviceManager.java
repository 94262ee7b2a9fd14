/*
 * Owns one process-wide capture device (a Recorder) and one playback device (an AudioTrack) for
 * calls, along with the WebRTC processing objects and the Speex resamplers. The resamplers convert
 * between the call's sample rate and each device's own rate. initializeDevices stores the call
 * rate and rebuilds the APM, the player AGC and the record resampler on every call. It rebuilds
 * the recorder only when it is missing, uninitialized or at a different rate, then hands off to
 * initializePlayer, which does the same for the AudioTrack and the playback resampler. stopDevices
 * halts both devices but keeps them, while releaseDevices frees everything so the next
 * initializeDevices starts from nothing. isFocusLost compares the active source with the static
 * intendedAudioSource and, on a mismatch, releases and reinitializes at the stored call rate.
 */
package com.elvalio.itelmobiledialer.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.elvalio.audiocodecs.resampler.SpeexResampler;
import com.elvalio.droidrecorder.OriginalRecorder;
import com.elvalio.droidrecorder.Recorder;
import com.elvalio.droidrecorder.RecorderBuilder;
import com.elvalio.droidrecorder.RecorderType;
import com.elvalio.droidrecorder.RecordingState;
import com.elvalio.droidrecorder.StackTracePrinter;
import com.elvalio.itelmobiledialer.media.controller.audio.DeviceNotInitializedException;
import com.elvalio.itelmobiledialer.media.mediaListeners.AudioDeviceCallBacks;
import com.elvalio.itelmobiledialer.media.util.AudioDeviceTracker;
import com.elvalio.itelmobiledialer.media.util.AudioSource;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.configuration.RecorderConfiguration;
import com.elvalio.itelmobiledialer.signalling.configuration.WebRTCApmConfig;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Voldemort;
import com.elvalio.logger.Timber;
import com.elvalio.webrtc.apm.WebRTCAgc;
import com.elvalio.webrtc.apm.WebRTCApm;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;

public class AudioDeviceManager {

    private final static int AUDIO_LOUDNESS_IN_MDB = 90;

    /**
     * Volatile so the unsynchronized first null check in getInstance sees a fully constructed
     * instance published by another thread.
     */
    private static volatile AudioDeviceManager deviceManager;
    /**
     * The call (codec) rate; recordSampleRate and playSampleRate are the device rates, and the
     * resamplers bridge any difference.
     */
    private volatile CallConstants.AudioSampleRate sampleRate = CallConstants.AudioSampleRate.SAMPLE_RATE_8000;
    private volatile CallConstants.AudioSampleRate recordSampleRate;
    private volatile CallConstants.AudioSampleRate playSampleRate;

    /**
     * Read once in the constructor, so configuration changes after the singleton exists do not
     * affect the 48 kHz flags or the recorder type.
     */
    private final RecorderConfiguration recordConfiguration;
    private final boolean use48kForRecord;
    private final boolean use48kForPlay;

    private Recorder audioRecord;
    private AudioTrack audioTrack;
    /**
     * Zero means no session; platform effects and the track's shared session are only applied when
     * this is positive.
     */
    private int audioSessionID = 0;
    private AudioManager am;
    private int currentAudioRecordDevice = 0;
    private RecorderType recorderType = RecorderType.Original;

    private LoudnessEnhancer le;

    private WebRTCApm webRTCApm = null;
    private WebRTCAgc playerAgc = null;

    private SpeexResampler playerResampler;
    private SpeexResampler recorderResampler;

    private AudioDeviceCallBacks audioDeviceCallBacks;
    /**
     * AudioTrack.getMaxVolume() is 1.0f, applied as the gain of every new track.
     */
    private final float audioVolume = AudioTrack.getMaxVolume();
    /**
     * Held weakly; initializeDevices only checks that the reference object exists, not that it
     * still points to a context.
     */
    private WeakReference<Context> context;

    /**
     * getInstance ignores its argument once the singleton exists, so this is how a new context and
     * its AudioManager reach the instance.
     */
    public void setContext(Context context) {
        this.context = new WeakReference<>(context);
        am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setAudioDeviceCallBacks(AudioDeviceCallBacks audioDeviceCallBacks) {
        this.audioDeviceCallBacks = audioDeviceCallBacks;
    }

    /**
     * Double-checked locking: the context is used only by the call that creates the instance, and
     * later callers get the same object whatever they pass.
     */
    public static AudioDeviceManager getInstance(Context context) {
        if (deviceManager == null) {
            synchronized (AudioDeviceManager.class) {
                if (deviceManager == null) {
                    deviceManager = new AudioDeviceManager(context );
                }
            }
        }
        return deviceManager;
    }

    /**
     * Also resolves the default mic and speaker-mic device ids once, which serve as the last
     * fallback when choosing a recording device.
     */
    private AudioDeviceManager(Context context) {
        Timber.d("showAllInitializedDevices AudioDeviceManager constructor called");
        StackTracePrinter.printStackTrace("showAllInitializedDevices");
        this.context = new WeakReference<>(context);
        am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        defaultMicDeviceId= AudioDeviceTracker.getDefaultMicDeviceId(am);
        defaultSpeakerMicDeviceId= AudioDeviceTracker.getDefaultSpeakerMicDeviceId(am);
        recordConfiguration = SIPProvider.getConfiguaration().getRecordConfiguration();

        use48kForRecord = recordConfiguration.isUse48kHzSampleRateForRecord();
        use48kForPlay = recordConfiguration.isUse48kHzSampleRateForPlayback();

        recordSampleRate = use48kForRecord ? CallConstants.AudioSampleRate.SAMPLE_RATE_48000 : CallConstants.AudioSampleRate.SAMPLE_RATE_8000;
        playSampleRate = use48kForPlay ? CallConstants.AudioSampleRate.SAMPLE_RATE_48000 : CallConstants.AudioSampleRate.SAMPLE_RATE_8000;
        recorderType = recordConfiguration.getRecorderType();
        // Below API 28 the configured recorder type is overridden so only the Original recorder is
        // used.
        if (Build.VERSION.SDK_INT < 28) {
            recorderType = RecorderType.Original;
        }
    }

    /**
     * Device rates come from the 48 kHz flags, e.g. record flag on and play flag off with 16000
     * passed gives record 48000, play 16000 and call rate 16000.
     */
    public void initializeDevices(CallConstants.AudioSampleRate sampleRate) {
        StackTracePrinter.printStackTrace("initializeDevices");
        synchronized (this) {
            // using 48k hz for recorder and player from setting.
            initializeDevices(sampleRate, use48kForRecord ? CallConstants.AudioSampleRate.SAMPLE_RATE_48000 : sampleRate, use48kForPlay ? CallConstants.AudioSampleRate.SAMPLE_RATE_48000 : sampleRate);
        }
    }

    @SuppressLint("MissingPermission")
    public void initializeDevices(CallConstants.AudioSampleRate sampleRate, CallConstants.AudioSampleRate recordSampleRate, CallConstants.AudioSampleRate playSampleRate) {
        // Checked before any state is touched, so a missing context leaves the existing devices
        // and processors as they were.
        if (context == null) {
            throw new IllegalArgumentException("Context not initialized");
        }

        this.sampleRate = sampleRate;

        Timber.i("initializeDevices called with: %s", sampleRate);

        // The APM and player AGC are released on every call, even when the recorder is kept, so
        // they are rebuilt at the rates given here.
        if (webRTCApm != null) {
            webRTCApm.release();
            webRTCApm = null;
        }

        if (playerAgc != null) {
            playerAgc.release();
            playerAgc = null;
        }
        WebRTCApmConfig webRTCApmConfig = SIPProvider.getConfiguaration().getCapturedAudioProcessingConfig().getWebRTCApmConfig();
        // Built only when APM is enabled in configuration; otherwise getWebRTCApm returns null to
        // its callers.
        if (webRTCApm == null && webRTCApmConfig.isApmEnabled()) {
            webRTCApm = new WebRTCApm(recordSampleRate.value(), SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintWebRTCAPMDebugLog());
            webRTCApm.initialize(webRTCApmConfig.isNsEnabled(), webRTCApmConfig.isAecEnabled(), webRTCApmConfig.isMobileAecEnabled(), webRTCApmConfig.isAgc1Enabled(), webRTCApmConfig.isAgc2Enabled(), webRTCApmConfig.isHpfEnabled(), webRTCApmConfig.getFixedPreGainFactor());
        }

        // Depends only on the AGC2 flag, so a player AGC can exist while the capture APM is
        // disabled.
        if (playerAgc == null && webRTCApmConfig.isAgc2Enabled()) {
            playerAgc = new WebRTCAgc(playSampleRate.value(), SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintWebRTCAPMDebugLog());
        }

        if (recorderResampler != null) {
            recorderResampler.release();
            recorderResampler = null;
        }

        // A resampler exists only when the rates differ and converts the stored record rate down
        // to the call rate, e.g. 48000 to 8000 when 48 kHz recording is on.
        if (getSampleRate().value() != getRecordSampleRate().value()) {
            recorderResampler = new SpeexResampler(1, getRecordSampleRate().value(), getSampleRate().value(), SpeexResampler.Quality.VOIP);
        }

        try {
            Timber.d("Initializing devices with all three sample rates: \nactual: %s \nrecord: %s \nplay: %s \naudio Record Instance %s", sampleRate.value(), recordSampleRate.value(), playSampleRate.value(), audioRecord);
            // Enum constants compare by identity, so a new record rate alone forces a rebuild even
            // when the recorder is healthy.
            if (audioRecord == null || audioRecord.getState() == RecordingState.Uninitialized || recordSampleRate != this.recordSampleRate) {
                this.recordSampleRate = recordSampleRate;
                AudioDeviceTracker.getAllDeviceInfo(am);
                // Device choice falls through four sources and moves on whenever the value is zero
                // or negative: the pinned intended device id, a search for intendedAudioSource,
                // the current device, then the default mic. For example, -1, then 0, then 7 gives
                // 7.
                int optimalDeviceId = intendedAudioSourceDeviceId;
                if (optimalDeviceId <= 0)
                    optimalDeviceId = AudioDeviceTracker.findOptimalRecordingDevice(intendedAudioSource, am);
                if (optimalDeviceId <= 0)
                    optimalDeviceId = currentDeviceId;
                if (optimalDeviceId <= 0)
                    optimalDeviceId = defaultMicDeviceId;

                Timber.d("AudioDeviceTracker recorder device id %s intendedAudioSource %s", optimalDeviceId,intendedAudioSource.name() );
                Timber.tag("OBRecorderDevice").e("AudioDeviceTracker recorder device id %s intendedAudioSource %s", optimalDeviceId,intendedAudioSource.name() );
                // the recorder is built with device id -1, not with the optimal device found above
                audioRecord = new RecorderBuilder().setDeviceId(-1)
                        .setRecorderType(recorderType).setSampleRate(recordSampleRate.value()).build();
                audioRecord.initializeRecorder();
                Timber.d("AudioRecord initialized with device id %s and type %s %s", optimalDeviceId, recorderType.name(), audioRecord.getClass());
                // Recording which source and device were used lets isFocusLost detect a later
                // mismatch with intendedAudioSource.
                currentAudioSource = intendedAudioSource;
                currentDeviceId = optimalDeviceId;
                audioSessionID = audioRecord.getAudioSessionId();
                Timber.d("AuduioRecord Initialized info session id %s Type %s", audioSessionID, audioRecord.getClass());

                // If audio record has audioSessionID
                if (audioSessionID > 0 && audioRecord != null) {
                    addNoiseSuppressor(audioSessionID);
                    addAquisticEchoCanceler(audioSessionID);
                    addGainControl(audioSessionID);
                }

                if (audioDeviceCallBacks != null) {
                    audioDeviceCallBacks.onRecorderInitialized();
                }
            }
            // Runs whether or not the recorder was rebuilt, and after it, so the player can join
            // the recorder's session id.
            initializePlayer(playSampleRate);
        } catch (Exception e) {
            Timber.e(e, "Recording Error");
        }
    }

    /**
     * Stricter than isRecorderInitialized: true only while the recorder state is Recording, not
     * merely initialized.
     */
    public boolean isCurrentlyRecording() {
        return audioRecord != null && audioRecord.getState() == RecordingState.Recording;
    }

    public void startRecording() {
        if (audioRecord != null) {
            audioRecord.startRecording();
        } else {
            Timber.e("Could not start record as Audio Record is not initialized");
        }
    }

    /**
     * With the 48 kHz playback flag set, the argument is replaced by 48000, so the track rate
     * never follows the call rate in that mode.
     */
    public void initializePlayer(CallConstants.AudioSampleRate playSampleRate) {
        Voldemort.avrakaDavra("initializePlayerRecorder");
        final CallConstants.AudioSampleRate playerSampleRateNew = use48kForPlay ? CallConstants.AudioSampleRate.SAMPLE_RATE_48000 : playSampleRate;

        Timber.d("initializePlayerRecorder playerSampleRateNew: %s, currentPlayerSampleRate: %s", playerSampleRateNew.value(), this.playSampleRate);

        try {
            long st1 = System.currentTimeMillis();

            if (SIPProvider.DEBUG) {
                Timber.i("initializePlayer: Initializing started ");
            }

            // The rate test uses the forced rate, so repeated calls at an unchanged rate keep the
            // existing track.
            if (audioTrack == null || audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED || playerSampleRateNew != this.playSampleRate) {

                this.playSampleRate = playerSampleRateNew;

                try {
                    // Releasing the old track first means at most one AudioTrack is held; a
                    // failure here is logged and the field is still cleared.
                    if (audioTrack != null) {
                        audioTrack.release();
                    }
                    audioTrack = null;
                } catch (Throwable e) {
                    Timber.e(e);
                }

                Timber.w("Initializing AudioTrack");
                // The buffer is exactly the platform minimum for mono 16-bit PCM; an error value
                // from getMinBufferSize makes build throw, which the outer catch logs.
                int minBuffSize = AudioTrack.getMinBufferSize(playerSampleRateNew.value(), AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

                Timber.i("AudioTrack Min buff size: %s", minBuffSize);

                AudioTrack.Builder builder = new AudioTrack.Builder().setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()).setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(playerSampleRateNew.value()).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()).setBufferSizeInBytes(minBuffSize).setTransferMode(AudioTrack.MODE_STREAM);

                // The track shares the recorder's audio session only when a recorder exists and
                // has a positive session id; otherwise the builder assigns its own.
                if (isRecorderInitialized() && audioSessionID > 0) {
                    builder.setSessionId(audioSessionID);
                }

                // Low-latency mode exists only from API 26, so older devices build the track with
                // the default mode.
                if (Build.VERSION.SDK_INT >= 26) {
                    builder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
                }
                audioTrack = builder.build();
                Timber.i("initializePlayer: new AudioTrack created (new)");

              //  it can be used in old versions
                audioTrack.setStereoVolume(audioVolume, audioVolume);
               //  it can be used in new versions(21 above)
                audioTrack.setVolume(audioVolume);

                // after initialize Player send callback which will be used to get PlayBack Audio data.
                if (audioDeviceCallBacks != null) {
                    audioDeviceCallBacks.onPlayerInitialized();
                }

                Timber.i("initializePlayer: player initialized with Volume: %s", audioVolume);
                Timber.w("AudioTrack initialization time: %s", (System.currentTimeMillis() - st1));
            }

            // Rebuilt even when the track is kept, converting the call rate up to the playback
            // rate, e.g. 8000 to 48000; null when the rates are equal.
            if (playerResampler != null) {
                playerResampler.release();
                playerResampler = null;
            }

            if (getSampleRate().value() != getPlaySampleRate().value()) {
                playerResampler = new SpeexResampler(1, getSampleRate().value(), getPlaySampleRate().value(), SpeexResampler.Quality.VOIP);
            }
        } catch (Exception e) {
           Timber.w(e);
        }
    }

    public boolean isRecorderInitialized() {
        return audioRecord != null && audioRecord.getState() != RecordingState.Uninitialized;
    }

    /**
     * Throws only when no recorder object exists, so an uninitialized recorder is still returned.
     */
    public Recorder getAudioRecord() throws DeviceNotInitializedException {
        if (audioRecord == null) {
            throw new DeviceNotInitializedException("AudioRecord not initialized");
        }
        return audioRecord;
    }

    /**
     * Needs STATE_INITIALIZED exactly, whereas getAudioTrack accepts any state other than
     * STATE_UNINITIALIZED.
     */
    public boolean isPlayerInitialized() {
        return audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED;
    }

    public AudioTrack getAudioTrack() throws DeviceNotInitializedException {
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            return audioTrack;
        } else {
            throw new DeviceNotInitializedException("AudioTrack not initialized");
        }
    }

    public CallConstants.AudioSampleRate getSampleRate() {
        return sampleRate;
    }

    public CallConstants.AudioSampleRate getRecordSampleRate() {
        return recordSampleRate;
    }

    public CallConstants.AudioSampleRate getPlaySampleRate() {
        return playSampleRate;
    }

    public AudioManager getAudioManager() {
        return am;
    }

    public WebRTCApm getWebRTCApm() {
        return webRTCApm;
    }

    public WebRTCAgc getPlayerAgc() {
        return playerAgc;
    }

    /**
     * Null when the call and playback rates are equal, so callers must handle a missing resampler.
     */
    public SpeexResampler getPlayerResampler() {
        return playerResampler;
    }

    /**
     * Null when the call and record rates are equal.
     */
    public SpeexResampler getRecorderResampler() {
        return recorderResampler;
    }

    /**
     * Queued playback is flushed before stopping so it does not play on a restart; both devices
     * and all processors stay allocated.
     */
    public void stopDevices() {
        long st = System.currentTimeMillis();
        try {
            Timber.w("stopping devices ");
            if (isRecorderInitialized()) {
                audioRecord.stopRecording();
                Timber.w("stopped audioRecord ");
            }
            if (isPlayerInitialized()) {
                audioTrack.flush();
                audioTrack.stop();
                Timber.w("stopped audioTrack ");
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        Timber.w("Device stopping time: %s", (System.currentTimeMillis() - st));
    }

    /**
     * Each resource is nulled after release, so the next initializeDevices rebuilds all of them
     * instead of reusing released objects.
     */
    public void releaseDevices() {
        Voldemort.avrakaDavra();
        long st = System.currentTimeMillis();
        try {
            Timber.w("releasing devices ");

            if (audioRecord != null) {
                audioRecord.releaseRecorder();
                audioRecord = null;
                Timber.w("released audioRecord ");
            }

            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
                Timber.w("released audioTrack ");
            }

            if (webRTCApm != null) {
                webRTCApm.release();
                webRTCApm = null;
                Timber.w("released WebRTCApm ");
            }

            if (playerAgc != null) {
                playerAgc.release();
                playerAgc=null;
                Timber.w("released playerAgc ");
            }

            if (playerResampler != null) {
                playerResampler.release();
                playerResampler = null;
                Timber.w("released upSampler ");
            }

            if (recorderResampler != null) {
                recorderResampler.release();
                recorderResampler = null;
                Timber.w("released downSampler ");
            }

        } catch (Exception e) {
            Timber.e(e);
        }

        // Reset on every path, including when a release above threw.
        currentAudioRecordDevice = 0;
        Timber.w("Device releasing time: %s", (System.currentTimeMillis() - st));
    }

    /**
     * The platform gain control is enabled on the given session only when the device offers it and
     * create returns an instance; otherwise the outcome is only logged.
     */
    private void addGainControl(int audioSessionID) {
        if (AutomaticGainControl.isAvailable()) {
            AutomaticGainControl agc = AutomaticGainControl.create(audioSessionID);
            if (agc != null) {
                if (!agc.getEnabled())
                    agc.setEnabled(true);
                Timber.i("AutomaticGainControl or AGC is available for Manufacturer: " + Build.MANUFACTURER + " Model: " + Build.MODEL + " Device: " + Build.DEVICE);
            }
        } else {
            Timber.e("AutomaticGainControl or AGC is not available for Manufacturer: " + Build.MANUFACTURER + " Model: " + Build.MODEL + " Device: " + Build.DEVICE);
        }
    }

    /**
     * Same pattern as gain control: enabled only if available and created, otherwise logged as
     * unavailable.
     */
    private void addAquisticEchoCanceler(int audioSessionID) {
        if (AcousticEchoCanceler.isAvailable()) {
            AcousticEchoCanceler aec = AcousticEchoCanceler.create(audioSessionID);
            if (aec != null) {
                if (!aec.getEnabled())
                    aec.setEnabled(true);

                Timber.i("AcousticEchoCanceler or AEC is available for Manufacturer: " + Build.MANUFACTURER + " Model: " + Build.MODEL + " Device: " + Build.DEVICE);
            }
        } else {
            Timber.e("AcousticEchoCanceler or AEC is not available for Manufacturer: " + Build.MANUFACTURER + " Model: " + Build.MODEL + " Device: " + Build.DEVICE);
        }
    }

    /**
     * Same pattern for noise suppression, tied to the recorder's session id.
     */
    private void addNoiseSuppressor(int audioSessionID) {
        if (NoiseSuppressor.isAvailable()) {
            NoiseSuppressor ns = NoiseSuppressor.create(audioSessionID);
            if (ns != null) {
                if (!ns.getEnabled())
                    ns.setEnabled(true);
                Timber.i("NoiseSuppressor or NS is available for Manufacturer: " + Build.MANUFACTURER + " Model: " + Build.MODEL + " Device: " + Build.DEVICE);
            }
        } else {
            Timber.e("NoiseSuppressor or NS is not available for Manufacturer: " + Build.MANUFACTURER + " Model: " + Build.MODEL + " Device: " + Build.DEVICE);
        }
    }

    public static void setAudioSource(@Nullable AudioDeviceInfo info){

    }

    /**
     * Returns -1 when no AudioManager has been obtained yet, and the stored value otherwise.
     */
    public int getCurrentAudioRecordDevice() {
        if (am != null) {
            return currentAudioRecordDevice;
        } else {
            Timber.e("AudioManager is null");
        }
        return -1;
    }


    /**
     * NONE until a recorder is built; isFocusLost resets it to NONE before rebuilding.
     */
    private AudioSource currentAudioSource=AudioSource.NONE;
    /**
     * Public and static, so it is shared by every caller and read both when a recorder is built
     * and in isFocusLost.
     */
    public static AudioSource intendedAudioSource=AudioSource.BUILT_IN_MIC;
    public final int defaultMicDeviceId;
    public final int defaultSpeakerMicDeviceId;
    /**
     * Minus one means no device; the selection chain treats any value of zero or below as unset.
     */
    public  int currentDeviceId =-1;
    /**
     * Once set by isFocusLost it stays set, and every later recorder build tries this id first.
     */
    public  int intendedAudioSourceDeviceId =-1;

    /**
     * Always false for an OriginalRecorder, and true without any rebuild when no source is
     * recorded yet. On a mismatch with a usable device found, it pins that device, clears the
     * current source and device, releases everything and reinitializes at the stored call rate,
     * then returns true. If no device is found it returns false and changes nothing.
     */
    public boolean isFocusLost() {
        if (audioRecord instanceof OriginalRecorder ){
            return false;
        }
        if(currentAudioSource==AudioSource.NONE){
            return true;
        }
        boolean focusLost= currentAudioSource !=intendedAudioSource;
        if(focusLost){
            int optimalDeviceId=AudioDeviceTracker.findOptimalRecordingDevice(intendedAudioSource,am);
            Timber.d("OBRecorderDevice recorder device id %s intendedAudioSource %s", optimalDeviceId,intendedAudioSource.name() );
            if(optimalDeviceId<=0){
                Timber.e("OBRecorderDevice recorder device not found");
                return false;
            }
            intendedAudioSourceDeviceId=optimalDeviceId;
            currentAudioSource=AudioSource.NONE;
            currentDeviceId=-1;
            releaseDevices();
            initializeDevices(sampleRate);
        }
        return focusLost;
    }
}
