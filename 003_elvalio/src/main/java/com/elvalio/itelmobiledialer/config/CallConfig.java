/*
 * Stores call-screen and media settings as static fields read through static getters across the
 * app. A caller gets a Builder from newBuilder, chains setter calls, and calls build. Build copies
 * every builder field into the statics one assignment at a time and returns an instance that holds
 * nothing. Every build replaces all settings, so any flag the builder never set becomes false and
 * the numeric limits take the builder defaults. Before the first build, every boolean getter
 * returns false, the action type reads BOTH_SEPARATE_BUTTON, and the numeric limits read their
 * declared values.
 */
package com.elvalio.itelmobiledialer.config;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.types.CallActionType;

import java.util.ArrayList;
import java.util.List;

public class CallConfig {
    /**
     * Declared without initialisers, so each starts false until build assigns it.
     */
    private static boolean blurBackground, lightBackground, countryName, callTransfer, callSwitch, callMerge, autoCallMerge,
            callRecord, callHold, callMute, contactImage, contactImageButTextImageOnException, addPlusInCallPage, speakerButton,
            videoSpeakerOrCameraSwitchButton, dtmfButton, audioVideoSwitching, audioConference, videoConference, invalidNumberCheck,
            removePlusBeforeCall, addCountryCodeBeforeCall, rejectCallWithIM;
    private static boolean hasParticipantSwap = false;
    /**
     * This default holds only until the first build; build then copies the builder's value, which
     * is null unless withCallActionType was called.
     */
    private static CallActionType callActionType = CallActionType.BOTH_SEPARATE_BUTTON;
    /**
     * Empty until build, which replaces it with the builder's own list object rather than a copy.
     * Later withSpecialPrefix calls on that builder, or changes made through the list that
     * getSpecialPrefix returns, show up here.
     */
    private static List<String> specialPrefix = new ArrayList<>();
    /**
     * Defaults before any build; the builder starts from the same numbers except for the audio
     * conference cap.
     */
    private static int HD_VIDEO_WIDTH = 640, HD_VIDEO_HEIGHT = 480, VIDEO_PREFERRED_FPS = 20, VIDEO_MAX_BITRATE = 512, AUDIO_MAX_BITRATE = 32, maxAudioConferenceUsers = 4, maxVideoConferenceUsers = 4;

    /**
     * Returns 4 before any build. After a build it returns the provisioning value read when the
     * builder was created, unless withMaxAudioConferenceUsers replaced it.
     */
    public static int getMaxAudioConferenceUsers() {
        return maxAudioConferenceUsers;
    }

    /**
     * Unlike the other flags, this one has an explicit false default in both places, and build
     * copies it last.
     */
    public static boolean hasParticipantSwap() {
        return hasParticipantSwap;
    }

    public static int getMaxVideoConferenceUsers() {
        return maxVideoConferenceUsers;
    }

    public static int getHdVideoWidth() {
        return HD_VIDEO_WIDTH;
    }

    public static int getHdVideoHeight() {
        return HD_VIDEO_HEIGHT;
    }

    public static int getVideoPreferredFps() {
        return VIDEO_PREFERRED_FPS;
    }

    public static int getVideoMaxBitrate() {
        return VIDEO_MAX_BITRATE;
    }

    public static int getAudioMaxBitrate() {
        return AUDIO_MAX_BITRATE;
    }

    public static boolean hasBlurBackground() {
        return blurBackground;
    }

    public static boolean hasLightBackground() {
        return lightBackground;
    }

    public static boolean hasCountryName() {
        return countryName;
    }

    public static boolean hasCallTransfer() {
        return callTransfer;
    }

    public static boolean hasCallSwitch() {
        return callSwitch;
    }

    public static boolean hasCallMerge() {
        return callMerge;
    }

    public static boolean hasAutoCallMerge() {
        return autoCallMerge;
    }

    public static boolean hasCallRecord() {
        return callRecord;
    }

    public static boolean hasCallHold() {
        return callHold;
    }

    public static boolean hasCallMute() {
        return callMute;
    }

    public static boolean hasContactImage() {
        return contactImage;
    }

    public static boolean hasContactImageButTextImageOnException() {
        return contactImageButTextImageOnException;
    }

    public static boolean hasSpeakerButton() {
        return speakerButton;
    }

    /**
     * Reads the flag set by withVideoSpeakerOrCameraSwitchButtonInSingleSpace; the field name
     * omits the InSingleSpace suffix.
     */
    public static boolean hasVideoSpeakerOrCameraSwitchButtonInSingleSpace() {
        return videoSpeakerOrCameraSwitchButton;
    }

    public static boolean hasDtmfButton() {
        return dtmfButton;
    }

    public static boolean hasAudioVideoSwitching() {
        return audioVideoSwitching;
    }

