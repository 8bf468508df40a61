/*
 * Lists emergency modules as rows that each combine a checkbox with a text field, and stores each
 * row's checked flag and entered text in its CreateTypeItemEntity through setChecked and setBqId.
 * Checking a row opens the keyboard on its field, unchecking clears the text, and both rebind the
 * row. lastTime and clickedPosition form a small debounce shared by all rows.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.text.Editable;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.kpswitch.util.KeyboardUtil;
import com.galsadex.mworkstation.widget.CheckBoxEdit;

import java.util.List;

/**
 * 启动急诊模板 -- 急诊模块
 */

public class StartEmergencyTimeAdapter extends BaseQuickAdapter<CreateTypeItemEntity, BaseViewHolder> {

    private long lastTime;
    private int clickedPosition;

    public StartEmergencyTimeAdapter(List<CreateTypeItemEntity> data) {
        super(R.layout.activity_start_emergency_time_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CreateTypeItemEntity item) {
        final CheckBoxEdit cbe_item_type = (CheckBoxEdit) helper.getView(R.id.cbe_type_item);
        cbe_item_type.setCategory(item.getModulename());
        cbe_item_type.setChecked(item.getChecked());
        cbe_item_type.setText(item.getBqId());
        cbe_item_type.setOnCheckedChangeListener(new CheckBoxEdit.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckBoxEdit checkBoxEdit, boolean isChecked) {
                // 列表滚动中(非空闲状态 0)不处理
                if (getRecyclerView().getScrollState() != 0) {
                    return;
                }
                // A second event on the same row within 500 ms that matches the stored state is
                // dropped, for example the one caused by the rebind below.
                if (clickedPosition == helper.getAdapterPosition() && (System.currentTimeMillis() - lastTime) <= 500
                        && mData.get(helper.getAdapterPosition()).getChecked() == isChecked) {
                    return;
                }
                // Recorded before the state changes, so the repeat event caused by the rebind
                // below is recognised as coming from the same row.
                clickedPosition = helper.getAdapterPosition();
                if (!isChecked) { // 取消了
                    mData.get(clickedPosition).setChecked(false);
                    cbe_item_type.setChecked(false);
                    // Unchecking also clears the entered text, so the rebind shows an empty field.
                    mData.get(clickedPosition).setBqId("");
                } else { // 选中了
                    mData.get(clickedPosition).setChecked(true);
                    cbe_item_type.setChecked(true);
                    // 显示软键盘
                    KeyboardUtil.showKeyboard(cbe_item_type.getEditText());
                }
                // RecyclerView throws IllegalStateException when notified during layout or scroll
                // computation; the catch only logs it, so the row may stay unrefreshed.
                try {
                    notifyItemChanged(clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lastTime = System.currentTimeMillis();
            }
        });
        cbe_item_type.setOnTextChangedListener(new CheckBoxEdit.OnTextChangedListener() {
            @Override
            public void onTextChanged(Editable s) {
                // Every keystroke stores the full text into the item at the row's current
                // position.
                mData.get(helper.getAdapterPosition()).setBqId(s.toString());
            }
        });
    }
}
