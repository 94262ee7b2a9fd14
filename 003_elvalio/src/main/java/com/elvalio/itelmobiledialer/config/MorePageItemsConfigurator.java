package com.elvalio.itelmobiledialer.config;

import com.elvalio.itelmobiledialer.types.MoreViewType;

import java.util.ArrayList;

public class MorePageItemsConfigurator {

    /**
     * Each Builder item setter appends one of these constants to the order list, so a constant's
     * position in getOptions() reflects when its setter was called, not its position in this enum.
     */
    public enum MorePageOptions {
        Status,
        MyAccount,
        Voicemail,
        BalanceTransfer,
        Invite,
        Referral,
        EmergencyContacts,
        SignOut,
        Settings,
        CallerId,
        DID,
        Recharge,
        RechargeReport,
        TopUp,
        Packages,
        Rates,
        Support,
        About,
        ChangeDashBoard,
        Balance,

        CallForwarding,
        PhoneSettings,
        PrivacyOptions,
        TermsAndConditions,
        SupportCall,
        SupportMail,
        RateUs,
        BalanceIVR,
        NidVerification,
        Faq,

        ShareLog,
        PhoneNumber,
        NewsFeed,
        BillPay,
        EarnCredit,
        VideoStream,
    }


    /**
     * Number of columns used when the view type is a grid; 1 until a build supplies another value,
     * and any int, including zero or a negative number, is stored unchanged.
     */
    private static int spanCountInGrid = 1;
    private static MoreViewType viewType = MoreViewType.GRID;
    /**
     * Records whether the last build kept the builder's declared item order; when false,
     * getOptions() returns an empty list.
     */
    private static boolean useConfiguratorSerial = true;
    /**
     * One enable flag per menu item, each overwritten by the matching builder field on every
     * build; an item that was never set on the builder ends up false.
     */
    private static boolean status, myAccount, voicemail, balanceTransfer, invite, referral, signOut, settings, callerId, did, recharge, topUp, packages, rates, support, about, changeDashBoard, balance;
    private static boolean callForwarding, phoneSettings, privacyOptions, termsAndConditions;

    private static boolean shareLog;
    private static boolean phoneNumber;
    private static boolean newsFeed;
    private static boolean billPay;
    private static boolean earnCredit;
    private static boolean videoStream;
    private static boolean emergencyContacts;
    private static boolean supportCall, supportMail, rateUs, balanceIVR, faq, nidVerification, rechargeReport;

    /*
      Order of menu items can be configured by using the sequence in this list.
    */
    private static ArrayList<MorePageOptions> options = new ArrayList<>();

    /**
     * Returns the live static list itself, not a copy, so a caller that adds or removes entries
     * changes the order every other reader sees. An entry here only means its setter was called;
     * whether the item is enabled still comes from its has* flag.
     */
    public static ArrayList<MorePageOptions> getOptions() {
        return options;
    }


    /**
     * Like every has* accessor below, this returns only the stored flag and says nothing about
     * whether or where the item appears in getOptions().
     */
    public static boolean hasTermsAndConditions() {
        return termsAndConditions;
    }

    public static boolean hasPrivacyOptions() {
        return privacyOptions;
    }

    public static boolean hasPhoneSettings() {
        return phoneSettings;
    }

    public static boolean hasCallForwarding() {
        return callForwarding;
    }

