/*
 * Binds the function tiles under the seat help chat; each tile shows its title and a highlighted
 * or normal background based on its selected flag. The recording tile instead reflects the
 * app-wide recorder. It shows the stop label with the highlight only while the floating recording
 * window is visible and the emergency being recorded has the same ID as this chat's emergency.
 */
package com.galsadex.mworkstation.activity.adapter;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.ChatBottomItem;
import com.galsadex.mworkstation.entity.Emergency;

import java.util.List;

/**
 * 座席 求助 下边的 Block
 */
public class AidChatMoreFunctionAdapter extends BaseQuickAdapter<ChatBottomItem, BaseViewHolder> {

    /**
     * The emergency of this chat; when it is null, the recording tile always shows the start
     * label.
     */
    private Emergency mEmergency;

    public AidChatMoreFunctionAdapter(List<ChatBottomItem> data, Emergency emergency) {
        super(R.layout.activity_aid_chat_bottom_item, data);
        mEmergency = emergency;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatBottomItem item) {

        holder.setText(R.id.tv_bottom_item, item.getTitle())
                .setBackgroundRes(R.id.pil_bottom_item, item.isSelected() ? R.drawable.bg_shape_dotted_line_blue : R.drawable.selector_chat_bottom_item);


        // Both branches replace the background set above, so the selected flag has no effect on
        // the recording tile.
        if (item.getTitle().contains("录音")) {

            if (MyApplication.getInstance().getRecordServer().isWindowShowing()&&(mEmergency!=null&&MyApplication.getInstance().getRecordingEmergency()!=null&&mEmergency.getID().equals(MyApplication.getInstance().getRecordingEmergency().getID() ))) {//显示了录音悬浮窗 并且是同一个急救
                holder.setBackgroundRes(R.id.pil_bottom_item, R.drawable.bg_shape_dotted_line_blue);
                holder.setText(R.id.tv_bottom_item, "停止录音");
            } else {
                holder.setBackgroundRes(R.id.pil_bottom_item, R.drawable.selector_chat_bottom_item);
                holder.setText(R.id.tv_bottom_item, "开始录音");
            }
        }
    }
}
