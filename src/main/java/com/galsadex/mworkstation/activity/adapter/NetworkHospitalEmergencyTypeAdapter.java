/*
 * Lists templates by name, one text row each, using the item_scan_create_select_templet layout.
 * The base adapter owns the list passed in.
 */
package com.galsadex.mworkstation.activity.adapter;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.Templet;

import java.util.List;

//转诊类型的适配器
public class NetworkHospitalEmergencyTypeAdapter extends BaseQuickAdapter<Templet,BaseViewHolder>{


    public NetworkHospitalEmergencyTypeAdapter(List<Templet> data) {
        super(R.layout.item_scan_create_select_templet, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Templet item) {
        // Only the template name is bound; other Templet fields are not shown.
        helper.setText(R.id.select_templet_tv, item.getTempletName());
    }
}
