/*
 * Chooses which visual variant each screen or widget uses, keeping one enum per screen in static
 * fields read through static getters. Choices are set on the nested Builder, which starts almost
 * every screen at GuiType.Base. They reach the statics only when build() runs the private
 * constructor; the ViewConfig object it returns holds nothing itself, and each build replaces
 * every static field. Dashboard and account-view types are the exception: a non-null value from
 * PreferenceDataManager, read once at build time, takes precedence over the builder. Before any
 * build, the getters return null except for the few fields given initial values.
 */
package com.elvalio.itelmobiledialer.Config;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

public class ViewConfig {
    /**
     * These fields start null, so their getters return null until build() runs.
     */
    private static GuiType profileInfoUpdatePage;
    private static GuiType callWindow;
    private static GuiType chatList;
    private static GuiType dialPaid;
    private static GuiType callLogList;
    private static GuiType contactList;
    private static ContactPickerType contactPicker;
    private static GuiType messageBubble;
    private static GuiType rechargeWindow;
    private static GuiType callRate;
    private static GuiType didSettings;
    private static GuiType accessNumber;
    private static GuiType signUp;
    private static GuiType chatCreatorContactPicker;
    private static ChatWindowBottomType chatWindowBottomType;

    /**
     * Unlike the fields above, these start with a value and give it even before build().
     * helpAndSupport starts at ExpressCloudTalk, and the rest, together with editProfile below,
     * start at Base, matching the builder defaults.
     */
    private static GuiType dialog = GuiType.Base;
    private static GuiType groupDetails = GuiType.Base;
    private static GuiType helpAndSupport = GuiType.ExpressCloudTalk;
    private static GuiType balanceTransfer = GuiType.Base;

    private static GuiType packagePlans = GuiType.Base;
    private static GuiType contactListView = GuiType.Base;
    private static GuiType settings = GuiType.Base;
    private static GuiType contactDetailsType;

    /**
     * Set by build() from a saved preference when one is returned, otherwise from the builder;
     * null before any build.
     */
    private static DashboardType dashboardType;

    private static GuiType splashType;

    private static GuiType signUpPageTopIcon;
    /**
     * Chosen the same way as dashboardType: preference first, then builder.
     */
    private static AccountViewType accountViewType;
    private static GuiType rechargeReport;
    private static GuiType about;

    private static GuiType editProfile = GuiType.Base;

    private static GuiType userWiseFullCallLogType;
    private static GuiType login;
    private static GuiType account;

    public static GuiType getChatCreatorContactPicker() {
        return chatCreatorContactPicker;
    }

    public static GuiType getCallWindow() {
        return callWindow;
    }

    public static GuiType getChatList() {
        return chatList;
    }

    public static GuiType getDialPaid() {
        return dialPaid;
    }

    public static GuiType getCallLogList() {
        return callLogList;
    }

    public static GuiType getContactList() {
        return contactList;
    }

    public static ContactPickerType getContactPicker() {
        return contactPicker;
    }

    public static GuiType getMessageBubble() {
        return messageBubble;
    }

    public static GuiType getRechargeWindow() {
        return rechargeWindow;
    }

    public static GuiType getCallRate() {
        return callRate;
    }

    public static GuiType getDidSettings() {
        return didSettings;
    }

    public static GuiType getAccessNumber() {
        return accessNumber;
    }

    public static GuiType getSignUp() {
        return signUp;
    }


    public static GuiType getProfileInfoUpdatePage() {
        return profileInfoUpdatePage;
    }

    public static ChatWindowBottomType getChatWindowBottomType() {
        return chatWindowBottomType;
    }

    public static GuiType getGroupDetails() {
        return groupDetails;
    }

    /**
     * Gives ExpressCloudTalk even before build(), from the field's initial value.
     */
    public static GuiType getHelpAndSupport() {
        return helpAndSupport;
    }

    public static GuiType getDialog() {
        return dialog;
    }

    public static GuiType getContactListView() {
        return contactListView;
    }

    public static GuiType getBalanceTransfer() {
        return balanceTransfer;
    }

    public static GuiType getPackagePlans() {
        return packagePlans;
    }

    public static GuiType getSettings() {
        return settings;
    }


    public static GuiType getContactDetailsType() {
        return contactDetailsType;
    }

    public static GuiType getRechargeReport() {
        return rechargeReport;
    }

    public static GuiType getEditProfile() {
        return editProfile;
    }

    public static GuiType getAbout() {
        return about;
    }

    public static GuiType getAccount() {
        return account;
    }

    public static GuiType getLogin() {
        return login;
    }

