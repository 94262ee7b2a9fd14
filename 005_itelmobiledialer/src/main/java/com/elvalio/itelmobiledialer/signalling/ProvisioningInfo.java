/*
 * Holds the provisioning configuration a dialer session works from: server addresses and ports,
 * feature flags, framing bytes, access numbers, an ordered list of signalling protocols and media
 * settings. Most of it sits in public mutable fields that other code fills and reads directly. The
 * constructor runs reset, which restores defaults and empties the lists and buffers, so one
 * instance can be reused between provisioning passes. Small predicates turn the raw fields into
 * answers, such as whether the switch address is usable or a feature server is configured. The
 * protocol list works as a fallback queue whose head is the current protocol, and clone gives a
 * shallow copy that shares lists and buffers with the original.
 */
package com.elvalio.itelmobiledialer.signalling;

import androidx.annotation.NonNull;

import com.elvalio.itelmobiledialer.protocol.ProtocolInfo;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.logger.Timber;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
 * Implements Cloneable so that super.clone in clone succeeds instead of throwing
 * CloneNotSupportedException.
 */
public class ProvisioningInfo implements Serializable, Cloneable {
    /**
     * Fixed serial version; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public ByteArray OPCODE;
    public ByteArray AUTOSIGNUP_IP; // auto signup ip/ domain address
    public int AUTOSIGNUP_PORT;     // auto signup port
    /**
     * Checked by isSwitchIpInvalid; reset replaces it with a new empty buffer rather than emptying
     * the old one.
     */
    public ByteArray SWITCH_IP;     // login/ outgoing/ incoming ip
    public int SWITCH_PORT;         // login/ outgoing/ incoming Port
    /**
     * Integer form of the switch address, kept apart from SWITCH_IP; zero marks it unset for
     * isSwitchIpIntInvalid, and reset does not clear it, so a reused instance keeps its last
     * value.
     */
    public int switchIPInt;
    public ByteArray IVR_EXTENSION;
    public ByteArray VOICE_MAIL_EXTENSION;
    public ByteArray SUPPORT_EXTENSION;
    public ByteArray operatorName;
    public int rateServerPort;
    /**
     * The server IPs held as ints, like switchIPInt and AUTOSIGNUP_PORT, are not touched by reset;
     * reset zeroes only the matching ports.
     */
    public int rateServerIP;
    public int balanceServerPort;
    public int balanceServerIP;
    public int smsServerPort;
    public int smsServerIP;
    public int outboundServerPort;
    public int outboundServerIP;
    public int mobileTopUpServerPort;
    public int mobileTopUpServerIP;
    public int moneyTransferPort;
    public ByteArray moneyTransferIP;
    public boolean useXorEncoding;
    public int byteSaver;
    public int advancedEncodingLevel;
    /**
     * Null after reset; getHeaderLength and getFooterLength treat null as length zero, so callers
     * may ask for a length before any header or footer is set.
     */
    public ByteArray HEADER;
    public ByteArray FOOTER;
    public ByteArray keys;
    public ArrayList<String> operatorWebsite = new ArrayList<>();
    public ArrayList<String> accessNumbers = new ArrayList<>();
    public ArrayList<String> country = new ArrayList<>();
    public ArrayList<String> rawAccessNumber = new ArrayList<>();
    public ArrayList<String> languageId = new ArrayList<>();
    public ArrayList<String> language = new ArrayList<>();
    public ArrayList<String> advertisementTexts = new ArrayList<>();
    public ArrayList<String> signupNumbers = new ArrayList<>();
    public boolean useTCPforSignaling;
    public boolean useTLSforSignaling;

    /**
     * The feature flags start from these initializers, but the constructor then calls reset, which
     * sets them again; RATE and SUPPORT are the only flags here that reset leaves alone.
     */
    public boolean VOIP = true;
    public boolean SMS = false;
    public boolean TOPUP = false;
    /**
     * Starts true here, yet reset sets it to false, so a freshly constructed instance reports IM
     * as false.
     */
    public boolean IM = true;
    public boolean CALLTHROUGH = false;
    public boolean AUTO_PROVISION = false;
    public boolean CALLBACK = false;
    public boolean LOCATION = false;
    public boolean ADVERTISEMENT = false;
    public boolean VAS = false;
    public boolean FAX = false;
    public boolean VIDEO = false;
    public boolean FILE_TRANSFER = false;
    public boolean IVR = false;
    public boolean RATE = false;
    public boolean SUPPORT = false;

