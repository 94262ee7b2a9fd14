/*
 * Decides which sections the contact details screen shows through twenty static flags. Among them
 * are status, shared media, call log, notification options, block, spam report, invite and paid
 * service entries. A caller gets a ContactDetailsItemListConfigBuilder from newBuilder, adjusts
 * flags and calls build(), which copies every builder value into the statics and returns an empty
 * instance; the static getters read those statics. Before any build() all twenty getters return
 * false, even though the builder enables many flags by default. Code that reads this class before
 * configuration therefore sees different values from code that reads it afterwards.
 */
package com.elvalio.itelmobiledialer.config;

public class ContactDetailsItemListConfig {
    private static boolean status;
    private static boolean presenceNote;
    private static boolean sharedMedia;
    private static boolean sharedMediaList;
    private static boolean callLog;
    private static boolean callLogList;
    private static boolean importantMessage;
    private static boolean notification;
    private static boolean muteNotification;
    private static boolean customNotification;
    private static boolean groupsInCommon;
    private static boolean verification;
    private static boolean block;
    private static boolean spamReport;
    private static boolean invite;
    private static boolean inviteFab;
    private static boolean showSharedMediaFilesInContactDetails;
    private static boolean chatNotification;
    private static boolean paidService;
    private static boolean hideFreeOptions;

    public static boolean hasChatNotification() {
        return chatNotification;
    }
    /**
     * Getter without the has prefix. It reads the showSharedMediaFilesInContactDetails flag, which
     * is separate from both sharedMedia and sharedMediaList.
     */
    public static boolean showSharedMediaFilesInContactDetails() {
        return showSharedMediaFilesInContactDetails;
    }
    public static boolean hasStatus() {
        return status;
    }

    public static boolean hasPresenceNote() {
        return presenceNote;
    }

    public static boolean hasSharedMedia() {
        return sharedMedia;
    }

    /**
     * sharedMediaList is independent of sharedMedia. Each has its own setter and default, and
     * sharedMedia starts true while sharedMediaList starts false.
     */
    public static boolean hasSharedMediaList() {
        return sharedMediaList;
    }

    public static boolean hasCallLog() {
        return callLog;
    }

    public static boolean hasCallLogList() {
        return callLogList;
    }

    public static boolean hasImportantMessage() {
        return importantMessage;
    }

    public static boolean hasNotification() {
        return notification;
    }

    public static boolean hasMuteNotification() {
        return muteNotification;
    }

    public static boolean hasCustomNotification() {
        return customNotification;
    }

    public static boolean hasGroupsInCommon() {
        return groupsInCommon;
    }

    public static boolean hasVerification() {
        return verification;
    }

    public static boolean hasBlock() {
        return block;
    }

    public static boolean hasSpamReport() {
        return spamReport;
    }

    public static boolean hasInvite() {
        return invite;
    }

    public static boolean hasInviteFab() {
        return inviteFab;
    }

    /**
     * paidService and hideFreeOptions are independent flags; nothing in this class ties one to the
     * other, so callers decide how to combine them.
     */
    public static boolean hasPaidService() {
        return paidService;
    }

    public static boolean hideFreeOptions() {
        return hideFreeOptions;
    }

    /**
     * Returns a new builder preloaded with the defaults declared below; the statics stay untouched
     * until build() is called.
     */
    public static ContactDetailsItemListConfigBuilder newBuilder() {
        return new ContactDetailsItemListConfigBuilder();
    }


    /**
     * Twelve of the twenty flags start true here and the other eight start false. A build() with
     * no setter calls therefore turns on status, shared media, important messages, notification,
     * custom notification, groups in common, verification, block, spam report, invite, call log
     * list and paid service.
     */
    public static final class ContactDetailsItemListConfigBuilder {
        private boolean status = true;
        private boolean showSharedMediaFilesInContactDetails = false;
        private boolean presenceNote = false;
        private boolean sharedMedia = true;
        private boolean importantMessage = true;
        private boolean notification = true;
        private boolean muteNotification = false;
        private boolean customNotification = true;
        private boolean groupsInCommon = true;
        private boolean verification = true;
        private boolean block = true;
        private boolean spamReport = true;
        private boolean invite = true;
        private boolean inviteFab = false;
        private boolean sharedMediaList = false;
        /**
         * callLog defaults to false while callLogList below defaults to true. They are separate
         * flags with separate setters, so enabling one does not enable the other.
         */
        private boolean callLog = false;
        private boolean callLogList = true;
        private boolean paidService = true;
        private boolean hideFreeOptions = false;
        private boolean chatNotification = false;

