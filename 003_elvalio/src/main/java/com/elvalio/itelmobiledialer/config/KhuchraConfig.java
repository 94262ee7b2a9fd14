/*
 * Holds app-wide feature switches as static fields, which other code reads through static getters,
 * and offers a builder as the main way to change them together. Until build() runs, each getter
 * returns the static field's initial value. build() passes the builder to the private constructor,
 * which copies each builder field onto the matching static, so the returned instance carries no
 * state of its own. The builder's own starting values differ from several of the static ones, so a
 * build() that leaves an option unset replaces the static default with the builder's value.
 */
package com.elvalio.itelmobiledialer.config;

public class KhuchraConfig {

    /**
     * These statics are the live settings and are shared by every caller; the initial values here
     * apply only until the first build().
     */
    private static boolean showStaticIconInPackageList = true;
    private static boolean fetchCalledId = false;
    private static boolean showEmailOnAccount = false;
    /**
     * With no initializer this starts as false, and it stays false until build() copies the
     * builder's value.
     */
    private static boolean showImageFromServerInPackageList;

    /**
     * Getters read the static field on each call, so a caller sees a later build() without needing
     * to refetch anything.
     */
    public static boolean isShowStaticIconInPackageList() {
        return showStaticIconInPackageList;
    }

    public static boolean isFetchCalledId() {
        return fetchCalledId;
    }

    /**
     * These three are public, so other code can assign them directly and skip the builder, but any
     * later build() overwrites them with builder values.
     */
    public static boolean showForwardChatDocument = false;
    public static boolean showCancelDownloadUpload = false;
    public static boolean hasProfileImageUpdateMenuWithIcon = false;

    private static boolean showLocalAccessCallOptionOnMakingAudioCall = false;
    private static boolean showFlagsOnCountrySelectionPage = true;
    /**
     * Starts at 10, but a build() that never calls withMaxAllowedUserCreatedCallerId sets it to 0,
     * the builder field's int default.
     */
    private static int maxAllowedUserCreatedCallerId = 10;
    private static boolean showCallRateBeforePaidCall = true;
    private static boolean useCustomToolbar = false;
    private static boolean showLogoOnDashboard = true;
    private static boolean startPaddingOnDashboardToolbar = true;
    private static boolean endMarginOnDashboardToolbar = false;
    private static boolean pushDashboardAsideWithNavigationOpened = false;

    private static boolean showHeaderOnContactList = true;
    private static boolean showTotalCountOnContactList = true;
    private static boolean usernameSelectableAsCallerID = true;
    //to show sms cost option
    private static boolean showCostForSMSInChatWindow = true;

    private static boolean downLoadImageFromPreview = false;
    private static boolean viewWithOtherApps = false;
    private static boolean fileSizeOnDownloadingIM = false;
    private static boolean groupNameEditCancelOption = false;

    /**
     * Reads profileImageRemoveOption, which is declared further down; a method may refer to a
     * static field declared later in the class.
     */
    public static boolean hasProfileImageRemoveOption() {
        return profileImageRemoveOption;
    }

    /**
     * No builder option and no constructor line sets this flag, so only a direct assignment moves
     * it from true.
     */
    public static boolean isCenteredToolbarTitle = true;

    public static boolean isShowImageFromServerInPackageList() {
        return showImageFromServerInPackageList;
    }

    public static boolean isShowEmailOnAccount() {
        return showEmailOnAccount;
    }

    public static boolean isCancelDownloadUpload() {
        return showCancelDownloadUpload;
    }

    public static boolean isForwardChatDocument() {
        return showForwardChatDocument;
    }

    public static boolean isShowHeaderOnContactList() {
        return showHeaderOnContactList;
    }

    public static boolean isShowTotalCountOnContactList() {
        return showTotalCountOnContactList;
    }

    /**
     * Returns the flag that withShowSMSCostInChatWindow writes immediately, not the one build()
     * writes.
     */
    public static boolean hasShowCostForSMSInChatWindow() {
        return showCostForSMSInChatWindow;
    }

