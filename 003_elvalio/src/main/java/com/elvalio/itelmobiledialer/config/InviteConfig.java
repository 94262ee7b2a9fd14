/*
 * Holds three invite-channel flags as static fields that start true. A Builder, from newBuilder()
 * or Builder.getBuilder(), starts with all three false. Its build() passes itself to the public
 * constructor, which copies them over the statics.
 */
package com.elvalio.itelmobiledialer.config;

public class InviteConfig {
    private static boolean hasEmailInvite;
    private static boolean hasSmsInvite;
    private static boolean hasOtherAppInvite;

    static {
        hasEmailInvite = true;
        hasSmsInvite = true;
        hasOtherAppInvite = true;
    }

    public static boolean hasEmailInvite() {
        return hasEmailInvite;
    }

    public static boolean hasSmsInvite() {
        return hasSmsInvite;
    }

    public static boolean hasOtherAppInvite() {
        return hasOtherAppInvite;
    }


    public static final class Builder {
        private boolean hasEmailInvite;
        private boolean hasSmsInvite;
        private boolean hasOtherAppInvite;

        /**
         * All false, so a builder that enables only email invites turns SMS and other-app invites
         * off once built.
         */
        private Builder() {
            hasEmailInvite = false;
            hasSmsInvite = false;
            hasOtherAppInvite = false;
        }
        public static Builder getBuilder() {
            return new Builder();
        }

        public Builder hasEmailInvite(boolean hasEmailInvite) {
            this.hasEmailInvite = hasEmailInvite;
            return this;
        }

        public Builder hasSmsInvite(boolean hasSmsInvite) {
            this.hasSmsInvite = hasSmsInvite;
            return this;
        }


        public Builder hasOtherAppInvite(boolean hasOtherAppInvite) {
            this.hasOtherAppInvite = hasOtherAppInvite;
            return this;
        }

        public InviteConfig build() {
            return new InviteConfig(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Public, so constructing an InviteConfig with any builder overwrites the process-wide flags
     * even without build(). A null builder fails with a NullPointerException before any field
     * changes.
     */
    public InviteConfig(Builder builder) {
        hasEmailInvite = builder.hasEmailInvite;
        hasSmsInvite = builder.hasSmsInvite;
        hasOtherAppInvite = builder.hasOtherAppInvite;
    }
}
