package com.elvalio.itelmobiledialer.referral;

import static com.elvalio.itelmobiledialer.api.BillingApiTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppLauncher;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.material.R;
import com.elvalio.stubs.servers.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Refer a friend against the stand-in API server (ReferralAPI reads its address once, so one server serves all). */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
    private static final String REFERRER = "8801700000001", FRIEND = "8801700000002";
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new ApiServer();
            server.addUser(REFERRER, "secret", 1.0);
            server.addUser(FRIEND, "pw", 0.0);
        }
        SIPProvider.getStunInfo().billingUrl = new ByteArray(server.url());
        UserDataManager.register(RuntimeEnvironment.getApplication());
        signIn(REFERRER, "secret");
    }

    @AfterClass
    public static void tearDown() {
        server.close();
    }

    private static void signIn(String user, String password) {
        UserDataManager.setUserName(user);
        UserDataManager.setUserPassword(password);
    }

    /** Branch's link service is not reachable here: the ids come back, their Branch links stay null. */
    @Test
    public void referralIdsAreFetchedAndTheScreenSaysWhenNoLinkCouldBeMade() throws Exception {
        AtomicReference<ReferralIdPack> pack = new AtomicReference<>();
        ReferralAPI.getInstance().callApiForReferUrl(new ReferralAPIGetUrlResponseListener() {
            @Override public void onSuccess(ReferralIdPack referralIdPack) { pack.set(referralIdPack); }
            @Override public void onFail() { }
        });
        waitFor(() -> pack.get() != null);
        assertEquals(REFERRER + "-2", pack.get().getReferralId(2));
        assertEquals(REFERRER + "-6", pack.get().getReferralId(6));
        assertNull(pack.get().getUrl(2));

        Activity screen = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ReferralActivity.class));
        TextView link = screen.findViewById(R.id.referralLink);
        waitFor(() -> screen.getString(R.string.referral_link_failed).equals(link.getText().toString()));
    }

    @Test
    public void friendsSignUpAndConfirmedInviteReachTheReferrersReport() throws Exception {
        signIn(FRIEND, "pw");
        List<String> answers = new ArrayList<>();
        ReferralAPI.getInstance().callApiForReportReferralSignUp(REFERRER + "-2", new ReferralAPIListener() {
            @Override public void onSuccess() { answers.add("recorded"); }
            @Override public void onFail() { answers.add("refused"); }
        });
        waitFor(() -> answers.size() == 1);
        ReferralAPI.getInstance().callApiForReportReferralSignUp("8801799999999-2", new ReferralAPIListener() {
            @Override public void onSuccess() { answers.add("recorded"); }
            @Override public void onFail() { answers.add("refused"); }
        });
        waitFor(() -> answers.size() == 2);
        assertEquals(List.of("recorded", "refused"), answers);
        ReferralAPI.getInstance().callApiForConfirmInvite(REFERRER + "-3", "8801700000002", null);

        waitFor(() -> server.referralEvents(REFERRER) == 2);

        signIn(REFERRER, "secret");
        AtomicReference<List<ReferralDetailedReport>> report = new AtomicReference<>();
        ReferralAPI.getInstance().callApiForDetailedReport(new ReferralAPIDetailedReportResponseListener() {
            @Override public void onSuccess(List<ReferralDetailedReport> reports) { report.set(reports); }
            @Override public void onFail() { report.set(new ArrayList<>()); }
        });
        waitFor(() -> report.get() != null);
        assertEquals(FRIEND, report.get().get(0).getFriendPin());
        assertEquals(0, report.get().get(0).getStatus());
        assertEquals("8801700000002", report.get().get(1).getFriendContact());
        assertEquals(1, report.get().get(1).getStatus());
    }
}
