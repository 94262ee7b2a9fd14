/*
 * Keeps the app's feature switches as process-wide static flags that the rest of the program reads
 * through static has/is/get methods. A caller takes a Builder from newBuilder(), chains with*
 * setters, then calls build(). The private constructor copies the builder's values over the static
 * fields, so the returned Features object holds no state of its own, and the latest build()
 * decides what the getters return from then on. Before any build(), the getters return the field
 * initializers here, which differ from the Builder defaults for several flags. The IM, SMS, E2E
 * and history-fetch getters read server provisioning data from SIPProvider instead when
 * preferServerSettings is on.
 */
package com.elvalio.itelmobiledialer.config;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.ArrayList;

/**
 * All configuration lives in static fields, so every part of the process sees the same values.
 * Instances exist only as the side effect of Builder.build().
 */
public class Features {

    /**
     * These initializers are only the values seen before the first build(). build() overwrites
     * them with the Builder's values, and for some flags the two defaults differ: splash is true
     * here but false in the Builder, freeCall is false here but true there, and fileCompression,
     * showAppsOwnShareFileActivity and preferServerSettings start false here but true there.
     */
    private static boolean callerId = false;
    private static boolean did = false;
    private static boolean recharge = false;
    private static boolean topUp = false;
    private static boolean thirdPartyGroupCallProvider = false;
    private static boolean packages = false;
    private static boolean rates = false;
    private static boolean accounts = false;
    private static boolean support = false;
    private static boolean pdfPreview = true;
    private static boolean futureMessage = false;
    private static boolean burnMessage = false;
    private static boolean chatLock = false;
    /**
     * Local E2E setting. hasE2E() returns it only while preferServerSettings is off; otherwise the
     * answer comes from the provisioning e2eSupport code.
     */
    private static boolean e2e = false;
    private static boolean tenor = false;
    private static boolean stickeroid = false;
    private static boolean brandSticker = false;
    private static boolean emoji = false;
    /**
     * Local IM setting, true until a build replaces it. hasIM() reads it only while
     * preferServerSettings is off, and hasMultiChatListView() depends on it through hasIM().
     */
    private static boolean im = true;
    /**
     * Local SMS setting. Like im, hasSMS() consults it only when server settings are not
     * preferred.
     */
    private static boolean sms = false;
    private static boolean fileCompression = false;
    private static boolean vSubscriberIndicator = false;
    /**
     * Limit for group size. It is copied from the builder without any range check, so zero or a
     * negative value would be returned as given.
     */
    private static int maxGroupMemberSize = 30;

    private static boolean multiChatListView = false;
    private static boolean multiCallLogListView = false;
    private static boolean accessNumber = false;

    private static boolean login = false;

    /**
     * Reads a static field declared further down. The order of declarations only matters for
     * initializers, not for method bodies, so this returns the current value.
     */
    public static boolean hasSecuredChatWindow() {
        return securedChatWindow;
    }

    private static boolean securedChatWindow = false;

    private static boolean referral = false;
    private static boolean status = false;
    private static boolean changableGroupType = false;
    private static boolean poll = false;
    private static boolean event = false;
    private static boolean chatReaction = false;
    private static boolean rejectCallWithMessage = false;
    /**
     * Gate for the provisioning-backed getters. It is false before any build, but the Builder
     * defaults it to true. A build that never calls withPreferServerSettings(false) therefore
     * switches hasIM, hasSMS, hasE2E and hasHistoryFetch over to SIPProvider data.
     */
    private static boolean preferServerSettings = false;
    private static boolean audioConference = false;
    public static boolean hasAudioConference() {
        return audioConference;
    }

    private static boolean tourSettings = false;
    public static boolean hasTourSettings() {
        return tourSettings;
    }

    private static boolean specialTheme = false;
    public static boolean hasSpecialTheme() {
        return specialTheme;
    }

    /**
     * The theme name used until a build runs. build() replaces it with whatever string the builder
     * holds, null included.
     */
    private static String defaultTheme = "blueTheme";
    public static String getDefaultTheme() {
        return defaultTheme;
    }


    private static boolean videoConference = false;
    public static boolean hasVideoConference() {
        return videoConference;
    }

    public static boolean hasNewsFeedModule() {
        return newsfeedModule;
    }

    private static boolean newsfeedModule = false;

    public static boolean hasAudioVideoSwitching() {
        return audioVideoSwitching;
    }

    private static boolean audioVideoSwitching = true;


    private static boolean balanceTransfer = false;
    private static boolean blockContact = false;
    private static boolean broadCastGroup = false;
    private static boolean advancedSearch = false;
    private static boolean signUp = false;
    private static boolean useCallerIdInFromForCall = false;
    private static boolean sendMultipleAudioCodecInCall = false;

