/*
 * Integer codes in three groups marked by prefix: audio device direction, audio processing mode,
 * and parameter keys.
 */
package com.elvalio.itelmobiledialer.media.controller;

public class Constants {
    public static final int DEVICE_TYPE_AUDIO_INPUT = 0;
    public static final int DEVICE_TYPE_AUDIO_OUTPUT = 1;

    /**
     * Processing modes run 0 to 3, and 0 means no processing.
     */
    public static final int AUDIO_PROCESSING_NONE = 0;
    public static final int AUDIO_PROCESSING_HARDWARE = 1;
    public static final int AUDIO_PROCESSING_WEBRTC = 2;
    public static final int AUDIO_PROCESSING_SPEEX = 3;

    /**
     * The parameter keys are not consecutive, so 4, 5, 10 and 11 are unassigned. Don't treat them
     * as a dense range, and pick unused numbers when adding a key.
     */
    public static final int PARAM_CHANNELS = 2;
    public static final int PARAM_SAMPLE_PER_SEC = 3;
    public static final int PARAM_BITS_PER_SAMPLE = 6;
    public static final int PARAM_CB_SIZE = 7;
    public static final int PARAM_AUDIO_INPUT_DEVICE_INDEX = 8;
    public static final int PARAM_AUDIO_OUTPUT_DEVICE_INDEX = 9;
    public static final int PARAM_AUDIO_PROCESSING_MODE = 12;
    public static final int PARAM_ECHO_CANCEL_DELAY = 13;
    public static final int PARAM_GAIN_FACTOR = 14;
    public static final int PARAM_AUTO_GAIN_CONTROL = 15;
    public static final int PARAM_AUTO_NOISE_SUPPRESSION = 16;
    public static final int PARAM_AUTO_CONTROL_CLIP = 17;
    public static final int PARAM_FRAME_DURATION = 18;
    public static final int PARAM_MICROPHONE_VOLUME = 19;
}
