/*
 * Binds a mixed notice list of section headers, referral-transfer notices and one-key
 * notifications. Each entity's view type picks the layout and the class that getData is cast to.
 * An unrecognised view type leaves the row unbound.
 */
package com.galsadex.mworkstation.activity.adapter;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.NoticeActivityEntity;
import com.galsadex.mworkstation.entity.NoticeListEntity;
import com.galsadex.mworkstation.entity.OneKeyNoticeList;

import java.util.List;

public class NoticeActivityAdapter extends BaseMultiItemQuickAdapter<NoticeActivityEntity,BaseViewHolder> {

    public static final int TYPE_HEADER=0;
    public static final int TYPE_TRANSFER=1;
    public static final int TYPE_ONE_KEY_NOTIFY=2;

    public NoticeActivityAdapter(List<NoticeActivityEntity> data) {
        super(data);
        // The type keys must match the view types convert switches on, or the casts in convert
        // would meet the wrong data.
        addItemType(TYPE_HEADER,R.layout.layout_notice_item_title);
        addItemType(TYPE_ONE_KEY_NOTIFY, R.layout.activity_notice_one_key_item);
        addItemType(TYPE_TRANSFER,R.layout.activity_notice_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeActivityEntity item) {
        switch (item.getViewType()){
            case TYPE_HEADER:
                // Header entities carry their label as a String.
                helper.setText(R.id.tv_label_notice,((String)item.getData()));
                break;
            case TYPE_TRANSFER:
                NoticeListEntity.NoticeEntity transferEntity=(NoticeListEntity.NoticeEntity)item.getData();
                String referralTime = transferEntity.getReferralTime();
                // Cuts the seconds from a time with three colon-separated parts. For example,
                // "08:30:15" splits into 3 parts and becomes "08:30", while "08:30" has 2 parts
                // and stays as it is.
                if (referralTime.split(":").length > 2){
                    referralTime = referralTime.substring(0,referralTime.lastIndexOf(':'));
                }
                // The view-case and agree buttons report taps to the host.
                helper.setText(R.id.tv_name,transferEntity.getAccountName())
                        .setText(R.id.tv_hospital,transferEntity.getOperatorName()+" 转出")
                        .setText(R.id.tv_time,"预计转诊时间 "+referralTime)
                        .addOnClickListener(R.id.tv_view_case)
                        .addOnClickListener(R.id.tv_agree);
                break;
            case TYPE_ONE_KEY_NOTIFY:
                OneKeyNoticeList.OneKeyNotice entity=(OneKeyNoticeList.OneKeyNotice)item.getData();

                // A null office name becomes an empty string, so the line reads "由" plus the
                // doctor name plus "发起一键通知".
                helper.setText(R.id.tv_name,entity.getAccountname())
                        .setText(R.id.tv_type,entity.getTempletname())
                        .setText(R.id.tv_patient_id,String.valueOf(entity.getAccountid()))
                        .setText(R.id.tv_from,"由"+(entity.getOfficename()==null?"":entity.getOfficename())+entity.getDocname()+"发起一键通知")
                        .addOnClickListener(R.id.tv_deal);
                // Sex 1 shows the male icon and 2 the female icon. Other values clear the image.
                if (entity.getSex()==1){//性别
                    helper.setImageResource(R.id.iv_gender, R.mipmap.ic_gender_male);
                }else if (entity.getSex()==2){
                    helper.setImageResource(R.id.iv_gender, R.mipmap.ic_gender_female);
                }else {
                    helper.setImageResource(R.id.iv_gender, 0);
                }
                break;
        }

    }
}
