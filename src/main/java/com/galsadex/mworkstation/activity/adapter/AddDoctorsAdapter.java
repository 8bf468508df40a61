/*
 * Binds a two-level list of offices and their doctors, used to pick doctors to add. Tapping an
 * office row expands or collapses its doctor rows. Each doctor row shows details and a checkbox
 * backed by the doctor's showDel flag, and the first doctor of each office also carries a
 * select-all toggle. Doctors found in the list given to setExistDoctors are marked exist and drawn
 * with a gray checkbox. Select-all state is kept per office id in isAllSelect, and setExistDoctors
 * must receive a non-null list before any doctor row binds.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.OurOffice;
import com.galsadex.mworkstation.loader.RoundedCornersTransformation;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.List;

/**
 *  科室 CheckBox 分组(一级) Adapter
 */

public class AddDoctorsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

	public static final int TYPE_LEVEL_0 = 0;
	public static final int TYPE_LEVEL_1 = 1;

	/**
	 * Keyed by office id rather than row position, so the select-all label survives recycling and
	 * the shifts caused by expand and collapse; get() returns false for an office that was never
	 * toggled.
	 */
	SparseBooleanArray isAllSelect = new SparseBooleanArray();// 记录 是否选中当前科室的全部 .由于 checkbox在条目划出界 会被重用的原因, 所以要记录当前全选状态

	/**
	 * Doctors that are already present. They are matched with contains, so a match depends on
	 * OurDoctor's equals.
	 */
	private ArrayList<OurDoctor> existDoctors;


	public AddDoctorsAdapter(List<MultiItemEntity> data) {
		super(data);
		addItemType(TYPE_LEVEL_0, R.layout.activity_add_doctors_item_parent);
		addItemType(TYPE_LEVEL_1, R.layout.activity_add_doctors_item_child);

	}
	@Override
	protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
		ViseLog.e("existDoctors: "+(existDoctors!=null? existDoctors.size() : "null-*--")  );
		ViseLog.e("position: " + holder.getLayoutPosition() + " AdapterPosition：" + holder.getAdapterPosition());
		switch (holder.getItemViewType()) {
			case TYPE_LEVEL_0:
				final OurOffice office = (OurOffice) item;
				holder.setText(R.id.tv_hospital, office.getOfficename()).setImageResource(R.id.iv_arrow, !office.isExpanded() ? R.mipmap.ic_down : R.mipmap.ic_up);
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read at click time, because rows may have shifted since
						// this bind when other offices expanded or collapsed.
						int pos = holder.getAdapterPosition();
						if (office.isExpanded()) {
							collapse(pos);
						} else {
							expand(pos);
						}
					}
				});
				break;
			case TYPE_LEVEL_1:
				final OurDoctor doctor = (OurDoctor) item;

				// When no parent is found, getParentPosition gives a negative value and the row is
				// left unbound.
				int p =getParentPosition(item);
				if (p < 0) {
					return;
				}
				// Index of the doctor within its office: with the parent at 3 and this row at 5,
				// the index is 5 - 3 - 1 = 1.
				final int pos = holder.getAdapterPosition() - p - 1;

				final int parItemPos = p ;//获取该item所属的父item的position
				final int subItemPos = pos ;//获取该item在父item展开的模块中的position

				if (subItemPos < 0) {
					return;
				}
				final int officeId=((OurOffice) mData.get(p)).getOfficeid();

				ViseLog.e("parItemPos: " + parItemPos + " subItemPos：" + subItemPos);

				// The old listener is detached before setChecked; otherwise a recycled checkbox
				// would write the new state into the doctor it showed before.
				holder.setOnCheckedChangeListener(R.id.cb_select_doctor, null);
				holder.setText(R.id.tv_name, doctor.getDocname())
					  .setText(R.id.tv_office_title, doctor.getDoctitle())
					  .setText(R.id.tv_goodat, "擅长：" + doctor.getDocskill())
					  .setImageResource(R.id.iv_is_online, 1 == doctor.getStatus() ? R.mipmap.ic_zx : R.mipmap.ic_lx)
					  .addOnClickListener(R.id.tv_call)
					  .setChecked(R.id.cb_select_doctor, doctor.isShowDel());


				// Marks the office's sub-item at this index as exist, so the gray drawable is
				// chosen below; the flag stays set on the model for later binds.
				if (existDoctors.contains(doctor)){

					ViseLog.e("doctor--: "+doctor+"---existDoctors: "+existDoctors  );
					if(mData.get(parItemPos) instanceof OurOffice){
						if(((OurOffice) mData.get(parItemPos)).getSubItem(subItemPos)!=null){
							((OurOffice) mData.get(parItemPos)).getSubItem(subItemPos).setExist(true);
						}
					}
				}


				Glide.with(mContext).load(NetConfig.getBasePath() + doctor.getDocpic()).bitmapTransform(new RoundedCornersTransformation(mContext, 100,0)).crossFade(1000).placeholder(R.mipmap.ic_head_default).into((ImageView) holder.getView(R.id.iv_portrait));

				// Only the checkbox drawable depends on the exist flag here.
				if (doctor.isExist() ) {
					CheckBox view = holder.getView(R.id.cb_select_doctor);
					view.setButtonDrawable(R.drawable.bg_checkbox_gray_off);
					view.setBackground(new ColorDrawable(Color.TRANSPARENT));
				} else {
					CheckBox view = holder.getView(R.id.cb_select_doctor);
					view.setButtonDrawable(R.drawable.bg_checkbox_blue);

					view.setBackground(new ColorDrawable(Color.TRANSPARENT));
				}


				// The select-all text is shown only on the first doctor of each office (subItemPos
				// 0), and its label comes from that office's entry in isAllSelect.
				holder.setOnCheckedChangeListener(R.id.cb_select_doctor, new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						doctor.setShowDel(isChecked);

					}
				}).setVisible(R.id.tv_select_all, subItemPos != 0 ? false : true).setText(R.id.tv_select_all, isAllSelect.get(officeId) ? "取消全选":"全选").setOnClickListener(R.id.tv_select_all, new View.OnClickListener() {
					@Override
					public void onClick(View v) {


						// Flips this office's flag, then applies it to every doctor in the office
						// except the existing ones, whose showDel is left unchanged.
						isAllSelect.put(officeId,!  isAllSelect.get(officeId,false));
						((TextView) holder.getView(R.id.tv_select_all)).getText().toString();

						final OurOffice our =(OurOffice) mData.get(parItemPos);
						for (OurDoctor id : our.getSubItems()) {

							if(isAllSelect.get(officeId)){
								if(!existDoctors.contains(id)){
									id.setShowDel(true);
								}
							}else {
								if(!existDoctors.contains(id)) {
									id.setShowDel(false);
								}
							}
						}

						// Rebinds all rows so that the checkboxes and the select-all label show
						// the new flags.
						notifyDataSetChanged();
					}
				});
				break;
			default:
				break;
		}

	}

	public void setExistDoctors(ArrayList<OurDoctor> existDoctors) {
		this.existDoctors = existDoctors;

	}
}
