/*
 * Shows the invitation screen. Its share button hands the invitation string resource to a chooser
 * of apps that accept plain-text ACTION_SEND, and the up arrow closes the screen.
 */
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
 * Invite friends: shares the invitation text through the apps that send text.
 */
public class InviteFriendActivity extends AppCompatActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, InviteFriendActivity.class);
        // Without an Activity there is no task to start in, so FLAG_ACTIVITY_NEW_TASK is needed
        // when this is called from a service or application context.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_invite);
        // createChooser makes the system ask each time instead of reusing a default app, and it
        // uses the share string as the chooser's title.
        findViewById(R.id.inviteShare).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_message)),
                getString(R.string.invite_share))));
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