    private static boolean splash = true;
    private static boolean signUpPageIcon = false;
    private static boolean smartReply = false;
    private static boolean termsAndConditionBeforeSignUp = false;
    private static boolean videoCall = true;
    private static boolean paidCall = true;
    private static boolean freeCall = false;
    private static boolean tour = false;
    private static boolean mentionInGroupChat = false;
    private static boolean showNameOnFirstMsgInGroupChat = false;
    /**
     * Local history-fetch setting. hasHistoryFetch() uses it only when server settings are not
     * preferred.
     */
    private static boolean historyFetch = false;
    private static boolean gradientTextImage = false;
    private static boolean branchRef = false;

    private static boolean gsmCallForwarding = false;
    private static boolean showMissedCallInChatWindow = false;
    private static boolean enableCallLogSync = false;
    private static boolean emergencyContact = false;
    private static boolean enableMissedCallLogSync = true;
    private static boolean showOnlineStatusOnChatAndContactList = false;

    private static boolean virtualNumber = false;
    private static boolean onlyAdminCanChangeGroupActivity = true;

    private static boolean gpsLocationRestriction = false;
    private static boolean vpnRestriction = false;
    /**
     * Starts as its own empty list. build() replaces the reference with the Builder's static list,
     * so afterwards this field and Builder.gpsAllowedCountries are the same list object.
     */
    private static ArrayList<String> gpsAllowedCountries = new ArrayList<>();

    private static boolean workOffline = false;


    private static boolean showAppsOwnShareFileActivity = false;

    private static boolean voiceMailCallForwarding = true;

    private static boolean multipleAdmin = false;
    private static boolean directorySearch = false;

   private static boolean insertBroadCastImInPersonalWindow = false;
   private static boolean incomingSMS = false;

   private static boolean showCallLogAsGroup = false;
    /**
     * Public and writable from anywhere. A direct write lasts only until the next build(), which
     * assigns the builder's value over it.
     */
    public static boolean timerInOnlineStatus = false;
    /**
     * Public like timerInOnlineStatus, so it can be set directly. The next build() overwrites it
     * with the builder's customSplash value.
     */
    public static boolean customSplash = false;
    private static boolean createTextGroupImage = true;

    private static boolean lastSenderInGroup = false;

    private static boolean nightMode = false;
    private static boolean checkGooglePlayUpdate = false;
    /**
     * Has no initializer, so Java gives it false until a build copies the builder value.
     */
    private static boolean multiTerminal;
    private static boolean showAlphabet = false;
    private static boolean bubbleMessage = true;
    private static boolean messageCalendar = false;


    public static boolean isCreateTextGroupImage() {
        return createTextGroupImage;
    }
    public static boolean showLastSenderInGroup(){
        return lastSenderInGroup;
    }

    public static boolean isCheckGooglePlayUpdate() {
        return checkGooglePlayUpdate;
    }
    public static boolean hasNightMode(){
        return nightMode;
    }
    public static boolean hasCustomSplash(){
        return customSplash;
    }

    public static boolean isShowCallLogAsGroup() {
        return showCallLogAsGroup;
    }

    public static boolean hasGPSLocationRestriction() {
        return gpsLocationRestriction;
    }

    public static boolean hasVpnRestriction() {return vpnRestriction;}

    /**
     * Returns the live list rather than a copy. Additions made later through any Builder's
     * withGPSAllowedCountry, or changes made by a caller, show up in later calls.
     */
    public static ArrayList<String> getGPSAllowedCountries() {
        return gpsAllowedCountries;
    }

    public static boolean hasWorkOffline() {
        return workOffline;
    }

    public static boolean hasOnlyAdminCanChangeGroupActivity() {
        return onlyAdminCanChangeGroupActivity;
    }
    public static boolean allowedMultipleAdmin() {
        return multipleAdmin;
    }

    public static boolean hasVirtualNumber() {
        return virtualNumber;
    }

    public static boolean hasCallerId() {
        return callerId;
    }

    public static boolean hasDid() {
        return did;
    }

    public static boolean hasRecharge() {
        return recharge;
    }

    public static boolean hasTopUp() {
        return topUp;
    }

    public static boolean hasThirdPartyGroupCallProvider() {
        return thirdPartyGroupCallProvider;
    }

    public static boolean hasPackages() {
        return packages;
    }

    public static boolean hasRates() {
        return rates;
    }

    public static boolean hasSupport() {
        return support;
    }

    public static boolean hasPdfPreview() {
        return pdfPreview;
    }

    public static boolean hasFutureMessage() {
        return futureMessage;
    }

    public static boolean hasBurnMessage() {
        return burnMessage;
    }

    public static boolean hasBubbleMessage() {
        return bubbleMessage;
    }


    public static boolean hasChatLock() {
        return chatLock;
    }

    public static boolean hasFileCompression() {
        return fileCompression;
    }

    public static boolean hasLogin() {
        return login;
    }

    public static boolean hasBalanceTransfer() {
        return balanceTransfer;
    }

    public static boolean hasPoll() {
        return poll;
    }

    public static boolean hasEvent() {
        return event;
    }

    public static boolean hasChatReaction() {
        return chatReaction;
    }

    public static boolean hasStatus() {
        return status;
    }

