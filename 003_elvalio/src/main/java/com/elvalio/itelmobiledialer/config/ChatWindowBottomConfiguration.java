/*
 * Records which input controls the chat window's bottom bar offers, such as emoji, camera,
 * gallery, attachment, voice record, contact and location, as static flags. Builder setters gather
 * the values, and build() hands the builder to the private constructor, which copies all thirteen
 * flags into the statics. The static has-getters then read those statics. Until a build() runs
 * every getter returns false, and each later build() replaces all flags, resetting the unset ones
 * to false.
 */
package com.elvalio.itelmobiledialer.config;

import androidx.annotation.LayoutRes;

public class ChatWindowBottomConfiguration {
    private static boolean emoji;
    private static boolean camera;
    private static boolean gallery;
    private static boolean attachment;
    private static boolean voiceRecord;
    private static boolean contact;
    private static boolean location;
    private static boolean video;
    private static boolean locationRequest;
    private static boolean event;
    private static boolean poll;
    private static boolean burn;
    private static boolean currentLocationInMenu;


    /**
     * The assignments follow a different order from the field declarations, but each of the
     * thirteen builder flags is copied, so no static keeps a value from an earlier build.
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
        poll = builder.poll;
        currentLocationInMenu = builder.currentLocationInMenu;
        event = builder.event;
        burn = builder.burn;
    }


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


    /**
     * locationRequest is a flag separate from location, set only through withLocationRequest;
     * enabling one leaves the other unchanged.
     */
    public static boolean hasLocationRequest() {
        return locationRequest;
    }

    public static boolean hasVideo() {
        return video;
    }
    public static boolean hasBurn() {
        return burn;
    }
    public static boolean hasEvent() {
        return event;
    }
    public static boolean hasPoll() {
        return poll;
    }
    /**
     * Independent of hasLocation and set only through withCurrentLocationInMenu.
     */
    public static boolean hasCurrentLocationInMenu() {
        return currentLocationInMenu;
    }
    /**
     * Returns the constant -1 whatever flags are configured. The LayoutRes annotation only marks
     * the int as a layout resource id for lint checks.
     */
    @LayoutRes
    public static int getChatWindowBottomLayout() {
        return -1;
    }
    /**
     * Starts a builder whose flags are all false.
     */
    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Holds the flags per builder; nothing global changes until build().
     */
    public static final class Builder {
        private boolean emoji = false;
        private boolean camera = false;
        private boolean gallery = false;
        private boolean attachment = false;
        private boolean voiceRecord = false;
        private boolean contact = false;
        private boolean location = false;
        private boolean video = false;
        private boolean event = false;
        private boolean poll = false;
        private boolean locationRequest = false;
        private boolean burn = false;
        private boolean currentLocationInMenu = false;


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
        public Builder withPoll(boolean val) {
            poll = val;
            return this;
        }

        public Builder withCurrentLocationInMenu(boolean val) {
            currentLocationInMenu = val;
            return this;
        }
        public Builder withEvent(boolean val) {
            event = val;
            return this;
        }
        public Builder withBurn(boolean val) {
            burn = val;
            return this;
        }


        /**
         * Triggers the constructor's copy into the static fields. The returned instance is not
         * needed to read the configuration afterwards.
         */
        public ChatWindowBottomConfiguration build() {
            ChatWindowBottomConfiguration config = new ChatWindowBottomConfiguration(this);
            return config;
        }
    }
}
