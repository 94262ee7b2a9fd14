/*
 * Shows the balance transfer screen: start() launches it, and onCreate inflates the layout, sets
 * up the toolbar with an up arrow, and shows or hides the current-balance view and the terms view
 * according to BalanceTransferConfig. The up arrow finishes the activity.
 */
package com.elvalio.itelmobiledialer.balanceTransfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.material.R;
import com.elvalio.itelmobiledialer.config.BalanceTransferConfig;

/**
 * Balance transfer: a number and an amount; with the terms accepted where BalanceTransferConfig asks for them.
 */
public class BalanceTransferActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, BalanceTransferActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK, because there is no existing task to join.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_transfer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_balance_transfer);
        // Each switch uses GONE rather than INVISIBLE, so a hidden view takes no space in the
        // layout.
        findViewById(R.id.transferBalance).setVisibility(BalanceTransferConfig.hasDisplayCurrentBalance() ? View.VISIBLE : View.GONE);
        findViewById(R.id.transferTerms).setVisibility(BalanceTransferConfig.hasTermsCheckBox() ? View.VISIBLE : View.GONE);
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
