/*
 * Binds each BluetoothDevice to an item_blue_device row by putting the device name into
 * tv_bluetooth_name.
 */
package com.galsadex.mworkstation.bluetooth.weight;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;

import java.util.List;

public class BluetoothDeviceAdapter extends BaseQuickAdapter<BluetoothDevice,BaseViewHolder> {

    public BluetoothDeviceAdapter(@Nullable List<BluetoothDevice> data) {
        super(R.layout.item_blue_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BluetoothDevice item) {
        // getName() can return null or an empty string, so such devices show a fixed placeholder
        // label instead of a blank row.
        String name = item.getName();
        helper.setText(R.id.tv_bluetooth_name,TextUtils.isEmpty(name) ? "未知" : name);
    }
}
