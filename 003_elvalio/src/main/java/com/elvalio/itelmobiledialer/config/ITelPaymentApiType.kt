/*
 * Pairs each payment API constant with its key string. getNameFromType reverses the lookup, so
 * "cybersourceGooglePay" gives "GooglePay".
 */
package com.elvalio.itelmobiledialer.config

enum class ITelPaymentApiType(val type: String) {
    ITelCodeVoucher("iTelCodeVoucher"),
    PayPal("paypal"),
    GlobalPay("globalpay"),
    Paymentwall("paymentwall"),
    Braintree("braintree"),
    AuthorizedDotNet("authorized"),
    CASHU("cashu"),
    eProcessing("eprocessing"),
    Foster("foster"),
    Ingenico("ingenico"),
    Stripe("stripe"),
    SSLCOMMERZ("sslcommerz"),
    ShurjoPay("shurjopay"),
    Bkash("bkash"),
    Nagad("nagad"),
    Flutterwave("flutterwave"),
    Cybersource("cybersource"),
    CybersourceCard("cybersourceCard"),
    GooglePay("cybersourceGooglePay");

    companion object {
        fun getNameFromType(type: String): String {
            // Matching is exact and case-sensitive, so "PayPal" matches nothing and returns
            // "Recharge". find takes the first match.
            return entries.find { it.type == type }?.name ?: "Recharge"
        }
    }
}
