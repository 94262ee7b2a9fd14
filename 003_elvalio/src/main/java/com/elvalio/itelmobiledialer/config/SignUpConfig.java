/*
 * Holds the sign-up and login settings as static fields that the rest of the app reads through
 * static getters, with a nested Builder to set them. A caller gets a Builder from newBuilder,
 * chains its setters and calls build. The private constructor then copies every Builder value over
 * the static fields, so the settings change globally and the returned instance carries no state of
 * its own. Until the first build, the getters return the field initializers below, and each later
 * build replaces all values, not just the ones the caller set.
 */
package com.elvalio.itelmobiledialer.config;

import com.elvalio.itelmobiledialer.Config.SignUpType;

import java.util.ArrayList;
import java.util.List;

public class SignUpConfig {
    /**
     * Has no initializer, so getSignUpType returns null until a build runs; the Builder defaults
     * this to FIREBASE___NUMBER instead.
     */
    private static SignUpType signUpType;
    private static boolean hasGoogleSignIn =false;

    private static boolean termsAndConditionBeforeSignUp = false;
    private static boolean termsAndConditionInSignUp = true;

    private static boolean takeAllPermissionAfterSignUp = false;

    private static boolean showProfileActivityAfterSigUup = false;
    private static boolean showProfileActivityAfterSignUpIfMandatoryNotSet = false;

    private static boolean supportHuaweiSignUpType = false;
    private static boolean supportCallMeSignUpType = false;

    private static boolean editNumberAnytime = true;
    private static boolean changeSignUpTypeAfterResendOtpNTimes = false;
    private static int maxRetryCountForChangeSignUpType = 1;

    private static int waitingTimeForRetry = 60;

    /**
     * Unlike the other fields this one is public, so code can read or assign it directly as well
     * as through getMaxRetryCountInADay; a later build still overwrites whatever was assigned with
     * the Builder value.
     */
    public static int maxRetryCountInADay = 10;

    private static boolean canSelectCountry = true;

    private static boolean fullScreen = false;

    private static boolean shareLog = false;

    /**
     * Defaults to false here but the Builder field defaults to true, so once any build runs
     * without withSignUpIcon(false), isShowSignUpIcon changes from false to true.
     */
    private static boolean showSignUpIcon = false;

    private static boolean callerIdInLogin = false;

    private static boolean sendNameCorrectionRequest = false;
    private static boolean sameUserNameAndUserPhoneNo = false;

    private static boolean takeInformationBeforeSignup = false;

    private static boolean restrictInvalidNumber = false;

    /**
     * Only stored and returned with restrictInvalidNumber through getters; no number is checked
     * against this length anywhere in this class.
     */
    private static int validNumberLength = 15;

    /**
     * Replaced at build by the Builder's own list object rather than a copy, so country codes
     * added to that Builder after build also show up here.
     */
    private static ArrayList<String> allowedCountries = new ArrayList<>();

    /**
     * Writes every Builder field into the matching static field, so a build resets any setting the
     * caller left untouched to the Builder default rather than keeping an earlier value. Each
     * assignment is independent, so their order does not matter.
     */
    private SignUpConfig(Builder builder) {

        signUpType = builder.signUpType;
        termsAndConditionBeforeSignUp = builder.termsAndConditionBeforeSignUp;
        termsAndConditionInSignUp = builder.termsAndConditionInSignUp;
        hasGoogleSignIn = builder.hasGoogleSignIn;
        takeAllPermissionAfterSignUp = builder.takeAllPermissionAfterSignUp;
        showProfileActivityAfterSigUup = builder.showProfileActivityAfterSigUup;
        showProfileActivityAfterSignUpIfMandatoryNotSet = builder.showProfileActivityAfterSignUpIfMandatoryNotSet;
        supportHuaweiSignUpType = builder.supportHuaweiSignUpType;
        supportCallMeSignUpType = builder.supportCallMeSignUpType;
        editNumberAnytime = builder.editNumberAnytime;
        changeSignUpTypeAfterResendOtpNTimes = builder.changeSignUpTypeAfterResendOtpNTimes;
        maxRetryCountForChangeSignUpType = builder.maxRetryCountForChangeSignUpType;
        waitingTimeForRetry = builder.waitingTimeForRetry;
        maxRetryCountInADay = builder.maxRetryCountInADay;
        canSelectCountry = builder.canSelectCountry;
        fullScreen = builder.fullScreen;
        shareLog = builder.shareLog;
        showSignUpIcon = builder.showSignUpIcon;
        sendNameCorrectionRequest = builder.sendNameCorrectionRequest;
        callerIdInLogin = builder.callerIdInLogin;
        sameUserNameAndUserPhoneNo = builder.sameUserNameAndUserPhoneNo;
        takeInformationBeforeSignup = builder.takeInformationBeforeSignup;
        // After this line the static field and the Builder refer to the same ArrayList.
        allowedCountries = builder.allowedCountries;
        validNumberLength = builder.validNumberLength;
        restrictInvalidNumber = builder.restrictInvalidNumber;
    }


