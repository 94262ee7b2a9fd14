package com.elvalio.itelmobiledialer.Config;

import com.elvalio.material.R;

/** The layout of the card recharge form (balance, amount, recharge button). */
public class RechargeWindowConfiguration {
    public static int getRechargeWindowLayout() {
        return R.layout.recharge_window_layout;
    }
}
