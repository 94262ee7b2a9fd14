/*
 * Turns a ProvisioningInfo into a self-describing binary record and reads it back, and can also
 * fall back to reading a Java-serialized ProvisioningInfo. write emits a header of magic and
 * version, then one entry per field, and ends with a zero id. Each entry is a 16-bit field id, a
 * one-byte type tag and the value. read loops over the entries and assigns each id it knows to its
 * field. Strings, lists, ByteArray values and the media sub-record go through shared
 * length-prefixed helpers in which a -1 length marks null, and skipValue uses only the type tag to
 * step over ids the reader has no case for. tryReadProvisioningInfo peeks at the first four bytes
 * to choose between read and a filtered ObjectInputStream, and all methods are static with no
 * state kept between calls.
 */
package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.protocol.ProtocolInfo;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Compact, tagged-field codec for {@link ProvisioningInfo}.
 *
 * <h3>Wire format</h3>
 * <pre>
 *  int  magic     (MAGIC constant: 0x50525649, "PRVI")
 *  int  version   (CURRENT_VERSION)
 *  loop:
 *    short fieldId    (0 = end-of-record)
 *    byte  typeTag    (see T_* constants)
 *    variable-length value (per typeTag)
 * </pre>
 *
 * <p>Unknown fieldIds are skipped: the type tag tells the reader how many
 * value bytes to discard, so records containing fields this reader does not
 * recognize still parse.
 *
 * <p>Strings are encoded as {@code int byteLen + bytes UTF-8}. {@code null}
 * round-trips via {@code byteLen = -1}; empty strings round-trip via
 * {@code byteLen = 0}. {@code ByteArray}s are written as length, capacity and
 * content bytes. {@code int} primitives are written as 4 bytes.
 */
public final class ProvisioningCodec {
    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private ProvisioningCodec() {}

    /** "PRVI" big-endian. */
    public static final int MAGIC = 0x50525649;

    /** Version written into new records. The reader rejects only
     * non-positive versions. */
    public static final int CURRENT_VERSION = 1;

    // Type tags
    static final byte T_INT          = 1;
    /**
     * Each tag fixes the layout of the value that follows. INT is 4 bytes, LONG 8 and BOOL 1.
     * STRING is a length and UTF-8 bytes, and BYTEARRAY is length, capacity and bytes. The list
     * tags are a count followed by per-element data, and MEDIA is a length-prefixed block.
     * skipValue depends on exactly these layouts.
     */
    static final byte T_LONG         = 2;
    static final byte T_BOOL         = 3;
    static final byte T_STRING       = 4;
    static final byte T_BYTEARRAY    = 5;
    static final byte T_STR_LIST     = 6;
    static final byte T_INET_LIST    = 7;
    static final byte T_PROTO_LIST   = 8;
    static final byte T_MEDIA        = 9;

    /**
     * Id 0 ends the record, so no field may be given id 0. write emits it as the last short, and
     * read stops at the first one it meets.
     */
    static final int FIELD_END = 0;

    // Scalars
    static final int F_SWITCH_PORT                   = 1;
    /**
     * Field ids are part of the stored format because read maps them back to fields by value.
     * Renumbering an id makes existing records load into the wrong field or be skipped. Ids are
     * written as 16-bit shorts and read unsigned, so they have to stay within 1..65535.
     */
    static final int F_MONEY_TRANSFER_PORT           = 2;
    static final int F_AUTOSIGNUP_PORT               = 3;
    static final int F_SWITCH_IP_INT                 = 4;
    static final int F_SMS_SERVER_PORT               = 5;
    static final int F_SMS_SERVER_IP                 = 6;
    static final int F_RATE_SERVER_PORT              = 7;
    static final int F_RATE_SERVER_IP                = 8;
    static final int F_BALANCE_SERVER_PORT           = 9;
    static final int F_BALANCE_SERVER_IP             = 10;
    static final int F_OUTBOUND_SERVER_PORT          = 11;
    static final int F_OUTBOUND_SERVER_IP            = 12;
    static final int F_MOBILE_TOPUP_SERVER_PORT      = 13;
    static final int F_MOBILE_TOPUP_SERVER_IP        = 14;
    static final int F_ADVERTISEMENT_DELAY           = 15;
    static final int F_DID_AUTHENTICATION_TYPE       = 16;
    static final int F_DID_DTMF_DELAY                = 17;
    static final int F_BYTE_SAVER                    = 18;
    static final int F_SIGNUP_INT                    = 19;
    static final int F_TER_VOICE_GAIN                = 20;
    static final int F_ORG_VOICE_GAIN                = 21;
    static final int F_ENABLE_CREDIT_CARD_PAYMENT    = 22;
    static final int F_E2E_SUPPORT                   = 23;
    static final int F_TURN_SERVER_PORT              = 24;
    static final int F_ADVANCED_ENCODING_LEVEL       = 25;
    static final int F_MAX_CONF_PARTICIPANTS         = 26;
    static final int F_SPLASH_DURATION               = 27;
    static final int F_NETWORK_TYPE                  = 28;
    static final int F_TCP_BASE64_PORT               = 29;
    static final int F_RTMP_PORT                     = 30;
    static final int F_NID_VERIFICATION_TYPE         = 31;
    static final int F_SIGNALLING_PACKET_LIMIT       = 32;
    static final int F_IMAGE_CHECKSUM                = 33; // long

    // Booleans
    static final int F_ALLOW_INCOMING_CALL           = 40;
    /**
     * Each boolean value takes one byte on the wire. writeBool writes it and readBoolean reads it
     * back, and readBoolean treats any non-zero byte as true.
     */
    static final int F_ALLOW_IMEI_SEND               = 41;
    static final int F_USE_TCP_SIGNALING             = 42;
    static final int F_USE_TLS_SIGNALING             = 43;
    static final int F_VOIP                          = 44;
    static final int F_SMS                           = 45;
    static final int F_TOPUP                         = 46;
    static final int F_IM                            = 47;
    static final int F_CALLTHROUGH                   = 48;
    static final int F_AUTO_PROVISION                = 49;
    static final int F_CALLBACK                      = 50;
    static final int F_LOCATION                      = 51;
    static final int F_ADVERTISEMENT                 = 52;
    static final int F_VAS                           = 53;
    static final int F_FAX                           = 54;
    static final int F_VIDEO                         = 55;
    static final int F_FILE_TRANSFER                 = 56;
    static final int F_IVR                           = 57;
    static final int F_RATE                          = 58;
    static final int F_SUPPORT                       = 59;
    static final int F_DID_HASH_AFTER_LANGUAGE       = 60;
    static final int F_DID_HASH_AFTER_DIALED         = 61;
    static final int F_DID_HASH_AFTER_PIN            = 62;
    static final int F_DID_HASH_AFTER_PASS           = 63;
    static final int F_USE_XOR_ENCODING              = 64;
    static final int F_SHARE_LOCATION_DURING_CALL    = 65;
    static final int F_MANDATORY_AUTO_UPDATE         = 66;
    static final int F_IS_VOUCHER_ENABLED            = 67;
    static final int F_IS_VOUCHER_PASS_REQUIRED      = 68;
    static final int F_ENABLE_ADMOB_AD               = 69;
    static final int F_ENABLE_CUSTOMIZATION          = 70;
    static final int F_IMPOSE_SIM_RESTRICTION        = 71;
    static final int F_IMAGE_DOWNLOAD_URL            = 80; // String

