/*
 * Lets the user pick contacts from a ContactSelectionFragment and returns them through a listener
 * kept in a static field, not through an activity result. startPicker stores the listener and
 * passes the limits as extras. onCreate makes the fragment multi-select only when the limit
 * exceeds one. Either a row tap that reaches the limit (with returnOnLimit) or the done button
 * calls deliver.
 */
package com.elvalio.itelmobiledialer.contact.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.model.Contact;
import com.elvalio.itelmobiledialer.phonebook.ContactSelectionFragment;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to maxSelection contacts and hands their numbers (and the contacts) to the caller's listener. With
 * returnOnLimit, reaching the limit returns at once; otherwise the done button returns, and only with at least one
 * contact unless allowEmpty.
 */
public class ContactPickerActivity extends AppCompatActivity {
    public interface ContactPickListener {
        void onContactsPicked(List<String> numbers, List<Contact> contacts);
    }

    private static final String KEY_EXCLUDE = "exclude";
    private static final String KEY_MAX = "max";
    private static final String KEY_RETURN_ON_LIMIT = "return_on_limit";
    private static final String KEY_ALLOW_EMPTY = "allow_empty";
    /**
     * Static so it outlives the launching activity; only one listener is held at a time, and a
     * second startPicker call replaces the first.
     */
    private static ContactPickListener pendingListener;

    private ContactSelectionFragment fragment;

    public static void startPicker(Activity activity, ContactType contactType, ArrayList<String> excludedNumbers, int maxSelection,
                                   boolean returnOnLimit, boolean allowEmpty, ContactPickListener listener) {
        pendingListener = listener;
        activity.startActivity(new Intent(activity, ContactPickerActivity.class)
                .putStringArrayListExtra(KEY_EXCLUDE, excludedNumbers)
                .putExtra(KEY_MAX, maxSelection)
                .putExtra(KEY_RETURN_ON_LIMIT, returnOnLimit)
                .putExtra(KEY_ALLOW_EMPTY, allowEmpty));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_selection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_contacts);

        // A missing max extra means a single pick, which also makes the fragment single-select.
        int max = getIntent().getIntExtra(KEY_MAX, 1);
        fragment = ContactSelectionFragment.newInstance(max > 1, getIntent().getStringArrayListExtra(KEY_EXCLUDE));
        // commitNow attaches the fragment synchronously, so getList can be called later in the
        // same onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentHolder, fragment).commitNow();
        fragment.getList().setOnItemClickListener((parent, view, position, id) -> {
            // The fragment's selection count is checked on each tap; for example, with max 3 and
            // returnOnLimit, delivery happens once getSelected holds three contacts.
            if (getIntent().getBooleanExtra(KEY_RETURN_ON_LIMIT, false) && fragment.getSelected().size() >= max) deliver();
        });
        findViewById(R.id.selectionDone).setOnClickListener(v -> {
            // An empty selection is ignored unless allowEmpty is set, so the button then does
            // nothing rather than returning an empty list.
            if (!fragment.getSelected().isEmpty() || getIntent().getBooleanExtra(KEY_ALLOW_EMPTY, false)) deliver();
        });
    }

    private void deliver() {
        List<Contact> picked = fragment.getSelected();
        List<String> numbers = new ArrayList<>();
        for (Contact contact : picked) numbers.add(contact.processedNumber);
        // The field is cleared before the callback so a later picker never reuses this listener.
        // finish runs first, and the numbers are listed in the same order as the picked contacts.
        ContactPickListener listener = pendingListener;
        pendingListener = null;
        finish();
        if (listener != null) listener.onContactsPicked(numbers, picked);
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
