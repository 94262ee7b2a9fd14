package com.elvalio.itelmobiledialer.signup;

import static com.elvalio.itelmobiledialer.signup.StandInSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabaseHook;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.block.BlockedContactActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeyRequestSender;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.privacy.PrivacyModuleManager;
import com.elvalio.itelmobiledialer.privacy.ProfilePicturePrivacyController;
import com.elvalio.itelmobiledialer.privacy.ProfileStatusPrivacyController;
import com.elvalio.itelmobiledialer.processor.SignUpConstants.REQUEST_TYPE;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.processor.contactsearch.ContactEntry;
import com.elvalio.itelmobiledialer.processor.directorySearch.DirectorySearchModuleManager;
import com.elvalio.itelmobiledialer.processor.phoneemailverification.PhoneEmailVerificationHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.material.R;
import com.elvalio.stubs.servers.PacketServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The packet-server jobs a signed-up user's app runs through SignUpManager and its helpers, against the stand-in
 * packet server. Replies reach the manager as SignUpActivity joins them: a SignUpActionListener hands each one on.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpManagerTest {
    private static final String NUMBER = "8801710000002";
    private StandInSdk sdk;
    private PacketServer packets;
    private PacketServer.Account account;
    private SignUpManager manager;
    /** What reached the sign-up listener besides the packets, as "method:arg,arg". */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void signedUpUser() throws Exception {
        UserDataManager.setUserName(NUMBER);
        UserDataManager.setUserPassword("pw");
        PreferenceDataManager.setIsReadyToCreateDB();
        sdk = new StandInSdk();
        packets = sdk.packets;
        packets.addUser(NUMBER, "pw");
        account = packets.accounts.get(NUMBER);
        manager = new SignUpManager(sdk.provider);
        sdk.provider.attachSIPInterface((SignUpActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SignUpActionListener.class}, (proxy, m, args) -> {
                    if (m.getName().equals("processAutoSignUp")) manager.processAutoSignUp((byte[]) args[0], (int) args[1]);
                    else if (m.getDeclaringClass() != Object.class) heard.add(m.getName() + ":" + (args == null ? "" : Arrays.toString(args)));
                    return m.getReturnType() == boolean.class ? false : null;
                }));
    }

    @After
    public void stop() {
        sdk.close();
        AppDatabase.reset();
    }

    @Test
    public void logoutVoiceCallCodeAndDidTestCall() throws Exception {
        account.loggedIn = true;
        manager.sendSignUpPacket(REQUEST_TYPE.LOG_OUT_REQUEST, UserDataManager.getUserPassword());
        assertTrue("logged out after proving the password with the server's nonce", waitFor(() -> !account.loggedIn));

        manager.sendSignUpPacket(REQUEST_TYPE.VOICE_CALL_REQUEST, null);
        assertTrue("code given by a call", waitFor(() -> "call".equals(account.otpBy)));

        manager.sendDIDForwardTestCallPacket("8801999000111", true);
        assertTrue(waitFor(() -> heard.contains("onAutoSignupDIDForwardTestCallStatus:[true, 8801999000111]")));
    }

    @Test
    public void blockUnblockAndTheBlockListWithAMissingPageAskedAgain() throws Exception {
        ContactBlockHelper blocker = ContactBlockHelper.getAccess();
        blocker.block("8801222");
        assertTrue(waitFor(() -> BlockRepo.get().getBlockedNumbers().contains("8801222")));
        blocker.unblock("8801222");
        assertTrue(waitFor(() -> BlockRepo.get().getBlockedNumbers().isEmpty()));
        assertTrue(account.blocked.isEmpty());

        // blocked from another device: three pages of two, the second lost once
        account.blocked.addAll(Arrays.asList("8801331", "8801332", "8801333", "8801334", "8801335"));
        packets.dropBlockListPageOnce.add(2);
        blocker.fetchBlockedContact();
        assertTrue(waitFor(() -> BlockRepo.get().getBlockedNumbers().containsAll(account.blocked)));
        assertTrue("the second page was lost once", packets.dropBlockListPageOnce.isEmpty());
        ListView shown = Robolectric.buildActivity(BlockedContactActivity.class).setup().get().findViewById(R.id.list);
        assertTrue("the blocked-contacts screen lists them", waitFor(() -> shown.getAdapter().getCount() == 5));
    }

    /** Takes the verification helper's results as the app's screens would, from the event bus. */
    public static class VerificationEvents {
        final List<Intent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(Intent event) {
            events.add(event);
        }

        /** The verification event carrying this extra (the bus carries other intents too). */
        Intent with(String extra) {
            for (Intent i : events) if (i.hasExtra(extra)) return i;
            return null;
        }
    }

    @Test
    public void directorySearchAndPhoneVerificationReachTheirListeners() throws Exception {
        packets.addDirectoryEntry("8801888000111", "Rahim Uddin", "Engineer", "Head Office");
        packets.addDirectoryEntry("8801888000222", "Karim Ali", "Clerk", "Branch");
        List<ContactEntry> found = new CopyOnWriteArrayList<>();
        DirectorySearchModuleManager.getAccess().setDirectorySearchHook(new DirectorySearchModuleManager.DirectorySearchHook() {
            public void addResult(ArrayList<ContactEntry> entries) {
                found.addAll(entries);
            }

            public List<ContactEntry> getResult() {
                return found;
            }
        });
        manager.sendSearchContactRequest("rahim");
        assertTrue(waitFor(() -> !found.isEmpty()));
        assertEquals("Rahim Uddin", found.get(0).name);
        assertEquals("8801888000111", found.get(0).phoneNumber);

        VerificationEvents bus = new VerificationEvents();
        EventBus.getDefault().register(bus);
        try {
            PhoneEmailVerificationHelper.getAccess().sendOTPRequest("8801777000111", 0);
            assertTrue(waitFor(() -> bus.with("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS") != null));
            Intent first = bus.with("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS");
            assertEquals(1, first.getIntExtra("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS", -1));
            PhoneEmailVerificationHelper.getAccess().sendOTPVerificationRequest("8801777000111",
                    first.getStringExtra("PHONE_OR_EMAIL_VERIFICATION_NONCE"), packets.verificationCodes.get("8801777000111"), 0);
            assertTrue(waitFor(() -> bus.with("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS") != null));
            assertEquals(1, bus.with("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS").getIntExtra("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS", -1));
            assertTrue(packets.verified.contains("8801777000111"));
        } finally {
            EventBus.getDefault().unregister(bus);
        }
    }

    @Test
    public void privacySettingsAndEndToEndKeysOfABuddyAndAGroup() throws Exception {
        PrivacyModuleManager.getAccess().setPrivacyHelperDataHook(new PrivacyModuleManager.PrivacyHelperDataHook() {
            public String getUserName() {
                return NUMBER;
            }

            public String getUserPassword() {
                return "pw";
            }

            public ArrayList<String> getSubscriberNumbers() {
                return new ArrayList<>(Arrays.asList("8801711", "8801712"));
            }
        });
        AccountPreference.put(AccountPreference.Keys.PROFILE_PICTURE_PRIVACY, 2); // nobody
        AccountPreference.put(AccountPreference.Keys.KEY_SENDING_CHANGE_REQUEST_FOR, AccountPreference.Constants.PROFILE_PICTURE_PRIVACY_REQUEST_CODE);
        ProfilePicturePrivacyController.changePrivacy();
        assertTrue(waitFor(() -> Integer.valueOf(0).equals(account.privacy.get(ProfilePicturePrivacyController.PROFILE_UPDATE_PRIVACY))));
        AccountPreference.put(AccountPreference.Keys.STATUS_PRIVACY, 1); // my contacts
        AccountPreference.put(AccountPreference.Keys.KEY_SENDING_CHANGE_REQUEST_FOR, AccountPreference.Constants.PROFILE_STATUS_PRIVACY_REQUEST_CODE);
        ProfileStatusPrivacyController.changePrivacy();
        assertTrue(waitFor(() -> Integer.valueOf(1).equals(account.privacy.get(ProfilePicturePrivacyController.ONLINE_OFFLINE_PRIVACY))));
        assertTrue(account.privacyBuddies.containsAll(Arrays.asList("8801711", "8801712")));

        SIPProvider.getProvisioningInfo().e2eSupport = 1;
        AppDatabaseHook store = new AppDatabaseHook();
        store.createGroup("cid", "g1", "Friends", NUMBER + ";8801711;", "", 0, "", 1);
        packets.setE2EKeys("8801711", "pub", "seed");
        packets.setE2EKeys("g1", "gpub", "gseed", "gpriv");
        E2EPublicKeyRequestSender.sendE2ENonceRequestForBuddy("8801711");
        E2EPublicKeyRequestSender.sendE2ENonceRequestForGroup("g1");
        assertTrue(waitFor(() -> store.isE2EPublicKeyAndSeedAvailableForSingleChat("8801711")
                && store.isE2EPublicKeySeedAndPrivateKeyAvailableForGroup("g1")));
        assertEquals("seed", store.getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser("8801711").seed);
        assertEquals("gpriv", store.getE2EPublicKeySeedAndPrivateKeyHolderForGroup("g1").privateKey);
        assertEquals("gseed", store.getE2EPublicKeySeedAndPrivateKeyHolderForGroup("g1").seed);
    }

    @Test
    public void unknownNumberIsRefusedAndALostRequestIsSentAgain() throws Exception {
        UserDataManager.setUserName("8801000000000");
        manager.sendSignUpPacket(REQUEST_TYPE.SIGNUP_REQUEST, null);
        assertTrue(waitFor(() -> heard.contains("onUnsuccessfulSignUp:[Unknown number]")));

        // the server misses the first request: the manager sends it again (every 5 s) and the code comes
        UserDataManager.setUserName(NUMBER);
        packets.requestTypes.clear();
        packets.dropType = 212; // the sign-up request
        packets.dropNext = 1;
        manager.sendSignUpPacket(REQUEST_TYPE.SIGNUP_REQUEST, null);
        assertTrue(waitFor(() -> packets.lastOtp(NUMBER) != null));
        assertTrue("the first request sent again", packets.requestTypes.stream().filter(t -> t == 212).count() >= 2);
    }
}