    public static boolean hasChangableGroupType() {
        return changableGroupType;
    }

    public static boolean hasReferral() {
        return referral;
    }

    public static int getMaxGroupMemberSize() {
        return maxGroupMemberSize;
    }
    /**
     * Returns the vSubscriberIndicator flag, which is set through Builder.withSubscriberIndicator.
     */
    public static boolean hadSubscriberIndicator(){
        return vSubscriberIndicator;
    }
    /**
     * Derived from hasIM() and hasSMS() alone, so it follows the server provisioning whenever
     * preferServerSettings is on. Example: with server settings preferred, provisioning IM = true
     * and SMS = false gives false; if both are true, it gives true.
     */
    public static boolean hasMultiChatListView() {
        return hasIM() && hasSMS();
    }

    public static boolean hasMultiCallLogListView() {
        return multiCallLogListView;
    }

    /**
     * Chooses its source on every call, so a change in the provisioning info or in the gate is
     * reflected at once. With preferServerSettings on, it returns the provisioning IM field and
     * ignores the local im flag entirely.
     */
    public static boolean hasIM() {

        if (isPreferServerSettings()) {
            return SIPProvider.getProvisioningInfo().IM;
        }
        return im;
    }

    /**
     * Same selection as hasIM(): the provisioning SMS field when server settings are preferred,
     * otherwise the local sms flag set by the builder.
     */
    public static boolean hasSMS() {
        if (isPreferServerSettings()) {
            return SIPProvider.getProvisioningInfo().SMS;
        }

        return sms;
    }

    /**
     * With server settings preferred, E2E counts as on when e2eSupport is 1 or 2, the values of
     * E2E_ONLY and BOTH. Example: e2eSupport = 0 gives false, and 2 gives true.
     */
    public static boolean hasE2E() {
        if (isPreferServerSettings()) {
            return (SIPProvider.getProvisioningInfo().e2eSupport == 1 || SIPProvider.getProvisioningInfo().e2eSupport == 2);
        }

        return e2e;
    }

    public static boolean hasAccounts() {
        return accounts;
    }

    public static boolean hasTenor() {
        return tenor;
    }

    public static boolean hasStickeroid() {
        return stickeroid;
    }

    public static boolean hasBrandSticker() {
        return brandSticker;
    }

    public static boolean hasAccessNumber() {
        return accessNumber;
    }

    public static boolean hasEmoji() {
        return emoji;
    }

    /**
     * Reads the four fields directly rather than through their getters, so it is true when at
     * least one of tenor, stickeroid, brandSticker or emoji is set, and false only when all four
     * are off. None of them depend on server provisioning.
     */
    public static boolean hasAnyStickerOrEmoji() {
        return (tenor||stickeroid||brandSticker||emoji);
    }

    public static boolean hasBlockContact() {
        return blockContact;
    }

    public static boolean hasBroadCastGroup() {
        return broadCastGroup;
    }

    public static boolean hasAdvancedSearch() {
        return advancedSearch;
    }

    public static boolean hasSignUp() {
        return signUp;
    }

    public static boolean hasBranchRef() { return branchRef; }

    public static boolean useCallerIdInFromForCall() {
        return useCallerIdInFromForCall;
    }

    public static boolean sendMultipleAudioCodecInCall() {
        return sendMultipleAudioCodecInCall;
    }

    public static boolean hasSplash() { return splash; }

    public static boolean hasVideoCall() { return videoCall; }
    public static boolean hasPaidCall() { return paidCall; }
    public static boolean hasFreeCall() { return freeCall; }

    public static boolean hasSignUpPageIcon() { return signUpPageIcon; }

    public static boolean hasTermsAndConditionBeforeSignUp() { return termsAndConditionBeforeSignUp; }

    public static boolean hasOnlineStatusOnChatAndContactList() { return showOnlineStatusOnChatAndContactList; }

    public static boolean hasShowMissedCallInChatWindow() { return showMissedCallInChatWindow; }

    public static boolean hasTour() { return tour; }

    public static boolean hasGradientTextImage() { return gradientTextImage; }

    public static boolean hasMentionInGroupChat() {
        return mentionInGroupChat;
    }
    public static boolean isShowNameOnFirstMsgInGroupChat() {
        return showNameOnFirstMsgInGroupChat;
    }

    public static boolean hasGSMCallForwarding() { return gsmCallForwarding; }
    public static boolean hasEmergencyContact() { return emergencyContact; }

    public static boolean hasCallLogSync() { return enableCallLogSync; }
    public static boolean hasMissedCallLogSync() { return enableMissedCallLogSync; }
    /**
     * Mirrors hasE2E(): with server settings preferred, history fetch is on for e2eSupport 0 or 2.
     * Tracing the codes: 0 gives history only, 1 gives E2E only, and 2 gives both. For any other
     * value, both this method and hasE2E() return false.
     */
    public static boolean hasHistoryFetch() {

        if (isPreferServerSettings()) {
            return (SIPProvider.getProvisioningInfo().e2eSupport == 0 || SIPProvider.getProvisioningInfo().e2eSupport == 2);
        }

        return historyFetch;
    }

