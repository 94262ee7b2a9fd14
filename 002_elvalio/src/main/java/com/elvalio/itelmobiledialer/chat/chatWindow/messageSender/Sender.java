package com.elvalio.itelmobiledialer.chat.chatWindow.messageSender;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.itelmobiledialer.util.AppContext;

/**
 * Sends chat messages through the SDK's IM engine to the configured chat: a number or a group, plain or
 * end-to-end encrypted. Configure, then send; nothing is sent while the SDK is not running.
 */
public class Sender {
    private static final Sender instance = new Sender();
    private volatile Configuration configuration = new Configuration();

    public static Sender getAccess() {
        return instance;
    }

    public Configuration getConfiguration() {
        return new Configuration();
    }

    public void sendTextMessage(String text) {
        SIPProvider provider = SIPProvider.getSipProvider();
        Configuration chat = configuration;
        if (provider == null || chat.target == null) return;
        IMMessageProcessor.getAccess(AppContext.getAccess().getContext(), provider).pushFromUI(chat.target, text, "", 0,
                chat.groupChat, null, chat.encryptedChat ? 1 : 0, 0, null, null, null, null, null, -1, (short) 0);
    }

    /** The chat the next messages go to. */
    public class Configuration {
        private String target;
        private boolean encryptedChat;
        private boolean groupChat;

        public Configuration target(String target) {
            this.target = target;
            return this;
        }

        public Configuration isEncryptedChat(boolean encryptedChat) {
            this.encryptedChat = encryptedChat;
            return this;
        }

        public Configuration isGroupChat(boolean groupChat) {
            this.groupChat = groupChat;
            return this;
        }

        public void configure() {
            configuration = this;
        }
    }
}
