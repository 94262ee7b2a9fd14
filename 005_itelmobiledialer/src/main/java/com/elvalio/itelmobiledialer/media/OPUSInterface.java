package com.elvalio.itelmobiledialer.media;

public class OPUSInterface {

    static {
        // Loaded once, when the class is first initialised, before any constructor can reach a
        // native method.
        System.loadLibrary("opus_codec");
    }

    private static int CommonClassID = 0;

    private int classID;

    public OPUSInterface(int sampleRate, int bitRate, int framePerPacket) {
        // Each instance takes the next id and passes it to every native call to select its own
        // codec state. Ids only increase and are never handed out twice.
        this.classID = CommonClassID++;
        open(classID, sampleRate, bitRate, framePerPacket);
    }

    // OPUSInterface constructor must be called before calling these method

    private native void open(int classID, int sampleRate, int bitRate, int framePerPacket);

    private native int encode(int classID, short[] inputData, int length, byte[] outData);

    private native int encodeForBitrate(int classID, short[] inputData, int length, byte[] outData, int bitrate);

    private native int decode(int classID, byte[] inputData, int offset, int length, short[] outData, int outLen);

    private native int decodeLostPacket(int classID, byte[] inputData, int offset, int length, short[] outData, int outLen);

    private native void close(int classID);

    /**
     * Encodes an opus frame
     *
     * @param data    (in) input PCM Samples
     * @param length  (in) number of samples
     * @param encoded (out) Encoded output frame
     * @return result of the native encoder
     */
    public int encode(short[] data, int length, byte[] encoded) {
        int res = 0;
        // The lock is on the class object, not the instance, so encode and decode calls from every
        // instance run one at a time against the native library.
        synchronized (OPUSInterface.class) {
            res = encode(classID, data, length, encoded);
        }
        return res;
    }

    public int encode(short[] data, int length, byte[] encoded, int bitrate) {
        int res = 0;
        synchronized (OPUSInterface.class) {
            res = encodeForBitrate(classID, data, length, encoded, bitrate);
        }
        return res;
    }

    /**
     * Decodes an opus frame
     *
     * @param data    (in) Encoded media packet
     * @param offset  (in) data offset
     * @param len     (in) data length
     * @param decoded (out) decoded output frame
     * @param outLen  (in) output length
     * @return result of the native decoder
     */
    public int decode(byte[] data, int offset, int len, short[] decoded, int outLen) {
        int res = 0;
        synchronized (OPUSInterface.class) {
            res = decode(classID, data, offset, len, decoded, outLen);
        }
        return res;
    }

    public int decodeLostPacket(byte[] data, int offset, int len, short[] decoded, int outLen) {
        int res = 0;
        synchronized (OPUSInterface.class) {
            res = decodeLostPacket(classID, data, offset, len, decoded, outLen);
        }
        return res;
    }

    public void close() {
        close(classID);
    }

}
