package com.elvalio.itelmobiledialer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppLauncher;
import com.elvalio.itelmobiledialer.account.AboutActivity;
import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.block.BlockedContactActivity;
import com.elvalio.itelmobiledialer.config.AboutConfig;
import com.elvalio.itelmobiledialer.config.SettingsPageConfiguration;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactListActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.dialer.dialpad.DialPadActivity;
import com.elvalio.itelmobiledialer.model.Contact;
import com.elvalio.itelmobiledialer.phonebook.ContactSelectionActivity;
import com.elvalio.itelmobiledialer.phonebook.ContactSelectionFragment;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.material.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens, started as their callers start them, each doing its job once. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static Activity open(Class<? extends Activity> screen) {
        return AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void settingsOpensBlockedContacts() {
        SettingsPageConfiguration.newBuilder().withBlockContacts(true).build();
        Activity settings = open(SettingsActivity.class);
        settings.findViewById(R.id.settingsBlockedContacts).performClick();
        assertEquals(BlockedContactActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchesChangeTheStoredSettings() {
        SettingsPageConfiguration.newBuilder().withChats(true).withDataUsages(true).build();
        Activity settings = open(SettingsActivity.class);
        ((CompoundButton) settings.findViewById(R.id.settingsChats)).setChecked(true);
        ((CompoundButton) settings.findViewById(R.id.settingsDataUsage)).setChecked(false);
        assertTrue(PreferenceDataManager.getSmartReply());
        assertFalse(PreferenceDataManager.quickGet("use_mobile_data", true));
    }

    @Test
    public void dialPadCallsTheNumberAndRefusesAnEmptyOne() {
        Activity dialPad = open(DialPadActivity.class);
        EditText number = dialPad.findViewById(R.id.dialPadNumber);
        dialPad.findViewById(R.id.dialPadCall).performClick();
        assertEquals(dialPad.getString(R.string.dial_pad_number_empty), number.getError().toString());
        number.setText("8801711111111");
        dialPad.findViewById(R.id.dialPadCall).performClick();
        Intent call = shadowOf(dialPad).getNextStartedService();
        while (call.getAction() == null) call = shadowOf(dialPad).getNextStartedService(); // the app's own start of the service
        assertEquals(DialerService.ACTION_START_CALL, call.getAction());
        assertEquals("8801711111111", call.getStringExtra(DialerService.EXTRA_NUMBER));
    }

    @Test
    public void aboutOpensTheTermsInTheWebView() {
        AboutConfig.newBuilder().withTermAndConditions(true).build();
        Activity about = open(AboutActivity.class);
        about.findViewById(R.id.aboutTermsAndConditions).performClick();
        Activity web = AppLauncher.follow(about);
        assertTrue(web instanceof WebViewActivity);
        assertEquals(about.getString(R.string.termsAndConditionLink),
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void contactsListThePhoneBookAndOpenDetails() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Activity contacts = open(ContactListActivity.class);
        View row = ((RecyclerView) contacts.findViewById(R.id.rvContacts)).getChildAt(0);
        assertEquals("Ann Lee", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("A", ((TextView) row.findViewById(R.id.tvHeaderCharacter)).getText().toString());
        row.performClick();
        Activity details = AppLauncher.follow(contacts);
        assertTrue(details instanceof ContactDetailsActivity);
        assertEquals("Ann Lee", ((TextView) details.findViewById(R.id.detailsName)).getText().toString());
        assertEquals("+15550100007", ((TextView) details.findViewById(R.id.detailsNumber)).getText().toString());
    }

    @Test
    public void dialPadContactListPlacesTheCallOfTheChosenType() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Activity contacts = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class)
                .putExtra(ContactListActivity.KEY_CONTACT_TYPE, ContactType.DIAL_PAD));
        ((RecyclerView) contacts.findViewById(R.id.rvContacts)).getChildAt(0).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        types.getListView().performItemClick(null, 0, 0);
        Intent call = shadowOf(contacts).getNextStartedService();
        while (call.getAction() == null) call = shadowOf(contacts).getNextStartedService(); // the app's own start of the service
        assertEquals(DialerService.ACTION_START_CALL, call.getAction());
        assertEquals("+15550100007", call.getStringExtra(DialerService.EXTRA_NUMBER));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void selectionReturnsTheChosenContacts() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ContactSelectionActivity.startSelection(caller, ContactSelectionFragment.ContactType.APP, true, true,
                Collections.singletonList("+15550100009"), "Add member", 0);
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        ContactSelectionActivity selection = Robolectric.buildActivity(ContactSelectionActivity.class, request).setup().get();
        ListView list = selection.findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        selection.findViewById(R.id.selectionDone).performClick();
        List<Contact> chosen = (List<Contact>) shadowOf(selection).getResultIntent().getSerializableExtra(ContactSelectionActivity.KEY_RESULT);
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        assertEquals("+15550100007", chosen.get(0).processedNumber);
    }

    /** The phone's contacts provider, holding one contact (its columns filled by name). */
    public static class PhoneBook extends ContentProvider {
        private static final Map<String, Object> ANN = Map.of(ContactsContract.Data.CONTACT_ID, "7",
                ContactsContract.Contacts.DISPLAY_NAME, "Ann Lee", ContactsContract.CommonDataKinds.Phone.NUMBER, "+15550100007",
                ContactsContract.Contacts.LOOKUP_KEY, "ann", ContactsContract.Contacts.STARRED, 0);
        /** True once the contact is deleted from the phone. */
        public static volatile boolean empty;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!empty && (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString()) || "7".equals(args[0]))) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) row[i] = ANN.get(projection[i]);
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
