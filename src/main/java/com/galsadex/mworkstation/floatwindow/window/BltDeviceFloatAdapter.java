/*
 * Binds each connected Bluetooth socket client to one list row, showing the device type's name,
 * its address, its connect time and a label for how the client was opened, plus a stop view that
 * disconnects that client. A single transfer state is held by the adapter rather than by each row,
 * so every row shows the same transfer label. setC30TransferState hands the new value to a
 * runnable posted through UIThread, which stores it and rebinds the whole list.
 */
package com.galsadex.mworkstation.floatwindow.window;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltConfig;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltDevice;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltSocketClient;
import com.galsadex.mworkstation.bluetooth.utils.BluetoothDeviceType;
import com.galsadex.mworkstation.c30.BltDataSender;
import com.galsadex.mworkstation.utils.UIThread;

import java.util.List;

public class BltDeviceFloatAdapter extends BaseQuickAdapter<BltSocketClient, BaseViewHolder> {

    public static final String TAG = "BltDeviceFloatAdapter";

    public BltDeviceFloatAdapter(@Nullable List<BltSocketClient> data) {
        super(R.layout.item_bluetooth_device_float_dialog2, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, BltSocketClient item) {
        Log.e(TAG, "convert...." + c30TransferState);
        BltDevice bltDevice = item.getmBltDevice();
        String address = bltDevice.getDevice().getAddress();
        BluetoothDeviceType.BQFJBluetoothDevice deviceType = bltDevice.getDeviceType();
        // Only ClientSource.Client gets the first label; any other source value gets the second.
        String source = item.getClientSource() == BltConfig.ClientSource.Client ? "直连" : "反连";
        // The time is concatenated as returned, so its format comes entirely from
        // getClientConnectedTime.
        String clientConnectedTime = item.getClientConnectedTime() + "连接";


        helper.setText(R.id.tv_bluetooth_name, deviceType.name)
                .setText(R.id.tv_bluetooth_address, address)
                .setText(R.id.tv_bluetooth_connect_time, clientConnectedTime)
                .setText(R.id.tv_bluetooth_source, source);

        // setOnClickListener replaces the previous listener on each bind, so a recycled row always
        // stops the client it currently shows, not one it showed before.
        helper.getView(R.id.tv_bluetooth_stop_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.disconnect(false);
            }
        });
        // TransferState
        if (null != c30TransferState) {
            // Only TransferNormal gives the normal label; null (no notification yet) and every
            // other state give the same error label.
            helper.setText(R.id.tv_bluetooth_transfer, c30TransferState == BltDataSender.C30TransferState.TransferNormal ? "传输正常" : "传输异常");
        } else
            helper.setText(R.id.tv_bluetooth_transfer, "传输异常");
    }

    /**
     * Shared by all rows, so one notification relabels every device at once.
     */
    private BltDataSender.C30TransferState c30TransferState;

    public void setC30TransferState(final BltDataSender.C30TransferState c30TransferStateNew) {
        Log.e(TAG, "setC30TransferState...old:." + c30TransferState + "  new: " + c30TransferStateNew);
        // The assignment and the rebind run together inside the posted runnable, so rows never
        // rebind before the new value is stored, and the caller's thread does not write the field.
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                c30TransferState = c30TransferStateNew;
                notifyDataSetChanged();
            }
        });


    }
}
