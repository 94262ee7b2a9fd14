package com.elvalio.itelmobiledialer.block;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

public class BlockedContactActivity extends AppCompatActivity {
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_blocked_contacts);

        ListView list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.listEmpty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        // the block list the SDK keeps in the app database, read off the main thread
        Executor.ex(() -> {
            List<String> blocked = BlockRepo.get().getBlockedNumbers();
            Gui.get().run(() -> {
                rows.addAll(blocked);
                adapter.notifyDataSetChanged();
            });
        });
    }

    /** Called from a row's unblock button (contact.list.adapter.BaseViewHolder). */
    public void unblockContact(String processedNumber) {
        rows.remove(processedNumber);
        adapter.notifyDataSetChanged();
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
