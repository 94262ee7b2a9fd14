/*
 * Plays received call audio. A singleton background thread pulls mixed decoded frames from a
 * SynchronizedMixer. Depending on configuration, it either plays them itself or copies them into a
 * bounded queue that an inner thread drains. Playback cuts each frame into device-sized chunks,
 * optionally resamples them to the output rate, and applies AGC and dynamic range compression. It
 * then hands each chunk to the WebRTC processor as the far-end reference and writes it to the
 * AudioTrack. The thread starts paused: initPlayer wakes it, pausePlayer parks it at the next loop
 * pass, and releasePlayer ends it.
 */
package com.elvalio.itelmobiledialer.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.reve.audio.libraries.dlls.audio_filters.rnnoise.RNNoise;
import com.elvalio.audiocodecs.resampler.SpeexResampler;
import com.elvalio.itelmobiledialer.media.controller.SynchronizedMixer;
import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrameShort;
import com.elvalio.itelmobiledialer.media.controller.audio.DeviceNotInitializedException;
import com.elvalio.itelmobiledialer.media.enhance.FileSaver;
import com.elvalio.itelmobiledialer.media.util.AudioUtil;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.configuration.ReceivedAudioProcessingConfig;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.logger.Timber;
import com.elvalio.webrtc.apm.WebRTCAgc;
import com.elvalio.webrtc.apm.WebRTCApm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Runs as its own thread. Obtain it through getMediaPlayer; the private constructor starts the
 * thread immediately.
 */
@SuppressLint("NewApi")
public class MediaDataPlayer extends Thread {

    /**
     * Shared singleton. getMediaPlayer replaces it once its thread has died, for example after
     * releasePlayer.
     */
    private static MediaDataPlayer instance = null;
    /**
     * Loop flag of run; releasePlayer clears it to end the thread.
     */
    private volatile boolean running = false;
    /**
     * Starts true, so the loop blocks in wait() until initPlayer clears it and notifies. It is
     * volatile because caller threads write it while the player thread reads it.
     */
    private volatile boolean paused = true;
    /**
     * playAudioData fills this with copies of each played chunk while call recording is enabled.
     * Each entry is a new array, so later playback does not overwrite it.
     */
    public static LinkedList<short[]> recordQueue = new LinkedList<short[]>();
    AudioDeviceManager deviceManager;
    private AudioManager am;
    CallManager callManager;
    private final SIPProvider mSipProvider;

    boolean echoProblem;

    /**
     * Bounded hand-off with capacity 100, from run (producer) to PlayerThread (consumer), used
     * when decoded media is played on a separate thread. When it is full, the oldest frame is
     * dropped.
     */
    private final ArrayBlockingQueue<short[]> playerQueue;
    private static final int PLAY_MAX_BUFFER_SIZE = 2048;

    private File pcm = null;
    private OutputStream pcmOS = null;
    /**
     * Scratch space for little-endian PCM bytes, two per sample. writeDebugData resizes it to
     * match the current chunk.
     */
    byte[] writeBuffer = new byte[4 * 120];

    private OutputStream playedPcmOS = null;
    private OutputStream decodedPcmOS = null;
    private OutputStream drcPcmOS = null;
    private OutputStream rnNoisePcmOS = null;

    SynchronizedMixer synchronizedMixer;

    /**
     * Read at construction and re-read by each initPlayer, so configuration changes take effect on
     * the next call.
     */
    ReceivedAudioProcessingConfig receivedAudioProcessingConfig;

    private RNNoise rnNoise;


    /**
     * Resolves the audio service, device manager and mixer, then calls start() last so run begins
     * with every field assigned. The thread then blocks, because paused starts true.
     */
    private MediaDataPlayer(final SIPProvider sipProvider) {
        super("MediaDataPlayer");
        this.mSipProvider = sipProvider;
        am = (AudioManager) this.mSipProvider.getGUIContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        deviceManager = AudioDeviceManager.getInstance(mSipProvider.getContext());
        playerQueue = new ArrayBlockingQueue<>(100);
        callManager = CallManager.initializeCallManager(mSipProvider);
        echoProblem = echoGeneratedByGainforDevice();
        synchronizedMixer = new SynchronizedMixer();
        receivedAudioProcessingConfig = SIPProvider.getConfiguaration().getReceivedAudioProcessingConfig();

        start();
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
            Timber.i("player thread started");
    }

