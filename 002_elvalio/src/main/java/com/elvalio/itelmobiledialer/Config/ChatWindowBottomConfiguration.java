/*
 * Holds process-wide switches for the buttons of the chat input bar and picks that bar's layout.
 * The Builder collects flags, and build() hands itself to the private constructor, which copies
 * every flag into static fields. The has... getters then read those statics, so the returned
 * instance carries nothing of its own. Until the first build every getter returns false. Each
 * later build replaces all nine flags, and any flag the caller did not set becomes false.
 */
package com.elvalio.itelmobiledialer.Config;

import androidx.annotation.LayoutRes;

import com.elvalio.material.R;

public class ChatWindowBottomConfiguration {
    /**
     * Static, so one build() sets these for the whole process; only the constructor writes them.
     */
    private static boolean emoji;
    private static boolean camera;
    private static boolean gallery;
    private static boolean attachment;
    private static boolean voiceRecord;
    private static boolean contact;
    private static boolean location;
    private static boolean video;
    private static boolean locationRequest;

    public static boolean hasEmoji() {
        return emoji;
    }

    public static boolean hasCamera() {
        return camera;
    }

    public static boolean hasGallery() {
        return gallery;
    }

    public static boolean hasAttachment() {
        return attachment;
    }

    public static boolean hasVoiceRecord() {
        return voiceRecord;
    }

    public static boolean hasContact() {
        return contact;
    }

    public static boolean hasLocation() {
        return location;
    }

    public static boolean hasLocationRequest() {
        return locationRequest;
    }

    public static boolean hasVideo() { return video; }

    /**
     * Reads ViewConfig's bottom type on every call, so the result follows whatever ViewConfig
     * holds at that moment. Mini gives the mini layout and Teleport the teleport layout; Maxi, or
     * any other value, falls through to the details layout.
     */
    @LayoutRes
    public static int getChatWindowBottomLayout() {
        if (ViewConfig.getChatWindowBottomType() == ChatWindowBottomType.Mini)
            return R.layout.chat_window_bottom_view_mini;
        else if (ViewConfig.getChatWindowBottomType() == ChatWindowBottomType.Teleport)
            return R.layout.chat_window_bottom_view_teleport;
        else
            return R.layout.chat_window_bottom_view_details;
    }

    /**
     * Copies builder data into static fields, so constructing a second configuration overwrites
     * the first one's flags for every caller.
     */
    private ChatWindowBottomConfiguration(Builder builder) {
        emoji = builder.emoji;
        camera = builder.camera;
        gallery = builder.gallery;
        attachment = builder.attachment;
        voiceRecord = builder.voiceRecord;
        contact = builder.contact;
        location = builder.location;
        locationRequest = builder.locationRequest;
        video = builder.video;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Fields start false, so any with... call skipped before build() leaves that button off.
     */
    public static final class Builder {
        private boolean emoji;
        private boolean camera;
        private boolean gallery;
        private boolean attachment;
        private boolean voiceRecord;
        private boolean contact;
        private boolean location;
        private boolean video;
        private boolean locationRequest;

        private Builder() {
        }

        public Builder withEmoji(boolean val) {
            emoji = val;
            return this;
        }

        public Builder withCamera(boolean val) {
            camera = val;
            return this;
        }

        public Builder withGallery(boolean val) {
            gallery = val;
            return this;
        }

        public Builder withAttachment(boolean val) {
            attachment = val;
            return this;
        }

        public Builder withVoiceRecord(boolean val) {
            voiceRecord = val;
            return this;
        }

        public Builder withContact(boolean val) {
            contact = val;
            return this;
        }

        public Builder withLocation(boolean val) {
            location = val;
            return this;
        }


        public Builder withLocationRequest(boolean val) {
            locationRequest = val;
            return this;
        }

        public Builder withVideo(boolean val) {
            video = val;
            return this;
        }

        public ChatWindowBottomConfiguration build() {
            return new ChatWindowBottomConfiguration(this);
        }
    }
}
