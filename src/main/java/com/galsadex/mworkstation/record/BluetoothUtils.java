package com.galsadex.mworkstation.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;

/**
 * 蓝牙切换工具类
 */

public class BluetoothUtils {
    /**
     * Created lazily on first getInstance call; the constructor reads the AudioManager from
     * MyApplication, so the application instance must already exist.
     */
    private static BluetoothUtils mInstance;
    private AudioManager mAudioManager;
    private OnBluetoothScoStartedListener onBluetoothScoStartedListener;
    public void setOnBluetoothScoStartedListener(OnBluetoothScoStartedListener onBluetoothScoStartedListener) {
        this.onBluetoothScoStartedListener = onBluetoothScoStartedListener;
    }

    private BluetoothUtils() {
        mAudioManager = MyApplication.getInstance().getAudioManager();
    }

    public static BluetoothUtils getInstance() {
        if (null == mInstance) {
            synchronized (BluetoothUtils.class) {
                if (null == mInstance) {
                    mInstance = new BluetoothUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 判断当前设备是否支持蓝牙功能
     */
    public boolean isSupportBluetooth() {
        return mAudioManager.isBluetoothScoAvailableOffCall();
    }

    /**
     * 开启通话<br>
     */
    public void startSco(final Context context, OnBluetoothScoStartedListener onBluetoothScoStartedListener) {

        // This replaces any listener set earlier through setOnBluetoothScoStartedListener.
        this.onBluetoothScoStartedListener = onBluetoothScoStartedListener;

        // SCO is only requested when a Bluetooth route (A2DP or SCO) is already on; otherwise the
        // listener is told SCO started without requesting it.
        if (mAudioManager.isBluetoothA2dpOn() || mAudioManager.isBluetoothScoOn()) {
            Log.e("TestBlue", "startSco 1 : A2dp on : " + mAudioManager.isBluetoothA2dpOn() + "    sco on : " + mAudioManager.isBluetoothScoOn());
            mAudioManager.startBluetoothSco();
            // The receiver stays registered until a CONNECTED state arrives. Every other state
            // update sleeps one second on the receiving thread and then requests SCO again.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    Log.e("TestBlue", "startSco 2 : " + state);
                    if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                        // A2DP is turned off before SCO is marked on, so audio goes to the SCO
                        // link before the listener is told.
                        mAudioManager.setBluetoothA2dpOn(false);
                        mAudioManager.setBluetoothScoOn(true);
                        if (BluetoothUtils.this.onBluetoothScoStartedListener != null) {
                            BluetoothUtils.this.onBluetoothScoStartedListener.onBluetoothScoStarted();
                        }
                        context.unregisterReceiver(this);
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mAudioManager.startBluetoothSco();
                    }
                }
            }, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        } else {
            Log.e("TestBlue", "startSco 3 start ");
            this.onBluetoothScoStartedListener.onBluetoothScoStarted();
        }
    }

    /**
     * 停止通话
     */
    public void stopSco() {

        Log.e("TestBlue", "stopSco 1 : " + mAudioManager.isBluetoothScoOn());

        // Teardown runs only when SCO is currently on, so calling this twice is harmless.
        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }
    }

    /**
     * 通话后，恢复播放途径
     */
    public void switchA2DP() {

        Log.e("TestBlue", "switchA2DP 1 : " + mAudioManager.isBluetoothA2dpOn());

        if (!mAudioManager.isBluetoothA2dpOn()) {
            mAudioManager.setBluetoothA2dpOn(true);
        }
        // After SCO is stopped, the caller's thread is blocked for 500 ms before music routing
        // changes.
        mAudioManager.stopBluetoothSco();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Solo mode mutes the other streams until stopA2DP clears it, so the two calls must be
        // paired.
        mAudioManager.setStreamSolo(AudioManager.STREAM_MUSIC, true);
        mAudioManager.setRouting(AudioManager.MODE_NORMAL,
                AudioManager.ROUTE_BLUETOOTH_A2DP,
                AudioManager.ROUTE_BLUETOOTH_SCO);
    }

    public void stopA2DP() {
        mAudioManager.setStreamSolo(AudioManager.STREAM_MUSIC, false);
    }

    public interface OnBluetoothScoStartedListener {
        void onBluetoothScoStarted();
    }
}
