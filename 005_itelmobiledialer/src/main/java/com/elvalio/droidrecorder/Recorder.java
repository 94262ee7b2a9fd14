package com.elvalio.droidrecorder;

/** A microphone recorder of 16-bit mono PCM at the rate it was built for. */
public interface Recorder {
    void initializeRecorder();

    RecordingState getState();

    void startRecording();

    void stopRecording();

    void releaseRecorder();

    int getAudioSessionId();

    /**
     * Reads one frame of frameSize samples (at most len) into data[offset...]; returns the samples read, or a
     * negative error: -404 when the recorder is gone and must be built again.
     */
    int readAudioData(short[] data, int offset, int len, int frameSize);
}
