package com.galsadex.mworkstation.bluetooth.listener;

/**
 * 蓝牙监听接口的公共父接口
 */
public interface OnBltListener {
}
