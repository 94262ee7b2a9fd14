/*
 * Holds a fixed description of a chat group, built through a fluent Builder because the
 * constructor is private. fromMessage is one entry point: it copies the call id, the group id, the
 * sending user as admin and the group name from a signalling Message. The other fields keep their
 * Java defaults unless a caller sets them on the builder. No setters exist, so a built Group never
 * changes.
 */
package com.elvalio.itelmobiledialer.signalling.model;

import com.elvalio.itelmobiledialer.signalling.message.Message;

public class Group {

    private String callId;
    private String groupId;
    private String admin;
    private String groupName;
    private String numbers;
    private boolean isMember;
    private String groupType;
    private boolean isEncryptedChat;
    private long timestamp;
    private boolean isAdmin;

    /**
     * Only four fields are set here, so numbers and groupType stay null, the three flags stay
     * false and timestamp stays 0. The admin is the message's user field, the one who sent the
     * message.
     */
    public static Group fromMessage(Message message){
        return Group.newBuilder()
                .callId(message.callID)
                .groupId(message.groupId)
                .admin(message.user)
                .groupName(message.getGroupName())
                .build();
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public String getCallId() {
        return callId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getAdmin() {
        return admin;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNumbers() {
        return numbers;
    }

    public boolean isMember() {
        return isMember;
    }

    public String getGroupType() {
        return groupType;
    }

    public boolean isEncryptedChat() {
        return isEncryptedChat;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Each builder field is copied once, so later calls on the same builder do not affect a Group
     * already built.
     */
    private Group(Builder builder) {
        callId = builder.callId;
        groupId = builder.groupId;
        admin = builder.admin;
        groupName = builder.groupName;
        numbers = builder.numbers;
        isMember = builder.isMember;
        groupType = builder.groupType;
        isEncryptedChat = builder.isEncryptedChat;
        timestamp = builder.timestamp;
        isAdmin = builder.isAdmin;
    }

    /**
     * The only way to get a Builder from outside, since its constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Every setter returns the same builder for chaining. Setters may be called in any order, and
     * the last value set for a field wins. build can be called again to get a separate Group with
     * the current values.
     */
    public static final class Builder {
        private String callId;
        private String groupId;
        private String admin;
        private String groupName;
        private String numbers;
        private boolean isMember;
        private String groupType;
        private boolean isEncryptedChat;
        private long timestamp;
        private boolean isAdmin;

        private Builder() {
        }

        public Builder callId(String val) {
            callId = val;
            return this;
        }

        public Builder groupId(String val) {
            groupId = val;
            return this;
        }

        public Builder admin(String val) {
            admin = val;
            return this;
        }

        public Builder groupName(String val) {
            groupName = val;
            return this;
        }

        public Builder numbers(String val) {
            numbers = val;
            return this;
        }

        public Builder isMember(boolean val) {
            isMember = val;
            return this;
        }

        public Builder groupType(String val) {
            groupType = val;
            return this;
        }

        public Builder isEncryptedChat(boolean val) {
            isEncryptedChat = val;
            return this;
        }

        public Builder timestamp(long val) {
            timestamp = val;
            return this;
        }

        public Builder isAdmin(boolean val) {
            isAdmin = val;
            return this;
        }

        /**
         * Nothing is checked here; null strings and missing fields pass through unchanged.
         */
        public Group build() {
            return new Group(this);
        }
    }
}
