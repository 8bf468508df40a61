/*
 * Shows each create-type entry's module name as a single text row in the main popup list, using
 * activity_main_pop_item.
 */
package com.galsadex.mworkstation.activity.adapter;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;

import java.util.List;

/**
 * The data list passes straight to the base adapter, which owns it.
 */
public class MainPopupAdapter extends BaseQuickAdapter<CreateTypeItemEntity, BaseViewHolder> {
    public MainPopupAdapter(List<CreateTypeItemEntity> data) {
        super(R.layout.activity_main_pop_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CreateTypeItemEntity item) {
        helper.setText(R.id.tv_item, item.getModulename());
    }
}
