package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.HistoryAdapter;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.EmergencyList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.ClearEditText;
import com.galsadex.mworkstation.widget.CustomLoadingView;
import com.galsadex.mworkstation.widget.EmergencyTypeDrawable;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.squareup.okhttp.Request;
import com.vise.utils.assist.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Finished emergencies, PAGE_SIZE at a time: from the server (cursor = ID of the last row, cached
 * as history) or, offline, from the local cache. The search box filters the loaded rows by
 * patient name.
 */
@RuntimePermissions
public class HistoryActivity extends BaseActivity {
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.title_history)
    TitleLayout mTitle;
    @BindView(R.id.et_search)
    ClearEditText mSearchEt;
    @BindView(R.id.rv_history)
    RecyclerView mRecyclerView;
    @BindView(R.id.srl_history)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private final List<Emergency> mAllList = new ArrayList<>();
    private HistoryAdapter mAdapter;
    private FrameLayout mStateLayout;
    private boolean mFromServer;
    private int mDbPage;

    private final BroadcastReceiver mColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected int getViewLayout() {
        return R.layout.activity_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStateLayout = (FrameLayout) findViewById(R.id.fl_history_state);
        mAdapter = new HistoryAdapter(this, new ArrayList<Emergency>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Emergency>() {
            @Override
            public void onItemClick(BaseQuickAdapter<Emergency, ? extends BaseViewHolder> adapter, View view, int position) {
                Emergency emergency = mAdapter.getItem(position);
                MyApplication.getInstance().setCurrentEmergency(emergency);
                startActivity(new Intent(HistoryActivity.this, AidChatActivity.class)
                        .putExtra("emergency", emergency).putExtra("IsHistory", true));
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<Emergency>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<Emergency, ? extends BaseViewHolder> adapter, View view, int position) {
                Emergency emergency = mAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_case:
                        WebUtil.startFirstaidCase(HistoryActivity.this, emergency, WebUtil.FromPage.HISTORY);
                        break;
                    case R.id.tv_time_node:
                        HistoryActivityPermissionsDispatcher.startTimeNodeWithCheck(HistoryActivity.this, emergency);
                        break;
                    case R.id.tv_review_data:
                        if (TextUtils.isEmpty(emergency.getTestDataUrl())) {
                            ToastHint.getInstance().showHint(R.string.url_empty_tip);
                        } else {
                            WebUtil.startWebActivity(HistoryActivity.this, emergency.getTestDataUrl() + "?docid="
                                    + SharedPreferencesHelper.getInstance().getDocid() + "&meid=" + emergency.getID()
                                    + "&OperatorID=" + SharedPreferencesHelper.getInstance().getHospitalId(), getString(R.string.monitor_data));
                        }
                        break;
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        registerReceiver(mColorReceiver, new IntentFilter(EmergencyTypeDrawable.ACTION_EMERGENCY_TYPE_COLOR_CHANGED));
        refresh();
    }

    private void refresh() {
        mAllList.clear();
        mDbPage = 0;
        mFromServer = Network.isConnected(this);
        mAdapter.setEnableLoadMore(true);
        loadPage();
    }

    private void loadPage() {
        if (!mFromServer) {
            List<Emergency> page = EmergencyManager.queryEmergencys(mDbPage++, true);
            onPageLoaded(page == null ? new ArrayList<Emergency>() : page);
            return;
        }
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("docid", helper.getDocid());
        params.put("OperatorID", helper.getHospitalId());
        params.put("IsHistory", "1");
        params.put("Start_MEID", mAllList.isEmpty() ? "0" : String.valueOf(mAllList.get(mAllList.size() - 1).getID()));
        params.put("Numtoread", String.valueOf(PAGE_SIZE));
        MyApplication.getInstance().getRequestManager().getEmergencyList(params, new OkHttpClientManager.ResultCallback<EmergencyList>() {
            @Override
            public void onError(Request request, Exception e) {
                if (context == null) return;
                onLoadFailed();
            }

            @Override
            public void onResponse(EmergencyList response) {
                if (context == null) return;
                if (response == null || response.getErrorCode() != 0) {
                    if (response != null && !MyApplication.getInstance().reLogin(response.getErrorCode())) {
                        ToastHint.getInstance().showHint(response.getErrorMsg());
                    }
                    onLoadFailed();
                    return;
                }
                List<Emergency> list = response.getResult() == null ? new ArrayList<Emergency>() : response.getResult();
                EmergencyManager.insertEmergencys(list, true);
                onPageLoaded(list);
            }
        });
    }

    /**
     * A failed first page falls back to the local cache; a failed later page can be retried.
     */
    private void onLoadFailed() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (mAllList.isEmpty()) {
            mFromServer = false;
            loadPage();
            if (mAllList.isEmpty()) showState(CustomLoadingView.ERROR);
        } else {
            mAdapter.loadMoreFail();
        }
    }

    private void onPageLoaded(List<Emergency> page) {
        mSwipeRefreshLayout.setRefreshing(false);
        mAllList.addAll(page);
        filter();
        mAdapter.loadMoreComplete();
        if (page.size() < PAGE_SIZE) mAdapter.setEnableLoadMore(false);
    }

    private void filter() {
        String key = mSearchEt.getText().toString().trim();
        List<Emergency> result = new ArrayList<>();
        for (Emergency emergency : mAllList) {
            if (TextUtils.isEmpty(key) || (emergency.getAccountName() != null && emergency.getAccountName().contains(key))) {
                result.add(emergency);
            }
        }
        mAdapter.updateRecyclerView(result);
        if (!result.isEmpty()) {
            showState(CustomLoadingView.SUCCESS);
        } else {
            showState(TextUtils.isEmpty(key) ? (mFromServer ? CustomLoadingView.EMPTY : CustomLoadingView.NONETWORK) : CustomLoadingView.NOTFIND);
        }
    }

    private void showState(int state) {
        mStateLayout.removeAllViews();
        if (state == CustomLoadingView.SUCCESS) {
            mStateLayout.setVisibility(View.GONE);
        } else {
            mStateLayout.addView(CustomLoadingView.getInstance().create(this, state));
            mStateLayout.setVisibility(View.VISIBLE);
        }
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void startTimeNode(Emergency emergency) {
        WebUtil.startTimeNode(this, emergency, WebUtil.FromPage.HISTORY);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForRecoreing(final PermissionRequest request) {
        new MDialog.Builder(this)
                .setMessage(R.string.allow_micro)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .build().show();
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onDenyRecording() {
        ToastHint.getInstance().showHint(R.string.not_allow_micro);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HistoryActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mColorReceiver);
        super.onDestroy();
    }
}
