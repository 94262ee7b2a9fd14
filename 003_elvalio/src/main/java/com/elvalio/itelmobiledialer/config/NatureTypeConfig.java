/*
 * Holds the app's feature switches as static fields that any code reads through static getters,
 * with a nested builder used to set them. A caller chains the builder's setters, each of which
 * stores one value and returns the same builder, then calls build(). The private constructor
 * copies every builder value into the shared statics, so the returned instance carries no state of
 * its own and calling build() is what applies the settings. Until build() runs, the getters return
 * the class-level defaults declared here. Only the mandatory E2E check looks elsewhere, consulting
 * server provisioning when server settings are preferred.
 */
package com.elvalio.itelmobiledialer.config;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.types.DashboardTab;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.types.FabType;
import com.elvalio.itelmobiledialer.types.IMHistoryFetcherType;
import com.elvalio.itelmobiledialer.Config.RechargeByCardType;
import com.elvalio.itelmobiledialer.Config.SignUpType;

import java.util.ArrayList;
import java.util.Arrays;

public class NatureTypeConfig {

    /**
     * Public and non-final, so code outside the builder can replace it directly; build() also
     * overwrites it with the builder's choice, which defaults to the same HTTP_API value.
     */
    public static IMHistoryFetcherType historyFetcherOption = IMHistoryFetcherType.HTTP_API;
    /**
     * No initializer, so getDialerType() returns null before build(), and also after it if
     * withDialerType was never called, since the builder field has no default either.
     */
    private static DialerType dialerType;
    private static boolean mandatoryE2E = false;
    private static boolean takeAllPermissionAfterSigUup = false;
    private static boolean useOnlyInBd = false;
    private static boolean subscriberSync = true;
    private static boolean allGroupClosed = false;
    private static boolean useEncryptedDatabase = false;
    private static boolean useEncryptedSharePref = false;
    private static boolean doRechargeActionInClientWebSite = false;
    private static boolean isNIDVerificationMandatory = false;
    private static NID_VERIFICATION_PROMPT_TYPE askForNIDVerification = NID_VERIFICATION_PROMPT_TYPE.ONLY_ON_FIRST_TIME;
    private static boolean canSkipNidVerification = true;
    private static boolean nidManualVerification = false;
    /**
     * Starts false here, but the builder defaults it to true, so a build that never calls
     * withVerifyImageInNidManualCheck flips this getter from false to true.
     */
    private static boolean verifyImageInNidManualCheck = false;
    private static boolean showNidFetchedInfo = false;
    private static boolean buyDidFromWebApi = false;
    private static boolean purchaseExpiredDID = false;
    private static boolean socialDidChecking = false;
    private static boolean didCountryCodePicker = false;
    private static DashboardTab dashboardLandingPage = DashboardTab.CALL;
    private static boolean geoRestriction = false;
    private static boolean hasTabText = true;
    private static boolean favoriteContact = false;
    private static boolean inviteContact = false;
    private static boolean enableHumanUserDetect = false;
    private static boolean directServerTimeAdjustment = false;
    private static boolean directSmsOption = false;
    private static boolean addCountryCodeBeforeNumber = false;
    private static boolean activityTransitionAnimation = false;
    private static boolean resendOtpViaWhatsAppInChangeNumber = false;
    private static boolean resendOtpViaHuaweiInChangeNumber = false;
    private static boolean iP2CountryService = false;
    private static boolean usePhoneNumberForIm = false;
    private static boolean addCountryCodeBeforeCallerId = false;
    private static boolean referralInviteCount = true;
    private static boolean internationalCurrencyFormat = false;
    private static boolean clearCallLogs = false;
    /**
     * Counted in hours; 0 is the default both here and in the builder, and neither side rejects
     * negative values.
     */
    private static long didForwardingChangeCooldownHours = 0;
    /**
     * Before build() this is an empty list owned by this class; build() replaces it with the
     * builder's own list object rather than a copy, so afterwards the builder and the getter share
     * one list.
     */
    private static ArrayList<DashboardTab> tabsList = new ArrayList<>();
    /**
     * Null until build() runs; the builder supplies a non-null default.
     */
    private static RechargeByCardType rechargeByCardType;
    private static ArrayList<DashboardTab> balanceTabsList = new ArrayList<>();
    /**
     * Null before build(); the builder's default is FabType.NOTHING, so after a default build the
     * getter returns NOTHING unless withDashboardCallFabBehavior was passed null.
     */
    private static FabType callFabType = null;
    /**
     * Null before build(); the builder's default is SignUpType.FIREBASE___NUMBER.
     */
    private static SignUpType signUpType;

