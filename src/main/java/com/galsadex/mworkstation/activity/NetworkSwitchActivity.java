/*
 * Shows the stored network configurations in a list and lets the user pick one to switch to.
 * onCreate builds the adapter first. initData then loads entries from NetworkSwitchManager,
 * removes duplicates, sorts them, inserts title rows and refreshes the adapter backed by
 * networkSwitchEntityList. Item clicks toggle selectPos, which is copied into the adapter only for
 * highlighting. onSwitchOk reads the selected row back from the adapter data and applies it.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.database.manager.NetworkSwitchManager;
import com.galsadex.mworkstation.entity.NetworkSwitchEntity;
import com.galsadex.mworkstation.utils.ScreenAdapter;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NetworkSwitchActivity extends BaseActivity{

    @BindView(R.id.recyclerView) protected RecyclerView recyclerView;

    private NetworkSwitchAdapter networkSwitchAdapter;

    /**
     * Backing list handed to the adapter; initData refills this same instance rather than
     * replacing it, so the adapter keeps seeing it.
     */
    private List<NetworkSwitchEntity> networkSwitchEntityList = new ArrayList<>();

    /**
     * Adapter position of the chosen row, or -1 for none; title rows and the current network are
     * never stored here.
     */
    private int selectPos = -1;

    /**
     * View-type ids shared by initData, the click handler and the adapter's layout registration,
     * so the two values must stay distinct.
     */
    public int TYPE_ITEM_TITLE = 1;

    public int TYPE_ITEM_NORMAL = 2;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_network_switch;
    }

    @OnClick(R.id.tv_network_switch_ok)
    protected void onSwitchOk() {
        // Position 0 always holds a title row (the current-network title, or the choose title when
        // no current exists), so selectPos > 0 also rules out a title.
        if(networkSwitchAdapter != null && selectPos>0){
            NetworkSwitchEntity network = networkSwitchAdapter.getData().get(selectPos);
            MyApplication.getInstance().switchNetChannel(network);
            NetworkSwitchManager.updateCurrentNetwork(network);
            // After the switch, the network is recorded as current, the stored download XML path
            // is cleared and the screen closes.
            SharedPreferencesHelper.getInstance().clearDownloadXmlPath();
            finish();
        }else{
            ToastHint.getInstance().showHint("请选择网络...");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenAdapter();
        // Must run before initData, which calls notifyDataSetChanged on the adapter created here.
        initRecyclerView();
        initData();
    }

    @Override
    protected void onDestroy() {
        cancelScreenAdapter();
        super.onDestroy();
    }

    private void initScreenAdapter(){
        ScreenAdapter.setup(MyApplication.getInstance());
        // Paired with cancelMatch in onDestroy, which runs before super.onDestroy.
        ScreenAdapter.match(this, 480);
    }

    private void cancelScreenAdapter(){
        ScreenAdapter.cancelMatch(this, 0);
    }

    private void initData(){
        List<NetworkSwitchEntity> entityList = NetworkSwitchManager.queryNetworkList();
        // weiList is the same list object as entityList, not a copy.
        List<NetworkSwitchEntity> weiList = entityList;

        /*去除重复数据*/
        Set<NetworkSwitchEntity> set = new HashSet<>(entityList);
        // The HashSet was filled before this clear, so it holds the only copy of the entries;
        // duplicates are judged by the entity's equals and hashCode, and the sort uses its natural
        // ordering.
        weiList.clear();
        weiList.addAll(set);
        Collections.sort(weiList);

        NetworkSwitchEntity currentNetworkTitle = new NetworkSwitchEntity().setItemType(TYPE_ITEM_TITLE).setConfig("当前网络");
        NetworkSwitchEntity chooseNetworkTitle = new NetworkSwitchEntity().setItemType(TYPE_ITEM_TITLE).setConfig("选择网络");

        int hasCurrent = 0;
        int pos = -1;
        // Marks every loaded entry as a normal row; pos ends at the index of the last entry
        // flagged current, or -1 when none is.
        for(int i=0; i<weiList.size(); i++){
            if(weiList.get(i).getCurrentNetwork()){
                pos = i;
                hasCurrent = 1;
            }
            weiList.get(i).setItemType(TYPE_ITEM_NORMAL);
        }
        //选择网络 标题
        weiList.add(pos+1, chooseNetworkTitle);
        //如果设置了当前网络, 那么显示当前网络标题
        if(hasCurrent != 0){
            // Example: three sorted entries with the current one at index 0 give pos 0, so the
            // choose title goes to index 1 and this title to index 0, yielding [current title,
            // current entry, choose title, entry, entry]; with no current entry the choose title
            // lands at 0 and this step is skipped.
            weiList.add(0, currentNetworkTitle);
        }

        networkSwitchEntityList.clear();
        networkSwitchEntityList.addAll(weiList);
        networkSwitchAdapter.notifyDataSetChanged();
    }

    private void initRecyclerView(){
        networkSwitchAdapter = new NetworkSwitchAdapter(networkSwitchEntityList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(networkSwitchAdapter);
        networkSwitchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<NetworkSwitchEntity>() {
            @Override
            public void onItemClick(BaseQuickAdapter<NetworkSwitchEntity, ? extends BaseViewHolder> adapter, View view, int position) {
                // Titles and the current network cannot be selected; clicking the selected row
                // again clears the selection.
                int type = adapter.getItemViewType(position);
                boolean currentNetwork = adapter.getData().get(position).getCurrentNetwork();
                if(type == TYPE_ITEM_TITLE || currentNetwork){
                    return;
                }
                if(selectPos != position){
                    selectPos = position;
                }else {
                    selectPos = -1;
                }
                networkSwitchAdapter.setSelectPos(selectPos);
                // Rebinds every row so the old highlight is redrawn white and the new one blue.
                networkSwitchAdapter.notifyDataSetChanged();
            }
        });
    }

    private class NetworkSwitchAdapter extends BaseMultiItemQuickAdapter<NetworkSwitchEntity, BaseViewHolder>{

        /**
         * Copy of the activity's selectPos, set through setSelectPos and read only by convert to
         * pick the background.
         */
        private int selectPos = -1;

        public NetworkSwitchAdapter(List<NetworkSwitchEntity> data) {
            super(data);
            addItemType(TYPE_ITEM_TITLE, R.layout.activity_network_switch_item_title);
            addItemType(TYPE_ITEM_NORMAL, R.layout.activity_network_switch_item_normal);
        }

        @Override
        protected void convert(BaseViewHolder helper, NetworkSwitchEntity item) {
            if(helper.getItemViewType() == TYPE_ITEM_TITLE)
            {
                helper.setText(R.id.tv_network_tag, item.getConfig());
            }else if (helper.getItemViewType() == TYPE_ITEM_NORMAL)
            {
                int pos = helper.getAdapterPosition();
                // Uses the holder's adapter position, the same indexing the activity's selectPos
                // uses.
                if(selectPos>0 && selectPos==pos){
                    helper.itemView.setBackgroundResource(R.drawable.selector_button_blue_round_corner);
                }else{
                    helper.itemView.setBackgroundResource(R.drawable.selector_button_white_round_corner);
                }
                helper
                        .setText(R.id.tv_network_tag, item.getConfig())
                        .setText(R.id.tv_webServiceIP, "服务器地址: "+item.getWebServiceIP())
                        .setText(R.id.tv_webServicePort, item.getWebServicePort())
                        .setText(R.id.tv_htmlIP, "H5地址: "+item.getHtmlIP())
                        .setText(R.id.tv_htmlPort, item.getHtmlPort())
                        .setText(R.id.tv_interfaceIP, "接口地址: "+item.getInterfaceIP())
                        .setText(R.id.tv_interfacePort, item.getInterfacePort())
                        .setText(R.id.tv_tcpPort, "TCP端口号: "+item.getTcpPort())
                ;
            }
        }

        public void setSelectPos(int selectPos) {
            this.selectPos = selectPos;
        }
    }
}
