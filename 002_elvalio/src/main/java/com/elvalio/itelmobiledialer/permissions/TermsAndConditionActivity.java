/*
 * Shows the terms message with the phrase "Terms of Service" colored and tappable, opening the
 * terms link in WebViewActivity. Tapping grant stores a preference flag, starts SignUpActivity and
 * finishes this screen. Back presses are ignored, so grant is the way forward.
 */
package com.elvalio.itelmobiledialer.permissions;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.signup.SignUpActivity;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ActivityTermsConditionBinding;

public class TermsAndConditionActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS_FOR_STARTING_SERVICE = 111;
    public static final String ACTIVITY_OPENED_FROM = "activity_opened_from";
    private String from = null;

    ActivityTermsConditionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_terms_condition);

        String value = getString(R.string.privacy_policy);
        // The privacy_policy string must contain this exact phrase. Otherwise indexOf returns -1
        // and the span bounds become -1 and 15, since the phrase is 16 characters long.
        int start = value.indexOf("Terms of Service");
        int end = start + "Terms of Service".length();

        SpannableString ss = new SpannableString(value);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#007AFF")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The same offsets are found again, so the color span and the clickable span cover the
        // same range.
        int termStart = value.indexOf("Terms of Service");
        int termEnd = termStart + "Terms of Service".length();

        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline and applies the same color as the foreground
                // span, so the link looks like plain colored text.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#007AFF"));
                binding.messageTextview.invalidate();
            }
            @Override
            public CharacterStyle getUnderlying() {
                return super.getUnderlying();
            }
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(TermsAndConditionActivity.this, getString(R.string.termsAndConditionLink), null, getString(R.string.term_and_conditions)
                        ,  true);

            }
        }, termStart, termEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.messageTextview.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        binding.messageTextview.setMovementMethod(LinkMovementMethod.getInstance());

        // Holds the origin a caller put in the ACTIVITY_OPENED_FROM extra, or null when the intent
        // has no such extra.
        from = getIntent().getStringExtra(ACTIVITY_OPENED_FROM);

        binding.grantButton.setOnClickListener(v -> {
            // The flag is written before sign-up starts, so it is already saved if this activity
            // is finished.
            PreferenceDataManager.quickPut("taken_termcondition_permission", true);
            startActivity(new Intent(this, SignUpActivity.class));
            // Finishing takes this screen off the back stack, so back from sign-up does not return
            // here.
            finish();
        });
    }
    /**
     * Builds a non-cancelable dialog. Exit finishes this activity, and the other button opens the
     * system settings page for this app, addressed by a package URI. Any exception while the
     * dialog is built or shown is only printed.
     */
    private void showExitOrGrantPermissionAlert() {
        try {
            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setMessage("You did not grant required permissions. Do you want to exit?");
            bld.setPositiveButton("Exit", (dialog, which) -> finish());
            bld.setNegativeButton("Request Permission", (dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
            });
            bld.setCancelable(false);
            bld.create().show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {

    }
}
