/*
 * Builds a chat-only dashboard screen with a side navigation drawer by filling in the hooks that
 * BaseDashboard calls. onCreate sets the layout, lets the base prepare the dashboard, wires the
 * drawer and its header views, then handles the notification intent, the profile and other setup,
 * in that order. The header views found in handleNav are the shared state read by
 * handleProfileView and updateBalanceView, and the badge view found in handleRecentAndMessageTab
 * is read by updateUnseenMessageCountView, so those lookups must run before the updates. Drawer
 * menu taps pass through the bound dialer service and NavigationItemControl, then close the
 * drawer.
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
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.config.Features;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListViewControlFragment;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

@SuppressLint("SetTextI18n")
public class TelePortDashboardActivity extends BaseDashboard implements NavigationView.OnNavigationItemSelectedListener {

    protected TextView tvMessageBadge, tvMessageTabTitle;
    protected TabLayout.Tab messageTab;

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    RoundedImageView ivProfilePicture;
    ImageView ivProfilePictureBigBackground;
    TextView tvPresenceNote, tvPresenceNoteBack, tvName, tvNameBack, tvBalance, tvBalanceBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call, including those in handleNav, or
        // the lookups return null.
        setContentView(R.layout.activity_dashboard_layout_teleport);
        callPrepareDashboard();
        // Runs before loadProfileInfo so the drawer header fields are assigned; handleProfileView
        // and updateBalanceView dereference them without null checks.
        initializeViews();
        responseNotificationIntent();
        loadProfileInfo();
        otherInitialization();

        invalidateOptionsMenu();
    }

    @Override
    protected void callPrepareDashboard() {
        prepareDashboard();
    }

    @Override
    protected void initializeViews() {
        handleNav();
    }

    @Override
    protected void updateRegistrationStatus(boolean isRegister) {
        // Registered: a visible snackbar is hidden. Not registered: a hidden snackbar is handed to
        // Util to refresh for the current connection. A null snackbar is left alone in both cases.
        if (isRegister) {
            if (snackbar != null)
                if (snackbar.isShown()) {
                    snackbar.dismiss();
                }
        } else {
            if (snackbar != null)
                if (!snackbar.isShown()) {
                    Util.updateConnectedSnackbarOnInternetStatus(this, snackbar);
                }
        }
    }

    @Override
    protected void switchToCallHistory() {

    }

    @Override
    protected void updateUnseenMessageCountView(int unseenMessageCount) {
        // Any non-zero count, even a negative one, is shown as its decimal text, so 5 shows "5".
        // Zero hides the badge instead of showing "0". tvMessageBadge is assigned only in
        // handleRecentAndMessageTab, which must have run first.
        if (unseenMessageCount != 0) {
            tvMessageBadge.setVisibility(View.VISIBLE);
            tvMessageBadge.setText(String.valueOf(unseenMessageCount));
        } else {
            tvMessageBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing; this activity holds no missed-call badge view.
     */
    @Override
    protected void updateUnseenMissedCallCountView(int unseenCallsCount) {

    }

    @Override
    protected void updateBalanceView() {
        // Builds "<label> <balance> <currency>" with single spaces, and the front and back header
        // views get identical text.
        tvBalance.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
    }

    @Override
    protected void handleProfileView() {
        String profilePicturePath = UserDataManager.getProfilePicturePath();
        ImageUtil.setImageButDefaultOnException(this, profilePicturePath, ivProfilePicture, R.drawable.person);
        ImageUtil.setImageButDefaultOnException(this, profilePicturePath, ivProfilePictureBigBackground, R.drawable.person);
        tvName.setText(UserDataManager.getFullName());
        tvNameBack.setText(UserDataManager.getFullName());

        // Taken from the first drawer header, where it may be absent, hence the null checks in
        // both branches.
        View presenceNoteHolder = navigationView.getHeaderView(0).findViewById(R.id.presenceNoteHolder);
        if (Features.hasStatus()) {
            tvPresenceNote.setText(UserDataManager.getPresenceNote());
            tvPresenceNoteBack.setText(UserDataManager.getPresenceNote());
            if (presenceNoteHolder != null)
                presenceNoteHolder.setVisibility(View.VISIBLE);
        } else {
            if (presenceNoteHolder != null)
                presenceNoteHolder.setVisibility(View.GONE);
        }

        // Repeats the formatting in updateBalanceView, so a profile refresh also refreshes the
        // balance.
        tvBalance.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
    }

    @Override
    protected void setItemPosition() {
        // Chats is tab 0 and the starting position, so handleFabIcon first shows the chat icon.
        // Calls is 1, and contacts is -1, which matches no tab index.
        totalTabItem = 2;
        itemCalls = 1;
        itemChats = 0;
        itemContacts = -1;
        currentItemPosition = itemChats;
    }

    @Override
    protected void handleFabIcon() {
        // Only the three known positions change the icon; any other value leaves the current image
        // as it is.
        if (currentItemPosition == itemCalls)
            fab.setImageResource(R.drawable.ic_dialpad);
        else if (currentItemPosition == itemChats)
            fab.setImageResource(R.drawable.ic_chat);
        else if (currentItemPosition == itemContacts)
            fab.setImageResource(R.drawable.ic_add_contact);
    }

    @Override
    protected void handleSearchIcon() {

    }

    @Override
    protected void preparePagerAdapter() {
        // Holds one page, the chat list, matching the single tab added in handleTabs.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(ChatListViewControlFragment.getInstance());
    }

    @Override
    protected void handleTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        messageTab = tabLayout.newTab();

        // The badge layout supplies the tvTabLabel and tvTabBadge views read in
        // handleRecentAndMessageTab.
        messageTab.setCustomView(R.layout.badge_tab_layout);

        tabLayout.addTab(messageTab);

        // Clearing first means repeated calls leave this activity registered once, so tab
        // selection callbacks are not delivered twice.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void handleRecentAndMessageTab() {
        // messageTab is created in handleTabs, so this must run after it; otherwise getCustomView
        // is called on a null tab.
        tvMessageTabTitle = messageTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvMessageTabTitle.setText(getString(R.string.chats));
        tvMessageBadge = messageTab.getCustomView().findViewById(R.id.tvTabBadge);
    }

    private void handleNav() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // Uses the base class toolbar, which must already exist. syncState then matches the drawer
        // indicator to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // All header views come from header index 0; an id missing from that header leaves the
        // field null.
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
        // Lets NavigationItemControl adjust which menu items are visible before the drawer is
        // used.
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
        // The toolbar home button opens the drawer, and every other item goes to the base
        // handling.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.LEFT);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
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
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Each tap first prepares chat visitor info and then the top-up credential, which relies
        // on dialerServiceBinder having a bound service. Only after that does
        // NavigationItemControl act on the id.
        initReveChatVisitorInfo();

        dialerServiceBinder.getBoundedService().setTopupCredential();
        NavigationItemControl.onNavigationClick(id, this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Returning true tells NavigationView to show the tapped item as selected.
        return true;
    }
}
