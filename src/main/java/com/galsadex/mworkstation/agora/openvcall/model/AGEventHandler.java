package com.galsadex.mworkstation.agora.openvcall.model;

/**
 * What a call screen hears from the engine. Events without a method of their own come through
 * onExtraCallback with one of the EVENT_TYPE codes.
 */
public interface AGEventHandler {
    /** data: Integer uid, Boolean muted */
    int EVENT_TYPE_ON_USER_VIDEO_MUTED = 6;
    /** data: IRtcEngineEventHandler.AudioVolumeInfo[] */
    int EVENT_TYPE_ON_SPEAKER_STATS = 8;

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onFirstLocalVideoFrame(int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onExtraCallback(int type, Object... data);
}
