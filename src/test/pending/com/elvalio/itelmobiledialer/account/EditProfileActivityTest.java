/*
 * Robolectric tests that drive the edit-profile screen against a local HTTP server that answers
 * the profile route. setUp starts that server on a free loopback port, points the provisioned
 * billingUrl at it and stores the login. Each test builds the screen, which is expected to sync
 * the profile on start, then edits fields, presses save and checks both the stored user data and
 * the form the server received. waitFor pumps the main looper while the HTTP replies arrive on
 * other threads.
 */
package com.elvalio.itelmobiledialer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.material.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Edit profile against a profile route served on 127.0.0.1 for the test (nonce, GET, UPDATE). */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
    private HttpServer server;
    /**
     * This is a copy-on-write list because the server's handler thread appends to it while the
     * test thread streams over it.
     */
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // billing URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/profileInfoAPI.jsp", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new ConcurrentHashMap<>();
            // The form body is split on '&', only the values are URL-decoded, and pieces without
            // '=' are skipped.
            for (String pair : body.split("&"))
                if (pair.contains("=")) form.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
            // A call without requestType gets a nonce array, a GET gets a profile with designation
            // and company, and any other requestType gets only errorCode 0.
            String reply = "[{\"nonce\":\"n1\"}]";
            if ("GET".equals(form.get("requestType")))
                reply = "{\"errorCode\":0,\"profileInfo\":{\"designation\":\"Engineer\",\"company\":\"Head office\"}}";
            else if (form.containsKey("requestType")) reply = "{\"errorCode\":0}";
            // Only calls carrying requestType are recorded, so nonce fetches never appear in
            // requests.
            if (form.containsKey("requestType")) requests.add(form);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The content length is declared up front from the UTF-8 byte count.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        });
        server.start();
        // This points the provisioned billing host at the local server, and the tests count on the
        // screen reaching the profile route through it.
        SIPProvider.getStunInfo().billingUrl = new ByteArray("http://127.0.0.1:" + server.getAddress().getPort());
        UserDataManager.register(RuntimeEnvironment.getApplication());
        // This user name is expected back in the UPDATE form's "user" field.
        UserDataManager.setUserName("8801700000001");
        UserDataManager.setUserPassword("secret");
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once without waiting for exchanges in flight.
        server.stop(0);
    }

    /**
     * The loop polls up to 250 times with 20 ms sleeps, about 5 s in all, and idles the main
     * looper each round so posted callbacks run. On timeout it returns quietly and leaves the
     * assertions that follow to fail.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This last idle runs any work posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncsThenSavesNameStatusAndMail() throws Exception {
        // setup takes the activity through create, start and resume. The opening sync counts as
        // done once the GET reply's designation has been stored.
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        waitFor(() -> "Engineer".equals(UserDataManager.getDesignation()));
        // The reply's "company" value is expected to be stored as the office name.
        assertEquals("Head office", UserDataManager.getOfficeName());

        ((EditText) screen.findViewById(R.id.tvProfileName)).setText("Ada Lovelace");
        ((EditText) screen.findViewById(R.id.etStatus)).setText("At work");
        screen.findViewById(R.id.mail_layout).performClick();
        Dialog mailDialog = ShadowDialog.getLatestDialog();
        // The field is found by searching the dialog's view tree for its first EditText.
        EditText etMail = findEditText(mailDialog.getWindow().getDecorView());
        etMail.setText("ada@example.org");
        ((androidx.appcompat.app.AlertDialog) mailDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog should copy the address into the screen's mail label.
        assertEquals("ada@example.org", ((TextView) screen.findViewById(R.id.mail)).getText().toString());

        screen.findViewById(R.id.button).performClick();
        // Waiting for the stored full name shows that the UPDATE reply was handled before its form
        // is checked.
        waitFor(() -> "Ada Lovelace".equals(UserDataManager.getFullName()));

        assertEquals("At work", UserDataManager.getPresenceNote());
        assertEquals("ada@example.org", UserDataManager.getEmail());
        // findFirst().get() throws if no UPDATE request reached the server.
        Map<String, String> update = requests.stream().filter(r -> "UPDATE".equals(r.get("requestType"))).findFirst().get();
        assertEquals("Ada Lovelace", update.get("name"));
        assertEquals("ada@example.org", update.get("emailID"));
        assertEquals("8801700000001", update.get("user"));
        // The looper clock is advanced by 300 ms because the screen is expected to finish within
        // that time after saving.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyNameIsRefusedAndNothingIsSent() throws Exception {
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // Waiting for the first recorded request, the start-up GET, keeps the later UPDATE check
        // from racing the sync traffic.
        waitFor(() -> !requests.isEmpty());
        ((EditText) screen.findViewById(R.id.tvProfileName)).setText("  ");
        // A name of only spaces must be refused like an empty one, as the toast check shows.
        screen.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        // Only UPDATE requests are checked, since the start-up GET is expected.
        assertTrue(requests.stream().noneMatch(r -> "UPDATE".equals(r.get("requestType"))));
    }

    @Test
    public void withoutNetworkSaveShowsTheNoInternetDialog() {
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection when save is pressed.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.findViewById(R.id.button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(screen.getString(R.string.no_internet_title), title.getText().toString());
        // The full name staying empty shows that nothing was saved.
        assertEquals("", UserDataManager.getFullName());
    }

    /**
     * A depth-first search that returns the first EditText in child order, or null when the tree
     * has none.
     */
    private static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
