package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the app from its launcher, or the activity named by -Dlaunch, prints the
 * screen's view tree and writes target/screen.png. With -Dsigned.in=user:password the app starts as that user left
 * it after sign-up: the services it asked for run (DialerService starts the SDK), and the SIP registration is waited
 * for and printed before the screen. Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        String signedIn = System.getProperty("signed.in", "");
        if (!signedIn.isEmpty()) {
            PreferenceDataManager.quickPut("taken_termcondition_permission", true);
            UserDataManager.setUserName(signedIn.substring(0, signedIn.indexOf(':')));
            UserDataManager.setUserPassword(signedIn.substring(signedIn.indexOf(':') + 1));
            UserDataManager.quickPut("GIVEN_ALL_PERMISSIONS", true);
            Application app = RuntimeEnvironment.getApplication();
            for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                Class<? extends Service> type = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, i).create().startCommand(0, 1);
            }
            for (int i = 0; i < 100 && !SIPProvider.registrationFlag; i++) Thread.sleep(100);
            System.out.println("SIP registration: " + (SIPProvider.registrationFlag ? "registered as " : "not registered as ")
                    + UserDataManager.getUserName());
        }
        Activity activity = AppLauncher.launch(System.getProperty("launch"));
        System.out.println(AppLauncher.describe(activity));
        System.out.println("screen: " + AppLauncher.writePng(activity, new File("target/screen.png")).getAbsolutePath());
    }
}
