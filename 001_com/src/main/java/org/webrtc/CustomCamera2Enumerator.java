/*
 * A Camera2 enumerator that builds a CustomCamera2Capturer for the named device, using the Context
 * held by Camera2Enumerator.
 */
package org.webrtc;

import android.content.Context;

public class CustomCamera2Enumerator extends Camera2Enumerator {
    public CustomCamera2Enumerator(Context context) {
        super(context);
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CustomCamera2Capturer(context, deviceName, eventsHandler);
    }
}
