/*
 * Holds the latest auto-connect state and passes each change to registered listeners through one
 * shared instance. BltAutoPairManager calls setAutoConnectBltState at each scan and bond stage,
 * and UI code can register to follow them.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动连接状态管理
 */
public class BltConnectStateManager {
    /**
     * Null until the first state is set.
     */
    private AutoConnectBltState autoConnectBltState ;
    public List<NotiyAutoConnectBltStateListener> mNotiyAutoConnectBltStateListenerList = new ArrayList<>();

    private BltConnectStateManager() {
    }

    // 使用单例内部类实现
    private static class HolderClass {
        private static final BltConnectStateManager INSTANCE = new BltConnectStateManager();
    }

    public static BltConnectStateManager getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * The state is stored and then pushed to listeners on the caller's thread. Every call
     * notifies, even when the state has not changed.
     */
    public void setAutoConnectBltState(AutoConnectBltState bltState){
        this.autoConnectBltState = bltState;
        notiyAutoConnectBltState(this.autoConnectBltState);
    }

    public AutoConnectBltState getAutoConnectBltState(){
        return autoConnectBltState;
    }


    /**
     * 通知 实时的状态
     * @param bltState
     */
    public void notiyAutoConnectBltState(BltConnectStateManager.AutoConnectBltState  bltState){
        // Listeners are called in registration order. A listener must not register or unregister
        // from inside its callback, because the for-each loop would then throw
        // ConcurrentModificationException.
        for (NotiyAutoConnectBltStateListener l:mNotiyAutoConnectBltStateListenerList){
            l.autoConnectBltStateListener(bltState);
        }
    }

    // 注册绑定状态监听
    public void registerNotiyAutoConnectBltStateListener(NotiyAutoConnectBltStateListener listener) {
        // Null and already-registered listeners are ignored, so each listener is notified at most
        // once per change.
        if (listener != null && !mNotiyAutoConnectBltStateListenerList.contains(listener)) {
            mNotiyAutoConnectBltStateListenerList.add(listener);
        }
    }

    // 取消注册绑定状态监听
    public void unregisterNotiyAutoConnectBltStateListener(NotiyAutoConnectBltStateListener listener) {
        if (listener != null && mNotiyAutoConnectBltStateListenerList.contains(listener)) {
            mNotiyAutoConnectBltStateListenerList.remove(listener);
        }
    }



    public enum AutoConnectBltState {
        /**
         * ScanStarted 开启搜索  ScanFinished 搜索结束  ScanFailure 搜索失败
         * BoundBonding 开启绑定 BondBonded 绑定成功   BondCancel 绑定取消
         * ConnectStart 开始连接 ConnectSuccess 连接成功  ConnectFailure 连接失败
         */
        ScanStarted,ScanFinished,ScanFailure,
        BoundBonding,BondBonded,BondCancel,
        ConnectStart,ConnectSuccess,ConnectFailure
    }

    public interface NotiyAutoConnectBltStateListener{
        void autoConnectBltStateListener(AutoConnectBltState  autoConnectBltState);
    }

}
