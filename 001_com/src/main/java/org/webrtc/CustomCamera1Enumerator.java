/*
 * A Camera1 enumerator whose capturers follow the capture-to-texture choice, which defaults to
 * true.
 */
package org.webrtc;

public class CustomCamera1Enumerator extends Camera1Enumerator{
    /**
     * Kept here so that createCapturer can pass the same flag to each Camera1Capturer it builds.
     */
    private final boolean shouldCaptureToTexture;

    public CustomCamera1Enumerator() {
        this(true);
    }

    public CustomCamera1Enumerator(boolean captureToTexture) {
        super(captureToTexture);
        shouldCaptureToTexture = captureToTexture;
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Camera1Capturer(deviceName, eventsHandler, shouldCaptureToTexture);
    }
}
