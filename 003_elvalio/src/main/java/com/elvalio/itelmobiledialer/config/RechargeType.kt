/*
 * Lists the recharge kinds. valueOf is case-sensitive, so the lowercase names must be matched
 * exactly.
 */
package com.elvalio.itelmobiledialer.config

enum class RechargeType {
    CreditOrDebitCard,
    PayPal,
    ITelCodeVoucher,
    InAppPurchase,
    Bkash,
    nagad,
    flutterwave,
    sslcommerz,
    Cybersource
}
