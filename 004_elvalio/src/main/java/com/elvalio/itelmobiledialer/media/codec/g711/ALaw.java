package com.elvalio.itelmobiledialer.media.codec.g711;

/**
 * G.711 A-law codec implementation.
 * <p>
 * This class implements the singleton pattern and provides
 * encoding and decoding capabilities for A-law audio data.
 * </p>
 *
 */
public class ALaw {

    /**
     * Singleton instance.
     */
    public static ALaw instance;

    /**
     * Private constructor for singleton pattern.
     */
    private ALaw() {
    }

    /**
     * Gets the singleton instance, creating it if necessary.
     * Thread-safe for multi-threaded environments.
     *
     * @return the singleton instance of ALaw
     */
    public static synchronized ALaw getInstance() {
        // Synchronized so only one instance is ever created and init runs once.
        if (ALaw.instance == null) {
            ALaw.instance = new ALaw();
            ALaw.instance.init();
        }
        return ALaw.instance;
    }

    /**
     * Initializes the codec (no-op for A-law).
     */
    public void init() {
    }

    /**
     * Decodes A-law encoded data to linear PCM.
     *
     * @param enc the input encoded data
     * @param offset the offset in the input array
     * @param length the number of bytes to decode
     * @param lin the output linear PCM data
     * @param currentFrame the current frame index (each frame holds 80 samples)
     * @return the number of samples decoded
     */
    public int decode(byte[] enc, int offset, int length, short[] lin, int currentFrame) {
        // The G711 return value is ignored; length is returned as the sample count. Samples land
        // from currentFrame * 80 onward, e.g. frame 2 writes from index 160, so lin must hold that
        // plus length.
        G711.alaw2linear(enc, offset, length, lin, currentFrame);
        return length;
    }

    /**
     * Encodes linear PCM data to A-law format.
     *
     * @param lin the input linear PCM data
     * @param offset the offset in the output array
     * @param enc the output encoded data
     * @param length the number of samples to encode
     * @return the number of bytes encoded
     */
    public int encode(short[] lin, int offset, byte[] enc, int length) {
        // Here offset positions the output bytes while lin is read from index 0; enc needs offset
        // + length bytes.
        G711.linear2alaw(lin, offset, enc, length);
        return length;
    }

    /**
     * Closes the codec and releases resources (no-op for A-law).
     */
    public void close() {
    }
}
