/*
 * Inflates the profile update layout and does nothing more. No views are looked up and no
 * listeners are set, so the screen shows only what the layout itself declares.
 */
package com.elvalio.itelmobiledialer.signup;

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
 * After sign-up and permissions: the user's name for the profile.
 */
public class ProfileInfoUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_info_update);
    }
}
