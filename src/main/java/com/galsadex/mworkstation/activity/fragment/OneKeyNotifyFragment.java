/*
 * Lets the user pick departments in a three-column grid and hands the ids of the chosen ones to an
 * OnConfirmListener. The list starts with one extra entry used for select-all, followed by the
 * entries passed in the arguments under "officeList", which must be present when onActivityCreated
 * runs. ButterKnife binds the views in onCreateView and unbinds them in onDestroyView, and the
 * title's right image pops the back stack.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.app.Fragment;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.adapter.SendOneKeyNotifyAdapter;
import com.galsadex.mworkstation.entity.SendOneKeyNotify;
import com.galsadex.mworkstation.utils.DisplayUtil;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键通知页面
 */

public class OneKeyNotifyFragment extends Fragment {

    @BindView(R.id.title_one_key_notify)
    protected TitleLayout mTitleLayout;
    @BindView(R.id.rv_one_key_notify)
    protected RecyclerView mRecyclerView;
    private Unbinder mUnbinder;
    /**
     * Index 0 is the select-all entry; department entries follow from index 1.
     */
    private List<SendOneKeyNotify> mList = new ArrayList<>();
    private SendOneKeyNotifyAdapter mAdapter;
    private OnConfirmListener mOnConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_key_notify, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTitleLayout.setOnRightImgCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getFragmentManager().popBackStack();
            }
        });

        //在列表选项中添加一个头部数据，用来实现全选
        mList.add(new SendOneKeyNotify());

        List<SendOneKeyNotify> list = getArguments().getParcelableArrayList("officeList");
        mList.addAll(list);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new ItemDecoration());
        // A zero change duration makes item updates, such as ticking a box, redraw at once without
        // the default cross-fade.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mAdapter = new SendOneKeyNotifyAdapter(mList);
        mAdapter.bindToRecyclerView(mRecyclerView);
    }

    @Override
    public void onDestroyView() {
        if (null != mUnbinder) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.btn_confirm)
    protected void onConfirm(View view) {
        List<String> officeIdList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mList.size(); i++) {
            SendOneKeyNotify item = mList.get(i);
            // The select-all entry is skipped even when checked, so only real departments count;
            // the comma-joined names are used only for the log.
            if (item.isChoose() && !item.isAllChooseItem()) {
                builder.append(item.getOfficeName());
                builder.append(',');
                officeIdList.add(item.getOfficeId());
            }
        }
        Log.e("onConfirm", builder.toString());

        // With nothing chosen a hint asks for at least one department; otherwise the listener runs
        // only if the host, which must be a BaseActivity, reports a network connection and a
        // listener is set.
        if (officeIdList.isEmpty()) {
            ToastHint.getInstance().showHint("请选择至少一个科室");
        } else if (((BaseActivity) getActivity()).isNetConnected() && null != mOnConfirmListener) {
            mOnConfirmListener.onConfirm(officeIdList);
        }
    }

    private class ItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Both fields are computed once when the decoration is created, after mList is filled;
         * lastRowItemCount is the size modulo 3, or 3 when that is zero, so 7 entries give 1 and 9
         * give 3.
         */
        private int dp20 = DisplayUtil.dip2px(getActivity(), 20);
        //最后一行item的数量
        private int lastRowItemCount = mList.size() % 3 != 0 ? mList.size() % 3 : 3;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildAdapterPosition(view);

            // Column 0 gets a 20dp left gap and every item a 20dp right gap.
            if (itemPosition % 3 == 0) {
                outRect.left = dp20;
            }

            //调整最后一行和第一行间距
            if (mList.size() - itemPosition <= lastRowItemCount) {
                // With 7 entries and lastRowItemCount 1, only position 6 passes 7 - 6 <= 1 and
                // gets the 10dp bottom gap.
                outRect.bottom = dp20 / 2;
            }

            // Positions 0 to 2 form the first row; each later row gets a 10dp top gap, which is
            // the only space between rows because rows above the last have no bottom gap.
            if (itemPosition > 2) {
                outRect.top = dp20 / 2;
            }

            outRect.right = dp20;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(List<String> officeSelectedList);
    }
}
