/*
 * Holds shared constants: cache directories under external storage, the server base address,
 * service paths, and a few fixed label and option strings. All fields are implicitly public static
 * final and are evaluated once when the interface is first initialised, so the directory strings
 * reflect the storage root at that moment.
 */
package com.galsadex.mworkstation.common;

import android.os.Environment;

import com.galsadex.mworkstation.config.NetConfig;

public interface Constant {

    /**
     * 要动态获取的web服务的连接地址
     */
    String GET_DYNAMIC_DATA_URL = "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetDynamicDataUrl";
    /**
     * app升级检查服务地址
     */
    String GET_VERSION = "/AppVersion/updateinfo.xml";

    /**
     * 视屏、音频、照片、APK文件缓存地主
     */
    String AUDIO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mEmergency/audio/";
    /**
     * Concatenation uses File.toString, which yields the path itself, so this matches the
     * getAbsolutePath form used for AUDIO_DIR whenever the storage root is absolute.
     */
    String REORD_DIR = Environment.getExternalStorageDirectory()
            + "/mEmergency/voice/";
    String VIDEO_DIR = Environment.getExternalStorageDirectory() + "/mEmergency/video/";
    String VIDEO_CACHE_DIR = Environment.getExternalStorageDirectory() + "/mEmergency/videoCache/";
    String VERSION_DIR = Environment.getExternalStorageDirectory()
            + "/mEmergency/version/";
    String IMAGE_DIR = Environment.getExternalStorageDirectory()
            + "/mEmergency/image/";
    /**
     * Parent of every directory above; each of them ends with a slash, so a file name can be
     * appended directly.
     */
    String FILE_DIR = Environment.getExternalStorageDirectory()
            + "/mEmergency/";

    /**
     * Captured once at initialisation, so later values returned by getBasePath are not reflected
     * here.
     */
    String BASE_URL = NetConfig.getBasePath();
    /**
     * Service paths here are relative; some start with "/" and some do not, so code joining them
     * with BASE_URL must handle both forms.
     */
    String LOGIN = "AppService/BQMedical/WebServiceForLog.asmx/DoctorNameLogin";
    String LOGOUT = "AppService/BQMedical/WebServiceForLog.asmx/DoctorLogout";
    String MEDICAL_ACTION_FOR_APP = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/MedicalActionforapp";
    String UPDATE_DOC_INFO = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/UpdateDocInfo";
    String GET_USER_INFO_BY_TIME_RECORD = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetUserInforByTimeRecord";
    String GET_TYPE_LIST = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetTypeList";
    String GET_USER_INFORMATION = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetUserInformation";

    String SCAN_DEVICE_VALIDATION = "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/ScanDeviceValidation";

    String VERIFY_CARD = "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/VerifyCard";
    String FEEDBACK = "AppService/BQMedical/WebServiceForLog.asmx/SubmitFeedback";


    String UPLOAD = "API/Medical/Upload";
    String GET_SOS_INFO = "AppService/BQMedical/BqSosInfoService.asmx/GetSosMsgList";
    String GET_SOSMSG_BEFORE = "/AppService/BQMedical/BqSosInfoService.asmx/GetLatestSosMsgList";
    String GET_OFFLINE_MEDICAL_BY_OPID = "/AppService/BQMedical/WebServiceForLog.asmx/GetOfflineMedicalByOpid";
    String GET_GROUP_DOCTORS = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetGroupDoctorList";
    String REFERRAL_NOTICE_LIST = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetReferralNoticeListForApp";
    String EMERGENCY_LIST = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetMedicalListForApp";
    String GET_EMERGENCY_TYPE_COLOR = "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetSosColors";
    String GETBASEINFO_BYID = "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetMedicalModelByID";
    String GET_OFFICES_FOR_ONE_KEY_NOTIFY = "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetSectionOfficeTempletBind";
    String SET_MEDICAL_NOTICE = "/AppService/BQMedical/BqSosInfoService.asmx/SetMedicalNotice";
    /*获取医院列表*/
    String GET_NETWORK_OPERATORS = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetNetWorkOperators";
    /*获取院内医生列表  */
    String GET_HOSPITAL_DOCTORS = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetDocListByHospitalID";
    String GET_URL_BY_CREATE = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetUrlByCreate";
    /**
     * Plain label text, like CHEST_PAIN_SOS and BRAIN_DEAD_SOS below, not a service path.
     */
    String REFERRAL_OPTION_INNER_RESCUE = "院内急救";
    String GET_NETWORK_OPERATOR_MEDICALS = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetNetWorkOperatorMedicals";
    String QQ_APP_ID = "YOUR_QQ_APP_ID";

    String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    String SET_IGNORE_ONE_KEY_NOTIFY = "/AppService/BQMedical/BqSosInfoService.asmx/SetOneKeyNotice";
    String IGNORE_ONEKEY_NOTIFY = "1";

    /**
     * Same service path as GET_ONE_KEY_NOTIFICATION_LIST, differing only in the leading slash.
     */
    String ONE_KEY_NOTICE_LIST = "AppService/BQMedical/BqSosInfoService.asmx/GetOneKeyNotificationList";
    String REMOVE_DEVICEBIND = "AppService/BQMedical/WebServiceForMonitorData.asmx/RemoveDeviceBind";

    String CHEST_PAIN_SOS = "胸痛急救";
    String BRAIN_DEAD_SOS = "脑卒中急救";
    String XF_APP_ID = "=YOUR_XF_APP_ID";
    String GET_ONE_KEY_NOTIFICATION_LIST = "/AppService/BQMedical/BqSosInfoService.asmx/GetOneKeyNotificationList";

    String SET_IS_DISTURB = "AppService/BQMedical/BqSosInfoService.asmx/SetMsgNotice";

    String MODIFY_DOC_PASSWORD = "AppService/BQMedical/WebServiceForLog.asmx/UpdateDocPass";
    String GET_DOC_INFO = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetDocInfoByDocId";

    /**
     * A bare folder name without slashes, unlike the absolute directories above, so it has to be
     * resolved against a parent directory.
     */
    String OFFLINE_CREATE_PAGE_SAVE_RELATIVE_DIR = "offlinePage";


}
