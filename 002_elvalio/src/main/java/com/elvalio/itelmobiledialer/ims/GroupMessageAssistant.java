package com.elvalio.itelmobiledialer.ims;

import android.content.Context;

import com.elvalio.itelmobiledialer.appDatabase.entities.GroupInfo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;

/** A chat group as the group screens show it, read from the app database. */
public class GroupMessageAssistant {

    /** The group's stored details; an unknown group has none (its image path is null). */
    public static GroupDetails getGroupById(Context context, String groupId) {
        return new GroupDetails(GroupRepo.get().getGroupById(groupId));
    }

    public static class GroupDetails {
        public final String groupImagePath;

        GroupDetails(GroupInfo group) {
            groupImagePath = group == null ? null : group.imagePath;
        }
    }
}
