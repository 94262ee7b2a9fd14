package com.elvalio.itelmobiledialer.media.util;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Packet Loss Concealment (PLC) Module for handling missing audio frames.
 * This module uses pitch-based waveform prediction with smooth transitions.
 * Designed for 48 kHz mono audio streams.
 */
public class PLCModule {
    // Audio parameters (48 kHz STANDARD)
    private static final int DEFAULT_SAMPLE_RATE = 48000;
    private static final int DEFAULT_FRAME_SIZE = 960;  // 20ms at 48 kHz

    // PLC configuration
    private static final int HISTORY_FRAMES = 10;  // Store last 10 frames

    private final int sampleRate;
    private final int frameSize;
    private final int channels;
    private final int pitchMin;  // Minimum detectable pitch period (in samples)
    private final int pitchMax;  // Maximum detectable pitch period (in samples)

    // Buffers
    private final Queue<short[]> frameHistory;
    private short[] lastGoodFrame;
    private int consecutiveLossCount;

    // Pitch tracking
    private float[] pitchAnalysisBuffer;
    private int detectedPitch;

    // State
    private float fadeMultiplier;
    private boolean isPLCActive;

    /**
     * Constructor with default parameters (48 kHz, 960 samples per frame, mono)
     */
    public PLCModule() {
        this(DEFAULT_SAMPLE_RATE, DEFAULT_FRAME_SIZE, 1);
    }

    /**
     * Constructor with custom parameters
     *
     * @param sampleRate Audio sample rate (e.g., 48000)
     * @param frameSize  Number of samples per frame (e.g., 960 for 20ms at 48kHz)
     * @param channels   Number of audio channels (1 for mono)
     */
    public PLCModule(int sampleRate, int frameSize, int channels) {
        this.sampleRate = sampleRate;
        this.frameSize = frameSize;
        this.channels = channels;

        // Calculate pitch range based on sample rate
        // Voice range: 60 Hz to 400 Hz
        this.pitchMin = (int) (sampleRate / 400.0);  // ~120 samples at 48 kHz
        // At 48000 Hz this gives 120 and 800 samples.
        this.pitchMax = (int) (sampleRate / 60.0);   // ~800 samples at 48 kHz

        // Initialize buffers
        this.frameHistory = new LinkedList<>();
        this.lastGoodFrame = new short[frameSize * channels];
        this.consecutiveLossCount = 0;

        // Initialize pitch analysis buffer
        this.pitchAnalysisBuffer = new float[frameSize * channels];
        this.detectedPitch = 0;

        // Fade control
        this.fadeMultiplier = 1.0f;
        this.isPLCActive = false;
    }

    /**
     * Feed normal (received) audio data to PLC for history building.
     * Call this method with every successfully received audio frame.
     *
     * @param audioData Audio sample buffer
     * @param offset    Starting offset in the buffer
     * @param length    Number of samples (must equal frameSize * channels)
     */
    public void feedNormalAudio(short[] audioData, int offset, int length) {
        if (audioData == null || length != frameSize * channels) {
            throw new IllegalArgumentException("Audio data must be " + (frameSize * channels) + " samples");
        }

        if (offset < 0 || offset + length > audioData.length) {
            throw new IllegalArgumentException("Offset and length exceed array bounds");
        }

        // Reset PLC state when we receive normal audio
        if (isPLCActive) {
            isPLCActive = false;
            consecutiveLossCount = 0;
        }

        // Store frame in history
        short[] frameCopy = new short[length];
        System.arraycopy(audioData, offset, frameCopy, 0, length);
        // The copy lets the caller reuse audioData. History is capped at HISTORY_FRAMES and, in
        // this class, only checked for emptiness.
        frameHistory.offer(frameCopy);

        // Maintain history size
        if (frameHistory.size() > HISTORY_FRAMES) {
            frameHistory.poll();
        }

        // Update last good frame
        System.arraycopy(audioData, offset, lastGoodFrame, 0, length);

        // Analyze pitch from the latest frame
        analyzePitch(lastGoodFrame, 0, length);
    }

    /**
     * Generate PLC audio for a lost frame.
     * Call this method when you detect a missing packet/frame.
     *
     * @param plcFrame Buffer to store generated audio
     * @param offset   Starting offset in the buffer
     * @param length   Number of samples to generate
     * @return Number of samples generated
     */
    public int generatePLCAudio(short[] plcFrame, int offset, int length) {
        // length must not exceed frameSize * channels, because the result is copied into
        // lastGoodFrame. Concealed audio then becomes the source for the next loss, while
        // detectedPitch keeps the value from the last received frame.
        if (plcFrame == null || offset < 0 || offset + length > plcFrame.length) {
            throw new IllegalArgumentException("Invalid plcFrame array, offset, or length");
        }

        isPLCActive = true;
        // Incremented before applyFade, so even the first lost frame is faded toward 0.85.
        consecutiveLossCount++;

        if (frameHistory.isEmpty()) {
            // No history exists: generate comfort noise
            generateComfortNoise(plcFrame, offset, length);
        } else {
            // Generate PLC frame using pitch-based waveform extrapolation
            generatePitchBasedPLC(plcFrame, offset, length);
        }

        // Apply fade for consecutive losses (smooth degradation)
        applyFade(plcFrame, offset, length);

        // Update last good frame for potential next loss
        System.arraycopy(plcFrame, offset, lastGoodFrame, 0, length);

        return length;
    }

