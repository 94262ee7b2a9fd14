package com.elvalio.itelmobiledialer.contact.details;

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
 * A PBX contact: name and extension, with call and message actions.
 */
public class PbxContactDetailsActivity extends AppCompatActivity {
    private static final String KEY_NUMBER = "processed_number";
    private static final String KEY_NAME = "name";

    protected String number;

    public static void start(Context context, String processedNumber) {
        Intent intent = new Intent(context, PbxContactDetailsActivity.class).putExtra(KEY_NUMBER, processedNumber);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A directory (server) contact: its number and name. */
    public static void start(Context context, com.elvalio.itelmobiledialer.appDatabase.entities.Contact contact) {
        Intent intent = new Intent(context, PbxContactDetailsActivity.class)
                .putExtra(KEY_NUMBER, contact.processedNumber).putExtra(KEY_NAME, contact.name);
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
        number = getIntent().getStringExtra(KEY_NUMBER);
        String name = getIntent().getStringExtra(KEY_NAME);
        ((TextView) findViewById(R.id.detailsName)).setText(name == null ? number : name);
        ((TextView) findViewById(R.id.detailsNumber)).setText(number);
        findViewById(R.id.detailsBlock).setVisibility(View.GONE);
        findViewById(R.id.detailsChat).setOnClickListener(v ->
                ChatWindowActivity.start(this, number, null, false, false, false, null));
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
