/*
 * Binds the manual-entry screen used alongside the scanner. The first item (type 1) is the input
 * header and the rest (type 2) are device records. mScanMode, fixed at construction, picks the
 * header's prompt, switch-button label and icon. A text watcher on the input enables the confirm
 * button only while text is present, and is swapped out on every rebind. Device rows show a name
 * and a "编号：" prefixed number.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;

import java.util.List;

public class ManualInputAdapter extends BaseMultiItemQuickAdapter<ManualInputEntity, BaseViewHolder> {
    private List<ManualInputEntity> mList;
    /**
     * Holds one of the CaptureActivity mode constants. Any other value leaves the header texts as
     * the layout defines them.
     */
    private int mScanMode;

    public ManualInputAdapter(int mode, List<ManualInputEntity> data) {
        super(data);
        this.mScanMode = mode;
        this.mList = data;
        // Item type 1 must be the header and 2 a device record, matching the branch in convert.
        addItemType(1, R.layout.item_manual_input_first_item);
        addItemType(2, R.layout.item_manual_input_device_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, ManualInputEntity item) {
        if (1 == item.getItemType()) {
            TextView tv = helper.getView(R.id.manual_input_switch_to_scan_tv);
            switch (mScanMode) {
                case CaptureActivity.SCAN_WRIST:
                    helper.setText(R.id.manual_input_tip_tv, "请输入腕带编号");
                    tv.setText("扫描腕带");
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getSwitchTvDrawable(true), null, null);
                    // Wrist mode hides the record title, as does device-scan mode. The unbind and
                    // bind modes do not touch its visibility.
                    helper.getView(R.id.manual_input_record_title_tv).setVisibility(View.INVISIBLE);
                    break;
                case CaptureActivity.SCAN_DEVICE:
                    helper.setText(R.id.manual_input_tip_tv, "请输入编号 添加到设备列表");
                    tv.setText("扫描设备");
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getSwitchTvDrawable(false), null, null);
                    helper.getView(R.id.manual_input_record_title_tv).setVisibility(View.INVISIBLE);
                    break;
                case CaptureActivity.UNBIND_DEVICE:
                    helper.setText(R.id.manual_input_tip_tv, "请输入编号 获取设备解绑");
                    tv.setText("扫描解绑");
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getSwitchTvDrawable(false), null, null);
                    break;
                case CaptureActivity.BIND_DEVICE:
                    helper.setText(R.id.manual_input_tip_tv, "请输入编号 获取绑定/关联");
                    tv.setText("扫描设备");
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getSwitchTvDrawable(false), null, null);
                    break;
                default:
                    break;
            }
            // The host receives taps on the switch-to-scan label, the confirm button and the
            // flashlight checkbox.
            helper.addOnClickListener(R.id.manual_input_switch_to_scan_tv).addOnClickListener(R.id.manual_input_confirm_tv)
                    .addOnClickListener(R.id.manual_input_flashlight_cb);

            final TextView confirmTv = helper.getView(R.id.manual_input_confirm_tv);
            final EditText et = helper.getView(R.id.manual_input_et);
            // The watcher added on the previous bind is stored in the EditText's tag. Removing it
            // stops watchers piling up on a recycled view, and stops an old watcher from updating
            // a confirm button captured from an earlier bind.
            Object oldWatcher = et.getTag(R.id.manual_input_et);
            if (oldWatcher instanceof TextWatcher) {
                et.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Enables confirm for any non-empty input, even a single character. Before the
                    // first edit, the button keeps whatever state the layout gives it.
                    confirmTv.setEnabled(et.length() > 0);
                }
            };
            et.addTextChangedListener(watcher);
            // Stored under the view's own id as tag key, so the next bind can find and remove this
            // watcher.
            et.setTag(R.id.manual_input_et, watcher);
        } else {
            helper.setText(R.id.manual_input_device_name_tv, item.getDeviceName());
            helper.setText(R.id.manual_input_device_number_tv, "编号：" + item.getDeviceNumber());
        }
    }

    /**
     * Builds a pressed/normal icon pair: blue while pressed, gray otherwise. The wrist-band icons
     * are used when isWristBand is true, and the device icons otherwise.
     */
    private Drawable getSwitchTvDrawable(boolean isWristBand) {
        StateListDrawable drawable = new StateListDrawable();
        if (isWristBand) {
            // The pressed state must be added before the empty state set. A StateListDrawable uses
            // the first matching entry, and the empty set matches every state.
            drawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(mContext, R.mipmap.ic_scan_wrist_band_blue));
            drawable.addState(new int[]{}, ContextCompat.getDrawable(mContext, R.mipmap.ic_scan_wrist_band_gray));
        } else {
            drawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(mContext, R.mipmap.ic_scan_device_blue));
            drawable.addState(new int[]{}, ContextCompat.getDrawable(mContext, R.mipmap.ic_scan_device_gray));
        }
        return drawable;
    }
}
