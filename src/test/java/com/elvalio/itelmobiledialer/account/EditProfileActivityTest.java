package com.elvalio.itelmobiledialer.account;

import static com.elvalio.itelmobiledialer.api.BillingApiTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvalio.itelmobiledialer.AppLauncher;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.api.BillingApiTest;
import com.elvalio.material.R;
import com.elvalio.stubs.servers.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit profile against the stand-in API server's profile route. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
    private static final String USER = "8801700000001";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = BillingApiTest.startServerFor(USER, "secret");
        server.profile(USER).put("designation", "Engineer").put("company", "Head office");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void syncsThenSavesNameStatusAndMail() throws Exception {
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        waitFor(() -> "Engineer".equals(UserDataManager.getDesignation()));
        assertEquals("Head office", UserDataManager.getOfficeName());

        ((EditText) screen.findViewById(R.id.tvProfileName)).setText("Ada Lovelace");
        ((EditText) screen.findViewById(R.id.etStatus)).setText("At work");
        screen.findViewById(R.id.mail_layout).performClick();
        AlertDialog mailDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((FrameLayout) mailDialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("ada@example.org");
        mailDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ada@example.org", ((TextView) screen.findViewById(R.id.mail)).getText().toString());

        screen.findViewById(R.id.button).performClick();
        waitFor(() -> "Ada Lovelace".equals(UserDataManager.getFullName()));
        assertEquals("At work", UserDataManager.getPresenceNote());
        assertEquals("ada@example.org", UserDataManager.getEmail());
        assertEquals("Ada Lovelace", server.profile(USER).getString("name"));
        assertEquals("ada@example.org", server.profile(USER).getString("emailID"));
        AppLauncher.idle(); // the screen closes 200 ms after the last change is done
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyNameIsRefusedAndNothingIsSent() throws Exception {
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        waitFor(() -> "Engineer".equals(UserDataManager.getDesignation()));
        ((EditText) screen.findViewById(R.id.tvProfileName)).setText("  ");
        screen.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("", server.profile(USER).getString("name"));
    }

    @Test
    public void withoutNetworkSaveShowsTheNoInternetDialog() {
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.findViewById(R.id.button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(screen.getString(R.string.no_internet_title), title.getText().toString());
        assertTrue(UserDataManager.getFullName().isEmpty());
    }
}
