/*
 * Stores chat settings feature flags as static fields that the Builder fills in. build() writes
 * every builder value straight into those statics and then returns an empty instance, so the
 * static getters reflect the last build() and report false for all eight flags until one has run.
 * The builder starts feedbackSound at true while the static field starts at false. As a result,
 * hasFeedbackSound goes from false to true after any build, even one that never calls
 * withFeedbackSound.
 */
package com.elvalio.itelmobiledialer.config;

public class ChatSettingsConfig {
    private static boolean wallpaper;
    private static boolean clearChat;
    private static boolean chatBackUp;
    private static boolean chatSize;
    private static boolean smartReply;
    private static boolean feedbackSound;
    private static boolean transferChat;
    private static boolean exportChat;

    public static boolean hasWallpaper() {
        return wallpaper;
    }

    public static boolean hasClearChat() {
        return clearChat;
    }

    public static boolean hasChatBackUp() {
        return chatBackUp;
    }

    public static boolean hasChatSize() {
        return chatSize;
    }

    public static boolean hasSmartReply() {
        return smartReply;
    }

    public static boolean hasFeedbackSound() {
        return feedbackSound;
    }

    public static boolean hasTransferChat() {
        return transferChat;
    }

    public static boolean hasExportChat() {
        return exportChat;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each builder instance keeps its own copy of the flags; the setters only change that copy and
     * return this for chaining.
     */
    public static final class Builder {
        private boolean wallpaper = false;
        private boolean clearChat = false;
        private boolean chatBackUp = false;
        private boolean chatSize = false;
        private boolean smartReply = false;
        /**
         * This is the only flag that defaults to enabled, so a caller must pass false explicitly
         * to turn feedback sound off.
         */
        private boolean feedbackSound = true;
        private boolean transferChat = false;
        private boolean exportChat = false;

        private Builder() {
        }

        public Builder withWallpaper(boolean val) {
            wallpaper = val;
            return this;
        }

        public Builder withClearChat(boolean val) {
            clearChat = val;
            return this;
        }

        public Builder withChatBackUp(boolean val) {
            chatBackUp = val;
            return this;
        }

        public Builder withChatSize(boolean val) {
            chatSize = val;
            return this;
        }

        public Builder withSmartReply(boolean val) {
            smartReply = val;
            return this;
        }

        public Builder withFeedbackSound(boolean val) {
            feedbackSound = val;
            return this;
        }

        public Builder withTransferChat(boolean val) {
            transferChat = val;
            return this;
        }

        public Builder withExportChat(boolean val) {
            exportChat = val;
            return this;
        }



        /**
         * Assigns all eight statics, not just the ones changed through setters, so any flag left
         * untouched is reset to its builder default. The instance created afterwards carries no
         * fields of its own.
         */
        public ChatSettingsConfig build() {
            ChatSettingsConfig.wallpaper = this.wallpaper;
            ChatSettingsConfig.clearChat = this.clearChat;
            ChatSettingsConfig.chatBackUp = this.chatBackUp;
            ChatSettingsConfig.chatSize = this.chatSize;
            ChatSettingsConfig.smartReply = this.smartReply;
            ChatSettingsConfig.feedbackSound = this.feedbackSound;
            ChatSettingsConfig.transferChat = this.transferChat;
            ChatSettingsConfig.exportChat = this.exportChat;
            ChatSettingsConfig config = new ChatSettingsConfig();
            return config;
        }
    }
}
