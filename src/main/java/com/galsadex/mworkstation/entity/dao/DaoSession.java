/*
 * Builds and holds one data-access object for each of 24 entity types, all working on a single
 * database and each with an identity scope of the kind passed in. The constructor copies each
 * DAO's template configuration from the caller's map and gives the copy its own identity scope. It
 * then creates the DAO on that copy and this session, and registers the DAO under its entity class
 * so the base session can route generic calls by entity type. Callers fetch the ready DAOs through
 * the getters, and clear() empties every identity scope at once. Each DAO is created once per
 * session and the same instance is returned for the session's lifetime.
 */
package com.galsadex.mworkstation.entity.dao;

import com.galsadex.mworkstation.entity.CallUploadUrl;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.DeviceBindToEmergencyEntity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.EmergencyTypeColor;
import com.galsadex.mworkstation.entity.EmergencyTypeColorVersion;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.entity.NetworkSwitchEntity;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.entity.OfflineMedicalPathEntity;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;
import com.galsadex.mworkstation.entity.SimpleKeyValue;
import com.galsadex.mworkstation.entity.chat.Content;
import com.galsadex.mworkstation.entity.chat.Device;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.FailSosMsg;
import com.galsadex.mworkstation.entity.chat.Monitor;
import com.galsadex.mworkstation.entity.chat.Mp3;
import com.galsadex.mworkstation.entity.chat.Mp4;
import com.galsadex.mworkstation.entity.chat.Picture;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.UnReadMessages;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned configuration per DAO. Each holds the table metadata plus the identity scope this
     * session set up for it, and clear() works through these fields rather than through the DAOs.
     */
    private final DaoConfig callUploadUrlDaoConfig;
    private final DaoConfig contentDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig doctorDaoConfig;
    private final DaoConfig failSosMsgDaoConfig;
    private final DaoConfig monitorDaoConfig;
    private final DaoConfig mp3DaoConfig;
    private final DaoConfig mp4DaoConfig;
    private final DaoConfig pictureDaoConfig;
    private final DaoConfig sosMsgDaoConfig;
    private final DaoConfig unReadMessagesDaoConfig;
    private final DaoConfig createTypeItemEntityDaoConfig;
    private final DaoConfig deviceBindToEmergencyEntityDaoConfig;
    private final DaoConfig emergencyDaoConfig;
    private final DaoConfig emergencyTypeColorDaoConfig;
    private final DaoConfig emergencyTypeColorVersionDaoConfig;
    private final DaoConfig manualInputEntityDaoConfig;
    private final DaoConfig networkSwitchEntityDaoConfig;
    private final DaoConfig offlineMedicalEntityDaoConfig;
    private final DaoConfig offlineMedicalPathEntityDaoConfig;
    private final DaoConfig ourDoctorDaoConfig;
    private final DaoConfig personalInfoDaoConfig;
    private final DaoConfig scanHistoryEntityDaoConfig;
    private final DaoConfig simpleKeyValueDaoConfig;

    /**
     * DAOs built in the constructor from the matching configuration above; being final, each
     * getter hands out the same instance on every call.
     */
    private final CallUploadUrlDao callUploadUrlDao;
    private final ContentDao contentDao;
    private final DeviceDao deviceDao;
    private final DoctorDao doctorDao;
    private final FailSosMsgDao failSosMsgDao;
    private final MonitorDao monitorDao;
    private final Mp3Dao mp3Dao;
    private final Mp4Dao mp4Dao;
    private final PictureDao pictureDao;
    private final SosMsgDao sosMsgDao;
    private final UnReadMessagesDao unReadMessagesDao;
    private final CreateTypeItemEntityDao createTypeItemEntityDao;
    private final DeviceBindToEmergencyEntityDao deviceBindToEmergencyEntityDao;
    private final EmergencyDao emergencyDao;
    private final EmergencyTypeColorDao emergencyTypeColorDao;
    private final EmergencyTypeColorVersionDao emergencyTypeColorVersionDao;
    private final ManualInputEntityDao manualInputEntityDao;
    private final NetworkSwitchEntityDao networkSwitchEntityDao;
    private final OfflineMedicalEntityDao offlineMedicalEntityDao;
    private final OfflineMedicalPathEntityDao offlineMedicalPathEntityDao;
    private final OurDoctorDao ourDoctorDao;
    private final PersonalInfoDao personalInfoDao;
    private final ScanHistoryEntityDao scanHistoryEntityDao;
    private final SimpleKeyValueDao simpleKeyValueDao;

    /**
     * daoConfigMap must hold an entry for every one of the 24 DAO classes. A missing key makes
     * Map.get return null, and the clone() after it then throws NullPointerException, so no
     * session is built. The type argument is applied to every config alike, so all entity types in
     * one session use the same identity scope kind.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which keeps it for the session; every DAO
        // created below works against this same database.
        super(db);

        // Clones the shared template, so the identity scope set up on the next line goes on this
        // session's copy and not on the map entry that another session may also clone from.
        callUploadUrlDaoConfig = daoConfigMap.get(CallUploadUrlDao.class).clone();
        // Sets up the scope before the config is handed to a DAO below. All 24 configs follow this
        // same clone-then-scope pair.
        callUploadUrlDaoConfig.initIdentityScope(type);

        contentDaoConfig = daoConfigMap.get(ContentDao.class).clone();
        contentDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        doctorDaoConfig = daoConfigMap.get(DoctorDao.class).clone();
        doctorDaoConfig.initIdentityScope(type);

        failSosMsgDaoConfig = daoConfigMap.get(FailSosMsgDao.class).clone();
        failSosMsgDaoConfig.initIdentityScope(type);

        monitorDaoConfig = daoConfigMap.get(MonitorDao.class).clone();
        monitorDaoConfig.initIdentityScope(type);

        mp3DaoConfig = daoConfigMap.get(Mp3Dao.class).clone();
        mp3DaoConfig.initIdentityScope(type);

        mp4DaoConfig = daoConfigMap.get(Mp4Dao.class).clone();
        mp4DaoConfig.initIdentityScope(type);

        pictureDaoConfig = daoConfigMap.get(PictureDao.class).clone();
        pictureDaoConfig.initIdentityScope(type);

        sosMsgDaoConfig = daoConfigMap.get(SosMsgDao.class).clone();
        sosMsgDaoConfig.initIdentityScope(type);

        unReadMessagesDaoConfig = daoConfigMap.get(UnReadMessagesDao.class).clone();
        unReadMessagesDaoConfig.initIdentityScope(type);

        createTypeItemEntityDaoConfig = daoConfigMap.get(CreateTypeItemEntityDao.class).clone();
        createTypeItemEntityDaoConfig.initIdentityScope(type);

        deviceBindToEmergencyEntityDaoConfig = daoConfigMap.get(DeviceBindToEmergencyEntityDao.class).clone();
        deviceBindToEmergencyEntityDaoConfig.initIdentityScope(type);

        emergencyDaoConfig = daoConfigMap.get(EmergencyDao.class).clone();
        emergencyDaoConfig.initIdentityScope(type);

        emergencyTypeColorDaoConfig = daoConfigMap.get(EmergencyTypeColorDao.class).clone();
        emergencyTypeColorDaoConfig.initIdentityScope(type);

        emergencyTypeColorVersionDaoConfig = daoConfigMap.get(EmergencyTypeColorVersionDao.class).clone();
        emergencyTypeColorVersionDaoConfig.initIdentityScope(type);

        manualInputEntityDaoConfig = daoConfigMap.get(ManualInputEntityDao.class).clone();
        manualInputEntityDaoConfig.initIdentityScope(type);

        networkSwitchEntityDaoConfig = daoConfigMap.get(NetworkSwitchEntityDao.class).clone();
        networkSwitchEntityDaoConfig.initIdentityScope(type);

        offlineMedicalEntityDaoConfig = daoConfigMap.get(OfflineMedicalEntityDao.class).clone();
        offlineMedicalEntityDaoConfig.initIdentityScope(type);

        offlineMedicalPathEntityDaoConfig = daoConfigMap.get(OfflineMedicalPathEntityDao.class).clone();
        offlineMedicalPathEntityDaoConfig.initIdentityScope(type);

        ourDoctorDaoConfig = daoConfigMap.get(OurDoctorDao.class).clone();
        ourDoctorDaoConfig.initIdentityScope(type);

        personalInfoDaoConfig = daoConfigMap.get(PersonalInfoDao.class).clone();
        personalInfoDaoConfig.initIdentityScope(type);

        scanHistoryEntityDaoConfig = daoConfigMap.get(ScanHistoryEntityDao.class).clone();
        scanHistoryEntityDaoConfig.initIdentityScope(type);

        // Last clone-then-scope pair. The set of DAO classes handled here has to match the 24
        // fields, the constructions and the registrations that follow, or a field would stay
        // unassigned or a DAO unregistered.
        simpleKeyValueDaoConfig = daoConfigMap.get(SimpleKeyValueDao.class).clone();
        simpleKeyValueDaoConfig.initIdentityScope(type);

        // Each DAO receives its own prepared config and this session. All configs are cloned and
        // scoped before any DAO is constructed, so no DAO sees a config without its scope.
        callUploadUrlDao = new CallUploadUrlDao(callUploadUrlDaoConfig, this);
        contentDao = new ContentDao(contentDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        doctorDao = new DoctorDao(doctorDaoConfig, this);
        failSosMsgDao = new FailSosMsgDao(failSosMsgDaoConfig, this);
        monitorDao = new MonitorDao(monitorDaoConfig, this);
        mp3Dao = new Mp3Dao(mp3DaoConfig, this);
        mp4Dao = new Mp4Dao(mp4DaoConfig, this);
        pictureDao = new PictureDao(pictureDaoConfig, this);
        sosMsgDao = new SosMsgDao(sosMsgDaoConfig, this);
        unReadMessagesDao = new UnReadMessagesDao(unReadMessagesDaoConfig, this);
        createTypeItemEntityDao = new CreateTypeItemEntityDao(createTypeItemEntityDaoConfig, this);
        deviceBindToEmergencyEntityDao = new DeviceBindToEmergencyEntityDao(deviceBindToEmergencyEntityDaoConfig, this);
        emergencyDao = new EmergencyDao(emergencyDaoConfig, this);
        emergencyTypeColorDao = new EmergencyTypeColorDao(emergencyTypeColorDaoConfig, this);
        emergencyTypeColorVersionDao = new EmergencyTypeColorVersionDao(emergencyTypeColorVersionDaoConfig, this);
        manualInputEntityDao = new ManualInputEntityDao(manualInputEntityDaoConfig, this);
        networkSwitchEntityDao = new NetworkSwitchEntityDao(networkSwitchEntityDaoConfig, this);
        offlineMedicalEntityDao = new OfflineMedicalEntityDao(offlineMedicalEntityDaoConfig, this);
        offlineMedicalPathEntityDao = new OfflineMedicalPathEntityDao(offlineMedicalPathEntityDaoConfig, this);
        ourDoctorDao = new OurDoctorDao(ourDoctorDaoConfig, this);
        personalInfoDao = new PersonalInfoDao(personalInfoDaoConfig, this);
        scanHistoryEntityDao = new ScanHistoryEntityDao(scanHistoryEntityDaoConfig, this);
        simpleKeyValueDao = new SimpleKeyValueDao(simpleKeyValueDaoConfig, this);

        // Maps each entity class to its DAO in the base session, so generic session calls made
        // with an entity object find the right DAO by the object's class.
        registerDao(CallUploadUrl.class, callUploadUrlDao);
        registerDao(Content.class, contentDao);
        registerDao(Device.class, deviceDao);
        registerDao(Doctor.class, doctorDao);
        registerDao(FailSosMsg.class, failSosMsgDao);
        registerDao(Monitor.class, monitorDao);
        registerDao(Mp3.class, mp3Dao);
        registerDao(Mp4.class, mp4Dao);
        registerDao(Picture.class, pictureDao);
        registerDao(SosMsg.class, sosMsgDao);
        registerDao(UnReadMessages.class, unReadMessagesDao);
        registerDao(CreateTypeItemEntity.class, createTypeItemEntityDao);
        registerDao(DeviceBindToEmergencyEntity.class, deviceBindToEmergencyEntityDao);
        registerDao(Emergency.class, emergencyDao);
        registerDao(EmergencyTypeColor.class, emergencyTypeColorDao);
        registerDao(EmergencyTypeColorVersion.class, emergencyTypeColorVersionDao);
        registerDao(ManualInputEntity.class, manualInputEntityDao);
        registerDao(NetworkSwitchEntity.class, networkSwitchEntityDao);
        registerDao(OfflineMedicalEntity.class, offlineMedicalEntityDao);
        registerDao(OfflineMedicalPathEntity.class, offlineMedicalPathEntityDao);
        registerDao(OurDoctor.class, ourDoctorDao);
        registerDao(PersonalInfo.class, personalInfoDao);
        registerDao(ScanHistoryEntity.class, scanHistoryEntityDao);
        registerDao(SimpleKeyValue.class, simpleKeyValueDao);
    }
    
    /**
     * Empties the identity scope held by each of the 24 configs, so later loads build entity
     * objects from the database instead of returning instances cached earlier in this session.
     * Database rows are not touched.
     */
    public void clear() {
        // Each call clears only that DAO's cache, and the scopes are independent, so the order of
        // these calls carries no meaning.
        callUploadUrlDaoConfig.clearIdentityScope();
        contentDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        doctorDaoConfig.clearIdentityScope();
        failSosMsgDaoConfig.clearIdentityScope();
        monitorDaoConfig.clearIdentityScope();
        mp3DaoConfig.clearIdentityScope();
        mp4DaoConfig.clearIdentityScope();
        pictureDaoConfig.clearIdentityScope();
        sosMsgDaoConfig.clearIdentityScope();
        unReadMessagesDaoConfig.clearIdentityScope();
        createTypeItemEntityDaoConfig.clearIdentityScope();
        deviceBindToEmergencyEntityDaoConfig.clearIdentityScope();
        emergencyDaoConfig.clearIdentityScope();
        emergencyTypeColorDaoConfig.clearIdentityScope();
        emergencyTypeColorVersionDaoConfig.clearIdentityScope();
        manualInputEntityDaoConfig.clearIdentityScope();
        networkSwitchEntityDaoConfig.clearIdentityScope();
        offlineMedicalEntityDaoConfig.clearIdentityScope();
        offlineMedicalPathEntityDaoConfig.clearIdentityScope();
        ourDoctorDaoConfig.clearIdentityScope();
        personalInfoDaoConfig.clearIdentityScope();
        scanHistoryEntityDaoConfig.clearIdentityScope();
        simpleKeyValueDaoConfig.clearIdentityScope();
    }

    /**
     * These getters return the DAOs created in the constructor, so callers share one instance per
     * entity type, and with it that DAO's identity scope, for the life of this session.
     */
    public CallUploadUrlDao getCallUploadUrlDao() {
        return callUploadUrlDao;
    }

    public ContentDao getContentDao() {
        return contentDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public DoctorDao getDoctorDao() {
        return doctorDao;
    }

    public FailSosMsgDao getFailSosMsgDao() {
        return failSosMsgDao;
    }

    public MonitorDao getMonitorDao() {
        return monitorDao;
    }

    public Mp3Dao getMp3Dao() {
        return mp3Dao;
    }

    public Mp4Dao getMp4Dao() {
        return mp4Dao;
    }

    public PictureDao getPictureDao() {
        return pictureDao;
    }

    public SosMsgDao getSosMsgDao() {
        return sosMsgDao;
    }

    public UnReadMessagesDao getUnReadMessagesDao() {
        return unReadMessagesDao;
    }

    public CreateTypeItemEntityDao getCreateTypeItemEntityDao() {
        return createTypeItemEntityDao;
    }

    public DeviceBindToEmergencyEntityDao getDeviceBindToEmergencyEntityDao() {
        return deviceBindToEmergencyEntityDao;
    }

    public EmergencyDao getEmergencyDao() {
        return emergencyDao;
    }

    public EmergencyTypeColorDao getEmergencyTypeColorDao() {
        return emergencyTypeColorDao;
    }

    public EmergencyTypeColorVersionDao getEmergencyTypeColorVersionDao() {
        return emergencyTypeColorVersionDao;
    }

    public ManualInputEntityDao getManualInputEntityDao() {
        return manualInputEntityDao;
    }

    public NetworkSwitchEntityDao getNetworkSwitchEntityDao() {
        return networkSwitchEntityDao;
    }

    public OfflineMedicalEntityDao getOfflineMedicalEntityDao() {
        return offlineMedicalEntityDao;
    }

    public OfflineMedicalPathEntityDao getOfflineMedicalPathEntityDao() {
        return offlineMedicalPathEntityDao;
    }

    public OurDoctorDao getOurDoctorDao() {
        return ourDoctorDao;
    }

    public PersonalInfoDao getPersonalInfoDao() {
        return personalInfoDao;
    }

    public ScanHistoryEntityDao getScanHistoryEntityDao() {
        return scanHistoryEntityDao;
    }

    public SimpleKeyValueDao getSimpleKeyValueDao() {
        return simpleKeyValueDao;
    }

}
