package com.elvalio.itelmobiledialer.appDatabase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallHistory;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.group.Group;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** What the SDK writes through its DatabaseHook is what the screens read through the repos. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHookTest {
    // MultipartViaFileHandler.MULTIPART_MESSAGE_UPPER_LIMIT_IN_STRING, the limit the SDK passes
    private static final int LIMIT = 200;
    private final AppDatabaseHook hook = new AppDatabaseHook();

    @Before
    public void readyToCreateTheDatabase() {
        AppContext.init(RuntimeEnvironment.getApplication());
        setReady(true);
    }

    @After
    public void closeTheDatabase() {
        AppDatabase.reset();
    }

    static void setReady(boolean ready) {
        // what PreferenceDataManager.setIsReadyToCreateDB() writes when a dashboard opens
        RuntimeEnvironment.getApplication().getSharedPreferences("DialerPreference", Context.MODE_PRIVATE)
                .edit().putBoolean("isReadyToCreateDB", ready).commit();
    }

    private static MessageEntry message(String callId, String number, String groupId, String text, long time) {
        MessageEntry entry = new MessageEntry();
        entry.callerId = callId;
        entry.number = number;
        entry.groupId = groupId;
        entry.content = text;
        entry.time = time;
        return entry;
    }

    @Test
    public void messageCallGroupAndBlockWrittenByTheSdkAreReadByTheScreens() {
        hook.createMessageLog(message("c1", "8801711", "", "hello", 10));
        hook.createMessageLog(message("c2", "8801711", "", "again", 20));
        hook.createMessageLog(message("c3", "8801999", "g1", "to the group", 15));
        List<Message> chats = MessageRepo.get().getLastMessageOfEachChat();
        assertEquals(Arrays.asList("c2", "c3"), Arrays.asList(chats.get(0).callerId, chats.get(1).callerId));
        assertEquals("again", chats.get(0).content);

        CallLog call = new CallLog();
        call.callID = "call-1";
        call.number = "8801711";
        call.type = CallLog.CallLogType.MISSED;
        call.time = 100;
        hook.handleCallLogInfo(call);
        call.type = CallLog.CallLogType.INCOMING;
        call.duration = 42;
        hook.handleCallLogInfo(call);
        List<CallHistory> calls = CallLogRepo.get().getAll();
        assertEquals(1, calls.size());
        assertEquals(CallLog.CallLogType.INCOMING, calls.get(0).type);
        assertEquals(42, calls.get(0).duration);

        assertFalse(hook.checkForGroup("g1"));
        hook.createGroup("cid", "g1", "Friends", "8801711;8801999;", "", 0, "", 1);
        assertTrue(hook.checkForGroup("g1"));
        Group group = new Group(GroupRepo.get().getGroupById("g1"));
        assertEquals("Friends", group.name);
        assertEquals(1, group.isEncrypted);
        assertArrayEquals(new String[]{"8801711", "8801999"}, group.numberOfGroupMembersIncludingMyNumberAndCreatorsNumber);
        assertFalse(GroupRepo.get().hasLeftGroup("g1"));
        assertTrue(GroupRepo.get().hasLeftGroup("unknown"));

        hook.createBlockedContact("8801711");
        hook.createBlockedContact(new ArrayList<>(Arrays.asList("8801711", "8801222", "8801333")));
        assertTrue(hook.isBlockedContact("8801222"));
        hook.removeAllBlockedContactExceptTheProvided(new HashSet<>(Arrays.asList("8801222", "8801333")));
        hook.removeBlockedContact("8801333");
        assertEquals(Collections.singletonList("8801222"), BlockRepo.get().getBlockedNumbers());
    }

    @Test
    public void nothingIsCreatedBeforeTheAppIsReadyAndTheHookDoesNotThrow() {
        setReady(false);
        hook.createMessageLog(message("c1", "8801711", "", "hello", 10));
        hook.createBlockedContact("8801711");
        assertNull(AppDatabase.get());
        assertFalse(hook.isBlockedContact("8801711"));
        assertNull(hook.getMessageByCallID("c1"));
        assertNull(hook.getE2EPublicKeySeedAndPrivateKeyHolderForGroup("g1").privateKey);
        assertTrue(MessageRepo.get().getLastMessageOfEachChat().isEmpty());
    }

    @Test
    public void longMessagesWaitInTheFailedListUntilTheirTextArrives() {
        MessageEntry sent = message("s1", "8801711", "", "sendFILE:{{{a.zip", 10);
        sent.longMessage = "a long text";
        sent.delivery_status = -1;
        hook.createMessageLog(sent);
        MessageEntry received = message("r1", "8801999", "g1", "", 11);
        received.type = 1;
        received.longMessage = "pending";
        received.isReadyForView = 0;
        hook.createMessageLog(received);

        assertTrue(hook.isLongMessage("s1"));
        assertFalse(hook.isLongMessage("missing"));
        try (Cursor oneToOne = hook.getAllfailedLongIMMessages(); Cursor groups = hook.getAllfailedLongIMGroupMessages()) {
            assertEquals(1, oneToOne.getCount());
            oneToOne.moveToFirst();
            assertEquals("s1", oneToOne.getString(oneToOne.getColumnIndex("callerid")));
            assertEquals(1, groups.getCount());
        }

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            text.append("0123456789");
        }
        hook.updateMessagesOnLongTextSuccessfulDownload("r1", true, text.toString(), LIMIT);
        MessageEntry stored = hook.getMessageByCallID("r1");
        assertEquals(LIMIT, stored.content.length());
        assertEquals(text.toString(), stored.longMessage);
        assertTrue(stored.isGroup);
        try (Cursor groups = hook.getAllfailedLongIMGroupMessages()) {
            assertEquals(0, groups.getCount());
        }
    }

    @Test
    public void aTemporaryMessageTakesTheOriginalsPlace() {
        hook.createMessageLog(message("orig", "8801711", "", "old", 10));
        MessageEntry temp = message("origaYWtSeBeHtToNsIhT7", "8801711", "", "new", 11);
        temp.editCount = 2;
        hook.createMessageLog(temp);

        hook.deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalInMessage("origaYWtSeBeHtToNsIhT7");

        assertEquals("new", hook.getMessageByCallID("orig").content);
        assertEquals(2, hook.getEditCount("orig"));
        assertNull(hook.getMessageByCallID("origaYWtSeBeHtToNsIhT7"));
        hook.deleteMessage("8801711", "", "orig");
        assertNull(hook.getMessageByCallID("orig"));
    }

    @Test
    public void endToEndKeysAreKeptPerBuddyAndPerGroup() {
        assertFalse(hook.isE2EPublicKeyAndSeedAvailableForSingleChat("8801711"));
        hook.updateE2EPublicKeyAndSeedForBuddy("pub", "seed", "8801711");
        assertTrue(hook.isE2EPublicKeyAndSeedAvailableForSingleChat("8801711"));
        hook.deleteSubscriber("8801711");
        assertNull(hook.getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser("8801711").publicKey);

        hook.createGroup("cid", "g1", "Friends", "8801711;", "", 0, "", 1);
        hook.updateE2EPublicKeySeedAndPrivateKeyForGroup("g1", "gpub", "gseed", "gpriv");
        assertTrue(hook.isE2EPublicKeySeedAndPrivateKeyAvailableForGroup("g1"));
        assertEquals("gpriv", hook.getE2EPublicKeySeedAndPrivateKeyHolderForGroup("g1").privateKey);
    }
}
