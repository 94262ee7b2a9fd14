package com.elvalio.itelmobiledialer.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvalio.itelmobiledialer.AppLauncher;
import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabaseHook;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.config.Features;
import com.elvalio.itelmobiledialer.config.NavigatorConfigurator;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.screens.ScreensTest;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The configured dashboard as a signed-up user with permissions reaches it from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Before
    public void signedUpUser() {
        PreferenceDataManager.quickPut("taken_termcondition_permission", true);
        UserDataManager.setUserName("8801700000001");
        UserDataManager.setUserPassword("secret");
        UserDataManager.quickPut("GIVEN_ALL_PERMISSIONS", true);
        Application app = RuntimeEnvironment.getApplication();
        DialerService service = Robolectric.buildService(DialerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DialerService.class), service.onBind(new Intent()));
    }

    @Test
    public void configuredDashboardOpensWithItsTabsAndDrawer() throws IOException {
        Activity dashboard = AppLauncher.launch(null);
        assertEquals(DashboardProvider.getDashboardClass(), dashboard.getClass());
        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {dashboard.getString(R.string.chats), dashboard.getString(R.string.calls), dashboard.getString(R.string.contacts)};
        for (int i = 0; i < titles.length; i++) {
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTabLabel);
            assertEquals(titles[i], label.getText().toString());
        }
        assertEquals(3, ((ViewPager) dashboard.findViewById(R.id.viewPager)).getAdapter().getCount());
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        assertNotNull(nav.getHeaderView(0).findViewById(R.id.tvBalance));
        assertFalse(drawer.isDrawerVisible(nav));
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        AppLauncher.idle();
        // The drawer slides on draw passes (computeScroll), which Robolectric makes only when asked.
        AppLauncher.writePng(dashboard, new File("target/dashboard-drawer.png"));
        AppLauncher.idle();
        AppLauncher.writePng(dashboard, new File("target/dashboard-drawer.png"));
        assertTrue(drawer.isDrawerOpen(nav));
    }

    @Test
    public void drawerShowsTheConfiguredItemsAndSettingsOpensItsScreen() {
        Activity dashboard = AppLauncher.launch(null);
        Menu menu = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
        assertEquals(NavigatorConfigurator.hasSettings(), menu.findItem(R.id.nav_settings).isVisible());
        assertEquals(NavigatorConfigurator.hasAccount(), menu.findItem(R.id.nav_account).isVisible());
        assertEquals(NavigatorConfigurator.hasAbout(), menu.findItem(R.id.nav_about).isVisible());
        assertEquals(NavigatorConfigurator.hasRecharge() && Features.hasRecharge(), menu.findItem(R.id.nav_recharge).isVisible());
        assertEquals(NavigatorConfigurator.hasDid() && Features.hasDid(), menu.findItem(R.id.nav_did).isVisible());
        assertEquals(NavigatorConfigurator.hasRates() && Features.hasRates(), menu.findItem(R.id.nav_rates).isVisible());
        assertEquals(NavigatorConfigurator.hasCallerId() && Features.hasCallerId(), menu.findItem(R.id.nav_caller_id).isVisible());
        assertEquals(NavigatorConfigurator.hasReferral() && Features.hasReferral(), menu.findItem(R.id.nav_refer).isVisible());
        assertEquals(NavigatorConfigurator.hasBalanceTransfer() && Features.hasBalanceTransfer(), menu.findItem(R.id.nav_balance_transfer).isVisible());
        assertEquals(NavigatorConfigurator.hasInvite(), menu.findItem(R.id.nav_invite).isVisible());
        assertEquals(NavigatorConfigurator.hasChats(), menu.findItem(R.id.nav_chats).isVisible());
        // The configuration turns Settings on and Rates off in the drawer (Rates stays on in Features).
        assertTrue(menu.findItem(R.id.nav_settings).isVisible());
        assertFalse(menu.findItem(R.id.nav_rates).isVisible());

        assertTrue(menu.performIdentifierAction(R.id.nav_settings, 0));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SettingsActivity.class, AppLauncher.follow(dashboard).getClass());
    }

    @After
    public void closeTheDatabase() {
        AppDatabase.reset();
    }

    @Test
    public void theTabsListTheChatCallAndPhoneContactTheDatabaseHolds() throws InterruptedException {
        Robolectric.setupContentProvider(ScreensTest.PhoneBook.class, ContactsContract.AUTHORITY);
        PreferenceDataManager.setIsReadyToCreateDB();
        // what the SDK writes through its DatabaseHook
        MessageEntry chat = new MessageEntry();
        chat.callerId = "c1";
        chat.number = "8801711";
        chat.content = "hello";
        new AppDatabaseHook().createMessageLog(chat);
        CallLog call = new CallLog();
        call.callID = "call-1";
        call.number = "+15550100007";
        call.type = CallLog.CallLogType.MISSED;
        new AppDatabaseHook().handleCallLogInfo(call);

        Activity dashboard = AppLauncher.launch(null);
        String[] rows = {"8801711\nhello", "Ann Lee\n" + dashboard.getString(R.string.call_missed), "Ann Lee\n+15550100007"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(Collections.singletonList(rows[i]), rowsOf(dashboard, i));
        }

        // the contact is deleted from the phone: the next dashboard drops it from the table
        ScreensTest.PhoneBook.empty = true;
        try {
            Activity again = AppLauncher.launch(null);
            assertEquals(Collections.emptyList(), rowsOf(again, 2));
            assertEquals(Collections.singletonList("+15550100007\n" + dashboard.getString(R.string.call_missed)), rowsOf(again, 1));
        } finally {
            ScreensTest.PhoneBook.empty = false;
        }
    }

    /** A tab's rows once the database work queued so far (the phone-book load, the tab's read) is done. */
    private static List<String> rowsOf(Activity dashboard, int tab) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Executor.ex(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        AppLauncher.idle();
        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        RecyclerView list = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).requireView().findViewById(R.id.rvList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            rows.add(((TextView) row.itemView).getText().toString());
        }
        return rows;
    }

    @Test
    public void applyingAnotherDashboardStoresItAndRestartsIntoIt() {
        Activity change = AppLauncher.launch(ChangeDashboardActivity.class.getName());
        change.findViewById(R.id.rb_dashboard_horse).performClick();
        change.findViewById(R.id.btnApply).performClick();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle();
        assertEquals(DashboardType.HORSE, PreferenceDataManager.getDashboardType());
        assertTrue(change.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HorseDashboardActivity.class, AppLauncher.follow(change).getClass());
    }
}
