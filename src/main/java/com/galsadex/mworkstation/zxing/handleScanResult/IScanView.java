/*
 * Callbacks the scan-result presenter uses to drive its screen: progress and error dialogs,
 * restarting the camera preview, navigating to chat or template selection, and returning a result
 * before finishing.
 */
package com.galsadex.mworkstation.zxing.handleScanResult;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galsadex.mworkstation.entity.Emergency;

public interface IScanView {
    /**
     * 完结自己
     */
    void finishSelf();

    void showScanExitTip(int title, DialogInterface.OnClickListener listener);

    void goToAidChatActivity(Emergency emergency);

    /**
     * 如果和连接蓝牙有关(就是扫腕带接入设备的情况)，需要将bundle传递到AidChatActivity
     */
    void goToAidChatActivity(Emergency emergency, Bundle bundle);

    void restartPreview();


    void hideDialog();

    void showDialog(String tip);

    void showErrorDialog();

    View getCurrFocus();

    void showDeviceList();

    void setResultOkAndIntentThenFinishSelf(Intent intent);

    void showPopupWindos(String currentcard);

    void goToSelectTemplateActivity(String currentCard, String type);

    /**
     * Returns the emergency a device is being bound to. It may be null, and the presenter then
     * only shows a hint instead of binding.
     */
    Emergency getEmergency();
}
