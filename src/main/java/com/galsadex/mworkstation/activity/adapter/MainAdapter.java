package com.galsadex.mworkstation.activity.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.Emergency;

import java.util.List;

/**
 * Binds active emergency records into activity_main_item rows.
 */
public class MainAdapter extends BaseQuickAdapter<Emergency, BaseViewHolder> {
    private static final String DIEING = "1";
    private static final String WILL_DIE = "2";
    private static final String SOS = "3";
    private static final String NO_SOS = "4";


    public MainAdapter(List<Emergency> list) {
        super(R.layout.activity_main_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Emergency item) {
        // Nothing is bound for records that carry an offline medical entity.
        if(item.getOfflineMedicalEntity()==null){
            helper.setText(R.id.tv_name, item.getAccountName())
                    .setText(R.id.tv_age, item.getAge() == 0 ? null : item.getAge() + "岁")
                    .setText(R.id.tv_create_time, item.getCreateTime() + "   创建")
                    .setText(R.id.tv_hospital, item.getOperatorName());
            if (!TextUtils.isEmpty(item.getSex()) &&
                    !"未知".equals(item.getSex())) {
                if ("男性".equals(item.getSex())) {
                    helper.setVisible(R.id.iv_gender, true);
                    helper.setImageResource(R.id.iv_gender, R.mipmap.ic_gender_male);
                } else if ("女性".equals(item.getSex())) {
                    helper.setVisible(R.id.iv_gender, true);
                    helper.setImageResource(R.id.iv_gender, R.mipmap.ic_gender_female);
                } else {
                    helper.setVisible(R.id.iv_gender, false);
                }
            } else {
                helper.setVisible(R.id.iv_gender, false);
            }
            //将状态显示到界面
            boolean isStatus = !TextUtils.isEmpty(item.getStrStatus());
            // Only "救治中" gets the green background and green text. Every other non-empty status
            // gets the black background and black text.
            if (isStatus) {
                helper.setText(R.id.tv_emergency_status_name,item.getStrStatus())
                        .setBackgroundRes(R.id.tv_emergency_status_name,"救治中".equals(item.getStrStatus())?R.drawable.bg_shape_emergency_status_green:R.drawable.bg_shape_emergency_status_black)
                        .setTextColor(R.id.tv_emergency_status_name,Color.parseColor("救治中".equals(item.getStrStatus())?"#5ABB47":"#000000"));
                TextView tv_statuts=helper.getView(R.id.tv_emergency_status_name);
            }
            // Runs after binding so that an empty status hides the label.
            helper.setVisible(R.id.tv_emergency_status_name, isStatus);
            long notRead = MyApplication.getInstance().getEmergencyNotRead(item.getID());
            helper.setText(R.id.tv_not_read, String.valueOf(notRead)).setVisible(R.id.tv_not_read, notRead > 0);
            helper.addOnClickListener(R.id.tv_case).addOnClickListener(R.id.tv_time_node);
        }

    }

    // 局部刷新
    public void notifyChanged(int position, int lastOpenPosition) {
        // Partial refresh that keeps at most one row open. A negative position is ignored.
        if (position < 0) return;
        // -1 means no row is open yet. Clicking the same row toggles it; clicking a different row
        // closes the old one and opens the new one, and only those rows are redrawn.
        if (lastOpenPosition == -1) {
            mData.get(position).setOpen(true);
            notifyItemChanged(position);
        } else if (position == lastOpenPosition) {
            //最后一次展开的列表和这次点击的列表位置相同
            mData.get(position).setOpen(!mData.get(position).isOpen());
            notifyItemChanged(position);
        } else {
            //最后一次展开的列表和这次点击的列表位置不同
            mData.get(lastOpenPosition).setOpen(false);
            notifyItemChanged(lastOpenPosition);

            mData.get(position).setOpen(true);
            notifyItemChanged(position);
        }
    }
}
