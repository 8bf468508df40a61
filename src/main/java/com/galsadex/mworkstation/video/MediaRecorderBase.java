package com.galsadex.mworkstation.video;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.galsadex.mworkstation.video.model.MediaObject;

import java.io.File;
import java.util.List;

/**
 * Camera preview part of the short-video recorder, on android.hardware.Camera. The static settings
 * are set by the recorder screen from its MediaRecorderConfig before a recorder is made.
 */
public abstract class MediaRecorderBase implements SurfaceHolder.Callback {
    public static int SMALL_VIDEO_WIDTH = 0;
    public static int SMALL_VIDEO_HEIGHT = 480;
    public static int MAX_FRAME_RATE = 20;
    public static int MIN_FRAME_RATE = 8;
    public static int mVideoBitrate = 580000;
    /** Second of the video at which the thumbnail is taken. */
    public static int CAPTURE_THUMBNAILS_TIME = 1;
    public static boolean NEED_FULL_SCREEN = false;

    public static final int MEDIA_ERROR_CAMERA_PREVIEW = 101;
    public static final int MEDIA_ERROR_CAMERA_RECORD = 102;

    protected Camera mCamera;
    protected Camera.Size mVideoSize;
    protected int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    protected SurfaceHolder mSurfaceHolder;
    protected MediaObject mMediaObject;
    protected OnErrorListener mOnErrorListener;
    protected OnPreparedListener mOnPreparedListener;
    protected OnEncodeListener mOnEncodeListener;
    private boolean mPrepared;
    private boolean mSurfaceCreated;
    private boolean mStartPreview;

    public static boolean isSupportFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return true;
        }
        return false;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnEncodeListener(OnEncodeListener listener) {
        mOnEncodeListener = listener;
    }

    public MediaObject setOutputDirectory(String key, String path) {
        new File(path).mkdirs();
        mMediaObject = new MediaObject(key, path);
        return mMediaObject;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        holder.addCallback(this);
        mSurfaceCreated = holder.getSurface() != null && holder.getSurface().isValid();
    }

    /**
     * The preview starts once the surface exists.
     */
    public void prepare() {
        mPrepared = true;
        if (mSurfaceCreated) startPreview();
    }

    public void startPreview() {
        if (mStartPreview || !mPrepared || !mSurfaceCreated) return;
        try {
            mCamera = Camera.open(mCameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
            mVideoSize = chooseVideoSize(parameters, videoSizes != null ? videoSizes : parameters.getSupportedPreviewSizes());
            Camera.Size previewSize = chooseVideoSize(parameters, parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            mStartPreview = true;
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
        } catch (Exception e) {
            releaseCamera();
            if (mOnErrorListener != null) mOnErrorListener.onVideoError(MEDIA_ERROR_CAMERA_PREVIEW, 0);
        }
    }

    /**
     * Picks from {@code sizes} the size whose short side is nearest SMALL_VIDEO_HEIGHT (an exact
     * SMALL_VIDEO_WIDTH wins when one is set).
     */
    private Camera.Size chooseVideoSize(Camera.Parameters parameters, List<Camera.Size> sizes) {
        Camera.Size best = parameters.getPreviewSize();
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.height - SMALL_VIDEO_HEIGHT);
            if (SMALL_VIDEO_WIDTH > 0 && size.width != SMALL_VIDEO_WIDTH) diff += 10000;
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) return;
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        releaseCamera();
        startPreview();
    }

    public abstract MediaObject.MediaPart startRecord();

    /**
     * @param isForce true keeps the part and finishes the video; false drops the part
     */
    public abstract void stopRecord(boolean isForce);

    protected void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mStartPreview = false;
    }

    public void release() {
        releaseCamera();
        if (mSurfaceHolder != null) mSurfaceHolder.removeCallback(this);
        mPrepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        mSurfaceCreated = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreated = false;
        releaseCamera();
    }

    public interface OnErrorListener {
        void onVideoError(int what, int extra);

        void onAudioError(int what, String message);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnEncodeListener {
        void onEncodeStart();

        void onEncodeProgress(int progress);

        void onEncodeComplete();

        void onEncodeError();
    }
}
