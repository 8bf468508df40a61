/*
 * Binds network-hospital medical records to list rows. It shows name, source, template, referral
 * option, direction and status text, then sets age, gender icon, time line, severity badge and
 * thrombolysis label from the record. Each optional view is explicitly shown or hidden so recycled
 * rows do not keep the previous record's state.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.text.TextUtils;
import android.view.View;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.NetWorkOperatorMedicals;
import com.galsadex.mworkstation.widget.EmergencyTypeDrawable;

import java.util.List;

public class NetworkEmergencyListAdapter extends BaseQuickAdapter<NetWorkOperatorMedicals.NetWorkOperatorMedical, BaseViewHolder> {
    /**
     * Severity is an int here; each of these four codes maps to one badge image, and any other
     * value hides the badge.
     */
    private static final int WILL_DIE = 2;
    private static final int DIEING = 1;
    private static final int SOS = 3;
    private static final int NO_SOS = 4;

    public NetworkEmergencyListAdapter(List<NetWorkOperatorMedicals.NetWorkOperatorMedical> list) {
        super(R.layout.activity_network_emergency_list_item, list);

    }


    @Override
    protected void convert(BaseViewHolder helper, NetWorkOperatorMedicals.NetWorkOperatorMedical item) {
        helper.setText(R.id.tv_name, item.getAccountName())
                .setText(R.id.tv_hospital, "来源：" + item.getOperatorName())
                .setText(R.id.tv_id, item.getTempletName())
                .setText(R.id.tv_refer_type, item.getReferralOption())
                .setText(R.id.tv_direction, item.getReferralType())
                .setText(R.id.tv_state, item.getStrSpareField20());

        // Age is shown only when positive, with a "岁" suffix. Zero or negative ages hide the view.
        if (item.getAge() > 0) {
            helper.setVisible(R.id.tv_age, true)
                    .setText(R.id.tv_age, item.getAge() == 0 ? null : item.getAge() + "岁");
        } else {
            helper.setVisible(R.id.tv_age, false);
        }

        // Only "男性" and "女性" show an icon. Empty, "未知" or any other value hides it.
        if (!TextUtils.isEmpty(item.getSex()) && !"未知".equals(item.getSex())) {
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

        // An end time of "0001-01-01 00:00:00" is treated as not ended, so the row shows the
        // create time with "创建". Any other value is shown as the end time with "结束".
        if ("0001-01-01 00:00:00".equals(item.getEndTime())) {
            helper.setText(R.id.tv_end_time, item.getCreateTime() + "创建");
        } else {
            helper.setText(R.id.tv_end_time, item.getEndTime() + "结束");
        }

        // Made visible first so a reused row that had a hidden badge shows it again when the code
        // is known.
        helper.getView(R.id.level_status).setVisibility(View.VISIBLE);
        if (NO_SOS == item.getSeverity()) {
            helper.setImageResource(R.id.level_status, R.mipmap.level_one);
        } else if (SOS == item.getSeverity()) {
            helper.setImageResource(R.id.level_status, R.mipmap.level_two);
        } else if (WILL_DIE == item.getSeverity()) {
            helper.setImageResource(R.id.level_status, R.mipmap.level_three);
        } else if (DIEING == item.getSeverity()) {
            helper.setImageResource(R.id.level_status, R.mipmap.level_four);
        } else {
            helper.getView(R.id.level_status).setVisibility(View.INVISIBLE);
        }
        // The label appears only for the "脑卒中急救" template: green "已溶栓" when isThrombolysis is
        // true, red "未溶栓" otherwise.
        if ("脑卒中急救".equals(item.getTempletName())) {
            helper.setVisible(R.id.tv_thro, true);
            if (item.isThrombolysis()) {
                helper.setBackgroundRes(R.id.tv_thro, R.drawable.bg_thro_green)
                        .setText(R.id.tv_thro, "已溶栓");
            } else {
                helper.setBackgroundRes(R.id.tv_thro, R.drawable.bg_thro_red)
                        .setText(R.id.tv_thro, "未溶栓");
            }
        } else {
            helper.setVisible(R.id.tv_thro, false);
        }

        // Guarded because the layout may lack tv_id. The background comes from
        // EmergencyTypeDrawable.obj for the record's template info id.
        if (helper.getView(R.id.tv_id) != null) {
            helper.getView(R.id.tv_id).setBackground(EmergencyTypeDrawable.obj(item.getTempletInfoID()));
        }

    }
}
