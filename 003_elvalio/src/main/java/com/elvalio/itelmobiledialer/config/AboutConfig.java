/*
 * Holds the on/off switches for the about screen's entries as static flags that any code can read
 * through the has... getters. Values arrive only through the nested Builder: newBuilder() hands
 * out an empty builder, its with... setters record flags on that builder, and build() copies all
 * thirteen into the shared static fields at once. Until build() runs, every getter returns false.
 * Each later build() replaces the whole set, so a flag left unset on the new builder turns back to
 * false.
 */
package com.elvalio.itelmobiledialer.config;

public class AboutConfig {

    /**
     * Shared by every caller and written only by Builder.build(), so it stays at the Java default
     * of false until a build happens.
     */
    private static boolean allRightReserved;
    private static boolean licences;
    private static boolean poweredBy;
    private static boolean websiteLink;
    private static boolean termAndConditions;
    private static boolean privacyPolicy;
    private static boolean followUsBy;
    private static boolean facebookLink;
    private static boolean instagramLink;
    private static boolean youTubeLink;
    private static boolean twitterLink;
    private static boolean linkedInLink;
    private static boolean rateUs;

    /**
     * Reads the shared flag directly, so the answer reflects the most recent build() rather than
     * any particular AboutConfig instance.
     */
    public static boolean hasAllRightReserved() {
        return allRightReserved;
    }

    public static boolean hasLicences() {
        return licences;
    }
    public static boolean hasPoweredBy() {
        return poweredBy;
    }

    public static boolean hasWebsiteLink() {
        return websiteLink;
    }

    public static boolean hasTermAndConditions() {
        return termAndConditions;
    }

    public static boolean hasPrivacyPolicy() {
        return privacyPolicy;
    }

    public static boolean hasFollowUsBy() {
        return followUsBy;
    }

    public static boolean hasFacebookLink() {
        return facebookLink;
    }

    public static boolean hasInstagramLink() {
        return instagramLink;
    }

    public static boolean hasYouTubeLink() {
        return youTubeLink;
    }

    public static boolean hasTwitterLink() {
        return twitterLink;
    }

    public static boolean hasLinkedInLink() {
        return linkedInLink;
    }

    public static boolean hasRateUs() {
        return rateUs;
    }

    /**
     * Each call returns a fresh builder with all flags false; nothing reaches the getters until
     * that builder's build() runs.
     */
    public static Builder newBuilder(){
        return new Builder();
    }

    /**
     * Collects flags per instance so that several setter calls can be staged and then applied
     * together in build().
     */
    public static final class Builder {
        private boolean allRightReserved;
        private boolean licences;
        private boolean poweredBy;
        private boolean websiteLink;
        private boolean termAndConditions;
        private boolean privacyPolicy;
        private boolean followUsBy;
        private boolean facebookLink;
        private boolean instagramLink;
        private boolean youTubeLink;
        private boolean twitterLink;
        private boolean linkedInLink;
        private boolean rateUs;

        /**
         * Private so that newBuilder() is the only way to get a builder.
         */
        private Builder () {}

        /**
         * Returns this builder so setters can be chained; calling a setter twice keeps only the
         * last value.
         */
        public Builder withAllRightReserved(boolean allRightReserved) {
            this.allRightReserved = allRightReserved;
            return this;
        }

        public Builder withLicences(boolean licences) {
            this.licences = licences;
            return this;
        }

        public Builder withWebsiteLink(boolean websiteLink) {
            this.websiteLink = websiteLink;
            return this;
        }

        public Builder withTermAndConditions(boolean termAndConditions) {
            this.termAndConditions = termAndConditions;
            return this;
        }

        public Builder withPrivacyPolicy(boolean privacyPolicy) {
            this.privacyPolicy = privacyPolicy;
            return this;
        }

        public Builder withFollowUsBy(boolean followUsBy) {
            this.followUsBy = followUsBy;
            return this;
        }

        public Builder withFacebookLink(boolean facebookLink) {
            this.facebookLink = facebookLink;
            return this;
        }

        public Builder withInstagramLink(boolean instagramLink) {
            this.instagramLink = instagramLink;
            return this;
        }

        public Builder withYouTubeLink(boolean youTubeLink) {
            this.youTubeLink = youTubeLink;
            return this;
        }

        public Builder withTwitterLink(boolean twitterLink) {
            this.twitterLink = twitterLink;
            return this;
        }

        public Builder withLinkedInLink(boolean linkedInLink) {
            this.linkedInLink = linkedInLink;
            return this;
        }

        public Builder withRateUs(boolean rateUs) {
            this.rateUs = rateUs;
            return this;
        }
        public Builder withPoweredBy(boolean poweredBy) {
            this.poweredBy = poweredBy;
            return this;
        }

        /**
         * Writes every staged flag, set or not, into the static fields, then returns a new
         * AboutConfig that holds no state of its own, so the returned object can be ignored
         * because the effect lives in the statics. For example, building with only
         * withRateUs(true) after an earlier build that enabled facebookLink leaves hasRateUs()
         * true and hasFacebookLink() false.
         */
        public AboutConfig build() {

            AboutConfig.allRightReserved = allRightReserved;
            AboutConfig.licences = licences;
            AboutConfig.poweredBy = poweredBy;
            AboutConfig.websiteLink = websiteLink;
            AboutConfig.termAndConditions = termAndConditions;
            AboutConfig.privacyPolicy = privacyPolicy;
            AboutConfig.followUsBy = followUsBy;
            AboutConfig.facebookLink = facebookLink;
            AboutConfig.instagramLink = instagramLink;
            AboutConfig.youTubeLink = youTubeLink;
            AboutConfig.twitterLink = twitterLink;
            AboutConfig.linkedInLink = linkedInLink;
            AboutConfig.rateUs = rateUs;

            return new AboutConfig();
        }
    }
}