    public static boolean hasShowAppsOwnShareFileActivity() {
        return showAppsOwnShareFileActivity;
    }

    public static boolean hasTimerInOnlineStatus() {return timerInOnlineStatus;};

    public static boolean hasDirectorySearch() {return directorySearch;}

    public static boolean willInsertBroadCastImInPersonalWindow(){
        return insertBroadCastImInPersonalWindow;
    }
    public static boolean hasIncomingSMS(){
        return incomingSMS;
    }
    public static boolean hasVoiceMailCallForwarding(){
        return voiceMailCallForwarding;
    }

    public static boolean hasRejectCallWithMessage(){return rejectCallWithMessage;}

    /**
     * Read by the four provisioning-backed getters each time they run, so flipping it through a
     * new build() changes their source straight away.
     */
    public static boolean isPreferServerSettings() {
        return preferServerSettings;
    }

    /**
     * Returns the multiTerminal flag, which Builder.withMultiTerminalEnabled sets.
     */
    public static boolean hasMultiTerminal() {
        return multiTerminal;
    }

    public static boolean hasShowAlphabet() {
        return showAlphabet;
    }

    public static boolean hasMessageCalendar() { return messageCalendar;}
    public static boolean hasChatExport(){return chatExport;};
    private static boolean chatExport = false;
    /**
     * Called only from Builder.build(). It writes static fields, so each construction replaces the
     * configuration for the whole process. Nothing is merged with the previous state: a flag not
     * touched on this builder takes the builder's default, not its earlier value.
     */
    private Features(Builder builder) {
        callerId = builder.callerId;
        accounts = builder.accounts;
        did = builder.did;
        recharge = builder.recharge;
        topUp = builder.topUp;
        thirdPartyGroupCallProvider = builder.thirdPartyGroupCallProvider;
        packages = builder.packages;
        rates = builder.rates;
        support = builder.support;
        pdfPreview = builder.pdfPreview;
        futureMessage = builder.futureMessage;
        burnMessage = builder.burnMessage;
        bubbleMessage = builder.bubbleMessage;
        chatLock = builder.chatLock;
        e2e = builder.e2e;
        tenor = builder.tenor;
        stickeroid = builder.stickeroid;
        brandSticker = builder.brandSticker;
        emoji = builder.emoji;
        fileCompression = builder.fileCompression;
        im = builder.im;
        sms = builder.sms;
        multiChatListView = builder.multiChatListView;
        accessNumber = builder.accessNumber;
        login = builder.login;
        referral = builder.referral;
        status = builder.status;
        changableGroupType = builder.changableGroupType;
        poll=builder.poll;
        event=builder.event;
        chatReaction=builder.chatReaction;
        rejectCallWithMessage = builder.rejectCallWithMessage;
        balanceTransfer = builder.balanceTransfer;
        blockContact = builder.blockContact;
        broadCastGroup = builder.broadCastGroup;
        advancedSearch = builder.advancedSearch;
        signUp = builder.signUp;
        branchRef = builder.branchRef;
        useCallerIdInFromForCall = builder.useCallerIdInFromForCall;
        sendMultipleAudioCodecInCall = builder.sendMultipleAudioCodecInCall;
        splash = builder.splash;
        signUpPageIcon = builder.signUpPageIcon;
        smartReply = builder.smartReply;
        termsAndConditionBeforeSignUp = builder.termsAndConditionBeforeSignUp;
        videoCall = builder.videoCall;
        paidCall = builder.paidCall;
        freeCall = builder.freeCall;
        gsmCallForwarding = builder.gsmCallForwarding;
        showOnlineStatusOnChatAndContactList = builder.showOnlineStatusOnChatAndContactList;
        showMissedCallInChatWindow = builder.showMissedCallInChatWindow;
        tour = builder.tour;
        gradientTextImage = builder.gradientTextImage;
        multiCallLogListView = builder.multiCallLogListView;
        maxGroupMemberSize = builder.maxGroupMemberSize;
        vSubscriberIndicator = builder.vSubscriberIndicator;
        virtualNumber    = builder.virtualNumber;
        onlyAdminCanChangeGroupActivity = builder.onlyAdminCanChangeGroupActivity;
        gpsLocationRestriction = builder.gpsLocationRestriction;
        vpnRestriction = builder.vpnRestriction;
        // Stores the reference to the Builder's static list rather than a copy. Countries added
        // through any Builder after this point therefore appear in getGPSAllowedCountries().
        gpsAllowedCountries = builder.gpsAllowedCountries;
        workOffline = builder.workOffline;
        mentionInGroupChat = builder.mentionInGroupChat;
        showNameOnFirstMsgInGroupChat = builder.showNameOnFirstMsgInGroupChat;
        emergencyContact = builder.emergencyContact;
        enableCallLogSync = builder.enableCallLogSync;
        enableMissedCallLogSync = builder.enableMissedCallLogSync;
        historyFetch = builder.historyFetch;
        showAppsOwnShareFileActivity = builder.showAppsOwnShareFileActivity;
        // Overwrites the public static field, so any value written to it directly before this
        // build() is lost.
        timerInOnlineStatus = builder.timerInOnlineStatus;
        multipleAdmin = builder.multipleAdmin;
        directorySearch = builder.directorySearch;
        insertBroadCastImInPersonalWindow = builder.insertBroadCastImInPersonalWindow;
        incomingSMS = builder.incomingSMS;
        voiceMailCallForwarding = builder.voiceMailCallForwarding;
        showCallLogAsGroup = builder.showCallLogAsGroup;
        customSplash = builder.customSplash;
        createTextGroupImage = builder.createTextGroupImage;
        lastSenderInGroup = builder.lastSenderInGroup;
        checkGooglePlayUpdate = builder.checkGooglePlayUpdate;
        nightMode = builder.nightMode;
        multiTerminal = builder.multiTerminal;
        showAlphabet = builder.showAlphabet;
        // Order within the constructor does not matter here, because the getters that depend on
        // this gate read it only when they are called.
        preferServerSettings = builder.preferServerSettings;
        audioVideoSwitching = builder.audioVideoSwitching;
        // The builder field spelled newsFeedModule feeds the static field newsfeedModule, which
        // hasNewsFeedModule() reads.
        newsfeedModule = builder.newsFeedModule;
        audioConference = builder.audioConference;
        tourSettings = builder.tourSettings;
        specialTheme = builder.specialTheme;
        defaultTheme = builder.defaultTheme;
        videoConference = builder.videoConference;
        messageCalendar = builder.messageCalendar;
        securedChatWindow = builder.securedChatWindow;
        chatExport = builder.chatExport;

    }

