/*
 * Hosts a contact picker screen. startSelection packs the caller's choices into intent extras and
 * starts this activity for a result. onCreate reads them back to set the toolbar title, build a
 * ContactSelectionFragment and put an icon on the Done button. Done returns the fragment's checked
 * contacts under KEY_RESULT with RESULT_OK, while the up arrow finishes without setting a result,
 * so the caller sees RESULT_CANCELED.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses contacts and returns them to the caller as KEY_RESULT, a list of model.Contact (request code 1050).
 */
public class ContactSelectionActivity extends AppCompatActivity {
    public static final String KEY_RESULT = "KEY_RESULT";
    public static final int REQUEST_CODE = 1050;
    private static final String KEY_MULTIPLE = "multiple";
    private static final String KEY_EXCLUDE = "exclude";
    private static final String KEY_TITLE = "title";
    private static final String KEY_ICON = "icon";

    private ContactSelectionFragment fragment;

    public static void startSelection(Activity activity, ContactSelectionFragment.ContactType type, boolean multipleSelection,
                                      boolean showDoneButton, List<String> excludedNumbers, String title, int iconRes) {
        // The exclude list is copied into an ArrayList because the intent carries only that list
        // type; a null list stays null, which the fragment treats as excluding nothing. An icon of
        // 0 stands for no icon, so when showDoneButton is false the button keeps its default look
        // rather than being hidden.
        Intent intent = new Intent(activity, ContactSelectionActivity.class)
                .putExtra(KEY_MULTIPLE, multipleSelection)
                .putStringArrayListExtra(KEY_EXCLUDE, excludedNumbers == null ? null : new ArrayList<>(excludedNumbers))
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_ICON, showDoneButton ? iconRes : 0);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_selection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra(KEY_TITLE));

        fragment = ContactSelectionFragment.newInstance(getIntent().getBooleanExtra(KEY_MULTIPLE, false),
                getIntent().getStringArrayListExtra(KEY_EXCLUDE));
        // commitNow adds the fragment synchronously, so it is attached before onCreate returns and
        // before any click can reach it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentHolder, fragment).commitNow();
        Button done = findViewById(R.id.selectionDone);
        int icon = getIntent().getIntExtra(KEY_ICON, 0);
        if (icon != 0) done.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        done.setOnClickListener(v -> {
            // The result holds only what is checked at the moment Done is pressed; with nothing
            // checked it is an empty list, not null.
            setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT, fragment.getSelected()));
            finish();
        });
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
