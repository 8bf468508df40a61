/*
 * Builds a small draggable floating icon shown over other apps; tapping it opens the
 * connected-device dialog held by the Bluetooth service's notification manager. The constructor
 * inflates the view and sets the tap handler. initFloatWindow must run next to set the icon and
 * register the view with FloatWindow under a fixed tag. The show, hide and destroy methods pass
 * that same tag to FloatServiceLifecycle or FloatWindow to act on this window. Hiding also pushes
 * an error transfer state to the dialog.
 */
package com.galsadex.mworkstation.floatwindow.window;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltService;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltNotificationManager;
import com.galsadex.mworkstation.c30.BltDataSender;
import com.galsadex.mworkstation.floatwindow.FloatServiceLifecycle;
import com.galsadex.mworkstation.floatwindow.FloatWindow;
import com.galsadex.mworkstation.utils.DensityUtil;

public class BltDeviceFloatWindow {

    /**
     * Links the registration in initFloatView to the later show, hide and destroy calls; they all
     * must use the same value to reach this window.
     */
    public final static String TAG_BLT_DEVICE_FLOAT_WINDOW = "TAG_BLT_DEVICE_FLOAT_WINDOW";

    private LayoutInflater inflater;
    private View floatView;

    private static final String TAG = "BltDeviceFloatWindow";

    public BltDeviceFloatWindow() {
        inflater = LayoutInflater.from(MyApplication.getInstance());
        // Inflated with a null parent, so layout attributes on the XML root are not applied; the
        // window size is set explicitly in initFloatView.
        floatView = inflater.inflate(R.layout.layout_float_view_blt_device, null);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link in this chain is checked, and a null at any level makes the tap do
                // nothing.
                BltService bltService = MyApplication.getInstance().getBltService();
                if (bltService != null) {
                    BltNotificationManager bltNotificationManager = bltService.getBltNotificationManager();
                    if (bltNotificationManager != null) {
                        BltDeviceFloatDialog bltDeviceFloatDialog = bltNotificationManager.getBltDeviceFloatDialog();
                        if (bltDeviceFloatDialog != null) {
                            bltDeviceFloatDialog.showBltSocketClientList();
                        }
                    }
                }
            }
        });
    }


    /**
     * Must run once after construction and before onShowBltDeviceFloatWindow, because show only
     * sends an action for the tag registered here.
     */
    public void initFloatWindow() {
        ImageView imageView = (ImageView) floatView.findViewById(R.id.iv_float_image);

        imageView.setImageResource(R.mipmap.ic_blt_device_float);
        initFloatView(floatView);
    }

    public void onShowBltDeviceFloatWindow() {
        FloatServiceLifecycle.sendOnShowAction(TAG_BLT_DEVICE_FLOAT_WINDOW);
    }

    public void onHideBltDeviceFloatWindow() {
        BltService bltService = MyApplication.getInstance().getBltService();
        if (bltService != null) {
            BltNotificationManager bltNotificationManager = bltService.getBltNotificationManager();
            if (bltNotificationManager != null) {
                BltDeviceFloatDialog bltDeviceFloatDialog = bltNotificationManager.getBltDeviceFloatDialog();
                if (bltDeviceFloatDialog != null) {
                    // Pushing TransferError makes every row in the dialog show the error label
                    // while the icon is hidden, until a new state is notified.
                    bltDeviceFloatDialog.notifyC30TransferState(BltDataSender.C30TransferState.TransferError);
                }
            }
        }
        // Sent after the state change above, and sent even when the service, manager or dialog is
        // missing.
        FloatServiceLifecycle.sendOnHideAction(TAG_BLT_DEVICE_FLOAT_WINDOW);
    }

    public void onDestory() {
        FloatWindow.destroy(TAG_BLT_DEVICE_FLOAT_WINDOW);
    }


    private void initFloatView(View view) {
        Log.e(TAG, "initFloatView");
        FloatWindow
                .with(MyApplication.getInstance())
                .setView(view) // 设置悬浮控件
                .setWidth(DensityUtil.getViewSize(view)[0])
                .setHeight(DensityUtil.getViewSize(view)[1])
                .setX(0, 0f) // 设置控件初始位置
                .setY(1, 0.8f)
                .setMoveType(3)                               //设置悬浮控件移动方式
                .setMoveStyle(500, new BounceInterpolator())                    //设置贴边动画时间，及样式
                .setDesktopShow(true) // 是否在手机桌面显示
                .setTag(TAG_BLT_DEVICE_FLOAT_WINDOW)
                .setIsServiceLifecycle(true)            //是否在Service生命周期内
                .build();

    }
}
