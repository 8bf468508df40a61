/*
 * Builds outgoing SosMsg objects for each chat action and rebuilds failed ones, stamping every
 * message it creates with a packetid from one shared counter. The class is a lazily created
 * singleton, so all callers draw from the same counter. Each factory post-increments it, giving 1,
 * 2, 3 and so on unless setPacketid moves it. Factories set sender docid, meid and a type code;
 * many add a submit time from TimeForUtils, the avatar from SharedPreferencesHelper and empty Mp3,
 * Mp4, Picture or doctor-list holders so those getters return non-null.
 */
package com.galsadex.mworkstation.entity.chat;

import android.text.TextUtils;
import android.util.Base64;

import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.TimeForUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SosMsgCreator {

    //packetid = 1,初始化
    private int packetid = 1;
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static SosMsgCreator creator;

    /**
     * 当前的SOS消息
     */
    private SosMsg currentSos;

    private SosMsgCreator() {
    }

    public void setCurrentSos(SosMsg currentSos) {
        this.currentSos = currentSos;
    }

    /**
     * Checks once without the lock and again inside it, so two threads racing on first use still
     * create only one instance.
     */
    public static SosMsgCreator getInstance() {
        if (creator == null) {
            synchronized (SosMsgCreator.class) {
                if (creator == null) {
                    creator = new SosMsgCreator();
                }
            }
        }
        return creator;
    }

    /**
     * A null list gives null, and an empty list gives an empty list. Each entry becomes a new
     * SosMsg with status -1, a fresh packetid and no msgid, so SosMsg.equals identifies it by that
     * packetid.
     */
    public List<SosMsg> getSosMsgsByFailedLst(List<FailSosMsg> failSosMsgs) {
        if (failSosMsgs == null) {
            return null;
        }
        List<SosMsg> resultList = new ArrayList<>();


        for (int i = 0; i < failSosMsgs.size(); i++) {

            FailSosMsg failSosMsg = failSosMsgs.get(i);
            SosMsg temp = new SosMsg();
            temp.setPacketid(packetid++);
            temp.setStatus(-1);

            temp.setDocname(failSosMsg.getDocname());
            temp.setType(failSosMsg.getType());
            temp.setText(failSosMsg.getText());
            temp.setMsgsubmitTime(failSosMsg.getMsgsubmitTime());
            temp.setDatadevice("");
            temp.setDocid(failSosMsg.getDocid());
            temp.setDocpic(failSosMsg.getDocpic());
            temp.setMeid(failSosMsg.getMeid());

            // Monitor, Mp3, Mp4 and Picture are always created here, so their getters are non-null
            // for rebuilt messages; fields FailSosMsg does not supply stay at their defaults.
            temp.setMonitor(new Monitor());
            //声音相关
            Mp3 mp3 = new Mp3();
            mp3.setLocalUrl(failSosMsg.getMP3LocalUrl());
            mp3.setDuration(failSosMsg.getMP3Duration());
            mp3.setUrl(failSosMsg.getMp3Url());
            temp.setMp3(mp3);
            //视频相关
            Mp4 mp4 = new Mp4();
            mp4.setDuration(failSosMsg.getMp4Duration());
            mp4.setHeight(failSosMsg.getMp4Height());
            mp4.setImageUrl(failSosMsg.getMp4ImageUrl());
            mp4.setWidth(failSosMsg.getMp4Width());
            temp.setMp4(mp4);
            //图片相关
            Picture picture = new Picture();
            picture.setHeight(failSosMsg.getPicHeight());
            picture.setWidth(failSosMsg.getPicWidth());
            picture.setUrl(failSosMsg.getPicUrl());
            picture.setLocalPath(failSosMsg.getPicLocalUrl());
            temp.setPicture(picture);
            //doclst相关
            if (failSosMsg.getType() == 119) {
                String docIdList = failSosMsg.getDocIdList();
                if (!TextUtils.isEmpty(docIdList)) {
                    String[] split = docIdList.split(",");
                    List<Doctor> doclst = new ArrayList<>();
                    for (int j = 0; j < split.length; j++) {
                        Doctor doctor = new Doctor();
                        doctor.setDocid(split[j]);
                        doclst.add(doctor);
                    }
                    temp.setDoclst(doclst);
                }
            } else {
                temp.setDoclst(new ArrayList<Doctor>());
            }

            //最后再加入
            resultList.add(temp);
        }
        return resultList;
    }

    /**
     * Moves the shared counter; the next factory call uses this value and then increments it.
     */
    public void setPacketid(int packetid) {
        this.packetid = packetid;
    }

    /************具体**********************/


    /**
     * 创建文字消息
     */
    public SosMsg createTextSos(int uid, long meid, String result) {

        SosMsg temp = new SosMsg();
        temp.setPacketid(packetid++);

        temp.setDocid(uid);
        // With docname empty, SosMsg.getShownName returns "" for this message.
        temp.setDocname("");
        temp.setType(101);
        temp.setMeid(meid);
        // Text is stored as Base64 of the string's bytes without line breaks, so "hi" becomes
        // "aGk="; getBytes uses the platform default charset.
        temp.setText(Base64.encodeToString(result.getBytes(), Base64.NO_WRAP));

        temp.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());
        temp.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        temp.setMp3(new Mp3());
        temp.setMp4(new Mp4());
        temp.setDoclst(new ArrayList<Doctor>());
        temp.setPicture(new Picture());

        return temp;
    }

    /**
     * 绑定设备列表的创建
     */
    public SosMsg createBindDeviceMsg(String result, Long meid) {
        SosMsg temp = new SosMsg();
        temp.setMeid(meid);
        temp.setPacketid(packetid++);
        // The sender comes from preferences rather than a parameter. Integer.valueOf throws
        // NumberFormatException when the stored docid is empty or not numeric, whereas getItemType
        // falls back to 0.
        temp.setDocid(Integer.valueOf(SharedPreferencesHelper.getInstance().getDocid()));
        temp.setType(105);
        temp.setMsgsubmitTime(TimeForUtils.getTime(new Date()));

        // The result string is kept verbatim in datadevice, and text stays null.
        temp.setDatadevice(result);

        temp.setMp3(new Mp3());
        temp.setMp4(new Mp4());
        temp.setDoclst(new ArrayList<Doctor>());
        temp.setPicture(new Picture());

        temp.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());
        temp.setDocname("");
        return temp;
    }

    /**
     * 音视频就不设置text，完全用别的字段来设置
     */
    public SosMsg createRecordVoiceMsg(int uid, long meid, String url, String duration) {

        SosMsg temp = new SosMsg();
        temp.setPacketid(packetid++);

        temp.setDocid(uid);
        temp.setMeid(meid);
        temp.setDocname("");

        temp.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());

        // Built the same way as createVoiceMsg except for type 113 instead of 103.
        temp.setType(113);
        temp.setMsgsubmitTime(TimeForUtils.getTime(new Date()));

        Mp3 mp3 = new Mp3();
        // The same path is stored as both url and localUrl.
        mp3.setUrl(url);
        mp3.setLocalUrl(url);
        mp3.setDuration(duration);
        temp.setMp3(mp3);

        temp.setMp4(new Mp4());
        temp.setDoclst(new ArrayList<Doctor>());
        temp.setPicture(new Picture());

        return temp;
    }


    /**
     * 音视频就不设置text，完全用别的字段来设置
     */
    public SosMsg createVoiceMsg(int uid, long meid, String url, String duration) {

        SosMsg temp = new SosMsg();
        temp.setPacketid(packetid++);

        temp.setDocid(uid);
        temp.setMeid(meid);
        temp.setDocname("");

        temp.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());

        temp.setType(103);
        temp.setMsgsubmitTime(TimeForUtils.getTime(new Date()));

        Mp3 mp3 = new Mp3();
        mp3.setUrl(url);
        mp3.setLocalUrl(url);
        mp3.setDuration(duration);
        temp.setMp3(mp3);

        temp.setMp4(new Mp4());
        temp.setDoclst(new ArrayList<Doctor>());
        temp.setPicture(new Picture());

        return temp;
    }

    /**
     * 创建发送图片的消息
     */
    public SosMsg createPicMsg(int fromUid, long meid, String url, String width, String height) {
        SosMsg temp = new SosMsg();
        temp.setDocid(fromUid);
        temp.setPacketid(packetid++);
        temp.setMeid(meid);
        temp.setDocname("");
        temp.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());

        temp.setType(102);

        temp.setMsgsubmitTime(TimeForUtils.getTime(new Date()));

        temp.setMp3(new Mp3());
        temp.setMp4(new Mp4());
        temp.setDoclst(new ArrayList<Doctor>());

        Picture picture = new Picture();

        // The passed url fills both url and localPath; width and height stay strings as given.
        picture.setUrl(url);
        picture.setLocalPath(url);

        picture.setWidth(width);
        picture.setHeight(height);

        temp.setPicture(picture);

        return temp;
    }


    /**
     * 添加主任团的消息
     */
    public SosMsg createAddDocMsg(int uid, Long meid, List<Doctor> doctors) {
        // Sets only sender, packetid, meid, type and the caller's list object. Time, avatar and
        // the media holders stay null.
        SosMsg temp = new SosMsg();
        temp.setDocid(uid);
        temp.setPacketid(packetid++);
        temp.setMeid(meid);
        temp.setType(106);
        temp.setDoclst(doctors);
        return temp;
    }


    /**
     * 删除主任团的消息
     */
    public SosMsg createDelDocMsg(int uid, long meid, List<Doctor> doctors) {
        // Built like createAddDocMsg, with type 107.
        SosMsg temp = new SosMsg();
        temp.setDocid(uid);
        temp.setPacketid(packetid++);
        temp.setMeid(meid);
        temp.setType(107);
        temp.setDoclst(doctors);
        return temp;
    }

    /**
     * 创建其他一些通用消息，这些都各自没有什么不同
     */
    public SosMsg createCommonMsg(int uid, long meid, int msgType) {
        // Minimal message for a caller-chosen type: text, time, media holders and doclst all
        // remain null.
        SosMsg temp = new SosMsg();
        temp.setDocid(uid);
        temp.setPacketid(packetid++);
        temp.setMeid(meid);
        temp.setType(msgType);
        return temp;
    }

    /**
     * 创建撤回的消息
     */
    public SosMsg createWithdrawMsg(int uid, long meid, long msgid) {

        SosMsg temp = new SosMsg();
        temp.setMeid(meid);
        temp.setDocid(uid);
        // "您" is non-empty, so getShownName does not return "" for this message.
        temp.setDocname("您");
        temp.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        temp.setType(109);
        // msgid holds the id of the message being withdrawn. SosMsg.equals therefore treats this
        // message as equal to any message carrying that same msgid.
        temp.setMsgid(msgid);
        temp.setPacketid(packetid++);
        return temp;
    }

    /**
     * 创建@的消息
     */
    public SosMsg createAtMsg(int uid, long meid, String text, List<Doctor> doclst) {
        SosMsg temp = new SosMsg();
        temp.setMeid(meid);
        temp.setDocid(uid);
        // Encoded the same way as createTextSos. doclst is the caller's list; for failed type-119
        // messages, getSosMsgsByFailedLst rebuilds it from an id string.
        temp.setText(Base64.encodeToString(text.getBytes(), Base64.NO_WRAP));
        temp.setDocname("");
        temp.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());
        temp.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        temp.setType(119);
        temp.setDoclst(doclst);
        temp.setPacketid(packetid++);
        temp.setMp3(new Mp3());
        temp.setMp4(new Mp4());
        temp.setPicture(new Picture());
        return temp;
    }

    /**
     * 创建已读通知
     */
    public SosMsg createReadNotifition(int uid, long meid, long msgid) {
        SosMsg temp = new SosMsg();
        temp.setMeid(meid);
        temp.setDocid(uid);
        temp.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        temp.setType(120);
        // As with withdraw, msgid is the target message's id, so equals compares this notice by
        // that id.
        temp.setMsgid(msgid);
        temp.setPacketid(packetid++);
        return temp;
    }

    /**
     * 群内一键通知
     */
    public SosMsg createOneKeyNoticeMsg(long meid, int uid, String title, String content) {
        SosMsg temp = new SosMsg();
        temp.setMeid(meid);
        temp.setDocid(uid);
        temp.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        temp.setType(121);

        // The title goes to notetip and the body to note.
        Content content1 = new Content();
        content1.setNotetip(title);
        content1.setNote(content);
        temp.setContent(content1);

        temp.setPacketid(packetid++);
        return temp;
    }


    /**
     * 群内一键通知
     */
    public SosMsg createOneKeyNoticeMsg(long meid, int uid, String title, String content, List<String> officeIds) {
        // Delegates so the counter advances only once, then adds the office ids to the same
        // Content object.
        SosMsg temp = createOneKeyNoticeMsg(meid, uid, title, content);
        Content content1 = temp.getContent();
        content1.setOfficeIdList(officeIds);
        return temp;
    }

    /**
     * 处理群内一键通知
     */
    public SosMsg createDealOneKeyNoticeMsg(long meid, int uid, String title, String content) {
        SosMsg temp = new SosMsg();
        temp.setMeid(meid);
        temp.setDocid(uid);
        temp.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        temp.setType(122);
        Content content1 = new Content();
        // Here the title argument is stored as noteid, not notetip.
        content1.setNoteid(title);
        content1.setNote(content);
        temp.setContent(content1);
        temp.setPacketid(packetid++);
        return temp;
    }

    /**
     * 签名变动
     */
    public SosMsg createSignMsg(long meid, int uid, String signature) {
        SosMsg temp = new SosMsg();
        temp.setMeid(meid);
        temp.setDocid(uid);
        temp.setType(124);
        // signature is stored as plain text, not Base64-encoded like createTextSos.
        temp.setText(signature);
        temp.setPacketid(packetid++);
        return temp;
    }

    /**
     * 创建发送视频的消息
     */
    public SosMsg createMp4Msg(long meid, int fromUid, String localPath, String duration,
                               String localImgPath, String pWidth, String pHeight) {
        SosMsg temp = new SosMsg();
        temp.setMeid(meid);
        temp.setDocid(fromUid);
        temp.setDocname("");
        temp.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());
        temp.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        temp.setType(104);
        // Only local paths are set; empty holders keep getMp3, getPicture and getDoclst non-null.
        temp.setMp3(new Mp3());
        temp.setPicture(new Picture());
        temp.setDoclst(new ArrayList<Doctor>());
        Mp4 mp4 = new Mp4();
        mp4.setLocalPath(localPath);
        mp4.setDuration(duration);
        mp4.setLocalImgPath(localImgPath);
        mp4.setWidth(pWidth);
        mp4.setHeight(pHeight);
        temp.setMp4(mp4);
        temp.setPacketid(packetid++);
        return temp;
    }

    /**
     * 创建第一个心电图消息
     */
    public SosMsg createFirstEcgMsg(long meid, int uid, long seqno, int monitorid, String docPic) {

        SosMsg temp = new SosMsg();
        temp.setType(125);
        temp.setMeid(meid);
        temp.setDocid(uid);
        // The seqno argument goes into msgid, not the seqno field. text carries monitorid as a
        // decimal string, so 42 becomes "42". docPic comes from the caller rather than
        // SharedPreferencesHelper.
        temp.setMsgid(seqno);
        //心电图数据的monitorid
        temp.setText(String.valueOf(monitorid));
        temp.setDocpic(docPic);
        temp.setPacketid(packetid++);

        return temp;
    }

}
