/*
 * Binds a flat list of doctors for choosing video call participants; each row shows a round
 * portrait, the name, operator and title, the skill, and a checkbox. The checkbox mirrors the
 * doctor's showDel flag, writes changes back to it, and reports them to the optional
 * OnItemSelectedListener. Doctors flagged exist get a gray checkbox that cannot be clicked.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.loader.GlideCircleTransform;

import java.util.ArrayList;

/**
 * 选择 视频医生 Adapter
 */

public class AddVideoDoctorAdapter extends BaseQuickAdapter<OurDoctor, BaseViewHolder> {

	private OnItemSelectedListener mListener;

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Receives the row's adapter position and its new checked state.
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(int position, boolean isCheck);
	}

	public AddVideoDoctorAdapter(ArrayList<OurDoctor> data) {
		super(R.layout.select_doc_item, data);
	}

	@Override
	protected void convert(final BaseViewHolder helper, OurDoctor item) {
			Glide.with(mContext)
				 .load(NetConfig.getBasePath() + item.getDocpic())
				 .fitCenter()
				 .placeholder(R.mipmap.ic_header)
				 .error(R.mipmap.ic_header)
				 .bitmapTransform(new GlideCircleTransform(mContext))
				 .crossFade()
				 .into((ImageView) helper.getView(R.id.doc_head));

		if (item.isExist()) {
			CheckBox view = helper.getView(R.id.doc_selected);
			view.setButtonDrawable(R.drawable.bg_checkbox_gray_off);
			view.setBackground(new ColorDrawable(Color.TRANSPARENT));
			// Made unclickable so the user cannot tick a doctor who is already present.
			view.setClickable(false);
		} else {
			CheckBox view = helper.getView(R.id.doc_selected);
			view.setButtonDrawable(R.drawable.bg_checkbox_blue);

			view.setBackground(new ColorDrawable(Color.TRANSPARENT));
			view.setClickable(true);
		}

		((CheckBox) helper.getView(R.id.doc_selected)).setOnCheckedChangeListener(null);
		helper.setText(R.id.call_doctor_name,item.getDocname())
			  .setText(R.id.doctor_dute,item.getOperatorname() + "  " + item.getDoctitle())
			  .setText(R.id.doctor_pro,item.getDocskill())
			  .setChecked(R.id.doc_selected,item.isShowDel())
			  .setOnCheckedChangeListener(R.id.doc_selected, new CompoundButton.OnCheckedChangeListener() {
				  @Override
				  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					  // The doctor is looked up by the holder's current position rather than by
					  // the bound item, so the write follows the row if the list has shifted.
					  OurDoctor doctor = mData.get(helper.getAdapterPosition());
				      doctor.setShowDel(isChecked);
					  if (null!=mListener) {
						  mListener.onItemSelected(helper.getAdapterPosition(), isChecked);
					  }

				  }
			  });


	}
}
