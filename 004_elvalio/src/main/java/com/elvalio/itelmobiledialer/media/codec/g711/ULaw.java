package com.elvalio.itelmobiledialer.media.codec.g711;

/**
 * G.711 mu-law codec implementation.
 * <p>
 * This class implements the singleton pattern and provides
 * encoding and decoding capabilities for mu-law audio data.
 * </p>
 *
 */
public class ULaw {

    /**
     * Singleton instance.
     */
    public static ULaw instance;

    /**
     * Private constructor for singleton pattern.
     */
    private ULaw() {
    }

    /**
     * Gets the singleton instance, creating it if necessary.
     * Thread-safe for multi-threaded environments.
     *
     * @return the singleton instance of ULaw
     */
    public static synchronized ULaw getInstance() {
        // Synchronized so concurrent callers get the same single instance and init runs once.
        if (ULaw.instance == null) {
            ULaw.instance = new ULaw();
            ULaw.instance.init();
        }
        return ULaw.instance;
    }

    /**
     * Initializes the codec (no-op for mu-law).
     */
    public void init() {
    }

    /**
     * Decodes mu-law encoded data to linear PCM.
     *
     * @param enc the input encoded data
     * @param offset the offset in the input array
     * @param length the number of samples to decode
     * @param lin the output linear PCM data
     * @param currentFrame the current frame index (each frame holds 80 samples)
     * @return the number of samples decoded
     */
    public int decode(byte[] enc, int offset, int length, short[] lin, int currentFrame) {
        // Returns length, not the doubled value G711 gives back. Samples go to lin from
        // currentFrame * 80, e.g. frame 1 starts at index 80.
        G711.ulaw2linear(enc, offset, length, lin, currentFrame);
        return length;
    }

    /**
     * Encodes linear PCM data to mu-law format.
     *
     * @param lin the input linear PCM data
     * @param offset the offset in the output array
     * @param enc the output encoded data
     * @param length the number of samples to encode
     * @return the number of samples encoded
     */
    public int encode(short[] lin, int offset, byte[] enc, int length) {
        // offset positions the output bytes; lin is read from index 0, so enc needs offset +
        // length bytes.
        G711.linear2ulaw(lin, offset, enc, length);
        return length;
    }

    /**
     * Closes the codec and releases resources (no-op for mu-law).
     */
    public void close() {
    }

}
