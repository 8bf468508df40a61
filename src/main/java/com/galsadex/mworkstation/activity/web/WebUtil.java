/*
 * Builds query-string URLs and starts the web, time-node and voice-record screens for emergency
 * records and the downloaded offline template. Each launcher except the public notice overload
 * first calls isTopNecessaryActivityShow, which blocks the launch while X5 is not ready on non-x86
 * devices and drops calls arriving within 500 ms of the previous one, using the shared
 * sLatestClickTime. URLs append the stored doctor id, a yes/no flag comparing the stored hospital
 * id with the record's operator, and record fields. Templates listed in NEW_BORN_TYPES get
 * referral and office fields as well.
 */
package com.galsadex.mworkstation.activity.web;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.VoiceCaseActivity;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.OfflineMedicalPathManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.NoticeListEntity;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;

import java.io.File;

public class WebUtil {

	/**
	 * Template names matched exactly by isNewBornRescue; a match adds the referral and office
	 * parameters to case and time-node URLs.
	 */
	private static final String[] NEW_BORN_TYPES
			= new String[]{"新生儿急救", "儿童急救", "高危孕产妇急救"};

	/**
	 * Template names matched exactly by isAgeNeedToBeHidden.
	 */
	private static final String[] HIDE_AGE_EMERGENCY_TYPES
			= new String[]{"高危新生儿急救"};

	public static boolean HANDLING_OFFLINE_MEDICAL;

	public static boolean OFFLINE_MEDICAL_DONE;
	public static final String EXTRA_DATA = "extraData";

	/**
	 * Holds the same key string as EXTRA_DATA, so either constant reads and writes the same Intent
	 * extra.
	 */
	public static final String EXTRA_DATA_SHOW_DEKA = "extraData";
	/**
	 * Time of the last call that passed the X5 check, shared by every launcher that calls
	 * isTopNecessaryActivityShow; it starts at 0, so the first such call is never debounced.
	 */
	private static long sLatestClickTime;

	public static void startWebActivity(BaseActivity activity, String url, String title) {
		// Passes -2 as moduleMainId and no extra bundle.
		startWebActivity(activity, url, title, -2, null);
	}

	public static void startWebActivity(BaseActivity activity, String url, String title, Bundle extraData) {
		startWebActivity(activity, url, title, -2, extraData);
	}

	public static void startWebActivity(BaseActivity activity, String url, String title, int moduleMainId, Bundle extraData) {
		if (isTopNecessaryActivityShow()) return;

		// The extra bundle goes under EXTRA_DATA even when null.
		activity.startActivity(new Intent(activity, BaseWebActivity.class)
				.putExtra("url", url).putExtra("title", title).putExtra("moduleMainId", moduleMainId).putExtra(EXTRA_DATA, extraData));
	}

	public static void startFirstaidCase(BaseActivity activity, Emergency emergency, FromPage fromPage) {
		if (isTopNecessaryActivityShow()) return;

		if (emergency != null) {
			if (!TextUtils.isEmpty(emergency.getFirstaidCaseUrl())) {
				// The operator ID is turned into a string before the compare, so a stored hospital
				// id "12" and an operator ID of 12 give "yes".
				String isCurrentHospital = SharedPreferencesHelper.getInstance().getHospitalId().equals(String.valueOf(emergency.getOperatorID())) ? "yes" : "no";
				SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance();
				String isWarkman = instance.isWarkman() ? "yes" : "no";
				StringBuilder stringBuilder = new StringBuilder(emergency.getFirstaidCaseUrl());
				stringBuilder.append("?docid=").append(instance.getDocid()).append("&meid=").append(emergency.getID())
						.append("&iscurrenthospital=").append(isCurrentHospital).append("&isWarkman=").append(isWarkman)
						.append("&frompage=").append(fromPage.getPageName()).append("&OperatorID=").append(emergency.getOperatorID())
						.append("&UploadBeginTime=").append(emergency.getCreateTime())
						.append("&UploadEndTime=").append(emergency.getEndTime()).append("&isPad=").append(CommonUtil.isPad(activity) ? "yes" : "no");

				// Only exact template names from NEW_BORN_TYPES add these six parameters.
				if (isNewBornRescue(emergency.getTempletName())) {
					stringBuilder.append("&IntSpareField20=").append(emergency.getIntSpareField20());
					stringBuilder.append("&StrSpareField20=").append(emergency.getStrSpareField20());
					stringBuilder.append("&ReferralOption=").append(emergency.getReferralOption());
					stringBuilder.append("&ReferralType=").append(emergency.getReferralType());
					stringBuilder.append("&OfficeID=").append(emergency.getOfficeID());
					stringBuilder.append("&SectionOfficeName=").append(emergency.getSectionOfficeName());
				}

				Bundle extraData = new Bundle();
				// The flag is true only when opened from FromPage.MAIN; it sits inside a Bundle
				// that is itself stored under the same EXTRA_DATA key.
				extraData.putBoolean(EXTRA_DATA, fromPage == FromPage.MAIN);
				activity.startActivity(new Intent(activity, BaseWebActivity.class)
						.putExtra("url", stringBuilder.toString())
						.putExtra("title", emergency.getTempletName() + "病历")
						.putExtra("meid", emergency.getID().intValue())
						.putExtra("fromPage", fromPage.getPageName())
						.putExtra(EXTRA_DATA, extraData));
			} else {
				ToastHint.getInstance().showHint(R.string.url_empty_tip);
			}
		}
	}

