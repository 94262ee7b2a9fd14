/*
 * Logs the audio devices and microphones that AudioManager reports, and picks an input device id
 * for recording. Everything sits in the companion object and keeps no state, so each call queries
 * AudioManager afresh. getAllDeviceInfo fans out to the list methods, which format entries through
 * getDeviceInfo or getMicInfo, and both of those name types via getTypeNameInEnglish.
 * getAudioSource turns a device into an AudioSource, and the find and default methods scan the
 * input devices and return the first matching id, or -1.
 */
package com.elvalio.itelmobiledialer.media.util

import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MicrophoneInfo
import android.os.Build
import androidx.annotation.RequiresApi
import com.elvalio.logger.Timber
import kotlin.jvm.JvmStatic


class AudioDeviceTracker {
    companion object {

        @JvmStatic
        fun getAllDeviceInfo(am: AudioManager) {
            // Below API 23 nothing is logged; listMics adds its own API 28 check, while the two
            // device listings rely on this outer one.
            if (Build.VERSION.SDK_INT >= 23) {
                listMics(am)
                listInputDevices(am)
                listOutPutDevices(am)
            }
        }

        fun listMics(audioManager: AudioManager) {
            Timber.d("listMics")
            if (Build.VERSION.SDK_INT >= 28) {
                // A null list is skipped; each MicrophoneInfo becomes one log message built by
                // getMicInfo.
                val microPhones = audioManager.microphones
                microPhones?.forEach {
                    Timber.d("MicroPhone ID: ${getMicInfo(it)} ")
                }
            } else Timber.d("Android version is below P, unable to find microphones.")
        }

        /**
         * Builds one newline-terminated line per field, after a leading newline so the logged
         * block starts on its own line. A null mic still yields every label, with "null" as the
         * value and type 0 passed to getTypeNameInEnglish.
         */
        @RequiresApi(Build.VERSION_CODES.P)
        private fun getMicInfo(mic: MicrophoneInfo?): String {
            val builder = StringBuilder()

            builder.append("\n")
            builder.append("Mic Type: ${getTypeNameInEnglish(mic?.type ?: 0)}").append("\n")
            builder.append("Mic Name: ${mic?.description}").append("\n")
            builder.append("Mic ID: ${mic?.id}").append("\n")
            builder.append("Mic Address: ${mic?.address}").append("\n")

            // Directionality is read only on API 31 and later, so older devices get one line
            // fewer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.append("Mic Description: ${mic?.directionality}").append("\n")
            }

            builder.append("Mic Location: ${mic?.location}").append("\n")

            return builder.toString()
        }

