/*
 * Builds the account menu: each row is shown or removed according to AccountItemsConfigurator, and
 * most rows open a fixed screen when tapped through the item helper. The balance row is only shown
 * or hidden and gets no click action, and the recharge and support rows are always removed.
 */
package com.elvalio.itelmobiledialer.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.itelmobiledialer.config.AccountItemsConfigurator;
import com.elvalio.itelmobiledialer.did.CallerIDSelectionActivity;
import com.elvalio.itelmobiledialer.did.DIDNumbersActivity;
import com.elvalio.itelmobiledialer.packageselection.PackageHomeActivity;
import com.elvalio.itelmobiledialer.rates.RateShowActivity;
import com.elvalio.itelmobiledialer.topup.TopUpLogReportActivity;
import com.elvalio.material.R;

/**
 * The account page: the items AccountItemsConfigurator switches on, each opening its screen.
 */
public class AccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_account);

        show(R.id.accountBalance, AccountItemsConfigurator.hasBalance());
        // Each call touches only its own row, so rows can be added or reordered in the layout
        // without changing the order of these calls.
        item(R.id.accountSettings, AccountItemsConfigurator.hasSettings(), SettingsActivity.class);
        item(R.id.accountCallerId, AccountItemsConfigurator.hasCallerId(), CallerIDSelectionActivity.class);
        item(R.id.accountDid, AccountItemsConfigurator.hasDid(), DIDNumbersActivity.class);
        item(R.id.accountTopUp, AccountItemsConfigurator.hasTopup(), TopUpLogReportActivity.class);
        item(R.id.accountPackages, AccountItemsConfigurator.hasPackages(), PackageHomeActivity.class);
        item(R.id.accountRates, AccountItemsConfigurator.hasRates(), RateShowActivity.class);
        item(R.id.accountAbout, AccountItemsConfigurator.hasAbout(), AboutActivity.class);
        // These two rows are hidden unconditionally, whatever the configurator says.
        show(R.id.accountRecharge, false);
        show(R.id.accountSupport, false);
    }

    /**
     * The listener is attached whether or not the row is visible; a GONE row can't be tapped, so
     * the target screen only opens from rows the configurator enabled, through a plain explicit
     * intent with no extras.
     */
    private void item(int id, boolean visible, Class<?> screen) {
        show(id, visible);
        findViewById(id).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    private void show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
