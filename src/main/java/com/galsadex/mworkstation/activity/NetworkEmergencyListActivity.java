/*
 * Shows the medical records of one network hospital and one emergency template as a list that
 * grows page by page while the user scrolls. onCreate reads the hospital ID, template ID and
 * hospital name from the launching intent, then sets up the adapter's load-more callback and item
 * click. getDataFromServer computes the next page's start from the last record already in mList,
 * sends the request, and appends the returned records to mList. Further loading is switched off
 * once a page comes back null or shorter than PAGE_NUMBER. Tapping a record copies it into an
 * Emergency and opens it through WebUtil.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.NetworkEmergencyListAdapter;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.NetWorkOperatorMedicals;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.squareup.okhttp.Request;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkEmergencyListActivity extends BaseActivity {
    @BindView(R.id.tl_title)
    protected TitleLayout mTitle;
    @BindView(R.id.rv_emergency_list)
    protected RecyclerView mRecyclerView;
    private NetworkEmergencyListAdapter mAdapter;
    /**
     * Passed to the adapter when it is created; its size and last element drive both the paging
     * cursor and the inserted-range notification after each page.
     */
    private List<NetWorkOperatorMedicals.NetWorkOperatorMedical> mList = new ArrayList<>();
    /**
     * Records asked for per request, sent as Numtoread; a reply with fewer rows than this is taken
     * as the last page.
     */
    private static final int PAGE_NUMBER = 10;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_network_emergency_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a missing extra; the first load below runs only when both IDs are present.
        final int templetID = getIntent().getIntExtra("templetID", -1);
        final int hospitalID = getIntent().getIntExtra("hospitalID", -1);
        String hospitalName = getIntent().getStringExtra("hospitalName");
        if (!TextUtils.isEmpty(hospitalName)) {
            mTitle.setTitle(hospitalName);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NetworkEmergencyListAdapter(mList);
        mAdapter.setEnableLoadMore(true);
        // Each load-more refetches with the same two IDs; no page counter is kept because
        // getDataFromServer derives its start point from mList.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getDataFromServer(templetID, hospitalID);
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<NetWorkOperatorMedicals.NetWorkOperatorMedical>() {
            @Override
            public void onItemClick(BaseQuickAdapter<NetWorkOperatorMedicals.NetWorkOperatorMedical, ? extends BaseViewHolder> adapter, View view, int position) {
                NetWorkOperatorMedicals.NetWorkOperatorMedical medical = mList.get(position);
                // Copies the list record field by field into an Emergency, the type
                // WebUtil.startFirstaidCase takes; the int ID is widened to long.
                Emergency emergency = new Emergency();
                emergency.setFirstaidCaseUrl(medical.getFirstaidCaseUrl());
                emergency.setOperatorID(medical.getOperatorID());
                emergency.setID((long) medical.getID());
                emergency.setCreateTime(medical.getCreateTime());
                emergency.setEndTime(medical.getEndTime());
                emergency.setTempletName(medical.getTempletName());
                emergency.setVoiceRecordsUrl(medical.getVoiceRecordsUrl());
                emergency.setIntSpareField20(medical.getIntSpareField20());
                emergency.setStrSpareField20(medical.getStrSpareField20());
                emergency.setOfficeID(medical.getOfficeID());
                emergency.setSectionOfficeName(medical.getSectionOfficeName());
                emergency.setReferralOption(medical.getReferralOption());
                emergency.setReferralType(medical.getReferralType());
                WebUtil.startFirstaidCase(NetworkEmergencyListActivity.this, emergency, WebUtil.FromPage.NET_HOSPITAL);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        if (templetID != -1 && hospitalID != -1) {
            showDialog("正在加载，请稍候");
            getDataFromServer(templetID, hospitalID);
        }

    }

    private void getDataFromServer(int templetId, int operatorId) {
        // Paging cursor: an empty list starts at 0, otherwise the last loaded record's ID is sent,
        // e.g. a last record with ID 57 gives Start_MEID=57.
        int start = mList.size() == 0 ? 0 : mList.get(mList.size() - 1).getID();
        Map<String, String> params = new HashMap<>();
        params.put("OperatorID", String.valueOf(operatorId));
        params.put("TempletID", String.valueOf(templetId));
        params.put("Start_MEID", String.valueOf(start));
        params.put("Numtoread", String.valueOf(PAGE_NUMBER));
        params.put("Keyword", "");
        MyApplication.getInstance().getRequestManager().
                getNetWorkOperatorMedicals(params, new OkHttpClientManager.ResultCallback<NetWorkOperatorMedicals>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        hideDialog();
                        ToastHint.getInstance().showHint("网络错误");
                        mAdapter.loadMoreFail();
                        ViseLog.e(e);
                    }

                    @Override
                    public void onResponse(NetWorkOperatorMedicals response) {
                        hideDialog();
                        // A null result is treated as the end of the data: the loading state is
                        // closed, load-more is disabled and a no-records hint is shown.
                        if (response.getResult() == null) {
                            mAdapter.loadMoreComplete();
                            mAdapter.setEnableLoadMore(false);
                            ToastHint.getInstance().showHint("暂无病历");
                            return;
                        }
                        mList.addAll(response.getResult());
                        // Only the appended range is announced, e.g. 10 rows already shown plus 10
                        // new gives size 20, start 20-10=10, count 10.
                        mAdapter.notifyItemRangeInserted(mList.size() - response.getResult().size(), response.getResult().size());
                        mAdapter.loadMoreComplete();
                        // A short page ends paging, e.g. 7 rows against PAGE_NUMBER 10; a final
                        // page of exactly 10 leaves load-more on, so one more request follows.
                        if (response.getResult().size() < PAGE_NUMBER) {
                            mAdapter.setEnableLoadMore(false);
                        }
                        // An empty but non-null result also shows the hint; its size 0 is below
                        // PAGE_NUMBER, so load-more was already turned off just above.
                        if (response.getResult() == null || response.getResult().size() == 0)
                            ToastHint.getInstance().showHint("暂无病历");
                    }
                });
    }
}
