package com.elvalio.droidrecorder;

public class RecorderBuilder {
    private int deviceId = -1;
    private RecorderType recorderType = RecorderType.Original;
    private int sampleRate = 8000;

    /**
     * The input device to prefer (AudioDeviceInfo id), -1 for the system's choice. The Original recorder records
     * from the voice-communication source, whose device the system chooses.
     */
    public RecorderBuilder setDeviceId(int deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public RecorderBuilder setRecorderType(RecorderType recorderType) {
        this.recorderType = recorderType;
        return this;
    }

    public RecorderBuilder setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public Recorder build() {
        return new OriginalRecorder(sampleRate);
    }
}
