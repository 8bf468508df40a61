/*
 * Wraps the shared OkHttpClientManager to call the server's web service endpoints, and most
 * methods only join an endpoint path to NetConfig's base path and pass the caller's parameters and
 * ResultCallback straight through. Three methods carry their own logic: getOneKeyNotificationList
 * polls one-key notices and opens the alert screen, getOfflineMedicalPathByOpid with
 * downloadOfflineMedical checks, downloads and unzips a per-hospital offline page bundle, and
 * getEmergencyTypeColor refreshes stored emergency-type colours. Those three share state through
 * static flags on WebUtil and EmergencyTypeDrawable rather than through fields of this class.
 * Every request is asynchronous, so results and side effects happen later in the callbacks.
 */
package com.galsadex.mworkstation.http;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.activity.AlertMessaeActivity;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.EmergencyTypeColorManager;
import com.galsadex.mworkstation.database.manager.EmergencyTypeColorVersionManager;
import com.galsadex.mworkstation.database.manager.OfflineMedicalPathManager;
import com.galsadex.mworkstation.entity.AlertMessaeEntity;
import com.galsadex.mworkstation.entity.EmergencyTypeColor;
import com.galsadex.mworkstation.entity.EmergencyTypeColorList;
import com.galsadex.mworkstation.entity.GetOfflinePathEntity;
import com.galsadex.mworkstation.entity.OfficesForOneKeyNotify;
import com.galsadex.mworkstation.entity.OneKeyNoticeList;
import com.galsadex.mworkstation.entity.SetIgnoreOneKeyNotifyEntity;
import com.galsadex.mworkstation.entity.chat.Mp3;
import com.galsadex.mworkstation.entity.chat.Mp4;
import com.galsadex.mworkstation.http.OkHttpClientManager.ResultCallback;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.StartAppUtil;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.utils.ZipUtil;
import com.galsadex.mworkstation.widget.EmergencyTypeDrawable;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-request state, so one instance can be reused for any number of calls; each method
 * returns at once and reports only through the callback it is given or through the shared flags.
 */
public class HttpRequestManager {

	
	/**
	 * Obtained once from OkHttpClientManager.getInstance() in the constructor and used by every
	 * request method below.
	 */
	private OkHttpClientManager okHttpClient;
	public final static int REQUEST_SUCCESS = 16;			// 请求成功
	public final static int REQUEST_FAILED = 17;			// 请求失败
	public final static int REQUEST_FAILEDMSG = 18;			// 请求失败的消息
	
	public HttpRequestManager(){
		okHttpClient = OkHttpClientManager.getInstance();
	}
	
	//POST json数据
	public void postWithJson(String url, String json, ResultCallback<String> callback){
		// Sends the given string as a JSON body instead of the form map used by the other POST
		// helpers.
		okHttpClient.postAsynWithJson(url, callback, json, false);
	}
	
	// 登录
	public void Login(HashMap<String, String> map, ResultCallback callback){
		// The final boolean passed to postAsyn is false here and almost everywhere else; only
		// getEmergencyList and getSosmsgList pass true.
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForLog.asmx/DoctorNameLogin", callback, map, false);
	}
	
	//二维码登录
	public void LoginScan(String ip,HashMap<String, String> map, ResultCallback callback){
		// The caller's ip replaces the configured base path and the endpoint is appended directly,
		// so ip must already end with a slash.
		okHttpClient.postAsyn(ip+"AppService/BQMedical/WebServiceForLog.asmx/DoctorNameLogin", callback, map, false);
	}
	
	// 注销登录
	public void LoginOut(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForLog.asmx/DoctorLogout", callback, map, false);
	}
	
	// 获取医护人员列表
	public void getLocalHositalDocList(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetDocListByHospitalID", callback, map, false);
	}
	
	// 获取小组员工列表
	public void getGroupDocList(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetGroupDoctorList", callback, map, false);
	}
	
	// 获取员工信息
	public void getPersonInfo(Map<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetDocInfoByDocId", callback, map, false);
	}
	
	// 获取急救列表数据
	public void getEmergencyList(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetMedicalListForApp", callback, map, true);
	}
	