    /**
     * The DID_ fields and ADVERTISEMENT_DELAY are not set by reset, so they hold Java defaults
     * (false, 0) on a new instance and whatever was last assigned on a reused one.
     */
    public boolean DID_HAS_HASH_AFTER_LANGUAGE;
    public boolean DID_HAS_HASH_AFTER_DIALED;
    public boolean DID_HAS_HASH_AFTER_PIN;
    public boolean DID_HAS_HASH_AFTER_PASS;
    public int ADVERTISEMENT_DELAY;
    public int DID_AUTHENTICATION_TYPE;
    public int DID_DTMF_DELAY;
    public ByteArray autoUpdateUrl;
    public ByteArray dialerVersion;
    public ByteArray profilePictureBaseUrl;
    public ByteArray defaultAccessNumber;
    public ByteArray defaultLanguage;
    public ByteArray imeiNumber;
    public boolean allowIncomingCall;
    public boolean allowIMEISend;

    /**
     * Package-private response buffers, created once here and emptied by reset rather than
     * replaced.
     */
    ByteArray dialerProtocolSequenceMediaResp = new ByteArray(500);
    ByteArray dialerProtocolSequenceSignalingResp = new ByteArray(500);
    public ArrayList<InetSocketAddress> signallingReplySendingAddress = new ArrayList<>();
    public int signallingPacketSendingLimit;

    /**
     * Not touched by reset.
     */
    public int signupInt;
    public int terVoiceGain;
    public int orgVoiceGain;
    public int enableCreditCardPayment;
    public boolean shareLocationDuringCall;
    public boolean mandatoryAutoUpdate;
    /**
     * Buffers created at declaration are never replaced by reset, only emptied through their own
     * reset, so a reference held elsewhere sees the emptied state.
     */
    public ByteArray billingUrl = new ByteArray(500);
    public ByteArray mandatoryUpdateReason = new ByteArray(500);

    public int e2eSupport;
    public ByteArray autoSignupSMSContent = new ByteArray(160);
    public ByteArray encodeExtension = new ByteArray(500);
    public ArrayList<InetSocketAddress> distributedAddress = new ArrayList<>();
    public ByteArray turnServerIP = new ByteArray();
    public int turnServerPort = 0;
    public ByteArray turnServerUserName = new ByteArray();
    public ByteArray turnServerPassword = new ByteArray();

    public boolean isVoucherEnabled;
    public boolean isVoucherPassRequired;

    /**
     * The 500 passed to ArrayList is only its initial capacity; the list starts empty.
     */
    public ArrayList<String> signallingDomain = new ArrayList<>(500);

    public ByteArray stunErrorMessage = new ByteArray(500);

    public ByteArray videoServerInfo = new ByteArray(500);
    public ByteArray imServerInfo = new ByteArray(500);
    /**
     * Reset writes 4 back, matching this initializer.
     */
    public int maxConferenceCallParticipants = 4;// Default max Participants = 4

    public boolean enableAdMobAd = false;

    public boolean enableCustomization;
    public String imageDownloadURL;
    public long imageChecksum;

    public int splashDuration = 0;
    public int networkType;
    public int tcpBase64Port;
    public int rtmpPort;
    public int nidVerificationType = 0;

    /**
     * Ordered fallback list of signalling protocols; index 0 is the one in use, read by
     * getCurrentSignalingProtocol and advanced by shiftToNextSignalingProtocol.
     */
    public ArrayList<ProtocolInfo> protocolAddresses = new ArrayList<>();
    public ByteArray PROTOCOL_LIST = new ByteArray(500);

    /**
     * Neither sdns list is cleared by reset, so their entries survive a reset.
     */
    public ArrayList<String> sdnsMotherDomain = new ArrayList<>();
    public ArrayList<String> sdnsSignalingDomain = new ArrayList<>();

    public ByteArray verificationServerAddress = new ByteArray(500);
    public ArrayList<String> numberVerificationMethods = new ArrayList<>();

    public ByteArray appStoreVersion = new ByteArray();

    public boolean imposeSimCardRestriction;
    public ByteArray restrictedCountryErrorMsg = new ByteArray(500);

    public ProvisioningInfoMedia provisioningInfoMedia;

    public String getCurrentSignalingExtension() {
        // Delegates to the current protocol; with an empty list that is a newly built default
        // ProtocolInfo, so the name comes from its default state.
        return getCurrentSignalingProtocol().getProtocolName();
    }

