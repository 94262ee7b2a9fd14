/*
 * Holds recharge and payment options as static fields that the rest of the app reads through
 * static getters. A Builder gathers flags, a minimum amount, a card API type and three lists, and
 * build() copies them into the statics in one pass, replacing whatever an earlier build() stored;
 * the RechargeConfig it returns carries nothing itself. The field initializers matter only before
 * the first build(). Several of them differ from the builder's defaults, so a getter's value can
 * change once build() runs even when the matching with-method was never called.
 */
package com.elvalio.itelmobiledialer.config;

import java.util.ArrayList;
import java.util.List;

public class RechargeConfig {

    private static boolean hasCreditOrDebitCardRecharge = false;
    private static boolean hasRechargeSalesPoint = false;
    private static boolean hasRechargeReportFilter = false;
    private static boolean hasPayPalRecharge = false;
    private static boolean hasITelCodeRecharge = false;
    private static boolean hasInAppPurchaseRecharge = false;
    private static boolean hasPesapal = false;
    private static boolean hasGooglePay = false;
    private static boolean hasBkash = false;
    private static boolean hasNagad = false;
    private static boolean hasRocket = false;
    private static boolean hadMpesa = false;
    private static boolean hadManualMpesaRecharge = false;
    private static boolean hasAirtelMoney = false;
    private static boolean onlyBuyCreditsWithPaypal = false;
    private static boolean hasRechargeReport = false;
    /**
     * Read by minRechargeAmount(); build() stores whatever int was given with no range check, so
     * zero or a negative value passes through.
     */
    private static int minimumRechargeAmount = 1;
    /**
     * Starts true, but the builder's isShowBalance defaults to false, so after a build() without
     * withShowBalance(true) isShowBalance() returns false.
     */
    private static boolean showBalance = true;
    private static boolean showWarning = false;
    private static boolean showIcon = false;
    private static boolean showTermsCheckBox = true;
    /**
     * Starts false while the builder's isPaymentModule defaults to true, so hasPaymentModule()
     * turns true after a default build().
     */
    private static boolean paymentModule = false;
    private static boolean predefinedAmount = false;
    private static boolean transactionId = false;
    /**
     * False here but true in the builder, so hasUseRechargeProvidersNameAsTitle() becomes true
     * after build() unless withUseRechargeProvidersNameAsTitle(false) is called.
     */
    private static boolean useRechargeProvidersNameAsTitle = false;
    /**
     * Unlike the other statics, this one is set directly by Builder.withAuthorizeDotNetClick(), so
     * its value is live as soon as that method runs, before build().
     */
    private static boolean hasAuthorizeDotNetClick = false;
    /**
     * This initializer and the builder default are both ITelPaymentApiType.PayPal, so the card API
     * type stays PayPal unless withCreditOrDebitCardApiType() supplies another.
     */
    private static ITelPaymentApiType creditOrDebitCardApiType = ITelPaymentApiType.PayPal;
    /**
     * Empty until build() replaces these three lists with the builder's own list objects.
     */
    private static List<RechargeMethod> creditOrDebitCardRechargeMethods = new ArrayList<>();
    private static List<RechargeMethod> payPalRechargeMethods = new ArrayList<>();
    private static List<ITelPaymentApiType> iTelPaymentApiTypes = new ArrayList<>();

    public static boolean hasRechargeSalesPoint() {
        return hasRechargeSalesPoint;
    }

    public static boolean hasRechargeReportFilter() {
        return hasRechargeReportFilter;
    }

    public static boolean hasCreditOrDebitCardRecharge() {
        return hasCreditOrDebitCardRecharge;
    }

    public static boolean isOnlyBuyCreditsWithPaypal() {
        return onlyBuyCreditsWithPaypal;
    }

    public static boolean hasPayPalRecharge() {
        return hasPayPalRecharge;
    }

    public static boolean hasRechargeReport() {
        return hasRechargeReport;
    }

    public static int minRechargeAmount() {
        return minimumRechargeAmount;
    }

    public static boolean isShowBalance() {
        return showBalance;
    }

    public static boolean isShowWarning() {
        return showWarning;
    }

    public static boolean isShowIcon() {
        return showIcon;
    }

    public static boolean isShowTermsCheckBox() {
        return showTermsCheckBox;
    }

    public static boolean hasPaymentModule() {
        return paymentModule;
    }

    public static boolean isShowTransactionId() {
        return transactionId;
    }

    public static boolean hasPredefinedAmount() {
        return predefinedAmount;
    }

    public static boolean hasUseRechargeProvidersNameAsTitle() {
        return useRechargeProvidersNameAsTitle;
    }

    public static boolean hasAuthorizeDotNetClick() {
        return hasAuthorizeDotNetClick;
    }

    public static boolean hasITelCodeRecharge() {
        return hasITelCodeRecharge;
    }

    public static boolean hasInAppPurchaseRecharge() {
        return hasInAppPurchaseRecharge;
    }

