/*
 * Serializes a ProvisioningInfoMedia to a tagged binary stream and rebuilds it from one. Each
 * field is written as a 2-byte id, a 1-byte type tag and a payload. Only four tags are used: 1 for
 * int, 3 for boolean, 5 for byte array and 6 for string list. write emits every field in a fixed
 * order and ends with a zero id. read loops over ids in any order, feeds each known value into a
 * builder, and returns the built object when it reaches the zero id. Byte arrays, nullable strings
 * and value skipping are read through ProvisioningCodec, so those layouts must stay matched with
 * it.
 */
package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

final class ProvisioningMediaCodec {

    private ProvisioningMediaCodec() {
    }

    /**
     * Terminator id; because read stops on 0, no real field may ever use this id.
     */
    static final int FIELD_END = 0;
    static final int M_INCOMING_FRAME_PER_PACKET = 1;
    static final int M_VAD_SETTING = 2;
    static final int M_DUPLICATE_OUTGOING_PACKET = 3;
    static final int M_JITTER_BUFFER_LENGTH = 4;
    static final int M_USE_XOR_RTP = 5;
    static final int M_USE_ONE_BYTE_SEQUENCE = 6;
    static final int M_SEND_DUMMY_BIG_FRAME = 7;
    static final int M_ENABLE_SOCIAL_BYPASS = 8;
    static final int M_SOCIAL_PACKET_SENDING_LIMIT = 9;
    static final int M_SOCIAL_MEDIA_SOCKET_COUNT = 10;
    static final int M_USE_FIXED_PORT_MEDIA = 11;
    static final int M_DIALER_MIN_RANDOM_LENGTH = 12;
    static final int M_DIALER_MAX_RANDOM_LENGTH = 13;
    static final int M_SERVER_MIN_RANDOM_LENGTH = 14;
    static final int M_SERVER_MAX_RANDOM_LENGTH = 15;
    static final int M_MAX_NUMBER_OF_TLS_CONNECTION = 16;
    static final int M_MAX_NUMBER_OF_TCP_CONNECTION = 17;
    static final int M_REDUNDANT_MEDIA_PACKET_COUNT = 18;
    static final int M_OUTGOING_FRAME_PER_PACKET = 19;
    static final int M_AUDIO_FILTERS = 20;
    static final int M_USE_TCP_FOR_RTP = 40;
    static final int M_USE_TLS_FOR_RTP = 41;
    static final int M_RANDOM_OUTGOING_PACKET = 42;
    static final int M_ENABLE_RTCP_NAK = 43;
    static final int M_RTCP_FOR_OPUS_ENABLED = 44;
    static final int M_RTP_HEADER = 100;
    static final int M_MEDIA_ENCODE_EXTENSION = 101;
    static final int M_MEDIA_DOMAIN = 160;

    /**
     * Writes all fields unconditionally, so a default or unset value is still sent rather than
     * omitted. The closing zero short is what lets read return, so every stream from here needs
     * it.
     */
    static void write(DataOutput out, ProvisioningInfoMedia m) throws IOException {
        writeInt(out, M_INCOMING_FRAME_PER_PACKET, m.getIncomingFramePerPacket());
        writeInt(out, M_VAD_SETTING, m.getVadSetting());
        writeInt(out, M_DUPLICATE_OUTGOING_PACKET, m.getDuplicateOutgoingPacket());
        writeInt(out, M_JITTER_BUFFER_LENGTH, m.getJitterBufferLength());
        writeInt(out, M_USE_XOR_RTP, m.getUseXorRTP());
        writeInt(out, M_USE_ONE_BYTE_SEQUENCE, m.getUseOneByteSequence());
        writeInt(out, M_SEND_DUMMY_BIG_FRAME, m.getSendDummyBigFrame());
        writeInt(out, M_ENABLE_SOCIAL_BYPASS, m.getEnableSocialBypass());
        writeInt(out, M_SOCIAL_PACKET_SENDING_LIMIT, m.getSocialPacketSendingLimit());
        writeInt(out, M_SOCIAL_MEDIA_SOCKET_COUNT, m.getSocialMediaSocketCount());
        writeInt(out, M_USE_FIXED_PORT_MEDIA, m.getUseFixedPortMedia());
        writeInt(out, M_DIALER_MIN_RANDOM_LENGTH, m.getDialerMinRandomLength());
        writeInt(out, M_DIALER_MAX_RANDOM_LENGTH, m.getDialerMaxRandomLength());
        writeInt(out, M_SERVER_MIN_RANDOM_LENGTH, m.getServerMinRandomLength());
        writeInt(out, M_SERVER_MAX_RANDOM_LENGTH, m.getServerMaxRandomLength());
        writeInt(out, M_MAX_NUMBER_OF_TLS_CONNECTION, m.getMaxNumberOfTLSConnection());
        writeInt(out, M_MAX_NUMBER_OF_TCP_CONNECTION, m.getMaxNumberOfTCPConnection());
        writeInt(out, M_REDUNDANT_MEDIA_PACKET_COUNT, m.getRedundantMediaPacketCount());
        writeInt(out, M_OUTGOING_FRAME_PER_PACKET, m.getOutgoingFramePerPacket());
        writeInt(out, M_AUDIO_FILTERS, m.getAudioFilters());

        writeBool(out, M_USE_TCP_FOR_RTP, m.isUseTCPforRTP());
        writeBool(out, M_USE_TLS_FOR_RTP, m.isUseTLSforRTP());
        writeBool(out, M_RANDOM_OUTGOING_PACKET, m.isRandomOutgoingPacket());
        writeBool(out, M_ENABLE_RTCP_NAK, m.isEnableRTCPNack());
        writeBool(out, M_RTCP_FOR_OPUS_ENABLED, m.getRTCPForOPUSEnabled());

        writeByteArray(out, M_RTP_HEADER, m.getRTPHeader());
        writeByteArray(out, M_MEDIA_ENCODE_EXTENSION, m.getMediaEncodeExtension());
        writeStringList(out, M_MEDIA_DOMAIN, m.getMediaDomain());

        out.writeShort(FIELD_END);
    }

