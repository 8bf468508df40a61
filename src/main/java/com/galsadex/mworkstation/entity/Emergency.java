package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.dao.DaoSession;
import com.galsadex.mworkstation.entity.dao.EmergencyDao;

import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;

/**
 * Description : 急救呼叫
 */
@Entity
public class Emergency implements Parcelable {

    @Id(autoincrement = true)
    private Long ID;
    private int CreateID;
    private String CreateName;
    private String CreateTime;
    private String EndTime;
    private int Remind;
    private String currentDoctorId;
    private int OperatorID;
    private String OperatorName;
    private String TempletName;
    private int TempletInfoID;
    private Long Messages;//消息数
    private int AccountID;
    private String AccountName;
    private String Sex;
    private int Age;
    private String SosSymptom;
    private String Severity;
    private Boolean isDisturb=false;//是否免打扰
    private String FirstaidCaseUrl;
    private String TestDataUrl;
    @ToMany(referencedJoinProperty = "meid")
    private List<SosMsg> sosMsgs;//简易病例对象列表
    private Boolean isHistorry=false;//是否是历史
    private boolean open;//是否为多分组
    private int Ats;//@标记
    private String TimeNodeUrl;//任务信息节点
    private String VoiceRecordsUrl;//录音时间节点
    private int IntSpareField20;
    private String StrSpareField20;
    private int OfficeID;//新增的科室ID
    private String SectionOfficeName;//新增处置科室名称
    private String ReferralType;//用于标识是“普通转科会诊”=1（不传输该字段），还是通过语音报告“图片转诊”=2。
    private String ReferralOption;//用于保存“转诊结果”
    private boolean IsThrombolysis;//转诊结果（溶栓-true,非溶栓-false）
    private int orderId;//排序
    @Transient
    private OfflineMedicalEntity offlineMedicalEntity;
    @Transient
    private int moudleId;//类型 1.急救呼叫 2.平安医院 3.应急演练(演练数据库没有保存,..)
    private int StatusID;//状态id
    private  String StrStatus;//状态

    @Generated(hash = 1544343813)
    public Emergency(Long ID, int CreateID, String CreateName, String CreateTime, String EndTime, int Remind,
            String currentDoctorId, int OperatorID, String OperatorName, String TempletName, int TempletInfoID,
            Long Messages, int AccountID, String AccountName, String Sex, int Age, String SosSymptom, String Severity,
            Boolean isDisturb, String FirstaidCaseUrl, String TestDataUrl, Boolean isHistorry, boolean open, int Ats,
            String TimeNodeUrl, String VoiceRecordsUrl, int IntSpareField20, String StrSpareField20, int OfficeID,
            String SectionOfficeName, String ReferralType, String ReferralOption, boolean IsThrombolysis, int orderId,
            int StatusID, String StrStatus) {
        this.ID = ID;
        this.CreateID = CreateID;
        this.CreateName = CreateName;
        this.CreateTime = CreateTime;
        this.EndTime = EndTime;
        this.Remind = Remind;
        this.currentDoctorId = currentDoctorId;
        this.OperatorID = OperatorID;
        this.OperatorName = OperatorName;
        this.TempletName = TempletName;
        this.TempletInfoID = TempletInfoID;
        this.Messages = Messages;
        this.AccountID = AccountID;
        this.AccountName = AccountName;
        this.Sex = Sex;
        this.Age = Age;
        this.SosSymptom = SosSymptom;
        this.Severity = Severity;
        this.isDisturb = isDisturb;
        this.FirstaidCaseUrl = FirstaidCaseUrl;
        this.TestDataUrl = TestDataUrl;
        this.isHistorry = isHistorry;
        this.open = open;
        this.Ats = Ats;
        this.TimeNodeUrl = TimeNodeUrl;
        this.VoiceRecordsUrl = VoiceRecordsUrl;
        this.IntSpareField20 = IntSpareField20;
        this.StrSpareField20 = StrSpareField20;
        this.OfficeID = OfficeID;
        this.SectionOfficeName = SectionOfficeName;
        this.ReferralType = ReferralType;
        this.ReferralOption = ReferralOption;
        this.IsThrombolysis = IsThrombolysis;
        this.orderId = orderId;
        this.StatusID = StatusID;
        this.StrStatus = StrStatus;
    }

