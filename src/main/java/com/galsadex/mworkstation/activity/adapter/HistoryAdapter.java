/*
 * Binds finished emergency records to history list rows and keeps an open/closed flag per record.
 * On each bind, convert fills the row's text fields and click targets, then sets or hides the
 * gender icon, severity badge, referral fields and thrombolysis label from the record's fields.
 * Every branch sets a view both ways because rows are recycled and would otherwise keep the
 * previous record's state. updateRecyclerView swaps the whole data list, and notifyChanged flips
 * one record's open flag, closes all the others and redraws the list.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.widget.EmergencyTypeDrawable;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<Emergency, BaseViewHolder> {
    /**
     * Severity arrives as a string code; each of these four maps to one badge image in convert,
     * and any other value hides the badge.
     */
    private static final String DIEING = "1";
    private static final String WILL_DIE = "2";
    private static final String SOS = "3";
    private static final String NO_SOS = "4";
    private List<Emergency> mList;
    /**
     * Kept from the constructor; convert does not read it.
     */
    private Context context;

    public HistoryAdapter(Context context, List<Emergency> list){
        super(R.layout.item_history,list);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Emergency item) {
        // An age of 0 sets null text instead of "0岁". The tv_type text set here is replaced later
        // for newborn-rescue templates. The three click listeners let the host handle taps on the
        // time node, case and review views.
        helper.setText(R.id.tv_name, item.getAccountName())
                .setText(R.id.tv_age, item.getAge() == 0 ? null : item.getAge() + "岁")
                .setText(R.id.tv_id, item.getTempletName())
                .setText(R.id.tv_type,  item.getSosSymptom())
                .setText(R.id.tv_create_time, item.getEndTime()+"  结束")
                .setText(R.id.tv_hospital, item.getOperatorName())
                .addOnClickListener(R.id.tv_time_node)
                .addOnClickListener(R.id.tv_case)
                .addOnClickListener(R.id.tv_review_data);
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
        // The badge is made visible first so a row reused from a hidden-badge record shows again.
        // The unknown and empty branches below hide it.
        helper.getView(R.id.level_status).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.getSeverity())){
            if (NO_SOS.equals(item.getSeverity())){
                helper.setImageResource(R.id.level_status,R.mipmap.level_one);
            }else if (SOS.equals(item.getSeverity())){
                helper.setImageResource(R.id.level_status,R.mipmap.level_two);
            }else if (WILL_DIE.equals(item.getSeverity())){
                helper.setImageResource(R.id.level_status,R.mipmap.level_three);
            }else if (DIEING.equals(item.getSeverity())){
                helper.setImageResource(R.id.level_status,R.mipmap.level_four);
            }else{
                helper.getView(R.id.level_status).setVisibility(View.INVISIBLE);
            }
        }else {
            helper.getView(R.id.level_status).setVisibility(View.INVISIBLE);
        }

        // For newborn-rescue templates, tv_type shows the referral type in colour instead of the
        // symptom, the referral fields are shown and age is hidden. For every other template, the
        // referral fields are hidden and age follows WebUtil.isAgeNeedToBeHidden.
        if (WebUtil.isNewBornRescue(item.getTempletName())){
            String transferStatus = item.getReferralType();
            // A null referral type becomes an empty string, which then takes the orange colour
            // like any value other than "转入".
            SpannableString s = new SpannableString(transferStatus == null ? "" : transferStatus );
            int color;
            if ("转入".equals(transferStatus)){
                color = Color.parseColor("#00a0df");
            }else{
                color = Color.parseColor("#ff6000");
            }
            s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The status line stays blank when the referral option is "院内急救"; otherwise it shows
            // strSpareField20.
            helper.setText(R.id.tv_type, s)
                    .setText(R.id.tv_transfer_option, item.getReferralOption())
                    .setText(R.id.tv_transfer_status,
                            "院内急救".equals(item.getReferralOption())?"":item.getStrSpareField20())
                    .setVisible(R.id.tv_transfer_option, true)
                    .setVisible(R.id.tv_transfer_status, true)
                    .setVisible(R.id.tv_age, false);
        } else {
            helper.setVisible(R.id.tv_transfer_option, false)
                    .setVisible(R.id.tv_transfer_status, false)
                    .setVisible(R.id.tv_age, !WebUtil.isAgeNeedToBeHidden(item.getTempletName()));
        }
        // The thrombolysis label appears only for the "脑卒中急救" template: green "已溶栓" when
        // thrombolysed, red "未溶栓" otherwise.
        if ("脑卒中急救".equals(item.getTempletName())){
            helper.setVisible(R.id.tv_thro,true);
            if (item.getIsThrombolysis()){
                helper.setBackgroundRes(R.id.tv_thro,R.drawable.bg_thro_green).setText(R.id.tv_thro,"已溶栓");
            }else{
                helper.setBackgroundRes(R.id.tv_thro,R.drawable.bg_thro_red).setText(R.id.tv_thro,"未溶栓");
            }
        }else{
            helper.setVisible(R.id.tv_thro,false);
        }

        // Guarded because the layout may lack tv_id. The background comes from
        // EmergencyTypeDrawable.obj for the record's template info id.
        if (helper.getView(R.id.tv_id) != null){
            helper.getView(R.id.tv_id).setBackground(EmergencyTypeDrawable.obj(item.getTempletInfoID()));
        }
    }

    /**
     * Replaces the adapter's list and redraws everything. A null list becomes an empty one, so
     * later size() calls in setOpen do not throw.
     */
    public void updateRecyclerView(List<Emergency> mData){
        if (mData == null){
            this.mData = new ArrayList<>();
        }else{
            this.mData = mData;
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles the record at position and closes every other one. For example, with [open, closed,
     * closed] and position 1, the result is [closed, open, closed], and calling it again with 1
     * closes all three. A position outside the list closes every record.
     */
    private void setOpen(int position) {
        for (int i = 0; i < mData.size(); i++) {
            if (i == position) {
                mData.get(i).setOpen(!mData.get(position).isOpen());
            } else {
                mData.get(i).setOpen(false);
            }
        }
    }

    /**
     * The full refresh is needed because setOpen may change many records, not just the one at
     * position.
     */
    public void notifyChanged(int position) {
        setOpen(position);
        notifyDataSetChanged();
    }
}
