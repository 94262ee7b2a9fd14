/*
 * Captures microphone audio for calls one 10 ms frame at a time through a shared
 * AudioDeviceManager and runs each frame through an optional chain: prerecorded-audio
 * substitution, WebRTC audio processing, dynamic range compression, RNNoise, comfort noise, then
 * resampling from the device record rate to the call rate. A single instance is created lazily by
 * getMediaRecorder. read fills a caller buffer by calling read10ms repeatedly, and the zeroCount
 * field links read to initializeRecorderIfNotInitializedAlready so that long runs of empty reads
 * force the devices to be rebuilt. After each processing stage, the frame is handed to FileSaver
 * under a stage label.
 */
package com.elvalio.itelmobiledialer.media;

import android.media.AudioManager;
import android.os.Build;

import com.reve.audio.libraries.dlls.audio_filters.rnnoise.RNNoise;
import com.elvalio.audiocodecs.resampler.SpeexResampler;
import com.elvalio.droidrecorder.RecordingState;
import com.elvalio.itelmobiledialer.media.controller.audio.DeviceNotInitializedException;
import com.elvalio.itelmobiledialer.media.enhance.AudioEnhancer;
import com.elvalio.itelmobiledialer.media.enhance.EnhanceLog;
import com.elvalio.itelmobiledialer.media.enhance.EnhancementParam;
import com.elvalio.itelmobiledialer.media.enhance.FileSaver;
import com.elvalio.itelmobiledialer.media.enhance.PrerecordedAudio;
import com.elvalio.itelmobiledialer.media.enhance.SDKTaskRunner;
import com.elvalio.itelmobiledialer.media.receiver.PrerecordedAudioProvider;
import com.elvalio.itelmobiledialer.media.util.AudioUtil;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.configuration.CapturedAudioProcessingConfig;
import com.elvalio.logger.Timber;
import com.elvalio.webrtc.apm.WebRTCApm;

import java.io.File;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

public class MediaDataRecord {

    /**
     * Assigned by getMediaRecorder right after construction; getMoreCrispVoice relies on it being
     * set.
     */
    AudioEnhancer enhancer = null;
    /**
     * Set by getMediaRecorder; replaceWithPreRecordedAudio uses it to end the call with bye.
     */
    SIPProvider provider = null;
    /**
     * Volatile so that the unsynchronized first check in getMediaRecorder sees a reference
     * published by another thread.
     */
    private static volatile MediaDataRecord mediaDataRecord = null;
    private final SIPProvider sipProvider;
    AudioDeviceManager deviceManager;
    private final CapturedAudioProcessingConfig capturedAudioProcessingConfig;
    /**
     * Present only when RNNoise is enabled in the capture config, and rebuilt whenever
     * setSampleRate changes the rate.
     */
    private RNNoise rnNoise = null;

    public boolean isRecording() {
        return deviceManager.isCurrentlyRecording();
    }