    public static boolean hasAudioConference() {
        return audioConference;
    }

    public static boolean hasVideoConference() {
        return videoConference;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns null after a build from a builder that never set an action type.
     */
    public static CallActionType getCallActionType() {
        return callActionType;
    }

    /**
     * Returns the live list, not a copy, so callers share it with the builder that produced it.
     */
    public static List<String> getSpecialPrefix() {
        return specialPrefix;
    }

    public static boolean hasInvalidNumberCheck() {
        return invalidNumberCheck;
    }

    public static boolean hasAddPlusInCallPage() {
        return addPlusInCallPage;
    }

    public static boolean isRemovePlusBeforeCall() {
        return removePlusBeforeCall;
    }

    public static boolean isAddCountryCodeBeforeCall() {
        return addCountryCodeBeforeCall;
    }

    public static boolean hasRejectCallWithIM() {
        return rejectCallWithIM;
    }

    /**
     * Each setter sets one field and returns this for chaining; that includes callMute, dtmfButton
     * and audioVideoSwitching, which lack the with prefix. Nothing reaches CallConfig until build.
     */
    public static final class Builder {
        private boolean blurBackground, lightBackground, countryName, callTransfer, callSwitch, callMerge, autoCallMerge,
                callRecord, callHold, callMute, contactImage, contactImageButTextImageOnException, speakerButton,
                videoSpeakerOrCameraSwitchButton, dtmfButton, audioVideoSwitching, audioConference, videoConference, invalidNumberCheck,
                addPlusInCallPage, removePlusBeforeCall, addCountryCodeBeforeCall, rejectCallWithIM;
        private boolean hasParticipantSwap = false;
        /**
         * No initialiser, so it stays null unless withCallActionType is called, and build copies
         * that null over the static default.
         */
        private CallActionType callActionType;
        /**
         * Public and mutable; build hands this exact list to CallConfig, so the two share it
         * afterwards.
         */
        public List<String> specialPrefix = new ArrayList<>();
        /**
         * maxAudioConferenceUsers is read from SIPProvider.getProvisioningInfo() when the builder
         * is constructed. Later changes to the provisioning info do not reach an existing builder.
         */
        private int HD_VIDEO_WIDTH = 640, HD_VIDEO_HEIGHT = 480, VIDEO_PREFERRED_FPS = 20, VIDEO_MAX_BITRATE = 512, AUDIO_MAX_BITRATE = 32, maxAudioConferenceUsers = SIPProvider.getProvisioningInfo().maxConferenceCallParticipants, maxVideoConferenceUsers = 4;

        private Builder() {
        }

        /**
         * Values are stored without validation; zero or negative sizes pass through to
         * getHdVideoWidth unchanged.
         */
        public Builder withHdVideoWidth(int val) {
            this.HD_VIDEO_WIDTH = val;
            return this;
        }

        public Builder withHdVideoHeight(int val) {
            this.HD_VIDEO_HEIGHT = val;
            return this;
        }

        public Builder withVideoPreferredFps(int val) {
            this.VIDEO_PREFERRED_FPS = val;
            return this;
        }

        public Builder withVideoMaxBitrate(int val) {
            this.VIDEO_MAX_BITRATE = val;
            return this;
        }

        public Builder withAudioMaxBitrate(int val) {
            this.AUDIO_MAX_BITRATE = val;
            return this;
        }

        public Builder withBlurBackground(boolean val) {
            this.blurBackground = val;
            return this;
        }

        public Builder withLightBackground(boolean val) {
            this.lightBackground = val;
            return this;
        }

        public Builder withCountryName(boolean val) {
            this.countryName = val;
            return this;
        }

        public Builder withCallTransfer(boolean val) {
            this.callTransfer = val;
            return this;
        }

        public Builder withCallSwitch(boolean val) {
            this.callSwitch = val;
            return this;
        }

        public Builder withCallMerge(boolean val) {
            this.callMerge = val;
            return this;
        }

        public Builder withAutoCallMerge(boolean val) {
            this.autoCallMerge = val;
            return this;
        }

        public Builder withCallRecord(boolean val) {
            this.callRecord = val;
            return this;
        }

        public Builder withCallHold(boolean val) {
            this.callHold = val;
            return this;
        }

        public Builder callMute(boolean val) {
            this.callMute = val;
            return this;
        }

        public Builder withContactImage(boolean val) {
            this.contactImage = val;
            return this;
        }

        public Builder withContactImageButTextImageOnException(boolean val) {
            this.contactImageButTextImageOnException = val;
            return this;
        }

        public Builder withSpeakerButton(boolean val) {
            this.speakerButton = val;
            return this;
        }

        public Builder withVideoSpeakerOrCameraSwitchButtonInSingleSpace(boolean val) {
            this.videoSpeakerOrCameraSwitchButton = val;
            return this;
        }

        public Builder dtmfButton(boolean val) {
            this.dtmfButton = val;
            return this;
        }

        public Builder audioVideoSwitching(boolean val) {
            this.audioVideoSwitching = val;
            return this;
        }

        public Builder withAudioConference(boolean val) {
            this.audioConference = val;
            return this;
        }

        public Builder withVideoConference(boolean val) {
            this.videoConference = val;
            return this;
        }

        public Builder withInvalidNumberCheck(boolean val) {
            this.invalidNumberCheck = val;
            return this;
        }

        /**
         * Null is accepted here and ends up in the static after build.
         */
        public Builder withCallActionType(CallActionType val) {
            this.callActionType = val;
            return this;
        }

        /**
         * Appends rather than replaces: calling it with "x" and then "y" yields a two-element
         * list, and duplicates are kept.
         */
        public Builder withSpecialPrefix(String val) {
            specialPrefix.add(val);
            return this;
        }

        public Builder withAddPlusInCallPage(boolean val) {
            this.addPlusInCallPage = val;
            return this;
        }

        public Builder withRemovePlusBeforeCall(boolean val) {
            this.removePlusBeforeCall = val;
            return this;
        }

        public Builder withAddCountryCodeBeforeCall(boolean val) {
            this.addCountryCodeBeforeCall = val;
            return this;
        }

        public Builder withRejectCallWithIM(boolean val) {
            this.rejectCallWithIM = val;
            return this;
        }

        public Builder withParticipantSwap(boolean val) {
            this.hasParticipantSwap = val;
            return this;
        }

        /**
         * Overrides the provisioning-derived cap; no range check is made, so zero or negative
         * values are stored as given.
         */
        public Builder withMaxAudioConferenceUsers(int val) {
            this.maxAudioConferenceUsers = val;
            return this;
        }

        public Builder withMaxVideoConferenceUsers(int val) {
            this.maxVideoConferenceUsers = val;
            return this;
        }

        /**
         * Copies all settings, including those left at defaults, so a build for one feature also
         * resets every other call setting.
         */
        public CallConfig build() {
            CallConfig.blurBackground = blurBackground;
            CallConfig.lightBackground = lightBackground;
            CallConfig.countryName = countryName;
            CallConfig.callTransfer = callTransfer;
            CallConfig.callSwitch = callSwitch;
            CallConfig.callMerge = callMerge;
            CallConfig.autoCallMerge = autoCallMerge;
            CallConfig.callRecord = callRecord;
            CallConfig.callHold = callHold;
            CallConfig.callMute = callMute;
            CallConfig.contactImage = contactImage;
            CallConfig.contactImageButTextImageOnException = contactImageButTextImageOnException;
            CallConfig.speakerButton = speakerButton;
            CallConfig.videoSpeakerOrCameraSwitchButton = videoSpeakerOrCameraSwitchButton;
            CallConfig.dtmfButton = dtmfButton;
            CallConfig.audioVideoSwitching = audioVideoSwitching;
            CallConfig.audioConference = audioConference;
            CallConfig.videoConference = videoConference;
            CallConfig.invalidNumberCheck = invalidNumberCheck;
            CallConfig.callActionType = callActionType;
            CallConfig.addPlusInCallPage = addPlusInCallPage;
            CallConfig.removePlusBeforeCall = removePlusBeforeCall;
            CallConfig.addCountryCodeBeforeCall = addCountryCodeBeforeCall;
            CallConfig.rejectCallWithIM = rejectCallWithIM;
            // Shares the builder's list instead of copying it.
            CallConfig.specialPrefix = specialPrefix;

            // The numeric limits follow the flags; with an untouched builder these reset to 640,
            // 480, 20, 512 and 32.
            CallConfig.HD_VIDEO_WIDTH = HD_VIDEO_WIDTH;
            CallConfig.HD_VIDEO_HEIGHT = HD_VIDEO_HEIGHT;
            CallConfig.VIDEO_PREFERRED_FPS = VIDEO_PREFERRED_FPS;
            CallConfig.VIDEO_MAX_BITRATE = VIDEO_MAX_BITRATE;
            CallConfig.AUDIO_MAX_BITRATE = AUDIO_MAX_BITRATE;

            // The audio cap comes from provisioning or the override, while the video cap defaults
            // to 4.
            CallConfig.maxAudioConferenceUsers = maxAudioConferenceUsers;
            CallConfig.maxVideoConferenceUsers = maxVideoConferenceUsers;
            CallConfig.hasParticipantSwap = hasParticipantSwap;

            // The instance is only a handle; all configuration lives in the statics written above,
            // read through the static getters.
            CallConfig callConfig = new CallConfig();
            return callConfig;
        }

    }
}
