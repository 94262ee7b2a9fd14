package com.elvalio.itelmobiledialer;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main(String[]) of the class named by -Dlaunch on Robolectric's main looper (README, "Sample packets").
 * It does the host's part first: the module's WebSocketManager (the launched class's package, less ".test") gets
 * the application context. Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunMain {
    @Test
    public void run() throws Exception {
        Class<?> target = Class.forName(System.getProperty("launch"));
        String module = target.getPackage().getName().replaceFirst("\\.test$", "");
        try {
            Object companion = Class.forName(module + ".WebSocketManager").getField("Companion").get(null);
            companion.getClass().getMethod("setContext", Context.class).invoke(companion, RuntimeEnvironment.getApplication());
        } catch (ClassNotFoundException ignored) {
        }
        target.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
