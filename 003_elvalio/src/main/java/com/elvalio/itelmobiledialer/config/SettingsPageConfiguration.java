/*
 * Keeps which settings-page sections and options are enabled as static booleans, read through
 * static has/is/show getters. A Builder collects one value per flag, each false unless its
 * with-method sets it, and build() writes all 29 into the statics and returns an empty instance.
 * Because every flag is overwritten on each build(), a later build() that omits a with-call turns
 * that option off. Before the first build() every getter returns Java's default false.
 */
package com.elvalio.itelmobiledialer.config;

public class SettingsPageConfiguration {

    /**
     * None of these has an initializer, so each starts false.
     */
    private static boolean accountPrivacy;
    private static boolean profile;
    private static boolean chats;
    private static boolean notifications;
    /**
     * Read through hasFeatureToRecordAllCalls() and set through the builder's withRecordAllCall.
     */
    private static boolean recordAllCall;
    private static boolean uploadCallRecordToDrive;
    private static boolean dataUsages;
    private static boolean about;
    private static boolean chatStorage;
    private static boolean account;
    /**
     * Set by build() from the builder's blockContacts field; the builder method is
     * withBlockContacts.
     */
    private static boolean blockedContacts;
    private static boolean language;
    private static boolean callForward;
    private static boolean gsmCallForward;
    /**
     * Written through the builder's withDeviceList and read by showDeviceList(), which shares this
     * field's name.
     */
    private static boolean showDeviceList;
    private static boolean callerID;
    private static boolean speedDial;
    private static boolean userCredential;
    /**
     * voiceMail and voiceMailPbx are independent flags; setting one through the builder leaves the
     * other false unless it is also set.
     */
    private static boolean voiceMail;
    private static boolean voiceMailPbx;
    /**
     * Read by hasNotificationSwitch() and separate from notifications, which hasNotifications()
     * reports; each has its own with-method.
     */
    private static boolean notificationSwitch;
    private static boolean customConfigs;
    private static boolean showWssStatus;
    private static boolean chatBackUpTestMode;
    /**
     * These three flags are read by the has...OnAccountSection getters and set by the matching
     * with...OnAccountSection builder methods.
     */
    private static boolean privacyOnAccount;
    private static boolean deleteOnAccount;
    private static boolean changeNumberOnAccount;
    private static boolean theme;
    private static boolean storageAndData;

    public static boolean hasCallerID() {
        return callerID;
    }

    public static boolean hasSpeedDial() {
        return speedDial;
    }

    public static boolean hasUserCredential() {
        return userCredential;
    }

    public static boolean hasVoiceMail() {
        return voiceMail;
    }

    public static boolean hasVoiceMailPbx() {
        return voiceMailPbx;
    }

    public static boolean hasNotificationSwitch() {
        return notificationSwitch;
    }

    public static boolean hasAccountPrivacy() {
        return accountPrivacy;
    }
    /**
     * Returns the flag set by withDeviceList(); the field and the method share the name
     * showDeviceList.
     */
    public static boolean showDeviceList() {
        return showDeviceList;
    }

    public static boolean hasProfile() {
        return profile;
    }

    public static boolean hasChats() {
        return chats;
    }

    public static boolean hasStorageAndData() {
        return storageAndData;
    }

    public static boolean hasNotifications() {
        return notifications;
    }

    public static boolean hasDataUsages() {
        return dataUsages;
    }

    public static boolean hasAbout() {
        return about;
    }

    /**
     * Each call gives a builder with every flag false; nothing from an earlier builder is copied
     * into it.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static boolean hasBlockedContacts() {
        return blockedContacts;
    }

    public static boolean hasChatStorage() {
        return chatStorage;
    }

    public static boolean hasAccount() {
        return account;
    }

    public static boolean hasPrivacyOnAccountSection() {
        return privacyOnAccount;
    }

    public static boolean hasDeleteOnAccountSection() {
        return deleteOnAccount;
    }

    public static boolean hasChangeNumberOnAccountSection() {
        return changeNumberOnAccount;
    }

    public static boolean hasTheme() {
        return theme;
    }
    public static boolean hasLanguage() {
        return language;
    }
    public static boolean hasCallForward() {
        return callForward;
    }
    public static boolean hasGSMCallForward() {
        return gsmCallForward;
    }

    /**
     * Reads recordAllCall, the value given to withRecordAllCall().
     */
    public static boolean hasFeatureToRecordAllCalls() {
        return recordAllCall;
    }

