/*
 * Builds the main dashboard: three tabs (chats, calls, contacts) plus a side drawer whose header
 * shows the user's picture, name, presence note, balance, designation and office. onCreate runs
 * the BaseDashboard hooks in a fixed order. initializeViews binds the drawer header views, so it
 * must run before anything that fills them, such as handleProfileView. The indices set in
 * setItemPosition must match both the fragment order in preparePagerAdapter and the tab order in
 * handleTabs: chats 0, calls 1, contacts 2. currentItemPosition decides the fab's icon, visibility
 * and click action. Drawer item clicks go to NavigationItemControl.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListFragment;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListViewControlFragment;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.contact.advancedsearch.AdvancedSearchAndUpdateDesignationActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactFragmentMultiList;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.util.Locale;

@SuppressLint("SetTextI18n")
public class HorseDashboardActivity extends BaseDashboard implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Tab handles are kept so other methods can reach them: handleRecentAndMessageTab reads their
     * custom views, and switchToCallHistory selects callsTab.
     */
    protected TabLayout.Tab callsTab;
    protected TabLayout.Tab messageTab;
    protected TabLayout.Tab contactsTab;

    /**
     * Header views bound in handleNav stay null until initializeViews has run.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    RoundedImageView ivProfilePicture;
    ImageView ivProfilePictureBigBackground;
    TextView tvPresenceNote, tvPresenceNoteBack;
    TextView tvName, tvNameBack;
    TextView tvDesignation, tvOfficeName;
    TextView tvBalance, tvBalanceBack;
    protected TextView tvMessageBadge, tvRecentBadge, tvMessageTabTitle, tvRecentTabTitle, tvContactsTabTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_layout_ant);

        // Sets the database-ready flag before any other dashboard setup runs.
        PreferenceDataManager.setIsReadyToCreateDB();
        callPrepareDashboard();
        // Binds the drawer and its header views. The profile and badge updates that follow depend
        // on these fields being non-null.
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

    @Override
    protected void switchToCallHistory() {
        tabLayout.selectTab(callsTab);
    }

    @Override
    protected void updateUnseenMessageCountView(int unseenMessageCount) {
        // A zero count hides the badge; any other value, negative included, is shown as its
        // number.
        if (unseenMessageCount != 0) {
            tvMessageBadge.setVisibility(View.VISIBLE);
            tvMessageBadge.setText(String.valueOf(unseenMessageCount));
        } else {
            // GONE removes the message badge from the layout, while the calls badge below uses
            // INVISIBLE and keeps its space.
            tvMessageBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateUnseenMissedCallCountView(int unseenCallsCount) {
        if (unseenCallsCount != 0) {
            tvRecentBadge.setVisibility(View.VISIBLE);
            // Formatting with Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
            tvRecentBadge.setText(String.format(Locale.ENGLISH, "%d", unseenCallsCount));
        } else {
            tvRecentBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateBalanceView() {
        // The text is the balance label, the balance and the currency, joined by single spaces.
        // The front and back views get the same string.
        tvBalance.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
    }

    @Override
    protected void handleProfileView() {
        String profilePicturePath = UserDataManager.getProfilePicturePath();
        // R.drawable.person is passed as the fallback image for the stored picture path.
        ImageUtil.setImageButDefaultOnException(this, profilePicturePath, ivProfilePicture, R.drawable.person);
        // The large header background is always reset to the fixed drawable, whatever the profile
        // picture is.
        ivProfilePictureBigBackground.setImageResource(R.drawable.nav_header_bg);

        tvName.setText(UserDataManager.getFullName());
        tvNameBack.setText(UserDataManager.getFullName());
        tvPresenceNote.setText(UserDataManager.getPresenceNote());
        tvPresenceNoteBack.setText(UserDataManager.getPresenceNote());
        tvBalance.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));

        updateDesignationAndOffice();
    }

    private void updateDesignationAndOffice() {
        // findViewById returns null when the header layout has no view with that id, so each view
        // is set only if it was found.
        if (tvDesignation != null) {
            tvDesignation.setText(UserDataManager.getDesignation());
        }
        if (tvOfficeName != null) {
            tvOfficeName.setText(UserDataManager.getOfficeName());
        }
    }

    @Override
    protected void setItemPosition() {
        // These indices match the add order in preparePagerAdapter and handleTabs. The dashboard
        // starts on the chats tab.
        totalTabItem = 3;
        itemCalls = 1;
        itemChats = 0;
        itemContacts = 2;

        currentItemPosition = itemChats;
    }

    @Override
    protected void handleFabIcon() {

        // The calls tab sets the dialpad icon but hides the fab. Chats and contacts show it with
        // their own icons, and any other position leaves it unchanged.
        if (currentItemPosition == itemCalls) {
            fab.setImageResource(R.drawable.ic_dialpad);
            fab.setVisibility(View.GONE);
        } else if (currentItemPosition == itemChats) {
            fab.setImageResource(R.drawable.ic_chat);
            fab.setVisibility(View.VISIBLE);
        } else if (currentItemPosition == itemContacts) {
            fab.setImageResource(R.drawable.ic_search);
            fab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void handleSearchIcon() {

    }

    @Override
    protected void preparePagerAdapter() {
        // The order of the addFragment calls fixes each page's index: chat list 0, call log 1,
        // contacts 2.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(ChatListViewControlFragment.getInstance());
        pagerAdapter.addFragment(CallLogListFragment.newInstance());
        pagerAdapter.addFragment(ContactFragmentMultiList.getInstance());
    }

    @Override
    protected void handleTabs() {
        tabLayout = findViewById(R.id.tabLayout);

        // Every tab uses the same badge_tab_layout custom view. handleRecentAndMessageTab later
        // looks up the label and badge inside it, so it must run after this method.
        callsTab = tabLayout.newTab();
        callsTab.setCustomView(R.layout.badge_tab_layout);

        messageTab = tabLayout.newTab();
        messageTab.setCustomView(R.layout.badge_tab_layout);

        contactsTab = tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_layout);


        // Tabs are added as message, calls, contacts to line up with itemChats 0, itemCalls 1 and
        // itemContacts 2.
        tabLayout.addTab(messageTab);
        tabLayout.addTab(callsTab);
        tabLayout.addTab(contactsTab);

        // Clearing first keeps a repeated call from registering this activity as a listener more
        // than once.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void handleRecentAndMessageTab() {
        tvMessageTabTitle = messageTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvMessageTabTitle.setText(getString(R.string.chats));

        tvRecentTabTitle = callsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvRecentTabTitle.setText(getString(R.string.calls));

        tvContactsTabTitle = contactsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvContactsTabTitle.setText(getString(R.string.contacts));

        tvMessageBadge = messageTab.getCustomView().findViewById(R.id.tvTabBadge);
        tvRecentBadge = callsTab.getCustomView().findViewById(R.id.tvTabBadge);
        // Only the chat and call badges are kept in fields. The contacts badge is hidden once and
        // never updated.
        contactsTab.getCustomView().findViewById(R.id.tvTabBadge).setVisibility(View.GONE);
    }

    @Override
    protected void updateRegistrationStatus(boolean isRegister) {
        // When registered, the snackbar is dismissed if it is showing. When not registered, it is
        // refreshed only if it is not already showing. A null snackbar is left alone in both
        // cases.
        if (isRegister) {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        } else {
            if (snackbar != null && !snackbar.isShown()) {
                Util.updateConnectedSnackbarOnInternetStatus(HorseDashboardActivity.this, snackbar);
            }
        }
    }

    private void handleNav() {
        /*For Navigation Drawer*/
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer, and syncState makes the
        // icon match the drawer's current open or closed state.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // All header views come from the first header view, at index 0.
        ivProfilePicture = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePicture);
        ivProfilePictureBigBackground = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePictureBigBackground);
        tvName = navigationView.getHeaderView(0).findViewById(R.id.tvName);
        tvNameBack = navigationView.getHeaderView(0).findViewById(R.id.tvNameBack);
        tvPresenceNote = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNote);
        tvPresenceNoteBack = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNoteBack);
        tvBalance = navigationView.getHeaderView(0).findViewById(R.id.tvBalance);
        tvBalanceBack = navigationView.getHeaderView(0).findViewById(R.id.tvBalanceBack);
        tvDesignation = navigationView.getHeaderView(0).findViewById(R.id.tvDesignation);
        tvOfficeName = navigationView.getHeaderView(0).findViewById(R.id.tvOfficeName);

        handleFeatures();
    }

    private void handleFeatures(){
        // Menu items are shown or hidden according to the configuration flags.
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

        // The home button opens the drawer from the left. Every other item is passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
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
        // Runs for every drawer item before routing: it sets up the chat visitor info and the
        // top-up credential. The second call needs the dialer service to be bound when the item is
        // clicked.
        initReveChatVisitorInfo();
        dialerServiceBinder.getBoundedService().setTopupCredential();

        NavigationItemControl.onNavigationClick(id, this);

        //close navigation drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Returning true tells NavigationView to show the tapped item as selected.
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    protected void handleFab() {
        fab = findViewById(R.id.fab);

        // The action is chosen from currentItemPosition when the fab is clicked, not when the
        // listener is set.
        fab.setOnClickListener(view -> {
            if (currentItemPosition == itemCalls) {
                // no action on the calls tab
            } else if (currentItemPosition == itemChats) { //chat fab
                // When currentChatListFragment is 2, the picker offers all contacts and the chat
                // window gets true for the matching flag. Otherwise it offers only app contacts.
                ContactPickerActivity.startPicker(HorseDashboardActivity.this, (currentChatListFragment == 2) ? ContactType.ALL : ContactType.APP,
                        null,
                        1,
                        true,
                        false,
                        (contacts, contactListItems) -> {
                    // Only the first selected contact is used.
                    String selectedContact = contacts.get(0);
                    Switcher.switchToChatWindow(HorseDashboardActivity.this, selectedContact, false, false,
                            currentChatListFragment == 2, false);
                });
            } else {
                // Any position other than calls or chats, which means the contacts tab, opens the
                // advanced search screen.
                AdvancedSearchAndUpdateDesignationActivity.start(this, false);
            }
        });
    }
}
