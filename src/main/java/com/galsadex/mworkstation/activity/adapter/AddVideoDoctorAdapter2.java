/*
 * Binds a three-level tree of hospitals, offices and doctors for choosing video call doctors.
 * Hospital and office rows expand or collapse their children on tap and swap their arrow icon.
 * Doctor rows wrap an OurDoctor whose showDel flag drives the checkbox. A change to the checkbox,
 * whether from the box itself or from a tap on the row, updates showDel and is passed to the
 * optional OnItemSelectedListener together with the doctor. Doctors flagged exist get a gray
 * checkbox that neither a tap on the box nor a tap on the row can change.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.LevelDoctor;
import com.galsadex.mworkstation.entity.LevelHospital;
import com.galsadex.mworkstation.entity.LevelOffice;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.loader.GlideCircleTransform;

import java.util.List;

/**
 * 选择 视频医生 Adapter2 
 */

public class AddVideoDoctorAdapter2 extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Log tag for the expand, collapse and bind traces below.
     */
    public static final String TAG = "AddVideoDoctorAdapter2";

    //1 级
    public static final int TYPE_LEVEL_HOSPITAL = 0;
    //2 级
    public static final int TYPE_LEVEL_OFFICE = 1;
    //3 级(医生)
    public static final int TYPE_DOCTOR = 2;

    private OnItemSelectedListener mListener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public interface OnItemSelectedListener {
        /**
         * Receives the row's adapter position, its new checked state and the doctor itself, so
         * callers do not have to look the doctor up in the tree.
         */
        void onItemSelected(int position, boolean isCheck, OurDoctor doctor);
    }


    public AddVideoDoctorAdapter2(List<MultiItemEntity> data) {
        super(data);

        addItemType(TYPE_LEVEL_HOSPITAL, R.layout.activity_select_video_doctor_item_level_hospital);
        addItemType(TYPE_LEVEL_OFFICE, R.layout.activity_select_video_doctor_item_level_office);
        addItemType(TYPE_DOCTOR, R.layout.activity_select_video_doctor_item_doctor);

    }


    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity multiItemEntity) {

        // The item type decides which cast below is valid; each type maps to the layout registered
        // in the constructor.
        int type = holder.getItemViewType();
        switch (type) {
            case TYPE_LEVEL_HOSPITAL:
                final LevelHospital levelHospital = (LevelHospital) multiItemEntity;

                holder.setText(R.id.tv_hospital, levelHospital.getHospitalName())
                      .setImageResource(R.id.iv_hospital_arrow, levelHospital.isExpanded() ? R.mipmap.ic_up : R.mipmap.ic_down);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, because rows above may have expanded
                        // or collapsed since this bind.
                        int pos = holder.getAdapterPosition();
                        Log.e(TAG, "TYPE_LEVEL_HOSPITAL item pos: "+pos);
                        if (levelHospital.isExpanded()) {
                            // The count returned by collapse or expand is only logged.
                            Log.e(TAG, "TYPE_LEVEL_HOSPITAL collapse Number: "+collapse(pos));
                        } else {
                            Log.e(TAG, "TYPE_LEVEL_HOSPITAL expand items: "+expand(pos));
                        }

                    }
                });

                break;
            case TYPE_LEVEL_OFFICE:

                final LevelOffice levelOffice = (LevelOffice) multiItemEntity;
                holder.setText(R.id.tv_office, levelOffice.getOfficeName())
                      .setImageResource(R.id.iv_office_arrow, levelOffice.isExpanded() ? R.mipmap.ic_up : R.mipmap.ic_down);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int pos = holder.getAdapterPosition();
                        Log.e(TAG, "TYPE_LEVEL_OFFICE item pos: "+pos);
                        if (levelOffice.isExpanded()) {
                            // Office rows call the two-argument forms with false, unlike hospital
                            // rows.
                            Log.e(TAG, "TYPE_LEVEL_OFFICE collapse Number: "+collapse(pos,false));
                        } else {
                            Log.e(TAG, "TYPE_LEVEL_OFFICE expand items: "+expand(pos,false));
                        }
                    }
                });
                break;
            case TYPE_DOCTOR:
                // Doctor rows hold a LevelDoctor wrapper; the checkbox state lives on the wrapped
                // OurDoctor.
                final OurDoctor doctor = ((LevelDoctor) multiItemEntity).getOurDoctor();

                int p = getParentPosition(multiItemEntity);

                Log.e(TAG, "TYPE_DOCTOR: parItemPos: "+p);

                // Index of the doctor under its parent: with the parent at 4 and this row at 6,
                // the index is 6 - 4 - 1 = 1.
                int pos = holder.getAdapterPosition() - p - 1;

                Log.e(TAG, "TYPE_DOCTOR: subItemPos: "+pos);

                // A holder with no adapter position (-1) under a parent at 0 gives -1 - 0 - 1 =
                // -2, and such a row is not bound.
                if (pos < 0) {
                    return;
                }

                Glide.with(mContext)
                     .load(NetConfig.getBasePath()+doctor.getDocpic())
                     .fitCenter()
                     .placeholder(R.mipmap.ic_header)
                     .error(R.mipmap.ic_header)
                     .bitmapTransform(new GlideCircleTransform(mContext))
                     .crossFade()
                     .into((ImageView) holder.getView(R.id.doc_head));

                if (doctor.isExist()) {
                    CheckBox view = holder.getView(R.id.cb_doc_selected);
                    view.setButtonDrawable(R.drawable.bg_checkbox_gray_off);
                    view.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    // Made unclickable; the row click handler below checks this flag and ignores
                    // taps on existing doctors.
                    view.setClickable(false);
                } else {
                    CheckBox view = holder.getView(R.id.cb_doc_selected);
                    view.setButtonDrawable(R.drawable.bg_checkbox_blue);
                    view.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    view.setClickable(true);
                }

                Log.e(TAG, doctor.getDocid()+"__"+doctor.getDocname()+"__isShowDel: "+ doctor.isShowDel()+"  position: "+holder.getAdapterPosition());

                // The checkbox listener is cleared before both setChecked calls below, so
                // restoring showDel on a recycled view does not fire the listener of the row it
                // showed before.
                Log.e("viewcode","code hash before : "+ holder.getView(R.id.cb_doc_selected)+"  pos : " + holder.getAdapterPosition()+"  name : "+doctor.getDocname());
                //防止切换页面后 Adapter 重用问题

                holder.setOnCheckedChangeListener(R.id.cb_doc_selected,null);

                //设置名字
                //设置指定的经验
                holder.setText(R.id.call_doctor_name, doctor.getDocname())
                      .setText(R.id.doctor_pro, TextUtils.isEmpty(doctor.getDocskill()) ? "" : doctor.getDocskill())
                      .setChecked(R.id.cb_doc_selected, false)
                      .setChecked(R.id.cb_doc_selected, doctor.isShowDel())
                      .setOnCheckedChangeListener(R.id.cb_doc_selected, new CompoundButton.OnCheckedChangeListener() {
                          @Override
                          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                              // The new state is written to the model first, so a later rebind
                              // shows it, and then the listener is notified.
                              doctor.setShowDel(isChecked);

                              if (mListener != null) {
                                  mListener.onItemSelected(holder.getAdapterPosition(), isChecked, doctor);
                              }
                          }
                      });

                // A tap anywhere on the row toggles the checkbox; the checkbox listener attached
                // above stores the new state and reaches the selection callback.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CheckBox checkBox = holder.getView(R.id.cb_doc_selected);
                        // Existing doctors were made unclickable in this bind; this check stops a
                        // row tap from ticking them as well.
                        if (!checkBox.isClickable()){//可点击 为 true
                            return;
                        }

                        boolean checked = !checkBox.isChecked();
                        checkBox.setChecked(checked);
                    }
                });

                break;
        }
    }
}
