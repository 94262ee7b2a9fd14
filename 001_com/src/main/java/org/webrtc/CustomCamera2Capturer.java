/*
 * Couples a Camera2 enumerator with a Camera2 capturer of the named camera, so facing checks and
 * capture use one camera API.
 */
package org.webrtc;

import android.content.Context;

/**
 * Camera2 capturer handed out by {@link CustomCamera2Enumerator}.
 */
public class CustomCamera2Capturer extends CustomCameraCapturer {
    public CustomCamera2Capturer(Context context, String cameraName, CameraEventsHandler eventsHandler) {
        super(new Camera2Enumerator(context), new Camera2Capturer(context, cameraName, eventsHandler));
    }
}
