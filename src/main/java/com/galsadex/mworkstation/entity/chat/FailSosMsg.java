/*
 * Represents a chat message kept on the device with sender fields, text, a type code and optional
 * voice, video and picture fields. It serves both as a Parcelable and as a MultiItemEntity whose
 * view type comes from getItemType. getItemType compares the message's docid with the docid held
 * by SharedPreferencesHelper and adds 10000 to the type when they match. This lets a multi-type
 * adapter give messages with a matching docid a different layout from the rest. Parcelling writes
 * and reads all 22 fields in one fixed order.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

public class FailSosMsg implements Parcelable, MultiItemEntity {

    /**
     * id, packetid and meid are boxed Longs that may be null. They are parcelled with writeValue
     * and readValue so that null survives the round trip.
     */
    private Long id;
    private Long packetid;
    private int docid;
    private String docpic;
    private String docname;
    private String msgsubmitTime;
    private String text;
    private Long meid;
    /**
     * Raw type code. getItemType only shifts values below 10000, so a type of 10000 or more is
     * returned as stored.
     */
    private int type;

    //--------语音数据
    private String mp3Url = "";
    /**
     * The voice, video and picture fields, and docIdList, start as empty strings, so reading an
     * unset one gives "" rather than null. They can still become null through a setter, the full
     * constructor or a Parcel that carried null.
     */
    private String MP3Duration = "";
    private String MP3LocalUrl = "";

    //------------视频数据
    private String mp4url = "";
    private String mp4Duration = "";
    private String mp4ImageUrl = "";
    private String mp4Width = "";
    private String mp4Height = "";

    //------------图片数据
    private String picUrl = "";
    private String picWidth = "";
    private String picHeight = "";
    private String picLocalUrl = "";

    private String docIdList = "";

    public FailSosMsg() {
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getMeid() {
        return meid;
    }

    public void setMeid(Long meid) {
        this.meid = meid;
    }

    public Long getPacketid() {
        return packetid;
    }

    public void setPacketid(Long packetid) {
        this.packetid = packetid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }

    public String getMP3Duration() {
        return MP3Duration;
    }

    public void setMP3Duration(String MP3Duration) {
        this.MP3Duration = MP3Duration;
    }

    public String getMP3LocalUrl() {
        return MP3LocalUrl;
    }

    public void setMP3LocalUrl(String MP3LocalUrl) {
        this.MP3LocalUrl = MP3LocalUrl;
    }

    public String getMp4url() {
        return mp4url;
    }

    public void setMp4url(String mp4url) {
        this.mp4url = mp4url;
    }

    public String getMp4Duration() {
        return mp4Duration;
    }

    public void setMp4Duration(String mp4Duration) {
        this.mp4Duration = mp4Duration;
    }

    public String getMp4ImageUrl() {
        return mp4ImageUrl;
    }

    public void setMp4ImageUrl(String mp4ImageUrl) {
        this.mp4ImageUrl = mp4ImageUrl;
    }

    public String getMp4Width() {
        return mp4Width;
    }

    public void setMp4Width(String mp4Width) {
        this.mp4Width = mp4Width;
    }

    public String getMp4Height() {
        return mp4Height;
    }

    public void setMp4Height(String mp4Height) {
        this.mp4Height = mp4Height;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(String picWidth) {
        this.picWidth = picWidth;
    }

    public String getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(String picHeight) {
        this.picHeight = picHeight;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocIdList() {
        return this.docIdList;
    }

    public void setDocIdList(String docIdList) {
        this.docIdList = docIdList;
    }

    /**
     * Returns type + 10000 when docid equals the stored docid and type is below 10000, and returns
     * type otherwise. Example with a stored "25": docid 25 and type 3 give 10003, docid 30 and
     * type 3 give 3, and docid 25 and type 10003 give 10003. With no stored docid, the comparison
     * is against 0, which matches any message whose docid was never set. A stored value that is
     * not a whole number makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    public int getItemType() {
        // The stored docid is fetched and parsed on every call. An empty one counts as "0".
        if (docid == Integer.parseInt(TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getDocid()) ? "0" : SharedPreferencesHelper.getInstance().getDocid()) && type < 10000) {
            return type + 10000;
        }
        return type;
    }

    public String getPicLocalUrl() {
        return picLocalUrl;
    }

    public void setPicLocalUrl(String picLocalUrl) {
        this.picLocalUrl = picLocalUrl;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 22 fields in declaration order: the three Longs as tagged values, docid and type
     * as ints, and everything else as strings. The Parcel constructor depends on exactly this
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.packetid);
        dest.writeInt(this.docid);
        dest.writeString(this.docpic);
        dest.writeString(this.docname);
        dest.writeString(this.msgsubmitTime);
        dest.writeString(this.text);
        dest.writeValue(this.meid);
        dest.writeInt(this.type);
        dest.writeString(this.mp3Url);
        dest.writeString(this.MP3Duration);
        dest.writeString(this.MP3LocalUrl);
        dest.writeString(this.mp4url);
        dest.writeString(this.mp4Duration);
        dest.writeString(this.mp4ImageUrl);
        dest.writeString(this.mp4Width);
        dest.writeString(this.mp4Height);
        dest.writeString(this.picUrl);
        dest.writeString(this.picWidth);
        dest.writeString(this.picHeight);
        dest.writeString(this.picLocalUrl);
        dest.writeString(this.docIdList);
    }

    /**
     * Reads the same 22 items in the same order as writeToParcel. Any mismatch in order or in
     * value kind shifts all later fields.
     */
    protected FailSosMsg(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.packetid = (Long) in.readValue(Long.class.getClassLoader());
        this.docid = in.readInt();
        this.docpic = in.readString();
        this.docname = in.readString();
        this.msgsubmitTime = in.readString();
        this.text = in.readString();
        this.meid = (Long) in.readValue(Long.class.getClassLoader());
        this.type = in.readInt();
        this.mp3Url = in.readString();
        this.MP3Duration = in.readString();
        this.MP3LocalUrl = in.readString();
        this.mp4url = in.readString();
        this.mp4Duration = in.readString();
        this.mp4ImageUrl = in.readString();
        this.mp4Width = in.readString();
        this.mp4Height = in.readString();
        this.picUrl = in.readString();
        this.picWidth = in.readString();
        this.picHeight = in.readString();
        this.picLocalUrl = in.readString();
        this.docIdList = in.readString();
    }

    /**
     * Assigns every argument directly. Unlike the field initializers, passing null here leaves a
     * media field null instead of "".
     */
    public FailSosMsg(Long id, Long packetid, int docid, String docpic, String docname, String msgsubmitTime, String text, Long meid, int type, String mp3Url, String MP3Duration, String MP3LocalUrl, String mp4url, String mp4Duration, String mp4ImageUrl, String mp4Width, String mp4Height, String picUrl, String picWidth, String picHeight, String picLocalUrl, String docIdList) {
        this.id = id;
        this.packetid = packetid;
        this.docid = docid;
        this.docpic = docpic;
        this.docname = docname;
        this.msgsubmitTime = msgsubmitTime;
        this.text = text;
        this.meid = meid;
        this.type = type;
        this.mp3Url = mp3Url;
        this.MP3Duration = MP3Duration;
        this.MP3LocalUrl = MP3LocalUrl;
        this.mp4url = mp4url;
        this.mp4Duration = mp4Duration;
        this.mp4ImageUrl = mp4ImageUrl;
        this.mp4Width = mp4Width;
        this.mp4Height = mp4Height;
        this.picUrl = picUrl;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.picLocalUrl = picLocalUrl;
        this.docIdList = docIdList;
    }

    /**
     * Looked up by name by the Android Parcelable mechanism. It rebuilds a message through the
     * protected Parcel constructor and allocates typed arrays of messages.
     */
    public static final Creator<FailSosMsg> CREATOR = new Creator<FailSosMsg>() {
        @Override
        public FailSosMsg createFromParcel(Parcel source) {
            return new FailSosMsg(source);
        }

        @Override
        public FailSosMsg[] newArray(int size) {
            return new FailSosMsg[size];
        }
    };
}
