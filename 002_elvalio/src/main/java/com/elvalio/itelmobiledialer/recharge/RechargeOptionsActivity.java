/*
 * Offers a menu of recharge choices, and each handler starts the matching screen. Each handler
 * takes the clicked View, the signature Android's XML onClick attribute expects. Card and code
 * both open RechargeContainerActivity, and the code choice adds a true "code" extra to tell them
 * apart.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;

public class RechargeOptionsActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeOptionsActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_options_selection_layout);
        ViewSetup.setUpToolbar(this, getString(R.string.recharge), true);
    }

    public void handleRechargeByCard(View v) {
        startActivity(new Intent(this, RechargeContainerActivity.class));
    }

    public void handleRechargeByPin(View v) {
        startActivity(new Intent(this, RechargeViaPinActivity.class));
    }

    public void handleRechargeByCode(View v) {
        Intent i = new Intent(this, RechargeContainerActivity.class);
        i.putExtra("code", true);
        startActivity(i);
    }

    public void handleReport(View v) {
        RechargeReportActivity.start(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen, and super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
