/*
 * Adapter for the horizontal strip of doctors picked for removal; each row only loads the doctor's
 * picture into iv_head. Its data list is the same list RemoveDoctorActivity edits, so the
 * activity's notify calls keep the strip current.
 */
package com.galsadex.mworkstation.activity;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.loader.RoundedCornersTransformation;

import java.util.List;

class RemovedDoctorsAdapter extends BaseQuickAdapter<OurDoctor, BaseViewHolder> {

    RemovedDoctorsAdapter(List<OurDoctor> data) {
        // Rows use the horizontal item layout; the list is kept as passed, not copied by this
        // class.
        super(R.layout.activity_remove_doctor_item_horizontal, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OurDoctor ourDoctor) {
        // The image URL is the base path followed by docpic; the default head image shows while
        // loading and on error.
        Glide.with(mContext)
                .load(NetConfig.getBasePath() + ourDoctor.getDocpic())
                .placeholder(R.mipmap.ic_head_default)
                .error(R.mipmap.ic_head_default)
                .bitmapTransform(new RoundedCornersTransformation(mContext, 100, 0))
                .into((ImageView) baseViewHolder.getView(R.id.iv_head));
    }
}