	public static void startFirstaidCase(BaseActivity activity, NoticeListEntity.NoticeEntity noticeEntity) {
		// A null notice does nothing; otherwise the notice's fields go to the private overload
		// with FromPage.NOTIFY.
		if (noticeEntity != null)
			startFirstaidCase(activity, noticeEntity.getFirstaidCaseUrl(), noticeEntity.getMEID(), FromPage.NOTIFY,
					noticeEntity.getOperatorID(), noticeEntity.getCreateTime(), noticeEntity.getEndTime(), noticeEntity.getTempletName());
	}

	/**
	 * Builds the same base query as the Emergency overload from loose values, but adds no newborn
	 * parameters and no EXTRA_DATA bundle.
	 */
	private static void startFirstaidCase(BaseActivity activity, String baseUrl, int meid, FromPage fromPage, int operateId, String uploadBeginTime, String uploadEndTime, String templetName) {
		if (isTopNecessaryActivityShow()) return;

		if (!TextUtils.isEmpty(baseUrl)) {
			// The flag is "yes" only when the stored hospital id equals operateId written as a
			// decimal string.
			String isc = SharedPreferencesHelper.getInstance().getHospitalId().equals(String.valueOf(operateId)) ? "yes" : "no";
			SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance();
			String isWarkman = instance.isWarkman() ? "yes" : "no";
			StringBuilder stringBuilder = new StringBuilder(baseUrl);
			stringBuilder.append("?docid=").append(instance.getDocid()).append("&meid=").append(meid)
					.append("&iscurrenthospital=").append(isc).append("&isWarkman=").append(isWarkman)
					.append("&frompage=").append(fromPage.getPageName()).append("&OperatorID=").append(operateId)
					.append("&UploadBeginTime=").append(uploadBeginTime)
					.append("&UploadEndTime=").append(uploadEndTime).append("&isPad=").append(CommonUtil.isPad(activity) ? "yes" : "no");
			activity.startActivity(new Intent(activity, BaseWebActivity.class)
					.putExtra("url", stringBuilder.toString())
					.putExtra("title", templetName + "病历")
					.putExtra("meid", meid)
					.putExtra("fromPage", fromPage.getPageName()));
		} else {
			ToastHint.getInstance().showHint(R.string.url_empty_tip);
		}
	}

