package com.elvalio.itelmobiledialer.dialer.dialpad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.material.R;

/**
 * The dial pad: a number and a call button, which places a voice call to it (an empty number is refused).
 */
public class DialPadActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DialPadActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_pad);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_dial_pad);
        EditText number = findViewById(R.id.dialPadNumber);
        findViewById(R.id.dialPadCall).setOnClickListener(v -> {
            String dialled = number.getText().toString().trim();
            if (TextUtils.isEmpty(dialled)) number.setError(getString(R.string.dial_pad_number_empty));
            else CallMaker.makeAudioCall(this, dialled);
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
