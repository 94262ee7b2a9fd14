/*
 * Holds which settings-page sections are enabled as class-wide static flags, read through the
 * static has* methods. A Builder collects the flags, and build() copies them into those static
 * fields, so the flags are global rather than per instance. Each build() call replaces what every
 * has* method reports, and the returned object carries nothing a caller reads on its own. Until a
 * first build() runs, every has* method returns false.
 */
package com.elvalio.itelmobiledialer.Config;

public class SettingsPageConfiguration {
    /**
     * These fields are shared by all instances and written only by Builder.build(); Java's default
     * leaves each one false.
     */
    private static boolean accountPrivacy, profile, chats, notifications, dataUsages, about, chatStorage, account, blockedContacts, language;

    public static boolean hasAccountPrivacy() {
        return accountPrivacy;
    }

    public static boolean hasProfile() {
        return profile;
    }

    public static boolean hasChats() {
        return chats;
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

    public static boolean hasLanguage() {
        return language;
    }

    /**
     * Each builder flag starts false, so any section whose with* method is never called is
     * disabled after build().
     */
    public static final class Builder {
        private boolean accountPrivacy;
        private boolean profile;
        private boolean chats;
        private boolean notifications;
        private boolean dataUsages;
        private boolean about;
        private boolean chatStorage;
        /**
         * This value is copied into the outer blockedContacts field, but the builder method that
         * sets it is named withBlockContacts.
         */
        private boolean blockContacts;
        private boolean account;
        private boolean language;

        private Builder() {
        }

        /**
         * Each with* method returns this, so the calls can be chained before build().
         */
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

        public Builder withBlockContacts(boolean val) {
            this.blockContacts = val;
            return this;
        }

        public Builder withChatStorage(boolean val) {
            this.chatStorage = val;
            return this;
        }

        public Builder withAccount(boolean val) {
            this.account = val;
            return this;
        }

        public Builder withLanguage(boolean val) {
            this.language = val;
            return this;
        }

        /**
         * These assignments go through an instance reference, but the targets are static, so they
         * overwrite the flags for the whole process. A later build() with different values also
         * changes what code holding an earlier instance sees.
         */
        public SettingsPageConfiguration build() {
            SettingsPageConfiguration settingsPageConfiguration = new SettingsPageConfiguration();
            settingsPageConfiguration.accountPrivacy = this.accountPrivacy;
            settingsPageConfiguration.profile = this.profile;
            settingsPageConfiguration.chats = this.chats;
            settingsPageConfiguration.notifications = this.notifications;
            settingsPageConfiguration.dataUsages = this.dataUsages;
            settingsPageConfiguration.about = this.about;
            settingsPageConfiguration.blockedContacts = this.blockContacts;
            settingsPageConfiguration.chatStorage = this.chatStorage;
            settingsPageConfiguration.account = this.account;
            settingsPageConfiguration.language = this.language;
            return settingsPageConfiguration;
        }
    }
}
