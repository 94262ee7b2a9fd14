package com.elvalio.itelmobiledialer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import com.elvalio.api.fileApi.API;
import com.elvalio.itelmobiledialer.AppLauncher;
import com.elvalio.itelmobiledialer.Config.RechargeByCardType;
import com.elvalio.itelmobiledialer.config.KhuchraConfig;
import com.elvalio.itelmobiledialer.config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.contact.list.ContactListActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.screens.ScreensTest;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.model.ReportObj;
import com.elvalio.itelmobiledialer.recharge.RechargeContainerActivity;
import com.elvalio.itelmobiledialer.recharge.RechargeReportActivity;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.material.R;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.accessNumberCallerId.api.CallerIdApi;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.recharge.RechargeHandler;
import com.elvalio.itelmobiledialer.recharge.RechargeViaCodeListener;
import com.elvalio.itelmobiledialer.recharge.RechargeViaCodeResult;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.stubs.servers.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Billing API jobs against the stand-in API server on 127.0.0.1, found through provisioning's billing URL. */
@RunWith(RobolectricTestRunner.class)
public class BillingApiTest {
    private static final String USER = "8801700000001";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServerFor(USER, "secret");
    }

    /** The stand-in API server with the user (balance 1.0), provisioned as the billing URL, the user signed in. */
    public static ApiServer startServerFor(String user, String password) throws Exception {
        ApiServer server = new ApiServer();
        server.addUser(user, password, 1.0);
        SIPProvider.getStunInfo().billingUrl = new ByteArray(server.url());
        UserDataManager.register(RuntimeEnvironment.getApplication());
        UserDataManager.setUserName(user);
        UserDataManager.setUserPassword(password);
        return server;
    }

    @After
    public void tearDown() {
        server.close();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    private static List<String> fetchCallerIds() throws InterruptedException {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        CallerIdApi.getInstance().get((error, ids) -> answer.set(new Object[]{error, ids}));
        waitFor(() -> answer.get() != null);
        assertNull(answer.get()[0]);
        @SuppressWarnings("unchecked") List<String> ids = (List<String>) answer.get()[1];
        return ids;
    }

    private static Exception addOrRemove(boolean add, String id) throws InterruptedException {
        AtomicReference<Exception[]> done = new AtomicReference<>();
        if (add) CallerIdApi.getInstance().add(id, e -> done.set(new Exception[]{e}));
        else CallerIdApi.getInstance().remove(id, e -> done.set(new Exception[]{e}));
        waitFor(() -> done.get() != null);
        return done.get()[0];
    }

    @Test
    public void callerIdsAreAddedListedAndRemoved() throws Exception {
        assertNull(addOrRemove(true, "8801711111111"));
        assertNull(addOrRemove(true, "8801722222222"));
        assertEquals(List.of("8801711111111", "8801722222222"), fetchCallerIds());
        assertNull(addOrRemove(false, "8801711111111"));
        assertEquals(List.of("8801722222222"), fetchCallerIds());
        assertNotNull("removing an unknown caller ID fails", addOrRemove(false, "8801799999999"));
    }

    @Test
    public void staleNonceIsReplacedAndTheRequestSent() throws Exception {
        server.makeNextNoncesStale(1);
        assertNull(addOrRemove(true, "8801733333333"));
        assertEquals(2, server.noncesIssued.get());
        assertEquals(List.of("8801733333333"), server.callerIds(USER));
    }

    @Test
    public void unreachableServerIsReportedAsAnError() throws Exception {
        server.close();
        AtomicReference<Object[]> answer = new AtomicReference<>();
        CallerIdApi.getInstance().get((error, ids) -> answer.set(new Object[]{error, ids}));
        waitFor(() -> answer.get() != null);
        assertNotNull(answer.get()[0]);
        assertNull(answer.get()[1]);
    }

    @Test
    public void rateIsFetchedForTheLongestPrefix() throws Exception {
        server.addRate("880", "0.05");
        server.addRate("88017", "0.02");
        AtomicReference<String> rate = new AtomicReference<>();
        HashMap<String, String> query = new HashMap<>();
        query.put("dialedNumber", "+8801711111111");
        API.getAccess().getRate(query, new ApiResponseListener() {
            @Override public void onSuccess(String response) { rate.set(response); }
            @Override public void onFailed(String message) { rate.set("failed " + message); }
        });
        waitFor(() -> rate.get() != null);
        assertEquals("0.02<br/>per minute", rate.get());
    }

    /** The screen that asks for a PIN recharge, as RechargeViaPinFragment does, keeping the answers. */
    public static class PinScreen extends FragmentActivity implements RechargeViaCodeListener {
        final List<RechargeViaCodeResult> done = new ArrayList<>(), failed = new ArrayList<>();
        @Override public void OnSuccessFulRecharge(RechargeViaCodeResult r) { done.add(r); }
        @Override public void OnFailedRecharge(RechargeViaCodeResult r) { failed.add(r); }
    }

    @Test
    public void pinRechargeRaisesTheBalanceOnceAndAWrongPinIsRefused() throws Exception {
        server.addPin("123456789", "4321", 5.0);
        PinScreen screen = Robolectric.buildActivity(PinScreen.class).setup().get();
        String url = SIPProvider.getStunInfo().billingUrl.toString() + "api/addFundAPI.jsp?";

        new RechargeHandler(screen).rechargeAccountByPin(url, USER, "secret", "123456789", "0000", true);
        waitFor(() -> screen.failed.size() == 1);
        assertEquals(1.0, server.balance(USER), 1e-9);

        new RechargeHandler(screen).rechargeAccountByPin(url, USER, "secret", "123456789", "4321", true);
        waitFor(() -> screen.done.size() == 1);
        assertEquals(6.0, server.balance(USER), 1e-9);
        assertEquals("6.00", screen.done.get(0).getBalance());
        assertEquals("Recharge successful", ShadowToast.getTextOfLatestToast());

        new RechargeHandler(screen).rechargeAccountByPin(url, USER, "secret", "123456789", "4321", false);
        waitFor(() -> screen.failed.size() == 2);
        assertEquals(6.0, server.balance(USER), 1e-9);
    }

    @Test
    public void profileSentIsSyncedBack() throws Exception {
        AtomicReference<Exception[]> sent = new AtomicReference<>(), synced = new AtomicReference<>();
        ProfileApi.updateUserProfileInfo("Ada Lovelace", "ada@example.org", e -> sent.set(new Exception[]{e}));
        waitFor(() -> sent.get() != null);
        assertNull(sent.get()[0]);
        ProfileApi.syncUserProfileInfo(e -> synced.set(new Exception[]{e}));
        waitFor(() -> synced.get() != null);
        assertNull(synced.get()[0]);
        assertEquals("Ada Lovelace", UserDataManager.getFullName());
        assertEquals("ada@example.org", UserDataManager.getEmail());
    }

    @Test
    public void rechargeHistoryIsListedNewestFirst() throws Exception {
        server.addHistory(USER, "Recharge by PIN", "5.00", 1000L);
        server.addHistory(USER, "Recharge by card", "7.00", 3000L);
        server.addHistory(USER, "Balance transfer", "2.00", 2000L);
        Activity report = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), RechargeReportActivity.class));
        ListView list = report.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("7.00", ((ReportObj) list.getAdapter().getItem(0)).getAmount());
        assertEquals("2.00", ((ReportObj) list.getAdapter().getItem(1)).getAmount());
        assertEquals("5.00", ((ReportObj) list.getAdapter().getItem(2)).getAmount());
    }

    @Test
    public void cardRechargeGoesToTheConfiguredPaymentPageAndAnEmptyAmountIsRefused() throws Exception {
        NatureTypeConfig.newBuilder().withRechargeByCardType(RechargeByCardType.RechargeFromWebPage).build();
        Activity card = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), RechargeContainerActivity.class));
        card.findViewById(R.id.addRechargeButton).performClick();
        assertNull(shadowOf(card).getNextStartedActivity());

        ((EditText) card.findViewById(R.id.enterAmountText)).setText("5");
        card.findViewById(R.id.addRechargeButton).performClick();
        Intent page = shadowOf(card).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/webpayment/sslCommerzSubmit.jsp", page.getStringExtra("url"));
        assertEquals("5", ((HashMap<?, ?>) page.getSerializableExtra("post_params")).get("amount"));
        assertEquals(1.0, server.balance(USER), 1e-9);
    }

    @Test
    public void paidCallShowsTheRateFirstAndCallPlacesIt() throws Exception {
        KhuchraConfig.newBuilder().withShowLocalAccessCallOptionOnMakingAudioCall(false).withShowCallRateBeforePaidCall(true).build();
        server.addRate("1555", "0.03");
        Robolectric.setupContentProvider(ScreensTest.PhoneBook.class, ContactsContract.AUTHORITY);
        Activity contacts = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class)
                .putExtra(ContactListActivity.KEY_CONTACT_TYPE, ContactType.DIAL_PAD));
        ((RecyclerView) contacts.findViewById(R.id.rvContacts)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) rate.findViewById(android.R.id.message)).getText().toString().contains("0.03"));
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle();
        Intent call = shadowOf(contacts).getNextStartedService();
        while (call.getAction() == null) call = shadowOf(contacts).getNextStartedService(); // the app's own start of the service
        assertEquals(DialerService.ACTION_START_PAID_CALL, call.getAction());
        assertEquals("+15550100007", call.getStringExtra(DialerService.EXTRA_NUMBER));
    }
}