    public static boolean isUploadCallRecordToDrive() {
        return uploadCallRecordToDrive;
    }

    public static boolean hasCustomConfigs() {
        return customConfigs;
    }

    /**
     * Reports the flag set by withChatBackUpTestMode(); like the others it is false until a
     * build() sets it true.
     */
    public static boolean chatBackUpTestMode() {
        return chatBackUpTestMode;
    }
    public static boolean isShowWssStatus() {
        return showWssStatus;
    }
    /**
     * One builder per configuration pass: the with-methods set only this builder's fields and
     * return it for chaining, so nothing the getters see changes until build(). Its constructor is
     * private, so newBuilder() is the only way to get one.
     */
    public static final class Builder {
        private boolean accountPrivacy;
        private boolean profile;
        private boolean chats;
        private boolean notifications;
        private boolean dataUsages;
        private boolean recordAllCall;
        private boolean uploadCallRecordToDrive;
        private boolean about;
        private boolean chatStorage;
        /**
         * Named blockContacts here but copied into the static blockedContacts.
         */
        private boolean blockContacts;
        private boolean account;
        private boolean language;
        private boolean callForward;
        private boolean gsmCallForward;
        /**
         * Set through withDeviceList, not a method named after this field.
         */
        private boolean showDeviceList;
        private boolean callerID;
        private boolean speedDial;
        private boolean userCredential;
        private boolean voiceMail;
        private boolean voiceMailPbx;
        private boolean notificationSwitch;
        private boolean customConfigs;
        private boolean showWssStatus;
        private boolean chatBackUpTestMode;
        private boolean privacyOnAccount;
        private boolean deleteOnAccount;
        private boolean changeNumberOnAccount;
        private boolean theme;
        private boolean storageAndData;


        private Builder() {
        }

        public Builder withAccountPrivacy(boolean accountPrivacy) {
            this.accountPrivacy = accountPrivacy;
            return this;
        }

        public Builder withProfile(boolean profile) {
            this.profile = profile;
            return this;
        }

        public Builder withChats(boolean chats) {
            this.chats = chats;
            return this;
        }

        public Builder withStorageAndData(boolean storageAndData) {
            this.storageAndData = storageAndData;
            return this;
        }

        public Builder withNotifications(boolean notifications) {
            this.notifications = notifications;
            return this;
        }

        public Builder withDataUsages(boolean dataUsages) {
            this.dataUsages = dataUsages;
            return this;
        }

        public Builder withAbout(boolean about) {
            this.about = about;
            return this;
        }

        /**
         * Enables the blocked-contacts entry; build() copies this value into blockedContacts,
         * which hasBlockedContacts() reports.
         */
        public Builder withBlockContacts(boolean val) {
            blockContacts = val;
            return this;
        }

        public Builder withChatStorage(boolean val) {
            chatStorage = val;
            return this;
        }

        public Builder withAccount(boolean val) {
            account = val;
            return this;
        }

        public Builder withPrivacyOnAccountSection(boolean val) {
            privacyOnAccount = val;
            return this;
        }

        public Builder withDeleteOnAccountSection(boolean val) {
            deleteOnAccount = val;
            return this;
        }

        public Builder withChangeNumberOnAccountSection(boolean val) {
            changeNumberOnAccount = val;
            return this;
        }

        public Builder withTheme(boolean val) {
            theme = val;
            return this;
        }

        public Builder withLanguage(boolean val) {
            language = val;
            return this;
        }

        /**
         * Feeds hasFeatureToRecordAllCalls() after build().
         */
        public Builder withRecordAllCall(boolean val) {
            recordAllCall = val;
            return this;
        }

