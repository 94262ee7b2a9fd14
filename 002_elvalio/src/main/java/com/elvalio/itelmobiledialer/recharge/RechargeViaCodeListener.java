package com.elvalio.itelmobiledialer.recharge;

/** Answer of a recharge (by PIN, by card or PayPal payment) to the screen that asked for it. */
public interface RechargeViaCodeListener {
    void OnSuccessFulRecharge(RechargeViaCodeResult rechargeViaCodeResult);

    void OnFailedRecharge(RechargeViaCodeResult rechargeViaCodeResult);
}