        private ContactDetailsItemListConfigBuilder() {
        }

        /**
         * Setter for the flag read by showSharedMediaFilesInContactDetails(), which defaults to
         * false.
         */
        public ContactDetailsItemListConfigBuilder withShowSharedMediaFilesInContactDetails(boolean val) {
            showSharedMediaFilesInContactDetails = val;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withStatus(boolean status) {
            this.status = status;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withPresenceNote(boolean presenceNote) {
            this.presenceNote = presenceNote;
            return this;
        }

        /**
         * muteNotification is independent of notification and customNotification. It defaults to
         * false while the other two default to true.
         */
        public ContactDetailsItemListConfigBuilder withMuteNotification(boolean muteNotification) {
            this.muteNotification = muteNotification;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withSharedMedia(boolean sharedMedia) {
            this.sharedMedia = sharedMedia;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withImportantMessage(boolean importantMessage) {
            this.importantMessage = importantMessage;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withNotification(boolean notification) {
            this.notification = notification;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withCustomNotification(boolean customNotification) {
            this.customNotification = customNotification;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withGroupsInCommon(boolean groupsInCommon) {
            this.groupsInCommon = groupsInCommon;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withVerification(boolean val) {
            verification = val;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withBlock(boolean block) {
            this.block = block;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withSpamReport(boolean spamReport) {
            this.spamReport = spamReport;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withInvite(boolean invite) {
            this.invite = invite;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withInviteFab(boolean inviteFab) {
            this.inviteFab = inviteFab;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withSharedMediaList(boolean val) {
            sharedMediaList = val;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withCallLog(boolean val) {
            callLog = val;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withCallLogList(boolean val) {
            callLogList = val;
            return this;
        }

        /**
         * Sets paidService; the setter name is plural while the field and getter are singular.
         */
        public ContactDetailsItemListConfigBuilder withPaidServices(boolean val) {
            paidService = val;
            return this;
        }

        /**
         * Sets hideFreeOptions, which the outer class exposes through its static hideFreeOptions()
         * getter.
         */
        public ContactDetailsItemListConfigBuilder withHideFreeOptions(boolean b) {
            hideFreeOptions = b;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withChatNotification(boolean chatNotification) {
            this.chatNotification = chatNotification;
            return this;
        }


        /**
         * Copies all twenty builder values into the statics, in an order unlike the field order.
         * Every static is written, so a later build() fully replaces an earlier one and untouched
         * flags reset to the builder defaults. The returned instance has no state of its own.
         */
        public ContactDetailsItemListConfig build() {
            ContactDetailsItemListConfig.status = status;
            ContactDetailsItemListConfig.presenceNote = presenceNote;
            ContactDetailsItemListConfig.paidService = paidService;
            ContactDetailsItemListConfig.hideFreeOptions = hideFreeOptions;
            ContactDetailsItemListConfig.sharedMedia = sharedMedia;
            ContactDetailsItemListConfig.sharedMediaList = sharedMediaList;
            ContactDetailsItemListConfig.callLog = callLog;
            ContactDetailsItemListConfig.callLogList = callLogList;
            ContactDetailsItemListConfig.notification = notification;
            ContactDetailsItemListConfig.muteNotification = muteNotification;
            ContactDetailsItemListConfig.customNotification = customNotification;
            ContactDetailsItemListConfig.importantMessage = importantMessage;
            ContactDetailsItemListConfig.groupsInCommon = groupsInCommon;
            ContactDetailsItemListConfig.verification = verification;
            ContactDetailsItemListConfig.block = block;
            ContactDetailsItemListConfig.spamReport = spamReport;
            ContactDetailsItemListConfig.invite = invite;
            ContactDetailsItemListConfig.inviteFab = inviteFab;
            ContactDetailsItemListConfig.showSharedMediaFilesInContactDetails = showSharedMediaFilesInContactDetails;
            ContactDetailsItemListConfig.chatNotification = chatNotification;
            ContactDetailsItemListConfig config = new ContactDetailsItemListConfig();
            return config;
        }
    }
}
