/*
 * Holds which actions the call-log long-press menu offers, plus whether SMS and IM entries show in
 * the call log list, as static flags read through static getters. A Builder from newBuilder
 * collects the flags, and build passes it to the private constructor, which overwrites all ten
 * statics with the builder's values. None of the flags has an initialiser, so every getter returns
 * false until the first build. Any flag a later builder leaves unset goes back to false.
 */
package com.elvalio.itelmobiledialer.config;

public class CallLogListLongPressOptionsConfigurator {
    /**
     * All ten default to false as Java booleans; nothing in this file sets them except the
     * constructor.
     */
    private static boolean call, videoCall, freeCall, paidCall, block, addContact, chat, delete, showSMSOnCallLogList, showIMOnCallLogList;

    /**
     * Private, so the only way to change the flags is Builder.build.
     */
    private CallLogListLongPressOptionsConfigurator(Builder builder) {
        call = builder.call;
        videoCall = builder.videoCall;
        freeCall = builder.freeCall;
        paidCall = builder.paidCall;
        block = builder.block;
        addContact = builder.addContact;
        chat = builder.chat;
        delete = builder.delete;
        showSMSOnCallLogList = builder.showSMSOnCallLogList;
        showIMOnCallLogList = builder.showIMOnCallLogList;
    }

    public static boolean hasCall() {
        return call;
    }

    public static boolean hasVideoCall() {
        return videoCall;
    }

    public static boolean hasFreeCall() {
        return freeCall;
    }

    public static boolean hasPaidCall() {
        return paidCall;
    }

    public static boolean hasBlock() {
        return block;
    }

    public static boolean hasAddContact() {
        return addContact;
    }

    public static boolean hasChat() {
        return chat;
    }

    public static boolean hasDelete() {
        return delete;
    }

    public static boolean hasShowSMSOnCallLogList() {
        return showSMSOnCallLogList;
    }

    public static boolean hasShowIMOnCallLogList() {
        return showIMOnCallLogList;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private boolean call, videoCall, freeCall, paidCall, block, addContact, chat, delete;
        /**
         * Public fields, so callers may set them directly as well as through
         * withShowSMSOnCallLogList and withShowIMOnCallLogList before build.
         */
        public boolean showSMSOnCallLogList, showIMOnCallLogList;

        private Builder() {
        }

        /**
         * Returns an object with no instance state; the flags are read through the static getters.
         */
        public CallLogListLongPressOptionsConfigurator build() {
            CallLogListLongPressOptionsConfigurator config = new CallLogListLongPressOptionsConfigurator(this);
            return config;
        }

        public Builder withCall(boolean val) {
            this.call = val;
            return this;
        }

        public Builder withVideoCall(boolean val) {
            this.videoCall = val;
            return this;
        }

        public Builder withFreeCall(boolean val) {
            this.freeCall = val;
            return this;
        }

        public Builder withPaidCall(boolean val) {
            this.paidCall = val;
            return this;
        }

        public Builder withBlock(boolean val) {
            this.block = val;
            return this;
        }

        public Builder withAddContact(boolean val) {
            this.addContact = val;
            return this;
        }

        public Builder withChat(boolean val) {
            this.chat = val;
            return this;
        }

        public Builder withDelete(boolean val) {
            this.delete = val;
            return this;
        }

        public Builder withShowSMSOnCallLogList(boolean val) {
            this.showSMSOnCallLogList = val;
            return this;
        }

        public Builder withShowIMOnCallLogList(boolean val) {
            this.showIMOnCallLogList = val;
            return this;
        }


    }
}
