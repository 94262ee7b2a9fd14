/*
 * The chats tab on the dashboard. All list behavior comes from DashboardListFragment; this
 * subclass only supplies the no-chats text for an empty list.
 */
package com.elvalio.itelmobiledialer.chat.chatList;

import com.elvalio.itelmobiledialer.dashboard.DashboardListFragment;
import com.elvalio.material.R;

/** The dashboard's chats tab. */
public class ChatListViewControlFragment extends DashboardListFragment {

    public static ChatListViewControlFragment getInstance() {
        return new ChatListViewControlFragment();
    }

    @Override
    protected int getEmptyListText() {
        return R.string.no_chats;
    }
}
