package com.dorrovik.bluetoothutils.weight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;

import com.dorrovik.bluetoothutils.data.BltDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices a scan finds. A tap is reported to the hosting activity, which must
 * implement OnItemClickListener.
 */
public class BltDialogFragment extends DialogFragment {

    private final List<BltDevice> bltDevices = new ArrayList<>();
    private ArrayAdapter<BltDevice> adapter;

    public static BltDialogFragment newInstance() {
        return new BltDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bltDevices);
        return new AlertDialog.Builder(getActivity())
                .setTitle("请选择蓝牙设备")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof OnItemClickListener) {
                            ((OnItemClickListener) getActivity()).onBltDialogSelected(bltDevices.get(which));
                        }
                    }
                })
                .create();
    }

    public void addBltDevice(BltDevice bltDevice) {
        bltDevices.add(bltDevice);
        notifyDevicesChanged();
    }

    public void addBltDeviceToFirst(BltDevice bltDevice) {
        bltDevices.add(0, bltDevice);
        notifyDevicesChanged();
    }

    private void notifyDevicesChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onBltDialogSelected(BltDevice item);
    }
}
