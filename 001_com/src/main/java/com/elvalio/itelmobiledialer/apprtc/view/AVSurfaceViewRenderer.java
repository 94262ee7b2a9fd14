/*
 * A SurfaceViewRenderer that can replace each incoming video frame with a still picture.
 * setProfilePic uploads a bitmap to a GL texture on the SurfaceTextureHelper thread and converts
 * it once into an I420 buffer held in i420Buf. onFrame forwards that buffer instead of the
 * incoming frame while the profile flag is set and a buffer exists. The flag is static, so setting
 * it on one renderer sets it for every instance. Each renderer owns its own EglBase, texture
 * helper and YUV converter, and release frees them.
 */
package com.elvalio.itelmobiledialer.apprtc.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.AttributeSet;

import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoFrame;
import org.webrtc.YuvConverter;

/**
 * Custom implementation of {@link SurfaceViewRenderer} that can show either a profile picture as
 * a fallback or the video stream it receives, depending on {@link #showProfilePic(boolean)}.
 */

public class AVSurfaceViewRenderer extends SurfaceViewRenderer {
    private static String TAG = "AVSurfaceViewRenderer";

    /**
     * This is the resource entry name of the view's id and is used only to prefix log lines. A
     * view built without attributes has no id, so the lookup fails and the value becomes "".
     */
    private final String rName = getResourceName();
    private static volatile boolean showProfileImage = false;

    private Bitmap bitmapToShow = null;
    private TextureBufferImpl buffer = null;
    private SurfaceTextureHelper surTexture;
    private YuvConverter yuvConverter;
    private EglBase rootEglBase;
    private VideoFrame.I420Buffer i420Buf = null;
    /**
     * Construction time in nanoseconds; each substituted frame is stamped with the time elapsed
     * since then.
     */
    private long start;

    public AVSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootEglBase = EglBase.create();
        surTexture = SurfaceTextureHelper.create(TAG, rootEglBase.getEglBaseContext());
        yuvConverter = new YuvConverter();
        start = System.nanoTime();
    }

    public AVSurfaceViewRenderer(Context context) {
        super(context);
        rootEglBase = EglBase.create();
        surTexture = SurfaceTextureHelper.create(TAG, rootEglBase.getEglBaseContext());
        yuvConverter = new YuvConverter();
        start = System.nanoTime();
    }

    public void setProfilePic(Bitmap image) {
        bitmapToShow = image;
        // A null image only clears bitmapToShow; an earlier converted frame stays in i420Buf and
        // is still shown while the flag is on.
        if (bitmapToShow != null) {
            // Generating a GL texture
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);

            // Generating a TextureBuffer associated with above texture
            buffer = new TextureBufferImpl(bitmapToShow.getWidth(), bitmapToShow.getHeight(),
                    VideoFrame.TextureBuffer.Type.RGB, textures[0], new Matrix(),
                    surTexture.getHandler(), yuvConverter, null);
            logD("Converting bitmap to YUV Frame");
            // Generating an I420Buffer from TextureBuffer using YuvConverter
            // STEP 1. Copy Bitmap to the texture
            // STEP 2. Copy bytes of I420Buffer
            surTexture.getHandler().post(() -> {
                // Setting the filters of texture
                GLES20.glTexParameteri(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                        GLES20.GL_NEAREST);
                GLES20.glTexParameteri(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                        GLES20.GL_NEAREST);
                GLUtils.texImage2D(
                        GLES20.GL_TEXTURE_2D, 0, bitmapToShow, 0);
                if (i420Buf != null) i420Buf.release();
                // The previous buffer is released before it is replaced, and the texture wrapper
                // is released once its contents have been converted to I420.
                i420Buf = yuvConverter.convert(buffer);
                logD("YUV frame generated");
                buffer.release();
                logD("YUV buffer released");
            });
            logD("setProfilePic called");
        }
    }

    public void showProfilePic(boolean showProPic) {
        logD("showProfilePic called");
        showProfileImage = showProPic;
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        if (showProfileImage && (i420Buf != null)) {
            // The frame is sent with rotation 0 and the elapsed time as its timestamp, for example
            // 2,000,000,000 ns two seconds after construction; the incoming videoFrame is not
            // passed on.
            super.onFrame(new VideoFrame(i420Buf, 0, System.nanoTime() - start));
        } else {
            super.onFrame(videoFrame);
        }
    }

    @Override
    public void release() {
        // The cached picture and the helper built on rootEglBase are freed before that EGL base is
        // released, and the base renderer is released last.
        if (i420Buf != null) i420Buf.release();
        surTexture.dispose();
        rootEglBase.release();
        yuvConverter.release();
        super.release();
    }

    private String getResourceName() {
        try {
            return getResources().getResourceEntryName(getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private void logD(String string) {
        Logging.d(TAG, rName + ": " + string);
    }
}
