/*
 * Stores class-wide switches for how package lists are shown and handled, read through static
 * getters. A PackageConfig is made with newBuilder()...build(), and its constructor writes every
 * Builder value into the static fields. The most recently constructed instance therefore decides
 * what every getter returns. The static initializers and the Builder defaults differ for three
 * switches, so those answers change once the first instance is built, even one with no setters
 * called.
 */
package com.elvalio.itelmobiledialer.config;

public class PackageConfig {
    /**
     * Starting values, which the getters return only until the first PackageConfig is constructed.
     */
    private static boolean sharePackage = false;
    private static boolean packageListExtended = false;
    private static boolean packageListExtendable = true;
    private static boolean showStaticIconInPackageList = true;
    private static boolean showImageFromServerInPackageList = false;
    private static boolean isShowImageOnAvailablePackageListItem = true;
    private static boolean isShowImageOnPurchasedPackageListItem = true;
    private static boolean hasBuyCreditIfInsufficientBalance = false;
    private static boolean showPackageValueInClientCurrency = false;

    public static boolean hasSharePackage() {
        return sharePackage;
    }

    public static boolean isPackageListExtended() {
        return packageListExtended;
    }

    public static boolean isPackageListExtendable() {
        return packageListExtendable;
    }

    public static boolean isShowStaticIconInPackageList() {
        return showStaticIconInPackageList;
    }

    public static boolean isShowImageFromServerInPackageList() {
        return showImageFromServerInPackageList;
    }

    public static boolean isShowImageOnAvailablePackageListItem() {
        return isShowImageOnAvailablePackageListItem;
    }

    public static boolean isShowImageOnPurchasedPackageListItem() {
        return isShowImageOnPurchasedPackageListItem;
    }

    public static boolean hasBuyCreditIfInsufficientBalance() {
        return hasBuyCreditIfInsufficientBalance;
    }

    public static boolean isShowPackageValueInClientCurrency() {
        return showPackageValueInClientCurrency;
    }

    /**
     * The this-qualified names still refer to the static fields, so nothing is stored per
     * instance. For example, isPackageListExtendable() returns true before any build and false
     * after newBuilder().build(), because the Builder's default for it is false. The same holds
     * for the two show-image-on-list-item switches.
     */
    public PackageConfig(Builder builder) {

        this.sharePackage = builder.sharePackage;
        // Builder fields with an is prefix map to static fields without it, e.g.
        // isPackageListExtended is copied into packageListExtended.
        this.packageListExtended = builder.isPackageListExtended;
        this.packageListExtendable = builder.isPackageListExtendable;
        this.showStaticIconInPackageList = builder.showStaticIconInPackageList;
        this.showImageFromServerInPackageList = builder.showImageFromServerInPackageList;
        this.isShowImageOnAvailablePackageListItem = builder.isShowImageOnAvailablePackageListItem;
        this.isShowImageOnPurchasedPackageListItem = builder.isShowImageOnPurchasedPackageListItem;
        this.hasBuyCreditIfInsufficientBalance = builder.hasBuyCreditIfInsufficientBalance;
        this.showPackageValueInClientCurrency = builder.showPackageValueInClientCurrency;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each with* setter stores its argument and returns this for chaining. A repeated call keeps
     * the last value.
     */
    public static final class Builder {
        private boolean sharePackage = false;
        private boolean isPackageListExtended = false;
        private boolean isPackageListExtendable = false;
        /**
         * The only Builder default that is true, matching the static initializer, so a Builder
         * left untouched keeps the static icon shown.
         */
        private boolean showStaticIconInPackageList = true;
        private boolean showImageFromServerInPackageList = false;
        private boolean isShowImageOnAvailablePackageListItem = false;
        private boolean isShowImageOnPurchasedPackageListItem = false;
        private boolean hasBuyCreditIfInsufficientBalance = false;
        private boolean showPackageValueInClientCurrency = false;

        private Builder() {
        }


        public Builder withSharePackage(boolean val) {
            sharePackage = val;
            return this;
        }

        public Builder withIsPackageListExtended(boolean val) {
            isPackageListExtended = val;
            return this;
        }

        public Builder withIsPackageListExtendable(boolean val) {
            isPackageListExtendable = val;
            return this;
        }

        public Builder withShowStaticIconInPackageList(boolean val) {
            showStaticIconInPackageList = val;
            return this;
        }

        public Builder withShowImageFromServerInPackageList(boolean val) {
            showImageFromServerInPackageList = val;
            return this;
        }

        public Builder withShowImageOnAvailablePackageListItem(boolean val) {
            isShowImageOnAvailablePackageListItem = val;
            return this;
        }

        public Builder withShowImageOnPurchasedPackageListItem(boolean val) {
            isShowImageOnPurchasedPackageListItem = val;
            return this;
        }

        public Builder withBuyCreditIfInsufficientBalance(boolean val) {
            hasBuyCreditIfInsufficientBalance = val;
            return this;
        }

        public Builder withShowPackageValueInClientCurrency(boolean val) {
            showPackageValueInClientCurrency = val;
            return this;
        }

        public PackageConfig build() {
            return new PackageConfig(this);
        }
    }
}
