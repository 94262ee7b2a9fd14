package com.elvalio.itelmobiledialer.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.itelmobiledialer.block.BlockedContactActivity;
import com.elvalio.itelmobiledialer.config.SettingsPageConfiguration;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.material.R;

/**
 * The settings page: the items SettingsPageConfiguration switches on, each opening its screen or changing its
 * stored setting.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_settings);

        show(R.id.settingsProfile, SettingsPageConfiguration.hasProfile());
        show(R.id.settingsBlockedContacts, SettingsPageConfiguration.hasBlockedContacts());
        show(R.id.settingsChats, SettingsPageConfiguration.hasChats());
        show(R.id.settingsNotifications, SettingsPageConfiguration.hasNotifications());
        show(R.id.settingsDataUsage, SettingsPageConfiguration.hasDataUsages());
        show(R.id.settingsAbout, SettingsPageConfiguration.hasAbout());

        findViewById(R.id.settingsBlockedContacts).setOnClickListener(v -> startActivity(new Intent(this, BlockedContactActivity.class)));
        findViewById(R.id.settingsAbout).setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
        findViewById(R.id.settingsProfile).setOnClickListener(v -> startActivity(new Intent(this, EditProfileActivity.class)));
        CompoundButton chats = findViewById(R.id.settingsChats), dataUsage = findViewById(R.id.settingsDataUsage);
        chats.setChecked(PreferenceDataManager.getSmartReply());
        chats.setOnCheckedChangeListener((button, on) -> PreferenceDataManager.setSmartReply(on));
        dataUsage.setChecked(PreferenceDataManager.quickGet("use_mobile_data", true));
        dataUsage.setOnCheckedChangeListener((button, on) -> PreferenceDataManager.quickPut("use_mobile_data", on));
    }

    private void show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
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
