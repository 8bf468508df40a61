package com.galsadex.mworkstation.agora.openvcall.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Looper thread that owns the engine; channel and preview calls are run on it in order.
 * interrupt() ends the thread without leaving the channel, the engine keeps it for the next
 * WorkerThread.
 */
public class WorkerThread extends Thread {
    private final Context mContext;
    private final EngineConfig mEngineConfig = new EngineConfig();
    private final MyEngineEventHandler mEngineEventHandler = new MyEngineEventHandler();
    private RtcEngine mRtcEngine;
    private volatile Handler mHandler;
    private String mChannelKey;

    public WorkerThread(Context context) {
        super("WorkerThread");
        mContext = context;
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            mRtcEngine = RtcEngine.create(mContext, "YOUR_AGORA_APP_ID", mEngineEventHandler.mRtcEventHandler);
            mHandler = new Handler();
            notifyAll();
        }
        Looper.loop();
    }

    public synchronized void waitForReady() {
        while (mHandler == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Stops the thread: its looper quits once the calls already posted have run. */
    @Override
    public void interrupt() {
        Handler handler = mHandler;
        if (handler != null)
            handler.getLooper().quitSafely();
        else
            super.interrupt();
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public void configEngine(final int videoProfile, String vendorKey, final String channelKey) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mChannelKey = channelKey;
                mRtcEngine.setVideoProfile(videoProfile, false);
            }
        });
    }

    public void preview(final boolean start, final SurfaceView view, final int uid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    mRtcEngine.setupLocalVideo(new VideoCanvas(view, 1, uid));
                    mRtcEngine.startPreview();
                } else {
                    mRtcEngine.stopPreview();
                }
            }
        });
    }

    public void joinChannel(final String channel, final int uid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRtcEngine.joinChannel(mChannelKey, channel, "", uid);
                mEngineConfig.mChannel = channel;
            }
        });
    }

    public void leaveChannel(String channel) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRtcEngine.leaveChannel();
                mEngineConfig.mChannel = null;
            }
        });
    }
}
