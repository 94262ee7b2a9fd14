/*
 * Lets the user choose a dashboard style and an account view with two radio groups, which start on
 * the current values from ViewConfig. Apply and Reset both ask for confirmation. They then write
 * the choice into PreferenceDataManager, call DialerConfigurator.prepare() and restart the app at
 * SplashScreenActivity in a fresh task. The minimal account view can only be chosen together with
 * the ant dashboard. The radio-button mappings translate between button ids and the DashboardType
 * and AccountViewType enums.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.itelmobiledialer.Config.AccountViewType;
import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.Config.DialerConfigurator;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.material.R;

public class ChangeDashboardActivity extends BaseActivity {
    RadioGroup dashboardGroup;
    RadioGroup accountGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_dashboard);
        initView();
        handleToolbar();
        // The listener is registered before setCurrentSettings checks the saved values, so
        // checking the current dashboard can already run the rule about the minimal view.
        handleDashboardAndAccountViewAllowance();
        setCurrentSettings();
    }

    private void initView() {
        dashboardGroup = findViewById(R.id.rg_dashboard);
        accountGroup = findViewById(R.id.rg_account_view);
    }

    private void setCurrentSettings() {
        dashboardGroup.check(getRadioButtonByDashboardType(ViewConfig.getDashboardType()));
        accountGroup.check(getRadioButtonByAccountViewType(ViewConfig.getAccountViewType()));
    }

    private void handleDashboardAndAccountViewAllowance() {
        dashboardGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any dashboard other than ant disables and dims the minimal option and switches the
            // account view to maximal. Choosing ant again only enables the option and leaves the
            // current account choice alone.
            boolean isMiniAccountViewAllowed = checkedId == R.id.rb_dashboard_ant;
            if (isMiniAccountViewAllowed) {
                findViewById(R.id.rb_account_minimal).setEnabled(true);
                findViewById(R.id.rb_account_minimal).setAlpha(1.0f);
            } else {
                findViewById(R.id.rb_account_minimal).setEnabled(false);
                findViewById(R.id.rb_account_minimal).setAlpha(0.4f);
                accountGroup.check(R.id.rb_account_maximal);
            }
        });
    }

    private void handleToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.dashboard));
        }
    }

    /**
     * Restores both settings to their defaults without comparing them with the current ones, so
     * the confirmation dialog appears even when nothing would change.
     */
    public void onResetDefault(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.change_default_dashboard_warning));

        alertDialog.setNegativeButton(R.string.neverMind, (dialog, which) -> dialog.dismiss());

        alertDialog.setPositiveButton(R.string.change, (dialog, which) -> {
            PreferenceDataManager.resetDashboardType();
            PreferenceDataManager.resetAccountViewType();

            DialerConfigurator.prepare();

            // NEW_TASK together with CLEAR_TASK removes the existing task, so the old dashboard is
            // not left on the back stack behind the splash screen.
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
        alertDialog.show();
    }

    /**
     * An id with no matching button falls back to ANT, including the -1 that
     * getCheckedRadioButtonId returns when nothing is checked.
     */
    private DashboardType getDashboardTypeByRadioButtonId(int bntId) {
        if (bntId == R.id.rb_dashboard_ant) {
            return DashboardType.ANT;
        } else if (bntId == R.id.rb_dashboard_bee) {
            return DashboardType.BEE;
        } else if (bntId == R.id.rb_dashboard_cat) {
            return DashboardType.CAT;
        } else if (bntId == R.id.rb_dashboard_dog) {
            return DashboardType.DOG;
        } else if (bntId == R.id.rb_dashboard_elephant) {
            return DashboardType.ELEPHANT;
        } else if (bntId == R.id.rb_dashboard_fox) {
            return DashboardType.FOX;
        } else if (bntId == R.id.rb_dashboard_giraffe) {
            return DashboardType.GIRAFFE;
        } else if (bntId == R.id.rb_dashboard_horse) {
            return DashboardType.HORSE;
        } else {
            return DashboardType.ANT;
        }
    }

    /**
     * Types with no button here, such as TELEPORT or EXPRESSCLOUDTALK, fall to the default case
     * and preselect the ant button.
     */
    private int getRadioButtonByDashboardType(DashboardType dashboardType) {
        switch (dashboardType) {
            case ANT:
                return R.id.rb_dashboard_ant;
            case BEE:
                return R.id.rb_dashboard_bee;
            case CAT:
                return R.id.rb_dashboard_cat;
            case DOG:
                return R.id.rb_dashboard_dog;
            case ELEPHANT:
                return R.id.rb_dashboard_elephant;
            case FOX:
                return R.id.rb_dashboard_fox;
            case GIRAFFE:
                return R.id.rb_dashboard_giraffe;
            case HORSE:
                return R.id.rb_dashboard_horse;
            default:
                return R.id.rb_dashboard_ant;
        }
    }

    /**
     * An unchecked group (-1) or an unknown id falls back to MINI.
     */
    private AccountViewType getAccountTypeByRadioButtonId(int bntId) {
        if (bntId == R.id.rb_account_minimal) {
            return AccountViewType.MINI;
        } else if (bntId == R.id.rb_account_maximal) {
            return AccountViewType.MAXI;
        } else {
            return AccountViewType.MINI;
        }
    }

    private int getRadioButtonByAccountViewType(AccountViewType accountViewType) {
        switch (accountViewType) {
            case MINI:
                return R.id.rb_account_minimal;
            case MAXI:
                return R.id.rb_account_maximal;
            default:
                return R.id.rb_account_minimal;
        }
    }

    /**
     * Nothing is saved when both choices equal the current ViewConfig values. The screen just
     * closes without a dialog.
     */
    public void onApply(View view) {
        int selectedDash = dashboardGroup.getCheckedRadioButtonId();
        int selectedAccount = accountGroup.getCheckedRadioButtonId();

        DashboardType selectedDashboardType = getDashboardTypeByRadioButtonId(selectedDash);
        AccountViewType accountViewType = getAccountTypeByRadioButtonId(selectedAccount);

        if (ViewConfig.getDashboardType() == selectedDashboardType && ViewConfig.getAccountViewType() == accountViewType) {
            finish();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getString(R.string.change_dashboard_warning));

            alertDialog.setNegativeButton(R.string.neverMind, (dialog, which) -> dialog.dismiss());

            alertDialog.setPositiveButton(R.string.change, (dialog, which) -> {
                // The preferences are written before prepare() and the restart, so anything those
                // read from PreferenceDataManager sees the new choice. Tapping the negative button
                // keeps the old settings and leaves this screen open.
                PreferenceDataManager.setDashboardType(selectedDashboardType);
                PreferenceDataManager.setAccountViewType(accountViewType);
                DialerConfigurator.prepare();

                Intent intent = new Intent(this, SplashScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            });
            alertDialog.show();
        }
    }
}