    public static boolean isShowLocalAccessCallOptionOnMakingAudioCall() {
        return showLocalAccessCallOptionOnMakingAudioCall;
    }

    /**
     * This method shares its name with the field it returns; Java allows this because calls use
     * parentheses and field reads do not.
     */
    public static boolean showFlagsOnCountrySelectionPage() {
        return showFlagsOnCountrySelectionPage;
    }

    /**
     * The limit comes straight from the builder with no range check, so any int, including 0 or a
     * negative number, is returned as given.
     */
    public static int getMaxAllowedUserCreatedCallerId() {
        return maxAllowedUserCreatedCallerId;
    }

    public static boolean isShowCallRateBeforePaidCall() {
        return showCallRateBeforePaidCall;
    }

    public static boolean isUseCustomToolbar() {
        return useCustomToolbar;
    }

    public static boolean isShowLogoOnDashboard() {
        return showLogoOnDashboard;
    }

    public static boolean hasStartPaddingOnDashboardToolbar() {
        return startPaddingOnDashboardToolbar;
    }

    public static boolean hasEndMarginOnDashboardToolbar() {
        return endMarginOnDashboardToolbar;
    }

    public static boolean isPushDashboardAsideWithNavigationOpened() {
        return pushDashboardAsideWithNavigationOpened;
    }

    public static boolean isUsernameSelectableAsCallerID() {
        return usernameSelectableAsCallerID;
    }

    public static boolean hasDownLoadImageFromPreview() {
        return downLoadImageFromPreview;
    }

    public static boolean hasViewWithOtherApps() {
        return viewWithOtherApps;
    }

    public static boolean hasFileSizeOnDownloadingIM() {
        return fileSizeOnDownloadingIM;
    }

    public static boolean hasGroupNameEditCancelOption() {
        return groupNameEditCancelOption;
    }

    /**
     * Overwrites the statics with every builder value, so each build() replaces the whole set of
     * options it covers. For example, a build with only withShowLogoOnDashboard(true) also turns
     * showHeaderOnContactList from true to false, because that builder field starts at false.
     */
    private KhuchraConfig(Builder builder) {
        showStaticIconInPackageList = builder.showStaticIconInPackageList;
        showCancelDownloadUpload = builder.showCancelDownloadUpload;
        showForwardChatDocument = builder.showForwardChatDocument;
        hasProfileImageUpdateMenuWithIcon = builder.hasProfileImageUpdateMenuWithIcon;
        showLocalAccessCallOptionOnMakingAudioCall = builder.showLocalAccessCallOptionOnMakingAudioCall;
        showFlagsOnCountrySelectionPage = builder.showFlagsOnCountrySelectionPage;
        maxAllowedUserCreatedCallerId = builder.maxAllowedUserCreatedCallerId;
        showCallRateBeforePaidCall = builder.showCallRateBeforePaidCall;
        useCustomToolbar = builder.useCustomToolbar;
        showLogoOnDashboard = builder.showLogoOnDashboard;
        startPaddingOnDashboardToolbar = builder.startPaddingOnDashboardToolbar;
        endMarginOnDashboardToolbar = builder.endMarginOnDashboardToolbar;
        pushDashboardAsideWithNavigationOpened = builder.pushDashboardAsideWithNavigationOpened;
        showEmailOnAccount = builder.showEmailOnAccount;
        showHeaderOnContactList = builder.showHeaderOnContactList;
        showTotalCountOnContactList = builder.showTotalCountOnContactList;
        usernameSelectableAsCallerID = builder.usernameSelectableAsCallerID;
        fetchCalledId = builder.fetchCalledId;
        downLoadImageFromPreview = builder.downLoadImageFromPreview;
        viewWithOtherApps = builder.viewWithOtherApps;
        fileSizeOnDownloadingIM = builder.fileSizeOnDownloadingIM;
        groupNameEditCancelOption = builder.groupNameEditCancelOption;
        showImageFromServerInPackageList= builder.showImageFromServerInPackageList;
        burnCommunication= builder.burnCommunication;
        profileImageRemoveOption= builder.profileImageRemoveOption;
        finishTourActivity= builder.finishTourActivity;
        showDraftInChatWindow = builder.showDraftInChatWindow;
        unlockedTime = builder.unlockedTime;
    }

