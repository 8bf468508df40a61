/*
 * Binds alert message rows showing the patient name, emergency type, patient ID and message text,
 * with a placeholder meaning "none" for missing values.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.text.TextUtils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.AlertMessaeEntity;

import java.util.List;

/**
 * 报警消息 适配器
 */
public class AlertMessaeAdapter extends BaseQuickAdapter<AlertMessaeEntity, BaseViewHolder> {

    public AlertMessaeAdapter(List<AlertMessaeEntity> data) {
        super(R.layout.activity_alert_message_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AlertMessaeEntity item) {

        // An empty name or type is replaced by a labelled placeholder, while values that are
        // present appear without the label. The ID falls back only when it is null, so an empty ID
        // prints after its label. The confirm and ignore buttons are registered with the base
        // adapter's child click handling.
        holder.setText(R.id.tv_name, TextUtils.isEmpty(item.getName()) ? "患者姓名: 无" : item.getName())
                .setText(R.id.tv_type, TextUtils.isEmpty(item.getType()) ? "急救类型: 无" : item.getType())
                .setText(R.id.tv_account_id, "患者ID: " +  (item.getAccountID()==null ? "无" : item.getAccountID()))
                .setText(R.id.tv_message, item.getMessage())
                .addOnClickListener(R.id.tv_sure)
                .addOnClickListener(R.id.tv_ignore);
    }
}
