package com.elvalio.itelmobiledialer.dashboard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.appDatabase.ContactAppDatabaseLoader;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.dialer.dialpad.DialPadActivity;
import com.elvalio.itelmobiledialer.pushhelper.AutoStartHelper;
import com.elvalio.itelmobiledialer.pushhelper.ShowSingleDialog;
import com.elvalio.itelmobiledialer.callwrapper.ReveSdkCallHandler;
import com.elvalio.itelmobiledialer.notification.custom_notification.IncomingCallNotification;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.material.R;

/**
 * What every dashboard shares: toolbar, pager of tab fragments driven by the TabLayout, FAB per tab, the
 * not-registered snackbar, the drawer header's profile and balance, and the binding to DialerService. A dashboard
 * sets its content view, then runs callPrepareDashboard, initializeViews, responseNotificationIntent, loadProfileInfo
 * and otherInitialization; the abstract steps are its own.
 */
public abstract class BaseDashboard extends BaseActivity implements TabLayout.OnTabSelectedListener {
    /** Intent extra (boolean): open on the calls tab, as a missed-call notification does. */
    public static final String EXTRA_SHOW_CALL_HISTORY = "show_call_history";

    protected Toolbar toolbar;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected ViewPagerAdapter pagerAdapter;
    protected FloatingActionButton fab;
    protected Snackbar snackbar;
    protected final DialerServiceBinder dialerServiceBinder = new DialerServiceBinder();
    private boolean serviceBound;

    protected int totalTabItem, itemCalls, itemChats, itemContacts, currentItemPosition;
    /** Which chat list the chats tab shows (2: all contacts' chats). */
    protected int currentChatListFragment;

    protected abstract void callPrepareDashboard();

    protected abstract void initializeViews();

    protected abstract void switchToCallHistory();

    protected abstract void updateUnseenMessageCountView(int unseenMessageCount);

    protected abstract void updateUnseenMissedCallCountView(int unseenCallsCount);

    protected abstract void updateBalanceView();

    protected abstract void handleProfileView();

    protected abstract void setItemPosition();

    protected abstract void handleFabIcon();

    protected abstract void handleSearchIcon();

    protected abstract void preparePagerAdapter();

    protected abstract void handleTabs();

    protected abstract void handleRecentAndMessageTab();

    protected abstract void updateRegistrationStatus(boolean isRegister);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceBound = bindService(new Intent(this, DialerService.class), dialerServiceBinder, Context.BIND_AUTO_CREATE);
        // the app database may be created once a dashboard opens; the phone book's numbers load into its contacts
        PreferenceDataManager.setIsReadyToCreateDB();
        loadPhoneContacts(getApplicationContext());
        // OEM auto-start prompt, once the user reaches the dashboard
        if (!AutoStartHelper.isAutoStartDialogShown()) new ShowSingleDialog().showSinglePopup(this);
    }

    /** Toolbar, pages, tabs, FAB and snackbar, in the order the dashboards' steps rely on. */
    protected void prepareDashboard() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setItemPosition();
        preparePagerAdapter();
        viewPager = findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(Math.max(1, totalTabItem - 1));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null && !tab.isSelected()) tab.select();
            }
        });

        handleTabs();
        handleRecentAndMessageTab();
        handleFab();
        handleFabIcon();
        handleSearchIcon();

        snackbar = Snackbar.make(viewPager, R.string.no_network_title, Snackbar.LENGTH_INDEFINITE);
    }

    /** The phone book's numbers into the contacts table, off the main thread: rows gone from it leave, the rest are rewritten. */
    private static void loadPhoneContacts(Context context) {
        Executor.ex(() -> {
            try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY,
                            ContactsContract.Contacts.STARRED, ContactsContract.Contacts.Photo.PHOTO_URI}, null, null, null)) {
                if (cursor == null) return;
                ContactAppDatabaseLoader.deleteContactIdByContactIdNotFound(cursor);
                ContactAppDatabaseLoader.updateModifiedContact(cursor);
            }
        });
    }

    /** A dashboard started from a missed-call notification opens on the calls tab; from an incoming call's answer or
     * reject, it accepts or ends the call. */
    protected void responseNotificationIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_CALL_HISTORY, false)) {
            switchToCallHistory();
        }
        String incomingCall = intent == null ? null : intent.getStringExtra(IncomingCallNotification.INTENT_TYPE_INCOMING_CALL);
        if (incomingCall == null) return;
        IncomingCallNotification.cancelNotification();
        if (IncomingCallNotification.ACCEPT_VALUE.equals(incomingCall)) {
            ReveSdkCallHandler.Companion.acceptCall(ReveSdkCallHandler.Companion.getIncomingCallID());
        } else {
            ReveSdkCallHandler.Companion.endCall();
        }
    }

    protected void loadProfileInfo() {
        handleProfileView();
        updateBalanceView();
    }

    protected void otherInitialization() {
        updateUnseenMessageCountView(0);
        updateUnseenMissedCallCountView(0);
        updateRegistrationStatus(SIPProvider.registrationFlag);
    }

    /** The support chat needs no visitor details beyond what it is started with. */
    protected void initReveChatVisitorInfo() {
    }

    /** The FAB acts on the current tab: dial pad on calls, a new chat on chats, a new phone contact on contacts. */
    protected void handleFab() {
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            if (currentItemPosition == itemCalls) {
                DialPadActivity.start(this);
            } else if (currentItemPosition == itemChats) {
                ContactPickerActivity.startPicker(this, ContactType.APP, null, 1, true, false,
                        (contacts, contactListItems) -> Switcher.switchToChatWindow(this, contacts.get(0), false, false, false, false));
            } else if (currentItemPosition == itemContacts) {
                startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
            }
        });
    }

    public void goToEditProfile(View view) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tabLayout != null) {
            loadProfileInfo();
            updateRegistrationStatus(SIPProvider.registrationFlag);
        }
    }

    @Override
    protected void onDestroy() {
        if (serviceBound) unbindService(dialerServiceBinder);
        super.onDestroy();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        currentItemPosition = tab.getPosition();
        if (viewPager != null && viewPager.getCurrentItem() != currentItemPosition) {
            viewPager.setCurrentItem(currentItemPosition);
        }
        handleFabIcon();
        handleSearchIcon();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /** The connection to DialerService; getBoundedService() is null until it is bound. */
    public static class DialerServiceBinder implements ServiceConnection {
        private DialerService boundedService;

        public DialerService getBoundedService() {
            return boundedService;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof DialerService.LocalBinder) {
                boundedService = ((DialerService.LocalBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            boundedService = null;
        }
    }
}