        @RequiresApi(Build.VERSION_CODES.M)
        fun listInputDevices(audioManager: AudioManager) {
            Timber.d("listInputDevices")
            // getDevices gives the inputs present at call time; a null array or null entries are
            // skipped, and each device is one log message.
            val inputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)
            inputDevices?.forEach {
                if (it != null) Timber.d(getDeviceInfo(it))
            }
        }

        @RequiresApi(Build.VERSION_CODES.M)
        fun listOutPutDevices(audioManager: AudioManager) {
            Timber.d("listOutPutDevices")
            val outputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            outputDevices?.forEach {
                if (it != null) Timber.d(getDeviceInfo(it))
            }
        }

        /**
         * Address is added from API 28 and the audio profiles from API 31, so the block length
         * depends on the running version; isSink and isSource close it.
         */
        @RequiresApi(Build.VERSION_CODES.M)
        fun getDeviceInfo(device: AudioDeviceInfo): String {
            val builder = StringBuilder()

            builder.append("\n")

            builder.append("Device Type: ${getTypeNameInEnglish(device.type)}").append("\n")
            builder.append("Device Name: ${device.productName}").append("\n")
            builder.append("Device ID: ${device.id}").append("\n")

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                builder.append("Device Address: ${device.address}").append("\n")
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.append("Device Description: ${device.audioProfiles}").append("\n")
            }

            builder.append("Device is Sink: ${device.isSink}").append("\n")
            builder.append("Device is Source: ${device.isSource}").append("\n")

            return builder.toString()
        }

        /**
         * Types without a branch become "Unknown Device Type" plus the raw number, so unlisted
         * types still log something distinct.
         */
        private fun getTypeNameInEnglish(type: Int) = when (type) {
            AudioDeviceInfo.TYPE_AUX_LINE -> "AUX Line"
            AudioDeviceInfo.TYPE_BLE_BROADCAST -> "BLE Broadcast"
            AudioDeviceInfo.TYPE_BLE_HEADSET -> "BLE Headset"
            AudioDeviceInfo.TYPE_BLE_SPEAKER -> "BLE Speaker"
            AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> "Bluetooth A2DP"
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> "Bluetooth SCO"
            AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> "Built-in Earpiece"
            AudioDeviceInfo.TYPE_BUILTIN_MIC -> "Built-in Microphone"
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "Built-in Speaker"
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE -> "Built-in Speaker Safe"
            AudioDeviceInfo.TYPE_BUS -> "Bus"
            AudioDeviceInfo.TYPE_DOCK -> "Dock"
            AudioDeviceInfo.TYPE_FM -> "FM"
            AudioDeviceInfo.TYPE_FM_TUNER -> "FM Tuner"
            AudioDeviceInfo.TYPE_HDMI -> "HDMI"
            AudioDeviceInfo.TYPE_HDMI_ARC -> "HDMI ARC"
            AudioDeviceInfo.TYPE_HDMI_EARC -> "HDMI EARC"
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> "Wired Headphones"
            AudioDeviceInfo.TYPE_WIRED_HEADSET -> "Wired Headset"
            AudioDeviceInfo.TYPE_HEARING_AID -> "Hearing Aid"
            AudioDeviceInfo.TYPE_IP -> "IP"
            AudioDeviceInfo.TYPE_LINE_ANALOG -> "Line Analog"
            AudioDeviceInfo.TYPE_LINE_DIGITAL -> "Line Digital"
            AudioDeviceInfo.TYPE_REMOTE_SUBMIX -> "Remote Submix"
            AudioDeviceInfo.TYPE_TELEPHONY -> "Telephony"
            AudioDeviceInfo.TYPE_TV_TUNER -> "TV Tuner"
            AudioDeviceInfo.TYPE_UNKNOWN -> "Unknown"
            AudioDeviceInfo.TYPE_USB_ACCESSORY -> "USB Accessory"
            AudioDeviceInfo.TYPE_USB_DEVICE -> "USB Device"
            AudioDeviceInfo.TYPE_USB_HEADSET -> "USB Headset"

            else -> "Unknown Device Type $type"
        }

        /**
         * A null device, an unlisted type or API below 23 gives BUILT_IN_MIC. Every Bluetooth and
         * BLE type, A2DP included, maps to BLUETOOTH_SCO, wired and aux types to HEADSET_WIRED,
         * USB types to HEADSET_USB, and only the built-in speaker to BUILT_IN_MIC_SPEAKER. Each
         * value returned here has its own branch in findOptimalRecordingDevice.
         */
        @JvmStatic
        fun getAudioSource(device: AudioDeviceInfo?): AudioSource {
            if (device == null) return AudioSource.BUILT_IN_MIC
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                val type = when (device.type) {

                    AudioDeviceInfo.TYPE_BLE_HEADSET -> AudioSource.BLUETOOTH_SCO
                    AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> AudioSource.BLUETOOTH_SCO
                    AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> AudioSource.BLUETOOTH_SCO
                    AudioDeviceInfo.TYPE_BLE_SPEAKER -> AudioSource.BLUETOOTH_SCO

                    AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> AudioSource.BUILT_IN_MIC
                    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> AudioSource.BUILT_IN_MIC_SPEAKER
                    AudioDeviceInfo.TYPE_BUILTIN_MIC -> AudioSource.BUILT_IN_MIC

                    AudioDeviceInfo.TYPE_WIRED_HEADSET -> AudioSource.HEADSET_WIRED
                    AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> AudioSource.HEADSET_WIRED
                    AudioDeviceInfo.TYPE_AUX_LINE -> AudioSource.HEADSET_WIRED

                    AudioDeviceInfo.TYPE_USB_ACCESSORY -> AudioSource.HEADSET_USB
                    AudioDeviceInfo.TYPE_USB_HEADSET -> AudioSource.HEADSET_USB
                    AudioDeviceInfo.TYPE_USB_DEVICE -> AudioSource.HEADSET_USB

                    else -> AudioSource.BUILT_IN_MIC
                }
                return type
            }
            return AudioSource.BUILT_IN_MIC
        }

        /**
         * Returns Optimal Input Device id supported by AudioRecord class
         *
         * @param intendedAudioSource  User selected audio input source
         * @param audioManager         A reference to Android system AudioManager.
         * @return an Optimal Input Device id supported by AudioRecord class, or -1 if none matches
         */
        @JvmStatic
        fun findOptimalRecordingDevice(intendedAudioSource: AudioSource, audioManager: AudioManager): Int {
            Timber.d("findOptimalRecordingDevice");
            // API 28 is required because the BUILT_IN_MIC_SPEAKER branch reads device.address;
            // below that the method logs and returns -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Timber.d("findOptimalRecordingDevice");
                listInputDevices(audioManager);
                 val inputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
                 // Gathers each visited device's type name for the summary log, which is printed
                 // only when no device matched, since a match returns early.
                 val inputDeviceList = StringBuilder();

                for (device in inputDevices) {
                    with(intendedAudioSource) {
                        with(device?.type!!) {
                            inputDeviceList.append(getTypeNameInEnglish(this)).append(", ")
                        }
                    }
                    // Inside these receivers, this in the when is intendedAudioSource, while type,
                    // isSource, address and id resolve to the device because AudioSource has no
                    // such members. with is inline, so each return leaves
                    // findOptimalRecordingDevice with the first match in getDevices order.
                    with(device) {
                        with(intendedAudioSource) {

                            when (this) {
                                // NONE returns -1 at the first device, without logging the device
                                // list.
                                AudioSource.NONE -> {
                                    return -1;
                                }
                                AudioSource.BUILT_IN_MIC -> {
                                    if (type == AudioDeviceInfo.TYPE_BUILTIN_MIC && isSource) {
                                        Timber.w("Selected Built-in device is: ${getDeviceInfo(device)}");
                                        return id;
                                    }
                                }
                                // Speaker mode wants the built-in mic whose address is "back";
                                // with two built-in mics, one at another address and one at
                                // "back", the second one's id is returned.
                                AudioSource.BUILT_IN_MIC_SPEAKER -> {
                                    if (type == AudioDeviceInfo.TYPE_BUILTIN_MIC && isSource && address == "back") {
                                        Timber.w("Selected Built-in device is: ${getDeviceInfo(device)}");
                                        return id;
                                    }
                                }
                                AudioSource.BLUETOOTH_SCO -> {
                                    if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO && isSource) {
                                        Timber.w("Selected Bluetooth Sco device is: ${getDeviceInfo(device)}");
                                        return id;
                                    }
                                }
                                AudioSource.BLUETOOTH_A2DP -> {
                                    if (type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP && isSource) {
                                        Timber.w("Selected Bluetooth A2DP device is: ${getDeviceInfo(device)}");
                                        return id;
                                    }
                                }
                                AudioSource.USB -> {
                                    if (type == AudioDeviceInfo.TYPE_USB_ACCESSORY && isSource) {
                                        Timber.w("Selected USB device is: ${getDeviceInfo(device)}");
                                        return id;
                                    }
                                }
                                // Both values accept only TYPE_WIRED_HEADSET, so plain wired
                                // headphones don't match here.
                                AudioSource.HEADSET_MIC, AudioSource.HEADSET_WIRED -> {
                                    if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET && isSource) {
                                        Timber.w("Selected Wired Headset device is: ${getDeviceInfo(device)}");
                                        return id;
                                    }
                                }
                                AudioSource.HEADSET_A2DP -> {
                                    if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES && isSource) {
                                        Timber.w("Selected Bluetooth A2DP device is: ${getDeviceInfo(device)}");
                                        return id;
                                    }
                                }
                                AudioSource.HEADSET_USB -> {
                                    if (type == AudioDeviceInfo.TYPE_USB_HEADSET && isSource) {
                                        Timber.w("Selected Bluetooth BLE device is: ${getDeviceInfo(device!!)}");
                                        return id;
                                    }
                                }
                                else -> {
                                    // HEADSET_BLE and the HEADSET_WIRELESS values land here, which
                                    // only logs the device, so the scan runs to the end and
                                    // returns -1.
                                    Timber.w("Selected Unknown device is: ${getDeviceInfo(device!!)}");
                                }
                            }
                        }
                    }
                }

                // Runs only when no device matched; the list ends with a trailing comma and space.
                Timber.tag("OBRecorderDevice").d("${intendedAudioSource.name} All input devices: $inputDeviceList");

            } else {
                Timber.d("Android version is below Marshmallow, unable to find devices.");
            }

            return -1;
        }

        /**
         * Returns the first built-in mic that is a source, with no address check, or -1 when none
         * exists or the API is below 23; the return inside the inline forEach exits this method.
         */
        @JvmStatic
        fun getDefaultMicDeviceId(am: AudioManager): Int {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val inputDevices = am.getDevices(AudioManager.GET_DEVICES_INPUTS);
                inputDevices.forEach { dv ->
                    if (dv != null && dv.isSource && dv.type == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                        Timber.w("Selected Default device is: ${getDeviceInfo(dv)}");
                        return dv.id;
                    }
                }
            } else Timber.d("Android version is below Marshmallow, unable to find devices.");
            return -1;
        }

        /**
         * Same scan as getDefaultMicDeviceId but also requires the address "back", like the
         * BUILT_IN_MIC_SPEAKER branch, which needs API 28.
         */
        @JvmStatic
        fun getDefaultSpeakerMicDeviceId(am: AudioManager): Int {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val inputDevices = am.getDevices(AudioManager.GET_DEVICES_INPUTS);
                inputDevices.forEach { dv ->
                    if (dv != null && dv.isSource && dv.type == AudioDeviceInfo.TYPE_BUILTIN_MIC && dv.address == "back") {
                        Timber.w("Selected Default Speaker device is: ${getDeviceInfo(dv)}");
                        return dv.id;
                    }
                }
            } else Timber.d("Android version is below Marshmallow, unable to find devices.");
            return -1;
        }
    }
}