    /**
     * Writes each builder value into the static fields through this, which Java resolves to the
     * class fields, so every instance sees the same values and the last build() wins. Every static
     * field declared above is assigned here; a new setting must be added to the builder and to
     * this constructor, or it keeps its class default forever.
     */
    private NatureTypeConfig(Builder builder) {
        this.dialerType = builder.dialerType;
        this.subscriberSync = builder.subscriberSync;
        // Read through the class because this builder flag is static, so the value comes from the
        // most recent withUseOnlyInBd call on any builder, not necessarily from this one.
        this.useOnlyInBd = Builder.useOnlyInBd;
        this.takeAllPermissionAfterSigUup = builder.takeAllPermissionAfterSigUup;
        this.mandatoryE2E = builder.mandatoryE2E;
        this.allGroupClosed = builder.allGroupClosed;
        this.useEncryptedDatabase = builder.useEncryptedDatabase;
        this.useEncryptedSharePref = builder.useEncryptedSharePref;
        this.doRechargeActionInClientWebSite = builder.doRechargeActionInClientWebSite;
        this.isNIDVerificationMandatory = builder.isNIDVerificationMandatory;
        this.askForNIDVerification = builder.askForNIDVerification;
        this.canSkipNidVerification = builder.canSkipNidVerification;
        this.nidManualVerification = builder.nidManualVerification;
        this.verifyImageInNidManualCheck = builder.verifyImageInNidManualCheck;
        this.showNidFetchedInfo = builder.showNidFetchedInfo;
        this.geoRestriction = builder.geoRestriction;
        this.hasTabText = builder.hasTabText;
        this.buyDidFromWebApi = builder.buyDidFromWebApi;
        this.socialDidChecking = builder.socialDidChecking;
        this.didCountryCodePicker = builder.didCountryCodePicker;
        this.purchaseExpiredDID = builder.purchaseExpiredDID;
        this.dashboardLandingPage = builder.dashboardLandingPage;
        this.historyFetcherOption = builder.historyFetcherOption;
        this.favoriteContact = builder.favoriteContact;
        this.inviteContact = builder.inviteContact;
        this.directServerTimeAdjustment = builder.directServerTimeAdjustment;
        this.directSmsOption = builder.directSmsOption;
        this.addCountryCodeBeforeNumber = builder.addCountryCodeBeforeNumber;
        this.activityTransitionAnimation = builder.activityTransitionAnimation;
        this.resendOtpViaWhatsAppInChangeNumber = builder.resendOtpViaWhatsAppInChangeNumber;
        this.resendOtpViaHuaweiInChangeNumber = builder.resendOtpViaHuaweiInChangeNumber;
        this.iP2CountryService = builder.iP2CountryService;
        this.rechargeByCardType = builder.rechargeByCardType;
        // Stores the builder's list reference, so tabs that are later appended through the same
        // builder's withDashboardItems also show up in getTabsList().
        this.tabsList = builder.tabsList;
        this.balanceTabsList = builder.balanceTabsList;
        this.callFabType = builder.callFabType;
        this.signUpType = builder.signUpType;
        this.enableHumanUserDetect = builder.enableHumanUserDetect;
        this.usePhoneNumberForIm = builder.usePhoneNumberForIm;
        this.addCountryCodeBeforeCallerId = builder.addCountryCodeBeforeCallerId;
        this.referralInviteCount = builder.referralInviteCount;
        this.internationalCurrencyFormat = builder.internationalCurrencyFormat;
        this.clearCallLogs = builder.clearCallLogs;
        this.didForwardingChangeCooldownHours = builder.didForwardingChangeCooldownHours;
    }

    /**
     * Three prompt modes read through isAskForNIDVerification(); ONLY_ON_FIRST_TIME is the default
     * in both the class and the builder.
     */
    public enum NID_VERIFICATION_PROMPT_TYPE {
        ALWAYS, NEVER, ONLY_ON_FIRST_TIME
    }

    /**
     * Returns null if read before build(); after a build it is the builder's value, which is
     * non-null unless withRechargeByCardType(null) was called.
     */
    public static RechargeByCardType getRechargeByCardType () {
        return rechargeByCardType;
    }

    public static SignUpType getSignUpType () {
        return signUpType;
    }

    public static boolean hasResendOtpViaWhatsAppInChangeNumber() {
        return resendOtpViaWhatsAppInChangeNumber;
    }