    /**
     * The new builder starts from its own field defaults, not from the current static values, so
     * it does not carry over an earlier build().
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Initial values that apply before any build(); the constructor replaces all three of them.
     */
    private static boolean burnCommunication = false;
    public static boolean profileImageRemoveOption = false;
    public static boolean finishTourActivity = true;

    public static boolean hasBurnCommunication() {
        return burnCommunication;
    }

    public static boolean hasFinishTourActivity() {
        return finishTourActivity;
    }

    private static boolean showDraftInChatWindow = true;

    public static boolean isShowDraftInChatWindow() {
        return showDraftInChatWindow;
    }

    /**
     * Stays at 0 until build() copies the builder's value; the getter returns it unchanged.
     */
    private static long unlockedTime = 0L;
    public static long getUnlockedTime() {
        return unlockedTime;
    }

    /**
     * Gathers option values in instance fields. Each setter returns this so calls can be chained,
     * and only build() moves the values onto the statics. Fields without an initializer start at
     * false or 0.
     */
    public static final class Builder {
        private boolean showStaticIconInPackageList;
        private boolean showCancelDownloadUpload;
        private boolean showForwardChatDocument;
        private boolean hasProfileImageUpdateMenuWithIcon;

        /**
         * With no initializer, these start at false or 0 even where the matching static starts at
         * true or 10, such as the call-rate, flags, logo and contact-list options.
         */
        private boolean showCallRateBeforePaidCall;
        private boolean showLocalAccessCallOptionOnMakingAudioCall;
        private boolean showFlagsOnCountrySelectionPage;
        private int maxAllowedUserCreatedCallerId;
        private boolean useCustomToolbar;
        private boolean showLogoOnDashboard;
        /**
         * These two start equal to their statics, so leaving them unset does not change the
         * dashboard toolbar settings.
         */
        private boolean startPaddingOnDashboardToolbar = true;
        private boolean endMarginOnDashboardToolbar = false;
        private boolean pushDashboardAsideWithNavigationOpened;
        private boolean showEmailOnAccount;
        private boolean showHeaderOnContactList;
        private boolean showTotalCountOnContactList;
        private boolean usernameSelectableAsCallerID = true;
        private boolean fetchCalledId = false;
        private boolean downLoadImageFromPreview = false;
        /**
         * This starts at true here but false in the static, so any build() that does not set it
         * turns the option on.
         */
        private boolean viewWithOtherApps = true;
        /**
         * Unlike the private fields above, these are public, so code can set them directly without
         * going through a with method.
         */
        public boolean showImageFromServerInPackageList;
        public boolean fileSizeOnDownloadingIM = false;
        public boolean groupNameEditCancelOption = false;
        public boolean burnCommunication = false;
        public boolean profileImageRemoveOption = false;
        public boolean finishTourActivity = true;
        public boolean showDraftInChatWindow = true;
        public long unlockedTime = 0L;

        /**
         * Private, so a builder can only be obtained through KhuchraConfig.newBuilder().
         */
        private Builder() {
        }

        public Builder withShowStaticIconInPackageList(boolean val) {
            showStaticIconInPackageList = val;
            return this;
        }

        public Builder withForwardChatDocument(boolean val) {
            showForwardChatDocument = val;
            return this;
        }

        public Builder withCancelUploadDownload(boolean val) {
            showCancelDownloadUpload = val;
            return this;
        }