    /**
     * Each call gives a fresh builder with its instance defaults. The exception is
     * gpsAllowedCountries: it is static, so it still holds entries added through earlier builders.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * These values match the literals that hasE2E() and hasHistoryFetch() compare e2eSupport
     * against. hasE2E() treats 1 and 2 as on, hasHistoryFetch() treats 0 and 2 as on, so BOTH (2)
     * turns on both.
     */
    public static final int NORMAL_ONLY = 0;
    public static final int E2E_ONLY = 1;
    public static final int BOTH = 2;


    /**
     * Mutable collector for one configuration. Each with* method sets one field and returns this
     * for chaining, with no validation. build() can be called more than once, and each call
     * reapplies the current values to the static fields.
     */
    public static final class Builder {

        /**
         * Instance defaults that build() applies unless a with* call changes them. Some differ
         * from the outer initializers, so building with no setters still changes several flags.
         */
        private boolean insertBroadCastImInPersonalWindow = false;
        private boolean incomingSMS = false;
        private boolean historyFetch = false;
        private boolean advancedSearch = false;
        private boolean multipleAdmin = false;
        private boolean showAppsOwnShareFileActivity = true;

        /**
         * These fields have no initializer, so Java makes them false. A bare build() turns
         * callerId, did, accounts, recharge, topUp, packages, rates and support off.
         */
        private boolean callerId;
        private boolean did;
        private boolean accounts;
        private boolean recharge;
        private boolean topUp;
        private boolean thirdPartyGroupCallProvider = false;
        private boolean packages;
        private boolean rates;
        private boolean support;
        private boolean pdfPreview = true;
        private boolean futureMessage = false;
        private boolean burnMessage = false;
        private boolean bubbleMessage = true;
        private boolean chatLock = false;
        private boolean tenor = false;
        private boolean stickeroid = false;
        private boolean brandSticker = false;
        private boolean emoji = false;
        private boolean e2e = false;
        private boolean sms = false;
        private boolean im = true;
        /**
         * Defaults to true here, while the outer field starts false. A default build therefore
         * turns file compression on.
         */
        private boolean fileCompression = true;
        private boolean multiChatListView = false;
        private boolean securedChatWindow = false;
        private boolean accessNumber = false;

        private boolean login = false;
        private boolean referral = false;
        private boolean status = false;
        private boolean changableGroupType = false;
        private boolean poll = false;
        private boolean event = false;
        private boolean chatReaction = false;
        private boolean rejectCallWithMessage = false;
        private boolean balanceTransfer = false;
        private boolean blockContact = false;
        private boolean broadCastGroup;
        private boolean signUp;
        private boolean branchRef = false;
        /**
         * Defaults to false here, while the outer field starts true. A build without
         * withSplash(true) turns splash off.
         */
        private boolean splash = false;
        private boolean signUpPageIcon = false;
        private boolean smartReply = false;
        private boolean termsAndConditionBeforeSignUp = false;
        private boolean videoCall = true;
        private boolean paidCall = true;
        /**
         * Defaults to true here, against false in the outer class, so a default build turns free
         * calls on.
         */
        private boolean freeCall = true;