    public ProtocolInfo getCurrentSignalingProtocol() {
        ProtocolInfo currentProto = new ProtocolInfo();
        // A null list is replaced by an empty one, so the size check cannot throw and later
        // callers find a list.
        if (protocolAddresses == null) protocolAddresses = new ArrayList<>();
        // Returns the head without removing it; with an empty list the fresh default object is
        // returned and is not added to the list.
        if (protocolAddresses.size() > 0) currentProto = protocolAddresses.get(0);
        return currentProto;
    }

    public String shiftToNextSignalingProtocol() {
        String currentProto = "0";
        if (protocolAddresses == null) protocolAddresses = new ArrayList<>();
        // The head is dropped only while more than one entry remains, so the last protocol is
        // kept. Example: names [A, B, C] become [B, C] and B is returned; a second call gives [C]
        // and C; further calls leave [C] and keep returning C.
        if (protocolAddresses.size() > 1) protocolAddresses.remove(0);
        // "0" is returned only when the list is empty, whether it was null or empty on entry.
        if(!protocolAddresses.isEmpty()) currentProto = protocolAddresses.get(0).getProtocolName();
        return currentProto;
    }

    public boolean isVideoConferenceAvailable() {
        // Any non-empty video server entry counts as available; its content is not parsed here.
        return videoServerInfo != null && videoServerInfo.length > 0;
    }

    public boolean isWebSocketIMEnabled() {
        return imServerInfo != null && imServerInfo.length > 0;
    }

    public boolean isNumberVerificationNeeded() {
        // Needs both a verification server address and at least one verification method; either
        // one alone gives false.
        return verificationServerAddress != null && !verificationServerAddress.isEmpty() &&
                numberVerificationMethods != null && !numberVerificationMethods.isEmpty();
    }

    public ProvisioningInfo() {
        // Field initializers have already run when this executes, so the lists and buffers that
        // reset empties already exist.
        reset();
    }

    public int getHeaderLength() {
        return HEADER == null ? 0 : HEADER.length;
    }

    public int getFooterLength() {
        return FOOTER == null ? 0 : FOOTER.length;
    }

    public boolean isSwitchIpInvalid() {
        // A null or zero-length switch address counts as invalid.
        return SWITCH_IP == null || SWITCH_IP.length == 0;
    }

    public boolean isAutoSignupPortInvalid() {
        // Zero and negative ports both count as invalid here.
        return AUTOSIGNUP_PORT <= 0;
    }

    public boolean isSwitchPortInvalid() {
        // Only zero counts as invalid, so a negative SWITCH_PORT passes this check, unlike
        // isAutoSignupPortInvalid.
        return SWITCH_PORT == 0;
    }

    public boolean isAppRTCVideoEnabled() {
        // Needs both a non-empty TURN server address and a positive port; turnServerIP is read
        // without a null check, and its initializer creates it while reset only empties it.
        return (turnServerIP.length > 0 && (turnServerPort > 0));
    }

    public boolean invalidSwitchIpAndPort() {
        // Checks the byte-array address form; isSwitchIpIntAndPortInvalid is the counterpart for
        // the int form, and both share the port check.
        return isSwitchIpInvalid() || isSwitchPortInvalid();
    }

    public boolean isSwitchIpIntInvalid() {
        return switchIPInt == 0;
    }

    public boolean isSwitchIpIntAndPortInvalid() {
        return isSwitchIpIntInvalid() || isSwitchPortInvalid();
    }

