package com.elvalio.itelmobiledialer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the app from its launcher, or the activity named by -Dlaunch, prints the
 * screen's view tree and writes target/screen.png. Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Activity activity = AppLauncher.launch(System.getProperty("launch"));
        System.out.println(AppLauncher.describe(activity));
        System.out.println("screen: " + AppLauncher.writePng(activity, new File("target/screen.png")).getAbsolutePath());
    }
}
