package com.elvalio.itelmobiledialer.media.codec.g729;

/**
 * G.729 Annex A encoder (library "g729_codec", on bcg729), with Annex B silence suppression when vad is set: the
 * counterpart of G729Decoder for the sending side.
 */
public class G729Encoder {
	static {
		System.loadLibrary("g729_codec");
	}

	private long context;

	public G729Encoder(boolean vad) {
		context = create(vad);
	}

	private static native long create(boolean vad);
	private static native int encodeFrame(long context, short[] in, int offset, byte[] out, int outOffset);
	private static native void destroy(long context);

	/**
	 * Encodes 80 samples (10 ms at 8 kHz) from in[offset] into out[outOffset...]; returns the bytes written:
	 * 10 for speech, 2 for an Annex B SID frame, 0 when nothing is to be sent.
	 */
	public synchronized int encode(short[] in, int offset, byte[] out, int outOffset) {
		if (context == 0) throw new IllegalStateException("encoder closed");
		return encodeFrame(context, in, offset, out, outOffset);
	}

	public synchronized void close() {
		destroy(context);
		context = 0;
	}
}