        /**
         * Despite its has prefix, this is a setter like the with methods: it stores the value and
         * returns the builder.
         */
        public Builder hasProfileImageUpdateMenuWithIcon(boolean val) {
            hasProfileImageUpdateMenuWithIcon = val;
            return this;
        }

        public Builder withProfileImageRemoveOption(boolean val) {
            profileImageRemoveOption = val;
            return this;
        }

        public Builder withShowLocalAccessCallOptionOnMakingAudioCall(boolean val) {
            showLocalAccessCallOptionOnMakingAudioCall = val;
            return this;
        }

        public Builder withShowFlagsOnCountrySelectionPage(boolean val) {
            showFlagsOnCountrySelectionPage = val;
            return this;
        }

        public Builder withMaxAllowedUserCreatedCallerId(int val) {
            maxAllowedUserCreatedCallerId = val;
            return this;
        }

        public Builder withShowCallRateBeforePaidCall(boolean val) {
            showCallRateBeforePaidCall = val;
            return this;
        }

        public Builder withUseCustomToolbar(boolean val) {
            useCustomToolbar = val;
            return this;
        }

        public Builder withShowLogoOnDashboard(boolean val) {
            showLogoOnDashboard = val;
            return this;
        }

        public Builder withStartPaddingOnDashboardToolbar(boolean val) {
            startPaddingOnDashboardToolbar = val;
            return this;
        }

        public Builder withEndMarginOnDashboardToolbar(boolean val) {
            endMarginOnDashboardToolbar = val;
            return this;
        }


        public Builder withPushDashboardAsideWithNavigationOpened(boolean val) {
            pushDashboardAsideWithNavigationOpened = val;
            return this;
        }

        /**
         * The builder has no field of its own for this option, so the assignment targets the
         * enclosing class's private static and takes effect at once, not at build().
         */
        public Builder withShowSMSCostInChatWindow(boolean val) {
            showCostForSMSInChatWindow = val;
            return this;
        }

        public Builder withShowEmailOnAccount(boolean val) {
            showEmailOnAccount = val;
            return this;
        }

        public Builder withShowHeaderOnContactList(boolean val) {
            showHeaderOnContactList = val;
            return this;
        }

        public Builder withShowTotalCountOnContactList(boolean val) {
            showTotalCountOnContactList = val;
            return this;
        }

        public Builder withUsernameSelectableAsCallerID(boolean val) {
            usernameSelectableAsCallerID = val;
            return this;
        }

        public Builder withFetchCalledId(boolean val) {
            fetchCalledId = val;
            return this;
        }

        public Builder withDownloadImageFromPreview(boolean b) {
            downLoadImageFromPreview = b;
            return this;
        }

        public Builder withViewWithOtherAppsInPreview(boolean b) {
            viewWithOtherApps = b;
            return this;
        }

        public Builder withFileSizeOnDownloadingIM(boolean b) {
            fileSizeOnDownloadingIM = b;
            return this;
        }

        public Builder withGroupNameEditCancelOption(boolean b) {
            groupNameEditCancelOption = b;
            return this;
        }

        public Builder withShowImageFromServerInPackageList(boolean val) {
            showImageFromServerInPackageList = val;
            return this;
        }

        public Builder withFinishTourActivity(boolean val) {
            finishTourActivity = val;
            return this;
        }

        /**
         * The value is stored unchanged and becomes getUnlockedTime()'s result after build().
         */
        public Builder withUnlockedTime(long val) {
            unlockedTime = val;
            return this;
        }

        public Builder withBurnCommunication(boolean b) {
            burnCommunication = b;
            return this;
        }

        public Builder withShowDraftInChatWindow(boolean b) {
            showDraftInChatWindow = b;
            return this;
        }


        /**
         * Each call creates a new KhuchraConfig whose constructor rewrites the statics, so
         * building the same builder twice applies the same values again.
         */
        public KhuchraConfig build() {
            return new KhuchraConfig(this);
        }

    }
}