    @Generated(hash = 1369281540)
    public Emergency() {
    }


    protected Emergency(Parcel in) {
        ID = (Long) in.readValue(Long.class.getClassLoader());
        CreateID = in.readInt();
        CreateName = in.readString();
        CreateTime = in.readString();
        EndTime = in.readString();
        Remind = in.readInt();
        currentDoctorId = in.readString();
        OperatorID = in.readInt();
        OperatorName = in.readString();
        TempletName = in.readString();
        TempletInfoID = in.readInt();
        Messages = (Long) in.readValue(Long.class.getClassLoader());
        AccountID = in.readInt();
        AccountName = in.readString();
        Sex = in.readString();
        Age = in.readInt();
        SosSymptom = in.readString();
        Severity = in.readString();
        isDisturb = (Boolean) in.readValue(Boolean.class.getClassLoader());
        FirstaidCaseUrl = in.readString();
        TestDataUrl = in.readString();
        sosMsgs = in.createTypedArrayList(SosMsg.CREATOR);
        isHistorry = (Boolean) in.readValue(Boolean.class.getClassLoader());
        open = in.readByte() != 0;
        Ats = in.readInt();
        TimeNodeUrl = in.readString();
        VoiceRecordsUrl = in.readString();
        IntSpareField20 = in.readInt();
        StrSpareField20 = in.readString();
        OfficeID = in.readInt();
        SectionOfficeName = in.readString();
        ReferralType = in.readString();
        ReferralOption = in.readString();
        IsThrombolysis = in.readByte() != 0;
        orderId = in.readInt();
        offlineMedicalEntity = in.readParcelable(OfflineMedicalEntity.class.getClassLoader());
        moudleId = in.readInt();
        StatusID = in.readInt();
        StrStatus = in.readString();
    }

    public static final Creator<Emergency> CREATOR = new Creator<Emergency>() {
        @Override
        public Emergency createFromParcel(Parcel in) {
            return new Emergency(in);
        }

        @Override
        public Emergency[] newArray(int size) {
            return new Emergency[size];
        }
    };

    public int getMoudleId() {
        return moudleId;
    }

    public void setMoudleId(int moudleId) {
        this.moudleId = moudleId;
    }

    public Boolean getDisturb() {
        return isDisturb;
    }

    public void setDisturb(Boolean disturb) {
        isDisturb = disturb;
    }

    public int getTempletInfoID() {
        return TempletInfoID;
    }

    public void setTempletInfoID(int templetInfoID) {
        TempletInfoID = templetInfoID;
    }

    @Generated(hash = 2010535005)
    private transient DaoSession daoSession;
    @Generated(hash = 543231113)
    private transient EmergencyDao myDao;

    @Generated(hash = 1972990003)
    public List<SosMsg> getSosMsgs() {
        if (sosMsgs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<SosMsg> sosMsgsNew = daoSession.getSosMsgDao()._queryEmergency_SosMsgs(ID);
            synchronized (this) {
                if (sosMsgs == null) {
                    sosMsgs = sosMsgsNew;
                }
            }
        }
        return sosMsgs;
    }

    public Boolean getHistorry() {
        return isHistorry;
    }

    public void setHistorry(Boolean historry) {
        isHistorry = historry;
    }

    public int getAts() {
        return Ats;
    }

