/*
 * Binds a list of departments as checkboxes, with the first row acting as the select-all row.
 * Checking an ordinary row recomputes whether every ordinary row is chosen and updates the first
 * row to match. Checking the select-all row copies its new state to every row.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.SendOneKeyNotify;

import java.util.List;

/**
 * 接收一键通知，的科室列表item
 */

public class SendOneKeyNotifyAdapter extends BaseQuickAdapter<SendOneKeyNotify, BaseViewHolder> {

    public SendOneKeyNotifyAdapter(List<SendOneKeyNotify> data) {
        super(R.layout.layout_send_one_key_notify_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SendOneKeyNotify item) {
        // The item layout's root view must itself be a CheckBox, since it is cast directly.
        CheckBox checkBox = (CheckBox) helper.convertView;
        checkBox.setText(item.getOfficeName() == null ? "全选" : item.getOfficeName());
        // Clearing the listener first keeps setChecked from firing a recycled row's listener for
        // the wrong item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChoose());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item's stored state is flipped rather than set from isChecked, so this
                // relies on the two staying in step.
                item.reverseChoose();
                notifyItemChanged(helper.getLayoutPosition());
                if (!item.isAllChooseItem()) {
                    checkAllItemChoose();
                } else {
                    makeAllItem(item.isChoose());
                }
            }
        });
    }

    // 当所有item是选中样式的时候，将全选item设置成选中样式
    private void checkAllItemChoose() {
        List<SendOneKeyNotify> data = getData();
        boolean isChoose = true;
        for (SendOneKeyNotify item : data) {
            if (item.isAllChooseItem()) {
                continue;
            }
            if (!item.isChoose()) {
                isChoose = false;
                break;
            }
        }
        // Example: with three departments and one of them unchosen, isChoose ends false and row 0
        // is unchecked; it is redrawn only when setChoose returns true.
        SendOneKeyNotify allItem = data.get(0);
        if (allItem.setChoose(isChoose)) {
            notifyItemChanged(0);
        }
    }

    // 当点击全选item时，设置所有item的样式
    private void makeAllItem(boolean isChoose) {
        List<SendOneKeyNotify> data = getData();
        for (int i = 0; i < data.size(); i++) {
            SendOneKeyNotify item = data.get(i);
            if (item.setChoose(isChoose)) {
                notifyItemChanged(i);
            }
        }
    }
}
