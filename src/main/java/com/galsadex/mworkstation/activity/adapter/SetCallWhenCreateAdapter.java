/*
 * Shows the consultation settings on the create screen as simple rows, one SimpleKeyValue per row
 * with its key and value in two text views. No click or edit handling is added here.
 */
package com.galsadex.mworkstation.activity.adapter;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.SimpleKeyValue;

import java.util.List;

/**
 * 创建会诊，会诊设置的简洁模式
 */

public class SetCallWhenCreateAdapter extends BaseQuickAdapter<SimpleKeyValue, BaseViewHolder> {

    public SetCallWhenCreateAdapter(List<SimpleKeyValue> data) {
        super(R.layout.layout_key_value, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleKeyValue item) {
        helper.setText(R.id.tv_key, item.getKey())
                .setText(R.id.tv_value, item.getValue());
    }
}
