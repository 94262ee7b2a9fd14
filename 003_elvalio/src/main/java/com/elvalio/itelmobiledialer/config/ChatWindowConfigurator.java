/*
 * Holds chat window behaviour settings as static fields, including how long after sending a
 * message it may still be deleted. Builder.build() copies all seven builder values into the
 * statics and returns an empty instance, and the static getters read them. Before any build() the
 * field initializers apply: a 300000 ms delete window, firstMessageCornered and
 * showCallsInChatWindow true, and the rest false. The builder uses the same defaults, so a build
 * with no setter calls leaves these values unchanged.
 */
package com.elvalio.itelmobiledialer.config;

public class ChatWindowConfigurator {
    /**
     * 5 * 60 * 1000 = 300000 milliseconds, which is five minutes; the L suffix makes the product a
     * long.
     */
    private static long deleteAllowedTime = 5 * 60 * 1000L; //milliseconds
    private static boolean fullScreenLocationPicker;
    private static boolean checkTimeDifference;
    private static boolean firstMessageCornered = true;
    private static boolean showContactInChatWindow;
    private static boolean liveLocationShare;
    private static boolean showCallsInChatWindow = true;

    public static boolean hasFullScreenLocationPicker() {
        return fullScreenLocationPicker;
    }

    public static boolean isCheckTimeDifference() {
        return checkTimeDifference;
    }

    public static boolean isLiveLocationShare() {
        return liveLocationShare;
    }

    public static boolean isFirstMessageCornered() {
        return firstMessageCornered;
    }

    public static boolean isShowContactInChatWindow() {
        return showContactInChatWindow;
    }

    public static long getDeleteAllowedTime() {
        return deleteAllowedTime;
    }
    public static boolean showCallsInChatWindow() {
        return showCallsInChatWindow;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {
        private boolean fullScreenLocationPicker;
        private long deleteAllowedTime;
        private boolean checkTimeDifference;
        private boolean showContactInChatWindow;
        private boolean firstMessageCornered = true;
        private boolean liveLocationShare;
        private boolean showCallsInChatWindow = true;

        private Builder() {
            // Uses the same five-minute default as the static field. The product, 300000, fits in
            // an int and is widened to long on assignment.
            deleteAllowedTime = 5 * 60 * 1000; //milliseconds
        }

        public Builder withFullScreenLocationPicker(boolean val) {
            fullScreenLocationPicker = val;
            return this;
        }
        public Builder withLiveLocationShare(boolean val) {
            liveLocationShare = val;
            return this;
        }

        public Builder withCheckTimeDifference(boolean val) {
            checkTimeDifference = val;
            return this;
        }

        /**
         * Takes milliseconds, matching getDeleteAllowedTime. Any value, including zero or a
         * negative one, is stored as given.
         */
        public Builder withDeleteAllowedTime(long val) {
            deleteAllowedTime = val;
            return this;
        }

        /**
         * Sets the showContactInChatWindow flag read by isShowContactInChatWindow; the setter's
         * name carries an extra Image word.
         */
        public Builder withShowContactImageInChatWindow(boolean val) {
            showContactInChatWindow = val;
            return this;
        }

        public Builder withFirstMessageCornered(boolean val) {
            firstMessageCornered = val;
            return this;
        }

        public Builder withShowCallsInChatWindow(boolean val) {
            showCallsInChatWindow = val;
            return this;
        }

        /**
         * Overwrites every static, so settings not passed to this builder go back to the builder
         * defaults instead of keeping earlier values. The returned instance holds nothing of its
         * own.
         */
        public ChatWindowConfigurator build() {
            ChatWindowConfigurator.fullScreenLocationPicker = fullScreenLocationPicker;
            ChatWindowConfigurator.checkTimeDifference = checkTimeDifference;
            ChatWindowConfigurator.deleteAllowedTime = deleteAllowedTime;
            ChatWindowConfigurator.showContactInChatWindow = showContactInChatWindow;
            ChatWindowConfigurator.firstMessageCornered = firstMessageCornered;
            ChatWindowConfigurator.liveLocationShare = liveLocationShare;
            ChatWindowConfigurator.showCallsInChatWindow = showCallsInChatWindow;

            ChatWindowConfigurator config = new ChatWindowConfigurator();
            return config;
        }
    }
}
