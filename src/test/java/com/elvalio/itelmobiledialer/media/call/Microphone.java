/*
 * Feeds ShadowAudioRecord a sine of hz at amplitude 8000, paced like live capture at the device's
 * record rate.
 */
package com.elvalio.itelmobiledialer.media.call;

import com.elvalio.itelmobiledialer.media.AudioDeviceManager;

import org.robolectric.shadows.ShadowAudioRecord;

/** The device's microphone hearing a steady tone, delivered in real time like a device's AudioRecord. */
public class Microphone implements ShadowAudioRecord.AudioRecordSource {
    private final AudioDeviceManager device;
    public volatile int hz;
    /**
     * Index of the next sample, kept across reads so each buffer continues the previous one's
     * phase.
     */
    private long sample;

    public Microphone(AudioDeviceManager device, int hz) {
        this.device = device;
        this.hz = hz;
    }

    @Override
    public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
        int rate = device.getRecordSampleRate().value();
        for (int i = 0; i < size; i++, sample++) data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * sample / rate));
        try {
            // Sleeps for the buffer's playing time: 160 samples at 16000 Hz take 10 ms.
            Thread.sleep(size * 1000L / rate);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }
}
