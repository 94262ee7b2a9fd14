package com.elvalio.itelmobiledialer.contact.advancedsearch;

import static com.elvalio.itelmobiledialer.api.BillingApiTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.AppLauncher;
import com.elvalio.itelmobiledialer.api.BillingApiTest;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.contact.details.PbxContactDetailsActivity;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signup.StandInSdk;
import com.elvalio.material.R;
import com.elvalio.stubs.servers.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Advanced search through the stand-in packet server's directory, and the designation update through the API. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchTest {
    private static final String USER = "8801700000001";

    private static Activity open(boolean forDesignationUpdate) {
        return AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), AdvancedSearchAndUpdateDesignationActivity.class)
                .putExtra("isForDesignationUpdate", forDesignationUpdate));
    }

    private static void enterAndPress(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.etDesignation)).setText(text);
        screen.findViewById(R.id.btnAction).performClick();
    }

    @Test
    public void searchListsTheDirectoryContactsFoundAndOneOpensItsDetails() throws Exception {
        UserDataManager.register(RuntimeEnvironment.getApplication());
        UserDataManager.setUserName(USER);
        UserDataManager.setUserPassword("pw");
        try (StandInSdk sdk = new StandInSdk()) {
            sdk.packets.addUser(USER, "pw");
            sdk.packets.addDirectoryEntry("8801700000055", "Grace Hopper", "Rear Admiral", "Navy");
            sdk.packets.addDirectoryEntry("8801700000066", "Alan Turing", "Fellow", "King's College");
            Activity search = open(false);
            enterAndPress(search, "grace");
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Activity found = AppLauncher.follow(search);
            RecyclerView rows = found.findViewById(R.id.rvContacts);
            View row = rows.getChildAt(0);
            assertEquals("Grace Hopper", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
            row.performClick();
            Activity details = AppLauncher.follow(found);
            assertTrue(details instanceof PbxContactDetailsActivity);
            assertEquals("Grace Hopper", ((TextView) details.findViewById(R.id.detailsName)).getText().toString());
            for (Contact contact : AdvancedSearchContactsDeposit.getData()) {
                assertEquals("Grace Hopper", contact.name);
                assertEquals("Rear Admiral", contact.designation);
            }
        }
    }

    @Test
    public void emptySearchIsRefused() {
        Activity search = open(false);
        enterAndPress(search, " ");
        assertEquals(search.getString(R.string.search_query_empty), ((TextView) search.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void designationUpdateIsSentAndTheScreenCloses() throws Exception {
        try (ApiServer server = BillingApiTest.startServerFor(USER, "pw")) {
            Activity update = open(true);
            ((EditText) update.findViewById(R.id.etOfficeName)).setText("Head office");
            enterAndPress(update, "Engineer");
            waitFor(update::isFinishing);
            assertEquals("Engineer", server.profile(USER).getString("designation"));
            assertEquals("Head office", UserDataManager.getOfficeName());
        }
    }
}
