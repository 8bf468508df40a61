package com.galsadex.mworkstation.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the scanner: opens it on a preview surface, hands single preview
 * frames to the decoder and knows where the scan frame lies on screen and in the frames.
 */
public final class CameraManager {

    /** The scan frame on screen in pixels, set by ZXingLibrary.initDisplayOpinion. */
    public static int FRAME_WIDTH;
    public static int FRAME_HEIGHT;
    public static int FRAME_MARGINTOP;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Camera.Size previewSize;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        if (camera == null) {
            throw new IOException("no back-facing camera");
        }
        try {
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            previewSize = bestPreviewSize(parameters);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            if (isPortrait()) {
                camera.setDisplayOrientation(90);
            }
        } catch (IOException | RuntimeException e) {
            camera.release();
            camera = null;
            throw e;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with arg1/arg2 the frame width
     * and height and obj the NV21 data.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(what, previewSize.width, previewSize.height, data).sendToTarget();
                }
            });
        }
    }

    /** The scan frame in screen coordinates. */
    public Rect getFramingRect() {
        int left = (context.getResources().getDisplayMetrics().widthPixels - FRAME_WIDTH) / 2;
        return new Rect(left, FRAME_MARGINTOP, left + FRAME_WIDTH, FRAME_MARGINTOP + FRAME_HEIGHT);
    }

    /**
     * The scan frame in preview-frame coordinates, for frames already turned upright when the
     * screen is portrait; null while the camera is closed.
     */
    public Rect getFramingRectInPreview() {
        if (camera == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        boolean portrait = isPortrait();
        int previewWidth = portrait ? previewSize.height : previewSize.width;
        int previewHeight = portrait ? previewSize.width : previewSize.height;
        Rect rect = getFramingRect();
        return new Rect(rect.left * previewWidth / metrics.widthPixels, rect.top * previewHeight / metrics.heightPixels,
                rect.right * previewWidth / metrics.widthPixels, rect.bottom * previewHeight / metrics.heightPixels);
    }

    public boolean isPortrait() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels > metrics.widthPixels;
    }

    /** The supported size closest to the screen's aspect ratio, the largest among equals. */
    private Camera.Size bestPreviewSize(Camera.Parameters parameters) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenRatio = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.min(metrics.widthPixels, metrics.heightPixels);
        Camera.Size best = parameters.getPreviewSize();
        float bestDiff = Float.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                float diff = Math.abs((float) size.width / size.height - screenRatio);
                if (diff < bestDiff - 0.01f || (diff < bestDiff + 0.01f && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDiff = Math.min(diff, bestDiff);
                }
            }
        }
        return best;
    }
}
