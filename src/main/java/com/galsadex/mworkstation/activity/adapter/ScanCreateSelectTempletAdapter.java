/*
 * Lists the template types to choose from on the scan screen, one row per CreateTypeItemEntity
 * showing only its module name; this adapter adds no click handling itself.
 */
package com.galsadex.mworkstation.activity.adapter;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;

import java.util.List;

/**
 * 扫一扫界面的选择制作模板类型的adapter
 * <p>
 */

public class ScanCreateSelectTempletAdapter extends BaseQuickAdapter<CreateTypeItemEntity, BaseViewHolder> {


    public ScanCreateSelectTempletAdapter(List<CreateTypeItemEntity> data) {
        super(R.layout.item_scan_create_select_templet, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CreateTypeItemEntity item) {
        helper.setText(R.id.select_templet_tv, item.getModulename());
    }
}
