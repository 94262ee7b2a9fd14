/*
 * Groups the small constant types used to describe a call: payment kind, audio or video, UI
 * direction labels, audio sample rates and audio codecs. The two numeric enums each store an int
 * and offer a reverse lookup from that int. Both lookups fall back to a default on an unknown
 * value instead of failing.
 */
package com.elvalio.itelmobiledialer.signalling.call;

public class CallConstants {
    public enum CallPaymentTypes {
        FREE_CALL, PAID_CALL, UNDEFINED
    }

    public enum CallTypes {
        CALLTYPE_AUDIO, CALLTYPE_VIDEO
    }

    public interface CallGUITypes {
        String INCOMING = "incoming";
        String OUTGOING = "outgoing";
    }

    /**
     * Each constant carries its rate in Hz. The declaration order is not sorted, so don't rely on
     * ordinal() to compare rates.
     */
    public enum AudioSampleRate {
        SAMPLE_RATE_8000(8000),
        SAMPLE_RATE_16000(16000),
        SAMPLE_RATE_48000(48000),
        SAMPLE_RATE_24000(24000),
        SAMPLE_RATE_32000(32000);
        private final int frequency;

        AudioSampleRate(int frequency) {
            this.frequency = frequency;
        }

        public int value() {
            return frequency;
        }

        /**
         * Unknown rates are not rejected: getSampleRate(11025) returns SAMPLE_RATE_8000, the same
         * as an explicit 8000.
         */
        public static AudioSampleRate getSampleRate(int value) {
            switch (value) {
                case 16000: {
                    return SAMPLE_RATE_16000;
                }
                case 24000: {
                    return SAMPLE_RATE_24000;
                }
                case 32000: {
                    return SAMPLE_RATE_32000;
                }
                case 48000: {
                    return SAMPLE_RATE_48000;
                }
                case 8000:
                default: {
                    return SAMPLE_RATE_8000;
                }
            }
        }

        /**
         * Number of samples in 10 ms of audio at this rate, for example 8000 / 100 = 80 and 48000
         * / 100 = 480.
         */
        public int sampleSize() {
            return frequency / 100;
        }
    }

    public enum AudioCodecs {
        CODEC_G729(18),
        CODEC_G711_ALAW(8),
        CODEC_G711_ULAW(0),
        CODEC_OPTIMIZED_ALAW(9818),
        CODEC_OPTIMIZED_ULAW(9018),
        CODEC_OPUS(120);

        private final int codec_value;

        AudioCodecs(int frequency) {
            this.codec_value = frequency;
        }

        public int value() {
            return codec_value;
        }

        /**
         * Reverse of value(). Any unlisted number falls through to CODEC_G729, the same result as
         * 18, so callers can't detect an unsupported codec through this method.
         */
        public static AudioCodecs getCodec(int value) {
            switch (value) {
                case 120: {
                    return CODEC_OPUS;
                }
                case 8: {
                    return CODEC_G711_ALAW;
                }
                case 0: {
                    return CODEC_G711_ULAW;
                }
                case 9018: {
                    return CODEC_OPTIMIZED_ULAW;
                }
                case 9818: {
                    return CODEC_OPTIMIZED_ALAW;
                }
                case 18:
                default: {
                    return CODEC_G729;
                }
            }
        }
    }
}