    public static boolean hasResendOtpViaHuaweiInChangeNumber() {
        return resendOtpViaHuaweiInChangeNumber;
    }

    public static DialerType getDialerType() {
        return dialerType;
    }

    /**
     * Defaults to true in both the class and the builder, so sync stays on unless
     * withSubscriberSync(false) is built.
     */
    public static boolean hasSubscriberSync() {
        return subscriberSync;
    }

    /**
     * When Features.isPreferServerSettings() is true, the built value is ignored and the answer
     * comes from the SIP provisioning info: it is true only when e2eSupport equals 1, so a value
     * of 0 gives false even if the builder set mandatoryE2E to true. Otherwise the builder value
     * is returned. The server branch calls SIPProvider.getProvisioningInfo() on every call, so its
     * answer tracks whatever provisioning is current at that moment.
     */
    public static boolean isMandatoryE2E() {
        if (Features.isPreferServerSettings()) {
            return SIPProvider.getProvisioningInfo().e2eSupport == 1;
        }
        return mandatoryE2E;
    }

    public static boolean isAllGroupClosed() {
        return allGroupClosed;
    }

    public static boolean isUseEncryptedDatabase() {
        return useEncryptedDatabase;
    }

    public static boolean isUseEncryptedSharedPref() {
        return useEncryptedSharePref;
    }

    public static boolean isNIDVerificationMandatory() {
        return isNIDVerificationMandatory;
    }

    /**
     * Despite the is prefix, this returns the prompt mode enum rather than a boolean.
     */
    public static NID_VERIFICATION_PROMPT_TYPE isAskForNIDVerification() {
        return askForNIDVerification;
    }

    public static boolean canSkipNidVerification() {
        return canSkipNidVerification;
    }

    public static boolean isNidManualVerification() {
        return nidManualVerification;
    }

    /**
     * Returns false before build() but true after a default build, because the two defaults
     * differ.
     */
    public static boolean isVerifyImageInNidManualCheck() {
        return verifyImageInNidManualCheck;
    }

    public static boolean isShowNidFetchedInfo() {
        return showNidFetchedInfo;
    }

    /**
     * Same value as the public field historyFetcherOption, so a direct write to that field is
     * visible here at once.
     */
    public static IMHistoryFetcherType getHistoryFetcherOption(){
        return historyFetcherOption;
    }

    public static boolean isDoRechargeActionInClientWebSite() {
        return doRechargeActionInClientWebSite;
    }

    public static boolean hasGeoRestriction() {
        return geoRestriction;
    }

    /**
     * Defaults to true in both places, so tab labels stay on unless withDashboardTabText(false) is
     * built.
     */
    public static boolean hasTabText() {
        return hasTabText;
    }

    public static boolean hasFavoriteContact() {
        return favoriteContact;
    }

    public static boolean hasInviteContact() {
        return inviteContact;
    }

    public static boolean isAddCountryCodeBeforeNumber() {
        return addCountryCodeBeforeNumber;
    }

    public static boolean hasActivityTransitionAnimation() {
        return activityTransitionAnimation;
    }

    public static boolean hasIP2CountryService() {
        return iP2CountryService;
    }

    public static boolean isUsePhoneNumberForIm() {
        return usePhoneNumberForIm;
    }

    public static boolean isAddCountryCodeBeforeCallerId() {
        return addCountryCodeBeforeCallerId;
    }

    /**
     * Defaults to true in both the class and the builder, so the count is shown unless
     * withReferralInviteCount(false) is built.
     */
    public static boolean showReferralInviteCount() {
        return referralInviteCount;
    }

    public static boolean hasBuyDidFromWebApi() {
        return buyDidFromWebApi;
    }

    public static boolean canPurchaseExpiredDID() {
        return purchaseExpiredDID;
    }

    public static boolean hasSocialDidChecking() {
        return socialDidChecking;
    }

    public static boolean hasDidCountryCodePicker() {
        return didCountryCodePicker;
    }

    public static DashboardTab getDashboardLandingPage() {
        return dashboardLandingPage;
    }

    /**
     * Returns the live list, not a copy; adding or removing tabs through the returned reference
     * changes what every later caller sees.
     */
    public static ArrayList<DashboardTab> getTabsList() {
        return tabsList;
    }

    /**
     * Also returns the live list shared with the builder that last ran build(), so changes made
     * through it are seen everywhere.
     */
    public static ArrayList<DashboardTab> getBalanceTabsList() {
        return balanceTabsList;
    }

