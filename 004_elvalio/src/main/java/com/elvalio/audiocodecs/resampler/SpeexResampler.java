package com.elvalio.audiocodecs.resampler;

/**
 * Speex Resampler - High-quality audio sample rate conversion.
 *
 * <p>This class provides a Java wrapper for the Speex resampler library, allowing
 * high-quality sample rate conversion for audio processing.</p>
 *
 * <p><b>Usage:</b></p>
 * <pre>
 * // Create resampler: mono, 48kHz -> 8kHz, quality 4 (default)
 * SpeexResampler resampler = new SpeexResampler(1, 48000, 8000, SpeexResampler.Quality.DEFAULT);
 * 
 * // Process audio
 * short[] inputSamples = ...;
 * short[] outputSamples = new short[inputSamples.length * 8000 / 48000];
 * int written = resampler.process(inputSamples, 0, inputSamples.length, outputSamples, 0, outputSamples.length);
 * 
 * // Clean up
 * resampler.release();
 * </pre>
 */
public class SpeexResampler {

    /**
     * Resampler quality levels.
     * Higher quality means better audio quality but more CPU usage and latency.
     */
    public enum Quality {
        /** VOIP quality (low latency) - 3 */
        VOIP(3),
        /** Default quality - 4 */
        DEFAULT(4),
        /** Desktop quality - 5 */
        DESKTOP(5),
        /** High quality - 8 */
        HIGH(8),
        /** Maximum quality - 10 */
        MAX(10);

        /**
         * Passed unchanged to the native side as the quality level; the constants cover only 3, 4,
         * 5, 8 and 10.
         */
        private final int value;

        Quality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // Instance tracking
    private static int instanceCounter = 0;
    /**
     * Guards instanceCounter only; isReleased is guarded by the instance itself in release.
     */
    private static final Object instanceLock = new Object();
    /**
     * Key under which the native side keeps this resampler's state; every native call passes it.
     */
    private final int instanceId;

    // Resampler parameters
    private final int numChannels;
    /**
     * Not final because setRate and setQuality update these, but only after the native call
     * returns 0, so they mirror the native settings.
     */
    private int inputRate;
    private int outputRate;
    private Quality quality;

    // State
    private boolean isReleased = false;

    // Load native library
    static {
        // Runs once when the class is initialized; if the library cannot be loaded, initialization
        // fails and no instance can be created.
        System.loadLibrary("speex-resampler");
    }

    /**
     * Create a new Speex resampler.
     *
     * @param numChannels Number of channels (1 for mono, 2 for stereo)
     * @param inputRate Input sample rate in Hz (1000 - 192000)
     * @param outputRate Output sample rate in Hz (1000 - 192000)
     * @param quality Resampler quality level
     * @throws IllegalArgumentException if parameters are invalid
     * @throws RuntimeException if resampler creation fails
     */
    public SpeexResampler(int numChannels, int inputRate, int outputRate, Quality quality) {
        // All checks run before an id is taken, so rejected arguments never consume an id or reach
        // native code.
        if (numChannels < 1 || numChannels > 2) {
            throw new IllegalArgumentException("numChannels must be 1 or 2");
        }
        if (inputRate < 1000 || inputRate > 192000) {
            throw new IllegalArgumentException("inputRate must be between 1000 and 192000 Hz");
        }
        if (outputRate < 1000 || outputRate > 192000) {
            throw new IllegalArgumentException("outputRate must be between 1000 and 192000 Hz");
        }

        // Ids are shared across threads; incrementing under the lock gives each instance a
        // distinct id, starting at 1.
        synchronized (instanceLock) {
            instanceCounter++;
            this.instanceId = instanceCounter;
        }

        this.numChannels = numChannels;
        this.inputRate = inputRate;
        this.outputRate = outputRate;
        this.quality = quality;

        // A null quality throws NullPointerException here, after an id has been taken but before
        // native creation. Any non-zero result aborts construction.
        int result = nativeCreate(instanceId, numChannels, inputRate, outputRate, quality.getValue());
        if (result != 0) {
            throw new RuntimeException("Failed to create native resampler: error=" + result);
        }
    }

    /**
     * Create a new Speex resampler with default quality.
     *
     * @param numChannels Number of channels (1 for mono, 2 for stereo)
     * @param inputRate Input sample rate in Hz
     * @param outputRate Output sample rate in Hz
     * @throws IllegalArgumentException if parameters are invalid
     * @throws RuntimeException if resampler creation fails
     */
    public SpeexResampler(int numChannels, int inputRate, int outputRate) {
        // Delegates so the same range checks and id assignment apply.
        this(numChannels, inputRate, outputRate, Quality.DEFAULT);
    }

    /**
     * Process audio samples.
     *
     * @param inputBuffer Input samples buffer
     * @param inputOffset Offset in input buffer
     * @param inputLength Number of input samples
     * @param outputBuffer Output samples buffer
     * @param outputOffset Offset in output buffer
     * @param maxOutputLength Maximum number of output samples
     * @return Number of output samples written
     * @throws IllegalStateException if resampler has been released
     */
    public int process(short[] inputBuffer, int inputOffset, int inputLength, 
                      short[] outputBuffer, int outputOffset, int maxOutputLength) {
        checkNotReleased();
        // Lengths and offsets count individual shorts and are passed through without checks on the
        // Java side.
        return nativeProcess(instanceId, inputBuffer, inputOffset, inputLength, 
                           outputBuffer, outputOffset, maxOutputLength);
    }


