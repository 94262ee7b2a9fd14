/*
 * Holds the dial-pad page's feature switches as process-wide static flags that callers read
 * through static getters. The static initializer supplies the values seen before any build.
 * newBuilder() returns a Builder whose setters chain, and build() copies all thirteen builder
 * fields over the static flags at once, then returns an instance that holds no state of its own.
 * The most recent build() therefore decides every flag, replacing values from earlier builds, not
 * only the ones its caller changed.
 */
package com.elvalio.itelmobiledialer.config;

public class DialPadPageConfig {
    /**
     * Backing store for the getters below; written only by the static initializer and
     * Builder.build(), and shared by every reader in the process.
     */
    private static boolean builder_showNoContactsImage;
    private static boolean builder_showNoContactsText;
    private static boolean builder_hasSpecialPrefixCall;
    private static boolean builder_showBalanceOnUnregistered;
    private static boolean builder_showRateOnContactsFrag;
    private static boolean builder_isShowCallOptionsOnItemClick;

    private static boolean builder_hasSpeedDial;
    private static boolean builder_hasContactNameVisible;
    private static boolean builder_hasAddToContactVisible;

    private static boolean builder_showEmptyListWhenSearchTextIsEmpty;
    private static boolean builder_contactSearch;
    private static boolean builder_countryPicker;
    private static boolean builder_isShowCallRightIcon;

    public static boolean hasContactSearch() {
        return builder_contactSearch;
    }

    public static boolean hasCountryPicker() {
        return builder_countryPicker;
    }

    public static boolean isShowCallRightIcon() {
        return builder_isShowCallRightIcon;
    }

    static {
        // Defaults in effect until a Builder is built. isShowCallRightIcon starts true here but
        // false in a fresh Builder, so a build() that never calls withShowCallRightIcon switches
        // the icon off.
        builder_showNoContactsImage = false;
        builder_showNoContactsText = false;
        builder_hasSpecialPrefixCall = false;
        builder_showBalanceOnUnregistered = false;
        builder_showRateOnContactsFrag = false;
        builder_isShowCallOptionsOnItemClick = false;
        builder_hasSpeedDial = false;
        builder_hasContactNameVisible = false;
        builder_hasAddToContactVisible = false;
        builder_showEmptyListWhenSearchTextIsEmpty = true;
        builder_contactSearch = true;
        builder_countryPicker = false;
        builder_isShowCallRightIcon = true;
    }

    public static boolean isShowCallOptionsOnItemClick() {
        return builder_isShowCallOptionsOnItemClick;
    }

    public static boolean hasShowNoContactsImage() {
        return builder_showNoContactsImage;
    }

    public static boolean hasShowNoContactsText() {
        return builder_showNoContactsText;
    }

    public static boolean hasSpecialPrefixCall() {
        return builder_hasSpecialPrefixCall;
    }

    public static boolean hasShowBalanceOnUnregistered() {
        return builder_showBalanceOnUnregistered;
    }

    public static boolean hasShowRateOnContactsFrag() {
        return builder_showRateOnContactsFrag;
    }

    /**
     * Each call gives an independent Builder preloaded with its own defaults, not with the current
     * static values, so a builder cannot change just one flag and keep the rest as they are.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static boolean hasSpeedDial() {
        return builder_hasSpeedDial;
    }

    public static boolean hasContactNameVisible() {
        return builder_hasContactNameVisible;
    }

    public static boolean hasAddToContactVisible() {
        return builder_hasAddToContactVisible;
    }

    public static boolean isShowEmptyListWhenSearchTextIsEmpty() {
        return builder_showEmptyListWhenSearchTextIsEmpty;
    }

    /**
     * Collects flag values on its own instance fields; nothing becomes visible to the getters
     * until build() runs. Every setter returns the same builder so calls can chain, and a later
     * call for the same flag overwrites an earlier one.
     */
    public static final class Builder {
        private boolean showNoContactsImage;
        private boolean showNoContactsText;
        private boolean hasSpecialPrefixCall;
        private boolean showBalanceOnUnregistered;
        private boolean showRateOnContactsFrag;
        private boolean isShowCallRightIcon;

