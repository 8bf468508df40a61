/*
 * Keeps a list of connected socket clients and shows it in a cancelable overlay dialog built
 * around a RecyclerView. onCreate must run first: it stores the context and builds the
 * RecyclerView and the adapter. showBltSocketClientList and addBltSocketClient use them without
 * null checks. The dialog itself is built on the first show and reused afterwards. Add and remove
 * change the list in place and send the matching positional notification. Transfer-state
 * notifications are forwarded to the adapter, which applies them to every row.
 */
package com.galsadex.mworkstation.floatwindow.window;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltSocketClient;
import com.galsadex.mworkstation.c30.BltDataSender;
import com.galsadex.mworkstation.widget.MDialog;

import java.util.ArrayList;
import java.util.List;

public class BltDeviceFloatDialog implements BltDataSender.NotifyC30TransferState{
    private Context context;
    public static final String TAG = "BltDeviceFloatDialog";

    private MDialog mBluetoothChooseDialog;
    private RecyclerView mRecyclerView;
    private BltDeviceFloatAdapter mAdapter;
    /**
     * The same list object is handed to the adapter in initRecyclerView, and the methods below
     * change it in place before notifying the adapter.
     */
    private List<BltSocketClient> mBltSocketClientList = new ArrayList<>();

    public BltDeviceFloatDialog() {

    }

    /**
     * The context is needed to build the RecyclerView, its layout manager and later the dialog, so
     * this has to precede showing or adding clients.
     */
    public void onCreate(Context context) {
        this.context = context;
        initRecyclerView();
    }


    private void initRecyclerView() {
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new BltDeviceFloatAdapter(mBltSocketClientList);
        // The registered item handler has an empty body; the only per-row action is the stop view
        // wired in the adapter.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<BltSocketClient>() {
            @Override
            public void onItemClick(BaseQuickAdapter<BltSocketClient, ? extends BaseViewHolder> adapter, View view, int position) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    public void showBltSocketClientList() {
        // Built once and kept, so the window type below is set only on the first show; later calls
        // just refresh and reshow.
        if (mBluetoothChooseDialog == null) {
            mBluetoothChooseDialog = new MDialog.Builder(context)
                    .setContentView(mRecyclerView)
                    .setTitle("已连接蓝牙设备")
                    .setCancelable(true)
                    .build();

            WindowManager.LayoutParams layoutParams = mBluetoothChooseDialog.getWindow().getAttributes();
            // From Android O, windows drawn over other apps must use TYPE_APPLICATION_OVERLAY, and
            // TYPE_SYSTEM_ALERT is only allowed below that level; both need the draw-over-apps
            // permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0新特性
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            mBluetoothChooseDialog.getWindow().setAttributes(layoutParams);
        }

        // Rebinds every row just before the dialog appears.
        mAdapter.notifyDataSetChanged();
        mBluetoothChooseDialog.show();
    }

    public void hideBltSocketClientList() {
        if (mBluetoothChooseDialog != null)
            mBluetoothChooseDialog.dismiss();
    }

    public void addBltSocketClient(BltSocketClient bltSocketClient) {
        mBltSocketClientList.add(bltSocketClient);
        // With two clients already listed, the new one sits at index 2, which is size 3 minus 1,
        // the position reported.
        mAdapter.notifyItemInserted(mBltSocketClientList.size() - 1);
    }

    public void removeBltSocketClient(BltSocketClient bltSocketClient) {
        // A client not in the list is ignored. The index is taken before removal because
        // notifyItemRemoved needs the position the item had. Matching uses equals.
        if (mBltSocketClientList.contains(bltSocketClient)) {
            int index = mBltSocketClientList.indexOf(bltSocketClient);
            mBltSocketClientList.remove(index);
            mAdapter.notifyItemRemoved(index);
        }
    }

    /**
     * Null-checked so it is harmless before onCreate; in that case only the list is cleared.
     */
    public void clearBltSocketClient() {
        if (mBltSocketClientList != null)
            mBltSocketClientList.clear();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }


    /**
     * Before onCreate builds the adapter, notifications are dropped, so rows show the error label
     * until a later notification arrives.
     */
    @Override
    public void notifyC30TransferState(BltDataSender.C30TransferState transferState) {
        Log.e(TAG, "notifyC30TransferState...0");
        if (mAdapter != null) {
            Log.e(TAG, "notifyC30TransferState...1");
            mAdapter.setC30TransferState(transferState);
        }
    }

    private OnMyClickListener onMyClickListener;

    public interface OnMyClickListener {
        void onClick(BltSocketClient bltSocketClient);
    }

    public void setOnClickConnect(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }
}