    /**
     * Reached only through Builder.build(), and it writes static state rather than instance state,
     * so the returned object carries nothing itself and a second build fully overwrites the first.
     */
    private MorePageItemsConfigurator(Builder builder) {

        billPay = builder.billPay;
        earnCredit = builder.earnCredit;
        videoStream = builder.videoStream;
        newsFeed = builder.newsFeed;
        phoneNumber = builder.phoneNumber;

        termsAndConditions = builder.termsAndConditions;
        privacyOptions = builder.privacyOptions;
        phoneSettings = builder.phoneSettings;
        callForwarding = builder.callForwarding;

        status = builder.status;
        viewType = builder.viewType;
        spanCountInGrid = builder.spanCountInGrid;
        myAccount = builder.myAccount;

        packages = builder.packages;
        rates = builder.rates;
        voicemail = builder.voicemail;
        callerId = builder.callerId;

        did = builder.did;
        topUp = builder.topUp;
        recharge = builder.recharge;
        rechargeReport = builder.rechargeReport;
        balanceTransfer = builder.balanceTransfer;
        invite = builder.invite;
        emergencyContacts = builder.emergencyContacts;
        referral = builder.referral;
        settings = builder.settings;
        support = builder.support;
        supportCall = builder.supportCall;
        supportMail = builder.supportMail;
        rateUs = builder.rateUs;
        balanceIVR = builder.balanceIVR;
        nidVerification = builder.nidVerification;
        faq = builder.faq;

        about = builder.about;
        changeDashBoard = builder.changeDashBoard;
        balance = builder.balance;
        signOut = builder.signOut;

        shareLog = builder.shareLog;
        // The flag is stored as well as used below, so readers of the static state can tell which
        // way the order list was produced.
        useConfiguratorSerial = builder.useConfiguratorSerial;

        // With the serial flag on, the static list becomes the same object as the builder's public
        // options list, so later setter calls on that same builder keep changing the global order
        // even after build. For example, newBuilder().signOut(true).status(false).build() yields
        // getOptions() as [SignOut, Status], with hasSignOut() true and hasStatus() false.
        if (builder.useConfiguratorSerial) {
            options = builder.options;
        } else {
            // A fresh empty list replaces any earlier order, so with the serial flag off,
            // getOptions() is empty even though the item flags are still copied above.
            options = new ArrayList<>();
        }
    }


    public static boolean hasStatus() {
        return status;
    }

    /**
     * Returns GRID unless a build supplied a different MoreViewType, including null if the builder
     * was given null.
     */
    public static MoreViewType getViewType(){
        return viewType;
    }

    /**
     * Returns the column count from the last build; this value does not depend on the view type.
     */
    public static int spanCountInGrid() {
        return spanCountInGrid;
    }

    public static boolean hasMyAccount() {
        return myAccount;
    }

    public static boolean hasVoicemail() {
        return voicemail;
    }

    public static boolean hasBalanceTransfer() {
        return balanceTransfer;
    }

    public static boolean hasInvite() {
        return invite;
    }

    public static boolean hasEmergencyContacts() {
        return emergencyContacts;
    }

    public static boolean hasReferral() {
        return referral;
    }

