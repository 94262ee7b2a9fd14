/*
 * Drives the app's first screens through AppLauncher, which resolves the launcher activity and
 * follows each activity it starts. Each test seeds only the stored flags it needs (terms accepted,
 * user name and password, all permissions given). It then checks which screen it lands on, or
 * clicks a button and checks the stored flag and the next screen.
 */
package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.permissions.ShowingPermissionDetailsActivity;
import com.elvalio.itelmobiledialer.permissions.TermsAndConditionActivity;
import com.elvalio.itelmobiledialer.signup.ProfileInfoUpdateActivity;
import com.elvalio.itelmobiledialer.signup.SignUpActivity;
import com.elvalio.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The app's start as Android runs it: the launcher's splash routes a new user through terms and permissions. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstRunRoutesFromTheSplashToTheTerms() {
        // With nothing stored, the splash passes a new user on to the terms screen.
        Activity screen = AppLauncher.launch(null);
        assertEquals(TermsAndConditionActivity.class, screen.getClass());
        TextView message = screen.findViewById(R.id.messageTextview);
        assertTrue(message.getText().toString().contains("Terms of Service"));
    }

    @Test
    public void acceptingTheTermsStoresTheFlagAndMovesOnToSignUp() {
        Activity terms = AppLauncher.launch(null);
        terms.findViewById(R.id.grantButton).performClick();
        // The click stores acceptance under this key, the same key the later tests seed to get
        // past the terms.
        assertTrue(PreferenceDataManager.quickGet("taken_termcondition_permission", false));
        assertTrue(terms.isFinishing());
        // follow picks up the activity that the finishing terms screen started.
        assertEquals(SignUpActivity.class, AppLauncher.follow(terms).getClass());
    }

    @Test
    public void signedUpUserWithoutPermissionsIsAskedForThem() {
        PreferenceDataManager.quickPut("taken_termcondition_permission", true);
        // A stored user name and password stand for a signed-up user, so the start skips sign-up
        // and stops at the permissions screen.
        UserDataManager.setUserName("8801700000001");
        UserDataManager.setUserPassword("secret");
        assertEquals(ShowingPermissionDetailsActivity.class, AppLauncher.launch(null).getClass());
    }

    @Test
    public void userWhoPassedEveryStepLandsOnTheConfiguredDashboard() {
        PreferenceDataManager.quickPut("taken_termcondition_permission", true);
        UserDataManager.setUserName("8801700000001");
        UserDataManager.setUserPassword("secret");
        UserDataManager.quickPut("GIVEN_ALL_PERMISSIONS", true);
        // The expected class comes from DashboardProvider, so the test follows whichever dashboard
        // it names.
        assertEquals(DashboardProvider.getDashboardClass(), AppLauncher.launch(null).getClass());
    }

    @Test
    public void grantedPermissionsAreStoredAndLeadToTheProfile() {
        Application app = RuntimeEnvironment.getApplication();
        // These four permissions are granted on the application before the screen starts, unlike
        // the refusal test, which grants none.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Started by class name, so the splash and terms screens are skipped.
        Activity permissions = AppLauncher.launch(ShowingPermissionDetailsActivity.class.getName());
        permissions.findViewById(R.id.btnContinue).performClick();
        assertTrue(UserDataManager.quickGet("GIVEN_ALL_PERMISSIONS", false));
        assertEquals(ProfileInfoUpdateActivity.class, AppLauncher.follow(permissions).getClass());
    }

    @Test
    public void refusedPermissionShowsTheExitDialog() {
        Activity permissions = AppLauncher.launch(ShowingPermissionDetailsActivity.class.getName());
        permissions.findViewById(R.id.btnContinue).performClick();
        // With no permission granted, the click asks for permissions, and the shadow records that
        // request so the test can answer it.
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The test delivers the answer itself, denying every requested permission under the
        // request's own code.
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(permissions.getString(R.string.exit), ((TextView) dialog.findViewById(R.id.textTitleContent)).getText().toString());
        // A refusal must leave the all-permissions flag unset.
        assertFalse(UserDataManager.quickGet("GIVEN_ALL_PERMISSIONS", false));
    }
}
