package com.elvalio.itelmobiledialer.chat.chatWindow.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands ChatWindowEvents to the chat windows listening for them. */
public class ChatWindowEventHook {
    public interface ChatWindowEventListener {
        void onChatWindowEvent(ChatWindowEvent event);
    }

    private static final List<ChatWindowEventListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(ChatWindowEventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeListener(ChatWindowEventListener listener) {
        listeners.remove(listener);
    }

    public static void dispatchEvent(ChatWindowEvent event) {
        for (ChatWindowEventListener listener : listeners) listener.onChatWindowEvent(event);
    }
}