    /**
     * Restores defaults in place. Some ByteArray fields are replaced with new objects, while those
     * created at declaration are emptied through their own reset and the lists are cleared; code
     * holding a replaced buffer keeps its old contents, whereas code holding a list or an emptied
     * buffer sees the cleared state.
     */
    public void reset() {
        // Any exception is logged and swallowed, so a failure partway leaves every later field
        // with its previous value and the constructor still completes.
        try {

            OPCODE = new ByteArray(50);

            byteSaver = 0;

            AUTOSIGNUP_IP = new ByteArray(50);
            SWITCH_IP = new ByteArray(50);
            SWITCH_PORT = 0;
            moneyTransferIP = new ByteArray(50);
            moneyTransferPort = 0;

            allowIncomingCall = true;
            allowIMEISend = false;
            IVR_EXTENSION = new ByteArray(50);
            VOICE_MAIL_EXTENSION = new ByteArray(16);
            SUPPORT_EXTENSION = new ByteArray(500);

            operatorName = new ByteArray(50);

            rateServerPort = 0;
            balanceServerPort = 0;
            smsServerPort = 0;
            outboundServerPort = 0;
            mobileTopUpServerPort = 0;
            // Set to null rather than to an empty buffer; the length getters map null to zero.
            HEADER = null;
            FOOTER = null;
            imeiNumber = new ByteArray();
            autoUpdateUrl = new ByteArray(500);
            dialerVersion = new ByteArray();
            profilePictureBaseUrl = new ByteArray(500);

            defaultAccessNumber = new ByteArray(50);
            defaultLanguage = new ByteArray(20);
            // placeholder key bytes
            keys = new ByteArray(7);
            keys.arr[0] = (byte) 0;
            keys.arr[1] = (byte) 0;
            keys.arr[2] = (byte) 0;
            keys.arr[3] = (byte) 0;
            keys.arr[4] = (byte) 0;
            keys.arr[5] = (byte) 0;
            keys.arr[6] = (byte) 0;
            // Sets length explicitly so that all seven bytes written above count as content.
            keys.length = 7;
            useTCPforSignaling = false;
            useTLSforSignaling = false;

            useXorEncoding = false;

            advancedEncodingLevel = 0;

            isVoucherEnabled = false;
            isVoucherPassRequired = false;

            VOIP = true;
            SMS = false;
            TOPUP = false;
            IM = false;
            CALLTHROUGH = false;
            AUTO_PROVISION = false;
            CALLBACK = false;
            LOCATION = false;
            ADVERTISEMENT = false;
            VAS = false;
            FAX = false;
            VIDEO = false;
            FILE_TRANSFER = false;
            IVR = false;

            terVoiceGain = 1;
            orgVoiceGain = 1;
            enableCreditCardPayment = 0;
            operatorWebsite.clear();
            accessNumbers.clear();
            country.clear();
            rawAccessNumber.clear();
            languageId.clear();
            language.clear();
            advertisementTexts.clear();
            signupNumbers.clear();

            mandatoryAutoUpdate = false;
            shareLocationDuringCall = false;

            billingUrl.reset();

            // Guarded against null, unlike the other lists, before being cleared; it is cleared
            // again further down.
            if (distributedAddress == null) distributedAddress = new ArrayList<>();
            distributedAddress.clear();

            mandatoryUpdateReason.reset();

            autoSignupSMSContent.reset();

            e2eSupport = 0;

            encodeExtension.reset();
            turnServerIP.reset();
            turnServerUserName.reset();
            turnServerPassword.reset();
            turnServerPort = 0;

            splashDuration = 0;
            signallingDomain.clear();

            stunErrorMessage.reset();

            videoServerInfo.reset();
            imServerInfo.reset();
            maxConferenceCallParticipants = 4;

            enableAdMobAd = false;

            dialerProtocolSequenceMediaResp.reset();
            dialerProtocolSequenceSignalingResp.reset();

            tcpBase64Port = 0;
            // 1935 is the standard RTMP port, whereas tcpBase64Port goes back to zero.
            rtmpPort = 1935;

            signallingReplySendingAddress.clear();
            signallingPacketSendingLimit = 0;

            networkType = 0;
            distributedAddress.clear();
            // With the protocol list emptied, getCurrentSignalingProtocol returns a default
            // ProtocolInfo and shiftToNextSignalingProtocol returns "0" until the list is filled
            // again.
            protocolAddresses.clear();
            PROTOCOL_LIST.reset();
            advancedEncodingLevel = 0;

            enableCustomization = false;
            // Goes back to null, not to an empty string, so readers must handle null.
            imageDownloadURL = null;
            imageChecksum = 0L;

            nidVerificationType = 0;
            verificationServerAddress.reset();
            numberVerificationMethods.clear();

            appStoreVersion.reset();

            imposeSimCardRestriction = false;
            restrictedCountryErrorMsg.reset();

            // A new media settings object is built on each reset, so a clone taken before the
            // reset keeps pointing at the old one.
            provisioningInfoMedia = ProvisioningInfoMedia.ProvisioningInfoMediaBuilder.getAProvisioningInfoMedia().build();
        } catch (Exception e) { Timber.e(e); }
    }

