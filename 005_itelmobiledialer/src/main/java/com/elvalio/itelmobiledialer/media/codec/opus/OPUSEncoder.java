package com.elvalio.itelmobiledialer.media.codec.opus;

import com.elvalio.itelmobiledialer.media.config.AudioParameters;

/**
 * Mono Opus encoder (VoIP mode, in-band FEC) on the "opus_codec" library. Each instance holds its own native
 * encoder, selected by its classID as OPUSDecoder does.
 */
public class OPUSEncoder {
	static {
		System.loadLibrary("opus_codec");
	}

	/** Read by OPUSDecoder on every decode to pick the older codec's path. */
	public static boolean useOldOpusCodec = false;

	private static int CommonClassID = 0;
	private final int classID = CommonClassID++;
	private final int sampleRate;

	public OPUSEncoder(int sampleRate, int bitRate) {
		this.sampleRate = sampleRate;
		int res = open(classID, sampleRate, bitRate, AudioParameters.ENCODER_COMPLEXITY, AudioParameters.DRED_PACKET_LOSS_PERCENTAGE);
		if (res != 0) throw new IllegalArgumentException("opus encoder not created: " + res);
	}

	private native int open(int classID, int sampleRate, int bitRate, int complexity, int lossPercent);
	private native int encode(int classID, short pcm[], int offset, int length, byte out[], int outOffset);
	private native int setBitRate(int classID, int bitRate);
	private native int setPacketLoss(int classID, int percent);
	private native void close(int classID);

	/**
	 * Encodes length samples (2.5 to 60 ms at the sample rate) from pcm[offset] into out[outOffset...]; returns the
	 * bytes written or a negative libopus error.
	 */
	public int encode(short pcm[], int offset, int length, byte out[], int outOffset) {
		return encode(classID, pcm, offset, length, out, outOffset);
	}

	public int setBitRate(int bitRate) {
		return setBitRate(classID, bitRate);
	}

	/** Expected loss in percent: the more, the more of the bit rate goes to FEC. */
	public int setPacketLossPercentage(int percent) {
		return setPacketLoss(classID, percent);
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void close() {
		close(classID);
	}
}
