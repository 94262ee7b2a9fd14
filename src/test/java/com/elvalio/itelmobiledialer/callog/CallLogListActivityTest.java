/*
 * Starts the call log list the way the drawer does, through CallLogListActivity.start, then builds
 * the started intent into a live screen. It checks that the screen's title is the calls string,
 * that the list fragment sits in its holder, and that the dial-pad button starts DialPadActivity.
 */
package com.elvalio.itelmobiledialer.callog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListActivity;
import com.elvalio.itelmobiledialer.dialer.dialpad.DialPadActivity;
import com.elvalio.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallLogListActivityTest {

    @Test
    public void showsTheCallListAndItsButtonOpensTheDialPad() {
        // Started as the drawer's "calls" item starts it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only queues the intent on the host, because Robolectric does not launch activities
        // on its own; the test takes that intent and builds the activity from it.
        CallLogListActivity.start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(CallLogListActivity.class, started).setup().get();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.calls), screen.getSupportActionBar().getTitle());
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.callLogListHolder));

        // Clicking the floating button must queue DialPadActivity as the screen's next started
        // activity.
        screen.findViewById(R.id.fabDialPad).performClick();
        assertEquals(DialPadActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
