/*
 * Publishes the help-and-support options as static state: ten on/off flags plus two ordered lists
 * of integer codes for call and chat channels. The flags start false and the lists empty until a
 * Builder's build() copies its values in. build() replaces every flag and swaps in the builder's
 * own lists, so the last build wins. The lists are public static fields as well as getter results,
 * so any code can read or change them directly.
 */
package com.elvalio.itelmobiledialer.config;

import java.util.ArrayList;
import java.util.List;

public class HelpAndSupportConfig {
    /**
     * Call and chat codes share one numbering space with no repeats (0 to 8), so a code alone
     * tells which kind of channel it names. The lists hold these values, but nothing here checks
     * that an added int is one of them.
     */
    public static final int CALL_TYPE_FREE = 0;
    public static final int CALL_TYPE_PAID = 1;
    public static final int CALL_TYPE_WHATSAPP = 2;
    public static final int CALL_TYPE_NATIVE = 6;
    public static final int CHAT_TYPE_FREE = 3;
    public static final int CHAT_TYPE_WHATSAPP = 4;
    public static final int CHAT_TYPE_MAIL = 5;
    public static final int CHAT_TYPE_NATIVE = 7;
    public static final int CHAT_TYPE_MESSENGER = 8;

    private static boolean faq;
    private static boolean callUs;
    private static boolean chatWithUs;
    private static boolean emailUs;
    private static boolean termsOfService;
    private static boolean privacyPolicy;
    private static boolean refundPolicy;
    private static boolean aboutUs;
    private static boolean customMail;
    private static boolean complainUs;

    /**
     * Start as empty lists, not null, so the getters return a usable list before any build.
     */
    public static List<Integer> callTypes;
    public static List<Integer> chatTypes;

    static {
        callTypes = new ArrayList<>();
        chatTypes = new ArrayList<>();
    }

    public static boolean hasFaq() {
        return faq;
    }

    public static boolean hasCallUs() {
        return callUs;
    }

    public static boolean hasChatWithUs() {
        return chatWithUs;
    }

    public static boolean hasEmailUs() {
        return emailUs;
    }

    public static boolean hasTermsOfService() {
        return termsOfService;
    }

    public static boolean hasPrivacyPolicy() {
        return privacyPolicy;
    }

    public static boolean hasRefundPolicy() {
        return refundPolicy;
    }

    public static boolean hasAboutUs() {
        return aboutUs;
    }

    public static boolean hasCustomMail() {
        return customMail;
    }

    public static boolean hasComplainUs() {
        return complainUs;
    }

    /**
     * Returns the live list object, not a copy; changes made through it show up for every other
     * caller.
     */
    public static List<Integer> getCallTypes() {
        return callTypes;
    }

    public static List<Integer> getChatTypes() {
        return chatTypes;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean faq;
        private boolean callUs;
        private boolean chatWithUs;
        private boolean emailUs;
        private boolean termsOfService;
        private boolean privacyPolicy;
        private boolean refundPolicy;
        private boolean aboutUs;
        private boolean customMail;
        private boolean complainUs;

        public List<Integer> callTypes;
        public List<Integer> chatTypes;

        /**
         * Lists start empty. Apart from complainUs, which is set explicitly, the booleans rely on
         * Java's false default, so every option not enabled through a setter ends up off.
         */
        private Builder() {
            callTypes = new ArrayList<>();
            chatTypes = new ArrayList<>();

            complainUs = false;
        }

        public Builder withFaq(boolean val) {
            faq = val;
            return this;
        }

        public Builder withCallUs(boolean val) {
            callUs = val;
            return this;
        }

        public Builder withChatWithUs(boolean val) {
            chatWithUs = val;
            return this;
        }

        public Builder withEmailUs(boolean val) {
            emailUs = val;
            return this;
        }

        public Builder withTermsOfService(boolean val) {
            termsOfService = val;
            return this;
        }

        public Builder withPrivacyPolicy(boolean val) {
            privacyPolicy = val;
            return this;
        }

        public Builder withRefundPolicy(boolean val) {
            refundPolicy = val;
            return this;
        }

        public Builder withAboutUs(boolean val) {
            aboutUs = val;
            return this;
        }

        public Builder withComplainUs(boolean val) {
            complainUs = val;
            return this;
        }

        public Builder withCustomMail(boolean val) {
            customMail = val;
            return this;
        }

        /**
         * Appends rather than replaces: withCallType(CALL_TYPE_PAID).withCallType(CALL_TYPE_FREE)
         * yields [1, 0]. Adding the same code twice stores it twice, so order and duplicates reach
         * the config as given.
         */
        public Builder withCallType(int val) {
            callTypes.add(val);
            return this;
        }

        public Builder withChatType(int val) {
            chatTypes.add(val);
            return this;
        }

        public HelpAndSupportConfig build() {
            HelpAndSupportConfig.faq = faq;
            HelpAndSupportConfig.callUs = callUs;
            HelpAndSupportConfig.chatWithUs = chatWithUs;
            HelpAndSupportConfig.emailUs = emailUs;
            HelpAndSupportConfig.termsOfService = termsOfService;
            HelpAndSupportConfig.privacyPolicy = privacyPolicy;
            HelpAndSupportConfig.refundPolicy = refundPolicy;
            HelpAndSupportConfig.aboutUs = aboutUs;
            HelpAndSupportConfig.customMail = customMail;

            // Assigns the builder's own list objects, not copies, so calling withCallType or
            // withChatType on this builder after build() still changes the published lists. A
            // second build() from another builder swaps in that builder's lists.
            HelpAndSupportConfig.callTypes = callTypes;
            HelpAndSupportConfig.chatTypes = chatTypes;
            HelpAndSupportConfig.complainUs = complainUs;
            return new HelpAndSupportConfig();
        }
    }
}
