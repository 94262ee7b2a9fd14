/*
 * Wraps RechargeViaPinFragment in the shared recharge container layout, under a toolbar whose up
 * arrow finishes the activity.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.os.Bundle;

import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;

/** Recharge by prepaid PIN card: holds RechargeViaPinFragment in its frame. */
public class RechargeViaPinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_container);
        ViewSetup.setUpToolbar(this, getString(R.string.recharge_via_pin), true);
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on first creation to avoid a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, RechargeViaPinFragment.newInstance()).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
