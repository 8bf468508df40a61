/*
 * Builds the long-press menu for an assisted-diagnosis chat message as a popup holding a
 * horizontal row of text options. The constructor inflates the layout into an inner PopupWindow
 * rather than using the superclass. It then picks options from the message's item type, status,
 * type, the history flag, the emergency type and the voice mode, and writes their labels into the
 * shared mItems list behind the adapter. show() places the inner popup just above or below the
 * touched view, but only when bShowPop is true. A tap passes the item's position and label to the
 * caller's listener, and dismiss/isShowing act on the inner window.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AidChatAdapter;
import com.galsadex.mworkstation.activity.chat.VoiceMode;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅助诊疗消息长按pop
 */

public class AidChatMenuPopupWindow extends PopupWindow{
    /**
     * The window that is actually displayed; every show, dismiss and isShowing call goes through
     * it, not through the superclass.
     */
    private PopupWindow popupWindow;
    private Context mContext;
    private AidChatMenuPopAdapter mAdapter;
    private List<String> mItems;
    private RecyclerView mRecyclerView;
    private String emergencyType;
    /**
     * Compared with emergencyType to decide whether the cardiogram option is offered for type 102.
     */
    private String BASETEMPLATE="胸痛急救";
    /**
     * False when isTextMsg matches or when no option is produced; show() then displays nothing.
     */
    private boolean bShowPop;
    private VoiceMode voiceMode;
    private boolean isMTOP = true;  //显示在touchView的上方还是下方
    /**
     * When true, only share options are offered, for types 102, 103, 104 and 113.
     */
    private boolean mIsHistory = false;