        private boolean useCallerIdInFromForCall;
        private boolean sendMultipleAudioCodecInCall = false;
        private boolean gsmCallForwarding = false;
        private boolean showOnlineStatusOnChatAndContactList = false;
        private boolean showMissedCallInChatWindow = false;

        private boolean tour = false;
        private boolean gradientTextImage = false;
        private boolean multiCallLogListView = false;
        private int maxGroupMemberSize = 30;
        private boolean virtualNumber = false;
        private boolean onlyAdminCanChangeGroupActivity = true;
        private boolean vSubscriberIndicator = false;


        private boolean gpsLocationRestriction = false;
        private boolean vpnRestriction = false;
        /**
         * Static, so every Builder instance shares this one list. Entries pile up across builders
         * and across build() calls, and nothing in this class clears it.
         */
        private static ArrayList<String> gpsAllowedCountries = new ArrayList<>();

        private boolean workOffline = false;
        private boolean mentionInGroupChat = false;
        private boolean showNameOnFirstMsgInGroupChat = false;
        private boolean emergencyContact = false;
        private boolean enableCallLogSync = false;
        private boolean enableMissedCallLogSync = true;
        private boolean timerInOnlineStatus = false;
        private boolean directorySearch = false;
        private boolean voiceMailCallForwarding = true;

        private boolean showCallLogAsGroup = false;
        private boolean customSplash = false;
        /**
         * Public, so it can be assigned directly as well as through withLastSenderInGroup. Either
         * way, build() copies it into the outer lastSenderInGroup field.
         */
        public  boolean lastSenderInGroup=false;
        private boolean createTextGroupImage = true;
        private boolean checkGooglePlayUpdate = false;
        private boolean nightMode = false;
        private boolean multiTerminal = false;
        private boolean showAlphabet = false;
        /**
         * True by default, so built configurations take IM, SMS, E2E and history fetch from
         * SIPProvider provisioning unless withPreferServerSettings(false) is called.
         */
        private boolean preferServerSettings = true;
        private boolean newsFeedModule=false;
        private boolean audioVideoSwitching = true;
        private boolean videoConference = false;
        private boolean audioConference = false;
        private boolean messageCalendar = false;
        private boolean chatExport=false;
        private boolean tourSettings=false;
        private boolean specialTheme=false;
        private String defaultTheme="blueTheme";


        public Builder withSpecialTheme(boolean val) {
            this.specialTheme = val;
            return this;
        }
        /**
         * Accepts any string, null included, without a check. build() copies it straight into the
         * outer defaultTheme that getDefaultTheme() returns.
         */
        public Builder withDefaultTheme(String val) {
            this.defaultTheme = val;
            return this;
        }
        public Builder withInsertBroadCastImInPersonalWindow(boolean val) {
            this.insertBroadCastImInPersonalWindow = val;
            return this;
        }

        public Builder withIncomingSMS(boolean val) {
            this.incomingSMS = val;
            return this;
        }

        public Builder withLastSenderInGroup(boolean val){
            this.lastSenderInGroup = val;
            return this;
        }

        public Builder withCreateTextGroupImage(boolean val) {
            this.createTextGroupImage = val;
            return this;
        }

        public Builder withCheckGooglePlayUpdate(boolean val) {
            this.checkGooglePlayUpdate = val;
            return this;
        }

        public Builder withNightMode(boolean val) {
            this.nightMode = val;
            return this;
        }

        public Builder withShowCallLogAsGroup(boolean val){
            this.showCallLogAsGroup = val;
            return this;
        }

        public Builder withVoiceMailCallForwarding(boolean val){
            this.voiceMailCallForwarding = val;
            return this;
        }

        /**
         * Sets the value that build() writes into the public static timerInOnlineStatus, replacing
         * any direct write made to that field earlier.
         */
        public Builder withTimerInOnlineStatus(boolean val) {
            this.timerInOnlineStatus = val;
            return this;
        }


        /**
         * Sets the value that build() writes into the public customSplash field, which
         * hasCustomSplash() returns.
         */
        public Builder withCustomSplash(boolean val) {
            this.customSplash = val;
            return this;
        }

        public Builder withMentionInGroupChat(boolean val) {
            this.mentionInGroupChat = val;
            return this;
        }

        public Builder withShowNameOnFirstMsgInGroupChat(boolean val) {
            this.showNameOnFirstMsgInGroupChat = val;
            return this;
        }

        public Builder withGPSLocationRestriction(boolean val) {
            this.gpsLocationRestriction  = val;
            return this;
        }

        public Builder withVpnRestriction(boolean val) {
            this.vpnRestriction  = val;
            return this;
        }
        /**
         * Appends to the shared static list instead of setting a value, so calls add up. Passing
         * the same string twice stores it twice, and entries added through another Builder are
         * also present.
         */
        public Builder withGPSAllowedCountry(String val) {
            this.gpsAllowedCountries.add(val);
            return this;
        }

        public Builder withWorkOffline(boolean val) {
            this.workOffline  = val;
            return this;
        }

