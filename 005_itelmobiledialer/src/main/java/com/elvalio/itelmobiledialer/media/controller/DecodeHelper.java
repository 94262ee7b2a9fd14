/*
 * Decodes received audio payloads (Opus, G.729, G.711 µ-law and A-law, and hybrid G.711/G.729
 * streams) into 16-bit PCM, and fills gaps with packet-loss concealment, all through the decoders
 * and state held by the given AudioTransmissionHandler. G.711 and G.729 frames are passed to
 * plcModule.addtohistory after decoding, and the output length advances by what it returns, so
 * concealment has recent audio to work from. mediaInfo is shared state: its sample rate drives
 * Opus re-initialisation, and hasReceivedG729AB, set by the G.729 decoders, decides whether G.729
 * concealment produces audio. Each method returns the number of PCM samples written.
 */
package com.elvalio.itelmobiledialer.media.controller;

import androidx.annotation.NonNull;

public class DecodeHelper {

    /**
     * Rebuilds the Opus decoder first whenever the negotiated sample rate no longer matches the
     * decoder's, so a rate change mid-call takes effect before this packet is decoded.
     */
    public static int decodeOPUS(@NonNull AudioTransmissionHandler audioTransmissionHandler, byte[] in, int readLen, short[] out) {
        if (audioTransmissionHandler.mediaInfo.sampleRate.value() != audioTransmissionHandler.opusDecoder.getSampleRate()) {
            audioTransmissionHandler.reInitializeOpusDecoder(audioTransmissionHandler.mediaInfo.sampleRate.value());
        }
        return audioTransmissionHandler.opusDecoder.decode(in, 0, readLen, out, 0);
    }

    /**
     * Same rate check as decodeOPUS, then asks the Opus decoder to reconstruct a lost packet from
     * the given data.
     */
    public static int decodeLostPacketOPUS(@NonNull AudioTransmissionHandler audioTransmissionHandler, byte[] in, int readLen, short[] out) {
        if (audioTransmissionHandler.mediaInfo.sampleRate.value() != audioTransmissionHandler.opusDecoder.getSampleRate()) {
            audioTransmissionHandler.reInitializeOpusDecoder(audioTransmissionHandler.mediaInfo.sampleRate.value());
        }
        return audioTransmissionHandler.opusDecoder.decodeLostPacket(in, 0, readLen, out, 0);
    }

    public static int decodeDredOPUS(@NonNull AudioTransmissionHandler audioTransmissionHandler, byte[] in, int readLen, short[] out, int offset) {
        return audioTransmissionHandler.opusDecoder.decodeDRED(in, 0, readLen, out, 0, offset);
    }

    public static int generatePLC_OPUS(@NonNull AudioTransmissionHandler audioTransmissionHandler, short[] out, int offset) {
        return audioTransmissionHandler.opusDecoder.generatePLC(out, offset);
    }

    /**
     * Concealment only runs once a 2-byte annex B frame has been seen; before that it writes
     * nothing and reports 0 samples.
     */
    public static int generatePLC_G729(@NonNull AudioTransmissionHandler audioTransmissionHandler, short[] out, int offset) {
        if (audioTransmissionHandler.mediaInfo.hasReceivedG729AB) {
            audioTransmissionHandler.g729Decoder.generatePLC(out, offset);
            return 80;
        }
        return 0;
    }

    /**
     * Always reports 80 samples, whatever dofe writes into out.
     */
    public static int generatePLC(@NonNull AudioTransmissionHandler audioTransmissionHandler, short[] out) {
        audioTransmissionHandler.plcModule.dofe(out);
        return 80;
    }

    /**
     * Lays down one concealed frame per missing interval, then decodes the received packet after
     * them. With annex B seen and missingTime 2, concealment fills samples 0 to 159, and decoding
     * starts at 160. The returned total already includes those 160 samples.
     */
    public static int decodeMissingG729(@NonNull AudioTransmissionHandler audioTransmissionHandler, byte[] codedData, int readLen, short[] decodedData, int missingTime) {
        int decodedPtr = 0;
        for (int i = 0; i < missingTime; i++)
            decodedPtr += generatePLC_G729(audioTransmissionHandler, decodedData, decodedPtr);
        decodedPtr += decodeG729(audioTransmissionHandler, codedData, readLen, decodedData, decodedPtr);
        return decodedPtr;
    }

    public static int decodeG729(@NonNull AudioTransmissionHandler audioTransmissionHandler, byte[] codedData, int readLen, short[] decodedData) {
        return decodeG729(audioTransmissionHandler, codedData, readLen, decodedData, 0);
    }

    /**
     * With no payload, a single concealment frame is generated at offset 0 and decodedPtr is not
     * used.
     */
    public static int decodeG729(@NonNull AudioTransmissionHandler audioTransmissionHandler, byte[] codedData, int readLen, short[] decodedData, int decodedPtr) {
        int currentIndex = 0, actualMediaLen = 0;
        if (readLen == 0) {
            actualMediaLen += generatePLC_G729(audioTransmissionHandler, decodedData, 0);
            return actualMediaLen;
        }

        // decoding continues from decodedPtr, and the returned value includes it
        actualMediaLen = decodedPtr;
        while (true) {
            // The payload is split greedily. A 10-byte frame is taken while at least 10 bytes
            // remain, then a 2-byte frame while at least 2 remain. For readLen 22 this gives 10,
            // 10, then 2 bytes. A lone trailing byte, as in readLen 11, is left undecoded.
            if (currentIndex + 9 < readLen) {  // 10-byte frame
                audioTransmissionHandler.g729Decoder.decode(codedData, currentIndex, (short) 10, decodedData, actualMediaLen);
                actualMediaLen += audioTransmissionHandler.plcModule.addtohistory(decodedData, actualMediaLen, 80);
                currentIndex += 10;
            } else if (currentIndex + 1 < readLen) {  // 2-byte frame, only sent with annex B
                // A 2-byte frame marks the stream as annex B, which enables G.729 concealment in
                // generatePLC_G729.
                audioTransmissionHandler.mediaInfo.hasReceivedG729AB = true;
                audioTransmissionHandler.g729Decoder.decode(codedData, currentIndex, (short) 2, decodedData, actualMediaLen);
                actualMediaLen += audioTransmissionHandler.plcModule.addtohistory(decodedData, actualMediaLen, 80);
                currentIndex += 2;
            } else
                break;
        }
        return actualMediaLen;
    }

