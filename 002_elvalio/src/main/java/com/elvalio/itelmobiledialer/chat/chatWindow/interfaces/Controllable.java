package com.elvalio.itelmobiledialer.chat.chatWindow.interfaces;

/**
 * What a chat window can be asked to start for its peer.
 */
public interface Controllable {
    enum RequestType {
        AUDIO_CALL
    }
}