        public Builder withUploadCallRecordToDrive(boolean val) {
            uploadCallRecordToDrive = val;
            return this;
        }

        public Builder withCallForward(boolean callForward) {
            this.callForward = callForward;
            return this;
        }

        public Builder withGSMCallForward(boolean gsmCallForward) {
            this.gsmCallForward = gsmCallForward;
            return this;
        }

        public Builder withCallerID(boolean callerID) {
            this.callerID = callerID;
            return this;
        }

        public Builder withSpeedDial(boolean speedDial) {
            this.speedDial = speedDial;
            return this;
        }

        public Builder withUserCredential(boolean userCredential) {
            this.userCredential = userCredential;
            return this;
        }

        public Builder withVoiceMail(boolean voiceMail) {
            this.voiceMail = voiceMail;
            return this;
        }

        public Builder withVoiceMailPbx(boolean b) {
            voiceMailPbx = b;
            return this;
        }

        public Builder withNotificationSwitch(boolean notificationSwitch) {
            this.notificationSwitch = notificationSwitch;
            return this;
        }

        /**
         * Sets the value showDeviceList() reports after build().
         */
        public Builder withDeviceList(boolean b) {
            showDeviceList = b;
            return this;
        }

        public Builder withCustomConfigs(boolean val) {
            customConfigs = val;
            return this;
        }

        public Builder withShowWssStatus(boolean val) {
            showWssStatus = val;
            return this;
        }
        public Builder withChatBackUpTestMode(boolean val) {
            chatBackUpTestMode = val;
            return this;
        }

        /**
         * Copies all 29 builder fields into the statics, including false for any option never set.
         * For example, a builder that called only withProfile(true) leaves hasProfile() true and
         * every other getter false. The returned instance holds no data, so callers can discard
         * it.
         */
        public SettingsPageConfiguration build() {
            SettingsPageConfiguration.accountPrivacy = accountPrivacy;
            SettingsPageConfiguration.profile = profile;
            SettingsPageConfiguration.chats = chats;
            SettingsPageConfiguration.storageAndData = storageAndData;
            SettingsPageConfiguration.notifications = notifications;
            SettingsPageConfiguration.dataUsages = dataUsages;
            SettingsPageConfiguration.about = about;
            // The one mapping in this list whose two names differ: blockContacts becomes
            // blockedContacts.
            SettingsPageConfiguration.blockedContacts = blockContacts;
            SettingsPageConfiguration.chatStorage = chatStorage;
            SettingsPageConfiguration.account = account;
            SettingsPageConfiguration.privacyOnAccount = privacyOnAccount;
            SettingsPageConfiguration.deleteOnAccount = deleteOnAccount;
            SettingsPageConfiguration.changeNumberOnAccount = changeNumberOnAccount;
            SettingsPageConfiguration.theme = theme;
            SettingsPageConfiguration.language = language;
            SettingsPageConfiguration.recordAllCall = recordAllCall;
            SettingsPageConfiguration.uploadCallRecordToDrive = uploadCallRecordToDrive;
            SettingsPageConfiguration.callForward = callForward;
            SettingsPageConfiguration.gsmCallForward = gsmCallForward;
            SettingsPageConfiguration.showDeviceList = showDeviceList;
            SettingsPageConfiguration.callerID = callerID;
            SettingsPageConfiguration.speedDial = speedDial;
            SettingsPageConfiguration.userCredential = userCredential;
            SettingsPageConfiguration.voiceMail = voiceMail;
            SettingsPageConfiguration.voiceMailPbx = voiceMailPbx;
            SettingsPageConfiguration.notificationSwitch = notificationSwitch;
            SettingsPageConfiguration.customConfigs = customConfigs;
            SettingsPageConfiguration.showWssStatus = showWssStatus;
            SettingsPageConfiguration.chatBackUpTestMode = chatBackUpTestMode;
            // Uses the implicit public constructor; nothing is stored on the instance.
            SettingsPageConfiguration config = new SettingsPageConfiguration();
            return config;
        }
    }
}
