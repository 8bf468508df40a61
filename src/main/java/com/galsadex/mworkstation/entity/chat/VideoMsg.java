package com.galsadex.mworkstation.entity.chat;

import java.io.Serializable;
import java.util.List;

/**
 * A video call signal: who (docid) does what (type) in which room, the reply to an invitation,
 * who left and who is in the call (doclst). errorCode, errMsg and heartType are set locally from
 * the server's answer packet.
 */
public class VideoMsg implements Serializable {
    private int docid;
    private int type;
    private String roomid;
    private int reply;
    private String replytext;
    private int leavedoc;
    private List<Integer> doclst;
    private int errorCode;
    private String errMsg;
    private int heartType;

    public int getDocid() {
        return docid;
    }

    public void setDocid(int docid) {
        this.docid = docid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public String getReplytext() {
        return replytext;
    }

    public void setReplytext(String replytext) {
        this.replytext = replytext;
    }

    public int getLeavedoc() {
        return leavedoc;
    }

    public void setLeavedoc(int leavedoc) {
        this.leavedoc = leavedoc;
    }

    public List<Integer> getDoclst() {
        return doclst;
    }

    public void setDoclst(List<Integer> doclst) {
        this.doclst = doclst;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getHeartType() {
        return heartType;
    }

    public void setHeartType(int heartType) {
        this.heartType = heartType;
    }
}