    /**
     * Writes every builder value into the shared static fields, so the latest build() overrides
     * earlier ones entirely; null values passed to a builder setter are copied as they are.
     */
    private ViewConfig(Builder builder) {
        callWindow = builder.callWindow;
        chatList = builder.chatList;
        dialPaid = builder.dialPaid;
        callLogList = builder.callLogList;
        contactList = builder.contactList;
        contactPicker = builder.contactPicker;
        messageBubble = builder.messageBubble;
        rechargeWindow = builder.rechargeWindow;
        callRate = builder.callRate;
        didSettings = builder.didSettings;
        accessNumber = builder.accessNumber;


        chatWindowBottomType = builder.chatWindowBottomType;

        signUp = builder.signUp;
        profileInfoUpdatePage = builder.profileInfoUpdatePage;
        chatCreatorContactPicker = builder.chatCreatorContactPicker;
        // dialog and the six fields assigned just after it already had initial values. They are
        // still overwritten here, so a null passed to the builder replaces them.
        dialog = builder.dialog;

        groupDetails = builder.groupDetails;
        helpAndSupport = builder.helpAndSupport;
        balanceTransfer = builder.balanceTransfer;
        packagePlans = builder.packagePlans;
        contactListView = builder.contactListView;
        settings = builder.settings;


        contactDetailsType = builder.contactDetailsType;

        splashType = builder.splashType;
        signUpPageTopIcon = builder.signUpPageTopIcon;

        // a stored preference overrides the builder's value
        DashboardType prefDashboardType = PreferenceDataManager.getDashboardType();
        // When the preference call yields null, the builder value is used. For example, with no
        // saved type and no withDashboard call, dashboardType becomes ANT; a saved type wins even
        // over an explicit withDashboard.
        if (prefDashboardType != null) {
            dashboardType = prefDashboardType;
        } else {
            dashboardType = builder.dashboardType;
        }

        // Same precedence as for the dashboard: a non-null saved account view wins, otherwise the
        // builder's value, which is MINI unless withAccountView changed it. Because the preference
        // is read only here, a later change to it is not seen until build() runs again.
        AccountViewType prefAccountViewType = PreferenceDataManager.getAccountViewType();
        if (prefAccountViewType != null) {
            accountViewType = prefAccountViewType;
        } else {
            accountViewType = builder.accountViewType;
        }

        // editProfile starts at Base in both the class and the builder, so it stays Base unless
        // withEditProfile passes another value.
        editProfile = builder.editProfile;

        userWiseFullCallLogType = builder.userWiseFullCallLogType;
        rechargeReport = builder.rechargeReport;
        about = builder.about;

        login = builder.login;
        account = builder.account;
    }

    /**
     * Returns a new builder loaded with defaults; build() must run on it before any getter whose
     * field starts null gives a useful value.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Holds the result of the preference-or-builder choice made in the constructor, or null before
     * any build.
     */
    public static DashboardType getDashboardType() {
        return dashboardType;
    }

    public static GuiType getSplashType() {
        return splashType;
    }

    public static AccountViewType getAccountViewType() {
        return accountViewType;
    }

    public static GuiType getUserWiseFullCallLogType() {
        return userWiseFullCallLogType;
    }

    /**
     * Defaults: GuiType.Base for most screens, Chip for the contact picker, Maxi for the chat
     * window bottom, ExpressCloudTalk for help and support, splash and the sign-up top icon, ANT
     * for the dashboard and MINI for the account view.
     */
    public static final class Builder {
        private GuiType account = GuiType.Base;
        private GuiType callWindow = GuiType.Base;
        private GuiType chatList = GuiType.Base;
        private GuiType dialPaid = GuiType.Base;
        private GuiType callLogList = GuiType.Base;

        private GuiType contactList = GuiType.Base;
        private ContactPickerType contactPicker = ContactPickerType.Chip;
        private GuiType messageBubble = GuiType.Base;
        private GuiType rechargeWindow = GuiType.Base;
        private GuiType callRate = GuiType.Base;
        private GuiType didSettings = GuiType.Base;
        private GuiType accessNumber = GuiType.Base;
        private GuiType signUp = GuiType.Base;
        private GuiType profileInfoUpdatePage = GuiType.Base;
        private ChatWindowBottomType chatWindowBottomType = ChatWindowBottomType.Maxi;
        private GuiType chatCreatorContactPicker = GuiType.Base;
        private GuiType dialog = GuiType.Base;

        private GuiType groupDetails = GuiType.Base;
        private GuiType helpAndSupport = GuiType.ExpressCloudTalk;
        private GuiType balanceTransfer = GuiType.Base;
        private GuiType packagePlans = GuiType.Base;
        private GuiType contactListView = GuiType.Base;
        private GuiType settings = GuiType.Base;