	public static void startTimeNode(BaseActivity activity, Emergency emergency, FromPage fromPage) {
		if (isTopNecessaryActivityShow()) return;
		if (emergency != null) {
			// An empty time-node URL shows a different hint from the case screens.
			if (!TextUtils.isEmpty(emergency.getTimeNodeUrl())) {
				String isc = SharedPreferencesHelper.getInstance().getHospitalId().equals(String.valueOf(emergency.getOperatorID())) ? "yes" : "no";
				SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance();
				String isWarkman = instance.isWarkman() ? "yes" : "no";
				StringBuilder stringBuilder = new StringBuilder(emergency.getTimeNodeUrl());
				stringBuilder.append("?docid=").append(instance.getDocid()).append("&meid=").append(emergency.getID())
						.append("&iscurrenthospital=").append(isc).append("&isWarkman=").append(isWarkman)
						.append("&frompage=").append(fromPage.getPageName()).append("&OperatorID=").append(emergency.getOperatorID())
						.append("&UploadBeginTime=").append(emergency.getCreateTime())
						.append("&UploadEndTime=").append(emergency.getEndTime()).append("&istimenode=yes").append("&PatientName=").append(emergency.getAccountName())
						.append("&isPad=").append(CommonUtil.isPad(activity) ? "yes" : "no");

				if (isNewBornRescue(emergency.getTempletName())) {
					stringBuilder.append("&IntSpareField20=").append(emergency.getIntSpareField20());
					stringBuilder.append("&StrSpareField20=").append(emergency.getStrSpareField20());
					stringBuilder.append("&ReferralOption=").append(emergency.getReferralOption());
					stringBuilder.append("&ReferralType=").append(emergency.getReferralType());
					stringBuilder.append("&OfficeID=").append(emergency.getOfficeID());
					stringBuilder.append("&SectionOfficeName=").append(emergency.getSectionOfficeName());
				}

				// Templates accepted by isChestPainOrBrainDead open TimeNodeActivity; all others
				// open the generic web screen with the same extras.
				activity.startActivity(new Intent(activity, isChestPainOrBrainDead(emergency.getTempletName()) ? TimeNodeActivity.class : BaseWebActivity.class)
						.putExtra("url", stringBuilder.toString())
						.putExtra("title", "患者" + emergency.getAccountName() + "的时间节点")
						.putExtra("meid", emergency.getID().intValue())
						.putExtra("fromPage", fromPage.getPageName()));
			} else {
				ToastHint.getInstance().showHint(R.string.time_no_data);
			}
		}
	}

	private static boolean isChestPainOrBrainDead(String templetName) {
		return "胸痛急救".equals(templetName) || "脑卒中急救".equals(templetName);
	}

	public static void startVoiceCase(BaseActivity activity, Emergency emergency) {
		if (isTopNecessaryActivityShow()) return;
		// Unlike the other Emergency launchers, the record is used without a null check here.
		if (TextUtils.isEmpty(emergency.getVoiceRecordsUrl())) {
			ToastHint.getInstance().showHint("无法加载该界面");
		} else {
			SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance();
			String docid = SharedPreferencesHelper.getInstance().getDocid();
			String isc = instance.getHospitalId().equals(String.valueOf(emergency.getOperatorID())) ? "yes" : "no";
			String isWarkman = instance.isWarkman() ? "yes" : "no";
			// Because replaceAll is chained onto the built query string, only the query part has
			// its hyphens turned into slashes and spaces into %20; the base URL has only its
			// spaces encoded. A query value "a-b c" becomes "a/b%20c".
			String url = emergency.getVoiceRecordsUrl().replace(" ", "%20") + new StringBuilder()
					.append("?docid=").append(docid).append("&meid=").append(emergency.getID())
					.append("&iscurrenthospital=").append(isc).append("&isWarkman=").append(isWarkman)
					.append("&frompage=").append("main").append("&OperatorID=").append(emergency.getOperatorID())
					.append("&UploadBeginTime=").append(emergency.getCreateTime())
					.append("&UploadEndTime=").append(emergency.getEndTime()).append("&isPad=").append(CommonUtil.isPad(activity) ? "yes" : "no").toString().replaceAll("-", "/").replace(" ", "%20");
			// Writes the full URL to the error log on every launch.
			Log.e("startVoiceCase", url);
			activity.startActivity(new Intent(activity, VoiceCaseActivity.class)
					.putExtra("url", url)
					.putExtra("title", "语音病历")
					.putExtra("fromPage", FromPage.MAIN.getPageName())
					.putExtra("meid", emergency.getID().intValue()));
		}
	}

