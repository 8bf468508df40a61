/*
 * Holds one chat message as a greenDAO entity that can also be passed through a Parcel, sorted,
 * and report an item type through MultiItemEntity. The 12-argument constructor and the setters
 * fill the scalar columns. The related Content, Monitor, Picture, Mp3, Mp4, Device objects and the
 * Doctor list are attached separately, and among the shown code only the Parcel path carries them.
 * writeToParcel and the Parcel constructor must walk the fields in the same order. delete, refresh
 * and update work only after __setDaoSession has attached a DAO, and the display helpers compare
 * docid with the docid held by SharedPreferencesHelper.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.entity.dao.DaoSession;
import com.galsadex.mworkstation.entity.dao.SosMsgDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * entity类
 */
public class SosMsg implements MultiItemEntity, Comparable<SosMsg>, Parcelable {

    /**
     * Parcelable factory: createFromParcel rebuilds a message through the protected Parcel
     * constructor, and newArray gives an array of the requested size for bulk unparcelling.
     */
    public static final Creator<SosMsg> CREATOR = new Creator<SosMsg>() {
        @Override
        public SosMsg createFromParcel(Parcel source) {
            return new SosMsg(source);
        }

        @Override
        public SosMsg[] newArray(int size) {
            return new SosMsg[size];
        }
    };
    /**
     * These transient keys are not written by writeToParcel or read back, so after
     * createFromParcel they are always null.
     */
    private transient Long monitor__resolvedKey;
    private transient Long picture__resolvedKey;
    private transient Long mp3__resolvedKey;
    private transient Long mp4__resolvedKey;
    private transient Long content__resolvedKey;
    private transient Long device__resolvedKey;

    /**
     * Boxed so it may be null; then equals falls back to packetid, and compareTo would throw while
     * unboxing.
     */
    private Long msgid;
    private Long seqno;
    //发送者id
    private int docid;
    //头像
    private String docpic;
    //名字
    private String docname;
    //消息提交时间
    private String msgsubmitTime;
    //这个标志，用于区分失败和成功了的消息，开发中一般叫seq
    private int packetid;

    //消息类型
    private int type;
    //消息内容(在这里如果是文字消息，就把文字消息编码后的数据,其他的把文件原地址)
    private String text;
    private Long meid;
    /**
     * createBindDeviceMsg stores its raw result string here, and rebuilt failed messages get an
     * empty string.
     */
    private String datadevice;

    /**
     * The 12-argument constructor does not set these related objects; setters attach them.
     * writeToParcel carries each one, and a null is written and read back as null.
     */
    private Content content;
    private Monitor monitor;
    private Picture picture;
    private Mp3 mp3;
    private Mp4 mp4;
    private List<Doctor> doclst;
    private Device device;
    private int status = 0;//0默认、1发送完毕、-1失败

    /**
     * Set only in __setDaoSession, together with myDao; transient, so the session is not part of
     * the entity's serialized state.
     */
    private transient DaoSession daoSession;
    /**
     * Used for active entity operations.
     */
    private transient SosMsgDao myDao;

    /**
     * Fills every scalar column, including status, but leaves the related objects and doclst null
     * until their setters are called.
     */
    public SosMsg(Long msgid, Long seqno, int docid, String docpic, String docname, String msgsubmitTime, int packetid, int type, String text, Long meid,
                  String datadevice, int status) {
        this.msgid = msgid;
        this.seqno = seqno;
        this.docid = docid;
        this.docpic = docpic;
        this.docname = docname;
        this.msgsubmitTime = msgsubmitTime;
        this.packetid = packetid;
        this.type = type;
        this.text = text;
        this.meid = meid;
        this.datadevice = datadevice;
        this.status = status;
    }

    /**
     * SosMsgCreator builds every message through this constructor and then sets only the fields it
     * needs; status starts at 0.
     */
    public SosMsg() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. The boxed ids use readValue, so a null
     * written by writeValue comes back null, and doclst is rebuilt with Doctor.CREATOR. Changing
     * one method without the other shifts every later field.
     */
    protected SosMsg(Parcel in) {
        this.msgid = (Long) in.readValue(Long.class.getClassLoader());
        this.seqno = (Long) in.readValue(Long.class.getClassLoader());
        this.docid = in.readInt();
        this.docpic = in.readString();
        this.docname = in.readString();
        this.msgsubmitTime = in.readString();
        this.packetid = in.readInt();
        this.type = in.readInt();
        this.text = in.readString();
        this.meid = (Long) in.readValue(Long.class.getClassLoader());
        this.datadevice = in.readString();
        this.content = in.readParcelable(Content.class.getClassLoader());
        this.monitor = in.readParcelable(Monitor.class.getClassLoader());
        this.picture = in.readParcelable(Picture.class.getClassLoader());
        this.mp3 = in.readParcelable(Mp3.class.getClassLoader());
        this.mp4 = in.readParcelable(Mp4.class.getClassLoader());
        this.doclst = in.createTypedArrayList(Doctor.CREATOR);
        this.device = in.readParcelable(Device.class.getClassLoader());
        this.status = in.readInt();
    }

    public Long getMsgid() {
        return this.msgid;
    }

    public void setMsgid(Long msgid) {
        this.msgid = msgid;
    }

    public int getDocid() {
        return docid;
    }

    public void setDocid(int docid) {
        this.docid = docid;
    }

    public String getDocpic() {
        return docpic;
    }

    public void setDocpic(String docpic) {
        this.docpic = docpic;
    }

