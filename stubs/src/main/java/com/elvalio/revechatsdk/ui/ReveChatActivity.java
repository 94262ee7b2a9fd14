package com.elvalio.revechatsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the support-chat SDK's chat activity (an outside SDK that no package registry serves). It opens as
 * a screen that says live support chat is not available in this build, so the drawer's support item still lands
 * somewhere.
 */
public class ReveChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("Live support chat is not available in this build.");
        setContentView(text);
    }
}
