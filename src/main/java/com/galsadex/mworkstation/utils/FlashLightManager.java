package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

/**
 * Camera flash as a torch. With a camera already open for preview (the scan screen) the light
 * is switched through that camera; on its own it uses the torch API from Android 6 on, and
 * below that opens the back camera itself.
 */
public class FlashLightManager {

    private static final String TAG = "FlashLightManager";

    private final Context context;
    private CameraManager cameraManager;
    private String torchCameraId;
    private Camera camera;
    private boolean turnOnFlash;

    public FlashLightManager(Context context) {
        this.context = context;
    }

    /** Finds the camera with a flash for the torch API. */
    public void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    torchCameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            Log.e(TAG, "init: " + e);
        }
    }

    public boolean isSupportFlash() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean isTurnOnFlash() {
        return turnOnFlash;
    }

    public void turnOn() {
        turnOnFlash = setTorch(true);
    }

    public void turnOff() {
        setTorch(false);
        turnOnFlash = false;
    }

    public void turnLightOnCamera(Camera camera) {
        turnOnFlash = setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnLightOffCamera(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
        turnOnFlash = false;
    }

    /** Turns the torch off and frees the camera when the page without preview goes away. */
    public void onNoCameraPageDestroy() {
        if (turnOnFlash) {
            turnOff();
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private boolean setTorch(boolean on) {
        if (torchCameraId != null) {
            try {
                cameraManager.setTorchMode(torchCameraId, on);
                return on;
            } catch (CameraAccessException e) {
                Log.e(TAG, "setTorchMode: " + e);
                return false;
            }
        }
        try {
            if (camera == null) {
                if (!on) {
                    return false;
                }
                camera = Camera.open();
                camera.setPreviewTexture(new SurfaceTexture(0));
            }
            if (!setFlashMode(camera, on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF)) {
                return false;
            }
            if (on) {
                camera.startPreview();
            } else {
                camera.stopPreview();
            }
            return on;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera torch: " + e);
            return false;
        }
    }

    private boolean setFlashMode(Camera camera, String mode) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "setFlashMode: " + e);
            return false;
        }
    }
}
