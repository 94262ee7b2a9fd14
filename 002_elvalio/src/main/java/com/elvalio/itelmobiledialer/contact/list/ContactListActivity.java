package com.elvalio.itelmobiledialer.contact.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.contact.advancedsearch.AdvancedSearchContactsDeposit;
import com.elvalio.itelmobiledialer.contact.list.adapter.ContactListAdapter;
import com.elvalio.itelmobiledialer.phonebook.ContactSelectionFragment;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact list: the phone book's numbers by name (for PBX_FROM_SERVER the directory search's latest result),
 * paged through ContactListAdapter; what a tap does follows the contact type (the intent's KEY_CONTACT_TYPE, ALL when
 * absent: the contact's details).
 */
public class ContactListActivity extends AppCompatActivity {
    public static final String KEY_CONTACT_TYPE = "contact_type";
    private static final int PAGE_SIZE = 30;

    public static void start(Context context, ContactType type) {
        context.startActivity(new Intent(context, ContactListActivity.class).putExtra(KEY_CONTACT_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_contacts);

        ContactType type = (ContactType) getIntent().getSerializableExtra(KEY_CONTACT_TYPE);
        ContactListAdapter adapter = new ContactListAdapter(this, type == null ? ContactType.ALL : type);
        RecyclerView list = findViewById(R.id.rvContacts);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        adapter.setAlphabetIndexView(findViewById(R.id.alphabetIndex));

        List<ContactListItem> items = type == ContactType.PBX_FROM_SERVER
                ? ContactListItem.fromDirectory(AdvancedSearchContactsDeposit.getData())
                : ContactListItem.fromContacts(ContactSelectionFragment.loadPhoneBook(this));
        List<String> names = new ArrayList<>();
        for (ContactListItem item : items) names.add(item.getName());
        adapter.updateAlphabetStartIndex(names);
        adapter.submitList(new PagedList.Builder<>(new ListDataSource(items), PAGE_SIZE)
                .setNotifyExecutor(Runnable::run).setFetchExecutor(Runnable::run).build());
    }

    /** Pages over the rows already loaded. */
    private static class ListDataSource extends PositionalDataSource<ContactListItem> {
        private final List<ContactListItem> items;

        ListDataSource(List<ContactListItem> items) {
            this.items = items;
        }

        @Override
        public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<ContactListItem> callback) {
            int start = computeInitialLoadPosition(params, items.size());
            callback.onResult(items.subList(start, start + computeInitialLoadSize(params, start, items.size())), start, items.size());
        }

        @Override
        public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<ContactListItem> callback) {
            callback.onResult(items.subList(params.startPosition, Math.min(items.size(), params.startPosition + params.loadSize)));
        }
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
