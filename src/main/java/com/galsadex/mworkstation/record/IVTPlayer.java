package com.galsadex.mworkstation.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 蓝牙录音备份-播放类
 */

public class IVTPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    private MediaPlayer mPlayer;
    private Context mContext;
    private Queue<String> playTasks;
    private PlayerProcess playerProcess;
    /**
     * The worker waits while isShouldPlay is false (after STOP_PLAY), while isPlayComplete is
     * false (a track is playing), or while waiting is true (it is parked on LOCK).
     */
    private volatile boolean isShouldPlay = true;
    private volatile boolean waiting = false;
    private volatile boolean isPlayComplete = true;
    public static final String START_PLAY = "com.galsadex.emergency.startplay";
    public static final String STOP_PLAY = "com.galsadex.emergency.stopplay";

    public IVTPlayer(Context context) {
        mContext = context;
        playTasks = new LinkedList<>();
        initIVTPlaer();
        playerProcess = new PlayerProcess();
        // The worker thread and the receiver start here; onDestroy must be called to unregister
        // the receiver.
        new Thread(playerProcess).start();
        IntentFilter filter = new IntentFilter();
        filter.addAction(START_PLAY);
        filter.addAction(STOP_PLAY);
        mContext.registerReceiver(broadcastReceiver, filter);

    }

    /**
     * 添加一个播放任务
     *
     * @param voice voice
     */
    public void pushTaskVoice(Voice voice) {
        // A null voice or an empty URL is dropped without being queued.
        if (voice == null || TextUtils.isEmpty(voice.getVoiceUrl())) return;
        playTasks.offer(voice.getVoiceUrl());
        Log.e("BTDevice", "添加了一个播放任务 ：" + voice.getVoiceUrl());
        // The worker is woken only when it is parked, the last track has finished and playback is
        // not stopped. Otherwise it reaches this task on its next loop.
        if (waiting && playerProcess != null && isPlayComplete && isShouldPlay) {
            playerProcess.notifyPlay();
        }

    }

    /**
     * 释放IVTPlayer
     */
    public void release() {
        if (null != mPlayer) {
            mPlayer.stop();
            mPlayer.reset();
            mPlayer = null;
        }
    }

    /**
     * 释放播放录音资源
     */
    public void reSet() {
        mPlayer.reset();
    }

    /**
     * 开始播放备份录音
     *
     * @param paths 录音url
     */
    public void start(String paths) {
        if (TextUtils.isEmpty(paths)) return;
        try {
            initIVTPlaer();
            mPlayer.setDataSource(paths);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure the player is reset so the next start can reuse it. isPlayComplete stays
            // true, so the worker moves on.
            completion();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e("BTDevice", "准备开始播放");
        // Clearing this makes the worker loop wait until onCompletion sets it again.
        isPlayComplete = false;
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("BTDevice", "播放完成 : " + playTasks.size());
        isPlayComplete = true;
        if (waiting && playTasks.size() > 0) {
            playerProcess.notifyPlay();
        }
        completion();
    }

    private void completion() {
        if (null != mPlayer) {
            mPlayer.reset();
        }
    }

    /**
     * Only one MediaPlayer is ever created. It is reused across tracks and reset between them.
     */
    private void initIVTPlaer() {
        try {
            if (null == mPlayer) {
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setOnCompletionListener(this);
                mPlayer.setOnPreparedListener(this);
            }
        } catch (Exception e) {
            completion();
        }
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.e("BTDevice", "播放进度 ： " + percent);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (START_PLAY.equals(intent.getAction())) {
                isShouldPlay = true;
                playerProcess.notifyPlay();
            }
            if (STOP_PLAY.equals(intent.getAction())) {
                isShouldPlay = false;
                mPlayer.stop();
                mPlayer.reset();
                playerProcess.notifyStop();
            }
        }
    };

    public void onDestroy() {
        mContext.unregisterReceiver(broadcastReceiver);
        release();
        playTasks.clear();
        playTasks = null;
    }

    private class PlayerProcess implements Runnable {

        private boolean isPlaying = false;
        private Object LOCK = new Object();

        public PlayerProcess() {
            isPlaying = true;
        }

        @Override
        public void run() {
            // Wakes run a single poll. An empty queue yields null, which start ignores.
            while (isPlaying) {
                // 没有任务或正在播放时等待唤醒，唤醒后取下一个任务
                if (playTasks.isEmpty() || !isPlayComplete) {
                    notifyStop();
                }
                String remove = playTasks.poll();
                Log.e("BTDevice", "正在播放 ： " + remove);
                start(remove);
            }
        }

        public void notifyPlay() {
            synchronized (LOCK) {
                Log.e("BTDevice", "有新的任务来了需要播放");
                // Only one thread waits on LOCK, so notify wakes the worker.
                LOCK.notify();
                waiting = false;
            }
        }

        /**
         * The thread parks until notifyPlay. Interrupts and other exceptions are swallowed and the
         * loop continues.
         */
        public void notifyStop() {
            try {
                synchronized (LOCK) {
                    Log.e("BTDevice", "当前没有播放任务，稍微休息一下。。。。。。。");
                    waiting = true;
                    LOCK.wait();
                }
            } catch (Exception e) {

            }
        }
    }

}
