/* Stand-in for the Agora RTC SDK's RtcEngine (io.agora.rtc, a video-call service, not served): no media and no network. One engine per process, like the SDK's; it reports joining a channel and starting the local preview to the newest event handler, so the call screens run. */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private static RtcEngine sEngine;
    private volatile IRtcEngineEventHandler mHandler;
    private VideoCanvas mLocalCanvas;

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (sEngine == null)
            sEngine = new RtcEngine();
        sEngine.mHandler = handler;
        return sEngine;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        mLocalCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        if (mLocalCanvas != null)
            mHandler.onFirstLocalVideoFrame(mLocalCanvas.view.getWidth(), mLocalCanvas.view.getHeight(), 0);
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        mHandler.onJoinChannelSuccess(channelName, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }
}