    /**
     * Decodes whole 80-byte µ-law blocks. Any remainder shorter than 80 bytes is not decoded.
     */
    public static int decodeG711U(@NonNull AudioTransmissionHandler audioTransmissionHandler, byte[] codedData, int readLen, short[] decodedData) {
        int currentIndex = 0, actualMediaLen = 0, decodedPtr = 0;
        if (readLen == 0) {
            actualMediaLen += generatePLC(audioTransmissionHandler, decodedData);
            return actualMediaLen;
        }
        while (currentIndex + 79 < readLen) {
            audioTransmissionHandler.ulDecoder.decode(codedData, currentIndex, 80, decodedData, decodedPtr);
            actualMediaLen += audioTransmissionHandler.plcModule.addtohistory(decodedData, actualMediaLen, 80);
            currentIndex += 80;
            decodedPtr++;
        }
        return actualMediaLen;
    }

    public static int decodeG711A(@NonNull AudioTransmissionHandler audioTransmissionHandler, byte[] codedData, int readLen, short[] decodedData) {
        int currentIndex = 0, actualMediaLen = 0, decodedPtr = 0;
        if (readLen == 0) {
            actualMediaLen += generatePLC(audioTransmissionHandler, decodedData);
            return actualMediaLen;
        }

        while (currentIndex + 79 < readLen) {
            audioTransmissionHandler.alDecoder.decode(codedData, currentIndex, 80, decodedData, decodedPtr);
            actualMediaLen += audioTransmissionHandler.plcModule.addtohistory(decodedData, actualMediaLen, 80);
            currentIndex += 80;
            decodedPtr++;
        }
        return actualMediaLen;
    }

    /**
     * Takes an 80-byte A-law block while at least 80 bytes remain, and otherwise falls back to
     * 10-byte and then 2-byte G.729 frames. For readLen 92 that is one A-law block, one 10-byte
     * frame and one 2-byte frame.
     */
    public static int decodeG729AHybrid(@NonNull AudioTransmissionHandler audioTransmissionHandler, byte[] codedData, int readLen, short[] decodedData) {
        int currentIndex = 0, actualMediaLen = 0, decodedPtr = 0;
        while (true) {
            if (currentIndex + 79 < readLen) {
                audioTransmissionHandler.alDecoder.decode(codedData, currentIndex, 80, decodedData, decodedPtr);
                actualMediaLen += audioTransmissionHandler.plcModule.addtohistory(decodedData, actualMediaLen, 80);
                currentIndex += 80;
            } else if (currentIndex + 9 < readLen) {  // 10-byte G.729 frame
                audioTransmissionHandler.g729Decoder.decode(codedData, currentIndex, (short) 10, decodedData, actualMediaLen);
                actualMediaLen += audioTransmissionHandler.plcModule.addtohistory(decodedData, actualMediaLen, 80);
                currentIndex += 10;
            } else if (currentIndex + 1 < readLen) {  // 2-byte G.729 frame
                audioTransmissionHandler.g729Decoder.decode(codedData, currentIndex, (short) 2, decodedData, actualMediaLen);
                actualMediaLen += audioTransmissionHandler.plcModule.addtohistory(decodedData, actualMediaLen, 80);
                currentIndex += 2;
            } else
                break;
            decodedPtr++;
        }
        return actualMediaLen;
    }

    /**
     * Same splitting as decodeG729AHybrid, but the 80-byte blocks go through the µ-law decoder.
     */
    public static int decodeG729UHybrid(@NonNull AudioTransmissionHandler audioTransmissionHandler, byte[] codedData, int readLen, short[] decodedData) {
        int currentIndex = 0, actualMediaLen = 0, decodedPtr = 0;
        while (true) {
            if (currentIndex + 79 < readLen) {
                audioTransmissionHandler.ulDecoder.decode(codedData, currentIndex, 80, decodedData, decodedPtr);
                actualMediaLen += audioTransmissionHandler.plcModule.addtohistory(decodedData, actualMediaLen, 80);
                currentIndex += 80;
            } else if (currentIndex + 9 < readLen) {  // 10-byte G.729 frame
                audioTransmissionHandler.g729Decoder.decode(codedData, currentIndex, (short) 10, decodedData, actualMediaLen);
                actualMediaLen += audioTransmissionHandler.plcModule.addtohistory(decodedData, actualMediaLen, 80);
                currentIndex += 10;
            } else if (currentIndex + 1 < readLen) {  // 2-byte G.729 frame
                audioTransmissionHandler.g729Decoder.decode(codedData, currentIndex, (short) 2, decodedData, actualMediaLen);
                actualMediaLen += audioTransmissionHandler.plcModule.addtohistory(decodedData, actualMediaLen, 80);
                currentIndex += 2;
            } else
                break;
            decodedPtr++;
        }
        return actualMediaLen;
    }

}
