/*
 * Pairs a RechargeMethod with a payment API type that may be null. The class is Serializable.
 */
package com.elvalio.itelmobiledialer.config

import java.io.Serializable

class RechargeOption(
    val rechargeMethod: RechargeMethod,
    val iTelPaymentApiType: ITelPaymentApiType?
): Serializable {
}
