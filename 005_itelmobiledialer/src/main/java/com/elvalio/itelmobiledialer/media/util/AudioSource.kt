/*
 * Names the recording routes; getAudioSource maps devices onto them and findOptimalRecordingDevice
 * matches them to input devices.
 */
package com.elvalio.itelmobiledialer.media.util

enum class AudioSource {
    NONE,
    BUILT_IN_MIC,
    BUILT_IN_MIC_SPEAKER,
    BLUETOOTH_SCO,
    BLUETOOTH_A2DP,
    USB,
    HEADSET_MIC,
    HEADSET_A2DP,
    HEADSET_BLE,
    HEADSET_USB,
    HEADSET_WIRED,
    HEADSET_WIRELESS,
    HEADSET_WIRELESS_A2DP,
    HEADSET_WIRELESS_BLE,
    HEADSET_WIRELESS_USB,
}
