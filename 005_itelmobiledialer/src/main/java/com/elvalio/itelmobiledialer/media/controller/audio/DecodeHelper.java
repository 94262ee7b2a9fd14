/*
 * Static entry points that decode a received payload into 16-bit samples using the decoder
 * instances held by an AudioTransmissionHandler. Each routine walks the payload in fixed-size
 * chunks, passes each chunk to the matching decoder and returns the sample count, adding 80 per
 * chunk. The hybrid routines first take 80-byte G.711 blocks, then 10-byte G.729 frames, then
 * 2-byte frames, choosing the kind only from how many bytes remain.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import androidx.annotation.NonNull;

import java.util.HashMap;

import timber.log.Timber;

public class DecodeHelper {

    public static int decodeOPUS(@NonNull AudioTransmissionHandler audioTransmissionHandler , byte[] encodedData, int encodedDataLen, short[] dest){
        return audioTransmissionHandler.opusDecoder.decode (encodedData, 0, encodedDataLen, dest, 0);
    }
    public static int decodeLostPacketOPUS(@NonNull AudioTransmissionHandler audioTransmissionHandler , byte[] encodedData, int encodedDataLen, short[] dest){
        return audioTransmissionHandler.opusDecoder.decodeLostPacket ( encodedData, 0, encodedDataLen, dest, 0);
    }

    public static HashMap<Integer , Integer> list = new HashMap<> ();

    public static int decodeG729(@NonNull AudioTransmissionHandler audioTransmissionHandler , byte[] encodedData, int encodedDataLen, short[] dest) {
        Timber.d("Decoding G729 - Encoded Data Length: %s, Provided Length: %s", encodedData.length, encodedDataLen);

        int decodedLen = 0;
        int frameNo = 0;
        // Each 10-byte frame yields 80 samples. For example, 30 bytes gives 3 frames and a return
        // of 240; 25 bytes logs a warning, decodes two frames, drops the last 5 bytes and returns
        // 160.
        int frameSize = 10;
        final int decodedFrameSize = 80;


        if (encodedDataLen % frameSize != 0) {
            Timber.w("Encoded data length is not a multiple of G.729 frame size (10 bytes)");
        }

        for (int i = 0; i < encodedDataLen; i += frameSize) {
            if (i + frameSize > encodedDataLen) {
                Timber.e("Partial frame detected, skipping remaining bytes.");
                break;
            }
            // The decoder receives the frame counter, not a sample offset, as its last argument.
            audioTransmissionHandler.g729Decoder.decode(encodedData, i, frameSize, dest, frameNo);
            decodedLen += decodedFrameSize;
            frameNo++;
        }

        Timber.d("Total Decoded Length: %s samples", decodedLen);
        return decodedLen;
    }

    public static int decodeG729Java(@NonNull AudioTransmissionHandler audioTransmissionHandler , byte[] encodedData, int encodedDataLen, short[] dest) {
        int decodedLen = 0;
        int frameNo = 0;
        int i = 0;
        int j = 0;
        // The condition i + 9 < len holds only while a full 10 bytes remain, and j moves 80
        // samples ahead in dest per frame. For example, 22 bytes gives two 10-byte frames and then
        // one 2-byte frame, returning 240.
        while (i + 9 < encodedDataLen) {
            audioTransmissionHandler.g729DecoderJava.G729AB_Decode(encodedData, i, dest, j, 10, 0);
            decodedLen += 80;
            i += 10;
            j += 80;
            frameNo++;
        }

        // remaining 2-byte (SID) frames
        while (i + 1 < encodedDataLen) {
            audioTransmissionHandler.g729DecoderJava.G729AB_Decode(encodedData, i, dest, j, 2, 0);
            decodedLen += 80;
            i += 2;
            j += 80;
            frameNo++;
        }
        return decodedLen;
    }

    public static int decodeG711U(@NonNull AudioTransmissionHandler audioTransmissionHandler , byte[] encodedData, int encodedDataLen, short[] dest) {
        int decodedLen = 0;
        int frameNo = 0;
        int i = 0;
        // G.711 maps one byte to one sample, so each 80-byte block gives 80 samples. Any tail
        // shorter than 80 bytes is left undecoded: 200 bytes decodes two blocks and returns 160.
        while (i + 79 < encodedDataLen) {
            audioTransmissionHandler.ulDecoder.decode(encodedData, i, 80, dest, frameNo);
            decodedLen += 80;
            i += 80;
            frameNo++;
        }
        return decodedLen;
    }

    public static int decodeG711A(@NonNull AudioTransmissionHandler audioTransmissionHandler , byte[] encodedData, int encodedDataLen, short[] dest) {
        int decodedLen = 0;
        int frameNo = 0;
        int i = 0;
        // Same block walk as the μ-law routine, using the A-law decoder.
        while (i + 79 < encodedDataLen) {
            audioTransmissionHandler.alDecoder.decode(encodedData, i, 80, dest, frameNo);
            decodedLen += 80;
            i += 80;
            frameNo++;
        }
        return decodedLen;
    }

    public static int decodeG729AHybrid(@NonNull AudioTransmissionHandler audioTransmissionHandler , byte[] encodedData, int encodedDataLen, short[] dest) {
        int decodedLen = 0;
        int frameNo = 0;
        int i = 0;
        // For example, 92 bytes gives one A-law block (i reaches 80), one G.729 frame (i reaches
        // 90) and one 2-byte frame (i reaches 92), returning 240.
        while (i + 79 < encodedDataLen) {
            audioTransmissionHandler.alDecoder.decode(encodedData, i, 80, dest, frameNo);
            decodedLen += 80;
            i += 80;
            frameNo++;
        }

        // The G.729 frames continue the frame counter from the G.711 blocks, so each decoder call
        // gets the next index.
        while (i + 9 < encodedDataLen) {
            audioTransmissionHandler.g729Decoder.decode(encodedData, i, 10, dest, frameNo);
            decodedLen += 80;
            i += 10;
            frameNo++;
        }

        while (i + 1 < encodedDataLen) {
            audioTransmissionHandler.g729Decoder.decode(encodedData, i, 2, dest, frameNo);
            decodedLen += 80;
            i += 2;
            frameNo++;
        }
        return decodedLen;
    }

    public static int decodeG729UHybrid(@NonNull AudioTransmissionHandler audioTransmissionHandler , byte[] encodedData, int encodedDataLen, short[] dest) {
        int decodedLen = 0;
        int frameNo = 0;
        int i = 0;
        // Same three-stage walk as the A-law hybrid, with μ-law for the 80-byte blocks.
        while (i + 79 < encodedDataLen) {
            audioTransmissionHandler.ulDecoder.decode(encodedData, i, 80, dest, frameNo);
            decodedLen += 80;
            i += 80;
            frameNo++;
        }

        while (i + 9 < encodedDataLen) {
            audioTransmissionHandler.g729Decoder.decode(encodedData, i, 10, dest, frameNo);
            decodedLen += 80;
            i += 10;
            frameNo++;
        }

        while (i + 1 < encodedDataLen) {
            audioTransmissionHandler.g729Decoder.decode(encodedData, i, 2, dest, frameNo);
            decodedLen += 80;
            i += 2;
            frameNo++;
        }
        return decodedLen;
    }
}
