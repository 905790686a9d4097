/*
 * Stand-in for Google Mobile Vision's CameraSource (not served): opens android.hardware.Camera,
 * shows its preview on a surface and hands each preview frame to the detector. The app reads the
 * private fields i (the open Camera) and h (the lock held while the camera is used) by reflection
 * to switch the torch, so they keep those names.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraSource {
    private final Object h = new Object();
    private Camera i;

    private final Detector<?> detector;
    private final int requestedWidth;
    private final int requestedHeight;
    private final boolean autoFocus;
    private final int facing;
    private Size previewSize;

    private CameraSource(Builder builder) {
        detector = builder.detector;
        requestedWidth = builder.width;
        requestedHeight = builder.height;
        autoFocus = builder.autoFocus;
        facing = builder.facing;
    }

    public static class Builder {
        private final Detector<?> detector;
        private int width = 640;
        private int height = 480;
        private boolean autoFocus;
        private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }

    /**
     * The preview size in use, or null before the camera is started.
     */
    public Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Opens the camera facing the chosen way, with the supported preview size nearest the
     * requested one, and starts the preview on the holder's surface. Does nothing if it is open.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (h) {
            if (i != null)
                return this;
            final Camera camera = Camera.open(findCamera());
            if (camera == null)
                throw new IOException("Could not open the camera");
            final Camera.Parameters params = camera.getParameters();
            final Camera.Size size = nearestSize(params.getSupportedPreviewSizes());
            params.setPreviewSize(size.width, size.height);
            params.setPreviewFormat(ImageFormat.NV21);
            final List<String> focusModes = params.getSupportedFocusModes();
            if (autoFocus && focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(params);
            previewSize = new Size(size.width, size.height);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(
                    (data, cam) -> detector.receiveFrame(data, size.width, size.height));
            camera.startPreview();
            i = camera;
        }
        return this;
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void stop() {
        synchronized (h) {
            if (i == null)
                return;
            i.stopPreview();
            i.setPreviewCallback(null);
            i.release();
            i = null;
            previewSize = null;
        }
    }

    public void release() {
        stop();
    }

    private int findCamera() {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing)
                return id;
        }
        return 0;
    }

    private Camera.Size nearestSize(List<Camera.Size> sizes) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight)
                    < Math.abs(best.width - requestedWidth) + Math.abs(best.height - requestedHeight))
                best = size;
        }
        return best;
    }
}
