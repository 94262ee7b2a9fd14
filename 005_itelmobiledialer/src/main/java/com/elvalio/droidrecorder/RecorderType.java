package com.elvalio.droidrecorder;

/** Which recorder RecorderBuilder makes: Original records through android.media.AudioRecord. */
public enum RecorderType {
    Original
}
