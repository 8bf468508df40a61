package com.alrilor.BusinessLogic;

/**
 * Pboc读取信息监听
 */

public interface OnPbocReadInfoListener {
    /**
     *
     * @param operate_type 操作结果 0-成功，1-读数据错误，2-超时，3-取消操作
     * @param pbocInfo 读取的信息
     * @param message 操作信息
     */
    void onPbocReadInfoListener(int operate_type, String pbocInfo, String message);
}
