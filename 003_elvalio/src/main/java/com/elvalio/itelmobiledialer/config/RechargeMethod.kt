/*
 * Lists the ways a recharge can be carried out. Each one is held by a RechargeOption.
 */
package com.elvalio.itelmobiledialer.config

enum class RechargeMethod {
    ClientWebUrl,
    ClientPaymentApi,
    ITelWebUrl,
    PayPalSDK,
    ITelCodeVoucher,
    ITelPaymentApi,
    ITelCreditOrDebitCard,
    ITelPayPalUrl,
}