    public boolean isInRecordingMode() {
        return deviceManager.getAudioManager().getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * True when either the audio mode is not MODE_IN_COMMUNICATION or the recorder is not
     * currently recording.
     */
    public boolean sendEmptyData() {
        return !isInRecordingMode() || !isRecording();
    }

    /**
     * RNNoise is built at the device record rate, not the call rate, because it processes frames
     * before they are resampled.
     */
    private MediaDataRecord(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
        this.deviceManager = AudioDeviceManager.getInstance(sipProvider.getContext());
        capturedAudioProcessingConfig = SIPProvider.getConfiguaration().getCapturedAudioProcessingConfig();
        if (capturedAudioProcessingConfig.isRNNoiseEnabled()) {
            rnNoise = new RNNoise(deviceManager.getRecordSampleRate().value(), 1, sipProvider.getGUIContext());
        }
    }

    private void initializeRnNoise(CallConstants.AudioSampleRate sampleRate) {
        if (rnNoise == null) {
            rnNoise = new RNNoise(sampleRate.value(), 1, sipProvider.getGUIContext());
        }
    }

    /**
     * Double-checked locking: after the first call, the provider argument is ignored and the
     * existing instance is returned.
     */
    public static MediaDataRecord getMediaRecorder(SIPProvider provider) {
        if (mediaDataRecord == null) {
            synchronized (MediaDataRecord.class) {
                if (mediaDataRecord == null) {
                    mediaDataRecord = new MediaDataRecord(provider);
                    mediaDataRecord.enhancer = new AudioEnhancer(provider.getContext(), mediaDataRecord.deviceManager);
                    mediaDataRecord.provider = provider;
                }
            }
        }
        return mediaDataRecord;
    }

    public boolean isRecorderInitialized() {
        return deviceManager.isRecorderInitialized();
    }

    public CallConstants.AudioSampleRate getSampleRate() {
        return deviceManager.getSampleRate();
    }

    /**
     * Does nothing when the rate is unchanged. Otherwise it releases the devices, rebuilds them at
     * the new rate and recreates RNNoise at the resulting record rate, because the old filter was
     * built for the previous rate.
     */
    public void setSampleRate(CallConstants.AudioSampleRate sampleRate) {
        if (deviceManager.getSampleRate() != sampleRate) {
            Timber.w("setSampleRate: with %s ", sampleRate);
            releaseRecorder();
            deviceManager.initializeDevices(sampleRate);
            if (capturedAudioProcessingConfig.isRNNoiseEnabled()) {
                rnNoise = new RNNoise(deviceManager.getRecordSampleRate().value(), 1, sipProvider.getGUIContext());
            }
        }
    }


    /**
     * Used only for log text. Unrecognised modes give MODE_UNKNOWN, and a null Integer throws
     * NullPointerException when the switch unboxes it.
     */
    String getNameFromAudioMode(Integer mode) {
        String name = "";
        switch (mode) {
            case AudioManager.MODE_NORMAL:
                name = "MODE_NORMAL";
                break;
            case AudioManager.MODE_RINGTONE:
                name = "MODE_RINGTONE";
                break;
            case AudioManager.MODE_IN_CALL:
                name = "MODE_IN_CALL";
                break;
            case AudioManager.MODE_IN_COMMUNICATION:
                name = "MODE_IN_COMMUNICATION";
                break;
            default:
                name = "MODE_UNKNOWN";
                break;
        }

        return name;
    }

    /**
     * Holds one captured frame; read replaces it when its length does not match the record frame
     * size.
     */
    short[] recordBuffer = new short[480];
    /**
     * Never written, so copying from it yields a frame of zero samples.
     */
    short[] emptyBuffer = new short[480];

    /**
     * Counts consecutive read rounds that returned no samples; any round that returns samples
     * resets it to 0.
     */
    int zeroCount = 0;

    /**
     * Rebuilds the devices at the current call rate when the recorder is uninitialized or after
     * more than 50 empty rounds, so the 51st consecutive empty read triggers it. zeroCount is not
     * cleared here, only by a later successful read.
     */
    void initializeRecorderIfNotInitializedAlready() {
        if (!deviceManager.isRecorderInitialized() || zeroCount > 50) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                Timber.e("Recorder is not initialized.. or zeroSizeRecordCount is %s, going to initialize devices : %s",
                        zeroCount,
                        deviceManager.getSampleRate());
            }
            deviceManager.initializeDevices(deviceManager.getSampleRate());
        }
    }

    /**
     * Calls read10ms in a loop and copies each whole frame to buffer at the running offset until
     * at least sampleSize samples have arrived or a round returns nothing. Because whole frames
     * are copied, 160-sample frames with sampleSize 400 take three rounds and return 480, so
     * buffer needs room beyond offset plus sampleSize.
     */
    public synchronized int read(short[] buffer, int offset, int sampleSize) throws DeviceNotInitializedException {
        int dataRead = 0;

        initializeRecorderIfNotInitializedAlready();
        // The devices are initialized first, but no audio is read unless the mode is
        // MODE_IN_COMMUNICATION, and 0 is returned.
        if (deviceManager.getAudioManager().getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            Timber.e("Audio mode is not MODE_IN_COMMUNICATION, current mode: %s",
                    getNameFromAudioMode(deviceManager.getAudioManager().getMode()));
            return 0;
        }

        // The new buffer is twice the record frame size, and read10ms passes its whole length to
        // readAudioData as capacity.
        if (recordBuffer.length != deviceManager.getRecordSampleRate().sampleSize()) {
            recordBuffer = new short[deviceManager.getRecordSampleRate().sampleSize() * 2];
        }

        int dataReadInThisRound;
        long st = System.currentTimeMillis();
        int dataOffset = offset;
        do {
            dataReadInThisRound = read10ms(recordBuffer);
            System.arraycopy(recordBuffer, 0, buffer, dataOffset, dataReadInThisRound);
            dataOffset += dataReadInThisRound;
            dataRead += dataReadInThisRound;

            // An empty or failed round ends the loop with whatever was gathered. The 5 ms sleep
            // keeps the caller from spinning, and an interrupt during the sleep is swallowed.
            if (dataReadInThisRound <= 0) {
                zeroCount++;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {

                }
                break;
            } else {
                zeroCount = 0;
            }
        } while (dataRead < sampleSize);

        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
            Timber.i("read: dataRead: %s time: %s", dataRead, (System.currentTimeMillis() - st));
        }
        return dataRead;
    }

    /**
     * Receives resampler output; its 480-sample capacity bounds one resampled frame.
     */
    short[] downSampleBuffer = new short[480];
    long lastRecordTime = 0;

    /**
     * Processes one frame through the chain in fixed order and returns its sample count. After
     * resampling, this is the call frame size rather than the record frame size. Any exception is
     * logged and the count reached so far is returned.
     */
    public int read10ms(short[] buffer) {
        int dataRead = 0;
        try {
            // Recording starts lazily here, so read works even if startRecorder was not called.
            if (!deviceManager.isCurrentlyRecording()) {
                deviceManager.startRecording();
            }

            // Requests one record-rate frame into a buffer whose full length is offered as
            // capacity.
            dataRead = deviceManager.getAudioRecord().readAudioData(buffer, 0, buffer.length, deviceManager.getRecordSampleRate().sampleSize());

            // Every negative result yields a call-rate frame of silence. Only -404 additionally
            // tears down and rebuilds the devices.
            if (dataRead < 0) {
                if (dataRead == -404) {
                    Timber.e("Initialize Error OBRecorder %s", dataRead);
                    deviceManager.releaseDevices();
                    deviceManager.initializeDevices(deviceManager.getSampleRate());
                }
                // On a read error, hand out one frame of silence
                System.arraycopy(emptyBuffer, 0, buffer, 0, deviceManager.getSampleRate().sampleSize());
                return deviceManager.getSampleRate().sampleSize();
            } else {
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                    Timber.d("Recording %s bytes", dataRead);
                }
            }

            // The substitution happens before any processing, so the prerecorded samples go
            // through the same chain as microphone audio.
            if (EnhancementParam.preRecorded) {
                replaceWithPreRecordedAudio(buffer, 0, dataRead);
            }

            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                Timber.i("read: dataRead: %s, offset: %s, sampleSize: %s", dataRead, 0, deviceManager.getRecordSampleRate().sampleSize());
            }

            // The raw capture is saved first; each later stage saves under its own label so the
            // stages can be compared.
            writeDebugData(buffer, 0, dataRead, "recorded");

            // Skipped when the device manager has no APM instance or it has already been released.
            WebRTCApm webRTCApm = deviceManager.getWebRTCApm();
            if (webRTCApm != null && !webRTCApm.isReleased()) {
                webRTCApm.processStream(buffer, 0, dataRead);
                writeDebugData(buffer, 0, dataRead, "apm_pr");
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                    Timber.i("WebRTCApm applied");
                }
            }

            if (capturedAudioProcessingConfig.getDynamicRangeCompressionConfig().isEnabled()) {
                AudioUtil.applyDynamicRangeCompression(buffer, 0, dataRead, capturedAudioProcessingConfig.getDynamicRangeCompressionConfig());
                writeDebugData(buffer, 0, dataRead, "drc_pr");
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                    Timber.i("DynamicRangeCompression applied");
                }
            }

            // Runs only when an RNNoise instance already exists, which requires the config flag at
            // construction or at a rate change.
            if (capturedAudioProcessingConfig.isRNNoiseEnabled() && rnNoise != null) {
                if (rnNoise == null) {
                    initializeRnNoise(deviceManager.getRecordSampleRate());
                }
                rnNoise.processStream(buffer, 0, dataRead);
                writeDebugData(buffer, 0, dataRead, "rnnoise_pr");
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                    Timber.i("RNNoise applied");
                }
            }

            // Comfort noise is applied after RNNoise, so the noise it adds is not removed by the
            // denoiser.
            if (capturedAudioProcessingConfig.getComfortNoiseConfig().isEnabled()) {
                AudioUtil.addComfortNoise(buffer, 0, dataRead, capturedAudioProcessingConfig.getComfortNoiseConfig());
                writeDebugData(buffer, 0, dataRead, "comfort_pr");
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                    Timber.i("ComfortNoise applied");
                }
            }

            // Example: a 480-sample record frame and a 160-sample call frame are resampled into
            // downSampleBuffer, and 160 samples are copied back. dataRead is set to the call frame
            // size regardless of what the resampler produced. If the resampler is null, the frame
            // is returned at record size.
            if (deviceManager.getSampleRate().sampleSize() != deviceManager.getRecordSampleRate().sampleSize()) {
                SpeexResampler resampler = deviceManager.getRecorderResampler();
                if (resampler != null) {
                    resampler.process(buffer, 0, dataRead, downSampleBuffer, 0, downSampleBuffer.length);
                    dataRead = deviceManager.getSampleRate().sampleSize();
                    System.arraycopy(downSampleBuffer, 0, buffer, 0, dataRead);
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaRecordAndProcessingLog()) {
                        Timber.i("Resampling applied %s to %s ln %s", deviceManager.getRecordSampleRate(), deviceManager.getSampleRate(), dataRead);
                    }
                    writeDebugData(buffer, 0, dataRead, "downsampled");
                }
            }
        } catch (Exception e) {
            Timber.e(e, "read10ms");
        }

        return dataRead;
    }

    /**
     * Delegates to the enhancer and always reports sampleSize back as the processed count.
     */
    public synchronized int getMoreCrispVoice(short[] data, final int offset, final int sampleSize) {
        enhancer.enhanceAudio(data, offset, sampleSize);
        return sampleSize;
    }

    /**
     * 2^22 = 4,194,304 samples is the highest position the prerecorded read head may reach.
     */
    private static final int MAX_LEN = (int) Math.pow(2, 22);
    /**
     * Evaluated once when the class loads, so changing the log setting later has no effect here.
     */
    private static final boolean preRecordedLog = EnhanceLog.shouldPrintLog(EnhanceLog.PRERECORDED_LOG);

    /**
     * Frames longer than the whole prerecorded array are left as microphone audio. Otherwise,
     * sampleSize samples are copied from the shared static head, which then advances.
     */
    private void replaceWithPreRecordedAudio(short[] data, final int offset, final int sampleSize) {
        if (sampleSize > PrerecordedAudio.array.length) {
            return;
        }
        if (preRecordedLog) {
            SDKTaskRunner.runTaskStatic(() -> Timber.d("AudioEnhancer %s %10d/%d so far %.3f%% [EnhanceLog]",
                    EnhancementParam.INSTANCE.getRawFileNamePrefix(),
                    PrerecordedAudioProvider.currentHead,
                    PrerecordedAudio.array.length,
                    (PrerecordedAudioProvider.currentHead * 100d) / PrerecordedAudio.array.length));
        }
        // Wraps when the next chunk would reach the array end or pass MAX_LEN. For example, with a
        // 1000-sample array, head 840 and size 160, 840 + 160 >= 1000, so the head resets to 0 and
        // copying restarts from the beginning.
        if (PrerecordedAudioProvider.currentHead + sampleSize >= PrerecordedAudio.array.length ||
                PrerecordedAudioProvider.currentHead + sampleSize > MAX_LEN) {
            PrerecordedAudioProvider.currentHead = 0;
            if (EnhancementParam.byeAfterRecordFinishes) {
                provider.bye();
            }
        }
        System.arraycopy(PrerecordedAudio.array, PrerecordedAudioProvider.currentHead, data, offset, sampleSize);
        PrerecordedAudioProvider.currentHead += sampleSize;
    }

    /**
     * Starts the recorder only if it is already initialized. Then, when debug call recording is
     * configured, it prepares a record_debug folder under the first external media directory for
     * FileSaver. Failures in that debug setup are logged and not rethrown.
     */
    public void startRecorder() throws DeviceNotInitializedException {
        if (deviceManager.isRecorderInitialized()) {
            RecordingState recordingState = deviceManager.getAudioRecord().getState();
            if (recordingState == RecordingState.Recording) {
                deviceManager.getAudioRecord().startRecording();
                Timber.i("startRecorder: Recorder already started ObRecorder, SampleRate: %s", deviceManager.getRecordSampleRate());
            } else {
                deviceManager.getAudioRecord().startRecording();
            }
            Timber.i("startRecorder: Recorder started, SampleRate: %s", deviceManager.getRecordSampleRate());
        }

        try {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().shouldRecordDebugVoiceCall()) {
                closeOutputStreams();
                File rootDir = new File(sipProvider.getContext().getExternalMediaDirs()[0], "/record_debug");
                rootDir.mkdirs();
                FileSaver.initializeFileSaver(rootDir, true);
            }
        } catch (Exception e) {
            Timber.d(e, "initialize debug files:");
        }
    }

    private static String generateFilenameFromTimestamp(String prefix, Date timestamp) {
        return prefix + "data" + ".raw";
    }

    /**
     * Reused across writes and regrown to two bytes per sample when the length differs.
     */
    byte[] writeBuffer = new byte[320];

    /**
     * Converts samples to little-endian 16-bit bytes; for example, 160 samples become 320 bytes. A
     * null stream is a no-op, and write errors are logged only.
     */
    private void writeDebugData(short[] writeData, int offset, int ln, OutputStream os) {
        if (os != null) {
            try {
                if (writeBuffer.length != ln << 1) {
                    writeBuffer = new byte[ln << 1];
                }
                ByteBuffer.wrap(writeBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(writeData, offset, ln);
                os.write(writeBuffer, 0, ln << 1);
            } catch (Exception e) {
                Timber.e(e, "writeDebugData:");
            }
        }
    }

    /**
     * Forwards the samples and stage label to the current FileSaver under the "Record" tag.
     */
    private void writeDebugData(short[] writeData, int offset, int ln, String fileName) {
        if (fileName != null) {
            FileSaver.getCurrentInstance().saveToFileWithSizeAndSeq(writeData, fileName, offset, ln, "Record");
        }
    }

    private void closeOutputStreams() {


    }

    /**
     * Device shutdown is skipped when the recorder was never initialized.
     */
    public void stopRecorder() {
        if (deviceManager.isRecorderInitialized()) {
            deviceManager.stopDevices();
            Timber.i("stopRecorder: Recorder stopped ");
        }
        closeOutputStreams();
    }

    /**
     * Only rebuilds devices when SDK_INT is above 29 (Android 11 and later); on older releases it
     * does nothing.
     */
    public synchronized void reInitializeRecorder() {
        if (Build.VERSION.SDK_INT > 29) {
            Timber.e("reInitializeRecorder: reInitializing... : %s", deviceManager.getSampleRate());
            deviceManager.releaseDevices();
            deviceManager.initializeDevices(deviceManager.getSampleRate());
        }
    }

    /**
     * setSampleRate also calls this before rebuilding devices at a new rate.
     */
    public void releaseRecorder() {
        deviceManager.releaseDevices();
    }
}
