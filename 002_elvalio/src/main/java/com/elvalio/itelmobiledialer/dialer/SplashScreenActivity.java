/*
 * Decides where the app starts. After an optional splash delay it checks four things in order and
 * opens the first screen the user has not yet passed: the terms, sign-up, permissions, then the
 * dashboard. It then finishes itself.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.elvalio.itelmobiledialer.config.Features;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.permissions.ShowingPermissionDetailsActivity;
import com.elvalio.itelmobiledialer.permissions.TermsAndConditionActivity;
import com.elvalio.itelmobiledialer.signup.SignUpActivity;
import com.elvalio.itelmobiledialer.util.HandlerProvider;
import com.elvalio.material.R;

/**
 * The launcher: shows the splash, then opens the first screen the user still has to pass: the terms, the sign-up,
 * the permissions, and at last the configured dashboard.
 */
public class SplashScreenActivity extends AppCompatActivity {
    /**
     * How long the splash stays up before routing, in milliseconds.
     */
    private static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_splash_express_cloud_talk);
        // Even with no splash the route is posted rather than called directly, so it runs after
        // onCreate returns and the layout has been set.
        HandlerProvider.getUiHandler().postDelayed(this::route, Features.hasSplash() ? SPLASH_MILLIS : 0);
    }

    private void route() {
        // Skips routing if the user left during the delay, so no screen opens behind a closed
        // launcher.
        if (isFinishing()) return;
        startActivity(new Intent(this, nextScreen()));
        // Finishing keeps the splash off the back stack, so Back from the next screen does not
        // come back here.
        finish();
    }

    /**
     * The first check that fails wins. For example, a stored user name with an empty password
     * returns SignUpActivity, even when GIVEN_ALL_PERMISSIONS is true.
     */
    static Class<?> nextScreen() {
        if (Features.hasTermsAndConditionBeforeSignUp()
                && !PreferenceDataManager.quickGet("taken_termcondition_permission", false)) {
            return TermsAndConditionActivity.class;
        }
        if (UserDataManager.getUserName().isEmpty() || UserDataManager.getUserPassword().isEmpty()) {
            return SignUpActivity.class;
        }
        if (!UserDataManager.quickGet("GIVEN_ALL_PERMISSIONS", false)) {
            return ShowingPermissionDetailsActivity.class;
        }
        return DashboardProvider.getDashboardClass();
    }
}
