/*
 * Lists the device's phone numbers in a checkable list and reports which were checked.
 * loadPhoneBook reads one Contact per phone-number row from the contacts provider. onCreateView
 * drops excluded numbers, then fills the contacts field and the displayed rows in the same order,
 * so a list position is also an index into contacts. getSelected relies on that shared order to
 * turn checked positions back into Contact objects.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elvalio.itelmobiledialer.model.Contact;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone book's numbers as a list to choose from, one or many; numbers in the exclude list are left out.
 */
public class ContactSelectionFragment extends Fragment {
    public enum ContactType {APP, ALL}

    private static final String KEY_MULTIPLE = "multiple";
    private static final String KEY_EXCLUDE = "exclude";

    private final List<Contact> contacts = new ArrayList<>();
    private ListView list;

    public static ContactSelectionFragment newInstance(boolean multipleSelection, ArrayList<String> excludedNumbers) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_MULTIPLE, multipleSelection);
        args.putStringArrayList(KEY_EXCLUDE, excludedNumbers);
        ContactSelectionFragment fragment = new ContactSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The phone book's numbers, by name; empty without the contacts permission. */
    public static List<Contact> loadPhoneBook(Context context) {
        List<Contact> found = new ArrayList<>();
        // Each row of the phone data table is one number, so a contact with two numbers yields two
        // Contacts sharing a contactId, and rows come sorted by display name ascending. Cursor
        // indices 0, 1 and 2 follow the projection order: id, name, number. try-with-resources
        // closes the cursor, and the null check covers a provider that returns no cursor.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                Contact contact = new Contact(cursor.getString(1), cursor.getString(2));
                contact.contactId = cursor.getString(0);
                found.add(contact);
            }
        } catch (SecurityException e) {
            // no contacts permission: nothing to list
        }
        return found;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_selection, container, false);
        List<String> excluded = getArguments().getStringArrayList(KEY_EXCLUDE);
        List<String> rows = new ArrayList<>();
        for (Contact contact : loadPhoneBook(requireContext())) {
            // Exclusion uses List.contains, so a row is dropped only when an excluded string
            // equals processedNumber exactly; the same number written another way is kept.
            if (excluded != null && excluded.contains(contact.processedNumber)) continue;
            contacts.add(contact);
            // Each row shows the name on one line and the number below it in the checked-item
            // layout.
            rows.add(contact.name + "\n" + contact.processedNumber);
        }
        list = view.findViewById(R.id.list);
        list.setEmptyView(view.findViewById(R.id.listEmpty));
        // In single mode checking one row unchecks the previous one, so getSelected returns at
        // most one contact.
        list.setChoiceMode(getArguments().getBoolean(KEY_MULTIPLE) ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_checked, rows));
        return view;
    }

    public ListView getList() {
        return list;
    }

    public ArrayList<Contact> getSelected() {
        ArrayList<Contact> selected = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < contacts.size(); i++) {
            // Positions never checked are absent from the array and read as false. Example: with
            // rows 0 and 2 checked out of three, the result is contacts 0 and 2, in list order.
            if (checked.get(i)) selected.add(contacts.get(i));
        }
        return selected;
    }
}
