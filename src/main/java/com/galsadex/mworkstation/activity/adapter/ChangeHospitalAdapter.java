/*
 * Lists hospital name strings in item_hospital, appending two spaces and "医院" to each name; every
 * bind also logs the holder's layout position at error level.
 */
package com.galsadex.mworkstation.activity.adapter;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.vise.log.ViseLog;

import java.util.List;

public class ChangeHospitalAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public ChangeHospitalAdapter(List<String> data) {
        super(R.layout.item_hospital, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ViseLog.e(helper.getLayoutPosition());
        helper.setText(R.id.tv_prefix,item+"  医院");
    }
}
