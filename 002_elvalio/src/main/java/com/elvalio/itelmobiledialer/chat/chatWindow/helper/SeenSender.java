package com.elvalio.itelmobiledialer.chat.chatWindow.helper;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.itelmobiledialer.util.AppContext;

/**
 * Tells a message's sender (its peer, or its group) that the user has seen it: the SDK's seen UPDATE, sent when
 * the message is stored and the SDK runs.
 */
public class SeenSender {
    private static final SeenSender instance = new SeenSender();

    public static SeenSender getAccess() {
        return instance;
    }

    public void sendSeen(String callId) {
        Executor.ex(() -> {
            AppDatabase db = AppDatabase.get();
            Message message = db == null ? null : db.messageDao().getByCallId(callId);
            SIPProvider provider = SIPProvider.getSipProvider();
            if (message == null || provider == null) return;
            boolean isGroup = !TextUtils.isEmpty(message.groupId);
            IMMessageProcessor.getAccess(AppContext.getAccess().getContext(), provider).pushIMFeatureRelatedMessage(
                    isGroup ? message.groupId : message.number, callId, isGroup, MessageType.IM_SEEN_SEND, MessageStatus.IM_SEND_SEEN);
        });
    }
}
