package com.elvalio.droidrecorder;

/** Which recorder captures the call audio: Original is the platform's AudioRecord. */
public enum RecorderType {
    Original
}
