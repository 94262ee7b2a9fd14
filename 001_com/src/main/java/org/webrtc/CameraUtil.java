/*
 * Reports whether a capturer's camera faces the front. For a stock CameraCapturer, it reads the
 * private "cameraEnumerator" field by reflection and asks that enumerator about the current camera
 * name. A CustomCameraCapturer answers directly. Any other capturer, or null, yields false and
 * logs an error.
 */
package org.webrtc;

import com.elvalio.logger.Timber;

import java.lang.reflect.Field;
import java.util.Objects;

public class CameraUtil {
    public static boolean isCameraFrontFacing(VideoCapturer videoCapturer) throws NoSuchFieldException, IllegalAccessException {
        if (videoCapturer instanceof CameraCapturer cameraCapturer) {
            // Throws NoSuchFieldException if CameraCapturer has no such field; requireNonNull
            // throws if the field holds null.
            Field cameraStateField = CameraCapturer.class.getDeclaredField("cameraEnumerator");
            cameraStateField.setAccessible(true);

            boolean b = ((CameraEnumerator) Objects.requireNonNull(cameraStateField.get(cameraCapturer))).isFrontFacing(cameraCapturer.getCameraName());
            Timber.tag("librtc_CameraUtil").w("isCameraFrontFacing: %s", b);
            return b;
        } else if (videoCapturer instanceof CustomCameraCapturer cameraCapturer) {
            boolean b = cameraCapturer.isFrontFacing(cameraCapturer.getCameraName());
            Timber.tag("librtc_CameraUtil").w("isCameraFrontFacing: %s", b);
            return b;
        } else {
            Timber.tag("librtc_CameraUtil").e("videoCapturer is not an instance of CameraCapturer.");
            return false;
        }
    }
}
