/*
 * Turns a decoded barcode string into an action chosen by the current scan mode. It can create or
 * open a first-aid case from a wristband, validate, bind or unbind a device, sign in, or return
 * the raw text to the caller. HTTP flows go through the request manager, and their callbacks hide
 * the progress dialog, then either navigate through IScanView or show a hint and restart the
 * preview. Binding and sign-in send a message through DataSender instead, with this presenter
 * registered as a listener so that sendDataResult can handle the reply; onDestroy unregisters it.
 */
package com.galsadex.mworkstation.zxing.handleScanResult;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.ScanCreateSelectTempletActivity;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.database.manager.ManualInputManager;
import com.galsadex.mworkstation.database.manager.ScanHistoryManager;
import com.galsadex.mworkstation.entity.DeviceValidationEntity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;
import com.galsadex.mworkstation.entity.ScanWristlet;
import com.galsadex.mworkstation.entity.ScanWristletResult;
import com.galsadex.mworkstation.entity.TimeRecord;
import com.galsadex.mworkstation.entity.TimeRecordResult;
import com.galsadex.mworkstation.entity.VerifyCardEntity;
import com.galsadex.mworkstation.entity.chat.Content;
import com.galsadex.mworkstation.entity.chat.Device;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.kpswitch.util.KeyboardUtil;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanResultPresenter implements DataSendHelper.SendDataListener {

    /**
     * The screen this presenter drives, set once in the constructor and never replaced.
     */
    private IScanView mScanView;
    /**
     * Selects the branch in handleScanResult; it stays on wristband scanning until changeScanMode
     * changes it.
     */
    private int mScanMode = CaptureActivity.SCAN_WRIST;
    /**
     * Device number from the latest bind request, kept so the reply handled in sendDataResult can
     * store it with the device name.
     */
    private String mAttachDeviceNumber;

    public ScanResultPresenter(@NonNull IScanView scanView){
        mScanView = scanView;
    }

    /**
     * Dispatches on mScanMode. A mode not listed does nothing at all, so no hint is shown and the
     * preview is not restarted.
     */
    public void handleScanResult(String result){
        switch (mScanMode){
            case CaptureActivity.SCAN_WRIST:
                scanWristBandToCreate(result);
                break;
            case CaptureActivity.SCAN_DEVICE:
                scanDeviceValidation(result);
                break;
            case CaptureActivity.UNBIND_DEVICE:
                unBindDevice(result);
                break;
            case CaptureActivity.BIND_DEVICE:
                attachDevice(result);
                break;
            // These modes do no checking here: the raw text goes back in an Intent with
            // result_type 1 and result_string, and the screen finishes.
            case CaptureActivity.H5_SCAN_WRITST:
            case CaptureActivity.H5_SCAN_CASE:
            case CaptureActivity.SCAN_SERVER_ADDRESS:
            case CaptureActivity.SCAN_LOGIN:
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("result_type", 1);
                bundle.putString("result_string", result);
                data.putExtras(bundle);
                mScanView.setResultOkAndIntentThenFinishSelf(data);
                break;
            case CaptureActivity.SCAN_SIGN:
                if (!TextUtils.isEmpty(result) && result.contains("|")) {
                    // Registered before the message is built so the reply can reach
                    // sendDataResult; the rejection path below calls onDestroy to undo it.
                    DataSendHelper.getInstance().registerSendDataListener(this);
                    // Splits on a literal pipe, which split needs escaped because it takes a
                    // regex. For "123|abc", split[0] is "123".
                    String[] split = result.split("\\|");
                    // The part before the first "|" must be numeric. For "|abc" it is empty, and
                    // the scan is rejected and the listener unregistered.
                    long doctorId;
                    try {
                        doctorId = Long.parseLong(split[0]);
                    } catch (Exception e) {
                        onDestroy();
                        ToastHint.getInstance().showHint("您扫描的内容有误");
                        mScanView.restartPreview();
                        // This break leaves the whole switch, so nothing is sent.
                        break;
                    }
                    int docid = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
                    // The whole scanned text goes into the message along with both ids, not only
                    // the part after the pipe.
                    SosMsg signMsg = SosMsgCreator.getInstance().createSignMsg(doctorId, docid, result);
                    mScanView.showDialog("正在进行签到，请稍后...");
                    DataSender.getInstance().sendCommonMsg(signMsg);
                }else {
                    ToastHint.getInstance().showHint("您扫描的内容有误");
                    mScanView.restartPreview();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes one of the CaptureActivity mode constants and only affects results handled after the
     * call.
     */
    public void changeScanMode(int scanCodeMode){
        mScanMode  = scanCodeMode;
    }

    /**
     * Removes this presenter as send-data listener. It is called after a handled 105 or 124 reply
     * and when a sign scan is rejected.
     */
    public void onDestroy(){
        DataSendHelper.getInstance().unregisterSendDataListener(this);
    }

    /**
     * 扫描创建急救
     */
    private void scanWristBandToCreate(String result) {
        String currentcard = "";
        // Both prefixes are 9 characters long, so substring(9) keeps only the code:
        // "BQFJZZID-AB12CD34" yields "AB12CD34", and "BQFJTTID-123456" yields "123456".
        if (checkWristbandPattern(result)) {
            currentcard = result.substring(9, result.length());
            verifyCard(currentcard);
        } else if (checkTimeRecordPattern(result)) {
            currentcard = result.substring(9, result.length());
            mScanView.showPopupWindos(currentcard);
        } else {
            mScanView.showErrorDialog();
        }
    }

    /**
     * Matches the whole string: the exact prefix, then at least 8 ASCII letters or digits. Eight
     * pass and seven fail, and any other character fails the match.
     */
    private boolean checkWristbandPattern(String result) {
        String wristbandPattern = "^BQFJZZID-[a-z0-9A-Z]{8,}$";
        Pattern pattern = Pattern.compile(wristbandPattern);
        Matcher matcher = pattern.matcher(result);
        return matcher.matches();
    }

    /**
     * Requires the exact prefix followed by exactly six digits with no leading zero, so "123456"
     * passes while "012345" and "1234567" fail.
     */
    private boolean checkTimeRecordPattern(String result) {
        String timeRecordPattern = "^BQFJTTID-[1-9][0-9]{5}$";
        Pattern pattern = Pattern.compile(timeRecordPattern);
        Matcher matcher = pattern.matcher(result);
        return matcher.matches();
    }

    /**
     * Asks the server about the card. Error code 0 with a true result goes on to creation through
     * scanQrCode, and error code 0 with a false result opens template selection. Any other code,
     * or a null body, shows a hint and restarts the preview.
     */
    private void verifyCard(final String wristletcard) {
        mScanView.showDialog("验证腕带中");
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("id", wristletcard);
        OkHttpClientManager.ResultCallback<VerifyCardEntity> ResultCallback =
                new OkHttpClientManager.ResultCallback<VerifyCardEntity>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Each callback hides the dialog first, before any navigation, hint or
                        // restart.
                        mScanView.hideDialog();
                        ToastHint.getInstance().showHint(R.string.verify_card_fail_tip);
                        mScanView.restartPreview();
                    }

                    @Override
                    public void onResponse(VerifyCardEntity verifyCardEntity) {
                        mScanView.hideDialog();
                        if (verifyCardEntity != null) {
                            int result = verifyCardEntity.getErrorCode();
                            if (result==0){
                                if (verifyCardEntity.isResult()) {
                                    scanQrCode(wristletcard);//调用扫描创建接口
                                } else {
                                    //腕带号和模版号还没绑定
                                    mScanView.goToSelectTemplateActivity(wristletcard, ScanCreateSelectTempletActivity.TYPE_WRIST);
                                }
                            }else {
                                // A nonzero error code shows the server's message and resumes
                                // scanning.
                                mScanView.restartPreview();
                                ToastHint.getInstance().showHint(verifyCardEntity.getErrorMsg());
                            }

                        } else {
                            mScanView.restartPreview();
                            ToastHint.getInstance().showHint(R.string.verify_card_fail_tip);
                        }
                          }
                };
        MyApplication.getInstance().getRequestManager().verifyCard(requestParams,ResultCallback);

    }

    /**
     * 调用扫描创建接口
     */
    private void scanQrCode(String wristletCard) {
        // Without a stored doctor id no request is made and scanning simply resumes.
        String mDocid = SharedPreferencesHelper.getInstance().getDocid();
        if (mDocid == null) {
            mScanView.restartPreview();
            return;
        }
        mScanView.showDialog("正在扫码创建");
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("docid", mDocid);
        requestParams.put("id", wristletCard);
        // The template id is fixed at 2 here, and the same 2 is passed to addDtParams when the
        // request is sent.
        requestParams.put("templetid", 2 + "");

        OkHttpClientManager.ResultCallback<ScanWristlet> ResultCallback =
                new OkHttpClientManager.ResultCallback<ScanWristlet>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mScanView.hideDialog();
                        mScanView.restartPreview();
                        ToastHint.getInstance().showHint("扫码创建失败");
                    }

                    @Override
                    public void onResponse(ScanWristlet scanWristlet) {
                        mScanView.hideDialog();
                        if (scanWristlet != null) {
                            int result = scanWristlet.getErrorCode();
                            if (result==0) {
                                // The server result is mapped onto a new Emergency that is handed
                                // to the chat screen.
                                final ScanWristletResult result2 = scanWristlet.getResult();
                                final Emergency emergency = new Emergency();
                                emergency.setID((long) result2.getID());
                                emergency.setAccountID(result2.getAccountID());
                                emergency.setAccountName(result2.getAccountName());
                                emergency.setFirstaidCaseUrl(result2.getFirstaidCaseUrl());
                                emergency.setVoiceRecordsUrl(result2.getVoiceRecordsUrl());
                                emergency.setCreateTime(result2.getCreateTime());
                                emergency.setEndTime(result2.getEndTime());
                                emergency.setTempletName(result2.getTempletName());
                                // The operator id is the stored hospital id. If it doesn't parse
                                // as an int, the stack trace is printed and the field stays unset,
                                // but creation still goes on.
                                try {
                                    int hospitalId = Integer.parseInt(SharedPreferencesHelper.getInstance().getHospitalId());
                                    emergency.setOperatorID(hospitalId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                emergency.setTestDataUrl(result2.getTestDataUrl());
                                emergency.setTimeNodeUrl(result2.getTimeNodeUrl());
                                        /*处理腕带号和创建人的所属医院
                                        1.如果是本附属医院则显示本院字样
                                        2.如果非本附属医院则显示相应的医院名称
                                         */
                                if (1==result2.getType()) {
                                    emergency.setOperatorName("本院");
                                }else {
                                    // For any type other than 1, the stored hospital name is
                                    // compared with the server's operator name. Equal names still
                                    // get the local label; otherwise the server's name is shown.
                                    String hospitalName = SharedPreferencesHelper.getInstance().getHospitalName();
                                    if (hospitalName.equals(result2.getOperatorName())) {
                                        emergency.setOperatorName("本院");
                                    }else{
                                        emergency.setOperatorName(result2.getOperatorName());
                                    }
                                }

                                // Fields the server result doesn't carry are set to empty strings
                                // and a zero message count rather than left unset.
                                emergency.setCreateName("");
                                emergency.setCurrentDoctorId("");
                                emergency.setMessages(0l);
                                emergency.setSex("");
                                emergency.setSeverity("");
                                emergency.setSosSymptom("");
                                // For type 0 the user must confirm a dialog before chat opens, and
                                // the screen closes only after that click; any other type
                                // navigates at once.
                                if (0 == result2.getType()) {
                                    mScanView.showScanExitTip(R.string.scan_exist_tip, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mScanView.goToAidChatActivity(emergency);
                                            mScanView.finishSelf();
                                        }
                                    });
                                }else {
                                    mScanView.goToAidChatActivity(emergency);
                                    mScanView.finishSelf();
                                }

                            }else {
                                // A nonzero error code shows the server's message and resumes
                                // scanning.
                                ToastHint.getInstance().showHint(scanWristlet.getErrorMsg());
                                mScanView.restartPreview();
                            }
                        }else {
                            ToastHint.getInstance().showHint("扫码创建失败");
                            mScanView.restartPreview();

                        }

                    }
                };

        MyApplication.getInstance().getRequestManager()
                .scanQrCode(CommonUtil.addDtParams(requestParams, 2), ResultCallback);
    }

    /**
     * 解绑扫描，只接受R3A或RLT设备编号
     */
    private void unBindDevice(String result) {
        // A plain substring test: any text containing R3A or RLT anywhere passes, such as "XRLT9",
        // with no other format check.
        boolean isR3 = result.contains("R3A") || result.contains("RLT");
        if (isR3) {
            unBindScan(result);
        } else {
            mScanView.showErrorDialog();
        }
    }

    /**
     * 解绑扫描，解绑成功后记录设备编号和设备名称
     */
    private void unBindScan(final String result) {
        mScanView.showDialog("正在解绑");
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("strCode", result);
        OkHttpClientManager.ResultCallback<DeviceValidationEntity> ResultCallback =
                new OkHttpClientManager.ResultCallback<DeviceValidationEntity>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mScanView.hideDialog();
                        ToastHint.getInstance().showHint("解绑设备失败");
                        mScanView.restartPreview();
                    }

                    @Override
                    public void onResponse(DeviceValidationEntity deviceValidationEntity) {
                        mScanView.hideDialog();
                        if (deviceValidationEntity != null) {
                            int resultCode = deviceValidationEntity.getErrorCode();
                            if (resultCode==0) {
                                ToastHint.getInstance().showHint("解绑设备成功");
                                // On success the scanned number and the device name from the
                                // response are saved through ManualInputManager before the screen
                                // closes.
                                ManualInputEntity manualInputEntity = new ManualInputEntity();
                                manualInputEntity.setDeviceNumber(result);
                                manualInputEntity.setDeviceName(deviceValidationEntity.getDeviceName());
                                ManualInputManager.insertOrUpdate(manualInputEntity);
                                mScanView.finishSelf();
                            }else {
                                // A nonzero error code and a null body both give the same fixed
                                // failure hint and resume scanning.
                                ToastHint.getInstance().showHint("解绑设备失败");
                                mScanView.restartPreview();
                            }
                        }else {
                            ToastHint.getInstance().showHint("解绑设备失败");
                            mScanView.restartPreview();
                        }

                    }
                };
        MyApplication.getInstance().getRequestManager().scanUNBindCode(requestParams, ResultCallback);
    }


    /**
     * 设备编号验证接口
     */
    private void scanDeviceValidation(final String result) {
        mScanView.showDialog("正在验证设备编号");
        HashMap<String, String> requestParams = new HashMap<String, String>();
        String hospitalId = SharedPreferencesHelper.getInstance().getHospitalId();
        // The stored hospital id is sent as OperatorID along with the raw scanned text.
        requestParams.put("OperatorID", hospitalId);
        requestParams.put("DeviceInfo", result);
        OkHttpClientManager.ResultCallback<DeviceValidationEntity> ResultCallback =
                new OkHttpClientManager.ResultCallback<DeviceValidationEntity>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mScanView.hideDialog();
                        mScanView.restartPreview();
                        ToastHint.getInstance().showHint("验证设备编号失败");
                    }

                    @Override
                    public void onResponse(DeviceValidationEntity deviceValidationEntity) {
                        mScanView.hideDialog();
                        if (deviceValidationEntity != null) {
                            int resultCode = deviceValidationEntity.getErrorCode();
                            if (resultCode==0) {
                                //验证成功，保存到扫描历史
                                ScanHistoryEntity scanHistoryEntity = new ScanHistoryEntity();
                                scanHistoryEntity.setDeivceId(result);
                                scanHistoryEntity.setDeviceType(deviceValidationEntity.getDeviceType());
                                scanHistoryEntity.setDeviceName(deviceValidationEntity.getDeviceName());
                                // Server success is not enough: a false return from
                                // insertScanHistory counts as a duplicate device, so the preview
                                // restarts with an "already exists" hint and the device list is
                                // not shown.
                                boolean isSuccess = ScanHistoryManager.insertScanHistory(scanHistoryEntity);
                                if (isSuccess) {
                                    // The keyboard is hidden only when a focused view exists; the
                                    // device list is shown either way.
                                    if(mScanView.getCurrFocus()!=null){
                                        KeyboardUtil.hideKeyboard(mScanView.getCurrFocus());
                                    }
                                    mScanView.showDeviceList();

                                } else {
                                    mScanView.restartPreview();
                                    ToastHint.getInstance().showHint("该设备已存在！");
                                }
                            }else {
                                mScanView.restartPreview();
                                ToastHint.getInstance().showHint(deviceValidationEntity.getErrorMsg());

                            }

                        }else {
                            mScanView.restartPreview();
                            ToastHint.getInstance().showHint("验证设备编号失败");
                        }

                    }
                };
        MyApplication.getInstance().getRequestManager().scanDeviceValidation(requestParams, ResultCallback);
    }

    /**
     * Binds a scanned R3A or RLT device, using the same substring test as unbinding, to the
     * emergency the screen holds by sending a type 105 message; the outcome arrives later in
     * sendDataResult.
     */
    private void attachDevice(String result) {
        boolean isR3 = result.contains("R3A") || result.contains("RLT");
        if (isR3) {
            Emergency emergency = mScanView.getEmergency();
            if (emergency != null) {
                mScanView.showDialog("正在绑定");
                // Registered before sending so the 105 reply can be handled; sendDataResult
                // unregisters it when that reply comes.
                DataSendHelper.getInstance().registerSendDataListener(this);

                SosMsg msg = new SosMsg();
                msg.setMeid(emergency.getID());
                msg.setDocid(Integer.valueOf(SharedPreferencesHelper.getInstance().getDocid()));
                msg.setType(105);
                // Stored so that sendDataResult can save it with the device name carried by the
                // reply.
                mAttachDeviceNumber = result;
                msg.setDatadevice(result);
                DataSender.getInstance().sendDataDevices(msg);
            } else {
                // Without an emergency nothing is sent, and the preview is not restarted.
                ToastHint.getInstance().showHint("未获取到急救信息！");
            }
        } else {
            mScanView.showErrorDialog();
        }
    }


    /**
     * Needs a non-null list, error code 0 and at least one message, and then looks only at the
     * first message's type. Type 105 completes a bind, type 124 builds an Emergency from the
     * message content and opens chat, and other types are ignored. A nonzero code goes to reLogin
     * first, and the error is shown and scanning resumed only if that returns false.
     */
    @Override
    public void sendDataResult(SosMsgList sosMsgList) {
        if (sosMsgList.getMsglst() != null) {
            if (sosMsgList.getErrorCode() == 0) {
                if (sosMsgList.getMsglst().size() > 0) {
                    LinkedList<SosMsg> msglst = sosMsgList.getMsglst();
                    SosMsg msg = msglst.get(0);

                    if (105 == msg.getType()) {
                        onDestroy();
                        mScanView.hideDialog();
                        ToastHint.getInstance().showHint("绑定成功");

                        // Skipped when no bind number was stored. The saved name comes from the
                        // reply's datadevice field, not from the scan.
                        if (!TextUtils.isEmpty(mAttachDeviceNumber)) {
                            ManualInputEntity manualInputEntity = new ManualInputEntity();
                            manualInputEntity.setDeviceNumber(mAttachDeviceNumber);
                            String content2 = msg.getDatadevice();
                            manualInputEntity.setDeviceName(content2);
                            ManualInputManager.insertOrUpdate(manualInputEntity);
                        }
                        Log.e("noteEmergency", "sendDataResult : " + (mScanView.getEmergency() == null) + " : " + msg.getType());

                        // The bundle stays null unless the reply carries a device of type 13 with
                        // a valid MAC. A missing or invalid MAC shows a hint but still opens chat,
                        // just without the bundle.
                        Bundle bundle = null;
                        CommonUtil.isPad(MyApplication.getInstance());
                        final Device device = msg.getDevice();
                        if (device != null && Integer.valueOf(device.getDeviceType()) == 13) {//有蓝牙设备
                            if (!TextUtils.isEmpty(device.getDeviceInfo())) {
                                // The trimmed device info is passed through getCurrectMacStr
                                // before isBluetoothMac checks it, and that returned value is what
                                // goes into the bundle.
                                String deviceInfo = CommonUtil.getCurrectMacStr(device.getDeviceInfo().trim());
                                if (CommonUtil.isBluetoothMac(deviceInfo)) {
                                    bundle = new Bundle();
                                    bundle.putString("BltMacStr", deviceInfo);
                                } else {
                                    ToastHint.getInstance().showHint("蓝牙MAC地址不合法,连接蓝牙设备失败");
                                }
                            } else {
                                ToastHint.getInstance().showHint("蓝牙MAC地址不合法,连接蓝牙设备失败");
                            }
                        }
                        // Opens chat with the emergency the screen already holds, not one built
                        // from the reply.
                        mScanView.goToAidChatActivity(mScanView.getEmergency(),bundle);

                    } else if (124 == msg.getType()) {
                        // Unlike the HTTP flows, this branch builds the Emergency only from the
                        // message content, then after opening chat removes the other activities
                        // except the main one and AidChatActivity.
                        onDestroy();
                        Emergency emergency = new Emergency();
                        emergency.setID(msg.getMeid());
                        Content content = msg.getContent();

                        // A non-numeric note account is ignored and the account id stays unset.
                        try {
                            emergency.setAccountID(Integer.parseInt(content.getNoteaccount()));
                        } catch (NumberFormatException e) {

                        }
                        emergency.setAccountName(content.getNotename());
                        emergency.setTempletName(content.getNotetemplet());
                        emergency.setFirstaidCaseUrl(content.getSosurl());
                        emergency.setTestDataUrl(content.getDataurl());
                        emergency.setTimeNodeUrl(content.getTimenodeurl());
                        emergency.setOperatorID(content.getOpid());
                        emergency.setOperatorName(content.getOpname());
                        emergency.setCreateTime(content.getCrttime());
                        emergency.setEndTime(content.getEndtime());

                        mScanView.hideDialog();
                        mScanView.goToAidChatActivity(emergency);
                        AppManager.getInstance().removeAllExceptMainAnd(AidChatActivity.class);
                    }
                }
            } else {
                // When reLogin returns true, this method shows nothing further and leaves the
                // dialog and preview as they are.
                if (!MyApplication.getInstance().reLogin(sosMsgList.getErrorCode())) {
                    ToastHint.getInstance().showHint(sosMsgList.getErrorMsg());
                    mScanView.hideDialog();
                    mScanView.restartPreview();
                }
            }

        }
    }



    /**
     * Looks up a case by time-record code and opens chat with it. The mapping follows scanQrCode,
     * but the request adds type 0, passes -1 to the request manager, and navigates at once with no
     * confirmation dialog.
     */
    public void getUserInfoByTimeRecord(String timeRecordCode) {
        String mDocid = SharedPreferencesHelper.getInstance().getDocid();
        // As in scanQrCode, a missing doctor id skips the request and resumes scanning.
        if (mDocid == null) {
            mScanView.restartPreview();
            return;
        }
        mScanView.showDialog("正在查询");
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("docid", mDocid);
        requestParams.put("id", timeRecordCode);
        requestParams.put("templetid", 2 + "");
        requestParams.put("type", String.valueOf(0));

        OkHttpClientManager.ResultCallback<TimeRecord> ResultCallback =
                new OkHttpClientManager.ResultCallback<TimeRecord>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mScanView.hideDialog();
                        mScanView.restartPreview();
                        ToastHint.getInstance().showHint("查询失败");
                    }

                    @Override
                    public void onResponse(TimeRecord timeRecord) {
                        mScanView.hideDialog();
                        if (timeRecord != null) {
                            int resultCode = timeRecord.getErrorCode();
                            if (resultCode==0) {
                                final TimeRecordResult result2 = timeRecord.getResult();
                                Log.e("result", "result: " + result2);
                                final Emergency emergency = new Emergency();
                                emergency.setID((long) result2.getID());
                                emergency.setAccountID(result2.getAccountID());
                                emergency.setAccountName(result2.getAccountName());
                                emergency.setFirstaidCaseUrl(result2.getFirstaidCaseUrl());
                                emergency.setCreateTime(result2.getCreateTime());
                                emergency.setEndTime(result2.getEndTime());
                                emergency.setTempletName(result2.getTempletName());
                                try {
                                    // Same fallback as in scanQrCode: an unparsable hospital id
                                    // leaves the operator id unset while the lookup continues.
                                    int hospitalId = Integer.parseInt(SharedPreferencesHelper.getInstance().getHospitalId());
                                    emergency.setOperatorID(hospitalId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                emergency.setTestDataUrl(result2.getTestDataUrl());
                                emergency.setTimeNodeUrl(result2.getTimeNodeUrl());
                                emergency.setVoiceRecordsUrl(result2.getVoiceRecordsUrl());

                                /*处理腕带号和创建人的所属医院
                                1.如果是本附属医院则显示本院字样
                                2.如果非本附属医院则显示相应的医院名称
                                 */
                                if (1==result2.getType()) {
                                    emergency.setOperatorName("本院");
                                }else{
                                    String hospitalName = SharedPreferencesHelper.getInstance().getHospitalName();
                                    // Matching hospital names get the local label; otherwise the
                                    // server's operator name is used.
                                    if (hospitalName.equals(result2.getOperatorName())) {
                                        emergency.setOperatorName("本院");
                                    }else{
                                        emergency.setOperatorName(result2.getOperatorName());
                                    }
                                }

                                emergency.setCreateName("");
                                emergency.setCurrentDoctorId("");
                                emergency.setMessages(0l);
                                emergency.setSex("");
                                emergency.setSeverity("");
                                emergency.setSosSymptom("");
                                mScanView.goToAidChatActivity(emergency);
                                mScanView.finishSelf();

                            }else {
                                // A nonzero error code shows the server's message and resumes
                                // scanning.
                                ToastHint.getInstance().showHint(timeRecord.getErrorMsg());
                                mScanView.restartPreview();
                            }
                        }else {
                            ToastHint.getInstance().showHint("查询失败");
                            mScanView.restartPreview();
                        }

                    }
                };
        MyApplication.getInstance().getRequestManager().getUserInfoByTimeRecord(requestParams, -1, ResultCallback);
    }
}
