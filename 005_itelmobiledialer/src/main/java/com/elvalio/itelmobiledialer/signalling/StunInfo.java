/*
 * A ProvisioningInfo subclass deprecated for removal; it declares only two constructors and adds
 * no fields or methods. The copy constructor first runs ProvisioningInfo's no-argument constructor
 * implicitly. It then overwrites each field it names with the source object's value, so any
 * ProvisioningInfo field left out of the list keeps whatever that constructor set. Assignment
 * copies references, so any mutable object-valued fields are shared with the source, and changes
 * through either object show through both.
 */
package com.elvalio.itelmobiledialer.signalling;

@Deprecated(forRemoval = true)
public class StunInfo extends ProvisioningInfo {

    /**
     * Delegates to ProvisioningInfo's no-argument constructor, so a new instance starts with the
     * same defaults as a fresh ProvisioningInfo.
     */
    @Deprecated
    public StunInfo() {
        super();
    }

    /**
     * Converts a ProvisioningInfo into this type field by field. A null provisioningInfo throws
     * NullPointerException on the first read. The order of the assignments does not matter, since
     * each reads only from the source and writes only to this instance.
     */
    @Deprecated
    public StunInfo(ProvisioningInfo provisioningInfo) {

        OPCODE = provisioningInfo.OPCODE;
        SWITCH_IP = provisioningInfo.SWITCH_IP;
        SWITCH_PORT = provisioningInfo.SWITCH_PORT;
        moneyTransferIP = provisioningInfo.moneyTransferIP;
        moneyTransferPort = provisioningInfo.moneyTransferPort;
        AUTOSIGNUP_IP = provisioningInfo.AUTOSIGNUP_IP;
        AUTOSIGNUP_PORT = provisioningInfo.AUTOSIGNUP_PORT;

        // switchIPInt is copied directly rather than recomputed from SWITCH_IP, so the two agree
        // only if they agreed in the source.
        switchIPInt = provisioningInfo.switchIPInt;

        allowIncomingCall = provisioningInfo.allowIncomingCall;
        allowIMEISend = provisioningInfo.allowIMEISend;

        IVR_EXTENSION = provisioningInfo.IVR_EXTENSION;
        VOICE_MAIL_EXTENSION = provisioningInfo.VOICE_MAIL_EXTENSION;
        SUPPORT_EXTENSION = provisioningInfo.SUPPORT_EXTENSION;

        operatorName = provisioningInfo.operatorName;

        smsServerPort = provisioningInfo.smsServerPort;
        smsServerIP = provisioningInfo.smsServerIP;

        rateServerPort = provisioningInfo.rateServerPort;
        rateServerIP = provisioningInfo.rateServerIP;

        balanceServerPort = provisioningInfo.balanceServerPort;
        balanceServerIP = provisioningInfo.balanceServerIP;

        outboundServerPort = provisioningInfo.outboundServerPort;
        outboundServerIP = provisioningInfo.outboundServerIP;

        mobileTopUpServerPort = provisioningInfo.mobileTopUpServerPort;
        mobileTopUpServerIP = provisioningInfo.mobileTopUpServerIP;
        HEADER = provisioningInfo.HEADER;
        FOOTER = provisioningInfo.FOOTER;

        // keys is assigned by reference; if it holds an array or collection, both objects share
        // it.
        keys = provisioningInfo.keys;

        // Both transport flags are copied independently, and no precedence between TCP and TLS is
        // applied here.
        useTCPforSignaling = provisioningInfo.useTCPforSignaling;
        useTLSforSignaling = provisioningInfo.useTLSforSignaling;

        // The feature switches are copied as a block, with whatever values the source holds; no
        // defaults are substituted.
        VOIP = provisioningInfo.VOIP;
        SMS = provisioningInfo.SMS;
        TOPUP = provisioningInfo.TOPUP;
        IM = provisioningInfo.IM;
        CALLTHROUGH = provisioningInfo.CALLTHROUGH;
        AUTO_PROVISION = provisioningInfo.AUTO_PROVISION;
        CALLBACK = provisioningInfo.CALLBACK;
        LOCATION = provisioningInfo.LOCATION;
        ADVERTISEMENT = provisioningInfo.ADVERTISEMENT;
        VAS = provisioningInfo.VAS;
        FAX = provisioningInfo.FAX;
        VIDEO = provisioningInfo.VIDEO;
        FILE_TRANSFER = provisioningInfo.FILE_TRANSFER;
        IVR = provisioningInfo.IVR;
        RATE = provisioningInfo.RATE;
        SUPPORT = provisioningInfo.SUPPORT;
        DID_HAS_HASH_AFTER_LANGUAGE = provisioningInfo.DID_HAS_HASH_AFTER_LANGUAGE;
        DID_HAS_HASH_AFTER_DIALED = provisioningInfo.DID_HAS_HASH_AFTER_DIALED;
        DID_HAS_HASH_AFTER_PIN = provisioningInfo.DID_HAS_HASH_AFTER_PIN;
        DID_HAS_HASH_AFTER_PASS = provisioningInfo.DID_HAS_HASH_AFTER_PASS;
        ADVERTISEMENT_DELAY = provisioningInfo.ADVERTISEMENT_DELAY;
        DID_AUTHENTICATION_TYPE = provisioningInfo.DID_AUTHENTICATION_TYPE;
        DID_DTMF_DELAY = provisioningInfo.DID_DTMF_DELAY;

        autoUpdateUrl = provisioningInfo.autoUpdateUrl;
        dialerVersion = provisioningInfo.dialerVersion;
        profilePictureBaseUrl = provisioningInfo.profilePictureBaseUrl;
        defaultAccessNumber = provisioningInfo.defaultAccessNumber;
        defaultLanguage = provisioningInfo.defaultLanguage;
        operatorWebsite = provisioningInfo.operatorWebsite;
        accessNumbers = provisioningInfo.accessNumbers;
        country = provisioningInfo.country;
        rawAccessNumber = provisioningInfo.rawAccessNumber;
        languageId = provisioningInfo.languageId;
        language = provisioningInfo.language;
        advertisementTexts = provisioningInfo.advertisementTexts;
        signupNumbers = provisioningInfo.signupNumbers;
        imeiNumber = provisioningInfo.imeiNumber;
        useXorEncoding = provisioningInfo.useXorEncoding;
        byteSaver = provisioningInfo.byteSaver;


        signupInt = provisioningInfo.signupInt;
        terVoiceGain = provisioningInfo.terVoiceGain;
        orgVoiceGain = provisioningInfo.orgVoiceGain;

        enableCreditCardPayment = provisioningInfo.enableCreditCardPayment;
        shareLocationDuringCall = provisioningInfo.shareLocationDuringCall;
        mandatoryAutoUpdate = provisioningInfo.mandatoryAutoUpdate;
        billingUrl = provisioningInfo.billingUrl;
        mandatoryUpdateReason = provisioningInfo.mandatoryUpdateReason;
        e2eSupport = provisioningInfo.e2eSupport;

        autoSignupSMSContent = provisioningInfo.autoSignupSMSContent;
        encodeExtension = provisioningInfo.encodeExtension;
        distributedAddress = provisioningInfo.distributedAddress;

        // The TURN address, port and credentials are copied together, so a relay configured on the
        // source is usable from this instance.
        turnServerIP = provisioningInfo.turnServerIP;
        turnServerPort = provisioningInfo.turnServerPort;
        turnServerUserName = provisioningInfo.turnServerUserName;
        turnServerPassword = provisioningInfo.turnServerPassword;
        advancedEncodingLevel = provisioningInfo.advancedEncodingLevel;
        isVoucherEnabled = provisioningInfo.isVoucherEnabled;
        isVoucherPassRequired = provisioningInfo.isVoucherPassRequired;

        signallingDomain = provisioningInfo.signallingDomain;
        stunErrorMessage = provisioningInfo.stunErrorMessage;

        // These are assigned by reference, so if they are mutable objects, edits to their contents
        // through this instance also change the source.
        videoServerInfo = provisioningInfo.videoServerInfo;
        imServerInfo = provisioningInfo.imServerInfo;

        maxConferenceCallParticipants = provisioningInfo.maxConferenceCallParticipants;

        enableAdMobAd = provisioningInfo.enableAdMobAd;
        enableCustomization = provisioningInfo.enableCustomization;
        imageDownloadURL = provisioningInfo.imageDownloadURL;
        imageChecksum = provisioningInfo.imageChecksum;
        splashDuration = provisioningInfo.splashDuration;
        networkType = provisioningInfo.networkType;
        tcpBase64Port = provisioningInfo.tcpBase64Port;
        rtmpPort = provisioningInfo.rtmpPort;
        dialerProtocolSequenceMediaResp = provisioningInfo.dialerProtocolSequenceMediaResp;
        dialerProtocolSequenceSignalingResp = provisioningInfo.dialerProtocolSequenceSignalingResp;
        signallingReplySendingAddress = provisioningInfo.signallingReplySendingAddress;
        signallingPacketSendingLimit = provisioningInfo.signallingPacketSendingLimit;
        protocolAddresses = provisioningInfo.protocolAddresses;
        // protocolAddresses and PROTOCOL_LIST are copied separately; nothing here checks that they
        // stay in step.
        PROTOCOL_LIST = provisioningInfo.PROTOCOL_LIST;
        sdnsMotherDomain = provisioningInfo.sdnsMotherDomain;
        sdnsSignalingDomain = provisioningInfo.sdnsSignalingDomain;
        verificationServerAddress = provisioningInfo.verificationServerAddress;
        numberVerificationMethods = provisioningInfo.numberVerificationMethods;
        appStoreVersion = provisioningInfo.appStoreVersion;
        imposeSimCardRestriction = provisioningInfo.imposeSimCardRestriction;
        restrictedCountryErrorMsg = provisioningInfo.restrictedCountryErrorMsg;
        provisioningInfoMedia = provisioningInfo.provisioningInfoMedia;
    }
}