    // Strings (ByteArray)
    static final int F_OPCODE                        = 100;
    /**
     * These ids carry ByteArray values. They are encoded with length, capacity and bytes so that
     * readByteArray can rebuild a buffer at least as large as the written capacity.
     */
    static final int F_SWITCH_IP                     = 101;
    static final int F_MONEY_TRANSFER_IP             = 102;
    static final int F_AUTOSIGNUP_IP                 = 103;
    static final int F_IVR_EXTENSION                 = 104;
    static final int F_VOICE_MAIL_EXTENSION          = 105;
    static final int F_SUPPORT_EXTENSION             = 106;
    static final int F_OPERATOR_NAME                 = 107;
    static final int F_HEADER                        = 108;
    static final int F_FOOTER                        = 109;
    static final int F_KEYS                          = 110;
    static final int F_AUTO_UPDATE_URL               = 111;
    static final int F_DIALER_VERSION                = 112;
    static final int F_PROFILE_PICTURE_BASE_URL      = 113;
    static final int F_DEFAULT_ACCESS_NUMBER         = 114;
    static final int F_DEFAULT_LANGUAGE              = 115;
    static final int F_IMEI_NUMBER                   = 116;
    static final int F_BILLING_URL                   = 117;
    static final int F_MANDATORY_UPDATE_REASON       = 118;
    static final int F_AUTO_SIGNUP_SMS_CONTENT       = 119;
    static final int F_ENCODE_EXTENSION              = 120;
    static final int F_TURN_SERVER_IP                = 121;
    static final int F_TURN_SERVER_USERNAME          = 122;
    static final int F_TURN_SERVER_PASSWORD          = 123;
    static final int F_STUN_ERROR_MESSAGE            = 124;
    static final int F_VIDEO_SERVER_INFO             = 125;
    static final int F_IM_SERVER_INFO                = 126;
    static final int F_DIALER_PROTOCOL_MEDIA_RESP    = 127;
    static final int F_DIALER_PROTOCOL_SIGNALING_RESP= 128;
    static final int F_PROTOCOL_LIST_BYTES           = 129;
    static final int F_VERIFICATION_SERVER_ADDRESS   = 130;
    static final int F_APP_STORE_VERSION             = 131;
    static final int F_RESTRICTED_COUNTRY_ERROR_MSG  = 132;

    // String lists
    static final int F_OPERATOR_WEBSITE              = 160;
    /**
     * A string list is a count followed by that many nullable UTF-8 strings. A null list is
     * written with count 0 and so reads back as an empty list.
     */
    static final int F_ACCESS_NUMBERS                = 161;
    static final int F_COUNTRY                       = 162;
    static final int F_RAW_ACCESS_NUMBER             = 163;
    static final int F_LANGUAGE_ID                   = 164;
    static final int F_LANGUAGE                      = 165;
    static final int F_ADVERTISEMENT_TEXTS           = 166;
    static final int F_SIGNUP_NUMBERS                = 167;
    static final int F_SIGNALLING_DOMAIN             = 168;
    static final int F_SDNS_MOTHER_DOMAIN            = 169;
    static final int F_SDNS_SIGNALING_DOMAIN         = 170;
    static final int F_NUMBER_VERIFICATION_METHODS   = 171;

    // Inet lists
    static final int F_DISTRIBUTED_ADDRESS           = 180;
    /**
     * Each entry in an address list is a host string and a port, and read rebuilds
     * InetSocketAddress objects from them.
     */
    static final int F_SIGNALLING_REPLY_SENDING_ADDRESS = 181;

    // Protocol list
    static final int F_PROTOCOL_ADDRESSES            = 200;

    // Sub-message
    static final int F_PROVISIONING_INFO_MEDIA       = 220;

    // ------------------------------------------------------------------ write

