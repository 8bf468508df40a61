/*
 * Shows the stored scan history as a list with a swipe-to-delete menu. After the activity is
 * created, initView sets up the menu, adapter and spacing. initData then reads history on a worker
 * thread and posts it to mHandler, which copies it into mList and hands that list to the adapter
 * on the handler's thread. A delete removes the device through ScanHistoryManager first and only
 * then from mList, and default entries are refused.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.DeviceListAdapter;
import com.galsadex.mworkstation.database.manager.ScanHistoryManager;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends Fragment {
    private Unbinder unbinder;
    @BindView(R.id.rv_scan_history)
    SwipeMenuRecyclerView mRecyclerView;
    private DeviceListAdapter mDeviceListAdapter;
    private static final String TAG = "DeviceListFragment";
    /**
     * Message code for the query result posted by initData.
     */
    public static final int QUERY_DEVICE_LIST = 0x100;
    /**
     * Local copy of the rows; replaced wholesale on each query result and shrunk on each
     * successful delete.
     */
    private List<ScanHistoryEntity> mList = new ArrayList<>();

    /**
     * A Handler built with no looper argument binds to the looper of the thread that creates the
     * fragment, so handleMessage runs there and can touch the adapter.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case QUERY_DEVICE_LIST:
                    // obj is the list initData passed to obtainMessage, and it is never null
                    // because empty results are not posted.
                    List<ScanHistoryEntity> vList = (List<ScanHistoryEntity>) msg.obj;
                    mList.clear();
                    mList.addAll(vList);
                    mDeviceListAdapter.setScanData(mList);
                    break;
            }
        }
    };

    @Nullable
    @Override //不推荐在此传入root, 否则会直接报错
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null){
            unbinder.unbind();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first: it creates mDeviceListAdapter, which the handler uses when
        // initData's result arrives.
        initView();
        initMonitor();
        initData();
    }

    private void initView() {
        // 设置菜单创建器
        mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Only rows whose view type is 1 get the delete item; other rows have no swipe
                // menu.
                if (1 == viewType){
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                            .setBackgroundColor(Color.parseColor("#E64240"))
                            .setText("   删除   ")
                            .setTextColor(ContextCompat.getColor(getActivity(), R.color.white))
                            .setTextSize(20)
                            .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    rightMenu.addMenuItem(deleteItem);
                }
            }
        });

        // 设置菜单Item点击监听
        mRecyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                Log.e(TAG, "adapterPosition: " + adapterPosition + " menuPosition: " + menuBridge.getPosition() + " direction: "  + menuBridge.getDirection());
                // An empty adapter list means there is nothing to delete at adapterPosition.
                if (mDeviceListAdapter.getmList() == null || mDeviceListAdapter.getmList().size() <= 0){
                    ToastHint.getInstance().showHint("删除失败");
                    return;
                }
                ScanHistoryEntity entity = mDeviceListAdapter.getmList().get(adapterPosition);
                // Default entries are never deleted. When the host is CaptureActivity a tip is
                // shown and the menu closes on its button; in any other host the method just
                // returns.
                if (entity.getIsDefault()){
                    if (getActivity() instanceof CaptureActivity){
                        ((CaptureActivity)getActivity()).showScanExitTip(R.string.delete_default_device_tip, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mRecyclerView.smoothCloseMenu();
                            }
                        });
                    }
                    return;
                }
                // The database row goes first; mList and the adapter change only when that delete
                // reports success, so a failure leaves the list as it was.
                boolean result = ScanHistoryManager.deleteByDeviceId(entity.getDeivceId());
                if (result){
                    mList.remove(entity);
                    mDeviceListAdapter.setScanData(mList);
                    mRecyclerView.smoothCloseMenu();
                    ToastHint.getInstance().showHint("删除成功");
                }else {
                    ToastHint.getInstance().showHint("删除失败");
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDeviceListAdapter = new DeviceListAdapter(getActivity());
        mRecyclerView.setAdapter(mDeviceListAdapter);
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(getActivity()));
    }

    /**
     * Adds dp_15 of space under every row and no other offset.
     */
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration{
        private int dividerHeight;

        public SimplePaddingDecoration(Context context){
            dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_15);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = dividerHeight;
        }
    }

    private void initData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ScanHistoryEntity> historyEntities = ScanHistoryManager.queryScanHistorys();
                // A null or empty result posts nothing, so the list stays empty rather than being
                // cleared.
                if (historyEntities != null && historyEntities.size() > 0){
                    mHandler.obtainMessage(QUERY_DEVICE_LIST,historyEntities).sendToTarget();
                }
            }
        }).start();
    }

    private void initMonitor() {
    }

}
