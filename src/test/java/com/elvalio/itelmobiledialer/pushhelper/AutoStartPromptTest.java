/*
 * Checks the auto-start prompt that AppLauncher.launch shows on reaching the dashboard. Before
 * each test, the preferences and credentials of a signed-up user are stored. The first test sets a
 * brand and installs its security-center package, expects the titled dialog, and clicks its
 * positive button. It then expects an activity started in that package and the shown flag set. The
 * second test uses a brand without such a manager and expects no dialog.
 */
package com.elvalio.itelmobiledialer.pushhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.elvalio.itelmobiledialer.AppLauncher;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** The OEM auto-start prompt (010) as the app shows it: on reaching the dashboard, on a phone whose maker needs it. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartPromptTest {
    @Before
    public void signedUpUser() {
        // Runs before each test, so launch starts from the same signed-up state.
        PreferenceDataManager.quickPut("taken_termcondition_permission", true);
        UserDataManager.setUserName("8801700000001");
        UserDataManager.setUserPassword("secret");
        UserDataManager.quickPut("GIVEN_ALL_PERMISSIONS", true);
    }

    @Test
    public void xiaomiWithItsSecurityCenterIsAskedOnceAndSentToTheAutoStartSettings() {
        ShadowBuild.setBrand("Xiaomi");
        PackageInfo securityCenter = new PackageInfo();
        securityCenter.packageName = "com.miui.securitycenter";
        // Installing the package makes it visible through the PackageManager, which the prompt's
        // target is checked against.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(securityCenter);

        AppLauncher.launch(null);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Enable Auto Start", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work queued by the click before the started activity is read.
        AppLauncher.idle();

        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.miui.securitycenter", settings.getComponent().getPackageName());
        // The helper records that the prompt was shown.
        assertTrue(AutoStartHelper.isAutoStartDialogShown());
    }

    @Test
    public void aPhoneWithoutAnAutoStartManagerIsNotAsked() {
        ShadowBuild.setBrand("google");
        AppLauncher.launch(null);
        // No dialog was created at all during launch.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
