package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elvalio.itelmobiledialer.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The conference screen as a call starts it: it asks for the camera first and closes when refused. (Its legs need
 * WebRTC's native engine, which the JVM lacks: README, "WebRTC conference calls on the JVM".)
 */
@RunWith(RobolectricTestRunner.class)
public class AVConferenceCallActivityTest {

    @Test
    public void refusedCameraClosesTheConference() {
        Activity conference = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), AVConferenceCallActivity.class)
                .putExtra(AVConferenceCallActivity.ROOMID, "1001").putExtra(AVConferenceCallActivity.LOGIN_NUMBER, "8801700000001"));
        ShadowActivity.PermissionsRequest asked = shadowOf(conference).getLastRequestedPermission();
        conference.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AppLauncher.idle();
        assertTrue(conference.isFinishing());
    }
}
