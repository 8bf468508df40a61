/*
 * Holds at most one received-data dispatcher, which subclasses read through the protected field.
 * Registering replaces any previous dispatcher and unregistering sets the field to null, so every
 * reader must null-check it before use.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect.manager;

import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.IBltReceivedDataDispatcher;

/**
 * 基础数据管理类
 */

public class BaseBltManager {

    protected IBltReceivedDataDispatcher mBltReceivedDataDispatcher;

    public IBltReceivedDataDispatcher getmBltReceivedDataDispatcher() {
        return mBltReceivedDataDispatcher;
    }

    // 移除接受数据管理器
    public void unregisterBltReceivedDataDispatcher() {
        this.mBltReceivedDataDispatcher = null;
    }

    // 注册接受数据管理器
    public void registerBltReceivedDataDispatcher(IBltReceivedDataDispatcher mBltReceivedDataDispatcher) {
        this.mBltReceivedDataDispatcher = mBltReceivedDataDispatcher;
    }
}
