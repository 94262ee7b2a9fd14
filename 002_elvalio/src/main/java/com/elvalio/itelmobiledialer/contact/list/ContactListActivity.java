/*
 * Loads the phone book once through ContactSelectionFragment.loadPhoneBook and shows each contact
 * as a two-line row of name and processed number. Row positions match indexes in the contacts
 * field, so a tap opens ContactDetailsActivity with that contact's id and number.
 */
package com.elvalio.itelmobiledialer.contact.list;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.model.Contact;
import com.elvalio.itelmobiledialer.phonebook.ContactSelectionFragment;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact list: the phone book's numbers by name; a tap opens the contact's details.
 */
public class ContactListActivity extends AppCompatActivity {
    /**
     * Kept so the click handler can map a row position back to its contact; rows and contacts are
     * built in the same order.
     */
    private List<Contact> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_contacts);
        contacts = ContactSelectionFragment.loadPhoneBook(this);

        List<String> rows = new ArrayList<>();
        // The newline splits each row into name and then number; for example, a contact named Ana
        // with 5551234 shows as two lines.
        for (Contact contact : contacts) rows.add(contact.name + "\n" + contact.processedNumber);
        ListView list = findViewById(R.id.list);
        // The empty view shows when the phone book yields no contacts.
        list.setEmptyView(findViewById(R.id.listEmpty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) ->
                ContactDetailsActivity.start(this, contacts.get(position).contactId, contacts.get(position).processedNumber));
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
