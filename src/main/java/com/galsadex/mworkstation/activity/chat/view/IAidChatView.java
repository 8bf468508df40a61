package com.galsadex.mworkstation.activity.chat.view;

import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.SosMsg;

/**
 * The chat screen as seen by its presenter and model.
 */
public interface IAidChatView {
    void notifyItemInserted(int position);

    boolean getLastVisibility();

    void notifyAccountName(String accountName);

    void notifyItemRemoved(int position);

    void notifyItemChanged(int position);

    void loadNotData(String msg);

    void notifyDataSetChanged(int start, int count, String mode);

    Emergency getEmergency();

    void clearEditText();

    void smoothScrollToPosition(int position);

    void scrollToPosition(int position);

    void stopRefreshing();

    void notifyVoiceMsg(SosMsg sosMsg, int position);
}