    /**
     * Returns null if no build has run yet, because the static field has no initializer.
     */
    public static SignUpType getSignUpType() {
        return signUpType;
    }

    public static boolean hasTermsAndConditionBeforeSignUp() {
        return termsAndConditionBeforeSignUp;
    }

    public static boolean hasCallerIdInLogin() {
        return callerIdInLogin;
    }

    public static boolean isShowSignUpIcon() {
        return showSignUpIcon;
    }

    public static boolean areUserNameAndUserPhoneNoSame() {
        return sameUserNameAndUserPhoneNo;
    }

    public static boolean shouldTakeInformationBeforeSignup() {
        return takeInformationBeforeSignup;
    }

    public static boolean hasTermsAndConditionInSignUp() {
        return termsAndConditionInSignUp;
    }

    public static boolean hasGoogleSignIn() {
        return hasGoogleSignIn;
    }

    public static boolean shouldTakeAllPermissionAfterSignUp() {
        return takeAllPermissionAfterSignUp;
    }

    public static boolean isShowProfileActivityAfterSigUup() {
        return showProfileActivityAfterSigUup;
    }

    public static boolean isShowProfileActivityAfterSignUpIfMandatoryNotSet() {
        return showProfileActivityAfterSignUpIfMandatoryNotSet;
    }

    public static boolean isSupportHuaweiSignUpType() {
        return supportHuaweiSignUpType;
    }

    public static boolean isSupportCallMeSignUpType() {
        return supportCallMeSignUpType;
    }

    public static boolean canEditNumberAnytime() {
        return editNumberAnytime;
    }

    public static boolean isChangeSignUpTypeAfterResendOtpNTimes() {
        return changeSignUpTypeAfterResendOtpNTimes;
    }

    public static int getMaxRetryCountForChangeSignUpType() {
        return maxRetryCountForChangeSignUpType;
    }

    public static int getWaitingTimeForRetry() {
        return waitingTimeForRetry;
    }

    /**
     * Returns the same value as reading the public field maxRetryCountInADay directly.
     */
    public static int getMaxRetryCountInADay() {
        return maxRetryCountInADay;
    }

    public static boolean canChooseCountryOnSignUp() {
        return canSelectCountry;
    }

    public static boolean isFullScreen() {
        return fullScreen;
    }

    public static boolean canShareLog() {
        return shareLog;
    }

    public static boolean isSendNameCorrectionRequest() {
        return sendNameCorrectionRequest;
    }

    public static boolean shouldRestrictInvalidNumber() {
        return restrictInvalidNumber;
    }

    public static int getValidNumberLength() {
        return validNumberLength;
    }

    /**
     * Returns the live list behind a List type, so a caller that adds or removes entries changes
     * the setting for every other reader.
     */
    public static List<String> getAllowedCountries() {
        return allowedCountries;
    }

    /**
     * Each call makes a fresh Builder with every default restored, so values from an earlier build
     * are not carried over; set every value the app needs on the new Builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects values in instance fields until build; setters return this for chaining and do no
     * validation, so null enums and zero or negative counts pass through unchanged.
     */
    public static final class Builder {
        /**
         * The only non-null default for signUpType, used when withSignUpType is never called.
         */
        private SignUpType signUpType = SignUpType.FIREBASE___NUMBER;

        private boolean termsAndConditionBeforeSignUp = false;
        private boolean termsAndConditionInSignUp = true;
        private boolean hasGoogleSignIn =false;

        private boolean takeAllPermissionAfterSignUp = false;

        private boolean showProfileActivityAfterSigUup = false;
        private boolean showProfileActivityAfterSignUpIfMandatoryNotSet = false;

        private boolean supportHuaweiSignUpType = false;
        private boolean supportCallMeSignUpType = false;

