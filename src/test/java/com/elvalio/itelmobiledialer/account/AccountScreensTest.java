package com.elvalio.itelmobiledialer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppLauncher;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Support and smart-reply settings, opened as the account screens open them. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static Activity open(Class<? extends Activity> screen) {
        return AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void supportCallsMailsAndChatsWithTheProvisionedSupport() {
        SIPProvider.getStunInfo().SUPPORT_EXTENSION = new ByteArray("8801788888888;help@operator.example");
        Activity support = open(HelpAndSupportActivity.class);
        support.findViewById(R.id.btnCallSupport).performClick();
        Intent call = shadowOf(support).getNextStartedService();
        while (call.getAction() == null) call = shadowOf(support).getNextStartedService(); // the app's own start of the service
        assertEquals(DialerService.ACTION_START_CALL, call.getAction());
        assertTrue(call.getStringExtra(DialerService.EXTRA_NUMBER).endsWith("8801788888888"));

        support.findViewById(R.id.btnEmailSupport).performClick();
        Intent mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:help@operator.example", mail.getDataString());
        support.findViewById(R.id.btnChatSupport).performClick();
        Intent chat = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", chat.getPackage());
    }

    @Test
    public void supportCallWithoutNetworkShowsTheNoInternetDialog() {
        Activity support = open(HelpAndSupportActivity.class);
        shadowOf((ConnectivityManager) support.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        support.findViewById(R.id.btnCallSupport).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(support.getString(R.string.no_internet_title), title.getText().toString());
    }

    @Test
    public void smartReplySwitchesAreStoredAndE2EFollowsTheNormalOne() {
        Activity settings = open(SmartReplySettingActivity.class);
        CompoundButton normal = settings.findViewById(R.id.sSmartReply), e2e = settings.findViewById(R.id.sE2ESmartReply);
        normal.setChecked(true);
        e2e.setChecked(true);
        assertTrue(PreferenceDataManager.getSmartReply());
        assertTrue(PreferenceDataManager.getE2ESmartReply());
        normal.setChecked(false);
        assertFalse(PreferenceDataManager.getSmartReply());
        assertFalse(PreferenceDataManager.getE2ESmartReply());
        assertFalse(e2e.isChecked());
    }
}
