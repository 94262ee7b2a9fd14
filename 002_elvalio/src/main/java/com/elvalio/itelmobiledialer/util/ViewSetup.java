package com.elvalio.itelmobiledialer.util;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.material.R;

/** Toolbar setup shared by the screens: the layout's R.id.toolbar becomes the action bar with the given title. */
public class ViewSetup {
    public static void setUpToolbar(AppCompatActivity activity, String title, boolean showHomeAsUp) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }
}
