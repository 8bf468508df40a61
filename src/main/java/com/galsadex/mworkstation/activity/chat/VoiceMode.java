/*
 * Switches audio output between the loudspeaker and the earpiece in communication mode through
 * AudioManager, and saves that choice in shared preferences. The constructor loads the saved
 * choice and applies it, then forces the speaker on. checkAudioOutput applies the saved choice
 * again. The auto-play flag lives only in memory.
 */
package com.galsadex.mworkstation.activity.chat;

import android.content.Context;
import android.media.AudioManager;

import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

public class VoiceMode {
    //声音输出模式
    private boolean bPlayWithSpeaker = true;
    //自动播放语音
    private boolean bAutoPlay = false;

    private SharedPreferencesHelper spHelper;
    private AudioManager mAudioManager;

    /**
     * Ends in speaker/normal mode whatever was saved, while bPlayWithSpeaker keeps the saved value
     * until checkAudioOutput applies it.
     */
    public VoiceMode(Context context){
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        spHelper = SharedPreferencesHelper.getInstance();
        bPlayWithSpeaker = spHelper.isPlayWithSpeaker();
        setPlayWithSpeaker(bPlayWithSpeaker);
        setPlayWithSpeakerOn();
    }

    public boolean isPlayWithSpeaker() {
        return bPlayWithSpeaker;
    }

    /**
     * The speaker is switched on after MODE_NORMAL is set, but switched off before communication
     * mode is set. Every call also writes the choice to preferences.
     */
    void setPlayWithSpeaker(boolean speaker){
        bPlayWithSpeaker = speaker;

        if (bPlayWithSpeaker) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(true);
        }else{
            mAudioManager.setSpeakerphoneOn(false);
            // 听筒（通话）模式
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        spHelper.setPlayWithSpeaker(bPlayWithSpeaker);
    }

    /**
     * 强制使用扬声器输出
     */
    void setPlayWithSpeakerOn(){
        // Changes neither bPlayWithSpeaker nor the preference, so isPlayWithSpeaker can differ
        // from the actual output after this call.
        mAudioManager.setSpeakerphoneOn(true);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * 按保存的设置恢复声音输出模式
     */
    void checkAudioOutput(){
        // Reads the preference rather than the field; the two match because setPlayWithSpeaker
        // writes both.
        if (spHelper.isPlayWithSpeaker()){
            mAudioManager.setSpeakerphoneOn(true);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }else{
            mAudioManager.setSpeakerphoneOn(false);
            // 照顾到通话方式模式
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    public boolean isAutoPlay() {
        return bAutoPlay;
    }

    /**
     * Not saved, so each new instance starts with false.
     */
    void setAutoPlay(boolean autoPlay) {
        bAutoPlay = autoPlay;
    }
}
