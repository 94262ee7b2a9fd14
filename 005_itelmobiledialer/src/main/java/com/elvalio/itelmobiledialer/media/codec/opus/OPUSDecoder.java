package com.elvalio.itelmobiledialer.media.codec.opus;

public class OPUSDecoder {
	static {
		System.loadLibrary("opus_codec");
	}
	private static int CommonClassID = 0;
	/**
	 * Each instance takes the next counter value as its ID, which every native call passes to
	 * select this decoder's native state.
	 */
	private int classID = CommonClassID++;


	private final int sampleRate;
	/** Samples of one concealed frame: frameMs at sampleRate. */
	private final int frameSamples;

	public OPUSDecoder(int sampleRate) {
		this(sampleRate, 20);
	}

	public OPUSDecoder(int sampleRate, int frameMs) {
		this.sampleRate = sampleRate;
		this.frameSamples = sampleRate * frameMs / 1000;
		// set sample rate
		open(classID, sampleRate);
	}

	public int getSampleRate() {
		return sampleRate;
	}
	
	private native void open(int classID, int sampleRate);
	private native int decode(int classID, byte bytes[], int offset, int len,
			short out[], int outLen);
	private native int decodeOld(int classID, byte bytes[], int offset, int len,
							  short out[], int outLen);
	private native int decodeLostPacket(int classID, byte bytes[], int offset, int len,
			short out[], int outLen);
	private native int decodeDred(int classID, byte bytes[], int offset, int len, short out[], int outOffset, int packets);
	private native int conceal(int classID, short out[], int outOffset, int samples);
	private native void reset(int classID);
	private native void close(int classID);

	public int decode(byte bytes[], int offset, int len, short out[], int outLen) {
		int res = 0;
		// The flag is read on every call, so changing it switches paths for an already open
		// decoder.
		if(OPUSEncoder.useOldOpusCodec){
			res = decodeOld(classID, bytes, offset, len, out, outLen);
		}
		else {
			res = decode(classID, bytes, offset, len, out, outLen);
		}
		return res;
	}
	
	public int decodeLostPacket(byte bytes[], int offset, int len, short out[], int outLen) {
		int res = decodeLostPacket(classID, bytes, offset, len, out, outLen);
		return res;
	}
	
	/**
	 * Recovers packetsToRecover lost packets before this one into out[outOffset...], then decodes this one; returns
	 * the samples written. libopus here has no DRED: the last lost packet comes from this packet's FEC, earlier ones
	 * are concealed.
	 */
	public int decodeDRED(byte bytes[], int offset, int len, short out[], int outOffset, int packetsToRecover) {
		return decodeDred(classID, bytes, offset, len, out, outOffset, packetsToRecover);
	}

	/** Conceals one frame (frameMs) into out[offset...]; returns the samples written. */
	public int generatePLC(short out[], int offset) {
		return conceal(classID, out, offset, frameSamples);
	}

	public void reset() {
		reset(classID);
	}
	
	public void close() {
		close(classID);
	}
}