    /**
     * May return null if read before build(), or if the builder was given null.
     */
    public static FabType getCallFabType() {
        return callFabType;
    }

    public static boolean isEnableHumanUserDetect() {
        return enableHumanUserDetect;
    }

    /**
     * Hours as a long, default 0; no range check is applied on either side.
     */
    public static long getDidForwardingChangeCooldownHours() {
        return didForwardingChangeCooldownHours;
    }

    /**
     * Each call gives a fresh builder with the defaults below, except for the static useOnlyInBd
     * flag, which keeps the last value set through any builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static boolean hasDirectServerTimeAdjustment() {
        return directServerTimeAdjustment;
    }

    public static boolean hasDirectSmsOption() {
        return directSmsOption;
    }

    /**
     * Reads the flag set by willTakeAllPermissionAfterSigUup on the builder.
     */
    public static boolean shouldTakeAllPermissionAfterSignUp() {
        return takeAllPermissionAfterSigUup;
    }

    /**
     * Reflects the builder's static flag as it stood when build() last ran.
     */
    public static boolean isUseOnlyInBd() {
        return useOnlyInBd;
    }

    public static boolean useInternationalCurrencyFormat() {
        return internationalCurrencyFormat;
    }

    public static boolean hasClearCallLogs() {
        return clearCallLogs;
    }

    /**
     * Collects settings in instance fields with their own defaults, some of which differ from the
     * class-level ones, and applies them all at once in build(). Setters only store values and
     * return this for chaining. None of them checks its input, and call order does not matter
     * except that the two tab setters append rather than replace.
     */
    public static final class Builder {

        /**
         * Used when withRechargeByCardType is not called; it replaces the class-level null on
         * build().
         */
        private RechargeByCardType rechargeByCardType = RechargeByCardType.RechargeFromWebPageByPaypal;
        private DialerType dialerType;
        private boolean takeAllPermissionAfterSigUup = false;
        /**
         * Static, unlike every other builder field, so one value is shared by all builders and
         * carries over from one builder to the next.
         */
        private static boolean useOnlyInBd = false;
        private boolean subscriberSync = true;
        private boolean mandatoryE2E = false;
        private boolean allGroupClosed = false;
        private boolean useEncryptedDatabase = false;
        private boolean useEncryptedSharePref = false;
        private boolean doRechargeActionInClientWebSite = false;
        private boolean isNIDVerificationMandatory = false;
        private boolean canSkipNidVerification = true;
        private NID_VERIFICATION_PROMPT_TYPE askForNIDVerification = NID_VERIFICATION_PROMPT_TYPE.ONLY_ON_FIRST_TIME;
        private boolean nidManualVerification = false;
        /**
         * Defaults to true here, while the class field starts false.
         */
        private boolean verifyImageInNidManualCheck = true;
        private boolean showNidFetchedInfo = false;
        private boolean geoRestriction = false;
        private boolean hasTabText = true;
        private boolean buyDidFromWebApi = false;
        private boolean purchaseExpiredDID = false;
        private boolean socialDidChecking = false;
        private boolean didCountryCodePicker = false;
        private boolean favoriteContact = false;
        private boolean inviteContact = false;
        /**
         * Public, so code holding a builder can set it directly as well as through
         * withEnableHumanUserDetect.
         */
        public boolean enableHumanUserDetect = false;
        private boolean addCountryCodeBeforeNumber = false;
        private boolean directServerTimeAdjustment = false;
        private boolean directSmsOption = false;
        private boolean activityTransitionAnimation = false;
        private boolean resendOtpViaWhatsAppInChangeNumber = false;
        private boolean resendOtpViaHuaweiInChangeNumber = false;
        private boolean iP2CountryService = false;
        private boolean usePhoneNumberForIm = false;
        private boolean addCountryCodeBeforeCallerId = false;
        private boolean referralInviteCount = true;
        private boolean internationalCurrencyFormat = false;
        private boolean clearCallLogs = false;
        private long didForwardingChangeCooldownHours = 0;
        /**
         * Each builder starts with its own empty list; build() hands this same object to the
         * class.
         */
        private ArrayList<DashboardTab> tabsList = new ArrayList<>();
        private ArrayList<DashboardTab> balanceTabsList = new ArrayList<>();
        /**
         * Non-null default, unlike the class field, which is null until build().
         */
        private FabType callFabType = FabType.NOTHING;
        /**
         * Non-null default, replacing the class field's null on build().
         */
        private SignUpType signUpType = SignUpType.FIREBASE___NUMBER;
        private DashboardTab dashboardLandingPage = DashboardTab.CALL;
        private IMHistoryFetcherType historyFetcherOption = IMHistoryFetcherType.HTTP_API;

