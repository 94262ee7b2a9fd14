/*
 * Lets the user switch smart replies on or off for normal chats and for end-to-end encrypted
 * chats, with an animated preview loaded from the app's assets. Stored flags are read from
 * PreferenceDataManager into two switches, and each switch then writes back when it changes. The
 * E2E row is hidden when the feature is absent or E2E is mandatory. It is greyed out and its flag
 * pushed off whenever normal smart reply is off, both on load and when the normal switch is turned
 * off.
 */
package com.elvalio.itelmobiledialer.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.elvalio.itelmobiledialer.config.Features;
import com.elvalio.itelmobiledialer.config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ActivitySmartReplySettingBinding;

import org.jetbrains.annotations.NotNull;

public class SmartReplySettingActivity extends BaseActivity {
    ActivitySmartReplySettingBinding binding;

    public static void start(@NotNull Context context) {
        Intent intent = new Intent(context, SmartReplySettingActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_smart_reply_setting);
        Glide.with(this)
                .load(Uri.parse("file:///android_asset/smart_reply.gif"))
                .into(binding.smartReplyReview);
        handleToolbar();
        loadDataFromSharedPref();
    }

    private void loadDataFromSharedPref(){
        boolean normalChatSmartReply = PreferenceDataManager.getSmartReply();
        boolean e2eChatSmartReply = PreferenceDataManager.getE2ESmartReply();
        binding.sSmartReply.setChecked(normalChatSmartReply);
        binding.sE2ESmartReply.setChecked(e2eChatSmartReply);
        // When E2E is mandatory the row is hidden, and the E2E flag is instead kept in step by the
        // normal switch's listener below.
        if (!Features.hasE2E() || NatureTypeConfig.isMandatoryE2E()) {
            binding.llE2ESmartReply.setVisibility(View.GONE);
        }

        // E2E smart reply depends on normal smart reply being enabled
        if (!normalChatSmartReply) {
            binding.llE2ESmartReply.setEnabled(false);
            // No listener is attached yet, so setChecked alone would not reach the preferences.
            // The explicit write on the next line is what clears a stored true.
            binding.sE2ESmartReply.setChecked(false);
            PreferenceDataManager.setE2ESmartReply(false);
            binding.llE2ESmartReply.setAlpha(0.4f);
        }

        // The listeners are attached only after the initial setChecked calls, so loading the
        // stored state writes nothing back.
        binding.sSmartReply.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceDataManager.setSmartReply(isChecked);

            // With mandatory E2E, turning the normal switch on also stores E2E as true. Turning it
            // off stores false here and again in the else branch.
            if (NatureTypeConfig.isMandatoryE2E()) {
                PreferenceDataManager.setE2ESmartReply(isChecked);
            }
            if (isChecked) {
                binding.llE2ESmartReply.setEnabled(true);
                binding.llE2ESmartReply.setAlpha(1f);
            } else {
                binding.llE2ESmartReply.setEnabled(false);
                binding.sE2ESmartReply.setChecked(false);
                // This write is still needed when the E2E switch was already unchecked. In that
                // case setChecked(false) fires no change event and its listener does not run.
                PreferenceDataManager.setE2ESmartReply(false);
                binding.llE2ESmartReply.setAlpha(0.4f);
            }
        });
        binding.sE2ESmartReply.setOnCheckedChangeListener((buttonView, isChecked) ->
                PreferenceDataManager.setE2ESmartReply(isChecked));
    }

    private void handleToolbar(){
        // This title is replaced by the smart_reply title on the action bar a few lines below.
        binding.toolbar.setTitle(getString(R.string.blockedContacts));
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.smart_reply));
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        // Other items return false without calling the superclass.
        return false;
    }
}
