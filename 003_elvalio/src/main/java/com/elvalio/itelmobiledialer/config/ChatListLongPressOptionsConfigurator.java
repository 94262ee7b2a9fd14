/*
 * Holds which actions are enabled for the long-press menu on the chat list, as process-wide static
 * flags. Callers chain Builder setters and then call build(), whose private constructor copies
 * every builder flag into the static fields; the returned instance holds no state of its own. The
 * static getters and getCount read those fields, so before any build() they all report false and
 * getCount returns 0. Each later build() replaces every flag at once, so the last built
 * configuration wins, and flags the caller never set fall back to the builder default of false.
 */
package com.elvalio.itelmobiledialer.config;

public class ChatListLongPressOptionsConfigurator {
    private static boolean call;
    private static boolean videoCall;
    private static boolean addShortCut;
    private static boolean delete;
    private static boolean markAsRead;
    private static boolean block;
    private static boolean mute;
    private static boolean secretChat;
    private static boolean callInfo;
    private static boolean addContact;
    private static boolean lockChat;


    /**
     * Writes into static fields rather than instance fields, so creating any instance overwrites
     * the values every reader sees. It is private so that only Builder.build() can run it.
     */
    private ChatListLongPressOptionsConfigurator(Builder builder) {
        call = builder.call;
        videoCall = builder.videoCall;
        addShortCut = builder.addShortCut;
        delete = builder.delete;
        block = builder.block;
        mute = builder.mute;
        secretChat = builder.secretChat;
        callInfo = builder.callInfo;
        addContact = builder.addContact;
        markAsRead = builder.markAsRead;
        lockChat = builder.lockChat;
    }

    /**
     * Counts how many of the eleven flags are true, giving a result from 0 to 11. For example,
     * with only call, delete and mute set, three branches increment and it returns 3. Each flag is
     * tested separately, so a newly added flag needs its own check here or the count will leave it
     * out.
     */
    public static int getCount() {
        int cnt = 0;
        if(call) {
            cnt++;
        }
        if(videoCall) {
            cnt++;
        }
        if(addShortCut) {
            cnt++;
        }
        if(delete) {
            cnt++;
        }
        if(block) {
            cnt++;
        }
        if(mute) {
            cnt++;
        }
        if(secretChat) {
            cnt++;
        }
        if(callInfo) {
            cnt++;
        }
        if(addContact) {
            cnt++;
        }
        if(markAsRead) {
            cnt++;
        }
        if(lockChat) {
            cnt++;
        }

        return cnt;
    }

    public static boolean hasCall() {
        return call;
    }

    public static boolean hasVideoCall() {
        return videoCall;
    }

    public static boolean hasAddShortCut() {
        return addShortCut;
    }

    public static boolean hasDelete() {
        return delete;
    }

    /**
     * Static getter for the markAsRead flag set through Builder.withMarkAsRead. Despite its with
     * prefix it belongs to the outer class and only reads the flag.
     */
    public static boolean withMarkAsRead() {
        return markAsRead;
    }

    public static boolean hasBlock() {
        return block;
    }

    public static boolean hasMute() {
        return mute;
    }

    public static boolean hasSecretChat() {
        return secretChat;
    }

    public static boolean hasCallInfo() {
        return callInfo;
    }

    public static boolean hasAddContact() {
        return addContact;
    }

    public static boolean hasLockChat() {
        return lockChat;
    }

    /**
     * Returns a fresh Builder with every flag false; the static state does not change until
     * build() is called on it.
     */
    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Keeps its flags per instance, so several builders can be prepared independently. Only the
     * one whose build() runs last decides the static values.
     */
    public static final class Builder {
        private boolean call = false;
        private boolean videoCall = false;
        private boolean addShortCut = false;
        private boolean delete = false;
        private boolean block = false;
        private boolean mute = false;
        private boolean secretChat = false;
        private boolean callInfo = false;
        private boolean addContact = false;
        private boolean markAsRead = false;
        private boolean lockChat = false;

        private Builder() {
        }

        public Builder withCall(boolean call) {
            this.call = call;
            return this;
        }

        public Builder withAddShortCut(boolean addShortCut) {
            this.addShortCut = addShortCut;
            return this;
        }

        public Builder withDelete(boolean delete) {
            this.delete = delete;
            return this;
        }

        public Builder withBlock(boolean block) {
            this.block = block;
            return this;
        }

        public Builder withMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder withSecretChat(boolean secretChat) {
            this.secretChat = secretChat;
            return this;
        }

        public Builder withCallInfo(boolean callInfo) {
            this.callInfo = callInfo;
            return this;
        }

        public Builder withAddContact(boolean addContact) {
            this.addContact = addContact;
            return this;
        }

        public Builder withVideoCall(boolean videoCall) {
            this.videoCall = videoCall;
            return this;
        }

        public Builder withMarkAsRead(boolean val) {
            markAsRead = val;
            return this;
        }

        public Builder withLockChat(boolean lockChat) {
            this.lockChat = lockChat;
            return this;
        }

        /**
         * Passes this builder to the private constructor, which copies its flags into the statics.
         * The returned object is only a handle, because every getter is static.
         */
        public ChatListLongPressOptionsConfigurator build() {
            ChatListLongPressOptionsConfigurator config = new ChatListLongPressOptionsConfigurator(this);
            return config;
        }
    }
}
