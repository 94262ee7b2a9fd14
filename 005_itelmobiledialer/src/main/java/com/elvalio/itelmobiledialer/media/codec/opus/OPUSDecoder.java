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


	public OPUSDecoder(int sampleRate) {
		// set sample rate
		open(classID, sampleRate);
	}
	
	private native void open(int classID, int sampleRate);
	private native int decode(int classID, byte bytes[], int offset, int len,
			short out[], int outLen);
	private native int decodeOld(int classID, byte bytes[], int offset, int len,
							  short out[], int outLen);
	private native int decodeLostPacket(int classID, byte bytes[], int offset, int len,
			short out[], int outLen);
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
	
	public void reset() {
		reset(classID);
	}
	
	public void close() {
		close(classID);
	}
}
