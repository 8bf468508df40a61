/*
 * A bottom share picker that lists every ShareAppType in a horizontal row, dims the activity
 * window while it is open, and passes the chosen type's IShareUtil to a listener. showShare stores
 * the listener, dims the window and shows the popup at the bottom of the activity's content view.
 * The dismiss listener undims the window however the popup closes. release drops the activity and
 * listener references.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.utils.share.IShareUtil;
import com.galsadex.mworkstation.utils.share.ShareAppType;
import com.galsadex.mworkstation.utils.share.ShareUtilFactory;

import java.util.ArrayList;
import java.util.Arrays;

public class SharePopupWindow extends PopupWindow {
    private BaseActivity mActivity;
    private RecyclerView mRecyclerView;
    private TextView mCancelTv;
    private ShareAppConfirmListener mListener;
    /**
     * Five dp in pixels, used for the side margins and the bottom offset; for example widthPixels
     * 1080 with dp_5 15 gives a width of 1080 - 30 = 1050.
     */
    private int dp_5;

    public SharePopupWindow(BaseActivity activity) {
        super(activity);
        mActivity = activity;
        dp_5 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_5);
        setWidth(mActivity.getResources().getDisplayMetrics().widthPixels - dp_5 * 2);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_share, null);
        mRecyclerView = view.findViewById(R.id.rv_share);
        mCancelTv = view.findViewById(R.id.tv_cancel_share);
        initViews(activity);
        // The child views are looked up from the inflated view before it becomes the content, so
        // initViews can wire them first.
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.share_PopupWindow_animation_style);
        // Runs on every way of closing: cancel, item pick or outside touch, so the window dim
        // never stays behind.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowDim(false);
            }
        });
    }

    public void showShare(ShareAppConfirmListener listener) {
        mListener = listener;
        setWindowDim(true);
        // Shown at the bottom of the activity's content view, dp_5 pixels up from the bottom edge.
        showAtLocation((View) mActivity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, dp_5);
    }

    private void initViews(Context context) {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ShareAdapter adapter = new ShareAdapter();
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ShareAppType>() {
            @Override
            public void onItemClick(BaseQuickAdapter<ShareAppType, ? extends BaseViewHolder> adapter, View view, int position) {
                // Dismissing first restores the window before the share action starts.
                dismiss();
                ShareAppType item = adapter.getItem(position);
                IShareUtil shareUtil = ShareUtilFactory.getShareUtil(item);
                // The listener is null if showShare was never called or release has run, and then
                // the pick does nothing.
                if (null != mListener) mListener.onShareAppConfirmed(shareUtil);
            }
        });
    }

    private void setWindowDim(boolean isDim) {
        float alpha;
        Window window = mActivity.getWindow();
        if (isDim) {
            // Sets the activity window to 70% opacity and turns on dimming behind it; the else
            // branch sets both back.
            alpha = 0.7F;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            alpha = 1.0F;
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public void release() {
        // Clears the references this popup holds to the activity and the listener.
        mActivity = null;
        mListener = null;
    }

    private static class ShareAdapter extends BaseQuickAdapter<ShareAppType, BaseViewHolder> {

        private ShareAdapter() {
            // One entry per ShareAppType, in the enum's declaration order.
            super(R.layout.popup_share_item, new ArrayList<>(Arrays.asList(ShareAppType.values())));
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareAppType item) {
            TextView textView = helper.getView(R.id.tv_share_item);
            textView.setText(item.getName());
            // Puts the icon above the label as a top compound drawable.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
        }
    }

    public interface ShareAppConfirmListener {
        void onShareAppConfirmed(IShareUtil shareUtil);
    }
}
