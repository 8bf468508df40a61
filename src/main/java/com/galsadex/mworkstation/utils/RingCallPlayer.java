/*
 * Loops a raw ringtone on one MediaPlayer until told to stop. startCallRing sets the data source
 * and prepares asynchronously. onPrepared starts playback while remid is true, and onCompletion
 * resets and starts again. stopCallRing clears remid and resets the player.
 */
package com.galsadex.mworkstation.utils;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;

/**
 * 自定义铃声播放类
 */
public class RingCallPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
	private static final String TAG = "RingCallPlayer";
	private AssetFileDescriptor file;
	private MediaPlayer mPlayer;
	private static RingCallPlayer callPlayer;
	private boolean remid = false;// 为真反复处理

	public static RingCallPlayer getinstance() {
		if (callPlayer == null) {
			callPlayer = new RingCallPlayer();
		}
		return callPlayer;
	}

	public RingCallPlayer() {
		super();
		initPlay();
	}

	/**
	 * 重新注册流
	 */
	private void initPlay() {
		// Creates the player and opens the ringtone descriptor only on first use; any failure
		// resets the player.
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setOnCompletionListener(this);
				file = MyApplication.getInstance().getResources().openRawResourceFd(R.raw.phonering);
			}
			mPlayer.setOnPreparedListener(this);
		} catch (Exception e) {
			Log.e(TAG, "create", e);
			completion();
		}
	}

	/**
	 * 完成播放
	 */
	private void completion() {
		if (mPlayer != null) {
			// reset returns the player to idle, the only state where setDataSource can be called
			// again.
			mPlayer.reset();
		}
	}

	/**
	 * 重复播放一次
	 */
	public void repeatPlay() {
		if (mPlayer != null) {
			mPlayer.reset();
			startCallRing();
		}
	}

	/**
	 * 播放
	 */
	public void startCallRing() {
		try {
			initPlay();
			// After reset the player is not playing, so the source is set; a call while it plays
			// does nothing.
			if (!mPlayer.isPlaying()) {
				mPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				mPlayer.prepareAsync();
				remid = true;
			}
		} catch (Exception e) {
			completion();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// remid stays true from startCallRing until stopCallRing, which makes each completion
		// replay the ring.
		if (remid) {
			repeatPlay();
		} else {
			completion();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// A preparation that finishes after stopCallRing resets instead of starting.
		if (remid) {
			mp.start();
		} else {
			mp.reset();
		}
	}

	/**
	 * 停止播放
	 */
	public void stopCallRing() {
		if (mPlayer != null) {
			// Cleared before resetting so a pending onPrepared or onCompletion does not restart
			// the ring.
			remid = false;
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			mPlayer.reset();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}
}
