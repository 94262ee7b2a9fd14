package com.elvalio.itelmobiledialer.referral;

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
 * Refer a friend: the user's referral link, to share.
 */
public class ReferralActivity extends AppCompatActivity {
    private String referralUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_referral);
        TextView link = findViewById(R.id.referralLink);
        ReferralAPI.getInstance().callApiForReferUrl(new ReferralAPIGetUrlResponseListener() {
            @Override
            public void onSuccess(ReferralIdPack referralIdPack) {
                referralUrl = referralIdPack.getUrl(2);
                link.setText(referralUrl == null ? getString(R.string.referral_link_failed) : referralUrl);
            }

            @Override
            public void onFail() {
                link.setText(R.string.referral_link_failed);
            }
        });
        findViewById(R.id.referralShare).setOnClickListener(v -> {
            if (referralUrl == null) return;
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, referralUrl), getString(R.string.referral_share)));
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
