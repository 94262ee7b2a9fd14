/*
 * Shows a support screen with three click handlers: one places an audio call, one opens a mail
 * chooser, and one opens a chat through a single named app package. The number and email start as
 * field defaults. onCreate replaces them from the SIP provider's support extension before any
 * click can use them. The chat target is never replaced.
 */
package com.elvalio.itelmobiledialer.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;

public class HelpAndSupportActivity extends AppCompatActivity {

    private String supportNumber = "+15550100001";
    private String supportEmail = "support@helpdesk.example";
    private String supportChat = "+15550100002";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_support);
        ViewSetup.setUpToolbar(this,getString(R.string.support),true);
        handleSupportExtension();
    }

    private void handleSupportExtension()
    {
        // The extension is split on semicolons. With one part, such as "200", that part becomes
        // the number and is also tried as an email. With two parts, such as "200;help", the first
        // is the number and the second is tried as an email. The email default changes only if
        // Util.isValidEmail accepts what getProperEmail returns.
        String supportExtension = SIPProvider.getStunInfo().SUPPORT_EXTENSION.toString();
        if(!TextUtils.isEmpty(supportExtension)){
            String[] splits = supportExtension.split(";");
            // A value of only ";" splits into zero parts, so neither branch runs and both defaults
            // stay.
            if(splits.length == 1)
            {
                supportNumber = splits[0];
                String email = Util.getProperEmail(splits[0]);
                if(Util.isValidEmail(email))
                    supportEmail = email;
            }
            else if(splits.length > 1)
            {
                supportNumber = splits[0];
                String email = Util.getProperEmail(splits[1]);
                if(Util.isValidEmail(email))
                    supportEmail = email;
            }
        }
    }

    private void handleToolbar(){
    }

    public void onCallClicked(View v) {
        // An empty number skips the call instead of dialing nothing.
        if(!TextUtils.isEmpty(supportNumber))
        {
            CallMaker.makeAudioCall(this, supportNumber);
        }
    }

    public void onEmailClicked(View v) {
        if(!TextUtils.isEmpty(supportEmail))
        {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            Uri data = Uri.parse("mailto:" + supportEmail);
            intent.setData(data);
            startActivity(Intent.createChooser(intent, "Send Mail"));
        }
    }
    public void onChatClicked(View v){
        Uri uri = Uri.parse("smsto:"+supportChat);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        // Setting the package limits the chooser to that one app.
        i.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(i,""));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
