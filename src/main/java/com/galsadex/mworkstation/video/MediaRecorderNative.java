package com.galsadex.mworkstation.video;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galsadex.mworkstation.video.model.MediaObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Records one part at a time with android.media.MediaRecorder (H.264/AAC in MP4). Finishing a
 * recording moves the part to the output video and takes the thumbnail off the main thread.
 */
public class MediaRecorderNative extends MediaRecorderBase {
    private MediaRecorder mMediaRecorder;
    private MediaObject.MediaPart mCurrentPart;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public MediaObject.MediaPart startRecord() {
        if (mMediaObject == null || mCamera == null || mMediaRecorder != null) return null;
        MediaObject.MediaPart part = mMediaObject.buildMediaPart(mCameraId);
        try {
            mMediaRecorder = new MediaRecorder();
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setVideoSize(mVideoSize.width, mVideoSize.height);
            mMediaRecorder.setVideoFrameRate(MAX_FRAME_RATE);
            mMediaRecorder.setVideoEncodingBitRate(mVideoBitrate);
            mMediaRecorder.setOrientationHint(mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            mMediaRecorder.setOutputFile(part.mediaPath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            releaseRecorder();
            mMediaObject.removePart(part);
            if (mOnErrorListener != null) mOnErrorListener.onVideoError(MEDIA_ERROR_CAMERA_RECORD, 0);
            return null;
        }
        mCurrentPart = part;
        return part;
    }

    @Override
    public void stopRecord(boolean isForce) {
        if (mMediaRecorder == null) return;
        MediaObject.MediaPart part = mCurrentPart;
        boolean stopped = true;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() leaves no valid file
            stopped = false;
        }
        part.endTime = SystemClock.uptimeMillis();
        releaseRecorder();
        if (isForce && stopped) {
            encode(part);
        } else {
            mMediaObject.removePart(part);
        }
    }

    private void encode(final MediaObject.MediaPart part) {
        if (mOnEncodeListener != null) mOnEncodeListener.onEncodeStart();
        final MediaObject mediaObject = mMediaObject;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File video = new File(mediaObject.getOutputTempTranscodingVideoPath());
                boolean ok = new File(part.mediaPath).renameTo(video) && video.length() > 0;
                if (ok) saveThumbnail(video.getAbsolutePath(), mediaObject.getOutputVideoThumbPath());
                final boolean result = ok;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnEncodeListener == null) return;
                        if (result) {
                            mOnEncodeListener.onEncodeProgress(100);
                            mOnEncodeListener.onEncodeComplete();
                        } else {
                            mOnEncodeListener.onEncodeError();
                        }
                    }
                });
            }
        }).start();
    }

    private static void saveThumbnail(String videoPath, String thumbPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(CAPTURE_THUMBNAILS_TIME * 1000000L);
            if (frame == null) frame = retriever.getFrameAtTime();
            if (frame != null) {
                FileOutputStream out = new FileOutputStream(thumbPath);
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            }
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        mCurrentPart = null;
        if (mCamera != null) {
            try {
                mCamera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * The screen is leaving: a recording in progress is dropped.
     */
    public void activityStop() {
        stopRecord(false);
    }

    @Override
    public void release() {
        stopRecord(false);
        super.release();
    }
}