    static ProvisioningInfoMedia read(DataInput in) throws IOException {
        ProvisioningInfoMedia.ProvisioningInfoMediaBuilder b =
                ProvisioningInfoMedia.ProvisioningInfoMediaBuilder.getAProvisioningInfoMedia();
        while (true) {
            // The id is read unsigned, so ids up to 65535 are accepted and none come back
            // negative.
            int fieldId = in.readUnsignedShort();
            if (fieldId == FIELD_END) {
                return b.build();
            }
            // The type tag is read for every field but only used by the default branch; known ids
            // assume their payload type from the switch case instead.
            byte type = in.readByte();
            switch (fieldId) {
                case M_INCOMING_FRAME_PER_PACKET:
                    b.withIncomingFramePerPacket(in.readInt());
                    break;
                case M_VAD_SETTING:
                    b.withVadSetting(in.readInt());
                    break;
                case M_DUPLICATE_OUTGOING_PACKET:
                    b.withDuplicateOutgoingPacket(in.readInt());
                    break;
                case M_JITTER_BUFFER_LENGTH:
                    b.withJitterBufferLength(in.readInt());
                    break;
                case M_USE_XOR_RTP:
                    b.withUseXorRTP(in.readInt());
                    break;
                case M_USE_ONE_BYTE_SEQUENCE:
                    b.withUseOneByteSequence(in.readInt());
                    break;
                case M_SEND_DUMMY_BIG_FRAME:
                    b.withSendDummyBigFrame(in.readInt());
                    break;
                case M_ENABLE_SOCIAL_BYPASS:
                    b.withEnableSocialBypass(in.readInt());
                    break;
                case M_SOCIAL_PACKET_SENDING_LIMIT:
                    b.withSocialPacketSendingLimit(in.readInt());
                    break;
                case M_SOCIAL_MEDIA_SOCKET_COUNT:
                    b.withSocialMediaSocketCount(in.readInt());
                    break;
                case M_USE_FIXED_PORT_MEDIA:
                    b.withUseFixedPortMedia(in.readInt());
                    break;
                case M_DIALER_MIN_RANDOM_LENGTH:
                    b.withDialerMinRandomLength(in.readInt());
                    break;
                case M_DIALER_MAX_RANDOM_LENGTH:
                    b.withDialerMaxRandomLength(in.readInt());
                    break;
                case M_SERVER_MIN_RANDOM_LENGTH:
                    b.withServerMinRandomLength(in.readInt());
                    break;
                case M_SERVER_MAX_RANDOM_LENGTH:
                    b.withServerMaxRandomLength(in.readInt());
                    break;
                case M_MAX_NUMBER_OF_TLS_CONNECTION:
                    b.withMaxNumberOfTLSConnection(in.readInt());
                    break;
                case M_MAX_NUMBER_OF_TCP_CONNECTION:
                    b.withMaxNumberOfTCPConnection(in.readInt());
                    break;
                case M_REDUNDANT_MEDIA_PACKET_COUNT:
                    b.withRedundantMediaPacketCount(in.readInt());
                    break;
                case M_OUTGOING_FRAME_PER_PACKET:
                    b.withOutgoingFramePerPacket(in.readInt());
                    break;
                case M_AUDIO_FILTERS:
                    b.withAudioFilters(in.readInt());
                    break;
                case M_USE_TCP_FOR_RTP:
                    b.withUseTCPforRTP(in.readBoolean());
                    break;
                case M_USE_TLS_FOR_RTP:
                    b.withUseTLSforRTP(in.readBoolean());
                    break;
                case M_RANDOM_OUTGOING_PACKET:
                    b.withRandomOutgoingPacket(in.readBoolean());
                    break;
                case M_ENABLE_RTCP_NAK:
                    b.withEnableRTCPNack(in.readBoolean());
                    break;
                case M_RTCP_FOR_OPUS_ENABLED:
                    b.withRTCPForOPUSEnabled(in.readBoolean());
                    break;
                case M_RTP_HEADER:
                    b.withRTPHeader(ProvisioningCodec.readByteArray(in));
                    break;
                case M_MEDIA_ENCODE_EXTENSION:
                    b.withMediaEncodeExtension(ProvisioningCodec.readByteArray(in));
                    break;
                case M_MEDIA_DOMAIN:
                    b.withMediaDomain(readStringList(in));
                    break;
                // For an id with no case, the tag read above is passed to
                // ProvisioningCodec.skipValue with the stream, and the loop then goes on to the
                // next id.
                default:
                    ProvisioningCodec.skipValue(in, type);
            }
        }
    }