	// 获取会诊消息数据
	public void getNoticeList(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetReferralNoticeListForApp", callback, map, false);
	}

	// 获取一键通知数据
	public void getOneKeyNoticeList(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/BqSosInfoService.asmx/GetOneKeyNotificationList", callback, map, false);
	}
	
	// 扫描设备接口
	public void scanQrCode(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetUserInformation", callback, map,false);
	}
	
	//取消绑定
	public void scanUNBindCode(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForMonitorData.asmx/RemoveDeviceBind", callback, map,false);
	}
	
	// 提交反馈意见
	public void submitAdice(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForLog.asmx/SubmitFeedback", callback, map, false);
	}
	
	// 修改密码
	public void modifyCode(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForLog.asmx/UpdateDocPass", callback, map, false);
	}
	
	// 更新用户信息数据
	public void updateUserInfo(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/UpdateDocInfo", callback, map, false);
	}
	
	public void getBaseInfoByEmergencyID(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetMedicalModelByID", callback, map, false);
	}
	
	public void getSosmsgList(HashMap<String, String> map,String type, ResultCallback callback){
		String url = NetConfig.getBasePath() + "AppService/BQMedical/BqSosInfoService.asmx/GetSosMsgList";
		// The literal is the receiver of equals, so a null type is safe and simply selects the
		// full list endpoint; only the exact value "newwork_load" switches to the latest-list
		// endpoint.
		if ("newwork_load".equals(type)) {
			url = NetConfig.getBasePath() + "/AppService/BQMedical/BqSosInfoService.asmx/GetLatestSosMsgList ";
		}
		okHttpClient.postAsyn(url, callback, map, true);
	}
	
    //新建急救类型
	public void getCreateTypes(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetTypeList", callback, map,false);
	}
	
	//下载mp3语音
	public void getVoice(Mp3 map, ResultCallback callback,String url){
		// Downloading is delegated entirely to OkHttpClientManager, which receives the chat
		// entity, the source url and the callback.
		okHttpClient.downloadMp3Asyn(map, url, callback);
	}
	
	//下载mp4视频
	public void getMp4(Mp4 map, ResultCallback callback,String url){
		okHttpClient.downloadMp4Async(map, url, callback);
	}
	
	//禁止、允许接收急救信息
	public void getIsDisturb(String query, ResultCallback callback){
		// The query string is appended verbatim, so the caller must supply the leading "?" and any
		// encoding.
		okHttpClient.getAsyn(NetConfig.getBasePath() + "AppService/BQMedical/BqSosInfoService.asmx/SetMsgNotice" + query, callback);
	}
	
	//获取急救单二维码url
	public void getUrlByCreate(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetUrlByCreate", callback, map, false);
	}
	
	//调用动作接口
	public void medicalActionforapp(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/MedicalActionforapp", callback, map, false);
	}	

	
	//验证卡
	public void verifyCard(HashMap<String, String> map, ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/VerifyCard", callback, map, false);
	}
	
	//更新
	public void getVersoin(Context mContext,ResultCallback callback){
			
				// The version XML is saved into the app's internal files directory, taken from the
				// given Context.
				okHttpClient.downloadAsyn(NetConfig.getVersionUpdateXml(), mContext.getFilesDir().getPath(), callback);
				
	}
	
	//更新
	public void getVersionPath(ResultCallback callback){
		
		okHttpClient.getAsyn(NetConfig.getVersionPath(), callback);
			
}
	