    public String getDocname() {
        return docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public String getMsgsubmitTime() {
        return msgsubmitTime;
    }

    public void setMsgsubmitTime(String msgsubmitTime) {
        this.msgsubmitTime = msgsubmitTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getMeid() {
        return this.meid;
    }

    /**
     * The setMeid(Long) overload below accepts null; this primitive one always stores a value.
     */
    public void setMeid(long meid) {
        this.meid = meid;
    }

    public List<Doctor> getDoclst() {
        return doclst;
    }

    public void setDoclst(List<Doctor> doclst) {
        this.doclst = doclst;
    }

    public int getPacketid() {
        return this.packetid;
    }

    public void setPacketid(int packetid) {
        this.packetid = packetid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Adds 10000 to the type when docid equals the docid stored in SharedPreferencesHelper, with 0
     * used when that string is empty. For example, type 101 with a matching docid reports 10101,
     * and the same type from another docid reports 101. Types of 10000 or more are returned
     * unchanged. A non-numeric stored docid makes parseInt throw.
     */
    @Override
    public int getItemType() {
        if (docid == Integer.parseInt(TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getDocid()) ? "0" : SharedPreferencesHelper.getInstance().getDocid()) && type < 10000) {
            return type + 10000;
        } else return type;
    }

    @Override
    public String toString() {
        return "SosMsg{" +
                "msgid=" + msgid +
                ", seqno=" + seqno +
                ", docid=" + docid +
                ", docpic='" + docpic + '\'' +
                ", docname='" + docname + '\'' +
                ", msgsubmitTime='" + msgsubmitTime + '\'' +
                ", packetid=" + packetid +
                ", type=" + type +
                ", text='" + text + '\'' +
                ", meid=" + meid +
                ", datadevice='" + datadevice + '\'' +
                ", content=" + content +
                ", monitor=" + monitor +
                ", picture=" + picture +
                ", mp3=" + mp3 +
                ", mp4=" + mp4 +
                ", device=" + device +
                ", doclst=" + doclst +
                ", status=" + status +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SosMsg s = (SosMsg) obj;
        // When both sides have a msgid, only msgid is compared. When either side lacks one,
        // packetid decides. So msgid 5 equals msgid 5 whatever the packetids, and a message with a
        // null msgid and packetid 3 equals any SosMsg with packetid 3.
        if (msgid == null || s.msgid == null) {
            return packetid == s.getPacketid();
        }
        return msgid.longValue() == s.msgid.longValue();
    }

    @Override
    public int hashCode() {
        // equals may match by msgid or by packetid, and those matches chain across messages,
        // so neither field can feed the hash without splitting equal messages.
        return 0;
    }

/* *****************************以下为非字段数据 start************************************** */

    public String getShownName(String text) {
        // An empty docname gives "" whatever the docid. Otherwise, a docid equal to the stored
        // docid (0 when that is empty) returns the caller's text in place of docname.
        if (TextUtils.isEmpty(docname)) {
            return "";
        } else {
            if (docid == Integer.parseInt(TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getDocid()) ? "0" : SharedPreferencesHelper.getInstance().getDocid())) {
                return text;
            } else {
                return docname;
            }
        }
    }

    /**
     * Drops the doctor list, so getDoclst returns null until setDoclst is called again; the
     * instance lock is held for the assignment.
     */
    public synchronized void resetDoclst() {
        this.doclst = null;
    }

    /* *****************************以下为非字段数据 end************************************** */


    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is non-null only after __setDaoSession received a non-null session. A detached
        // entity fails with DaoException here and in refresh and update, before any database call.
        if (myDao == null) {
            throw new DaoException(
                    "Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException(
                    "Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException(
                    "Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public Mp3 getMp3() {
        return mp3;
    }

    public void setMp3(Mp3 mp3) {
        this.mp3 = mp3;
    }

    public Mp4 getMp4() {
        return mp4;
    }

    public void setMp4(Mp4 mp4) {
        this.mp4 = mp4;
    }

    public void setMeid(Long meid) {
        this.meid = meid;
    }

    public Monitor getMonitor() {
        return monitor;
    }

    public void setMonitor(Monitor monitor) {
        this.monitor = monitor;
    }

    public Long getSeqno() {
        return this.seqno;
    }

    public void setSeqno(Long seqno) {
        this.seqno = seqno;
    }

    public String getDatadevice() {
        return this.datadevice;
    }

    public void setDatadevice(String datadevice) {
        this.datadevice = datadevice;
    }

    @Override
    public int compareTo(@NonNull SosMsg o) {
        // Orders ascending by msgid: 5 against 7 gives -1, 7 against 5 gives 1, and equal values
        // give 0. Both msgids must be non-null, because the > comparison unboxes them.
        if (msgid > o.msgid) {
            return 1;
        } else if (msgid.equals(o.msgid)) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Attaches the entity, or detaches it when given null. myDao comes from the session's
     * getSosMsgDao and is what delete, refresh and update call.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSosMsgDao() : null;
    }

    public Device getDevice() {
        return this.device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order in the Parcel constructor. writeValue preserves null
        // Longs, and the nested parcelables receive the same flags.
        dest.writeValue(this.msgid);
        dest.writeValue(this.seqno);
        dest.writeInt(this.docid);
        dest.writeString(this.docpic);
        dest.writeString(this.docname);
        dest.writeString(this.msgsubmitTime);
        dest.writeInt(this.packetid);
        dest.writeInt(this.type);
        dest.writeString(this.text);
        dest.writeValue(this.meid);
        dest.writeString(this.datadevice);
        dest.writeParcelable(this.content, flags);
        dest.writeParcelable(this.monitor, flags);
        dest.writeParcelable(this.picture, flags);
        dest.writeParcelable(this.mp3, flags);
        dest.writeParcelable(this.mp4, flags);
        dest.writeTypedList(this.doclst);
        dest.writeParcelable(this.device, flags);
        dest.writeInt(this.status);
    }
}
