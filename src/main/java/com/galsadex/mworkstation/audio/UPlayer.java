/*
 * Plays one voice message at a time through a single shared MediaPlayer and runs a looping frame
 * animation on the chat bubble's ImageView while it plays. start records the message, side and
 * callback, cancels any earlier playback or animation, starts the send or receive animation, then
 * sets the data source and prepares asynchronously. onPrepared begins playback only if that
 * animation is still running or no view was given. Natural completion and failed starts go through
 * completion, which restores the static icon, resets the player and notifies the PlayListener;
 * release frees the player, and the next init creates a new one.
 */
package com.galsadex.mworkstation.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.record.BluetoothUtils;
import com.vise.log.ViseLog;

/**
 * @Description: 录音播放器
 */
public class UPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "UPlayer";
    /**
     * SELF and OTHER pick the send or receive animation and its matching static icon.
     */
    public final static int SELF = 2;
    public final static int OTHER = 1;
    public static final int MIC_RECODER_PLAYER_ERROR = 5;//播放出错
    private AnimationDrawable animationDrawable;
    private AnimationDrawable animationDrawable1;
    private MediaPlayer mPlayer;
    /**
     * The side of the current message, set by start or notifyAnima and read when animations are
     * stopped.
     */
    private int owner;
    private ImageView image;
    private static UPlayer instance;
    private PlayListener playListener;
    private PlayState playState;
    /**
     * The message now loaded, used to detect a second tap on the same message and passed to
     * PlayListener callbacks.
     */
    private SosMsg currentMsg;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a player.
     */
    public static UPlayer getInstance() {
        if (instance == null) {
            synchronized (UPlayer.class) {
                if (instance == null) {
                    instance = new UPlayer();
                }
            }
        }
        return instance;
    }

    private UPlayer() {
        init();
    }

    /**
     * Creates a player only when none exists, so the call in start reuses the player unless
     * release cleared it.
     */
    private void init() {
        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
                //播放时的音频流类型
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                //播放结束时的监听器
                mPlayer.setOnCompletionListener(this);
                //准备完成时的监听器
                mPlayer.setOnPreparedListener(this);
            }
        } catch (Exception e) {
            ViseLog.e(TAG, "create", e);
            // Here mPlayer may still be null, and completion checks for that before resetting.
            completion();//播放异常当作播放完成处理

        }
    }

    /**
     * 释放release
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Acts only while audio is audible; during asynchronous preparation isPlaying is false and
        // nothing is stopped.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.reset();
            if (owner == OTHER) {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                if (image != null) {
                    image.setImageResource(R.mipmap.ic_chat_msg_voice_rcv_3);
                }
            } else if (owner == SELF) {
                if (animationDrawable1 != null) {
                    animationDrawable1.stop();
                }
                if (image != null) {
                    image.setImageResource(R.mipmap.ic_chat_msg_voice_snd_3);
                }
            }
            if (playListener != null) {
                playListener.playStop();
            }
        }
    }

    /**
     * 播放语音
     *
     * @param filePath 本地路径或Uri
     * @param image    动画容器
     * @param isUri    filePath是否按Uri解析
     */
    public boolean start(Context context, String filePath, SosMsg sosMsg, ImageView image, int owner, boolean isUri, PlayState playState) {
        this.playState = playState;
        this.owner = owner;
        // A second tap on the message that is playing resets the player and stops its animation
        // through setAnima, so the tap works as a stop and returns false.
        if (currentMsg != null && currentMsg.equals(sosMsg) && mPlayer != null && mPlayer.isPlaying()) {
            setAnima();
            return false;
        }
        this.currentMsg = sosMsg;
        init();
        // currentMsg has already been replaced, so an empty path leaves the new message recorded
        // without playing it.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (image != null) {
            if (this.owner == OTHER) {
                // Called before image is overwritten so the previous view gets its static icon
                // back.
                setAnima();
                this.image = image;
                if (this.image != null) {
                    this.image.setImageResource(R.drawable.voice_anim_rcv);
                }
                animationDrawable = (AnimationDrawable) this.image.getDrawable();
                if (animationDrawable != null) {
                    // Looping keeps the animation running until completion or animationClose stops
                    // it, which onPrepared relies on.
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                }
            } else if (this.owner == SELF) {
                setAnima();
                this.image = image;
                this.image.setImageResource(R.drawable.voice_anim_snd);
                animationDrawable1 = (AnimationDrawable) this.image.getDrawable();
                if (animationDrawable1 != null) {
                    animationDrawable1.setOneShot(false);
                    animationDrawable1.start();
                }
            }
        } else {
            // Without a view, the old animation is stopped and image is cleared, so onPrepared
            // will start playback without needing a running animation.
            animationClose();
            mPlayer.reset();
            this.image = null;
        }
        // 播放录音
        BluetoothUtils.getInstance().switchA2DP();
        try {
            if (isUri) {
                mPlayer.setDataSource(context, Uri.parse(filePath));
            } else {
                mPlayer.setDataSource(filePath);
            }
            // Preparation finishes later in onPrepared, so playStart below is reported before
            // sound actually begins.
            mPlayer.prepareAsync();
            if (playListener != null && currentMsg != null) {
                playListener.playStart(currentMsg);
            }
        } catch (Exception e) {
            Log.e("getViewPos", "播放异常 : " + e.toString());
            ViseLog.e(TAG, filePath, e);
            // A bad path or source is handled like the end of playback: the icon is restored and
            // playComplete is sent.
            completion();//播放异常当作播放完成处理
            return false;
        }
        return true;
    }

    /**
     * 正在播放时，把播放动画切换到新的视图上
     *
     * @param image
     * @param owner
     */
    public void notifyAnima(ImageView image, int owner) {
        // Ignored while preparing, because isPlaying is still false then.
        if (image != null && mPlayer != null) {
            Log.e("getViewPos", "notifyAnima  : " + mPlayer.isPlaying());
            if (mPlayer.isPlaying()) {
                this.image = image;
                this.owner = owner;
                if (this.owner == SELF) {
                    this.image.setImageResource(R.drawable.voice_anim_snd);
                    animationDrawable1 = (AnimationDrawable) this.image.getDrawable();
                    if (animationDrawable1 != null) {
                        animationDrawable1.setOneShot(false);
                        animationDrawable1.start();
                    }
                }
                if (this.owner == OTHER) {
                    if (this.image != null) {
                        this.image.setImageResource(R.drawable.voice_anim_rcv);
                    }
                    animationDrawable = (AnimationDrawable) this.image.getDrawable();
                    if (animationDrawable != null) {
                        animationDrawable.setOneShot(false);
                        animationDrawable.start();
                    }
                }
            }
        }
    }

    private void setAnima() {
        // A running animation with a stopped player means a prepare is pending; resetting here
        // cancels it, and the stopped animation makes onPrepared drop the clip.
        if (mPlayer.isPlaying() || animationRuning()) {
            mPlayer.reset();
            animationClose();
        }
    }

    /**
     * True if either the receive or the send animation is running.
     */
    private boolean animationRuning() {
        return (animationDrawable != null && animationDrawable.isRunning() || (animationDrawable1 != null && animationDrawable1.isRunning()));
    }

    /**
     * Both checks restore the icon on the same current image, each only for the animation that is
     * running.
     */
    private void animationClose() {
        if (animationDrawable != null && animationDrawable.isRunning() && image != null) {
            animationDrawable.stop();
            image.setImageResource(R.mipmap.ic_chat_msg_voice_rcv_3);
        }
        if (animationDrawable1 != null && animationDrawable1.isRunning() && image != null) {
            animationDrawable1.stop();
            image.setImageResource(R.mipmap.ic_chat_msg_voice_snd_3);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // If a view was given but its animation has since been stopped, for example by setAnima on
        // another tap, the prepared clip is discarded instead of played.
        if (!animationRuning() && image != null) {
            player.reset();
        } else {
            player.start();
            if (playState != null) {
                playState.startPlay();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        completion();
    }

    /**
     * Only the animation matching owner is stopped, so owner must still describe the view in
     * image.
     */
    private void completion() {
        if (animationDrawable != null && owner == OTHER && image != null) {
            animationDrawable.stop();
            image.setImageResource(R.mipmap.ic_chat_msg_voice_rcv_3);
        } else if (animationDrawable1 != null && owner == SELF && image != null) {
            animationDrawable1.stop();
            image.setImageResource(R.mipmap.ic_chat_msg_voice_snd_3);
        }
        // Reset returns the player to the idle state that setDataSource needs on the next start.
        if (mPlayer != null)
            mPlayer.reset();
        if (playListener != null && currentMsg != null) {
            playListener.playComplete(currentMsg);
        }
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    /**
     * playStart follows a queued prepare, playComplete follows completion or a failed start, and
     * playStop comes only from stopPlay.
     */
    public interface PlayListener {
        void playComplete(SosMsg sosMsg);

        void playStart(SosMsg sosMsg);

        void playStop();
    }

    /**
     * startPlay fires from onPrepared once audio actually starts.
     */
    public interface PlayState {
        void startPlay();
    }

}
