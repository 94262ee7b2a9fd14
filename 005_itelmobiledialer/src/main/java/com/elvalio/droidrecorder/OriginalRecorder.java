/*
 * Wraps one android.media.AudioRecord behind the Recorder interface and tracks its RecordingState.
 * initializeRecorder builds it, startRecording and stopRecording move it between Initialized and
 * Recording, and releaseRecorder frees it and returns to Uninitialized. readAudioData and
 * getAudioSessionId work without the lock on a local copy of the record.
 */
package com.elvalio.droidrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.elvalio.logger.Timber;

/**
 * Recorder on android.media.AudioRecord from the voice-communication source (the platform tunes it for calls),
 * 16-bit mono, with a buffer of twice the platform minimum (four times when that fails).
 */
public class OriginalRecorder implements Recorder {
    /**
     * Returned by readAudioData when there is no AudioRecord or the platform reports it dead; this
     * is the -404 the Recorder interface documents.
     */
    private static final int ERROR_GONE = -404;

    private final int sampleRate;
    private AudioRecord audioRecord;
    /**
     * Volatile so getState can read it without taking the lock.
     */
    private volatile RecordingState state = RecordingState.Uninitialized;

    public OriginalRecorder(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public synchronized void initializeRecorder() {
        // A second call while a record exists does nothing, so no second AudioRecord is created.
        if (audioRecord != null) return;
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Tries a factor of 2, then 4, and stops as soon as one attempt sets the state to
        // Initialized.
        for (int factor = 2; factor <= 4 && state == RecordingState.Uninitialized; factor *= 2) {
            // The buffer in bytes is factor times the larger of the platform minimum and
            // 2*sampleRate/100, which is 10 ms of 16-bit mono. At 8000 Hz that is 160 bytes, so
            // factor 2 asks for at least 320. Math.max also keeps a negative error code from
            // getMinBufferSize out of the size.
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, factor * Math.max(minBuffer, 2 * sampleRate / 100));
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord = record;
                state = RecordingState.Initialized;
            } else {
                // Frees the native resources of the failed attempt before the next try.
                record.release();
            }
        }
        // Both attempts failed: the state stays Uninitialized, the start and stop calls return
        // early, and reads return -404.
        if (audioRecord == null) {
            Timber.e("AudioRecord not initialized at %s Hz", sampleRate);
            return;
        }
    }

    @Override
    public RecordingState getState() {
        return state;
    }

    @Override
    public synchronized void startRecording() {
        if (audioRecord == null) return;
        audioRecord.startRecording();
        // The state becomes Recording only when the platform confirms it.
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) state = RecordingState.Recording;
    }

    @Override
    public synchronized void stopRecording() {
        if (audioRecord == null) return;
        audioRecord.stop();
        state = RecordingState.Initialized;
    }

    @Override
    public synchronized void releaseRecorder() {
        if (audioRecord != null) audioRecord.release();
        audioRecord = null;
        state = RecordingState.Uninitialized;
    }

    @Override
    public int getAudioSessionId() {
        // The local copy keeps a concurrent releaseRecorder, which nulls the field, from causing a
        // null dereference between the check and the call.
        AudioRecord record = audioRecord;
        return record == null ? 0 : record.getAudioSessionId();
    }

    @Override
    public int readAudioData(short[] data, int offset, int len, int frameSize) {
        AudioRecord record = audioRecord;
        if (record == null) return ERROR_GONE;
        // Reads at most frameSize samples per call; with len 320 and frameSize 160 it reads 160.
        int res = record.read(data, offset, Math.min(len, frameSize));
        // Other negative error codes from read pass through unchanged.
        return res == AudioRecord.ERROR_DEAD_OBJECT ? ERROR_GONE : res;
    }
}