	// 获取一键通知,弹出消息
	public void getOneKeyNotificationList() {
		// Polling is skipped while no activity is tracked or while the ringing-call screen is in
		// front, so an incoming call is not covered by the alert.
		BaseActivity topActivity = AppManager.getInstance().getTopActivity();
		if (topActivity == null || topActivity.getClass().getSimpleName().equals("CallRingActivity")) {
			Log.e("getOneKeyNotification", "isVideoBusy");
			Log.e("PollingUtils", "Video Is Busy...");
			return;
		}
		
		// Also skipped while a video session is active.
		if (MyApplication.getInstance().isVideoBusy()) {
			Log.e("getOneKeyNotification", "isVideoBusy");
			Log.e("PollingUtils", "Video Is Busy...");
			return;
		}
		
		// Without a stored doctor id there is no one to query for, so nothing is sent.
		final String doctorId = SharedPreferencesHelper.getInstance().getDocid();
		if (doctorId == null) {
			return;
		}
		
		HashMap<String, String> params = new HashMap<>();
		params.put("docid", doctorId);
		// The response is parsed into OneKeyNoticeList and handled below; nothing is returned to
		// the caller of this method.
		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/BqSosInfoService.asmx/GetOneKeyNotificationList", new ResultCallback<OneKeyNoticeList>(){

			@Override
			public void onError(Request request, Exception e) {
				// A failed poll is only logged, and the next poll simply tries again.
				Log.e("getOnekeyAlertMessage", e.toString());
			}

			@Override
			public void onResponse(OneKeyNoticeList response) {
				// Only errorCode 0 is acted on; any other code or a null response is dropped
				// without a message.
				if (response!=null&&response.getErrorCode()==0) {
					
					if (response.getResult()==null) {
						return;
					}
					List<OneKeyNoticeList.OneKeyNotice> notices = response.getResult();
					ArrayList<AlertMessaeEntity> list = new ArrayList<AlertMessaeEntity>();
					for (OneKeyNoticeList.OneKeyNotice oneKeyNotice : notices) {
						Log.e("notify", "doctorId: " + doctorId + " -- oneKeyNotice.getdoctorId(): " 
								+ oneKeyNotice.getDocid());
						
						//判断接受一键通知时，不包含自己发送的消息
						if (!TextUtils.isEmpty(doctorId) 
								&& doctorId.equals(oneKeyNotice.getDocid())) {
							continue;
						}
						
						Integer noteid = oneKeyNotice.getNoteid();
						String nearname = oneKeyNotice.getAccountname();
						long missionID = oneKeyNotice.getMeid();
						Integer accountId = oneKeyNotice.getAccountid();
						String missionName = oneKeyNotice.getTempletname(); // 模版名称
						String docName = oneKeyNotice.getDocname();
						String officeName = oneKeyNotice.getOfficename();
						// An entry with no template, account, doctor or office name has nothing to
						// show, so it is dropped.
						if (missionName==null&&nearname==null&&docName==null&&officeName==null) {
							continue;
						}
						// A missing office or doctor name is left out of the text. For example, office "ICU"
						// and doctor "Li" give "由 ICULi 发起一键通知".
						officeName = officeName == null ? "" : officeName;
						docName = docName == null ? "" : docName;
						String name = "由 " + officeName + docName + " 发起一键通知";
						
                        // Each remaining notice becomes one parcelable entry for the alert
                        // screen's list.
                        AlertMessaeEntity alertMessaeEntity = new AlertMessaeEntity(noteid,missionID,nearname,missionName,accountId,name);
                        list.add(alertMessaeEntity);
					}

					BaseActivity topActivity = AppManager.getInstance().getTopActivity();
					// The screen is opened when at least one notice survived filtering, or when no
					// activity is tracked, or when the alert screen is already on top, so an empty
					// list still reaches an alert screen that is showing.
					if (list.size() > 0 || topActivity == null || topActivity.getClass().getSimpleName()
							.equals(AlertMessaeActivity.class.getSimpleName())) {

						// A logout between sending the request and getting the response stops the
						// alert here.
						if (!SharedPreferencesHelper.getInstance().isLogin()) {
							return;
						}

						// If the app is in the background it is brought forward first, so the
						// alert appears over it.
						if (StartAppUtil.isApplicationBroughtToBackground(MyApplication.getInstance().getApplicationContext())) {
							StartAppUtil.RunApp(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getPackageName());
						}
						
						Intent intent = new Intent(MyApplication.getInstance().getApplicationContext(), AlertMessaeActivity.class);
						// NEW_TASK is required because the activity is started from the
						// application context, not from an activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putParcelableArrayListExtra("AlertMessageList", list);
						// The top activity is read again because the foreground may have changed
						// while the request was in flight; a ringing call still blocks the alert.
						BaseActivity currentTop = AppManager.getInstance().getTopActivity();
						if (currentTop == null || !currentTop.getClass().getSimpleName().equals("CallRingActivity")) {
							// Pending notifications are cleared, and any running recording is
							// stopped with a hint before the alert screen opens.
							MyApplication.getInstance().cancalAllNotification();
							if (MyApplication.getInstance().getRecordServer().isRecording()) {
								ToastHint.getInstance().showHint("收到一键通知消息，录音已结束");
								MyApplication.getInstance().getRecordServer().stopRecord(true, true);
							}
							MyApplication.getInstance().getApplicationContext().startActivity(intent);
						}
					}
				}
			}
		}, params, false);
	}
	
	// 新建急救-Dynamic data URL接口
	public void getDynamicDataUrl(HashMap<String, String> map, ResultCallback callback) {
		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetDynamicDataUrl", callback, map, false);
	}
	
	// 新建急救-绑定设备验证
	public void scanDeviceValidation(HashMap<String, String> map, ResultCallback callback) {
		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/ScanDeviceValidation", callback, map, false);
	}

	//医院间共享接口
	public void getUserInfoByTimeRecord(HashMap<String,String> map,int docId,ResultCallback callback){
		// The map is passed through CommonUtil.addDtParams with the doctor id, and the returned
		// map is what is posted.
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetUserInforByTimeRecord",callback, CommonUtil.addDtParams(map,docId) ,false);
	}
	
	public void setMedicalNotice(Map<String ,String> map,ResultCallback callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/BqSosInfoService.asmx/SetMedicalNotice",callback,map,false);

	}

	//查询网络运营商信息
	public void getNetWorkOperators(Map<String ,String> map,ResultCallback callback){
		// These two operator queries use GET with the map as parameters, not a form POST.
		okHttpClient.getAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetNetWorkOperators",map,callback);
	}

	//查询运营商下面的急救
	public void getNetWorkOperatorMedicals(Map<String ,String> map,ResultCallback callback){
		okHttpClient.getAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetNetWorkOperatorMedicals",map,callback);
	}

	//设置忽略一键通知
	public void setIgnoreOneKeyNotify(Map<String ,String> map,ResultCallback<SetIgnoreOneKeyNotifyEntity> callback){
		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/BqSosInfoService.asmx/SetOneKeyNotice",callback,map,false);
	}

	// 获取当前医院的离线急救页面地址，版本有变化时下载
	public void getOfflineMedicalPathByOpid(){
		// Marks offline-page handling as in progress; every branch of the request and download
		// callbacks later sets it back to false.
		WebUtil.HANDLING_OFFLINE_MEDICAL = true;
		SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
		Map<String,String> map = new HashMap<String,String>();
		// The server is asked for the bundle of the stored hospital id.
		map.put("iOpid",sp.getHospitalId());
		String url = NetConfig.getBasePath() + "/AppService/BQMedical/WebServiceForLog.asmx/GetOfflineMedicalByOpid";
		okHttpClient.postAsyn(url, new ResultCallback<GetOfflinePathEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				WebUtil.HANDLING_OFFLINE_MEDICAL = false;
			}

			@Override
			public void onResponse(GetOfflinePathEntity response) {
				if(response == null){
					WebUtil.HANDLING_OFFLINE_MEDICAL = false;
				} else {
					if(response.getErrorCode() == 0){
						String currentVer = OfflineMedicalPathManager.getLocalOfflineMedicalVersion();
						// A download starts when no local version is stored or when the server
						// version differs in any way, not only when it is newer.
						if(TextUtils.isEmpty(currentVer) || !currentVer.equals(response.getVersion())){
							String path = NetConfig.getBasePath();
							// A leading slash is dropped because the other endpoints join the base
							// path without one; for example "/pages/a.zip" becomes base path plus
							// "pages/a.zip".
							if(response.getOfflinePath().startsWith("/")){
								path = path + response.getOfflinePath().replaceFirst("/","");
							} else {
								path = path + response.getOfflinePath();
							}
							downloadOfflineMedical(path, response.getVersion());
						} else {
							// An up-to-date bundle and a non-zero error code both mark the offline
							// step done and release the handling flag.
							WebUtil.OFFLINE_MEDICAL_DONE = true;
							WebUtil.HANDLING_OFFLINE_MEDICAL = false;
						}
					} else {
						WebUtil.OFFLINE_MEDICAL_DONE = true;
						WebUtil.HANDLING_OFFLINE_MEDICAL = false;
					}
				}
			}
		},map,false);
	}

	private void downloadOfflineMedical(String path,final String downloadVersion){
		// Each hospital gets its own folder, files/offlinePage/<hospitalId>, so bundles of
		// different hospitals do not overwrite each other.
		final String downloadDir = MyApplication.getInstance().getFilesDir().getAbsolutePath()
				+ File.separator + "offlinePage"
				+ File.separator + SharedPreferencesHelper.getInstance().getHospitalId();
		// The String the download callback returns is used as the path of the downloaded archive,
		// both for unzipping and for deleting it.
		okHttpClient.downloadAsyn(path, downloadDir, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				WebUtil.HANDLING_OFFLINE_MEDICAL = false;
			}

			@Override
			public void onResponse(final String response) {
				if(!TextUtils.isEmpty(response)){
					// Unzipping runs on a new thread so the callback returns without waiting for
					// the archive to be extracted.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								ZipUtil.getInstance().unzip(response, downloadDir);
								// The version is stored only after a successful unzip; on
								// IOException it is not saved, so the next check sees a version
								// mismatch and downloads again.
								OfflineMedicalPathManager.save(downloadDir, downloadVersion);
								WebUtil.OFFLINE_MEDICAL_DONE = true;
							} catch (IOException e) {
								e.printStackTrace();
							}
							// The archive is deleted whether or not unzipping worked, and only
							// then is the handling flag released.
							new File(response).delete();
							WebUtil.HANDLING_OFFLINE_MEDICAL = false;
						}
					}).start();
				} else {
					// An empty download path means nothing to extract, so handling simply ends.
					WebUtil.HANDLING_OFFLINE_MEDICAL = false;
				}
			}
		});
	}

	//获取最新的SOS事件类型颜色
	public void getEmergencyTypeColor(){
		// Once any response has arrived this guard blocks later calls for the rest of the process;
		// a failed request leaves the flag false, so a later call retries.
		if (EmergencyTypeDrawable.sGetFromServer) {
			return;
		}

		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetSosColors",new ResultCallback<EmergencyTypeColorList>() {
			@Override
			public void onError(Request request, Exception e) {}

			@Override
			public void onResponse(EmergencyTypeColorList response) {
				// Set before any check, so even a null response or an error code counts as
				// fetched.
				EmergencyTypeDrawable.sGetFromServer = true;
				if(response != null){
					if(response.getErrorCode() == 0){
						int currentVer = EmergencyTypeColorVersionManager.getVersionCodeByHospital();
						boolean state = true;
						// Colours are replaced only when the server version is strictly higher
						// than the version stored for this hospital.
						if(response.getVersionNumber() > currentVer) {
							List<EmergencyTypeColor> colors = response.getColors();
							try {
								// Every colour string is parsed to an int up front;
								// Color.parseColor throws IllegalArgumentException on a bad
								// string, and a single bad entry cancels the whole update.
								for (EmergencyTypeColor color : colors) {
									color.setColorInt(Color.parseColor(color.getColor()));
								}
							} catch (IllegalArgumentException e) {
								state = false;
							}
							// The new version is saved, and the drawable colours reloaded, only
							// after the stored colours were updated, so a failed update keeps the
							// old version and is retried when a later call reaches the server.
							if(state && EmergencyTypeColorManager.updateColors(colors)){
								EmergencyTypeColorVersionManager.saveVersionByHospital(response.getVersionNumber());
								EmergencyTypeDrawable.loadEmergencyTypeColor();
							}
						}
					} else {
						// A non-zero error code is shown to the user as a hint with the server's
						// message.
						ToastHint.getInstance().showHint(response.getErrorMsg());
					}
				}
			}
		},null,false);
	}

	// 新建急救,将急救科室态数据绑定
	public void getOfficesForOneKeyNotify(Map<String, String> map, ResultCallback<OfficesForOneKeyNotify> callback) {
		// Passes the map through unchanged and parses the reply into OfficesForOneKeyNotify for
		// the caller.
		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetSectionOfficeTempletBind", callback,map, false);
	}
}