	/**
	 * Reports whether any ABI the device supports contains "X86" in any letter case, so "x86_64"
	 * also matches.
	 */
	public static boolean isCpuAbiX86() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later, every entry of SUPPORTED_ABIS is checked; older releases fall
			// back to the two legacy ABI fields.
			String[] abis = Build.SUPPORTED_ABIS;
			if (abis.length > 0) {
				for (String abi : abis)
					if (abi.toUpperCase().contains("X86")) return true;
			}
		} else {
			if (Build.CPU_ABI.toUpperCase().contains("X86") || Build.CPU_ABI2.toUpperCase().contains("X86"))
				return true;
		}

		return false;
	}

	/**
	 * The template folder must exist as a directory, and the debounce runs only after the folder
	 * checks, so a missing template shows its hint without updating sLatestClickTime.
	 */
	public static void startOfflinePage(@NonNull BaseActivity activity, OfflineMedicalEntity offlineMedicalEntity) {
		String offlineMedicalPath = OfflineMedicalPathManager.getPath();
		if (TextUtils.isEmpty(offlineMedicalPath)) {
			ToastHint.getInstance().showHint("离线模版还未下载！");
			return;
		}

		File filePath = new File(offlineMedicalPath);
		if (!filePath.exists() || filePath.isFile()) {
			ToastHint.getInstance().showHint("离线模版还未下载！");
			return;
		}

		if (isTopNecessaryActivityShow()) return;

		// The page is looked up inside the template folder, and the record entity is passed
		// through as an extra.
		File offlineMedicalHtml = new File(filePath, "Prehospitaloffline.html");
		if (offlineMedicalHtml.exists() && offlineMedicalHtml.isFile())
			activity.startActivity(new Intent(activity, BaseWebActivity.class)
					.putExtra("url", "file:///" + addOfflineParams(offlineMedicalHtml.getAbsolutePath()))
					.putExtra("offlineMedicalEntity", offlineMedicalEntity)
					.putExtra("title", activity.getString(R.string.offline_create)));
		else
			ToastHint.getInstance().showHint("离线模版还未下载！");
	}

	/**
	 * Appends the doctor id and the stored hospital id as OperatorID. The submitPrefix parameter
	 * is added only when the web API path is non-empty.
	 */
	private static String addOfflineParams(String absolutePath) {
		SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
		StringBuilder stringBuilder = new StringBuilder(absolutePath);
		stringBuilder.append("?docid=").append(sharedPreferencesHelper.getDocid())
				.append("&OperatorID=").append(sharedPreferencesHelper.getHospitalId());
		String webApiPath = NetConfig.getWebApiPath();
		if (!TextUtils.isEmpty(webApiPath)) {
			stringBuilder.append("&submitPrefix=").append(webApiPath);
		}
		return stringBuilder.toString();
	}

	/**
	 * Compares with equals on each constant, so a null or unlisted name returns false.
	 */
	public static boolean isNewBornRescue(String tempName) {
		for (String newBornType : NEW_BORN_TYPES)
			if (newBornType.equals(tempName))
				return true;
		return false;
	}

	/**
	 * Exact, case-sensitive match; null returns false.
	 */
	public static boolean isAgeNeedToBeHidden(String templetName) {
		for (String item : HIDE_AGE_EMERGENCY_TYPES)
			if (item.equals(templetName))
				return true;
		return false;
	}

	/**
	 * Returns true to block the launch. While X5 is not initialised on a non-x86 device, it shows
	 * a wait hint and returns without touching sLatestClickTime.
	 */
	private static boolean isTopNecessaryActivityShow() {
		if (!MyApplication.X5_INIT_STATIC && !isCpuAbiX86()) {
			ToastHint.getInstance().showHint("正在初始化，请稍候");
			return true;
		}
		//防止快速点击重复打开页面
		long currentTimeMillis = System.currentTimeMillis();
		long diff = currentTimeMillis - sLatestClickTime;
		// The timestamp is updated even when the call is blocked. Calls at 1000, 1300 and 1700 ms
		// give gaps of 300 and 400 ms, so the second and third are both dropped, and steady
		// tapping faster than every 500 ms keeps being dropped.
		sLatestClickTime = currentTimeMillis;
		return diff < 500;
	}

	/**
	 * Identifies the screen a launch came from; pageName is sent as the frompage query value and
	 * as the "fromPage" Intent extra.
	 */
	public enum FromPage {
		MAIN("main"),
		HISTORY("history"),
		NOTIFY("notify"),
		NET_HOSPITAL("nethospital");

		private String pageName;

		FromPage(String page) {
			pageName = page;
		}

		public String getPageName() {
			return pageName;
		}
	}
}
