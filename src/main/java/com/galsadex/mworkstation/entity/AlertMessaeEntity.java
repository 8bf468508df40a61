/*
 * Holds one alert message (sender id, sender name, message type, creating account id, content and
 * key) as a response object that can be passed between Android components through a Parcel. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, so the two
 * must be changed together. Equality and hashing use only noteId and meId, so two messages with
 * the same pair compare equal whatever their text or type.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 *<p>
 *     紧急呼叫消息实体类
 *</p>
 *
 */
public class AlertMessaeEntity extends BaseResponse implements Parcelable{
    private Integer noteId;//发送消息人ID
    private String name;//发送消息的人的姓名
    private String type;//发送消息的类型（视频，语音等）
    private Integer AccountID;//创建记录人ID
    private String message;//消息内容
    private Long meId;//主键Id


    public AlertMessaeEntity() {
    }

    /**
     * Parameter order differs from field order: meId comes second, right after noteId, which is
     * easy to swap by mistake at call sites.
     */
    public AlertMessaeEntity(Integer noteId, Long meId, String name, String type, Integer accountID, String message) {
        this.noteId = noteId;
        this.name = name;
        this.type = type;
        AccountID = accountID;
        this.message = message;
        this.meId = meId;
    }

    public Integer getNoteId() {
        return noteId;
    }

    public void setNoteId(Integer noteId) {
        this.noteId = noteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the type with every occurrence of "急救" removed, or an empty string when type is null
     * or empty; for example "视频急救" gives "视频", while a type without that word comes back
     * unchanged.
     */
    public String getTypeNameSub(){
        if (TextUtils.isEmpty(type)){
            return "";
        }
        if (type.contains("急救")){
            return type.replace("急救","");
        }else{
            return type;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getAccountID() {
        return AccountID;
    }

    public void setAccountID(Integer accountID) {
        AccountID = accountID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getMeId() {
        return meId;
    }

    public void setMeId(Long meId) {
        this.meId = meId;
    }

    @Override
    public String toString() {
        // Appends super.toString(), so the BaseResponse fields follow this message's own fields in
        // the output.
        return "AlertMessaeEntity{" +
                "noteId=" + noteId +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", AccountID=" + AccountID +
                ", message='" + message + '\'' +
                ", meId=" + meId +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlertMessaeEntity entity = (AlertMessaeEntity) o;

        // Null-safe comparison: two null noteIds count as equal, one null and one set do not.
        if (noteId != null ? !noteId.equals(entity.noteId) : entity.noteId != null) return false;
        return meId != null ? meId.equals(entity.meId) : entity.meId == null;

    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal objects always get equal
        // hashes; a null field contributes 0.
        int result = noteId != null ? noteId.hashCode() : 0;
        result = 31 * result + (meId != null ? meId.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boxed Integer and Long fields go through writeValue, which records null as well as a
        // value, while writeString handles null strings itself.
        dest.writeValue(this.noteId);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeValue(this.AccountID);
        dest.writeString(this.message);
        dest.writeValue(this.meId);
    }

    /**
     * Reads back noteId, name, type, AccountID, message and meId in the order they were written;
     * fields inherited from BaseResponse are neither written nor read here, so they come back
     * unset.
     */
    protected AlertMessaeEntity(Parcel in) {
        this.noteId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.type = in.readString();
        this.AccountID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.message = in.readString();
        this.meId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Required by Parcelable so Android can rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AlertMessaeEntity> CREATOR = new Parcelable.Creator<AlertMessaeEntity>() {
        @Override
        public AlertMessaeEntity createFromParcel(Parcel source) {
            return new AlertMessaeEntity(source);
        }

        @Override
        public AlertMessaeEntity[] newArray(int size) {
            return new AlertMessaeEntity[size];
        }
    };
}