        public Builder withDoRechargeActionInClientWebSite(boolean doRechargeActionInClientWebSite) {
            this.doRechargeActionInClientWebSite = doRechargeActionInClientWebSite;
            return this;
        }

        public Builder withDialerType(DialerType dialerType) {
            this.dialerType = dialerType;
            return this;
        }

        public Builder withSubscriberSync(boolean subscriberSync) {
            this.subscriberSync = subscriberSync;
            return this;
        }

        public Builder withMandatoryE2E(boolean mandatoryE2E) {
            this.mandatoryE2E = mandatoryE2E;
            return this;
        }

        public Builder withAllGroupClosed(boolean allGroupClosed) {
            this.allGroupClosed = allGroupClosed;
            return this;
        }

        public Builder withUseEncryptedDatabase(boolean useEncryptedDatabase) {
            this.useEncryptedDatabase = useEncryptedDatabase;
            return this;
        }

        public Builder withUseEncryptedSharedPref(boolean useEncryptedSharedPref) {
            this.useEncryptedSharePref = useEncryptedSharedPref;
            return this;
        }

        /**
         * Stores the flag returned by the class's isNIDVerificationMandatory() after build().
         */
        public Builder isNIDVerificationMandatory(boolean isNIDVerificationMandatory) {
            this.isNIDVerificationMandatory = isNIDVerificationMandatory;
            return this;
        }

        /**
         * Accepts any prompt mode, including null, which the class getter will then return.
         */
        public Builder isAskForNIDVerification(NID_VERIFICATION_PROMPT_TYPE askForNIDVerification) {
            this.askForNIDVerification = askForNIDVerification;
            return this;
        }

        public Builder canSkipNidVerification(boolean canSkipNidVerification) {
            this.canSkipNidVerification = canSkipNidVerification;
            return this;
        }

        public Builder withNidManualVerification(boolean nidManualVerification) {
            this.nidManualVerification = nidManualVerification;
            return this;
        }

        public Builder withVerifyImageInNidManualCheck(boolean verifyImageInNidManualCheck) {
            this.verifyImageInNidManualCheck = verifyImageInNidManualCheck;
            return this;
        }

        public Builder withShowNidFetchedInfo(boolean showNidFetchedInfo) {
            this.showNidFetchedInfo = showNidFetchedInfo;
            return this;
        }

        public Builder withGeoRestriction(boolean geoRestriction) {
            this.geoRestriction = geoRestriction;
            return this;
        }

        public Builder withDashboardTabText(boolean hasTabText) {
            this.hasTabText = hasTabText;
            return this;
        }

        public Builder withFavoriteContact(boolean favoriteContact) {
            this.favoriteContact = favoriteContact;
            return this;
        }

        public Builder withInviteContact(boolean inviteContact) {
            this.inviteContact = inviteContact;
            return this;
        }

        public Builder withAddCountryCodeBeforeNumber(boolean addCountryCodeBeforeNumber) {
            this.addCountryCodeBeforeNumber = addCountryCodeBeforeNumber;
            return this;
        }

        public Builder withActivityTransitionAnimation(boolean activityTransitionAnimation) {
            this.activityTransitionAnimation = activityTransitionAnimation;
            return this;
        }

        public Builder withIP2CountryService(boolean iP2CountryService) {
            this.iP2CountryService = iP2CountryService;
            return this;
        }

        public Builder withUsePhoneNumberForIm(boolean usePhoneNumberForIm) {
            this.usePhoneNumberForIm = usePhoneNumberForIm;
            return this;
        }

        /**
         * Any long is stored as given, including zero and negative values.
         */
        public Builder withDidForwardingChangeCooldownHours(long hours) {
            this.didForwardingChangeCooldownHours = hours;
            return this;
        }

        public Builder withAddCountryCodeBeforeCallerId(boolean addCountryCodeBeforeCallerId) {
            this.addCountryCodeBeforeCallerId = addCountryCodeBeforeCallerId;
            return this;
        }

        public Builder withReferralInviteCount(boolean referralInviteCount) {
            this.referralInviteCount = referralInviteCount;
            return this;
        }

