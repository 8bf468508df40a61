/*
 * Shows a manual code entry list whose row 0 is an input header and whose later rows, in bind and
 * unbind modes, are the devices from the application's bind device list. Call setScanMode and
 * setAnalyzeCallback before the view is created, because onCreateView reads the mode and every
 * typed or tapped code goes to the callback together with that mode. The flashlight manager is
 * created on the first checkbox tap, switched off on pause and released with the view. In bind
 * mode the fragment also gets a background colour and a flip transition built by onCreateAnimator.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.ManualInputAdapter;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.utils.FlashLightManager;
import com.galsadex.mworkstation.utils.KeyboardUtils;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.galsadex.mworkstation.zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.List;

public class ManualInputFragment extends Fragment implements BaseQuickAdapter.OnItemChildClickListener<ManualInputEntity>,
        BaseQuickAdapter.OnItemClickListener<ManualInputEntity> {

    private RecyclerView mRecyclerView;
    private ManualInputAdapter mAdapter;
    /**
     * Mode constant compared with CaptureActivity.BIND_DEVICE and UNBIND_DEVICE; it decides the
     * rows, the background and the animation when the view is built.
     */
    private int mScanMode;
    /**
     * Stays null until the flashlight checkbox is first tapped, so onPause and onDestroyView check
     * it before use.
     */
    private FlashLightManager mFlashLightManager;
    private CaptureActivity.OnScanOrManualInputSwitchListener mSwitchListener;
    /**
     * Cached animators bound to the view that getView() returned when they were built;
     * onDestroyView clears them so a recreated view gets new ones.
     */
    private ObjectAnimator mEnterAnimator;
    private ObjectAnimator mExitAnimator;
    private Handler mHandler = new Handler();
    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_manual_input_1, null);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.manual_input_recyclerview);

        // The single entry of item type 1 is the input header at position 0, so device rows start
        // at position 1, which is why onItemClick ignores position 0.
        List<ManualInputEntity> list = new ArrayList<>();
        ManualInputEntity entity = new ManualInputEntity();
        entity.setItemType(1);
        list.add(entity);

        if (CaptureActivity.BIND_DEVICE == mScanMode) {
            view.setBackgroundResource(R.color.background);
        }

        if (CaptureActivity.BIND_DEVICE == mScanMode || CaptureActivity.UNBIND_DEVICE == mScanMode){
            list.addAll(MyApplication.getInstance().getBindDeviceList());
        }

        mAdapter = new ManualInputAdapter(mScanMode, list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(getActivity()));

        mAdapter.bindToRecyclerView(mRecyclerView);

        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mFlashLightManager != null) {
            mFlashLightManager.onNoCameraPageDestroy();
            // On Lollipop and later the same manager is kept after onNoCameraPageDestroy and
            // reused; below it the next tap builds a new one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mFlashLightManager = null;
            }
        }
        // The animators still target the old view, so their listeners are dropped and the
        // references cleared, letting onCreateAnimator build them against the new view.
        if (mEnterAnimator != null) {
            mEnterAnimator.removeAllListeners();
            mEnterAnimator.removeAllUpdateListeners();
            mEnterAnimator = null;
        }
        if (mExitAnimator != null) {
            mExitAnimator.removeAllListeners();
            mExitAnimator.removeAllUpdateListeners();
            mExitAnimator = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // If the light is on, a tap on the header's flashlight checkbox is simulated so the box is
        // unchecked and the click handling turns the light off and resets the label; a null view
        // means the header row is not bound.
        if (mFlashLightManager != null && mFlashLightManager.isSupportFlash() && mFlashLightManager.isTurnOnFlash()) {
            View view = mAdapter.getViewByPosition(0, R.id.manual_input_flashlight_cb);
            if (view != null) {
                view.performClick();
            }
        }
        super.onPause();
    }

    public void setScanMode(int mode) {
        mScanMode = mode;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public void setSwitchListener(CaptureActivity.OnScanOrManualInputSwitchListener switchListener) {
        mSwitchListener = switchListener;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<ManualInputEntity, ? extends BaseViewHolder> adapter, final View view, int position) {
        switch (view.getId()) {
            case R.id.manual_input_confirm_tv: {
                // The EditText is taken from the row holding the clicked button; an empty field is
                // passed on as an empty string.
                EditText editText = (EditText) adapter.getViewByPosition(position, R.id.manual_input_et);

                String tempCode = editText.getText().toString();
                analyzeCallback.onAnalyzeSuccess(null, tempCode, mScanMode);
                break;
            }
            case R.id.manual_input_flashlight_cb: {
                // The checkbox is disabled while the light switches and re-enabled 200 ms later,
                // so rapid taps cannot stack turnOn or turnOff calls.
                view.setClickable(false);
                if (mFlashLightManager == null) {
                    mFlashLightManager = new FlashLightManager(getActivity());
                    mFlashLightManager.init();
                }

                CheckBox checkBox = (CheckBox) view;

                // isChecked already holds the state after the tap; without flash support the box
                // is unchecked again so it never shows as on.
                if (checkBox.isChecked()) {
                    if (mFlashLightManager.isSupportFlash()) {
                        mFlashLightManager.turnOn();
                        checkBox.setText(R.string.click_to_close_flashlight);
                    } else {
                        ToastHint.getInstance().showHint(R.string.do_not_support_flashlight);
                        checkBox.setChecked(false);
                    }
                } else {
                    mFlashLightManager.turnOff();
                    checkBox.setText(R.string.click_to_turn_on_flashlight);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                }, 200);
                break;
            }
            case R.id.manual_input_switch_to_scan_tv: {
                if (mSwitchListener != null) {
                    // Nothing happens without a switch listener; otherwise the keyboard is hidden
                    // before leaving manual input.
                    KeyboardUtils.getInstance().hide(getActivity());
                    mSwitchListener.switchToManualInput(mScanMode, true);
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<ManualInputEntity, ? extends BaseViewHolder> adapter, View view, int position) {
        // Position 0 is the header, not a device, so only device rows report their device number.
        if (position != 0) {
            String deviceId = adapter.getItem(position).getDeviceNumber();
            analyzeCallback.onAnalyzeSuccess(null, deviceId, mScanMode);
        }
    }

    /**
     * Adds a R.dimen.dp_96 gap above the first row only and a R.dimen.dp_10 gap below every row,
     * both read once in pixels.
     */
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight;
        private int dimensionTop;

        public SimplePaddingDecoration(Context context) {
            dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
            dimensionTop = context.getResources().getDimensionPixelSize(R.dimen.dp_96);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = dimensionTop;
            }
            outRect.bottom = dividerHeight;
        }
    }

    @Nullable
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Only bind mode animates; returning null leaves the transition to the fragment manager's
        // default handling.
        if (CaptureActivity.BIND_DEVICE != mScanMode) {
            return null;
        }
        ObjectAnimator animator;
        if (enter) {
            if (mEnterAnimator == null) {
                // The three values are spread evenly over 600 ms, so the view stays edge-on at 90
                // degrees for the first 300 ms, the length of the exit turn, and then turns to 0
                // in the last 300 ms.
                mEnterAnimator = ObjectAnimator.ofFloat(getView(), "rotationY", 90f, 90f, 0f)
                        .setDuration(600);
            }
            animator = mEnterAnimator;
        } else {
            if (mExitAnimator == null) {
                mExitAnimator = ObjectAnimator.ofFloat(getView(), "rotationY", 0f, 90f)
                        .setDuration(300);
            }
            animator = mExitAnimator;
        }

        return animator;
    }
}
