package com.elvalio.itelmobiledialer.apprtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * One peer connection of a call leg, built on the factory and local tracks of a shared
 * {@link PeerConnectionManager}.
 */
public class PeerConnectionClient {

    private static final String[] SOFTWARE_CODEC_PREFIXES = {"OMX.google.", "OMX.SEC.", "c2.android."};

    private static String mimeTypeOf(String codec) {
        switch (codec.toUpperCase()) {
            case "VP8": return "video/x-vnd.on2.vp8";
            case "VP9": return "video/x-vnd.on2.vp9";
            case "H264": case "H264 BASELINE": case "H264 HIGH": return "video/avc";
            case "H265": case "H265X": return "video/hevc";
            case "AV1": return "video/av01";
            default: return null;
        }
    }

    /** True when the device has a hardware encoder for the codec's MIME type. */
    public static boolean isHardwareEncodingSupportedForCodec(String codec) {
        String mimeType = codec == null ? null : mimeTypeOf(codec);
        if (mimeType == null) return false;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            boolean hardware;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                hardware = info.isHardwareAccelerated();
            } else {
                hardware = true;
                for (String prefix : SOFTWARE_CODEC_PREFIXES) {
                    if (info.getName().startsWith(prefix)) hardware = false;
                }
            }
            if (!hardware) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) return true;
            }
        }
        return false;
    }
}