    public AidChatMenuPopupWindow(Context context, String emergencyType, boolean isMTOP, final SosMsg sosMsg, final OnChatMenuItemClickedListener chatMenuItemClickedListener,VoiceMode voiceMode, boolean isHistory){
       super(context);
       mContext = context;
       this.emergencyType = emergencyType;
       this.voiceMode = voiceMode;
       this.isMTOP =  isMTOP;
       this.mIsHistory = isHistory;

       if (popupWindow == null){
           LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_send_filaed_pop, null);
           View trangle_up = linearLayout.findViewById(R.id.v_triangle_up);
           View trangle_down = linearLayout.findViewById(R.id.v_triangle_down);
           linearLayout.setGravity(Gravity.CENTER);
           // Only the triangle on the side facing the touched view is shown: down when the popup
           // sits above it, up when below.
           if (isMTOP){
               trangle_down.setVisibility(View.VISIBLE);
           }else {
               trangle_up.setVisibility(View.VISIBLE);
           }
           popupWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
           //设置焦点
           popupWindow.setFocusable(true);
           popupWindow.setOutsideTouchable(true);
           // A background drawable is set so that the outside-touchable setting can dismiss the
           // popup when the user touches outside it.
           popupWindow.setBackgroundDrawable(new BitmapDrawable());

           // This list is shared by the adapter and the click listener, so the list index and the
           // clicked position always refer to the same label.
           mItems = new ArrayList<>();
           mRecyclerView = linearLayout.findViewById(R.id.rv_pop_menu);
           mRecyclerView.addItemDecoration(
                   new CustomDivider(mContext,
                           OrientationHelper.HORIZONTAL,
                           DisplayUtil.dip2px(mContext, 1),
                           mContext.getResources().getColor(R.color.white)));
           mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL,false));
           mAdapter = new AidChatMenuPopAdapter(mItems, R.layout.chat_send_filaed_pop_item);
           mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<String>() {
               @Override
               public void onItemClick(BaseQuickAdapter<String, ? extends BaseViewHolder> adapter, View view, int position) {
                   // Position indexes mItems directly, so the label passed matches the item that
                   // was tapped.
                   chatMenuItemClickedListener.onChatMenuItemClicked(position, mItems.get(position));
               }
           });
           mRecyclerView.setAdapter(mAdapter);
       }
       // Must run before modifyItemBySosMsg, which can only turn bShowPop off. Swapping the two
       // would let an empty menu be shown.
       bShowPop = !isTextMsg(sosMsg);
       modifyItemBySosMsg(sosMsg);
       mAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the message state into an ordered list of string resources, then resolves them into
     * mItems. For example, itemType 10001, status -1 and type 101 give resend, copy, paste to
     * input and delete, in that order.
     */
    private void modifyItemBySosMsg(SosMsg sosMsg){
        List<Integer> options=new ArrayList<>();
        if (!mIsHistory) {
            // Item types above 10000 depend on status. Status -1 gets resend/delete and status 1
            // gets type-specific options; any other status adds nothing, so the popup stays
            // hidden.
            if (sosMsg.getItemType() > 10000) {
                if (sosMsg.getStatus() == -1) {
                    options.add(R.string.lp_resend);
                    if (sosMsg.getType() == 101 || sosMsg.getType() == 119) {
                        options.add(R.string.lp_copy);
                        options.add(R.string.lp_paste_to_input);
                    }
                    options.add(R.string.lp_del);
                } else {
                    if (sosMsg.getStatus() == 1) {
                        int type = sosMsg.getType();
                        // Type 113 offers only share, type 119 only recall, and types not listed
                        // in the switch add nothing.
                        if (type != 113) {
                            if (type != 119) {
                                switch (type) {
                                    case 101:
                                        options.add(R.string.lp_copy);
                                        options.add(R.string.lp_paste_to_input);
                                        options.add(R.string.lp_recall);
                                        break;

                                    case 102:

                                        if (isChestTemplate()) {
                                            options.add(R.string.lp_set_cardiogram);
                                        }
                                        options.add(R.string.lp_recall);
                                        options.add(R.string.lp_share);
                                        break;

                                    case 103:

                                        options.add(R.string.lp_recall);
                                        options.add(R.string.lp_share);
                                        break;
                                    case 104:

                                        options.add(R.string.lp_recall);
                                        options.add(R.string.lp_share);
                                        break;

                                }
                            } else {
                                options.add(R.string.lp_recall);
                            }
                        } else {
                            options.add(R.string.lp_share);
                        }

                    }
                }
            } else {
                // Item types up to and including 10000 ignore status. Voice-related types 103 and
                // 113 get the play options before share.
                int type = sosMsg.getType();
                if (type != 113) {
                    switch (type) {
                        case 101:
                            options.add(R.string.lp_copy);
                            options.add(R.string.lp_paste_to_input);
                            break;

                        case 103:
                            addPlayMode(sosMsg, options);
                            options.add(R.string.lp_share);
                            break;

                        case 102:

                            if (isChestTemplate()) {
                                options.add(R.string.lp_set_cardiogram);
                            }
                            options.add(R.string.lp_share);
                            break;

                        case 104:
                            options.add(R.string.lp_share);
                            break;
                    }
                } else {
                    addPlayMode(sosMsg, options);
                    options.add(R.string.lp_share);
                }
            }
        }else{
            // History messages never get copy, recall or play options; types outside
            // 102/103/104/113 produce an empty menu.
            int type = sosMsg.getType();
            if (type != 113) {
                switch (type) {

                    case 102:
                    case 103:
                    case 104:

                        options.add(R.string.lp_share);
                        break;

                }
            } else {
                options.add(R.string.lp_share);
            }

        }
                // An empty list disables the popup instead of showing an empty row. Otherwise
                // labels are appended in the order the options were added.
                if(options.isEmpty()){
                    bShowPop = false;
                }else {
                    Resources res=mContext.getResources();
                    for (Integer option : options) {
                        mItems.add(res.getString(option));
                    }
                }

    }

    /**
     * True only when emergencyType exactly equals BASETEMPLATE; null or empty values give false.
     */
    private boolean isChestTemplate(){
        return !TextUtils.isEmpty(emergencyType) && BASETEMPLATE.equals(emergencyType);
    }

    private void setPlayMode(SosMsg item){
        if (voiceMode != null && voiceMode.isPlayWithSpeaker()) {
            mItems.add(mContext.getString(R.string.play_with_headphone));
        } else {
            mItems.add(mContext.getString(R.string.play_with_speaker));
        }
        if (item.getItemType() < 10000) {
            mItems.add(mContext.getString(R.string.start_auto_play));
            if (voiceMode != null && voiceMode.isAutoPlay()) {
                mItems.add(mContext.getString(R.string.stop_auto_play));
            }
        }
    }

    /**
     * For item types below 10000, the auto-play entry is added, plus the stop entry while
     * auto-play is on. Then comes earphone when playing through the speaker, otherwise speaker.
     * With itemType 5 and a null voiceMode, the list gains auto play and then speaker.
     */
    private void addPlayMode(SosMsg item, List<Integer> list){
        if (item.getItemType() < 10000) {
            list.add(R.string.lp_auto_play);
            if (voiceMode != null && voiceMode.isAutoPlay()) {
                list.add(R.string.lp_stop_auto_play);
            }
        }
        if (voiceMode != null && voiceMode.isPlayWithSpeaker()) {
            list.add(R.string.lp_earphone);
        } else {
            list.add(R.string.lp_speaker);
        }
    }


    /**
     * Types 101, 119, 103 and 113 are never treated as text. Any other type counts as text only if
     * it appears in AidChatAdapter.MSG_TYPE_TEXT_RCV, which hides the popup.
     */
    private boolean isTextMsg(SosMsg sosMsg){
        if (sosMsg.getType() == 101 ||  sosMsg.getType() == 119
                || sosMsg.getType() == 103 || sosMsg.getType() == 113){
            return false;
        }else {
            for (int i: AidChatAdapter.MSG_TYPE_TEXT_RCV) {
                if (i == sosMsg.getType()){
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Any visible popup is closed first so repeated calls don't stack. Above the view, the top
     * edge is the view's top minus 40dp converted by DisplayUtil.dip2px: if that conversion gives
     * 120 px and the view's top is at 800, the popup starts at 680. Below the view, it starts at
     * the view's bottom edge.
     */
    public void show(View view){
        dismiss();
        if (bShowPop){
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int y = 0;
            if (isMTOP){
                y = location[1] - DisplayUtil.dip2px(mContext,40);
            }else {
                y = location[1] + view.getHeight();
            }
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], y);
        }

    }

    public void dismiss(){
        if (isShowing()){
            popupWindow.dismiss();
        }
    }
    /**
     * The null check guards the case where the inner window was never built.
     */
    public boolean isShowing(){
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Binds each label string into the tv_title view of one row cell.
     */
    private class AidChatMenuPopAdapter extends BaseQuickAdapter<String, BaseViewHolder>{

        private AidChatMenuPopAdapter(List<String> data, int layoutResId) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_title, item);
        }
    }


    /**
     * Receives the index in the displayed row and its label text; the label is the way to tell
     * options apart, since the indexes change with the message.
     */
    public interface OnChatMenuItemClickedListener{
        void onChatMenuItemClicked(int position, String str);
    }
}