    public static boolean hasPesapalRecharge() {
        return hasPesapal;
    }

    public static boolean hasGooglePayRecharge() {
        return hasGooglePay;
    }

    public static boolean hasNagadRecharge() {
        return hasNagad;
    }

    public static boolean hasRocketRecharge() {
        return hasRocket;
    }

    public static boolean hasBkashRecharge() {
        return hasBkash;
    }

    public static boolean hasMpesaRecharge() {
        return hadMpesa;
    }

    public static boolean hasManualMpesaRecharge() {
        return hadManualMpesaRecharge;
    }

    public static boolean hasAirtelMoneyRecharge() {
        return hasAirtelMoney;
    }

    public static ITelPaymentApiType getCreditOrDebitCardApiType() {
        return creditOrDebitCardApiType;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes what every
     * later caller sees.
     */
    public static List<RechargeMethod> getCreditOrDebitCardRechargeMethods() {
        return creditOrDebitCardRechargeMethods;
    }

    public static List<RechargeMethod> getPayPalRechargeMethods() {
        return payPalRechargeMethods;
    }

    public static List<ITelPaymentApiType> getITelPaymentApiTypes() {
        return iTelPaymentApiTypes;
    }

    /**
     * Mutable holder for one set of recharge options. Each with-method sets one value or appends
     * to a list and returns this builder so calls can chain, and apart from
     * withAuthorizeDotNetClick nothing takes effect until build(). Its implicit constructor is
     * public, so both newBuilder() and new RechargeConfig.Builder() work.
     */
    public static final class Builder {
        private boolean creditOrDebitCardRecharge = false;
        private boolean rechargeSalesPoint = false;
        private boolean rechargeReportFilter = false;
        private boolean payPalRecharge = false;
        private boolean iTelCodeRecharge = false;
        private boolean inAppPurchaseRecharge = false;
        private boolean rechargeReport = false;
        private boolean googlePay = false;
        private boolean pesapal = false;
        private boolean bkash = false;
        private boolean nagad = false;
        private boolean rocket = false;
        private boolean mpesa = false;
        private boolean manualMpesaRecharge = false;
        private boolean airtelMoney = false;
        /**
         * Defaults to false, the opposite of the static showBalance initializer.
         */
        private boolean isShowBalance = false;
        private boolean setOnlyBuyCreditsWithPaypal = false;
        private int minRechargeAmount = 1;
        private boolean isShowWarning = false;
        private boolean isShowIcon = false;
        private boolean isShowTermsCheckBox = true;
        /**
         * True by default here, the opposite of the static paymentModule initializer.
         */
        private boolean isPaymentModule = true;
        private boolean showTransactionId = false;
        private boolean predefinedAmounts = false;
        private boolean isUseRechargeProvidersNameAsTitle = true;
        private ITelPaymentApiType bCreditOrDebitCardApiType = ITelPaymentApiType.PayPal;
        /**
         * These lists are final, so each builder owns exactly one instance of each, filled by the
         * append-style with-methods below.
         */
        private final List<RechargeMethod> bCreditORDebitCardRechargeMethods = new ArrayList<>();
        private final List<RechargeMethod> bPayPalRechargeMethods = new ArrayList<>();
        private final List<ITelPaymentApiType> bITelPaymentApiTypes = new ArrayList<>();


        public Builder withCreditOrDebitCardRecharge(boolean val) {
            creditOrDebitCardRecharge = val;
            return this;
        }


        public Builder withPayPalRecharge(boolean val) {
            payPalRecharge = val;
            return this;
        }

        public Builder withITelCodeRecharge(boolean val) {
            iTelCodeRecharge = val;
            return this;
        }

        public Builder withPesapalRecharge(boolean val) {
            pesapal = val;
            return this;
        }

        public Builder withInAppPurchaseRecharge(boolean val) {
            inAppPurchaseRecharge = val;
            return this;
        }

        /**
         * Appends rather than replaces: calling it twice with the same method stores it twice, and
         * a null argument is added like any other element.
         */
        public Builder withCreditOrDebitCardRechargeMethod(RechargeMethod rechargeMethod) {
            bCreditORDebitCardRechargeMethods.add(rechargeMethod);
            return this;
        }

        public Builder withPayPalRechargeMethod(RechargeMethod rechargeMethod) {
            bPayPalRechargeMethods.add(rechargeMethod);
            return this;
        }

        /**
         * Appends to the API type list in call order and keeps duplicates.
         */
        public Builder withITelPaymentApiType(ITelPaymentApiType iTelPaymentApiType) {
            bITelPaymentApiTypes.add(iTelPaymentApiType);
            return this;
        }

        public Builder withRechargeReport(boolean val) {
            rechargeReport = val;
            return this;
        }


        public Builder withGooglePay(boolean val) {
            googlePay = val;
            return this;
        }

        public Builder withBkash(boolean val) {
            bkash = val;
            return this;
        }

        public Builder withNagad(boolean val) {
            nagad = val;
            return this;
        }

        public Builder withRocket(boolean val) {
            rocket = val;
            return this;
        }

        public Builder withMpesa(boolean val) {
            mpesa = val;
            return this;
        }

        public Builder withManualMpesaRecharge(boolean val) {
            manualMpesaRecharge = val;
            return this;
        }

        public Builder withAirtelMoney(boolean val) {
            airtelMoney = val;
            return this;
        }

        public Builder withShowBalance(boolean val) {
            isShowBalance = val;
            return this;
        }

        public Builder withShowIcon(boolean val) {
            isShowIcon = val;
            return this;
        }

        /**
         * Replaces the PayPal default; a null argument is stored and then returned by
         * getCreditOrDebitCardApiType() after build().
         */
        public Builder withCreditOrDebitCardApiType(ITelPaymentApiType val) {
            bCreditOrDebitCardApiType = val;
            return this;
        }

        public Builder withOnlyBuyCreditsWithPaypal(boolean val) {
            setOnlyBuyCreditsWithPaypal = val;
            return this;
        }

        /**
         * Stored without bounds checking; for example, withMinRechargeAmount(0) makes
         * minRechargeAmount() return 0 after build().
         */
        public Builder withMinRechargeAmount(int val) {
            minRechargeAmount = val;
            return this;
        }

        public Builder withSalesPoint(boolean b) {
            rechargeSalesPoint = b;
            return this;
        }

        public Builder withRechargeReportFilter(boolean b) {
            rechargeReportFilter = b;
            return this;
        }

        public Builder withShowWarning(boolean b) {
            isShowWarning = b;
            return this;
        }

        public Builder withShowTermsCheckBox(boolean b) {
            isShowTermsCheckBox = b;
            return this;
        }

        public Builder withPaymentModule(boolean b) {
            isPaymentModule = b;
            return this;
        }

        public Builder withShowTransactionId(boolean b) {
            showTransactionId = b;
            return this;
        }

        public Builder withPredefinedAmount(boolean b) {
            predefinedAmounts = b;
            return this;
        }

        public Builder withUseRechargeProvidersNameAsTitle(boolean b) {
            isUseRechargeProvidersNameAsTitle = b;
            return this;
        }

        /**
         * Builder has no field of this name, so the assignment goes straight to the outer static
         * hasAuthorizeDotNetClick. The value holds even if build() is never called, and it stays
         * in place for later builders.
         */
        public Builder withAuthorizeDotNetClick(boolean b) {
            hasAuthorizeDotNetClick = b;
            return this;
        }

        /**
         * Copies the builder's values into the statics. The three lists are handed over by
         * reference, so calling an append-style method on this builder after build() changes the
         * live lists. Building twice from one builder makes both builds share the same list
         * objects.
         */
        public RechargeConfig build() {
            hasRechargeReportFilter = rechargeReportFilter;
            hasCreditOrDebitCardRecharge = creditOrDebitCardRecharge;
            hasRechargeSalesPoint = rechargeSalesPoint;
            hasPayPalRecharge = payPalRecharge;
            hasInAppPurchaseRecharge = inAppPurchaseRecharge;
            hasITelCodeRecharge = iTelCodeRecharge;
            creditOrDebitCardRechargeMethods = bCreditORDebitCardRechargeMethods;
            payPalRechargeMethods = bPayPalRechargeMethods;
            iTelPaymentApiTypes = bITelPaymentApiTypes;
            showBalance = isShowBalance;
            showIcon = isShowIcon;
            showWarning = isShowWarning;
            showTermsCheckBox = isShowTermsCheckBox;
            paymentModule = isPaymentModule;
            transactionId = showTransactionId;
            predefinedAmount = predefinedAmounts;
            useRechargeProvidersNameAsTitle = isUseRechargeProvidersNameAsTitle;
            hasAuthorizeDotNetClick = hasAuthorizeDotNetClick;
            hasRechargeReport = rechargeReport;
            // A builder that never called withMinRechargeAmount stores 1 here.
            minimumRechargeAmount = minRechargeAmount;
            hasPesapal = pesapal;
            hasGooglePay = googlePay;
            hasBkash = bkash;
            hasNagad = nagad;
            hasRocket = rocket;
            hadMpesa = mpesa;
            hadManualMpesaRecharge = manualMpesaRecharge;
            hasAirtelMoney = airtelMoney;
            creditOrDebitCardApiType = bCreditOrDebitCardApiType;
            onlyBuyCreditsWithPaypal = setOnlyBuyCreditsWithPaypal;
            // The instance has no fields of its own; callers read results through the static
            // getters.
            RechargeConfig config = new RechargeConfig();
            return config;
        }
    }

    /**
     * Each call returns a fresh builder with default values; options from an earlier builder reach
     * it only through statics already written.
     */
    public static Builder newBuilder() {
        return new Builder();
    }
}
