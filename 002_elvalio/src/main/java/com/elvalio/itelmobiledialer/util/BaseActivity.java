package com.elvalio.itelmobiledialer.util;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The common parent of the app's screens: an AppCompatActivity (support action bar, support fragment manager) on the
 * app theme.
 */
public class BaseActivity extends AppCompatActivity {
}
