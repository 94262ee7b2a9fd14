/*
 * Switches Android audio into call mode for the length of a call and chooses where call audio
 * plays. start saves the current mode, speakerphone and mute state, takes transient voice-call
 * focus, and registers for headset plug broadcasts. Each plug event, and start itself, runs
 * updateAudioDeviceState, which recomputes the device set and turns the speakerphone on or off.
 * stop restores the saved state and clears the selection. The running flag makes a repeated start
 * or stop do nothing.
 */
package com.elvalio.itelmobiledialer.apprtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Audio for a WebRTC call: communication mode and audio focus while the call runs, and the
 * output device (wired headset when plugged in, else earpiece, else speaker), restored on stop.
 */
public class AppRTCAudioManager {
    private static final String TAG = "AppRTCAudioManager";

    /**
     * NONE is only the selection before start and after stop; updateAudioDeviceState never picks
     * it.
     */
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, NONE }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents audioManagerEvents;
    private boolean running = false;
    /**
     * Read only by stop, which runs only after start has overwritten it with the real mode.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;
    private boolean hasWiredHeadset;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    private Set<AudioDevice> audioDevices = new HashSet<>();
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
            focusChange -> Log.d(TAG, "onAudioFocusChange: " + focusChange);

    private final BroadcastReceiver wiredHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The plug broadcast puts 1 in "state" when a headset is plugged in and 0 when
            // unplugged; a missing extra counts as unplugged.
            hasWiredHeadset = intent.getIntExtra("state", 0) == 1;
            updateAudioDeviceState();
        }
    };

    private AppRTCAudioManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    @SuppressWarnings("deprecation")
    public void start(AudioManagerEvents audioManagerEvents) {
        if (running) return;
        running = true;
        this.audioManagerEvents = audioManagerEvents;
        // Captured before any change below, so stop can put back exactly what was there.
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();
        hasWiredHeadset = audioManager.isWiredHeadsetOn();
        audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        context.registerReceiver(wiredHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // selectedAudioDevice is NONE at this point, so this first pass always counts as a change
        // and the listener hears the starting device.
        updateAudioDeviceState();
    }

    @SuppressWarnings("deprecation")
    public void stop() {
        if (!running) return;
        running = false;
        // Unregistering before the restore keeps a plug event from re-running
        // updateAudioDeviceState and changing the speakerphone after it has been put back.
        context.unregisterReceiver(wiredHeadsetReceiver);
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        audioManager.abandonAudioFocus(audioFocusChangeListener);
        audioManagerEvents = null;
        // Resetting to NONE and an empty set makes the first update after the next start count as
        // a change.
        selectedAudioDevice = AudioDevice.NONE;
        audioDevices.clear();
    }

    @SuppressWarnings("deprecation")
    private void updateAudioDeviceState() {
        Set<AudioDevice> newDevices = new HashSet<>();
        // An earpiece is assumed to exist exactly when the device reports the telephony feature.
        boolean hasEarpiece = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if (hasWiredHeadset) {
            newDevices.add(AudioDevice.WIRED_HEADSET);
        } else {
            newDevices.add(AudioDevice.SPEAKER_PHONE);
            if (hasEarpiece) newDevices.add(AudioDevice.EARPIECE);
        }
        // Example: a phone with telephony and no headset gets {SPEAKER_PHONE, EARPIECE} and
        // selects EARPIECE; a device without telephony gets {SPEAKER_PHONE} and selects it;
        // plugging a headset gives {WIRED_HEADSET} alone.
        AudioDevice newDevice = hasWiredHeadset ? AudioDevice.WIRED_HEADSET
                : hasEarpiece ? AudioDevice.EARPIECE : AudioDevice.SPEAKER_PHONE;
        if (newDevice != selectedAudioDevice || !newDevices.equals(audioDevices)) {
            audioDevices = newDevices;
            selectedAudioDevice = newDevice;
            // The speakerphone is the only routing switch touched, so EARPIECE and WIRED_HEADSET
            // both mean speakerphone off.
            audioManager.setSpeakerphoneOn(newDevice == AudioDevice.SPEAKER_PHONE);
            if (audioManagerEvents != null) {
                audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, Collections.unmodifiableSet(audioDevices));
            }
        }
    }
}
