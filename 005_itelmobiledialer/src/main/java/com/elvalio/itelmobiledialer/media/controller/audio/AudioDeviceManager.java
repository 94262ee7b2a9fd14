/*
 * Owns the call audio pipeline: a mono 16-bit PCM recorder, a matching voice-call player and an
 * echo canceller, all built for one chosen sample rate. A single shared instance is created lazily
 * from a context, and it keeps that context's system AudioManager. initializeDevices must run
 * before the getters. It builds or reuses the recorder, attaches platform effects to the
 * recorder's session, starts recording, then creates the player on the same session. The device
 * getters throw DeviceNotInitializedException until their device is usable, and releaseDevices
 * stops and drops all three so the next initializeDevices builds them anew.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.elvalio.itelmobiledialer.media.codec.WebRTCEchoCanceller;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class AudioDeviceManager {

    /**
     * Target gain for the loudness enhancer in millibels, so 90 means 0.9 dB of boost.
     */
    private static final int AUDIO_LOUDNESS_IN_MDB = 90;
    /**
     * volatile so the double-checked lock in getInstance never hands a partly built instance to
     * another thread.
     */
    private static volatile AudioDeviceManager deviceManager;
    /**
     * Platform maximum track gain, applied to both channels of each new player.
     */
    private final float audioVolume = AudioTrack.getMaxVolume();
    private WeakReference<Context> context;
    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    private LoudnessEnhancer loudnessEnhancer;
    private AudioManager audioManager;
    private WebRTCEchoCanceller echoCanceller;
    /**
     * Rate used until initializeDevices supplies one; getSampleRate returns this value.
     */
    private CallConstants.AudioSampleRate sampleRate = CallConstants.AudioSampleRate.SAMPLE_RATE_8000;
    /**
     * Session ID of the last recorder built, passed to the player's constructor so both share one
     * audio session; it is kept when the recorder is reused.
     */
    private int audioSessionID;


    /**
     * Only the AudioManager taken from the application context is held strongly; the given context
     * is held weakly.
     */
    private AudioDeviceManager(Context context) {
        this.context = new WeakReference<>(context);
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The context argument is used only on the first call; later calls return the existing
     * instance unchanged, so setContext is the way to swap the context.
     */
    public static AudioDeviceManager getInstance(Context context) {
        if (deviceManager == null) {
            synchronized (AudioDeviceManager.class) {
                if (deviceManager == null)
                    deviceManager = new AudioDeviceManager(context);
            }
        }
        return deviceManager;
    }

    /**
     * Replaces the context and fetches the AudioManager again; an echo canceller that already
     * exists keeps the manager it was given.
     */
    public void setContext(Context context) {
        this.context = new WeakReference<>(context);
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * Failures inside the try are logged, not thrown, so callers should check
     * isRecorderInitialized and isPlayerInitialized afterwards.
     */
    @SuppressLint("MissingPermission")
    public void initializeDevices(CallConstants.AudioSampleRate sampleRate) {

        if (context == null) {
            throw new IllegalArgumentException("Context not initialized");
        }

        this.sampleRate = sampleRate;

        // The echo canceller is discarded and rebuilt on every call so it matches the new rate and
        // the current AudioManager.
        if(echoCanceller != null){
            echoCanceller.release();
            echoCanceller = null;
        }

        Timber.i("initializeDevices called with: %s", sampleRate);

        echoCanceller = WebRTCEchoCanceller.getInstance(audioManager,sampleRate.value());

        try {
            // The recorder is rebuilt only when absent or uninitialized; a working recorder is
            // reused as is, with its session and effects.
            if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                synchronized (AudioDeviceManager.class) {
                    if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                        // VOICE_COMMUNICATION asks the platform for call-oriented input
                        // processing; MIC is the source on older releases.
                        int recordingStream = (Build.VERSION.SDK_INT >= 11)
                                ? MediaRecorder.AudioSource.VOICE_COMMUNICATION
                                : MediaRecorder.AudioSource.MIC;
                        // Example: if the minimum is 640 bytes, the first attempt asks for 1280
                        // and the retry below asks for 2560.
                        int bufferSize = AudioRecord.getMinBufferSize(sampleRate.value(),
                                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        Timber.i("AudioRecord Min buff size: %s", bufferSize);

                        if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                            audioRecord = new AudioRecord(
                                    recordingStream, sampleRate.value(),
                                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 2 * bufferSize);
                        }

                        // Retry with a larger buffer if the first attempt failed
                        if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                            audioRecord = new AudioRecord(
                                    recordingStream, sampleRate.value(),
                                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4 * bufferSize);
                        }

                        // Stored here so the player, built later in this call or in a later one,
                        // joins the same session.
                        audioSessionID = audioRecord.getAudioSessionId();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                            // Each effect is created on the recorder's session and enabled if it
                            // is off; the instances are not kept in fields.
                            if (AcousticEchoCanceler.isAvailable()) {
                                AcousticEchoCanceler acousticEchoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                                if ((acousticEchoCanceler != null) && !acousticEchoCanceler.getEnabled())
                                    acousticEchoCanceler.setEnabled(true);
                            } else {
                                if (SIPProvider.DEBUG) {
                                    Timber.e("AcousticEchoCanceler or AEC is not available for Manufacturer: " +
                                            Build.MANUFACTURER + " Model: " + Build.MODEL + " Device: " + Build.DEVICE);
                                }

                            }

                            if (NoiseSuppressor.isAvailable()) {
                                NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
                                if ((noiseSuppressor != null) && !noiseSuppressor.getEnabled())
                                    noiseSuppressor.setEnabled(true);
                            }
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                            // The constructor can throw when the device lacks this effect; the
                            // field then keeps its earlier value.
                            try {
                                loudnessEnhancer = new LoudnessEnhancer(audioRecord.getAudioSessionId());
                            } catch (Exception e) {
                                // not supported on this device; reported below
                            }

                            // The target gain is set only when the enhancer is enabled here.
                            if ((loudnessEnhancer != null) && !loudnessEnhancer.getEnabled()) {
                                loudnessEnhancer.setEnabled(true);
                                loudnessEnhancer.setTargetGain(AUDIO_LOUDNESS_IN_MDB);
                            } else {
                                Timber.e("LoudnessEnhancer or LE is not available for Manufacturer: " +
                                        Build.MANUFACTURER + " Model: " + Build.MODEL + " Device: " + Build.DEVICE);
                            }
                        }

                        if (SIPProvider.DEBUG)
                            Timber.i("initializeRecorder: Recorder initialized ");

                    }
                }
            }

            // This runs even when the recorder was reused. If both builds failed, the
            // uninitialized recorder throws IllegalStateException here, which is caught below and
            // leaves the player unbuilt.
            audioRecord.startRecording();
            if (SIPProvider.DEBUG)
                Timber.i("initializeRecorder: Recorder started ");


            // The old track is released before replacement; errors while releasing it are printed
            // and ignored, so a new track is still made.
            if (audioTrack == null ||
                    audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED ||
                    sampleRate != this.sampleRate) {

                this.sampleRate = sampleRate;
                try {
                    if (audioTrack != null)
                        audioTrack.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Timber.w("Initializing AudioTrack");
                int bufferSize = AudioTrack.getMinBufferSize(sampleRate.value(),

                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                Timber.i("AudioTrack Min buff size: %s", bufferSize);

                // Plays on the voice-call stream with twice the minimum buffer, on the recorder's
                // session ID.
                audioTrack = new AudioTrack(
                        AudioManager.STREAM_VOICE_CALL, sampleRate.value(),
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 2 * bufferSize, AudioTrack.MODE_STREAM, audioSessionID);
                audioTrack.setStereoVolume(audioVolume, audioVolume);

                Timber.i("initializePlayer: player initialized ");
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * True once a recorder exists in a usable state; it does not show whether recording has
     * started.
     */
    public boolean isRecorderInitialized() {
        return audioRecord != null && audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED;
    }

    /**
     * Throws instead of returning null so callers cannot read from a missing or failed recorder.
     */
    public AudioRecord getAudioRecord() throws DeviceNotInitializedException {
        if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            throw new DeviceNotInitializedException("AudioRecord not initialized");
        }
        return audioRecord;
    }

    public boolean isPlayerInitialized() {
        return audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED;
    }

    public AudioTrack getAudioTrack() throws DeviceNotInitializedException {
        if (audioTrack == null || audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            throw new DeviceNotInitializedException("AudioTrack not initialized");
        }
        return audioTrack;
    }

    public CallConstants.AudioSampleRate getSampleRate() {
        return sampleRate;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    /**
     * Null before the first initializeDevices and after releaseDevices.
     */
    public WebRTCEchoCanceller getEchoCanceller(){
        return this.echoCanceller;
    }

    /**
     * Releases in a fixed order: recorder, then player, then echo canceller. Each field is set to
     * null so the next initializeDevices rebuilds it.
     */
    public void releaseDevices() {

        try {
            Timber.w("releasing devices ");
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();

                audioRecord = null;

                Timber.w("released audioRecord ");
            }

            if (audioTrack != null) {

                // A track that is not initialized is only dropped, without flush, stop or release.
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.flush();
                    audioTrack.stop();
                    audioTrack.release();
                }

                audioTrack = null;

                Timber.w("released audioTrack ");
            }

            if(echoCanceller != null){
                echoCanceller.release();
                echoCanceller = null;
                Timber.w("released echoCanceller ");
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
