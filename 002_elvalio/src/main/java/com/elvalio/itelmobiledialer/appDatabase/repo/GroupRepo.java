package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat groups the screens read (written by the SDK through the database hook).
 */
public class GroupRepo {
    private static final GroupRepo instance = new GroupRepo();

    public static GroupRepo get() {
        return instance;
    }

    /** The stored group, or null when it is unknown or the database is not created yet. */
    public GroupInfo getGroupById(String groupId) {
        AppDatabase db = AppDatabase.get();
        return db == null ? null : db.groupDao().getGroupById(groupId);
    }

    /** True when this user has left the group, or is not in any group stored under that id. */
    public boolean hasLeftGroup(String groupId) {
        GroupInfo group = getGroupById(groupId);
        return group == null || group.hasLeft;
    }

    /** All groups by name, for the groups list. */
    public List<GroupInfo> getAll() {
        AppDatabase db = AppDatabase.get();
        return db == null ? new ArrayList<>() : db.groupDao().getAll();
    }
}