    /**
     * Process interleaved audio samples.
     * For stereo audio, samples are interleaved: [LRLRLR...]
     *
     * @param inputBuffer Input samples buffer (interleaved)
     * @param inputOffset Offset in input buffer
     * @param inputFrames Number of input frames (1 frame = 1 sample per channel)
     * @param outputBuffer Output samples buffer (interleaved)
     * @param outputOffset Offset in output buffer
     * @param maxOutputFrames Maximum number of output frames
     * @return Number of output frames written
     * @throws IllegalStateException if resampler has been released
     */
    public int processInterleaved(short[] inputBuffer, int inputOffset, int inputFrames,
                                 short[] outputBuffer, int outputOffset, int maxOutputFrames) {
        checkNotReleased();
        // Counts are frames, not shorts: with 2 channels, 160 frames occupy 320 shorts in each
        // buffer.
        return nativeProcessInterleaved(instanceId, inputBuffer, inputOffset, inputFrames,
                                       outputBuffer, outputOffset, maxOutputFrames);
    }

    /**
     * Set the resampling rate.
     *
     * @param inputRate New input sample rate in Hz
     * @param outputRate New output sample rate in Hz
     * @return 0 on success, error code on failure
     * @throws IllegalStateException if resampler has been released
     */
    public int setRate(int inputRate, int outputRate) {
        checkNotReleased();
        // Unlike the constructor, the new rates are not range-checked here; the native result
        // decides. The fields change only on a 0 result.
        int result = nativeSetRate(instanceId, inputRate, outputRate);
        if (result == 0) {
            this.inputRate = inputRate;
            this.outputRate = outputRate;
        }
        return result;
    }

    /**
     * Set the quality level.
     *
     * @param quality New quality level
     * @return 0 on success, error code on failure
     * @throws IllegalStateException if resampler has been released
     */
    public int setQuality(Quality quality) {
        checkNotReleased();
        // The field changes only when the native call returns 0; a null quality throws before any
        // native call.
        int result = nativeSetQuality(instanceId, quality.getValue());
        if (result == 0) {
            this.quality = quality;
        }
        return result;
    }

    /**
     * Reset the resampler state.
     * Does nothing if the resampler has been released.
     */
    public void reset() {
        // Unlike the other operations this does not throw after release; it does nothing.
        if (!isReleased) {
            nativeReset(instanceId);
        }
    }

    /**
     * Get the input latency in samples.
     *
     * @return Latency in samples
     * @throws IllegalStateException if resampler has been released
     */
    public int getInputLatency() {
        checkNotReleased();
        return nativeGetInputLatency(instanceId);
    }

    /**
     * Get the output latency in samples.
     *
     * @return Latency in samples
     * @throws IllegalStateException if resampler has been released
     */
    public int getOutputLatency() {
        checkNotReleased();
        return nativeGetOutputLatency(instanceId);
    }

    /**
     * Calculate the expected output length for a given input length.
     *
     * @param inputLength Input length in samples
     * @return Expected output length in samples
     * @throws IllegalStateException if resampler has been released
     */
    public int calculateOutputLength(int inputLength) {
        checkNotReleased();
        return nativeCalculateOutputLength(instanceId, inputLength);
    }

    /**
     * Release the resampler and free native resources.
     * This should be called when the resampler is no longer needed.
     * After calling this method, the resampler instance cannot be used.
     */
    public void release() {
        // Locking makes release idempotent, so an explicit call followed by finalize destroys the
        // native state only once. The flag is set only after nativeDestroy returns.
        synchronized (this) {
            if (!isReleased) {
                nativeDestroy(instanceId);
                isReleased = true;
            }
        }
    }

    /**
     * Check if the resampler has been released.
     *
     * @return true if released, false otherwise
     */
    public boolean isReleased() {
        return isReleased;
    }

    /**
     * Get the number of channels.
     *
     * @return Number of channels (1 or 2)
     */
    public int getNumChannels() {
        return numChannels;
    }

    /**
     * Get the current input sample rate.
     *
     * @return Input sample rate in Hz
     */
    public int getInputRate() {
        return inputRate;
    }

    /**
     * Get the current output sample rate.
     *
     * @return Output sample rate in Hz
     */
    public int getOutputRate() {
        return outputRate;
    }

    /**
     * Get the current quality level.
     *
     * @return Quality level
     */
    public Quality getQuality() {
        return quality;
    }

    /**
     * Get the instance ID.
     *
     * @return Instance ID
     */
    public int getInstanceId() {
        // Same value the native methods use to find this resampler's state.
        return instanceId;
    }

    /**
     * Check if the resampler has not been released.
     *
     * @throws IllegalStateException if resampler has been released
     */
    private void checkNotReleased() {
        if (isReleased) {
            throw new IllegalStateException("Resampler has been released");
        }
    }

    /**
     * Finalize method - called when object is garbage collected.
     * Ensures native resources are freed.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            // Covers instances never released explicitly; harmless after an earlier release
            // because release checks the flag.
            release();
        } finally {
            super.finalize();
        }
    }

    // Native methods
    private native int nativeCreate(int instanceId, int numChannels, int inputRate, int outputRate, int quality);
    /**
     * Every native method selects its state by instanceId rather than by anything held in this
     * object.
     */
    private native int nativeProcess(int instanceId, short[] inputBuffer, int inputOffset, int inputLength,
                                    short[] outputBuffer, int outputOffset, int maxOutputLength);
    private native int nativeProcessInterleaved(int instanceId, short[] inputBuffer, int inputOffset, int inputFrames,
                                               short[] outputBuffer, int outputOffset, int maxOutputFrames);
    private native int nativeSetRate(int instanceId, int inputRate, int outputRate);
    private native int nativeSetQuality(int instanceId, int quality);
    private native void nativeReset(int instanceId);
    private native int nativeGetInputLatency(int instanceId);
    private native int nativeGetOutputLatency(int instanceId);
    private native int nativeCalculateOutputLength(int instanceId, int inputLength);
    private native void nativeDestroy(int instanceId);
}
