/*
 * Shows a picker of Bluetooth devices as a RecyclerView inside an MDialog, and reports the tapped
 * device through OnClickConnect. onCreate must run first, because it stores the context and builds
 * the adapter and list view that showBluetoothList and addDluetoothDevice rely on. Each
 * showBluetoothList call empties the list, so callers add devices with addDluetoothDevice after
 * showing it, as the devices are found.
 */
package com.galsadex.mworkstation.bluetooth.weight;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galsadex.mworkstation.adapter.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceDialog {

    private BluetoothDeviceAdapter mAdapter;
    private MDialog mBluetoothChooseDialog;

    private List<BluetoothDevice> mDeviceList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private Context context;

    /**
     * Holds the most recently tapped device, and is set only when a connect listener is
     * registered.
     */
    private BluetoothDevice lastBluetoothDevice;


    public void onCreate(Context context) {
        this.context = context;
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new BluetoothDeviceAdapter(mDeviceList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Toast.makeText(context, "position" + position, Toast.LENGTH_SHORT).show();
                // Without a listener, a tap only shows the toast: the dialog stays open and no
                // device is recorded.
                if (onClickConnect != null) {
                    BluetoothDevice device = (BluetoothDevice) adapter.getData().get(position);
                    lastBluetoothDevice = device;
                    onClickConnect.onConnect(device);
                    hideBluetoothList();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    public void showBluetoothList() {
        mDeviceList.clear();
        // The dialog is built once and reused. With a title, no message, no buttons and cancelable
        // true, MDialog shows the title, hides both buttons, puts the RecyclerView in its content
        // area and schedules no auto-dismiss.
        if (mBluetoothChooseDialog == null) {
            mBluetoothChooseDialog = new MDialog.Builder(context)
                    .setContentView(mRecyclerView)
                    .setTitle("请选择蓝牙设备")
                    .setCancelable(true)
                    .build();
        }
        mAdapter.notifyDataSetChanged();
        mBluetoothChooseDialog.show();
    }

    public void hideBluetoothList() {
        if (mBluetoothChooseDialog != null) {
            mBluetoothChooseDialog.dismiss();
        }
    }

    public void addDluetoothDevice(BluetoothDevice device) {
        // There is no duplicate check, so a device reported twice appears twice. Notifying the
        // last index, for example 2 when the list grows from 2 to 3 items, refreshes only the new
        // row.
        mDeviceList.add(device);
        mAdapter.notifyItemInserted(mDeviceList.size() - 1);
    }


    private OnClickConnect onClickConnect;

    public void setOnClickConnect(OnClickConnect onClickConnect) {
        this.onClickConnect = onClickConnect;
    }

    public interface OnClickConnect {
        void onConnect(BluetoothDevice bluetoothDevice);
    }
}
