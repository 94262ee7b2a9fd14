/*
 * Immutable recorder settings: two separate 48 kHz sample-rate flags, one for recording and one
 * for playback, plus a RecorderType from the droidrecorder library. Instances come only from
 * Builder, whose defaults are both flags off and RecorderType.Original.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

import com.elvalio.droidrecorder.RecorderType;

public class RecorderConfiguration {
    private final boolean use48kHzSampleRateForRecord;
    private final boolean use48kHzSampleRateForPlayback;
    private final RecorderType recorderType;

    private RecorderConfiguration(Builder builder) {
        this.use48kHzSampleRateForRecord = builder.use48kHzSampleRateForRecord;
        this.use48kHzSampleRateForPlayback = builder.use48kHzSampleRateForPlayback;
        this.recorderType = builder.recorderType;
    }

    public boolean isUse48kHzSampleRateForRecord() {
        return use48kHzSampleRateForRecord;
    }

    public boolean isUse48kHzSampleRateForPlayback() {
        return use48kHzSampleRateForPlayback;
    }

    public RecorderType getRecorderType() {
        return recorderType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Setters are named set... but still return the builder for chaining. Values are not
     * validated, so a null recorderType is kept as is and returned by getRecorderType.
     */
    public static class Builder {
        private boolean use48kHzSampleRateForRecord = false;
        private boolean use48kHzSampleRateForPlayback = false;
        private RecorderType recorderType = RecorderType.Original;

        public Builder setUse48kHzSampleRateForRecord(boolean use48kHzSampleRateForRecord) {
            this.use48kHzSampleRateForRecord = use48kHzSampleRateForRecord;
            return this;
        }

        public Builder setUse48kHzSampleRateForPlayback(boolean use48kHzSampleRateForPlayback) {
            this.use48kHzSampleRateForPlayback = use48kHzSampleRateForPlayback;
            return this;
        }

        public Builder setRecorderType(RecorderType recorderType) {
            this.recorderType = recorderType;
            return this;
        }

        public RecorderConfiguration build() {
            return new RecorderConfiguration(this);
        }
    }
}