        private boolean editNumberAnytime = true;

        private int waitingTimeForRetry = 60;

        public int maxRetryCountInADay = 10;

        private boolean canSelectCountry = true;

        private boolean fullScreen = false;

        private boolean shareLog = false;

        private boolean callerIdInLogin = false;

        private boolean sendNameCorrectionRequest = false;

        private boolean showSignUpIcon = true;
        private boolean sameUserNameAndUserPhoneNo = false;

        private boolean changeSignUpTypeAfterResendOtpNTimes = false;
        private boolean takeInformationBeforeSignup = false;
        private boolean restrictInvalidNumber = false;

        private int maxRetryCountForChangeSignUpType = 1;
        private int validNumberLength = 15;

        /**
         * Each Builder owns a new list, so two Builders never share country codes, but the list of
         * the Builder passed to build becomes the global one.
         */
        private ArrayList<String> allowedCountries = new ArrayList<>();

        public Builder withSignUpType(SignUpType val) {
            signUpType = val;
            return this;
        }

        public Builder withTermsAndConditionBeforeSignUp(boolean val) {
            termsAndConditionBeforeSignUp = val;
            return this;
        }

        public Builder withTermsAndConditionInSignUp(boolean val) {
            termsAndConditionInSignUp = val;
            return this;
        }

        public Builder withGoogleSignIn(boolean val){
            hasGoogleSignIn = val;
            return this;
        }

        public Builder willTakeAllPermissionAfterSignUp(boolean val) {
            takeAllPermissionAfterSignUp = val;
            return this;
        }

        public Builder withShowProfileActivityAfterSigUup(boolean val) {
            showProfileActivityAfterSigUup = val;
            return this;
        }

        public Builder withShowProfileActivityAfterSignUpIfMandatoryNotSet(boolean val) {
            showProfileActivityAfterSignUpIfMandatoryNotSet = val;
            return this;
        }

        public Builder withSupportHuaweiSignUpType(boolean val) {
            supportHuaweiSignUpType = val;
            return this;
        }
        public Builder withSupportCallMeSignUpType(boolean val) {
            supportCallMeSignUpType = val;
            return this;
        }

        public Builder withEditNumberAnytime(boolean val){
            editNumberAnytime = val;
            return this;
        }

        public Builder withChangeSignUpTypeAfterResendOtpNTimes(boolean val){
            changeSignUpTypeAfterResendOtpNTimes = val;
            return this;
        }

        public Builder withMaxRetryCountForChangeSignUpType (int val){
            maxRetryCountForChangeSignUpType = val;
            return this;
        }

        public Builder withWaitingTimeForRetry(int val){
            waitingTimeForRetry = val;
            return this;
        }

        public Builder withMaxRetryCountInADay(int val){
            maxRetryCountInADay = val;
            return this;
        }

        public Builder canChooseCountryOnSignUp(boolean val){
            canSelectCountry = val;
            return this;
        }

        public Builder withFullScreen(boolean val){
            fullScreen = val;
            return this;
        }

        public Builder withShareLog(boolean val){
            shareLog = val;
            return this;
        }

        /**
         * Appends without checking for null or duplicates, so adding the same code twice leaves
         * two entries in insertion order.
         */
        public Builder addAllowedCountryCode(String val){
            allowedCountries.add(val);
            return this;
        }
        public Builder withCallerIdInLogin(boolean val){
            callerIdInLogin = val;
            return this;
        }

        public Builder withSendNameCorrectionRequest(boolean val){
            sendNameCorrectionRequest = val;
            return this;
        }


        public Builder withSignUpIcon(boolean val){
            showSignUpIcon = val;
            return this;
        }

        public Builder withTakeInformationBeforeSignUp(boolean b) {
            takeInformationBeforeSignup = b;
            return this;
        }

        public Builder withSameUserNameAndUserPhoneNo(boolean val){
            sameUserNameAndUserPhoneNo = val;
            return this;
        }

        public Builder withRestrictInvalidNumber(boolean val){
            restrictInvalidNumber = val;
            return this;
        }

        public Builder withValidNumberLength(int val){
            validNumberLength = val;
            return this;
        }


        /**
         * The constructor call matters only for its effect on the static fields; the returned
         * object exposes nothing beyond the static getters, so callers may discard it.
         */
        public SignUpConfig build() {
            SignUpConfig config = new SignUpConfig(this);
            return config;
        }
    }
}