    public static void write(DataOutput out, ProvisioningInfo d) throws IOException {
        // Every field is written on each call, including zero, false and null values, so read can
        // tell null from empty through the -1 length marker. The order here does not have to match
        // read, which dispatches on the id, but the FIELD_END short has to come last.
        out.writeInt(MAGIC);
        out.writeInt(CURRENT_VERSION);

        // Each int entry takes 7 bytes: 2 for the id, 1 for T_INT and 4 for the value. The 32 int
        // entries below therefore take 224 bytes after the 8-byte header.
        writeInt(out, F_SWITCH_PORT,                 d.SWITCH_PORT);
        writeInt(out, F_MONEY_TRANSFER_PORT,         d.moneyTransferPort);
        writeInt(out, F_AUTOSIGNUP_PORT,             d.AUTOSIGNUP_PORT);
        writeInt(out, F_SWITCH_IP_INT,               d.switchIPInt);
        writeInt(out, F_SMS_SERVER_PORT,             d.smsServerPort);
        writeInt(out, F_SMS_SERVER_IP,               d.smsServerIP);
        writeInt(out, F_RATE_SERVER_PORT,            d.rateServerPort);
        writeInt(out, F_RATE_SERVER_IP,              d.rateServerIP);
        writeInt(out, F_BALANCE_SERVER_PORT,         d.balanceServerPort);
        writeInt(out, F_BALANCE_SERVER_IP,           d.balanceServerIP);
        writeInt(out, F_OUTBOUND_SERVER_PORT,        d.outboundServerPort);
        writeInt(out, F_OUTBOUND_SERVER_IP,          d.outboundServerIP);
        writeInt(out, F_MOBILE_TOPUP_SERVER_PORT,    d.mobileTopUpServerPort);
        writeInt(out, F_MOBILE_TOPUP_SERVER_IP,      d.mobileTopUpServerIP);
        writeInt(out, F_ADVERTISEMENT_DELAY,         d.ADVERTISEMENT_DELAY);
        writeInt(out, F_DID_AUTHENTICATION_TYPE,     d.DID_AUTHENTICATION_TYPE);
        writeInt(out, F_DID_DTMF_DELAY,              d.DID_DTMF_DELAY);
        writeInt(out, F_BYTE_SAVER,                  d.byteSaver);
        writeInt(out, F_SIGNUP_INT,                  d.signupInt);
        writeInt(out, F_TER_VOICE_GAIN,              d.terVoiceGain);
        writeInt(out, F_ORG_VOICE_GAIN,              d.orgVoiceGain);
        writeInt(out, F_ENABLE_CREDIT_CARD_PAYMENT,  d.enableCreditCardPayment);
        writeInt(out, F_E2E_SUPPORT,                 d.e2eSupport);
        writeInt(out, F_TURN_SERVER_PORT,            d.turnServerPort);
        writeInt(out, F_ADVANCED_ENCODING_LEVEL,     d.advancedEncodingLevel);
        writeInt(out, F_MAX_CONF_PARTICIPANTS,       d.maxConferenceCallParticipants);
        writeInt(out, F_SPLASH_DURATION,             d.splashDuration);
        writeInt(out, F_NETWORK_TYPE,                d.networkType);
        writeInt(out, F_TCP_BASE64_PORT,             d.tcpBase64Port);
        writeInt(out, F_RTMP_PORT,                   d.rtmpPort);
        writeInt(out, F_NID_VERIFICATION_TYPE,       d.nidVerificationType);
        writeInt(out, F_SIGNALLING_PACKET_LIMIT,     d.signallingPacketSendingLimit);
        // The checksum is the only 8-byte scalar, so this entry takes 11 bytes: id, tag and long.
        writeLong(out, F_IMAGE_CHECKSUM,             d.imageChecksum);

        // Boolean entries take 4 bytes each: two for the id, one for the tag and one for the
        // value.
        writeBool(out, F_ALLOW_INCOMING_CALL,            d.allowIncomingCall);
        writeBool(out, F_ALLOW_IMEI_SEND,                d.allowIMEISend);
        writeBool(out, F_USE_TCP_SIGNALING,              d.useTCPforSignaling);
        writeBool(out, F_USE_TLS_SIGNALING,              d.useTLSforSignaling);
        writeBool(out, F_VOIP,                           d.VOIP);
        writeBool(out, F_SMS,                            d.SMS);
        writeBool(out, F_TOPUP,                          d.TOPUP);
        writeBool(out, F_IM,                             d.IM);
        writeBool(out, F_CALLTHROUGH,                    d.CALLTHROUGH);
        writeBool(out, F_AUTO_PROVISION,                 d.AUTO_PROVISION);
        writeBool(out, F_CALLBACK,                       d.CALLBACK);
        writeBool(out, F_LOCATION,                       d.LOCATION);
        writeBool(out, F_ADVERTISEMENT,                  d.ADVERTISEMENT);
        writeBool(out, F_VAS,                            d.VAS);
        writeBool(out, F_FAX,                            d.FAX);
        writeBool(out, F_VIDEO,                          d.VIDEO);
        writeBool(out, F_FILE_TRANSFER,                  d.FILE_TRANSFER);
        writeBool(out, F_IVR,                            d.IVR);
        writeBool(out, F_RATE,                           d.RATE);
        writeBool(out, F_SUPPORT,                        d.SUPPORT);
        writeBool(out, F_DID_HASH_AFTER_LANGUAGE,        d.DID_HAS_HASH_AFTER_LANGUAGE);
        writeBool(out, F_DID_HASH_AFTER_DIALED,          d.DID_HAS_HASH_AFTER_DIALED);
        writeBool(out, F_DID_HASH_AFTER_PIN,             d.DID_HAS_HASH_AFTER_PIN);
        writeBool(out, F_DID_HASH_AFTER_PASS,            d.DID_HAS_HASH_AFTER_PASS);
        writeBool(out, F_USE_XOR_ENCODING,               d.useXorEncoding);
        writeBool(out, F_SHARE_LOCATION_DURING_CALL,     d.shareLocationDuringCall);
        writeBool(out, F_MANDATORY_AUTO_UPDATE,          d.mandatoryAutoUpdate);
        writeBool(out, F_IS_VOUCHER_ENABLED,             d.isVoucherEnabled);
        writeBool(out, F_IS_VOUCHER_PASS_REQUIRED,       d.isVoucherPassRequired);
        writeBool(out, F_ENABLE_ADMOB_AD,                d.enableAdMobAd);
        writeBool(out, F_ENABLE_CUSTOMIZATION,           d.enableCustomization);
        writeBool(out, F_IMPOSE_SIM_RESTRICTION,         d.imposeSimCardRestriction);
        // This string sits among the boolean ids but is written with T_STRING. A reader without a
        // case for id 80 therefore skips it as a length-prefixed string, not as one byte.
        writeString(out, F_IMAGE_DOWNLOAD_URL,           d.imageDownloadURL);

        // A null ByteArray is written as the id, the tag and a -1 length with no capacity word,
        // and readByteArray turns that back into null.
        writeByteArray(out, F_OPCODE,                       d.OPCODE);
        writeByteArray(out, F_SWITCH_IP,                    d.SWITCH_IP);
        writeByteArray(out, F_MONEY_TRANSFER_IP,            d.moneyTransferIP);
        writeByteArray(out, F_AUTOSIGNUP_IP,                d.AUTOSIGNUP_IP);
        writeByteArray(out, F_IVR_EXTENSION,                d.IVR_EXTENSION);
        writeByteArray(out, F_VOICE_MAIL_EXTENSION,         d.VOICE_MAIL_EXTENSION);
        writeByteArray(out, F_SUPPORT_EXTENSION,            d.SUPPORT_EXTENSION);
        writeByteArray(out, F_OPERATOR_NAME,                d.operatorName);
        writeByteArray(out, F_HEADER,                       d.HEADER);
        writeByteArray(out, F_FOOTER,                       d.FOOTER);
        writeByteArray(out, F_KEYS,                         d.keys);
        writeByteArray(out, F_AUTO_UPDATE_URL,              d.autoUpdateUrl);
        writeByteArray(out, F_DIALER_VERSION,               d.dialerVersion);
        writeByteArray(out, F_PROFILE_PICTURE_BASE_URL,     d.profilePictureBaseUrl);
        writeByteArray(out, F_DEFAULT_ACCESS_NUMBER,        d.defaultAccessNumber);
        writeByteArray(out, F_DEFAULT_LANGUAGE,             d.defaultLanguage);
        writeByteArray(out, F_IMEI_NUMBER,                  d.imeiNumber);
        writeByteArray(out, F_BILLING_URL,                  d.billingUrl);
        writeByteArray(out, F_MANDATORY_UPDATE_REASON,      d.mandatoryUpdateReason);
        writeByteArray(out, F_AUTO_SIGNUP_SMS_CONTENT,      d.autoSignupSMSContent);
        writeByteArray(out, F_ENCODE_EXTENSION,             d.encodeExtension);
        writeByteArray(out, F_TURN_SERVER_IP,               d.turnServerIP);
        writeByteArray(out, F_TURN_SERVER_USERNAME,         d.turnServerUserName);
        writeByteArray(out, F_TURN_SERVER_PASSWORD,         d.turnServerPassword);
        writeByteArray(out, F_STUN_ERROR_MESSAGE,           d.stunErrorMessage);
        writeByteArray(out, F_VIDEO_SERVER_INFO,            d.videoServerInfo);
        writeByteArray(out, F_IM_SERVER_INFO,               d.imServerInfo);
        writeByteArray(out, F_DIALER_PROTOCOL_MEDIA_RESP,   d.dialerProtocolSequenceMediaResp);
        writeByteArray(out, F_DIALER_PROTOCOL_SIGNALING_RESP, d.dialerProtocolSequenceSignalingResp);
        writeByteArray(out, F_PROTOCOL_LIST_BYTES,          d.PROTOCOL_LIST);
        writeByteArray(out, F_VERIFICATION_SERVER_ADDRESS,  d.verificationServerAddress);
        writeByteArray(out, F_APP_STORE_VERSION,            d.appStoreVersion);
        writeByteArray(out, F_RESTRICTED_COUNTRY_ERROR_MSG, d.restrictedCountryErrorMsg);

        // A null list and an empty list produce identical bytes here. After a round trip, each of
        // these fields is a non-null list.
        writeStringList(out, F_OPERATOR_WEBSITE,          d.operatorWebsite);
        writeStringList(out, F_ACCESS_NUMBERS,            d.accessNumbers);
        writeStringList(out, F_COUNTRY,                   d.country);
        writeStringList(out, F_RAW_ACCESS_NUMBER,         d.rawAccessNumber);
        writeStringList(out, F_LANGUAGE_ID,               d.languageId);
        writeStringList(out, F_LANGUAGE,                  d.language);
        writeStringList(out, F_ADVERTISEMENT_TEXTS,       d.advertisementTexts);
        writeStringList(out, F_SIGNUP_NUMBERS,            d.signupNumbers);
        writeStringList(out, F_SIGNALLING_DOMAIN,         d.signallingDomain);
        writeStringList(out, F_SDNS_MOTHER_DOMAIN,        d.sdnsMotherDomain);
        writeStringList(out, F_SDNS_SIGNALING_DOMAIN,     d.sdnsSignalingDomain);
        writeStringList(out, F_NUMBER_VERIFICATION_METHODS, d.numberVerificationMethods);

        // Null address entries survive as null elements, while a null list becomes an empty one.
        writeInetList(out, F_DISTRIBUTED_ADDRESS,               d.distributedAddress);
        writeInetList(out, F_SIGNALLING_REPLY_SENDING_ADDRESS,  d.signallingReplySendingAddress);

        // Each protocol entry is its name followed by a count and its address strings.
        writeProtocolList(out, F_PROTOCOL_ADDRESSES, d.protocolAddresses);

        // The media sub-record is nested as a length-prefixed block, so read and skipValue can
        // both handle it without parsing past its end.
        writeMedia(out, F_PROVISIONING_INFO_MEDIA, d.provisioningInfoMedia);

        // This ends the field loop. Without it, read would keep reading ids past the record and
        // either hit EOFException or misread whatever bytes follow.
        out.writeShort(FIELD_END);
    }

