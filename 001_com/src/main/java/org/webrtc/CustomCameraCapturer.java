package org.webrtc;

import android.content.Context;

/**
 * A camera capturer that can tell whether its current camera faces the user: it keeps the
 * enumerator its camera came from and drives a stock {@link CameraCapturer}. Lives in
 * org.webrtc for CameraCapturer's package-private members.
 */
public abstract class CustomCameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator cameraEnumerator;
    private final CameraCapturer capturer;

    protected CustomCameraCapturer(CameraEnumerator cameraEnumerator, CameraCapturer capturer) {
        this.cameraEnumerator = cameraEnumerator;
        this.capturer = capturer;
    }

    public boolean isFrontFacing(String cameraName) {
        return cameraEnumerator.isFrontFacing(cameraName);
    }

    /** The camera in use now (changes with switchCamera). */
    public String getCameraName() {
        return capturer.getCameraName();
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           CapturerObserver capturerObserver) {
        capturer.initialize(surfaceTextureHelper, applicationContext, capturerObserver);
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        capturer.startCapture(width, height, framerate);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        capturer.stopCapture();
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        capturer.changeCaptureFormat(width, height, framerate);
    }

    @Override
    public void dispose() {
        capturer.dispose();
    }

    @Override
    public boolean isScreencast() {
        return capturer.isScreencast();
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        capturer.switchCamera(switchEventsHandler);
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler, String cameraName) {
        capturer.switchCamera(switchEventsHandler, cameraName);
    }
}
