/*
 * Sits between the chat screen and its model, and passes nearly every call straight to one
 * IAidChatModel that it creates itself with the same view. Two methods hold their own logic.
 * goToPhotoView opens a picture or video viewer, chosen by the type of the message at a list
 * position. diffAtMsg scans outgoing text for @ mentions, matches them against the given doctors,
 * and sends either an @ message with the matched ids or a plain text message.
 */
package com.galsadex.mworkstation.activity.chat.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.activity.PhotoActivity;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.chat.model.AidChatModel;
import com.galsadex.mworkstation.activity.chat.model.IAidChatModel;
import com.galsadex.mworkstation.activity.chat.view.IAidChatView;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.video.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AidChatPresenter {

    private IAidChatView aidChatView;
    private IAidChatModel aidChatModel;

    /**
     * The model is built here from the same view and activity, so presenter and model report to
     * one view and the model cannot be supplied from outside.
     */
    public AidChatPresenter(IAidChatView iAidChatView, AidChatActivity activity) {
        this.aidChatView = iAidChatView;
        this.aidChatModel = new AidChatModel(iAidChatView, activity);
    }

    public void onDestroy() {
        aidChatModel.onDestroy();
    }
    public void onStop(){
        aidChatModel.onStop();
    }

    public IAidChatModel getAidChatModel(){
        return aidChatModel;
    }

    public void getSosMsgFromDB(Long msgId,int msgNum,String msgTime){
        aidChatModel.getMsgFromDB(msgId,msgNum,msgTime);
    }

    public void getSosMsgFromServer(long sosId, String msgTiem, int msgNum) {
        aidChatModel.getMsgFromServer(sosId,msgTiem,msgNum);
    }

    public void clearData(){
        if (aidChatModel != null){
            aidChatModel.clearData();
        }
    }

    public SosMsg getNextPlay(SosMsg curtPlay){
        return  aidChatModel.getNextPlayTask(curtPlay);
    }

    public void sendTxtMsg(int version,long sosId,String content){
        aidChatModel.sendTxtMsg(version,sosId,content);
    }

    public void sendVoiceMsg(int version,long sosId,String voicePath,int time){
        aidChatModel.sendVoiceMsg(version,sosId,voicePath,time);
    }

    public void sendPictureMsg(int version,long sosId,String localImagePath,String url,String thumbnailUrl){
        aidChatModel.sendPictureMsg(version,sosId,localImagePath,url,thumbnailUrl);
    }

    public void sendSetFirstEcgMsg(int type, long sosId, long ecgId, int index, String picPath){
        aidChatModel.sendSetFirstEcgMsg(type,sosId,ecgId,index,picPath);
    }

    public void reSendMsg(int position){
        aidChatModel.resendMsg(position);
    }

    public void sendWithdrawMsg(int version,long sosId,long removeMsgId){
        aidChatModel.sendWithdrawMsg(version,sosId,removeMsgId);
    }

    public void sendAtMsg(int version,long sosId,String content,List<Doctor> doctors){
        aidChatModel.sendAtMsg(version,sosId,content,doctors);
    }

    /**
     * Kept for callers without a receiver list; the overload below also takes receiver accounts.
     */
    @Deprecated
    public void sendOneKeyNoticeMsg(long sosId,int offId,String offName,String phone){
        aidChatModel.sendOneKeyNoticeMsg(sosId, offId, offName, phone);
    }

    public void sendOneKeyNoticeMsg(long sosId, int offId, String offName, String phone, List<String> receiverAccList) {
        aidChatModel.sendOneKeyNoticeMsg(sosId,offId,offName,phone,receiverAccList);
    }

    public void sendDealOneKeyNoticeMsg(long sosId, int ownerDocId, String ownerDocName,String subDocNames){
        aidChatModel.sendDealOneKeyNoticeMsg(sosId, ownerDocId, ownerDocName,subDocNames);
    }

    public int getViewPosBySosMsg(SosMsg curtPlay) {
        return aidChatModel.getPosBySos(curtPlay);
    }

    /**
     * Type 102 opens PhotoActivity with the message's picture, 104 opens VideoPlayerActivity, and
     * any other type does nothing; a position outside the model's message list makes get throw.
     */
    public void goToPhotoView(Context context,int position) {
        SosMsg msg = aidChatModel.getSosMsgList().get(position);
        if (102 == msg.getType()) {
            Intent intent = new Intent(context, PhotoActivity.class);
            String picUrl = "";
            // 如果本地存在原图就直接显示原图，否则下载原图
            if (TextUtils.isEmpty(msg.getPicture().getLocalPath())) {
                picUrl = NetConfig.getBasePath() + msg.getPicture().getUrl();
            } else {
                picUrl = msg.getPicture().getLocalPath();
            }

            intent.putExtra("picUrl", picUrl);
            context.startActivity(intent);
        }else if (104 == msg.getType()){
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            // The message reaches the player through the application instance rather than as an
            // intent extra; the extra only sets isFromRecord to false.
            MyApplication.getInstance().setVideoMsg(msg);
            intent.putExtra("isFromRecord", false);
            context.startActivity(intent);
        }
    }

    public void diffAtMsg(int version,long sosId,String content,List<OurDoctor> doctors) {
        // A set, so the same list entry picked by several tokens, or by the all token and a name,
        // is sent once.
        Set<OurDoctor> atDoctors = new HashSet<>();
        if (TextUtils.isEmpty(content)) return;
        if (content.contains("@") && doctors != null && doctors.size() > 0){
            // 粗过滤
            String[] tempStr = content.split("@");
            for (String str : tempStr){
                // A fragment is kept if it contains a space, or if it is the non-empty text after
                // the last @ at the very end of content; "@Bob hi" keeps "Bob hi", while "a@b@"
                // drops "b" because content does not end with "@b".
                if (!str.contains(" ") && !(str.length() > 0 && content.endsWith("@" + str))) continue;
                // The name is the text up to the first space, so a doctor name containing a space
                // never equals it.
                String name = str.split(" ")[0];

                // The literal 所有人 selects every doctor in the list.
                if ("所有人".equals(name)){
                    atDoctors.addAll(doctors);
                }else {
                    for (OurDoctor doctor : doctors){
                        // 没有名字的医生也一并加入
                        if (TextUtils.isEmpty(doctor.getDocname())) {
                            atDoctors.add(doctor);
                            continue;
                        }
                        if (name.equals(doctor.getDocname())){
                            atDoctors.add(doctor);
                        }
                    }
                }

            }

            if (atDoctors.size() > 0){
                List<Doctor> aDoctors = new ArrayList<>();
                Doctor doctor;
                for (OurDoctor ourDoctor : atDoctors){
                    doctor = new Doctor();
                    // Only the id is copied, as a string; the original content is sent unchanged.
                    doctor.setDocid(String.valueOf(ourDoctor.getDocid()));
                    aDoctors.add(doctor);
                }
                sendAtMsg(version,sosId,content,aDoctors);
            } else {
                // 没有匹配到任何人时按普通文本发送
                sendTxtMsg(version, sosId, content);
            }
        }else {
            sendTxtMsg(version, sosId, content);
        }
    }

    public void getOfficesForOneKeyNotify(String sosId){
        aidChatModel.getOfficesForOneKeyNotify(sosId);
    }

}
