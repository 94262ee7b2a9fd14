/*
 * Four card-recharge choices; NatureTypeConfig's builder defaults to RechargeFromWebPageByPaypal.
 */
package com.elvalio.itelmobiledialer.Config;

public enum RechargeByCardType {
    PayPal,
    iTelSwitchBalanceApi,
    RechargeFromWebPage,
    RechargeFromWebPageByPaypal
}
