/*
 * Binds each doctor into activity_at_doctors_item. The portrait is loaded from the base path plus
 * the doctor's picture path, cropped to a circle, and shows the header icon while loading and on
 * error. The name, a duty line and the skill text are set after it.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.loader.GlideCircleTransform;

import java.util.List;

public class AtDoctorsAdapter extends BaseQuickAdapter<OurDoctor,BaseViewHolder> {

    public AtDoctorsAdapter(List<OurDoctor> data) {
        super(R.layout.activity_at_doctors_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OurDoctor item) {
        Glide.with(mContext).load(NetConfig.getBasePath() + item.getDocpic())
                .fitCenter()
                .placeholder(R.mipmap.ic_header)
                .error(R.mipmap.ic_header)
                .bitmapTransform(new GlideCircleTransform(mContext)).crossFade()
                .into((ImageView) helper.getView(R.id.doc_head));
        helper.setText(R.id.call_doctor_name, item.getDocname())
        .setText(R.id.doctor_dute, item.getOperatorname()+"  "+item.getDoctitle())
                .setText(R.id.doctor_pro, item.getDocskill());
    }
}