        public Builder withResendOtpViaWhatsAppInChangeNumber(boolean resendOtpViaWhatsAppInChangeNumber) {
            this.resendOtpViaWhatsAppInChangeNumber = resendOtpViaWhatsAppInChangeNumber;
            return this;
        }

        public Builder withResendOtpViaHuaweiInChangeNumber(boolean resendOtpViaHuaweiInChangeNumber) {
            this.resendOtpViaHuaweiInChangeNumber = resendOtpViaHuaweiInChangeNumber;
            return this;
        }

        public Builder withBuyDidFromWebApi(boolean buyDidFromWebApi) {
            this.buyDidFromWebApi = buyDidFromWebApi;
            return this;
        }

        public Builder withPurchaseExpiredDID(boolean purchaseExpiredDID) {
            this.purchaseExpiredDID = purchaseExpiredDID;
            return this;
        }

        public Builder withSocialDidChecking(boolean socialDidChecking) {
            this.socialDidChecking = socialDidChecking;
            return this;
        }

        public Builder withDidCountryCodePicker(boolean didCountryCodePicker) {
            this.didCountryCodePicker = didCountryCodePicker;
            return this;
        }

        /**
         * Stored separately and not checked against the tabs added through withDashboardItems, so
         * it can name a tab that is not in that list.
         */
        public Builder withDashboardLandingTab(DashboardTab dashboardLandingPage) {
            this.dashboardLandingPage = dashboardLandingPage;
            return this;
        }

        public Builder withHistoryFetcherOption(IMHistoryFetcherType historyFetcherOption) {
            this.historyFetcherOption = historyFetcherOption;
            return this;
        }

        /**
         * Appends rather than replaces, keeping the array order, so calling it twice with {CALL}
         * leaves two CALL entries because duplicates are not removed. A null array makes
         * Arrays.asList throw, while null elements inside the array are added as they are.
         */
        public Builder withDashboardItems(DashboardTab[] dashboardTabs) {
            this.tabsList.addAll(Arrays.asList(dashboardTabs));
            return this;
        }

        /**
         * Appends to the balance list in the same way: order is kept, duplicates stay, and
         * repeated calls accumulate.
         */
        public Builder withBalanceTabs(DashboardTab[] dashboardTabs) {
            this.balanceTabsList.addAll(Arrays.asList(dashboardTabs));
            return this;
        }

        /**
         * Same effect as writing the public field enableHumanUserDetect directly.
         */
        public Builder withEnableHumanUserDetect(boolean userDetect) {
            this.enableHumanUserDetect = userDetect;
            return this;
        }

        /**
         * Stored only; read back through hasDirectServerTimeAdjustment() after build().
         */
        public Builder withDirectServerTimeAdjustment(boolean b) {
            this.directServerTimeAdjustment = b;
            return this;
        }

        public Builder withDirectSmsOption(boolean b) {
            this.directSmsOption = b;
            return this;
        }

        /**
         * Passing null replaces the NOTHING default, and getCallFabType() then returns null after
         * build().
         */
        public Builder withDashboardCallFabBehavior(FabType fabtype) {
            this.callFabType = fabtype;
            return this;
        }

        /**
         * Passing null replaces the non-null default, and getSignUpType() then returns null after
         * build().
         */
        public Builder withSignUpType(SignUpType val) {
            this.signUpType = val;
            return this;
        }

        public Builder withRechargeByCardType(RechargeByCardType val) {
            this.rechargeByCardType = val;
            return this;
        }

        /**
         * Read back through shouldTakeAllPermissionAfterSignUp().
         */
        public Builder willTakeAllPermissionAfterSigUup(boolean val) {
            this.takeAllPermissionAfterSigUup = val;
            return this;
        }

        /**
         * Writes the builder's static field, so the value is seen by every other builder,
         * including ones created earlier, and stays until it is changed again.
         */
        public Builder withUseOnlyInBd(boolean val) {
            Builder.useOnlyInBd = val;
            return this;
        }

        public Builder withInternationalCurrencyFormat(boolean val) {
            this.internationalCurrencyFormat = val;
            return this;
        }

        /**
         * Read back through hasClearCallLogs() after build().
         */
        public Builder withClearCallLogs(boolean val) {
            this.clearCallLogs = val;
            return this;
        }

        /**
         * Each call overwrites all static settings from this builder, so when two builders are
         * built one after the other, the second one's values stay in force. The returned object
         * has no instance state and all getters are static, so callers need not keep it.
         */
        public NatureTypeConfig build() {
            NatureTypeConfig config = new NatureTypeConfig(this);
            return config;
        }
    }

}
