package com.galsadex.mworkstation.record;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * 录音参数设置类
 */

public class VoiceParameter {
    /**
     * 16 kHz mono 16-bit PCM from the microphone gives 16000 × 2 = 32,000 bytes per second.
     */
    public static int sampleRateInHz = 16000;
    public static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int audioSource = MediaRecorder.AudioSource.MIC;
}
