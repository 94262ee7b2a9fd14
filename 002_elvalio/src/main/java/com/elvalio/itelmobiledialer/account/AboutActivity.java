/*
 * Shows the app's version under a toolbar, shows or removes the rights, powered-by and terms rows
 * according to AboutConfig, and opens the terms link in WebViewActivity when that row is tapped.
 */
package com.elvalio.itelmobiledialer.account;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.itelmobiledialer.config.AboutConfig;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.material.R;

/**
 * The about page: the app's name and version, and the items AboutConfig switches on; the terms open in the web view.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_about);

        String version;
        // The version comes from the installed package's versionName; if the package can't be
        // found, or versionName is null, an empty string fills the about_version text instead.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        ((TextView) findViewById(R.id.aboutVersion)).setText(getString(R.string.about_version, version == null ? "" : version));
        show(R.id.aboutAllRightReserved, AboutConfig.hasAllRightReserved());
        show(R.id.aboutPoweredBy, AboutConfig.hasPoweredBy());
        show(R.id.aboutTermsAndConditions, AboutConfig.hasTermAndConditions());
        // The listener is set even when the row is hidden; a GONE view takes no taps, so it only
        // acts when AboutConfig turns the row on.
        findViewById(R.id.aboutTermsAndConditions).setOnClickListener(v -> WebViewActivity.start(this,
                getString(R.string.termsAndConditionLink), null, getString(R.string.term_and_conditions), true));
    }

    /**
     * GONE, not INVISIBLE, so hidden rows also give up their space in the layout.
     */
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
