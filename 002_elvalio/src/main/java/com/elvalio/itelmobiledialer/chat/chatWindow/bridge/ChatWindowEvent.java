package com.elvalio.itelmobiledialer.chat.chatWindow.bridge;

/** What other screens tell the chat window. */
public enum ChatWindowEvent {
    /** Storage access was granted: files left undownloaded for lack of it can load now. */
    GrantedStoragePermission
}