        private GuiType contactDetailsType = GuiType.Base;

        private GuiType editProfile = GuiType.Base;

        private GuiType splashType = GuiType.ExpressCloudTalk;
        private GuiType signUpPageTopIcon = GuiType.ExpressCloudTalk;
        private DashboardType dashboardType = DashboardType.ANT;
        private AccountViewType accountViewType = AccountViewType.MINI;
        private GuiType userWiseFullCallLogType = GuiType.Base;
        private GuiType rechargeReport = GuiType.Base;
        private GuiType about = GuiType.Base;
        public GuiType login = GuiType.Base;

        /**
         * Private so builders come only from newBuilder().
         */
        private Builder() {
        }

        /**
         * Each with... method stores one value without checks and returns this builder for
         * chaining; the last call for a field wins.
         */
        public Builder withCallWindow(GuiType val) {
            callWindow = val;
            return this;
        }

        public Builder withChatList(GuiType val) {
            chatList = val;
            return this;
        }

        public Builder withDialPaid(GuiType val) {
            dialPaid = val;
            return this;
        }

        public Builder withCallLogList(GuiType val) {
            callLogList = val;
            return this;
        }

        public Builder withContactList(GuiType val) {
            contactList = val;
            return this;
        }

        public Builder withContactPicker(ContactPickerType val) {
            contactPicker = val;
            return this;
        }

        public Builder withMessageBubble(GuiType val) {
            messageBubble = val;
            return this;
        }

        public Builder withRechargeWindow(GuiType val) {
            rechargeWindow = val;
            return this;
        }

        public Builder withCallRate(GuiType val) {
            callRate = val;
            return this;
        }

        public Builder withDIDSettings(GuiType val) {
            didSettings = val;
            return this;
        }

        public Builder withAccessNumber(GuiType val) {
            accessNumber = val;
            return this;
        }

        public Builder withSignUp(GuiType val) {
            signUp = val;
            return this;
        }

        public Builder withProfileInfoUpdatePage(GuiType val) {
            this.profileInfoUpdatePage = val;
            return this;
        }

        public Builder withChatWindowBottomType(ChatWindowBottomType val) {
            chatWindowBottomType = val;
            return this;
        }

        public Builder withChatCreatorContactPicker(GuiType val) {
            chatCreatorContactPicker = val;
            return this;
        }

        public Builder withDialog(GuiType val) {
            dialog = val;
            return this;
        }

        public Builder withContactListView(GuiType val) {
            contactListView = val;
            return this;
        }

        public Builder withGroupDetails(GuiType val) {
            groupDetails = val;
            return this;
        }

        public Builder withHelpAndSupport(GuiType val) {
            helpAndSupport = val;
            return this;
        }

        public Builder withBalanceTransfer(GuiType val) {
            balanceTransfer = val;
            return this;
        }

        public Builder withPackagePlans(GuiType val) {
            packagePlans = val;
            return this;
        }

        public Builder withSettings(GuiType val) {
            settings = val;
            return this;
        }

        public Builder withContactDetailsType(GuiType val) {
            contactDetailsType = val;
            return this;
        }

        /**
         * Whatever is set here is used only if no dashboard type comes back from preferences when
         * build() runs.
         */
        public Builder withDashboard(DashboardType val) {
            dashboardType = val;
            return this;
        }

        /**
         * Like withDashboard, this value loses to a non-null stored account view.
         */
        public Builder withAccountView(AccountViewType val) {
            accountViewType = val;
            return this;
        }

        public Builder withRechargeReport(GuiType val) {
            rechargeReport = val;
            return this;
        }

        public Builder withEditProfile(GuiType val) {
            editProfile = val;
            return this;
        }

        public Builder withUserWiseFullCallLogType(GuiType val) {
            userWiseFullCallLogType = val;
            return this;
        }

        public Builder withAbout(GuiType val) {
            about = val;
            return this;
        }

        public Builder withSplash(GuiType val) {
            splashType = val;
            return this;
        }

        public Builder withSignUpPageTopIcon(GuiType val) {
            signUpPageTopIcon = val;
            return this;
        }

        public Builder withLogin(GuiType val) {
            login = val;
            return this;
        }

        public Builder withAccount(GuiType val) {
            account = val;
            return this;
        }

        /**
         * Builds the object mainly for its effect on the static fields; callers can ignore the
         * returned instance, since every getter is static.
         */
        public ViewConfig build() {
            return new ViewConfig(this);
        }
    }
}