        public Builder withOnlyAdminCanChangeGroupActivity(boolean val) {
            this.onlyAdminCanChangeGroupActivity = val;
            return this;
        }

        public Builder withVirtualNumber(boolean val) {
            this.virtualNumber = val;
            return this;
        }

        /**
         * Feeds vSubscriberIndicator, which the outer hadSubscriberIndicator() method returns.
         */
        public Builder withSubscriberIndicator(boolean val) {
            this.vSubscriberIndicator = val;
            return this;
        }

        public Builder withChangableGroupType(boolean val) {
            this.changableGroupType = val;
            return this;
        }

        public Builder withStatus(boolean val) {
            this.status = val;
            return this;
        }

        public Builder withReferral(boolean val) {
            this.referral = val;
            return this;
        }

        public Builder withLogin(boolean val) {
            this.login = val;
            return this;
        }

        public Builder withCallerId(boolean val) {
            this.callerId = val;
            return this;
        }

        public Builder withAccessNumber(boolean val) {
            this.accessNumber = val;
            return this;
        }

        public Builder withPdfPreview(boolean val) {
            this.pdfPreview = val;
            return this;
        }

        public Builder withFutureMessage(boolean val) {
            this.futureMessage = val;
            return this;
        }

        public Builder withBurnMessage(boolean val) {
            this.burnMessage = val;
            return this;
        }

        public Builder withBubbleMessage(boolean val) {
            this.bubbleMessage = val;
            return this;
        }

        public Builder withChatLock(boolean val) {
            this.chatLock = val;
            return this;
        }

        public Builder withDid(boolean val) {
            this.did = val;
            return this;
        }

        public Builder withRecharge(boolean val) {
            this.recharge = val;
            return this;
        }

        public Builder withTopUp(boolean val) {
            this.topUp = val;
            return this;
        }

        public Builder withThirdPartyGroupCallProvider(boolean val) {
            this.thirdPartyGroupCallProvider = val;
            return this;
        }

        public Builder withAccounts(boolean val) {
            this.accounts = val;
            return this;
        }

        public Builder withPackages(boolean val) {
            this.packages = val;
            return this;
        }

        public Builder withRates(boolean val) {
            this.rates = val;
            return this;
        }

        public Builder withSupport(boolean val) {
            this.support = val;
            return this;
        }

        public Builder withTenor(boolean val) {
            this.tenor = val;
            return this;
        }
        public Builder withChatExport(boolean val) {
            this.chatExport = val;
            return this;
        }

        public Builder withStickeroid(boolean val) {
            this.stickeroid = val;
            return this;
        }

        /**
         * Sets brandSticker, which hasBrandSticker() reads and which also counts in
         * hasAnyStickerOrEmoji().
         */
        public Builder withBrandStricker(boolean val) {
            this.brandSticker = val;
            return this;
        }

        public Builder withEmoji(boolean val) {
            this.emoji = val;
            return this;
        }

        /**
         * Takes effect only when the built configuration does not prefer server settings.
         * Otherwise hasE2E() answers from the provisioning e2eSupport code.
         */
        public Builder withE2E(boolean val) {
            this.e2e = val;
            return this;
        }

        /**
         * Only matters with preferServerSettings off. In that case it drives hasIM() and, through
         * it, hasMultiChatListView().
         */
        public Builder withIM(boolean val) {
            this.im = val;
            return this;
        }

        /**
         * As with withIM, this reaches hasSMS() and hasMultiChatListView() only when server
         * settings are not preferred.
         */
        public Builder withSMS(boolean val) {
            this.sms = val;
            return this;
        }

        public Builder withFileCompression(boolean val) {
            this.fileCompression = val;
            return this;
        }

        public Builder withMultiChatListView(boolean val) {
            this.multiChatListView = val;
            return this;
        }

        public Builder withPoll(boolean val) {
            this.poll = val;
            return this;
        }

        public Builder withEvent(boolean val) {
            this.event = val;
            return this;
        }

        public Builder withChatReaction(boolean val) {
            this.chatReaction = val;
            return this;
        }
        public Builder withRejectCallWithMessage(boolean val) {
            this.rejectCallWithMessage = val;
            return this;
        }

        public Builder withBalanceTransfer(boolean val) {
            this.balanceTransfer = val;
            return this;
        }

        public Builder withBlockContact(boolean val) {
            this.blockContact = val;
            return this;
        }

        public Builder withBroadcastGroup(boolean val) {
            this.broadCastGroup = val;
            return this;
        }

        public Builder withAdvancedSearch(boolean val) {
            this.advancedSearch = val;
            return this;
        }

        public Builder withSignUp(boolean val) {
            this.signUp = val;
            return this;
        }

        /**
         * Sets branchRef, which the outer hasBranchRef() returns.
         */
        public Builder withBranchIORef(boolean val) {
            this.branchRef = val;
            return this;
        }

        public Builder withUseCallerIdInFromForCall(boolean val) {
            this.useCallerIdInFromForCall = val;
            return this;
        }

