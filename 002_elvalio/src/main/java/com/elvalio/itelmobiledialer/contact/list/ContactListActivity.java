package com.elvalio.itelmobiledialer.contact.list;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact list: the phone book's numbers by name; a tap opens the contact's details.
 */
public class ContactListActivity extends AppCompatActivity {
    private final List<String[]> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_contacts);

        List<String> rows = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                String[] contact = {cursor.getString(0), cursor.getString(1), cursor.getString(2)};
                contacts.add(contact);
                rows.add(contact[1] + "\n" + contact[2]);
            }
        } catch (SecurityException e) {
            // no contacts permission: the list stays empty
        }
        ListView list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.listEmpty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) ->
                ContactDetailsActivity.start(this, contacts.get(position)[0], contacts.get(position)[2]));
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
