package com.elvalio.itelmobiledialer.chat.chatWindow.group;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.appDatabase.entities.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat group as the chat and call screens use it, read from its stored row: the members' numbers (the
 * stored ";"-separated list, empty entries dropped), its name and whether its chat is end-to-end encrypted.
 */
public class Group {
    public final String name;
    public final int isEncrypted;
    public final String[] numberOfGroupMembersIncludingMyNumberAndCreatorsNumber;

    public Group(GroupInfo group) {
        name = group.name;
        isEncrypted = group.isEncrypted;
        List<String> numbers = new ArrayList<>();
        if (!TextUtils.isEmpty(group.members)) {
            for (String number : group.members.split(";")) {
                if (!number.trim().isEmpty()) {
                    numbers.add(number.trim());
                }
            }
        }
        numberOfGroupMembersIncludingMyNumberAndCreatorsNumber = numbers.toArray(new String[0]);
    }
}
