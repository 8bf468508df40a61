package com.galsadex.mworkstation.agora.openvcall.model;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Hands the engine's events on to every registered call screen. Events come on the engine's
 * thread; the screens move to the UI thread themselves.
 */
public class MyEngineEventHandler {
    private final Set<AGEventHandler> mEventHandlers = new CopyOnWriteArraySet<>();

    public void addEventHandler(AGEventHandler handler) {
        mEventHandlers.add(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        mEventHandlers.remove(handler);
    }

    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (AGEventHandler handler : mEventHandlers)
                handler.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            for (AGEventHandler handler : mEventHandlers)
                handler.onFirstLocalVideoFrame(width, height, elapsed);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (AGEventHandler handler : mEventHandlers)
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            for (AGEventHandler handler : mEventHandlers)
                handler.onExtraCallback(AGEventHandler.EVENT_TYPE_ON_USER_VIDEO_MUTED, uid, muted);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (AGEventHandler handler : mEventHandlers)
                handler.onUserOffline(uid, reason);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            for (AGEventHandler handler : mEventHandlers)
                handler.onExtraCallback(AGEventHandler.EVENT_TYPE_ON_SPEAKER_STATS, (Object) speakers);
        }
    };
}