    // ------------------------------------------------------------------ read

    public static ProvisioningInfo read(DataInput in) throws IOException {
        // The header check comes first, so bytes that are not a tagged record fail before any
        // field is assigned. Only tryReadProvisioningInfo falls back to the legacy format; read
        // never does.
        int magic = in.readInt();
        if (magic != MAGIC) {
            throw new IOException("Bad provisioning codec magic: 0x"
                    + Integer.toHexString(magic));
        }
        // Any positive version is accepted and the value is not used afterwards. A record with a
        // higher version decodes through the same switch, with its unknown ids skipped.
        int version = in.readInt();
        if (version <= 0) {
            throw new IOException("Bad provisioning codec version: " + version);
        }

        // Fields whose ids never appear in the stream keep whatever a freshly constructed
        // ProvisioningInfo holds.
        ProvisioningInfo d = new ProvisioningInfo();
        for (;;) {
            // The id is read unsigned to match the two bytes written by writeShort. A stream that
            // ends here, or in any read below, surfaces as EOFException from DataInput.
            int fieldId = in.readUnsignedShort();
            if (fieldId == FIELD_END) break;
            // The tag is always consumed. Known ids are decoded by their fixed type, so the tag
            // only decides how many bytes the default branch skips.
            byte type = in.readByte();
            // If an id appears twice, the later value replaces the earlier one, because each case
            // is a plain assignment.
            switch (fieldId) {
                case F_SWITCH_PORT:                  d.SWITCH_PORT = in.readInt(); break;
                case F_MONEY_TRANSFER_PORT:          d.moneyTransferPort = in.readInt(); break;
                case F_AUTOSIGNUP_PORT:              d.AUTOSIGNUP_PORT = in.readInt(); break;
                case F_SWITCH_IP_INT:                d.switchIPInt = in.readInt(); break;
                case F_SMS_SERVER_PORT:              d.smsServerPort = in.readInt(); break;
                case F_SMS_SERVER_IP:                d.smsServerIP = in.readInt(); break;
                case F_RATE_SERVER_PORT:             d.rateServerPort = in.readInt(); break;
                case F_RATE_SERVER_IP:               d.rateServerIP = in.readInt(); break;
                case F_BALANCE_SERVER_PORT:          d.balanceServerPort = in.readInt(); break;
                case F_BALANCE_SERVER_IP:            d.balanceServerIP = in.readInt(); break;
                case F_OUTBOUND_SERVER_PORT:         d.outboundServerPort = in.readInt(); break;
                case F_OUTBOUND_SERVER_IP:           d.outboundServerIP = in.readInt(); break;
                case F_MOBILE_TOPUP_SERVER_PORT:     d.mobileTopUpServerPort = in.readInt(); break;
                case F_MOBILE_TOPUP_SERVER_IP:       d.mobileTopUpServerIP = in.readInt(); break;
                case F_ADVERTISEMENT_DELAY:          d.ADVERTISEMENT_DELAY = in.readInt(); break;
                case F_DID_AUTHENTICATION_TYPE:      d.DID_AUTHENTICATION_TYPE = in.readInt(); break;
                case F_DID_DTMF_DELAY:               d.DID_DTMF_DELAY = in.readInt(); break;
                case F_BYTE_SAVER:                   d.byteSaver = in.readInt(); break;
                case F_SIGNUP_INT:                   d.signupInt = in.readInt(); break;
                case F_TER_VOICE_GAIN:               d.terVoiceGain = in.readInt(); break;
                case F_ORG_VOICE_GAIN:               d.orgVoiceGain = in.readInt(); break;
                case F_ENABLE_CREDIT_CARD_PAYMENT:   d.enableCreditCardPayment = in.readInt(); break;
                case F_E2E_SUPPORT:                  d.e2eSupport = in.readInt(); break;
                case F_TURN_SERVER_PORT:             d.turnServerPort = in.readInt(); break;
                case F_ADVANCED_ENCODING_LEVEL:      d.advancedEncodingLevel = in.readInt(); break;
                case F_MAX_CONF_PARTICIPANTS:        d.maxConferenceCallParticipants = in.readInt(); break;
                case F_SPLASH_DURATION:              d.splashDuration = in.readInt(); break;
                case F_NETWORK_TYPE:                 d.networkType = in.readInt(); break;
                case F_TCP_BASE64_PORT:              d.tcpBase64Port = in.readInt(); break;
                case F_RTMP_PORT:                    d.rtmpPort = in.readInt(); break;
                case F_NID_VERIFICATION_TYPE:        d.nidVerificationType = in.readInt(); break;
                case F_SIGNALLING_PACKET_LIMIT:      d.signallingPacketSendingLimit = in.readInt(); break;
                // The checksum case reads 8 bytes, matching the writeLong entry.
                case F_IMAGE_CHECKSUM:               d.imageChecksum = in.readLong(); break;

                case F_ALLOW_INCOMING_CALL:          d.allowIncomingCall = in.readBoolean(); break;
                case F_ALLOW_IMEI_SEND:              d.allowIMEISend = in.readBoolean(); break;
                case F_USE_TCP_SIGNALING:            d.useTCPforSignaling = in.readBoolean(); break;
                case F_USE_TLS_SIGNALING:            d.useTLSforSignaling = in.readBoolean(); break;
                case F_VOIP:                         d.VOIP = in.readBoolean(); break;
                case F_SMS:                          d.SMS = in.readBoolean(); break;
                case F_TOPUP:                        d.TOPUP = in.readBoolean(); break;
                case F_IM:                           d.IM = in.readBoolean(); break;
                case F_CALLTHROUGH:                  d.CALLTHROUGH = in.readBoolean(); break;
                case F_AUTO_PROVISION:               d.AUTO_PROVISION = in.readBoolean(); break;
                case F_CALLBACK:                     d.CALLBACK = in.readBoolean(); break;
                case F_LOCATION:                     d.LOCATION = in.readBoolean(); break;
                case F_ADVERTISEMENT:                d.ADVERTISEMENT = in.readBoolean(); break;
                case F_VAS:                          d.VAS = in.readBoolean(); break;
                case F_FAX:                          d.FAX = in.readBoolean(); break;
                case F_VIDEO:                        d.VIDEO = in.readBoolean(); break;
                case F_FILE_TRANSFER:                d.FILE_TRANSFER = in.readBoolean(); break;
                case F_IVR:                          d.IVR = in.readBoolean(); break;
                case F_RATE:                         d.RATE = in.readBoolean(); break;
                case F_SUPPORT:                      d.SUPPORT = in.readBoolean(); break;
                case F_DID_HASH_AFTER_LANGUAGE:      d.DID_HAS_HASH_AFTER_LANGUAGE = in.readBoolean(); break;
                case F_DID_HASH_AFTER_DIALED:        d.DID_HAS_HASH_AFTER_DIALED = in.readBoolean(); break;
                case F_DID_HASH_AFTER_PIN:           d.DID_HAS_HASH_AFTER_PIN = in.readBoolean(); break;
                case F_DID_HASH_AFTER_PASS:          d.DID_HAS_HASH_AFTER_PASS = in.readBoolean(); break;
                case F_USE_XOR_ENCODING:             d.useXorEncoding = in.readBoolean(); break;
                case F_SHARE_LOCATION_DURING_CALL:   d.shareLocationDuringCall = in.readBoolean(); break;
                case F_MANDATORY_AUTO_UPDATE:        d.mandatoryAutoUpdate = in.readBoolean(); break;
                case F_IS_VOUCHER_ENABLED:           d.isVoucherEnabled = in.readBoolean(); break;
                case F_IS_VOUCHER_PASS_REQUIRED:     d.isVoucherPassRequired = in.readBoolean(); break;
                case F_ENABLE_ADMOB_AD:              d.enableAdMobAd = in.readBoolean(); break;
                case F_ENABLE_CUSTOMIZATION:         d.enableCustomization = in.readBoolean(); break;
                case F_IMPOSE_SIM_RESTRICTION:       d.imposeSimCardRestriction = in.readBoolean(); break;
                // Id 80 yields null, an empty string or the decoded text, depending on the length
                // prefix that readNullableUtf sees.
                case F_IMAGE_DOWNLOAD_URL:           d.imageDownloadURL = readString(in); break;

                // Each ByteArray case receives a newly allocated buffer, or null when the length
                // is -1.
                case F_OPCODE:                       d.OPCODE = readByteArray(in); break;
                case F_SWITCH_IP:                    d.SWITCH_IP = readByteArray(in); break;
                case F_MONEY_TRANSFER_IP:            d.moneyTransferIP = readByteArray(in); break;
                case F_AUTOSIGNUP_IP:                d.AUTOSIGNUP_IP = readByteArray(in); break;
                case F_IVR_EXTENSION:                d.IVR_EXTENSION = readByteArray(in); break;
                case F_VOICE_MAIL_EXTENSION:         d.VOICE_MAIL_EXTENSION = readByteArray(in); break;
                case F_SUPPORT_EXTENSION:            d.SUPPORT_EXTENSION = readByteArray(in); break;
                case F_OPERATOR_NAME:                d.operatorName = readByteArray(in); break;
                case F_HEADER:                       d.HEADER = readByteArray(in); break;
                case F_FOOTER:                       d.FOOTER = readByteArray(in); break;
                case F_KEYS:                         d.keys = readByteArray(in); break;
                case F_AUTO_UPDATE_URL:              d.autoUpdateUrl = readByteArray(in); break;
                case F_DIALER_VERSION:               d.dialerVersion = readByteArray(in); break;
                case F_PROFILE_PICTURE_BASE_URL:     d.profilePictureBaseUrl = readByteArray(in); break;
                case F_DEFAULT_ACCESS_NUMBER:        d.defaultAccessNumber = readByteArray(in); break;
                case F_DEFAULT_LANGUAGE:             d.defaultLanguage = readByteArray(in); break;
                case F_IMEI_NUMBER:                  d.imeiNumber = readByteArray(in); break;
                case F_BILLING_URL:                  d.billingUrl = readByteArray(in); break;
                case F_MANDATORY_UPDATE_REASON:      d.mandatoryUpdateReason = readByteArray(in); break;
                case F_AUTO_SIGNUP_SMS_CONTENT:      d.autoSignupSMSContent = readByteArray(in); break;
                case F_ENCODE_EXTENSION:             d.encodeExtension = readByteArray(in); break;
                case F_TURN_SERVER_IP:               d.turnServerIP = readByteArray(in); break;
                case F_TURN_SERVER_USERNAME:         d.turnServerUserName = readByteArray(in); break;
                case F_TURN_SERVER_PASSWORD:         d.turnServerPassword = readByteArray(in); break;
                case F_STUN_ERROR_MESSAGE:           d.stunErrorMessage = readByteArray(in); break;
                case F_VIDEO_SERVER_INFO:            d.videoServerInfo = readByteArray(in); break;
                case F_IM_SERVER_INFO:               d.imServerInfo = readByteArray(in); break;
                case F_DIALER_PROTOCOL_MEDIA_RESP:    d.dialerProtocolSequenceMediaResp = readByteArray(in); break;
                case F_DIALER_PROTOCOL_SIGNALING_RESP: d.dialerProtocolSequenceSignalingResp = readByteArray(in); break;
                case F_PROTOCOL_LIST_BYTES:          d.PROTOCOL_LIST = readByteArray(in); break;
                case F_VERIFICATION_SERVER_ADDRESS:  d.verificationServerAddress = readByteArray(in); break;
                case F_APP_STORE_VERSION:            d.appStoreVersion = readByteArray(in); break;
                case F_RESTRICTED_COUNTRY_ERROR_MSG: d.restrictedCountryErrorMsg = readByteArray(in); break;

                // List cases always assign a list, never null, so a field written as null reads
                // back as an empty list.
                case F_OPERATOR_WEBSITE:             d.operatorWebsite = readStringList(in); break;
                case F_ACCESS_NUMBERS:               d.accessNumbers = readStringList(in); break;
                case F_COUNTRY:                      d.country = readStringList(in); break;
                case F_RAW_ACCESS_NUMBER:            d.rawAccessNumber = readStringList(in); break;
                case F_LANGUAGE_ID:                  d.languageId = readStringList(in); break;
                case F_LANGUAGE:                     d.language = readStringList(in); break;
                case F_ADVERTISEMENT_TEXTS:          d.advertisementTexts = readStringList(in); break;
                case F_SIGNUP_NUMBERS:               d.signupNumbers = readStringList(in); break;
                case F_SIGNALLING_DOMAIN:            d.signallingDomain = readStringList(in); break;
                case F_SDNS_MOTHER_DOMAIN:           d.sdnsMotherDomain = readStringList(in); break;
                case F_SDNS_SIGNALING_DOMAIN:        d.sdnsSignalingDomain = readStringList(in); break;
                case F_NUMBER_VERIFICATION_METHODS:  d.numberVerificationMethods = readStringList(in); break;

                // Building each InetSocketAddress from a host string makes the constructor try to
                // resolve that host name. This case can therefore wait on a name lookup, and it
                // throws IllegalArgumentException for a port outside 0..65535.
                case F_DISTRIBUTED_ADDRESS:          d.distributedAddress = readInetList(in); break;
                case F_SIGNALLING_REPLY_SENDING_ADDRESS: d.signallingReplySendingAddress = readInetList(in); break;

                // An entry written as null, or one whose name was null, reads back as a null
                // element.
                case F_PROTOCOL_ADDRESSES:           d.protocolAddresses = readProtocolList(in); break;

                // The media block is read in full before the sub-codec sees it. Even if the
                // sub-codec reads less than the whole block, this stream is left positioned on the
                // next id.
                case F_PROVISIONING_INFO_MEDIA:      d.provisioningInfoMedia = readMedia(in); break;

                default:
                    // Forward-compatible: skip the value bytes if we don't know
                    // this fieldId. Type tags tell us how many bytes to skip.
                    skipValue(in, type);
                    break;
            }
        }
        // The record is returned only after FIELD_END is seen, and nothing checks that every id
        // was present.
        return d;
    }