    public void setAts(int ats) {
        Ats = ats;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public int getCreateID() {
        return CreateID;
    }

    public void setCreateID(int createID) {
        CreateID = createID;
    }

    public String getCreateName() {
        return CreateName;
    }

    public void setCreateName(String createName) {
        CreateName = createName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getRemind() {
        return Remind;
    }

    public void setRemind(int remind) {
        Remind = remind;
    }

    public int getOperatorID() {
        return OperatorID;
    }

    public void setOperatorID(int operatorID) {
        OperatorID = operatorID;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public String getTempletName() {
        return TempletName;
    }
    //有的类型名称有急救前缀可能需要去掉
    public String getTempletNameSub() {
        if (TextUtils.isEmpty(TempletName)) {
            return "";
        } else {
            if (TempletName.contains("急救")) {
                return TempletName.replace("急救","");
            }else {
                return TempletName;
            }
        }
    }


    public void setTempletName(String templetName) {
        TempletName = templetName;
    }

    public Long getMessages() {
        return Messages;
    }

    public void setMessages(Long messages) {
        Messages = messages;
    }

    public int getAccountID() {
        return AccountID;
    }

    public void setAccountID(int accountID) {
        AccountID = accountID;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int age) {
        Age = age;
    }

    public String getSosSymptom() {
        return SosSymptom;
    }

    public void setSosSymptom(String sosSymptom) {
        SosSymptom = sosSymptom;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getSeverity() {
        return Severity;
    }

    public void setSeverity(String severity) {
        Severity = severity;
    }

    public String getFirstaidCaseUrl() {
        return FirstaidCaseUrl;
    }

    public void setFirstaidCaseUrl(String firstaidCaseUrl) {
        FirstaidCaseUrl = firstaidCaseUrl;
    }

    public String getTestDataUrl() {
        return TestDataUrl;
    }

    public void setTestDataUrl(String testDataUrl) {
        TestDataUrl = testDataUrl;
    }

    public boolean getOpen() {
        return open;
    }

    public String getCurrentDoctorId() {
        return currentDoctorId;
    }

    public void setCurrentDoctorId(String currentDoctorId) {
        this.currentDoctorId = currentDoctorId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof Emergency) {
                Emergency value = (Emergency) obj;
                OfflineMedicalEntity valueOffline = value.getOfflineMedicalEntity();
                if (offlineMedicalEntity != null && valueOffline != null) {
                    return Objects.equals(offlineMedicalEntity.getId(), valueOffline.getId());
                } else if (offlineMedicalEntity == null && valueOffline == null) {
                    if (ID != null && ID.equals(value.ID))
                        return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (offlineMedicalEntity != null) {
            return Objects.hashCode(offlineMedicalEntity.getId());
        }
        return Objects.hashCode(ID);
    }

    public Boolean getIsDisturb() {
        return this.isDisturb;
    }

    public void setIsDisturb(Boolean isDisturb) {
        this.isDisturb = isDisturb;
    }

    public Boolean getIsHistorry() {
        return this.isHistorry;
    }

    public void setIsHistorry(Boolean isHistorry) {
        this.isHistorry = isHistorry;
    }

    public String getEndTime() {
        return this.EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    @Generated(hash = 1640695179)
    public synchronized void resetSosMsgs() {
        sosMsgs = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 74092160)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getEmergencyDao() : null;
    }

    @Override
    public String toString() {
        return "Emergency{" +
                "ID=" + ID +
                ", CreateID=" + CreateID +
                ", CreateName='" + CreateName + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", Remind=" + Remind +
                ", currentDoctorId='" + currentDoctorId + '\'' +
                ", OperatorID=" + OperatorID +
                ", OperatorName='" + OperatorName + '\'' +
                ", TempletName='" + TempletName + '\'' +
                ", TempletInfoID=" + TempletInfoID +
                ", Messages=" + Messages +
                ", AccountID=" + AccountID +
                ", AccountName='" + AccountName + '\'' +
                ", Sex='" + Sex + '\'' +
                ", Age=" + Age +
                ", SosSymptom='" + SosSymptom + '\'' +
                ", Severity='" + Severity + '\'' +
                ", isDisturb=" + isDisturb +
                ", FirstaidCaseUrl='" + FirstaidCaseUrl + '\'' +
                ", TestDataUrl='" + TestDataUrl + '\'' +
                ", sosMsgs=" + sosMsgs +
                ", isHistorry=" + isHistorry +
                ", open=" + open +
                ", Ats=" + Ats +
                ", TimeNodeUrl='" + TimeNodeUrl + '\'' +
                ", VoiceRecordsUrl='" + VoiceRecordsUrl + '\'' +
                ", IntSpareField20=" + IntSpareField20 +
                ", StrSpareField20='" + StrSpareField20 + '\'' +
                ", OfficeID=" + OfficeID +
                ", SectionOfficeName='" + SectionOfficeName + '\'' +
                ", ReferralType='" + ReferralType + '\'' +
                ", ReferralOption='" + ReferralOption + '\'' +
                ", IsThrombolysis=" + IsThrombolysis +
                ", orderId=" + orderId +
                ", offlineMedicalEntity=" + offlineMedicalEntity +
                ", moudleId=" + moudleId +
                ", StatusID=" + StatusID +
                ", StrStatus='" + StrStatus + '\'' +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                '}';
    }

    public String getTimeNodeUrl() {
        return TimeNodeUrl;
    }

    public void setTimeNodeUrl(String timeNodeUrl) {
        TimeNodeUrl = timeNodeUrl;
    }

    public int getIntSpareField20() {
        return IntSpareField20;
    }

    public void setIntSpareField20(int intSpareField20) {
        IntSpareField20 = intSpareField20;
    }

    public String getStrSpareField20() {
        return StrSpareField20;
    }

    public void setStrSpareField20(String strSpareField20) {
        StrSpareField20 = strSpareField20;
    }

    public int getOfficeID() {
        return OfficeID;
    }

    public void setOfficeID(int officeID) {
        OfficeID = officeID;
    }

    public String getSectionOfficeName() {
        return SectionOfficeName;
    }

    public void setSectionOfficeName(String sectionOfficeName) {
        SectionOfficeName = sectionOfficeName;
    }

    public String getReferralOption() {
        return ReferralOption;
    }

    public void setReferralOption(String referralOption) {
        ReferralOption = referralOption;
    }

    public String getReferralType() {
        return ReferralType;
    }

    public void setReferralType(String referralType) {
        ReferralType = referralType;
    }

    public boolean getIsThrombolysis() {
        return this.IsThrombolysis;
    }

    public void setIsThrombolysis(boolean IsThrombolysis) {
        this.IsThrombolysis = IsThrombolysis;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public OfflineMedicalEntity getOfflineMedicalEntity() {
        return offlineMedicalEntity;
    }

    public void setOfflineMedicalEntity(OfflineMedicalEntity offlineMedicalEntity) {
        this.offlineMedicalEntity = offlineMedicalEntity;
    }

    public String getVoiceRecordsUrl() {
        return VoiceRecordsUrl;
    }

    public void setVoiceRecordsUrl(String voiceRecordsUrl) {
        VoiceRecordsUrl = voiceRecordsUrl;
    }

    public int getStatusID() {
        return StatusID;
    }

    public void setStatusID(int statusID) {
        StatusID = statusID;
    }

    public String getStrStatus() {
        return StrStatus;
    }

    public void setStrStatus(String strStatus) {
        StrStatus = strStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(ID);
        dest.writeInt(CreateID);
        dest.writeString(CreateName);
        dest.writeString(CreateTime);
        dest.writeString(EndTime);
        dest.writeInt(Remind);
        dest.writeString(currentDoctorId);
        dest.writeInt(OperatorID);
        dest.writeString(OperatorName);
        dest.writeString(TempletName);
        dest.writeInt(TempletInfoID);
        dest.writeValue(Messages);
        dest.writeInt(AccountID);
        dest.writeString(AccountName);
        dest.writeString(Sex);
        dest.writeInt(Age);
        dest.writeString(SosSymptom);
        dest.writeString(Severity);
        dest.writeValue(isDisturb);
        dest.writeString(FirstaidCaseUrl);
        dest.writeString(TestDataUrl);
        dest.writeTypedList(sosMsgs);
        dest.writeValue(isHistorry);
        dest.writeByte((byte) (open ? 1 : 0));
        dest.writeInt(Ats);
        dest.writeString(TimeNodeUrl);
        dest.writeString(VoiceRecordsUrl);
        dest.writeInt(IntSpareField20);
        dest.writeString(StrSpareField20);
        dest.writeInt(OfficeID);
        dest.writeString(SectionOfficeName);
        dest.writeString(ReferralType);
        dest.writeString(ReferralOption);
        dest.writeByte((byte) (IsThrombolysis ? 1 : 0));
        dest.writeInt(orderId);
        dest.writeParcelable(offlineMedicalEntity, flags);
        dest.writeInt(moudleId);
        dest.writeInt(StatusID);
        dest.writeString(StrStatus);
    }
}