    /**
     * Analyze pitch from audio frame using autocorrelation.
     */
    private void analyzePitch(short[] audioData, int offset, int length) {
        float maxCorrelation = 0.0f;
        int bestPitch = 0;

        // Copy audio data as float for analysis
        for (int i = 0; i < length; i++) {
            // All frameSize * channels samples are analysed as one sequence, whatever the channel
            // count.
            pitchAnalysisBuffer[i] = audioData[offset + i];
        }

        // Autocorrelation to find pitch
        for (int pitch = pitchMin; pitch < Math.min(pitchMax, length / 2); pitch++) {
            float correlation = 0.0f;
            float energy1 = 0.0f;
            float energy2 = 0.0f;
            int startSample = length - pitch;

            for (int i = 0; i < pitch; i++) {
                float sample1 = pitchAnalysisBuffer[startSample - pitch + i];
                float sample2 = pitchAnalysisBuffer[startSample + i];

                correlation += sample1 * sample2;
                energy1 += sample1 * sample1;
                energy2 += sample2 * sample2;
            }

            // Normalized correlation
            float normalizedCorrelation = correlation / (float) (Math.sqrt(energy1 * energy2) + 1e-9);

            if (normalizedCorrelation > maxCorrelation) {
                maxCorrelation = normalizedCorrelation;
                bestPitch = pitch;
            }
        }

        // Only use pitch if correlation is strong enough (voiced speech)
        if (maxCorrelation > 0.6f) {
            detectedPitch = bestPitch;
        } else {
            detectedPitch = 0;  // Unvoiced or noise
        }
    }

    /**
     * Generate PLC audio using pitch-based waveform extrapolation.
     */
    private void generatePitchBasedPLC(short[] output, int offset, int length) {
        // If no pitch detected, repeat last frame with decay
        if (detectedPitch <= 0 || lastGoodFrame.length < detectedPitch) {
            // detectedPitch 0 means the last analysis found correlation at or below 0.6.
            repeatAndFade(output, offset, length);
            return;
        }

        // Extrapolate using detected pitch period
        extrapolateWaveform(output, offset, length);
    }

    /**
     * Extrapolate waveform by repeating detected pitch period with smooth transitions.
     */
    private void extrapolateWaveform(short[] output, int offset, int length) {
        int pitch = detectedPitch;

        // Start from the end of last good frame
        int historyStart = lastGoodFrame.length - pitch;

        // Pitch 120 gives 30 samples, pitch 40 gives 10.
        int crossfadeDuration = Math.min(pitch / 4, 30);  // Smooth transition

        // Repeats the last pitch period of lastGoodFrame, scaled by a random factor in 0.96..1.0.
        // The first crossfadeDuration samples blend in from the frame's own tail.
        for (int i = 0; i < length; i++) {
            // Primary waveform: repeat pitch period
            short sourceSample = lastGoodFrame[historyStart + (i % pitch)];

            // Add slight random variation to the amplitude
            short generatedSample = (short) (sourceSample * (0.98f + (Math.random() - 0.5) * 0.04f));

            // Crossfade with previous frame at beginning
            if (i < crossfadeDuration) {
                short previousSample = lastGoodFrame[lastGoodFrame.length - crossfadeDuration + i];
                float fadeOut = (float) (crossfadeDuration - i) / crossfadeDuration;
                float fadeIn = (float) i / crossfadeDuration;
                output[offset + i] = (short) (previousSample * fadeOut + generatedSample * fadeIn);
            } else {
                output[offset + i] = generatedSample;
            }
        }
    }

    /**
     * Repeat last frame with decay (for unvoiced segments or when pitch detection fails).
     */
    private void repeatAndFade(short[] output, int offset, int length) {
        // Copy last frame
        int copyLength = Math.min(length, lastGoodFrame.length);
        System.arraycopy(lastGoodFrame, 0, output, offset, copyLength);

        // Ramp from 1 down to 1/length, applied to samples taken from the start of lastGoodFrame.
        for (int i = 0; i < length; i++) {
            // Linear decay to reduce repetitive artifacts
            float decay = 1.0f - ((float) i / length);
            output[offset + i] = (short) (output[offset + i] * decay);
        }
    }

    /**
     * Generate comfort noise when no history is available.
     */
    private void generateComfortNoise(short[] output, int offset, int length) {
        // Values lie in -100 up to just under 100.
        for (int i = 0; i < length; i++) {
            // Small amplitude random noise
            output[offset + i] = (short) ((Math.random() - 0.5) * 200);
        }
    }

    /**
     * Apply progressive fade based on consecutive loss count.
     */
    private void applyFade(short[] audio, int offset, int length) {
        // Exponential fade: more consecutive losses = faster fade
        float targetFade = (float) Math.pow(0.85, consecutiveLossCount);

        // Target is 0.85^n: 0.85, 0.7225, about 0.44 after five losses. Each sample moves the
        // multiplier 30% toward it, so after 10 samples about 3% of the gap remains.
        for (int i = 0; i < length; i++) {
            // Gradual transition to target fade
            fadeMultiplier = fadeMultiplier * 0.7f + targetFade * 0.3f;
            audio[offset + i] = (short) (audio[offset + i] * fadeMultiplier);
        }
    }

    /**
     * Reset the PLC module.
     */
    public void reset() {
        frameHistory.clear();
        Arrays.fill(lastGoodFrame, (short) 0);
        consecutiveLossCount = 0;
        detectedPitch = 0;
        fadeMultiplier = 1.0f;
        isPLCActive = false;
    }
}