    /**
     * Writes 7 bytes: for id 4 and value 200 the output is 00 04, 01, then 00 00 00 C8.
     */
    private static void writeInt(DataOutput out, int id, int v) throws IOException {
        out.writeShort(id);
        out.writeByte(1);
        out.writeInt(v);
    }

    /**
     * Writes 4 bytes: the id, tag 3, then one byte from writeBoolean, which is 1 for true and 0
     * for false.
     */
    private static void writeBool(DataOutput out, int id, boolean v) throws IOException {
        out.writeShort(id);
        out.writeByte(3);
        out.writeBoolean(v);
    }

    /**
     * A null array is sent as the tag followed by a length of -1 with nothing after it. Otherwise
     * the length is followed by the capacity, which is the backing array's full size rather than
     * the used length. Then the bytes from offset are sent. For arr of size 16, offset 2 and
     * length 3, it writes 3, then 16, then arr[2..4].
     */
    private static void writeByteArray(DataOutput out, int id, ByteArray v) throws IOException {
        out.writeShort(id);
        out.writeByte(5);
        if (v == null) {
            out.writeInt(-1);
            return;
        }
        // A null backing array is reported as capacity 0.
        int capacity = v.arr == null ? 0 : v.arr.length;
        int length = v.length;
        out.writeInt(length);
        out.writeInt(capacity);
        if (length > 0) {
            out.write(v.arr, v.offset, length);
        }
    }

    /**
     * A null list is written as a count of 0, so after a round trip readStringList yields an empty
     * list, not null.
     */
    private static void writeStringList(DataOutput out, int id, ArrayList<String> list) throws IOException {
        out.writeShort(id);
        out.writeByte(6);
        int n = list == null ? 0 : list.size();
        out.writeInt(n);
        if (list != null) {
            for (String s : list) {
                writeNullableUtf(out, s);
            }
        }
    }

    /**
     * Null is sent as length -1; otherwise the length is the UTF-8 byte count, not the character
     * count, so "é" is written as 00 00 00 02 followed by two bytes.
     */
    private static void writeNullableUtf(DataOutput out, String s) throws IOException {
        if (s == null) {
            out.writeInt(-1);
            return;
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /**
     * Reads the count written by writeStringList, then one nullable string per entry through
     * ProvisioningCodec.readNullableUtf.
     */
    private static ArrayList<String> readStringList(DataInput in) throws IOException {
        int n = in.readInt();
        // Math.max guards the initial capacity because ArrayList throws on a negative one. A
        // negative count also skips the loop, giving an empty list.
        ArrayList<String> list = new ArrayList<>(Math.max(n, 0));
        for (int i = 0; i < n; i++) {
            list.add(ProvisioningCodec.readNullableUtf(in));
        }
        return list;
    }
}