    public static MediaDataPlayer getMediaPlayer(SIPProvider sipProvider) {
        // Double-checked creation. The unsynchronized test skips the lock on the common path, and
        // the re-test inside the lock stops two callers from both building a thread. A dead thread
        // counts as absent, so a released player is rebuilt.
        if (instance == null || !instance.isAlive()) {
            synchronized (MediaDataPlayer.class) {
                if (instance == null || !instance.isAlive()) {
                    instance = new MediaDataPlayer(sipProvider);
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
        running = true;
        // Urgent-audio priority reduces scheduling delays between writes to the output.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
            Timber.i("run() player thread started");
        while (running) {
            try {
                //suspend if paused
                if (paused) {
                    synchronized (this) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            Timber.e(e);
                        }
                    }
                }

                // Until the device player exists, the loop polls every 5 ms without calling the
                // mixer, so the mixer is not drained meanwhile.
                if (!deviceManager.isPlayerInitialized()) {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
                        Timber.e("player is not initialized.. Continuing...");
                    try {
                        MediaDataPlayer.sleep(5);
                    } catch (InterruptedException e) {
                        // The outer handler catches this RuntimeException and only logs it. An
                        // interrupt here therefore does not end the loop; only clearing running
                        // does.
                        throw new RuntimeException(e);
                    }
                    continue;
                }

                long st = System.currentTimeMillis();
                AudioFrameShort iBuff = null;
                try {
                    iBuff = synchronizedMixer.doMixing();
                } catch (Exception e) {
                    Timber.w(e);
                }
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
                    Timber.i("Data Popping time : %s iBuff : %s", (System.currentTimeMillis() - st), iBuff);

                // A null frame (the mixer threw) or an empty frame falls through to the 1 ms idle
                // sleep.
                if (iBuff != null && iBuff.len > 0) {
                    if (!SIPProvider.getConfiguaration().shouldUseDifferentThreadForPlayingDecodedMedia())
                        playAudioData(iBuff.data, iBuff.len);
                    else {
                        // Copies exactly len samples, so the queued array is independent of
                        // iBuff.data and its length equals the valid data.
                        short[] copy = new short[iBuff.len];
                        System.arraycopy(iBuff.data, 0, copy, 0, iBuff.len);
                        // When the queue is full, take() removes the oldest frame so offer
                        // succeeds and the newest audio is kept. For example, with 100 frames
                        // waiting, frame 1 is discarded and the new frame becomes the 100th.
                        if (playerQueue.remainingCapacity() == 0) playerQueue.take();
                        playerQueue.offer(copy);
                    }
                } else {
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
                        Timber.w("No data to play. sleeping for one ms and continuing..");
                    try {
                        MediaDataPlayer.sleep(1);
                    } catch (InterruptedException e) {
                        Timber.e(e);
                    }
                }

            } catch (Exception e) {
                // Any failure in a pass is logged and the loop continues; only clearing running
                // stops it.
                Timber.w(e);
            }
        }
        Timber.e("OUT OF WHILE");

    }

    /**
     * Consumer that drains playerQueue and plays each frame through playAudioData. It starts
     * itself in its constructor.
     */
    class PlayerThread extends Thread {
        public boolean isCallRunning = true;

        public PlayerThread() {
            start();
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            short[] data;

            while (isCallRunning) {
                try {
                    // take blocks while the queue is empty. stopPlayer's interrupt makes it throw;
                    // the catch logs the exception and the cleared flag then ends the loop.
                    data = playerQueue.take();
                    if (data != null) {
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
                            Timber.w("playing data of length: %s and playerQueue size: %s", data.length, playerQueue.size());
                        playAudioData(data, data.length);
                    }
                } catch (Exception e) {
                    Timber.w(e);
                }
            }
        }

        public void stopPlayer() {
            try {
                // The flag is cleared before interrupting, so the loop sees it as soon as the
                // blocked take is broken.
                isCallRunning = false;
                interrupt();
            } catch (Exception e) {
                Timber.w(e);
            }
        }
    }

    /**
     * Keeps at most one live PlayerThread: a new one is created only when none exists or the last
     * one has ended.
     */
    private void restartPlayerThreadIfNeeded() {
        if (playerThread == null) {
            playerThread = new PlayerThread();
        } else if (!playerThread.isAlive()) {
            playerThread = new PlayerThread();
        }
    }

    /**
     * Reused chunk buffer passed to play10msData. It starts at 480 samples and grows when the
     * decoded sample size is larger.
     */
    short[] playBuffer10ms = new short[480];


    /**
     * Splits a frame into whole chunks of the decoded sample size and plays them in order.
     * Trailing samples that do not fill a chunk are neither played nor recorded. Example: length
     * 1000 with sampleSize 480 gives numFrames 2, covering samples 0 to 959, and the last 40 are
     * dropped.
     */
    private void playAudioData(short[] playBuffer, int length) throws DeviceNotInitializedException {
        if (!deviceManager.isPlayerInitialized()) {
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
                Timber.e("player is not initialized.. returning");
            // Short pause so PlayerThread does not spin through queued frames while the device is
            // down; the frame is discarded.
            try {
                sleep(1);
            } catch (Exception e) {
            }
            return;
        }

        int sampleSize = deviceManager.getSampleRate().sampleSize();
        int numFrames = length / sampleSize;
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
            Timber.d("playAudioData data called with size: %s, sampleSize: %s, numFrames: %s",
                    length, sampleSize, numFrames);


        if (playBuffer10ms.length < sampleSize)
            playBuffer10ms = new short[sampleSize];

        for (int i = 0; i < numFrames; i++) {
            // Each chunk is copied because play10msData processes its buffer in place, which
            // leaves playBuffer untouched for the recording step below.
            System.arraycopy(playBuffer, i * sampleSize, playBuffer10ms, 0, sampleSize);
            play10msData(playBuffer10ms, 0, sampleSize);
        }

        if (SIPProvider.isCallRecordingEnabled) {
            // Walks the same chunk boundaries as the playback loop but reads the unprocessed
            // input. Recorded audio is therefore the decoded signal before resampling, AGC or
            // compression.
            for (int i = 0; i <= (length - sampleSize); i += (sampleSize)) {
                short[] recordData = new short[sampleSize];
                System.arraycopy(playBuffer, i, recordData, 0, sampleSize);
                recordQueue.add(recordData);
            }
        }
    }


    /**
     * Scratch buffer for resampler output, grown to the playback sample size when needed.
     */
    short[] playBuffer10msTemp = new short[480];

    /**
     * Plays one chunk. sampleSize is the chunk length at the device playback rate and
     * decodedSampleSize the length at the decoded rate; they differ only when resampling is
     * needed.
     */
    private void play10msData(short[] playBuffer10ms, int offset, int length) throws DeviceNotInitializedException {

        AudioTrack audioTrack = deviceManager.getAudioTrack();
        int sampleSize = deviceManager.getPlaySampleRate().sampleSize();
        int decodedSampleSize = deviceManager.getSampleRate().sampleSize();
        // The chunk is discarded, not buffered, after a 1 ms pause when the track is missing or
        // stopped, the call is on hold, or the call is still incoming.
        if (audioTrack == null
                || audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING
                || SIPProvider.sendHoldFlag || SIPProvider.callState == CallState.INCOMING) {

            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
                Timber.e("Skipping data to play : " + "audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING: %s\n SIPProvider.sendHoldFlag: %s\n SIPProvider.callState: %s",
                        (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING), SIPProvider.sendHoldFlag, SIPProvider.callState);

            try {
                sleep(1);
            } catch (InterruptedException e) {
                Timber.e(e);
            }
        } else {
            long stt = System.currentTimeMillis();
            String debugName = "decodedPcmOS";
            writeDebugData(playBuffer10ms, 0, decodedSampleSize, debugName);
            // Processing and writing run while holding the AudioTrack object's monitor, so other
            // code synchronizing on the same track cannot interleave with a chunk.
            synchronized (audioTrack) {

                // Example: a 160-sample decoded chunk with a 480-sample playback size is resampled
                // into playBuffer10msTemp, and its first 480 samples are copied back. With no
                // resampler, the buffer is passed on unchanged.
                if (sampleSize != decodedSampleSize) {
                    SpeexResampler resampler = deviceManager.getPlayerResampler();
                    if (resampler != null) {
                        if (playBuffer10msTemp.length < sampleSize)
                            playBuffer10msTemp = new short[sampleSize];
                        resampler.process(playBuffer10ms, offset, length, playBuffer10msTemp, 0, playBuffer10msTemp.length);
                        // This grows only the parameter, so the larger array serves the rest of
                        // this call while the field keeps its old size.
                        if (playBuffer10ms.length < sampleSize)
                            playBuffer10ms = new short[sampleSize];
                        System.arraycopy(playBuffer10msTemp, 0, playBuffer10ms, 0, sampleSize);
                        debugName = "upSampledPcmOS";

                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
                            Timber.i("deviceManager.getPlayerResampler().process Resampled data form %s to %s", decodedSampleSize, sampleSize);
                    }
                }
                writeDebugData(playBuffer10ms, 0, sampleSize, debugName);

                // The isReleased check skips an AGC instance that has already been released rather
                // than calling into it. Both AGC and compression work in place on the chunk.
                if (receivedAudioProcessingConfig.isWebrtcAGCEnabled()) {
                    WebRTCAgc agc = deviceManager.getPlayerAgc();
                    if (agc != null && !agc.isReleased()) {
                        agc.processStream(playBuffer10ms, 0, sampleSize);
                        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
                            Timber.i("deviceManager.getPlayerAgc().processStream Received data size: %s", sampleSize);
                        writeDebugData(playBuffer10ms, 0, sampleSize, "palerAgc");
                    }
                }


                if (receivedAudioProcessingConfig.getDynamicRangeCompressionConfig().isEnabled()) {
                    AudioUtil.applyDynamicRangeCompression(playBuffer10ms, 0, sampleSize, receivedAudioProcessingConfig.getDynamicRangeCompressionConfig());
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
                        Timber.i("Applied DynamicRangeCompression on Received data size:  %s", sampleSize);
                    writeDebugData(playBuffer10ms, 0, sampleSize, "drcPcmOS");
                }

                WebRTCApm apm = deviceManager.getWebRTCApm();

                // The chunk goes to the APM as the far-end reference only on speakerphone or when
                // echo cancellation is forced by configuration. Doing this after AGC and
                // compression keeps the reference equal to what is written to the track.
                if ((am.isSpeakerphoneOn() || SIPProvider.getConfiguaration().getAlwaysCancelEcho()) && (apm != null && !apm.isReleased())) {
                    apm.analyzeReverseStream(playBuffer10ms, 0, sampleSize);
                    if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
                        Timber.i("deviceManager.getWebRTCApm().analyzeReverseStream Received data size: %s", sampleSize);
                }

                // AudioTrack.write with a short array returns the count of shorts written, or a
                // negative error code. Here the value is only logged.
                int writtenBytes = audioTrack.write(playBuffer10ms, 0, sampleSize);
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
                    Timber.i("audioTrack.write data size: %s", writtenBytes);
                writeDebugData(playBuffer10ms, 0, sampleSize, "playedPcmOS");
            }
            if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
                Timber.i("decode data play time: %s", (System.currentTimeMillis() - stt));
        }

        try
        {
            // Runs after both branches, so a skipped chunk still restarts a stopped track and the
            // next chunk can play.
            if (audioTrack != null && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
                audioTrack.play();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Call ID passed to the most recent initPlayer.
     */
    String lastCallID = "";

    PlayerThread playerThread = null;
    /**
     * Clamp limits of a signed 16-bit sample, used by applyGain.
     */
    private static final int MAX_LENGHT_POSITIVE = 32767;
    private static final int MAX_LENGHT_NEGATIVE = -32768;


    /**
     * Called for each call to start playback. paused is cleared before notify, so a run loop that
     * has not yet reached wait skips it instead of missing the notification. In separate-thread
     * mode, any previous PlayerThread is replaced. playerQueue is not cleared, so frames left in
     * it are played by the new thread.
     */
    public void initPlayer(String callID) {
        paused = false;
        receivedAudioProcessingConfig = SIPProvider.getConfiguaration().getReceivedAudioProcessingConfig();

        if (receivedAudioProcessingConfig.isRNNoiseEnabled()) {
            // RNNoise is built at the device playback rate, the rate chunks have after resampling.
            rnNoise = new RNNoise(deviceManager.getPlaySampleRate().value(), 1, mSipProvider.getContext());
        }

        Timber.w("init player called");

        if (!callID.equals(lastCallID)) {
            lastCallID = callID;
        }

        if (SIPProvider.getConfiguaration().shouldUseDifferentThreadForPlayingDecodedMedia()) {
            if (playerThread != null) {
                playerThread.stopPlayer();
                playerThread = null;
            }

            playerThread = new PlayerThread();
        }
        synchronized (this) {
            notify();
        }

        initDebugFiles();
    }

    /**
     * Idempotent. The run loop parks at the start of its next pass, so a frame already being mixed
     * is still played, while the helper thread is stopped right away.
     */
    public void pausePlayer() {
        if (paused)
            return;

        paused = true;

        Timber.w("pause player called");

        if (playerThread != null) {
            playerThread.stopPlayer();
            playerThread = null;
        }
    }

    /**
     * Only restarts the helper thread if it is missing or dead; the run loop and the paused state
     * are untouched.
     */
    public void resetPlayer() {
        Timber.w("reset player called Recv SeqNo");
        if (SIPProvider.getConfiguaration().shouldUseDifferentThreadForPlayingDecodedMedia())
            restartPlayerThreadIfNeeded();
    }

    /**
     * Ends the run loop: interrupt breaks a pending wait or sleep, and that pass finishes before
     * running is seen as false. Once the thread is dead, getMediaPlayer builds a new instance.
     */
    public void releasePlayer() {
        Timber.w("release player called Recv SeqNo");

        try {
            running = false;
            interrupt();
        } catch (Exception e) {
        }

        if (playerThread != null) {
            playerThread.stopPlayer();
            playerThread = null;
        }

        releaseDebugFiles();
    }

    /**
     * The SCO link is started before routing is switched on, and stopBluetooth undoes the two
     * steps in reverse order.
     */
    public void startBluetooth() {
        am.startBluetoothSco();
        am.setBluetoothScoOn(true);
    }

    public void stopBluetooth() {
        am.setBluetoothScoOn(false);
        am.stopBluetoothSco();
    }

    /**
     * Speakerphone state also decides, in play10msData, whether played audio is passed to echo
     * cancellation.
     */
    public void startSpeaker() {
        am.setSpeakerphoneOn(true);
    }

    public void stopSpeaker() {
        am.setSpeakerphoneOn(false);
    }


    /**
     * Scales samples in place by 10^(2·dB/20), which equals 10^(dB/10). Values outside the 16-bit
     * range are clamped and counted in clippingToOrgVoice. Example with dB 3: the factor is about
     * 1.995, so 1000 becomes 1995.26 + 0.5, truncated to 1995. A sample of 20000 becomes 39905,
     * clamps to 32767 and adds one to the counter.
     */
    public static void applyGain(short[] lin, int off, int len, double dbGainFromRims) {
        final float gainFactor = (float) Math.pow(10, 2 * dbGainFromRims / 20);
        for (int i = 0; i < len; i++) {
            float sample = lin[i + off];
            sample *= gainFactor;
            if (sample > MAX_LENGHT_POSITIVE) {
                ++clippingToOrgVoice;
                lin[i + off] = (short) MAX_LENGHT_POSITIVE;
            } else if (sample < MAX_LENGHT_NEGATIVE) {
                ++clippingToOrgVoice;
                lin[i + off] = (short) MAX_LENGHT_NEGATIVE;
            } else {
                // Adding 0.5 before the int cast rounds positive values to the nearest integer,
                // since the cast truncates toward zero.
                int s = (int) (sample + 0.5f);
                lin[i + off] = (short) s;
            }
        }
    }

    /**
     * Running total of clamped samples across all applyGain calls; nothing here resets it.
     */
    public static int clippingToOrgVoice = 0;

    /**
     * Zeroes the whole array, then size/2 times writes +8 or -8 at index random % size, taking the
     * sign from the low bit of a second random value. Indexes may repeat, so at most size/2
     * samples end up nonzero. A size below 2 runs no iterations, so the modulo never divides by
     * zero.
     */
    public void generateCNG(short[] samples, int size) {
        Arrays.fill(samples, (short) 0);
        int index = 0;
        int condition = size >> 1;
        for (int i = 0; i < condition; i++) {
            int value = SipUtil.random();
            index = value % size;
            value = SipUtil.random();
            if ((value & 1) == 0)
                samples[index] = 8;
            else
                samples[index] = -8;
        }
    }


    /**
     * Always false, so echoProblem is false for every instance.
     */
    public static boolean echoGeneratedByGainforDevice() {
        return false;
    }

    /**
     * Root mean square over the first size samples: for {3, 4}, (9 + 16) / 2 = 12.5, and the
     * square root is about 3.54. Each square fits in an int, since 32768² is 2³⁰; a size of 0
     * yields NaN.
     */
    private void logRMS(short[] buffer, int size) {
        double rms = 0;
        for (int i = 0; i < size; ++i)
            rms += buffer[i] * buffer[i];
        rms = Math.sqrt(rms / size);
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
            Timber.e("RMS of last played data %s", rms);
    }

    /**
     * When debug recording is on, opens four raw files under record_debug in the app's external
     * files directory. FileOutputStream truncates existing files, so each call starts fresh dumps.
     * A failure is logged, and streams opened before it stay assigned.
     */
    private void initDebugFiles() {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().shouldRecordDebugVoiceCall()) {
            try {
                File recordDirectory = new File(mSipProvider.getContext().getExternalFilesDir(null), "/record_debug");

                if (!recordDirectory.exists()) {
                    recordDirectory.mkdirs();
                }

                File pcm = new File(recordDirectory, "received_audio_decoded.raw");
                decodedPcmOS = new FileOutputStream(pcm);

                pcm = new File(recordDirectory, "received_audio_after_drc.raw");
                drcPcmOS = new FileOutputStream(pcm);

                pcm = new File(recordDirectory, "received_audio_after_rnnoise.raw");
                rnNoisePcmOS = new FileOutputStream(pcm);

                pcm = new File(recordDirectory, "received_audio_played.raw");
                playedPcmOS = new FileOutputStream(pcm);
                if (SIPProvider.getConfiguaration().getSdkDebugConfig().isPrintMediaPlayerLog())
                    Timber.e("pcm data will be saved to file: %s", pcm.getAbsolutePath());
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Checks the same debug setting as initDebugFiles, so streams are flushed and closed only
     * while that setting is on.
     */
    private void releaseDebugFiles() {
        if (SIPProvider.getConfiguaration().getSdkDebugConfig().shouldRecordDebugVoiceCall()) {
            try {
                if (playedPcmOS != null) {
                    playedPcmOS.flush();
                    playedPcmOS.close();
                }
                if (decodedPcmOS != null) {
                    decodedPcmOS.flush();
                    decodedPcmOS.close();
                }
                if (drcPcmOS != null) {
                    drcPcmOS.flush();
                    drcPcmOS.close();
                }
                if (rnNoisePcmOS != null) {
                    rnNoisePcmOS.flush();
                    rnNoisePcmOS.close();
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Named-tap variant: hands the samples to FileSaver tagged "Play", and a null name skips the
     * tap. play10msData passes a different name at each processing stage.
     */
    private void writeDebugData(final short[] buffer, final int offset, final int bufferSize, String debugName) {
        if (debugName != null) {
            FileSaver.getCurrentInstance().saveToFileWithSizeAndSeq(buffer, debugName, offset, bufferSize, "Play");
        }
    }

    /**
     * Stream variant: packs bufferSize samples as 16-bit little-endian values into writeBuffer,
     * resized to bufferSize × 2 bytes when needed; for example, 120 samples become 240 bytes.
     * Write errors are logged at debug level and the chunk is skipped.
     */
    private void writeDebugData(final short[] buffer, final int offset, final int bufferSize, OutputStream decodedOS) {
        if (decodedOS != null) {
            try {
                if (writeBuffer.length != bufferSize << 1)
                    writeBuffer = new byte[bufferSize << 1];
                ByteBuffer.wrap(writeBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(buffer, offset, bufferSize);
                decodedOS.write(writeBuffer, 0, bufferSize << 1);
            } catch (Exception e) {
                Timber.d(e, "writeDebugData:");
            }
        }
    }

}
