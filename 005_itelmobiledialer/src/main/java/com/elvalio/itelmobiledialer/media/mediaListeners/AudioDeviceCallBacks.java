package com.elvalio.itelmobiledialer.media.mediaListeners;

/** Told by AudioDeviceManager when the recorder and the player have been set up. */
public interface AudioDeviceCallBacks {
    void onRecorderInitialized();

    void onPlayerInitialized();
}