    /**
     * Reads a {@link ProvisioningInfo} in either the tagged format or the
     * legacy Java-serialized format.
     *
     * <p>Wraps {@code in} in a {@link PushbackInputStream} and peeks at the
     * first 4 bytes, then pushes them back. If they match {@link #MAGIC}, the
     * record is decoded with {@link #read}. Otherwise the same stream is handed
     * to an {@link ObjectInputStream} and a JDK-serialized
     * {@link ProvisioningInfo} is read from it.
     *
     * @return the decoded ProvisioningInfo, or {@code null} if the stream holds
     *         fewer than 4 bytes or the deserialized object is not a
     *         ProvisioningInfo.
     * @throws IOException if the bytes do not parse as either a tagged record
     *                     or a legacy Java-serialized ProvisioningInfo.
     */
    public static ProvisioningInfo tryReadProvisioningInfo(InputStream in) throws IOException {
        // A 4-byte pushback buffer is exactly enough to return the peeked magic to the stream.
        PushbackInputStream pushback = new PushbackInputStream(in, 4);
        byte[] peek = new byte[4];
        int read = 0;
        // InputStream.read may deliver fewer bytes than requested, so this loops until four bytes
        // arrive or the stream ends, which read signals with -1.
        while (read < 4) {
            int n = pushback.read(peek, read, 4 - read);
            if (n < 0) break;
            read += n;
        }
        if (read < 4) return null; // empty / truncated stream
        // The check above guarantees four bytes here. Pushing them back lets the next reader see
        // the stream from its very first byte.
        pushback.unread(peek, 0, read);

        // The bytes are combined big-endian, as DataInput.readInt does, so 0x50 0x52 0x56 0x49
        // gives 0x50525649 and matches MAGIC.
        int peekMagic = ((peek[0] & 0xFF) << 24)
                      | ((peek[1] & 0xFF) << 16)
                      | ((peek[2] & 0xFF) << 8)
                      |  (peek[3] & 0xFF);
        if (peekMagic == MAGIC) {
            // read checks the magic a second time, this time through the DataInputStream, because
            // the peeked bytes were pushed back.
            return read(new DataInputStream(pushback));
        }

        // Fallback: legacy Java-serialized cache entry, read from the same
        // pushback stream so the peeked bytes are included.
        try {
            // The ObjectInputStream constructor reads and checks the Java serialization stream
            // header. Input that is in neither format usually fails here with an IOException such
            // as StreamCorruptedException.
            ObjectInputStream ois = new ObjectInputStream(pushback) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Every class descriptor in the stream is checked by name before
                    // super.resolveClass loads it. A name outside the allowed packages stops
                    // deserialization with InvalidClassException, which is an IOException and
                    // passes to the caller unchanged.
                    if (!isLegacyClassAllowed(desc.getName())) {
                        throw new InvalidClassException(desc.getName(),
                                "Unexpected class in legacy provisioning record");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces)
                        throws IOException, ClassNotFoundException {
                    // Every dynamic proxy descriptor is refused, whatever interfaces it lists.
                    throw new InvalidClassException(
                            "Proxy classes are not expected in legacy provisioning record");
                }
            };
            // One object is read, and any bytes after it in the stream are left unread.
            Object o = ois.readObject();
            // A well-formed object of another allowed class, such as a String, yields null instead
            // of an exception.
            if (!(o instanceof ProvisioningInfo)) return null;
            return (ProvisioningInfo) o;
        } catch (ClassNotFoundException cnf) {
            // A failed class lookup is wrapped so that callers only have to handle IOException.
            throw new IOException("Legacy provisioning deserialize failed", cnf);
        }
    }

    /**
     * Decides by package from the class name that ObjectStreamClass reports. That name is either a
     * plain name such as java.lang.Integer or an array descriptor such as [Ljava.lang.String; or
     * [I.
     */
    private static boolean isLegacyClassAllowed(String name) {
        String n = name;
        while (n.startsWith("[")) n = n.substring(1);
        if (n.length() == 1) return true; // primitive array component
        // Object array components are wrapped as L...; and get unwrapped here, so
        // [Ljava.util.ArrayList; becomes java.util.ArrayList.
        if (n.startsWith("L") && n.endsWith(";")) n = n.substring(1, n.length() - 1);
        // The package is everything before the last dot. A name with no dot gets the empty
        // package, which fails every check below.
        int dot = n.lastIndexOf('.');
        String pkg = dot < 0 ? "" : n.substring(0, dot);
        // The app's own package and its subpackages match by prefix, while java.lang, java.util
        // and java.net must match exactly. For example, java.util.concurrent.ConcurrentHashMap is
        // refused, but a nested class like java.util.HashMap$Node passes.
        return pkg.equals("com.elvalio.itelmobiledialer")
                || pkg.startsWith("com.elvalio.itelmobiledialer.")
                || pkg.equals("java.lang")
                || pkg.equals("java.util")
                || pkg.equals("java.net");
    }

    // ------------------------------------------------------------------ helpers: write

    private static void writeInt(DataOutput out, int fieldId, int v) throws IOException {
        // Writes the 7-byte entry of id, T_INT and value. The long and boolean writers below use
        // the same id-then-tag shape.
        out.writeShort(fieldId);
        out.writeByte(T_INT);
        out.writeInt(v);
    }

    private static void writeLong(DataOutput out, int fieldId, long v) throws IOException {
        out.writeShort(fieldId);
        out.writeByte(T_LONG);
        out.writeLong(v);
    }

    private static void writeBool(DataOutput out, int fieldId, boolean v) throws IOException {
        out.writeShort(fieldId);
        out.writeByte(T_BOOL);
        out.writeBoolean(v);
    }

    /**
     * writeNullableUtf writes a null string as length -1 and an empty one as length 0, so the two
     * stay distinct on the wire.
     */
    private static void writeString(DataOutput out, int fieldId, String v) throws IOException {
        out.writeShort(fieldId);
        out.writeByte(T_STRING);
        writeNullableUtf(out, v);
    }

    private static void writeByteArray(DataOutput out, int fieldId, ByteArray v) throws IOException {
        out.writeShort(fieldId);
        out.writeByte(T_BYTEARRAY);
        // The null marker is written without a capacity word, so readers have to check the length
        // before they read a capacity.
        if (v == null) {
            out.writeInt(-1);
            return;
        }
        // Capacity records the full size of the backing array, not the used length. A missing
        // backing array is written as capacity 0.
        int capacity = v.arr == null ? 0 : v.arr.length;
        int length = v.length;
        out.writeInt(length);
        out.writeInt(capacity);
        // Only the length bytes starting at offset are stored. Bytes in arr before offset, or
        // after offset plus length, are not written, and the reader places the content at the
        // start of a fresh buffer.
        if (length > 0) {
            out.write(v.arr, v.offset, length);
        }
    }

    private static void writeStringList(DataOutput out, int fieldId, ArrayList<String> list) throws IOException {
        out.writeShort(fieldId);
        out.writeByte(T_STR_LIST);
        // A null list and an empty list both produce count 0 here, so the reader cannot tell them
        // apart.
        int n = (list == null) ? 0 : list.size();
        out.writeInt(n);
        if (list != null) {
            // Elements may be null, and each null element gets its own -1 marker.
            for (String s : list) writeNullableUtf(out, s);
        }
    }

    private static void writeInetList(DataOutput out, int fieldId, ArrayList<InetSocketAddress> list) throws IOException {
        out.writeShort(fieldId);
        out.writeByte(T_INET_LIST);
        int n = (list == null) ? 0 : list.size();
        out.writeInt(n);
        if (list != null) {
            for (InetSocketAddress a : list) {
                // getHostString returns the host name or literal that was given, without doing a
                // reverse lookup. A null entry writes a -1 host and port 0, which readInetList
                // turns back into null.
                writeNullableUtf(out, a == null ? null : a.getHostString());
                out.writeInt(a == null ? 0 : a.getPort());
            }
        }
    }

    private static void writeProtocolList(DataOutput out, int fieldId, ArrayList<ProtocolInfo> list) throws IOException {
        out.writeShort(fieldId);
        out.writeByte(T_PROTO_LIST);
        int n = (list == null) ? 0 : list.size();
        out.writeInt(n);
        if (list != null) {
            for (ProtocolInfo p : list) {
                // A null entry is written as a null name with zero addresses. Those are the same
                // bytes as an entry whose name is null and whose address list is null or empty.
                writeNullableUtf(out, p == null ? null : p.getProtocolName());
                ArrayList<String> addrs = p == null ? null : p.getAddressList();
                int addrCount = addrs == null ? 0 : addrs.size();
                out.writeInt(addrCount);
                if (addrs != null) {
                    for (String s : addrs) writeNullableUtf(out, s);
                }
            }
        }
    }

    private static void writeMedia(DataOutput out, int fieldId, ProvisioningInfoMedia m) throws IOException {
        out.writeShort(fieldId);
        out.writeByte(T_MEDIA);
        // A length of -1 marks a null sub-record; a length of 0 or more is the byte count of the
        // block that follows.
        if (m == null) {
            out.writeInt(-1);
            return;
        }
        // Sub-codec writes to a temporary buffer so we can length-prefix it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The sub-codec's output is buffered first because its byte length has to be written
        // before the block itself.
        DataOutputStream sub = new DataOutputStream(baos);
        ProvisioningMediaCodec.write(sub, m);
        // The flush makes sure everything the sub-codec wrote has reached baos before its size is
        // taken.
        sub.flush();
        byte[] bytes = baos.toByteArray();
        // For example, a 40-byte media encoding is written as length 40 followed by those 40
        // bytes, so the whole entry takes 2 + 1 + 4 + 40 = 47 bytes.
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static void writeNullableUtf(DataOutput out, String s) throws IOException {
        // A length of -1 encodes null. readNullableUtf and skipValue both treat any negative
        // length as meaning no bytes follow.
        if (s == null) {
            out.writeInt(-1);
            return;
        }
        // The length prefix counts UTF-8 bytes, not chars. For example, "hé" has 2 chars but is
        // written as length 3 followed by 3 bytes.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    // ------------------------------------------------------------------ helpers: read

    private static String readString(DataInput in) throws IOException {
        // This is the entry point for T_STRING fields, with exactly the null and empty handling of
        // readNullableUtf.
        return readNullableUtf(in);
    }

    static ByteArray readByteArray(DataInput in) throws IOException {
        // The length is read first. A negative value is a null marker that was written on its own,
        // so no capacity word is read for it.
        int length = in.readInt();
        if (length < 0) return null;
        int capacity = in.readInt();
        // Capacity is raised to at least the length so the content fits. Length 5 with a written
        // capacity of 2 allocates 5, while length 3 with capacity 10 allocates 10.
        if (capacity < length) capacity = length;
        if (capacity <= 0) capacity = 1; // always allocate at least one byte

        // With length 0 and capacity 0, the steps above give capacity 1, so an empty value still
        // becomes a non-null ByteArray.
        ByteArray ba = new ByteArray(capacity);
        // The content bytes are read in full and handed to append. readFully throws EOFException
        // if the stream ends early, and a length-0 value reads nothing beyond its two ints.
        if (length > 0) {
            byte[] tmp = new byte[length];
            in.readFully(tmp);
            ba.append(tmp);
        }
        return ba;
    }

    private static ArrayList<String> readStringList(DataInput in) throws IOException {
        int n = in.readInt();
        // Math.max stops a negative count from reaching the ArrayList constructor, which throws on
        // a negative capacity. The loop then runs zero times and an empty list is returned.
        ArrayList<String> list = new ArrayList<>(Math.max(n, 0));
        for (int i = 0; i < n; i++) list.add(readNullableUtf(in));
        return list;
    }

    private static ArrayList<InetSocketAddress> readInetList(DataInput in) throws IOException {
        int n = in.readInt();
        ArrayList<InetSocketAddress> list = new ArrayList<>(Math.max(n, 0));
        for (int i = 0; i < n; i++) {
            String host = readNullableUtf(in);
            int port = in.readInt();
            // Only a null host gives a null element; an empty host string still produces an
            // address.
            list.add(host == null ? null : new InetSocketAddress(host, port));
        }
        return list;
    }

    private static ArrayList<ProtocolInfo> readProtocolList(DataInput in) throws IOException {
        int n = in.readInt();
        ArrayList<ProtocolInfo> list = new ArrayList<>(Math.max(n, 0));
        for (int i = 0; i < n; i++) {
            String name = readNullableUtf(in);
            int addrCount = in.readInt();
            // A negative address count gives an empty list and reads no address strings.
            ArrayList<String> addrs = new ArrayList<>(Math.max(addrCount, 0));
            for (int j = 0; j < addrCount; j++) addrs.add(readNullableUtf(in));
            // The address strings are read even when the name is null, which keeps the stream
            // aligned for the next entry.
            list.add(name == null ? null : new ProtocolInfo(name, addrs));
        }
        return list;
    }

    private static ProvisioningInfoMedia readMedia(DataInput in) throws IOException {
        int blockLen = in.readInt();
        // A length of -1 means null, and no block follows.
        if (blockLen < 0) return null;
        // The buffer size is taken from the length prefix alone, before any content is read.
        byte[] block = new byte[blockLen];
        in.readFully(block);
        // The sub-codec reads from its own in-memory stream, so it cannot consume bytes that
        // belong to later fields of this record.
        return ProvisioningMediaCodec.read(new DataInputStream(
                new ByteArrayInputStream(block)));
    }

    static String readNullableUtf(DataInput in) throws IOException {
        int len = in.readInt();
        if (len < 0) return null;
        // A zero length returns "" without reading any bytes, which keeps empty and null distinct.
        if (len == 0) return "";
        byte[] tmp = new byte[len];
        in.readFully(tmp);
        // Bytes that are not valid UTF-8 are replaced by this String constructor, not rejected.
        return new String(tmp, StandardCharsets.UTF_8);
    }

    /**
     * Reads and discards the value bytes for {@code type}. Used for fieldIds
     * we don't recognize, so we can keep parsing the stream.
     */
    static void skipValue(DataInput in, byte type) throws IOException {
        // Each case consumes exactly what the matching writer emits for its tag. That way the next
        // readUnsignedShort in read lands on the following field id.
        switch (type) {
            case T_INT:        in.readInt(); break;
            case T_LONG:       in.readLong(); break;
            case T_BOOL:       in.readBoolean(); break;
            // A -1 null string and an empty string both consume only the length word.
            case T_STRING: {
                int len = in.readInt();
                if (len > 0) in.skipBytes(len);
                break;
            }
            case T_BYTEARRAY: {
                int len = in.readInt();
                // A null ByteArray carries no capacity word, so the skip stops after the length,
                // just as readByteArray does.
                if (len < 0) break;
                in.readInt(); // capacity (ignored on skip)
                if (len > 0) in.skipBytes(len);
                break;
            }
            // A string list is a count followed by a length and bytes for each element. A negative
            // count skips no elements.
            case T_STR_LIST: {
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    int len = in.readInt();
                    if (len > 0) in.skipBytes(len);
                }
                break;
            }
            // Each address is a nullable host string followed by a 4-byte port. The port is
            // consumed even for null entries, which were written with port 0.
            case T_INET_LIST: {
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    int len = in.readInt();
                    if (len > 0) in.skipBytes(len);
                    in.readInt(); // port
                }
                break;
            }
            // Each protocol entry skips its name, then reads the address count and skips every
            // address string by its own length.
            case T_PROTO_LIST: {
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    int len = in.readInt();
                    if (len > 0) in.skipBytes(len);
                    int addrCount = in.readInt();
                    for (int j = 0; j < addrCount; j++) {
                        int al = in.readInt();
                        if (al > 0) in.skipBytes(al);
                    }
                }
                break;
            }
            // The media block is skipped by its length prefix without calling the sub-codec, and
            // lengths of -1 and 0 skip nothing.
            case T_MEDIA: {
                int blockLen = in.readInt();
                if (blockLen > 0) in.skipBytes(blockLen);
                break;
            }
            default:
                // With an unknown tag, the size of the value cannot be known. Parsing therefore
                // stops here instead of misreading the following bytes as field ids.
                throw new EOFException("Unknown type tag: " + type);
        }
    }
}