        public Builder withSendMultipleAudioCodecInCall(boolean val) {
            this.sendMultipleAudioCodecInCall = val;
            return this;
        }

        public Builder withSplash(boolean val) {
            this.splash = val;
            return this;
        }

        public Builder withSignUpPageIcon(boolean val) {
            this.signUpPageIcon = val;
            return this;
        }

        public Builder withSmartReply(boolean val) {
            this.smartReply = val;
            return this;
        }

        public Builder withTermsAndConditionBeforeSignUp(boolean val) {
            this.termsAndConditionBeforeSignUp = val;
            return this;
        }

        public Builder withVideoCall(boolean val) {
            this.videoCall = val;
            return this;
        }
        public Builder withPaidCall(boolean val) {
            this.paidCall = val;
            return this;
        }
        public Builder withFreeCall(boolean val) {
            this.freeCall = val;
            return this;
        }

        /**
         * Sets gsmCallForwarding, which hasGSMCallForwarding() returns.
         */
        public Builder withGSMCallForwardingCall(boolean val) {
            this.gsmCallForwarding = val;
            return this;
        }

        /**
         * Sets the flag that the outer hasOnlineStatusOnChatAndContactList() returns.
         */
        public Builder withShowOnlineStatusOnChatAndContactList(boolean val) {
            this.showOnlineStatusOnChatAndContactList = val;
            return this;
        }

        public Builder withShowMissedCallInChatWindow(boolean val) {
            this.showMissedCallInChatWindow = val;
            return this;
        }

        public Builder withTour(boolean val) {
            this.tour = val;
            return this;
        }

        public Builder withGradientTextImage(boolean val) {
            this.gradientTextImage = val;
            return this;
        }

        /**
         * Sets multiCallLogListView, which hasMultiCallLogListView() returns directly.
         */
        public Builder withMutliCallLogListView(boolean val) {
            this.multiCallLogListView = val;
            return this;
        }


        /**
         * No bounds check. build() copies any int, including 0 or negatives, into the value
         * getMaxGroupMemberSize() returns.
         */
        public Builder withMaxGroupMemberSize(int val) {
            this.maxGroupMemberSize = val;
            return this;
        }

        public Builder withEmergencyContact(boolean val) {
            this.emergencyContact = val;
            return this;
        }

        public Builder withEnableCallLogSync(boolean val) {
            this.enableCallLogSync = val;
            return this;
        }

        public Builder withEnableMissedCallLogSync(boolean val) {
            this.enableMissedCallLogSync = val;
            return this;
        }

        /**
         * Used only while server settings are not preferred. Otherwise hasHistoryFetch() answers
         * from the provisioning e2eSupport code.
         */
        public Builder withHistoryFetch(boolean val) {
            this.historyFetch = val;
            return this;
        }

        public Builder withShowAppsOwnShareFileActivity(boolean val) {
            this.showAppsOwnShareFileActivity = val;
            return this;
        }

        /**
         * Sets multipleAdmin, which the outer allowedMultipleAdmin() returns.
         */
        public Builder allowMultipleAdmin(boolean val) {
            this.multipleAdmin = val;
            return this;
        }


        public Builder withDirectorySearch(boolean val) {
            this.directorySearch = val;
            return this;
        }


        /**
         * Sets multiTerminal, which hasMultiTerminal() returns. Without this call a build sets it
         * to false.
         */
        public Builder withMultiTerminalEnabled(boolean b) {
            this.multiTerminal = b;
            return this;
        }

        /**
         * Sets showAlphabet, which the outer hasShowAlphabet() returns.
         */
        public Builder withAlphabetEnable(boolean b){
            this.showAlphabet = b;
            return this;
        }

        /**
         * Passing false makes the built configuration use the local im, sms, e2e and historyFetch
         * flags instead of SIPProvider provisioning.
         */
        public Builder withPreferServerSettings(boolean b){
            this.preferServerSettings = b;
            return this;
        }

        /**
         * All of the work happens in the constructor, which overwrites the static fields. The
         * returned object carries no state, so callers may discard it, and calling build() again
         * reapplies this builder's current values.
         */
        public Features build() {
            Features features = new Features(this);
            return features;
        }

        public Builder withNewsFeedModule(boolean val) {
            this.newsFeedModule = val;
            return this;
        }

        public Builder withAudioVideoSwitching(boolean val) {
            this.audioVideoSwitching=val;
            return this;
        }

        public Builder withVideoConference(boolean val) {
            this.videoConference=val;
            return this;
        }

        public Builder withAudioConference(boolean val) {
            this.audioConference=val;
            return this;
        }

        public Builder withTourSettings(boolean b) {
            this.tourSettings=b;
            return this;
        }

        public Builder withMessageCalendar(boolean val) {
            this.messageCalendar=val;
            return this;
        }

        /**
         * Sets securedChatWindow, which hasSecuredChatWindow() returns after the next build().
         */
        public Builder withSecuredChatWindow(boolean val) {

            this.securedChatWindow=val;
            return this;
        }

    }

}
