/*
 * Binds a list of doctors with photo, name, department and a checkbox whose state is stored in
 * each item's showDel flag. Each check change is reported to an optional listener along with the
 * row's position. Tapping anywhere in the row toggles the checkbox, so both paths update the item
 * and the listener through the same change handler.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.loader.RoundedCornersTransformation;

import java.util.List;

/**
 * 我的医生列表
 */

public class RemoveDoctorAdapter extends BaseQuickAdapter<OurDoctor, BaseViewHolder> {

    /**
     * Optional; when null, check changes still update the item but no one is told.
     */
    private OnItemSelectedListener mListener;

    public RemoveDoctorAdapter(List<OurDoctor> data) {
        super(R.layout.activity_remove_doctor_item, data);
    }


    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, OurDoctor item) {
        Glide.with(mContext)
                .load(NetConfig.getBasePath() + item.getDocpic())
                .placeholder(R.mipmap.ic_head_default)
                .error(R.mipmap.ic_head_default)
                .bitmapTransform(new RoundedCornersTransformation(mContext, 100, 0))
                .into((ImageView) helper.getView(R.id.iv_head));
        ((CheckBox) helper.getView(R.id.cb_selected)).setOnCheckedChangeListener(null);
        // The old listener was cleared just before this, so setting the bound item's state here
        // cannot run a recycled row's listener and write this state into another item.
        helper.setText(R.id.tv_name, item.getDocname())
                .setText(R.id.tv_officename, item.getOfficename())
                .setChecked(R.id.cb_selected, item.isShowDel())
                .setOnCheckedChangeListener(R.id.cb_selected, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The position is read at event time, so the item written is the one the
                        // row currently shows.
                        mData.get(helper.getAdapterPosition()).setShowDel(isChecked);
                        if (mListener != null) {
                            mListener.onItemSelected(helper.getAdapterPosition(), isChecked);
                        }
                    }
                });
        helper.getView(R.id.ll_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the whole row flips the checkbox; its listener stores the new state in the item.
                CheckBox checkBox = helper.getView(R.id.cb_selected);
                boolean isChecked = !checkBox.isChecked();
                checkBox.setChecked(isChecked);
            }
        });
    }

    /**
     * Called with the adapter position and the new checked state after the item has already been
     * updated.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position, boolean checked);
    }
}
