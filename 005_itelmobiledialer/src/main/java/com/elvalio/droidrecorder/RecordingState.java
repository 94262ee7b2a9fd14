/*
 * Lifecycle a Recorder reports: not built, built but stopped, recording.
 */
package com.elvalio.droidrecorder;

public enum RecordingState {
    Uninitialized,
    Initialized,
    Recording
}