        private boolean hasSpeedDial;
        private boolean hasContactNameVisible;
        private boolean hasAddToContactVisible;

        private boolean showEmptyListWhenSearchTextIsEmpty;
        private boolean contactSearch;
        private boolean countryPicker;
        private boolean isShowCallOptionsOnItemClick;

        public Builder withShowCallOptionsOnItemClick(boolean val) {
            isShowCallOptionsOnItemClick = val;
            return this;
        }

        public Builder withContactSearch(boolean val) {
            contactSearch = val;
            return this;
        }

        public Builder withCountryPicker(boolean val) {
            countryPicker = val;
            return this;
        }

        public Builder withShowCallRightIcon(boolean val) {
            isShowCallRightIcon = val;
            return this;
        }

        public Builder withAddToContactVisible(boolean val){
            hasAddToContactVisible = val;
            return this;
        }

        public Builder withContactNameVisible(boolean val){
            hasContactNameVisible = val;
            return this;
        }

        public Builder withShowEmptyListWhenSearchTextIsEmpty(boolean val){
            showEmptyListWhenSearchTextIsEmpty = val;
            return this;
        }

        /**
         * Private, so newBuilder() is the way in. Example of the default gap:
         * newBuilder().withSpeedDial(true).build() leaves isShowCallRightIcon() returning false,
         * though it returned true before the build.
         */
        private Builder() {
            showNoContactsImage = false;
            showNoContactsText = false;
            hasSpecialPrefixCall = false;
            showBalanceOnUnregistered = false;
            showRateOnContactsFrag = false;
            isShowCallRightIcon = false;

            hasSpeedDial = false;
            hasContactNameVisible = false;
            hasAddToContactVisible = false;

            // Only these two of the thirteen builder defaults start true.
            showEmptyListWhenSearchTextIsEmpty = true;
            contactSearch = true;
            countryPicker = false;
            isShowCallOptionsOnItemClick = false;
        }

        public Builder withShowNoContactsImage(boolean val) {
            showNoContactsImage = val;
            return this;
        }

        public Builder withShowNoContactsText(boolean val) {
            showNoContactsText = val;
            return this;
        }

        public Builder withHasSpecialPrefixCall(boolean val) {
            hasSpecialPrefixCall = val;
            return this;
        }

        public Builder withSpeedDial(boolean val){
            hasSpeedDial = val;
            return this;
        }

        public Builder withShowRateOnContactsFrag(boolean val) {
            showRateOnContactsFrag = val;
            return this;
        }

        public Builder withShowBalanceOnUnregistered(boolean val) {
            showBalanceOnUnregistered = val;
            return this;
        }

        /**
         * Writes all thirteen fields into the shared statics, including ones the caller never set,
         * then returns a fresh DialPadPageConfig. The returned object has no instance fields, so
         * callers read the static getters instead. Calling build() again, on this builder or
         * another one, repeats the full overwrite.
         */
        public DialPadPageConfig build() {
            builder_showNoContactsImage = showNoContactsImage;
            builder_showNoContactsText = showNoContactsText;
            builder_hasSpecialPrefixCall = hasSpecialPrefixCall;
            builder_showBalanceOnUnregistered = showBalanceOnUnregistered;
            builder_showRateOnContactsFrag = showRateOnContactsFrag;
            builder_isShowCallOptionsOnItemClick = isShowCallOptionsOnItemClick;

            builder_contactSearch = contactSearch;
            builder_countryPicker = countryPicker;
            builder_isShowCallRightIcon = isShowCallRightIcon;

            builder_hasContactNameVisible = hasContactNameVisible;
            builder_hasAddToContactVisible = hasAddToContactVisible;

            builder_showEmptyListWhenSearchTextIsEmpty = showEmptyListWhenSearchTextIsEmpty;
            builder_hasSpeedDial = hasSpeedDial;
            // The instance only gives build() a typed return value; every getter on the class is
            // static.
            return new DialPadPageConfig();
        }
    }
}