    public static boolean hasSettings() {
        return settings;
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

    public static boolean hasRechargeReport() {
        return rechargeReport;
    }

    public static boolean hasTopUp() {
        return topUp;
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

    public static boolean hasSupportCall() {
        return supportCall;
    }

    public static boolean hasSupportMail() {
        return supportMail;
    }

    public static boolean hasRateUs() {
        return rateUs;
    }

    public static boolean hasBalanceIVR() {
        return balanceIVR;
    }

    public static boolean hasNidVerification() {
        return nidVerification;
    }

    public static boolean hasFaq() {
        return faq;
    }

    public static boolean hasAbout() {
        return about;
    }

    public static boolean hasChangeDashBoard() {
        return changeDashBoard;
    }

    public static boolean hasBalance() {
        return balance;
    }

    public static boolean hasShareLog() {
        return shareLog;
    }

    public static boolean hasPhoneNumber() {
        return phoneNumber;
    }

    public static boolean hasNewsFeed() {
        return newsFeed;
    }

    public static boolean hasBillPay() {
        return billPay;
    }

    public static boolean hasEarnCredit() {
        return earnCredit;
    }

    public static boolean hasVideoStream() {
        return videoStream;
    }

    /**
     * Like the other flags, this stays false until a builder that called signOut(true) is built.
     */
    public static boolean hasSignOut() {
        return signOut;
    }


    /**
     * Each call starts from defaults: an empty order list, GRID view, span count 1, serial flag on
     * and every item false.
     */
    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Collects item flags and their call order before build() publishes them to the static fields;
     * a builder can be built more than once, and each build republishes its current state.
     */
    public final static class Builder {
        /**
         * Public and mutable, so code can reorder or edit this list directly before build; with
         * the serial flag on, the edited list is what getOptions() then returns.
         */
        public ArrayList<MorePageOptions> options = new ArrayList<>();
        private int spanCountInGrid = 1;
        private MoreViewType viewType = MoreViewType.GRID;
        /**
         * Public as well as settable through withConfigSerial, and only read at build time, so it
         * can be changed at any point before build.
         */
        public boolean useConfiguratorSerial = true;
        private boolean status, myAccount, voicemail, balanceTransfer, invite, referral, signOut, settings, callerId, did, recharge, topUp, packages, rates, support, about, changeDashBoard, balance;
        private boolean callForwarding, phoneSettings, privacyOptions, termsAndConditions;
        private boolean shareLog;
        private boolean phoneNumber;
        private boolean newsFeed;
        private boolean billPay;
        private boolean earnCredit;
        private boolean videoStream;
        private boolean emergencyContacts;
        private boolean supportCall, supportMail, rateUs, balanceIVR, faq, nidVerification, rechargeReport;

        /**
         * Private so that instances come only from MorePageItemsConfigurator.newBuilder().
         */
        private Builder() {
        }


        /**
         * The constructed object is returned for chaining only; its real effect is the static
         * assignment done by the constructor.
         */
        public MorePageItemsConfigurator build() {
            MorePageItemsConfigurator config = new MorePageItemsConfigurator(this);
            return config;
        }

        /**
         * Every item setter follows this pattern: it appends its constant whether val is true or
         * false, then stores val. Calling the same setter twice adds the constant twice, and the
         * flag keeps the second value.
         */
        public Builder status(boolean val) {
            options.add(MorePageOptions.Status);
            status = val;
            return this;
        }

        public Builder myAccount(boolean val) {
            options.add(MorePageOptions.MyAccount);
            myAccount = val;
            return this;
        }

        public Builder voicemail(boolean val) {
            options.add(MorePageOptions.Voicemail);
            voicemail = val;
            return this;
        }

        public Builder balanceTransfer(boolean val) {
            options.add(MorePageOptions.BalanceTransfer);
            balanceTransfer = val;
            return this;
        }

        public Builder invite(boolean val) {
            options.add(MorePageOptions.Invite);
            invite = val;
            return this;
        }


        public Builder emergencyContacts(boolean val) {
            options.add(MorePageOptions.EmergencyContacts);
            emergencyContacts = val;
            return this;
        }

        public Builder referral(boolean val) {
            options.add(MorePageOptions.Referral);
            referral = val;
            return this;
        }

        public Builder signOut(boolean val) {
            options.add(MorePageOptions.SignOut);
            signOut = val;
            return this;
        }


        /**
         * Uses the same append-then-store pattern as the other item setters; only the parameter
         * name differs.
         */
        public Builder settings(boolean settings) {
            options.add(MorePageOptions.Settings);
            this.settings = settings;
            return this;
        }

        public Builder callerId(boolean callerId) {
            options.add(MorePageOptions.CallerId);
            this.callerId = callerId;
            return this;
        }

        public Builder did(boolean did) {
            options.add(MorePageOptions.DID);
            this.did = did;
            return this;
        }


        public Builder recharge(boolean recharge) {
            options.add(MorePageOptions.Recharge);
            this.recharge = recharge;
            return this;
        }

        public Builder rechargeReport(boolean val) {
            options.add(MorePageOptions.RechargeReport);
            rechargeReport = val;
            return this;
        }

        /**
         * Appends TopUp and sets the flag that hasTopUp() reports after build.
         */
        public Builder topup(boolean topup) {
            options.add(MorePageOptions.TopUp);
            this.topUp = topup;
            return this;
        }

        public Builder packages(boolean packages) {
            options.add(MorePageOptions.Packages);
            this.packages = packages;
            return this;
        }

        public Builder rates(boolean rates) {
            options.add(MorePageOptions.Rates);
            this.rates = rates;
            return this;
        }

        public Builder support(boolean support) {
            options.add(MorePageOptions.Support);
            this.support = support;
            return this;
        }

        public Builder about(boolean about) {
            options.add(MorePageOptions.About);
            this.about = about;
            return this;
        }

        public Builder changeDashBoard(boolean changeDashBoard) {
            options.add(MorePageOptions.ChangeDashBoard);
            this.changeDashBoard = changeDashBoard;
            return this;
        }

        public Builder balance(boolean balance) {
            options.add(MorePageOptions.Balance);
            this.balance = balance;
            return this;
        }

        public Builder callForwarding(boolean callForwarding) {
            options.add(MorePageOptions.CallForwarding);
            this.callForwarding = callForwarding;
            return this;
        }

        public Builder phoneSettings(boolean phoneSettings) {
            options.add(MorePageOptions.PhoneSettings);
            this.phoneSettings = phoneSettings;
            return this;
        }

        public Builder privacyOptions(boolean privacyOptions) {
            options.add(MorePageOptions.PrivacyOptions);
            this.privacyOptions = privacyOptions;
            return this;
        }

        public Builder termsAndConditions(boolean termsAndConditions) {
            options.add(MorePageOptions.TermsAndConditions);
            this.termsAndConditions = termsAndConditions;
            return this;
        }

        public Builder nidVerification(boolean val) {
            options.add(MorePageOptions.NidVerification);
            nidVerification = val;
            return this;
        }

        public Builder supportCall(boolean val) {
            options.add(MorePageOptions.SupportCall);
            supportCall = val;
            return this;
        }

        public Builder supportMail(boolean val) {
            options.add(MorePageOptions.SupportMail);
            supportMail = val;
            return this;
        }

        public Builder rateUs(boolean val) {
            options.add(MorePageOptions.RateUs);
            rateUs = val;
            return this;
        }

        public Builder balanceIVR(boolean val) {
            options.add(MorePageOptions.BalanceIVR);
            balanceIVR = val;
            return this;
        }

        public Builder faq(boolean val) {
            options.add(MorePageOptions.Faq);
            faq = val;
            return this;
        }

        public Builder shareLog(boolean shareLog) {
            options.add(MorePageOptions.ShareLog);
            this.shareLog = shareLog;
            return this;
        }

        public Builder newsFeed(boolean newsFeed) {
            options.add(MorePageOptions.NewsFeed);
            this.newsFeed = newsFeed;
            return this;
        }

        public Builder billPay(boolean billPay) {
            options.add(MorePageOptions.BillPay);
            this.billPay = billPay;
            return this;
        }

        public Builder earnCredit(boolean earnCredit) {
            options.add(MorePageOptions.EarnCredit);
            this.earnCredit = earnCredit;
            return this;
        }

        /**
         * Appends PhoneNumber and sets the flag read by hasPhoneNumber(); it follows the same
         * pattern as the other item setters.
         */
        public Builder withPhoneNumber(boolean phoneNumber) {
            options.add(MorePageOptions.PhoneNumber);
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder videoStream(boolean videoStream) {
            options.add(MorePageOptions.VideoStream);
            this.videoStream = videoStream;
            return this;
        }

        /**
         * Unlike the item setters, this adds nothing to the order list, and no null check is made
         * on val.
         */
        public Builder viewType(MoreViewType val) {
            viewType = val;
            return this;
        }

        /**
         * Adds nothing to the order list and stores val without a range check, so the grid layout
         * receives exactly this number.
         */
        public Builder spanCountInGrid(int val) {
            spanCountInGrid = val;
            return this;
        }

        /**
         * Setting this to false does not stop item setters from appending to the builder's list;
         * the constructor just discards that order at build time.
         */
        public Builder withConfigSerial(boolean val) {
            useConfiguratorSerial = val;
            return this;
        }
    }
}
