/*
 * Shows a phone-book contact's name and number, and its chat button opens a one-to-one chat.
 * start() passes the contact id and processed number as extras. onCreate shows the number and
 * looks up the name in the system contacts provider by id; it falls back to the number when the id
 * is null, no row matches, or the contacts permission is missing.
 */
package com.elvalio.itelmobiledialer.contact.details;

import android.database.Cursor;
import android.provider.ContactsContract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.material.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;

/**
 * A phone-book contact: name and number, with call and message actions.
 */
public class ContactDetailsActivity extends AppCompatActivity {
    static final String KEY_CONTACT_ID = "contact_id";
    static final String KEY_NUMBER = "processed_number";

    protected String number;

    public static void start(Context context, String contactId, String processedNumber) {
        Intent intent = new Intent(context, ContactDetailsActivity.class)
                .putExtra(KEY_CONTACT_ID, contactId)
                .putExtra(KEY_NUMBER, processedNumber);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_contact_details);
        // number must be set before nameOf runs, because every fallback in nameOf returns it.
        number = getIntent().getStringExtra(KEY_NUMBER);
        ((TextView) findViewById(R.id.detailsNumber)).setText(number);
        ((TextView) findViewById(R.id.detailsName)).setText(nameOf(getIntent().getStringExtra(KEY_CONTACT_ID)));
        // The chat opens as one-to-one, with no group id, all flags off and no starting text.
        findViewById(R.id.detailsChat).setOnClickListener(v ->
                ChatWindowActivity.start(this, number, null, false, false, false, null));
    }

    private String nameOf(String contactId) {
        if (contactId == null) return number;
        // try-with-resources closes the cursor even on an early return, and a null cursor is
        // allowed by the null check below.
        try (Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, ContactsContract.Contacts._ID + "=?",
                new String[]{contactId}, null)) {
            // moveToFirst returns false for an empty result, so an unknown id falls through to the
            // number.
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (SecurityException e) {
            // no contacts permission: the number stands for the name
        }
        return number;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
