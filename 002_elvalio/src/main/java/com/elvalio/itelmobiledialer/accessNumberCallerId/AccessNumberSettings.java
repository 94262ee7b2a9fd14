/*
 * Shows the access number settings layout under a toolbar with an up arrow, and closes when that
 * arrow is tapped.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId;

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

/**
 * Access number settings: whether calls go through the local access number.
 */
public class AccessNumberSettings extends AppCompatActivity {

    /**
     * Starting an activity from a context that isn't an activity, such as a service or the
     * application context, needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only then.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccessNumberSettings.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_number_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // This has to come first, since the two lines after it configure the action bar it
        // installs.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_access_number);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes this screen, returning to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