    @Override
    @NonNull
    public String toString() {
        // Multi-line dump with one field per line; HEADER, FOOTER and keys are printed as hex
        // through Functions.bytesToHex, while the other buffers and lists use their own toString.
        return "StunInfo {" +
                "\n\tOPCODE=" + OPCODE +
                ",\n\tbyteSaver=" + byteSaver +
                ",\n\tSWITCH_IP=" + SWITCH_IP +
                ",\n\tSWITCH_PORT=" + SWITCH_PORT +
                ",\n\tmoneyTransferIP=" + moneyTransferIP +
                ",\n\tmoneyTransferPort=" + moneyTransferPort +
                ",\n\tAUTOSIGNUP_IP=" + AUTOSIGNUP_IP +
                ",\n\tAUTOSIGNUP_PORT=" + AUTOSIGNUP_PORT +
                ",\n\tswitchIPInt=" + switchIPInt +
                ",\n\tallowIncomingCall=" + allowIncomingCall +
                ",\n\tallowIMEISend=" + allowIMEISend +
                ",\n\tIVR_EXTENSION=" + IVR_EXTENSION +
                ",\n\tVOICE_MAIL_EXTENSION=" + VOICE_MAIL_EXTENSION +
                ",\n\tSUPPORT_EXTENSION=" + SUPPORT_EXTENSION +
                ",\n\toperatorName=" + operatorName +
                ",\n\tsmsServerPort=" + smsServerPort +
                ",\n\tsmsServerIP=" + smsServerIP +
                ",\n\trateServerPort=" + rateServerPort +
                ",\n\trateServerIP=" + rateServerIP +
                ",\n\tbalanceServerPort=" + balanceServerPort +
                ",\n\tbalanceServerIP=" + balanceServerIP +
                ",\n\toutboundServerPort=" + outboundServerPort +
                ",\n\toutboundServerIP=" + outboundServerIP +
                ",\n\tmobileTopUpServerPort=" + mobileTopUpServerPort +
                ",\n\tmobileTopUpServerIP=" + mobileTopUpServerIP +
                ",\n\tHEADER=0x" + Functions.bytesToHex(HEADER) +
                ",\n\tHEADER_LEN=" + getHeaderLength() +
                ",\n\tFOOTER=0x" + Functions.bytesToHex(FOOTER) +
                ",\n\tkeys=0x" + Functions.bytesToHex(keys) +
                ",\n\tuseTCPforSignaling=" + useTCPforSignaling +
                ",\n\tuseTLSforSignaling=" + useTLSforSignaling +
                ",\n\tVOIP=" + VOIP +
                ",\n\tSMS=" + SMS +
                ",\n\tTOPUP=" + TOPUP +
                ",\n\tIM=" + IM +
                ",\n\tCALLTHROUGH=" + CALLTHROUGH +
                ",\n\tAUTO_PROVISION=" + AUTO_PROVISION +
                ",\n\tCALLBACK=" + CALLBACK +
                ",\n\tLOCATION=" + LOCATION +
                ",\n\tADVERTISEMENT=" + ADVERTISEMENT +
                ",\n\tVAS=" + VAS +
                ",\n\tFAX=" + FAX +
                ",\n\tVIDEO=" + VIDEO +
                ",\n\tFILE_TRANSFER=" + FILE_TRANSFER +
                ",\n\tIVR=" + IVR +
                ",\n\tRATE=" + RATE +
                ",\n\tSUPPORT=" + SUPPORT +
                ",\n\tDID_HAS_HASH_AFTER_LANGUAGE=" + DID_HAS_HASH_AFTER_LANGUAGE +
                ",\n\tDID_HAS_HASH_AFTER_DIALED=" + DID_HAS_HASH_AFTER_DIALED +
                ",\n\tDID_HAS_HASH_AFTER_PIN=" + DID_HAS_HASH_AFTER_PIN +
                ",\n\tDID_HAS_HASH_AFTER_PASS=" + DID_HAS_HASH_AFTER_PASS +
                ",\n\tADVERTISEMENT_DELAY=" + ADVERTISEMENT_DELAY +
                ",\n\tDID_AUTHENTICATION_TYPE=" + DID_AUTHENTICATION_TYPE +
                ",\n\tDID_DTMF_DELAY=" + DID_DTMF_DELAY +
                ",\n\tautoUpdateUrl=" + autoUpdateUrl +
                ",\n\tdialerVersion=" + dialerVersion +
                ",\n\tprofilePictureBaseUrl=" + profilePictureBaseUrl +
                ",\n\tdefaultAccessNumber=" + defaultAccessNumber +
                ",\n\tdefaultLanguage=" + defaultLanguage +
                ",\n\toperatorWebsite=" + operatorWebsite +
                ",\n\taccessNumbers=" + accessNumbers +
                ",\n\tcountry=" + country +
                ",\n\trawAccessNumber=" + rawAccessNumber +
                ",\n\tlanguageId=" + languageId +
                ",\n\tlanguage=" + language +
                ",\n\tadvertisementTexts=" + advertisementTexts +
                ",\n\tsignupNumbers=" + signupNumbers +
                ",\n\timeiNumber=" + imeiNumber +
                ",\n\tuseXorEncoding=" + useXorEncoding +
                ",\n\tsignupInt=" + signupInt +
                ",\n\tterVoiceGain=" + terVoiceGain +
                ",\n\torgVoiceGain=" + orgVoiceGain +
                ",\n\tenableCreditCardPayment=" + enableCreditCardPayment +
                ",\n\tshareLocationDuringCall=" + shareLocationDuringCall +
                ",\n\tmandatoryAutoUpdate=" + mandatoryAutoUpdate +
                ",\n\tbillingUrl=" + billingUrl +
                ",\n\tmandatoryUpdateReason=" + mandatoryUpdateReason +
                ",\n\te2eSupport=" + e2eSupport +
                ",\n\tautoSignupSMSContent=" + autoSignupSMSContent +
                ",\n\tencodeExtension=" + encodeExtension +
                ",\n\tdistributedAddress=" + distributedAddress +
                ",\n\tturnServerIP=" + turnServerIP +
                ",\n\tturnServerPort=" + turnServerPort +
                ",\n\tturnServerUserName=" + turnServerUserName +
                ",\n\tturnServerPassword=" + turnServerPassword +
                ",\n\tadvancedEncodingLevel=" + advancedEncodingLevel +
                ",\n\tisVoucherEnabled=" + isVoucherEnabled +
                ",\n\tisVoucherPassRequired=" + isVoucherPassRequired +
                ",\n\tsignallingDomain=" + signallingDomain +
                ",\n\tstunErrorMessage=" + stunErrorMessage +
                ",\n\tvideoServerInfo=" + videoServerInfo +
                ",\n\timServerInfo=" + imServerInfo +
                ",\n\tmaxConferenceCallParticipants=" + maxConferenceCallParticipants +
                ",\n\tenableAdMobAd=" + enableAdMobAd +
                ",\n\tenableCustomization=" + enableCustomization +
                ",\n\timageDownloadURL='" + imageDownloadURL + '\'' +
                ",\n\timageChecksum=" + imageChecksum +
                ",\n\tsplashDuration=" + splashDuration +
                ",\n\tnetworkType=" + networkType +
                ",\n\ttcpBase64Port=" + tcpBase64Port +
                ",\n\trtmpPort=" + rtmpPort +
                ",\n\tdialerProtocolSequenceMediaResp=" + dialerProtocolSequenceMediaResp +
                ",\n\tdialerProtocolSequenceSignalingResp=" + dialerProtocolSequenceSignalingResp +
                ",\n\tsignallingReplySendingAddress=" + signallingReplySendingAddress +
                ",\n\tsignallingPacketSendingLimit=" + signallingPacketSendingLimit +
                ",\n\tprotocolAddresses=" + protocolAddresses +
                ",\n\tPROTOCOL_LIST=" + PROTOCOL_LIST +
                ",\n\tsdnsMotherDomain=" + sdnsMotherDomain +
                ",\n\tsdnsSignalingDomain=" + sdnsSignalingDomain +
                ",\n\tverificationServerAddress=" + verificationServerAddress +
                ",\n\tnumberVerificationMethods=" + numberVerificationMethods +
                ",\n\timposeSimCardRestriction=" + imposeSimCardRestriction +
                ",\n\trestrictedCountryErrorMsg=" + restrictedCountryErrorMsg +
                ",\n\tnidVerificationType=" + nidVerificationType +
                ",\n\tappStoreVersion=" + appStoreVersion +
                ",\n\tmediaProvisioningParameters=" + provisioningInfoMedia +
                "\n}";
    }

    @Override
    @NonNull
    public ProvisioningInfo clone() {
        try {
            // Object.clone copies each field's value as it is, so the copy shares its lists,
            // ByteArrays and provisioningInfoMedia with this instance; changing a list's contents
            // in one is visible in the other, while reassigning a field is not.
            return (ProvisioningInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached because the class implements Cloneable; the unchecked
            // AssertionError keeps callers from having to handle a checked exception.
            throw new AssertionError();
        }
    }
}
