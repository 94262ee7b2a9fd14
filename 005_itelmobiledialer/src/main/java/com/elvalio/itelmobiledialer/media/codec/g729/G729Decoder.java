package com.elvalio.itelmobiledialer.media.codec.g729;

/**
 * G.729 Annex A/B decoder (library "g729_codec", on bcg729), one per call. Frames are 10 ms at 8 kHz: 10 bytes
 * of speech or a 2-byte Annex B SID frame decode to 80 samples.
 */
public class G729Decoder {
	static {
		System.loadLibrary("g729_codec");
	}

	public static final int FRAME_SAMPLES = 80;

	private final long context = create();

	private static native long create();
	private static native int decodeFrame(long context, byte[] in, int offset, int len, short[] out, int pos);

	/**
	 * Decodes one frame of len bytes (10, or 2 for SID) from in[offset] into out[pos...pos+80]; returns 80.
	 */
	public synchronized int decode(byte[] in, int offset, short len, short[] out, int pos) {
		return decodeFrame(context, in, offset, len, out, pos);
	}

	/** Conceals one lost frame from the decoder's state into out[pos...pos+80]; returns 80. */
	public synchronized int generatePLC(short[] out, int pos) {
		return decodeFrame(context, null, 0, 0, out, pos);
	}
}
