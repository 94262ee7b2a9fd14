package com.elvalio.itelmobiledialer.recharge;

import android.os.Bundle;

import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;

/**
 * Recharge by card (the configured card route); with the boolean extra "code" the same screen
 * takes a recharge code (PIN) instead.
 */
public class RechargeContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_container);
        boolean byCode = getIntent().getBooleanExtra("code", false);
        ViewSetup.setUpToolbar(this, getString(byCode ? R.string.recharge_via_pin : R.string.recharge_via_credit_card), true);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, byCode ? RechargeViaPinFragment.newInstance() : new RechargeViaCreditCardFragment())
                    .commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
