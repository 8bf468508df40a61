/*
 * Declares the chat operations that AidChatPresenter forwards to for one emergency conversation.
 * They cover sending each kind of message, loading history from the local database or the server,
 * withdrawing, resending and deleting messages, and lifecycle calls. The presenter builds an
 * AidChatModel as the implementation and holds it only through this interface.
 */
package com.galsadex.mworkstation.activity.chat.model;

import com.galsadex.mworkstation.activity.chat.OnMp4DownloadListener;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;

import java.util.List;

public interface IAidChatModel {
    void sendTxtMsg(int type, long sosId, String content);

    void sendPictureMsg(int type, long sosId, String localImagePath, String url, String thumbnailUrl);

    void sendVoiceMsg(int type, long sosId, String voicePath, int time);

    void sendSetFirstEcgMsg(int type, long sosId, long ecgId, int index, String picPath);

    void onNewIntent(Emergency emergency);

    void getMsgFromDB(Long sosId, int msgNum, String msgTime);

    void getMsgFromServer(long sosId, String msgTiem, int msgNum);

    void sendReadNotifiyMsg();

    void clearData();

    SosMsg getNextPlayTask(SosMsg currentPlayTask);

    void deleteMsg(SosMsg sosMsg);

    void resendMsg(int position);

    void sendWithdrawMsg(int type, long sosId, long removeId);

    void sendAtMsg(int type, long sosId, String content, List<Doctor> UserList);

    Long getFirstMsgId();

    void sendOneKeyNoticeMsg(long sosId, int offId, String offName, String phone);

    /**
     * Overload that also carries receiver accounts; the presenter marks the four-argument form
     * deprecated in favour of this one.
     */
    void sendOneKeyNoticeMsg(long sosId, int offId, String offName, String phone, List<String> receiverAccList);

    void sendDealOneKeyNoticeMsg(long sosId, int ownerDocId, String ownerDocName, String subDocNames);

    void getOfficesForOneKeyNotify(String sosid);

    void onDestroy();

    void onStop();

    /**
     * The presenter's goToPhotoView indexes this list directly with the position it is given, so
     * that position must be a valid index here.
     */
    List<SosMsg> getSosMsgList();

    void downloadMp4(SosMsg sosMsg, OnMp4DownloadListener onMp4DownloadListener);

    int getPosBySos(SosMsg sosMsg);
}
