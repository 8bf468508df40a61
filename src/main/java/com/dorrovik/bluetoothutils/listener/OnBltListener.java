package com.dorrovik.bluetoothutils.listener;

/**
 * @packageName : com.dorrovik.bluetoothutils.listener
 * @description : Bluetoothのコールバック基本クラス
 */

public interface OnBltListener {
    /*
        基本クラス
             以下:コールバック方法詳しい情報
        [OnBltBondStateChangedListener]：配対に関するコールバック
        [OnBltScanListener]：スキャンに関するコールバック
        [OnBltStateChangedListener]：Bluetoothの状態に関するコールバック
        [OnBltScanModeChangedListener]：Bluetoothスキャンモードに関するコールバック
    */
}
