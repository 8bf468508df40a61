/*
 * Lists the network hospitals of the current operator, sorted and grouped by the first letter that
 * CharacterParser gives for each name, with side bars for jumping between letters. getNetData
 * requests the list using the hospital ID from SharedPreferencesHelper and stores the reply in
 * mModel. setUI then runs separateLists, which builds a new item with a sort letter for each
 * result, sorts the items and appends them to mAllLists, the list the ContactAdapter shows. A
 * failed or empty reply hides the list and shows a message view; tapping that view calls
 * getNetData again. Tapping a hospital opens NetworkHospitalEmergencyTypeActivity with that item
 * as a Parcelable extra.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.NetworkHospitals;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.indexrecyclerview.adapter.ContactAdapter;
import com.galsadex.mworkstation.indexrecyclerview.adapter.expand.StickyRecyclerHeadersDecoration;
import com.galsadex.mworkstation.indexrecyclerview.widget.DividerDecoration;
import com.galsadex.mworkstation.indexrecyclerview.widget.SideBar;
import com.galsadex.mworkstation.indexrecyclerview.widget.ZSideBar;
import com.galsadex.mworkstation.utils.CharacterParser;
import com.galsadex.mworkstation.utils.PinyinComparator;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.squareup.okhttp.Request;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkHospitalActivity extends BaseActivity {

    @BindView(R.id.contact_sidebar)
    protected SideBar mSideBar;

    @BindView(R.id.contact_zsidebar)
    protected ZSideBar mZSideBar;

    @BindView(R.id.contact_dialog)
    protected TextView mUserDialog;

    @BindView(R.id.contact_member)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.tv_empty)
    protected TextView mEmpty;

    /**
     * Staging list that separateLists fills and sorts before copying it into mAllLists.
     */
    private List<NetworkHospitals.NetworkHospital> mMembers = new ArrayList<>();

    private ContactAdapter mAdapter;

    /**
     * Handed to ContactAdapter and read by adapter position on click, so its order must match what
     * the adapter shows.
     */
    private List<NetworkHospitals.NetworkHospital> mAllLists = new ArrayList<>();
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    /**
     * Latest server reply; setUI passes it to separateLists.
     */
    NetworkHospitals mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both must exist before any reply reaches separateLists, which uses the parser to get
        // letters and the comparator to sort.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();


        mSideBar.setTextView(mUserDialog);
        // The empty view doubles as a retry button for both the error and the no-data case.
        mEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
        getNetData();


    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_network_hospital;
    }


    public void getNetData() {
        Map<String, String> params = new HashMap<>();
        params.put("OperatorID", SharedPreferencesHelper.getInstance().getHospitalId());
        // The dialog is shown before the request and hidden first thing in both callbacks.
        showDialog("正在加载，请稍候");
        MyApplication.getInstance().getRequestManager().getNetWorkOperators(params, new OkHttpClientManager.ResultCallback<NetworkHospitals>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                // true selects the plain load-failed text instead of the no-hospitals message.
                showEmptyView(true);
                ViseLog.e(e);
            }

            @Override
            public void onResponse(NetworkHospitals response) {
                hideDialog();
                mModel = response;
                // Only a non-empty result builds the list; a null or empty result shows the
                // no-data message.
                if (mModel.getResult() != null && mModel.getResult().size() > 0) {
                    hideEmptyView();
                    setUI();
                } else {
                    showEmptyView(false);
                }
            }
        });


    }

    private void showEmptyView(boolean isNetError) {
        mRecyclerView.setVisibility(View.GONE);
        mEmpty.setVisibility(View.VISIBLE);
        if (isNetError) {
            mEmpty.setText("加载失败，点击重试");
        } else {
            // No-data case: a message, two line breaks, then a retry hint coloured blue by a span
            // covering its whole length.
            SpannableStringBuilder sb = new SpannableStringBuilder("没有获取到任何网络医院" + "\r\n\r\n");
            SpannableString ss = new SpannableString("点击重试");
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(ss);
            mEmpty.setText(sb);
        }
    }

    private void hideEmptyView() {
        mEmpty.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void setUI() {
        //配置右侧SideBar
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched letter to the first adapter position of that section; -1 means
                // no hospital is filed under it, so nothing scrolls.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mRecyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        separateLists(mModel);
        // Adapter, layout manager, decorations and observer are set up only on the first
        // successful load; later loads just notify, so decorations are not added twice.
        if (mAdapter == null) {
            //实例并设置Adapter
            mAdapter = new ContactAdapter(this, mAllLists);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
                @Override
                public void onItemClicked(int position) {
                    Intent intent = new Intent(NetworkHospitalActivity.this, NetworkHospitalEmergencyTypeActivity.class);
                    intent.putExtra("hospital", (Parcelable) mAllLists.get(position));
                    startActivity(intent);
                }
            });
            mRecyclerView.setAdapter(mAdapter);
            //配置分割线
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);
            mRecyclerView.addItemDecoration(new DividerDecoration(this));
            //Adapter注册数据观察者
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();      // 通知分割线
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // Runs on every setUI call, after the adapter has its data.
        mZSideBar.setupWithRecycler(mRecyclerView);

    }


    private void separateLists(NetworkHospitals mModel) {
        // Guard for null or empty results; setUI is only reached with a non-empty list anyway.
        if (mModel.getResult() == null || mModel.getResult().size() <= 0)
            return;
        for (int index = 0; index < mModel.getResult().size(); index++) {
            NetworkHospitals.NetworkHospital model = new NetworkHospitals.NetworkHospital();
            model.setOperatorID(mModel.getResult().get(index).getOperatorID());
            model.setOperatorName(mModel.getResult().get(index).getOperatorName());
            model.setTemplets(mModel.getResult().get(index).getTemplets());
            // The first character of getSelling's output, upper-cased, becomes the section letter,
            // and anything outside A–Z, e.g. a digit, goes under "#"; the output must be
            // non-empty, since substring(0, 1) throws otherwise.
            String pinyin = characterParser.getSelling(mModel.getResult().get(index).getOperatorName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                model.setSortLetters(sortString.toUpperCase());
            } else {
                model.setSortLetters("#");
            }
            mMembers.add(model);
        }
        // Sorted with PinyinComparator before the copy, so the adapter sees the items in this
        // order.
        Collections.sort(mMembers, pinyinComparator);
        mAllLists.addAll(mMembers);
    }


}
