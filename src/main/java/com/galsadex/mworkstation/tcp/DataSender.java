/*
 * Gives callers one entry point for outgoing chat traffic: a lazily created single instance wraps
 * a MsgSender and forwards each call to it. Text, picture, voice, notice and most other message
 * kinds all go through the same sendSosMsgData call, so those methods differ only in name.
 * Recordings pass their byte array to sendRecordMsg. Video call signals are turned into JSON by
 * msgWhatType and appendString and sent as bytes, together with the message type, through
 * sendVideoRingData.
 */
package com.galsadex.mworkstation.tcp;

import android.util.Log;

import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.VideoMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSender {

    private static DataSender mInstance;
    private MsgSender msgSender;

    /**
     * Creates the single instance lazily with double-checked locking on the class object.
     */
    public static DataSender getInstance(){

        if (mInstance==null){
            synchronized (DataSender.class){
                if (mInstance==null){
                    mInstance=new DataSender();
                }
            }
        }
        return mInstance;
    }


    /**
     * Private, so getInstance is the only way to obtain the instance; its MsgSender is created
     * once here and shared by all calls.
     */
    private DataSender() {
        msgSender=new MsgSender();
    }

    public void login(){
        msgSender.login();
    }

    /**
     * 发送文本消息
     * @param sosMsg
     */
    public void sendTxtMsg(SosMsg sosMsg){

        // Logs the docid before forwarding, so sosMsg must not be null here.
        Log.e("pansend","发送文本 ： "+sosMsg.getDocid());
        msgSender.sendSosMsgData(sosMsg);
    }

    /**
     * 发送录音消息
     * @param file
     * @param sosMsg
     */
    public void sendRecordMsg(byte[] file,SosMsg sosMsg){

        msgSender.sendRecordMsg(file,sosMsg);

    }

    /**
     * 发送语音消息
     * @param sosMsg
     */
    public void sendVoiceMsg(SosMsg sosMsg){

        msgSender.sendSosMsgData(sosMsg);
    }

    /**
     * 发送图片消息
     * @param sosMsg
     */
    public void sendPictureMsg(SosMsg sosMsg){

        msgSender.sendSosMsgData(sosMsg);
    }

    /**
     * 发送添加医生消息
     * @param sosMsg
     */
    public void sendAddDocMsg(SosMsg sosMsg){

        msgSender.sendSosMsgData(sosMsg);
    }

    /**
     * 发送删除医生消息
     * @param sosMsg
     */
    public void sendDelDocMsg(SosMsg sosMsg){

        msgSender.sendSosMsgData(sosMsg);
    }

    /**
     * 发送公共消息
     * @param sosMsg
     */
    public void sendCommonMsg(SosMsg sosMsg){

        msgSender.sendSosMsgData(sosMsg);
    }

    /**
     * 数据设备推送
     * @param sosMsg
     */
    public void sendDataDevices(SosMsg sosMsg){

        msgSender.sendSosMsgData(sosMsg);
    }

    /***
     *@Description
     * 发送@信息
     *@return - void
     */
    public void sendAtMsg(SosMsg sosMsg){
        msgSender.sendSosMsgData(sosMsg);
    }

    /***
     *@Description
     * 修改提醒消息发送
     *@return - void
     */
    public void sendMsgNotifiy(SosMsg sosMsg){
        msgSender.sendSosMsgData(sosMsg);
    }

    /***
     *@Description
     * 撤回消息
     *@return - void
     */
    public void sendWithdrawMsg(SosMsg sosMsg){
        msgSender.sendSosMsgData(sosMsg);
    }


    /**
     * 一键通知提醒
     *@return - void
     */
    public void sendOneKeyNoticeMsg(SosMsg sosMsg){
        msgSender.sendSosMsgData(sosMsg);
    }

    /**
     * 处理一键通知未读提醒
     *
     */
    public void sendDealOneKeyNoticeMsg(SosMsg sosMsg){
        msgSender.sendSosMsgData(sosMsg);
    }

    /**
     * 发送Mp4信息
     * @param sosMsg
     */
    public void sendMp4Msg(SosMsg sosMsg){

        msgSender.sendSosMsgData(sosMsg);
    }

    /**
     * 发送首次心电数据
     * @param sosMsg
     */
    public void sendFirstEcgMsg(SosMsg sosMsg){
        msgSender.sendSosMsgData(sosMsg);
    }


    public void logout(){
        msgSender.logout();
    }

    /**
     * 发送音视频数据
     * @param msg
     * 1  通知对方视屏接听
     * 2  通知对方视屏是否接听
     * 3  视屏关闭
     * 4  切换到最后一个会话
     * 5  切换进入房间消息
     *
     */
    public void sendRingData(VideoMsg msg){

        // A null message is ignored. The JSON text is encoded with getBytes(), which uses the
        // platform default charset.
        if(msg != null) {
            String jsonStr = msgWhatType(msg);
            byte[] b = jsonStr.getBytes();
            msgSender.sendVideoRingData(b, msg.getType());
        }
    }

    /**
     * Type 1 falls through to the branch for types 3 and 5, so all three get docid, type, roomid
     * and doclst. Type 2 adds reply and replytext before the same fields. Type 4 builds docid,
     * type, roomid and leavedoc directly, without doclst or appendString. Any other type returns
     * null.
     */
    public String msgWhatType(VideoMsg msg){
        String jsonStr = null;
        switch (msg.getType()){
            case 1: //通知对方视屏接听


            case 3: //视屏关闭
            case 5: //切换进入房间消息

                JSONObject jsonObj = new JSONObject();
                jsonStr = appendString(jsonObj,msg);
                Log.e("videodata",  "send==" + jsonStr);
                break;
            case 2: //视频接听回复
                jsonObj = new JSONObject();
                try {
                    jsonObj.put("reply",msg.getReply());
                    jsonObj.put("replytext",msg.getReplytext());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonStr = appendString(jsonObj,msg);
                Log.e("videodata",  "send==" + jsonStr);

                break;
            case 4: //切换到最后一个会话
                jsonObj = new JSONObject();
                try {
                    jsonObj.put("docid",msg.getDocid());
                    jsonObj.put("type",msg.getType());
                    jsonObj.put("roomid",msg.getRoomid());
                    jsonObj.put("leavedoc",msg.getLeavedoc());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("videodata",  "send==" + jsonObj.toString());
                jsonStr = jsonObj.toString();
                break;

        }
        return jsonStr;
    }

    /**
     * Builds the doclst array as text. The object's closing brace is dropped, the ids are appended
     * with commas, and the brace is restored. Example: docid 7, type 1, roomid 3 and doclst [4, 9]
     * yield the object's fields followed by ,"doclst":[4,9]}. Any exception, for example from a
     * null doclst, returns an empty string.
     */
    public String appendString(JSONObject jsonObj,VideoMsg msg){

        try {
            jsonObj.put("docid",msg.getDocid());
            jsonObj.put("type",msg.getType() );
            jsonObj.put("roomid",msg.getRoomid());

            StringBuilder builder = new StringBuilder(jsonObj.toString());
            builder.deleteCharAt(builder.length()-1);
            builder.append(",\"doclst\":[");
            for (Integer docid : msg.getDoclst()) {
                builder.append(docid);
                builder.append(",");
            }
            //去掉末尾多余的逗号
            if (builder.charAt(builder.length()-1) == ',') {
                builder.deleteCharAt(builder.length()-1);
            }
            builder.append("]");
            builder.append("}");

            return  builder.toString();
        }catch (Exception e){
            return "";
        }
    }


}
