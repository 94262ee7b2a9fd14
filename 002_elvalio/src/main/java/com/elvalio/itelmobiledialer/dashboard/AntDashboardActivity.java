/*
 * Builds a dashboard with three pages (chats, calls and contacts) and a navigation drawer whose
 * header shows the user's picture, name, presence note and balance. onCreate sets the layout, then
 * runs the setup hooks in a fixed order, and the overrides here fill in the hooks declared by
 * BaseDashboard. The chats, calls, contacts order appears in three places: the position numbers,
 * the fragments added to the pager and the tabs added to the tab layout. Unread-message and
 * missed-call counts arrive through the badge update methods. Drawer item clicks are handed to
 * NavigationItemControl after some service setup.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListFragment;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListViewControlFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactFragmentMultiList;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.util.Locale;

@SuppressLint("SetTextI18n")
public class AntDashboardActivity extends BaseDashboard implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawerLayout;
    NavigationView navigationView;

    RoundedImageView ivProfilePicture;
    ImageView ivProfilePictureBigBackground;
    /**
     * Each header value has a "Back" twin that always receives the same text. All of these are
     * looked up in handleNav, so they stay null until initializeViews has run.
     */
    TextView tvName, tvNameBack, tvPresenceNote, tvPresenceNoteBack, tvBalance, tvBalanceBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard_layout_ant);
        // The order matters because initializeViews is what fills the drawer header fields.
        // Anything that reaches handleProfileView or updateBalanceView has to come after it, or
        // those fields are still null.
        callPrepareDashboard();
        initializeViews();
        responseNotificationIntent();
        loadProfileInfo();
        otherInitialization();
    }

    @Override
    protected void callPrepareDashboard() {
        prepareDashboard();
    }

    @Override
    protected void initializeViews() {
        handleNav();
    }

    /**
     * The tabs are created in handleTabs. handleRecentAndMessageTab reads their custom views, so
     * it needs handleTabs to have run first.
     */
    protected TabLayout.Tab messageTab, callsTab, contactsTab;
    protected TextView tvMessageTabTitle, tvRecentTabTitle, tvContactsTabTitle, tvMessageBadge, tvRecentBadge;

    @Override
    protected void switchToCallHistory() {
        tabLayout.selectTab(callsTab);
    }

    @Override
    protected void updateUnseenMessageCountView(int unseenMessageCount) {
        // A zero count removes the badge with GONE. Any other count shows it as text, so 5 shows
        // "5" and a negative count would show with its minus sign.
        if (unseenMessageCount != 0) {
            tvMessageBadge.setVisibility(View.VISIBLE);
            tvMessageBadge.setText(String.valueOf(unseenMessageCount));
        } else {
            tvMessageBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateUnseenMissedCallCountView(int unseenCallsCount) {
        // Unlike the message badge, a zero here uses INVISIBLE, so the hidden badge keeps its
        // space in the tab. Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        if (unseenCallsCount != 0) {
            tvRecentBadge.setVisibility(View.VISIBLE);
            tvRecentBadge.setText(String.format(Locale.ENGLISH, "%d", unseenCallsCount));
        } else {
            tvRecentBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateBalanceView() {
        // Fills "label balance currency" into both header twins. A label of "Balance:", a balance
        // of 12.50 and a currency of USD give "Balance: 12.50 USD".
        tvBalance.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
    }

    @Override
    protected void handleProfileView() {
        String profilePicturePath = UserDataManager.getProfilePicturePath();
        // A path that cannot be loaded falls back to the person drawable instead of leaving the
        // picture empty.
        ImageUtil.setImageButDefaultOnException(this, profilePicturePath, ivProfilePicture, R.drawable.person);
        ivProfilePictureBigBackground.setImageResource(R.drawable.nav_header_bg);

        tvName.setText(UserDataManager.getFullName());
        tvNameBack.setText(UserDataManager.getFullName());

        tvPresenceNote.setText(UserDataManager.getPresenceNote());
        tvPresenceNoteBack.setText(UserDataManager.getPresenceNote());

        tvBalance.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
    }

    @Override
    protected void setItemPosition() {
        // These positions must match the order of fragments in preparePagerAdapter and of tabs in
        // handleTabs. The dashboard starts on chats at position 0.
        totalTabItem = 3;
        itemCalls = 1;
        itemChats = 0;
        itemContacts = 2;

        currentItemPosition = itemChats;
    }

    @Override
    protected void handleFabIcon() {
        // The icon follows the current page. A position that matches none of the three leaves the
        // icon unchanged.
        if (currentItemPosition == itemCalls) {
            fab.setImageResource(R.drawable.ic_dialpad);
        } else if (currentItemPosition == itemChats) {
            fab.setImageResource(R.drawable.ic_chat);
        } else if (currentItemPosition == itemContacts) {
            fab.setImageResource(R.drawable.ic_add_contact);
        }
    }

    @Override
    protected void handleSearchIcon() {
    }

    @Override
    protected void preparePagerAdapter() {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(ChatListViewControlFragment.getInstance());
        pagerAdapter.addFragment(CallLogListFragment.newInstance());
        pagerAdapter.addFragment(ContactFragmentMultiList.getInstance());
    }

    @Override
    protected void handleTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        // The tabs are created calls first, but their positions come from the addTab order below,
        // which puts chats at 0, calls at 1 and contacts at 2.
        callsTab = tabLayout.newTab();
        callsTab.setCustomView(R.layout.badge_tab_layout);
        messageTab = tabLayout.newTab();
        messageTab.setCustomView(R.layout.badge_tab_layout);
        contactsTab = tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_layout);

        tabLayout.addTab(messageTab);
        tabLayout.addTab(callsTab);
        tabLayout.addTab(contactsTab);
        // Clearing the listeners before adding this activity means a repeated call still leaves
        // only one tab-selection listener.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void handleRecentAndMessageTab() {
        // Every tab inflates the same badge layout, so each label and badge is found by the same
        // ids inside that tab's own custom view.
        tvMessageTabTitle = messageTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvMessageTabTitle.setText(getString(R.string.chats));
        tvRecentTabTitle = callsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvRecentTabTitle.setText(getString(R.string.calls));
        tvContactsTabTitle = contactsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvContactsTabTitle.setText(getString(R.string.contacts));

        tvMessageBadge = messageTab.getCustomView().findViewById(R.id.tvTabBadge);
        tvRecentBadge = callsTab.getCustomView().findViewById(R.id.tvTabBadge);
        // The contacts tab never shows a badge, so its badge view is hidden and no field keeps it.
        contactsTab.getCustomView().findViewById(R.id.tvTabBadge).setVisibility(View.GONE);
    }

    @Override
    protected void updateRegistrationStatus(boolean isRegister) {
        // When registered, a visible snackbar is dismissed. When not registered, a snackbar that
        // exists but is hidden is passed to Util to be updated. A null snackbar is ignored in both
        // cases.
        if (isRegister) {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        } else {
            if (snackbar != null && !snackbar.isShown()) {
                Util.updateConnectedSnackbarOnInternetStatus(this, snackbar);
            }
        }
    }

    private void handleNav() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer. syncState makes the indicator
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // All header fields come from the first header view of the navigation view.
        ivProfilePicture = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePicture);
        ivProfilePictureBigBackground = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePictureBigBackground);
        tvName = navigationView.getHeaderView(0).findViewById(R.id.tvName);
        tvNameBack = navigationView.getHeaderView(0).findViewById(R.id.tvNameBack);
        tvPresenceNote = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNote);
        tvPresenceNoteBack = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNoteBack);
        tvBalance = navigationView.getHeaderView(0).findViewById(R.id.tvBalance);
        tvBalanceBack = navigationView.getHeaderView(0).findViewById(R.id.tvBalanceBack);

        handleFeatures();
    }

    private void handleFeatures() {
        // NavigationItemControl decides which drawer menu items are visible.
        NavigationItemControl.setNavigationItemVisibility(navigationView.getMenu());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button opens the drawer from the left instead of navigating up.
            drawerLayout.openDrawer(Gravity.LEFT);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void goToEditProfile(View view) {
        EditProfileActivity.startActivity(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Reve Chat User Info
        initReveChatVisitorInfo();
        // topup page
        dialerServiceBinder.getBoundedService().setTopupCredential();

        NavigationItemControl.onNavigationClick(id, this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the click as handled and shows the item as selected.
        return true;
    }
}
