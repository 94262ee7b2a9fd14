package com.elvalio.itelmobiledialer.chat.chatList;

import android.content.Context;

import com.elvalio.itelmobiledialer.dashboard.DashboardListFragment;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/** The dashboard's chats tab. */
public class ChatListViewControlFragment extends DashboardListFragment {

    public static ChatListViewControlFragment getInstance() {
        return new ChatListViewControlFragment();
    }

    @Override
    protected int getEmptyListText() {
        return R.string.no_chats;
    }

    /** Each chat's last message, under its group or the other party. */
    @Override
    protected List<String> loadRows(Context context) {
        List<String> rows = new ArrayList<>();
        for (Message message : MessageRepo.get().getLastMessageOfEachChat()) {
            String chat = message.groupId == null || message.groupId.isEmpty() ? nameOf(message.number) : message.groupId;
            rows.add(chat + "\n" + message.content);
        }
        return rows;
    }
}
