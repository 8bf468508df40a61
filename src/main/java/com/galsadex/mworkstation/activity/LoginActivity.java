/*
 * Drives the login screen, which offers two ways in: typing a user name and password, or scanning
 * a QR code that carries a server address, ports and credentials. Both paths send the same
 * parameter map through the application's request manager. On error code 0, each clears the old
 * login, saves the new login and temp user info in SharedPreferencesHelper, starts the TCP login
 * through DataSender, and opens EmergencyListActivity. Credentials remembered from the last login
 * prefill the fields, with the password shown only as a fixed mask. Text watchers and clear
 * listeners keep that mask, the field contents and the stored temp password in step.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.common.GSONUtil;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.NetworkSwitchManager;
import com.galsadex.mworkstation.entity.LoginDocInfo;
import com.galsadex.mworkstation.entity.NetworkSwitchEntity;
import com.galsadex.mworkstation.entity.ScanLoginEntity;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DeviceUuidUtil;
import com.galsadex.mworkstation.utils.MD5;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.ClearEditText;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.squareup.okhttp.Request;
import com.vise.log.ViseLog;
import com.vise.utils.assist.Network;

import java.util.HashMap;
import java.util.List;

public class LoginActivity extends BaseActivity {


    @BindView(R.id.et_username)
    ClearEditText userNameEt;
    @BindView(R.id.et_password)
    ClearEditText passwordEt;
    @BindView(R.id.tv_net_config)
    TextView netConfigTv;
    /**
     * Set by login before the request and read again inside the asynchronous callback, so they
     * must hold the values that were actually sent.
     */
    private String userName;
    private String password;
    private String passwordMD5;
    private SharedPreferencesHelper spHelper;
    /**
     * User name and password saved by the last successful login, read once in initData.
     * tempPassword is blanked in memory when the user clears a field.
     */
    private String tempUserName;
    private String tempPassword;
    private boolean isFromLogout;
    /**
     * Shown in the password field instead of the remembered value. login compares the typed text
     * against it to decide whether to reuse the stored value unhashed.
     */
    private String tempPasswordEncrypt="**********";
    /**
     * Flags telling the shared watcher and clear-listener classes which field they serve. Only the
     * fact that they differ matters.
     */
    private final int IS_USERNAME_ET=0x00000001;
    private final int IS_PASSWORD_ET=0x00000010;
    private boolean isNetConfig;

    @OnClick(R.id.bt_login)
    public void onClick() {
        login();
    }

    @OnClick(R.id.tv_net_config)
    public void onNetConfigClick() {
        startActivity(new Intent(context, NetConfigActivity.class));
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData fills the fields before the watchers are attached, so its setText calls do not
        // trigger the logic that would wipe the password.
        initData();

        userNameEt.addTextChangedListener(new CustomTextWatcher(IS_USERNAME_ET));
        userNameEt.setOnClearListener(new CustomOnClearListener(IS_USERNAME_ET));
        passwordEt.addTextChangedListener(new CustomTextWatcher(IS_PASSWORD_ET));
        passwordEt.setOnClearListener(new CustomOnClearListener(IS_PASSWORD_ET));
    }

    private void initData() {
        spHelper = SharedPreferencesHelper.getInstance();

        tempUserName = spHelper.getTempUserName();
        tempPassword = spHelper.getTempPassword();
        if (!TextUtils.isEmpty(tempUserName)){
            userNameEt.setText(tempUserName);
        }
        // Only the mask goes into the field, never the stored value itself, because login treats
        // the stored value as already hashed.
        if (!TextUtils.isEmpty(tempPassword)) {
            passwordEt.setText(tempPasswordEncrypt);
        }

    }


    private void login() {
        // Connectivity is checked first, so nothing is read, validated or hashed while offline.
        if (!Network.isConnected(context)) {
            ToastHint.getInstance().showHint("网络无法连接");
            return;
        }
        // Both values are trimmed, so input made only of spaces counts as empty and shakes the
        // matching field.
        userName = userNameEt.getText().toString().trim();
        password = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastHint.getInstance().showHint("请输入用户名");
            CommonUtil.shakeUtil(context, userNameEt);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastHint.getInstance().showHint("请输入密码");
            CommonUtil.shakeUtil(context, passwordEt);
            return;
        }

        //当密码未被改变，使用临时密码,避免重复MD5加密
        if (tempPasswordEncrypt.equals(password)) {
            // Example: with a remembered login the field holds the ten-asterisk mask, so
            // passwordMD5 becomes the stored tempPassword unchanged. Any other text, including a
            // partly edited mask, is hashed with MD5 before sending.
            passwordMD5 = tempPassword;
        } else
            passwordMD5 = MD5.getMD5(password);
        // The device token plus fixed platform and cert-type values of "1" complete the request.
        // The scan path sends the same five keys.
        DeviceUuidUtil devUid = new DeviceUuidUtil(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("strDoctorName", userName);
        params.put("strPassword", passwordMD5);
        params.put("strDeviceToken", devUid.getDeviceUuid());
        params.put("strPlatform", "1");
        params.put("strCertType", "1");
        // Every branch of the callback below hides this dialog, on success, server error, null
        // response or network error.
        showDialog(getResources().getString(R.string.login_loading));
        MyApplication.getInstance().getRequestManager().Login(params, new OkHttpClientManager.ResultCallback<LoginDocInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("登录失败");

            }

            @Override
            public void onResponse(LoginDocInfo response) {
                // A null response is treated like a network error.
                if (response == null) {
                    ToastHint.getInstance().showHint("登录失败");
                    hideDialog();
                    return;
                }
                //错误代码为0则成功
                if (response.getErrorCode() == 0) {
                    // Old login data is cleared before the new data is saved. If updateLoginInfo
                    // reports failure, the activity stays open and only a retry hint is shown.
                    SharedPreferencesHelper.getInstance().clearLogin();
                    if (spHelper.updateLoginInfo(response, userName, passwordMD5, true)) {
                        SharedPreferencesHelper.getInstance().clearTempUserInfo();
                        //保存此次用户登录信息
                        spHelper.saveTempUserInfo(spHelper.getDocName(),spHelper.getPassword());
                        spHelper.setOperatorRule(response.getOperatorRule());
                        spHelper.setNetConfig(true);
                        // Config paths are refreshed before DataSender.login, so the TCP login
                        // starts after the new settings are in place.
                        NetConfig.updateConfigPath();
                        DataSender.getInstance().login();
                        ToastHint.getInstance().showHint("登录成功");
                        MyApplication.getInstance().clearEmergencyNotRead();
                        MyApplication.getInstance().setNotification(true);
                        startActivity(new Intent(context, EmergencyListActivity.class));
                        finish();
                    } else {
                        ToastHint.getInstance().showHint("登录失败，请稍候重试！");
                    }
                    hideDialog();
                } else {
                    // Non-zero error codes show the server's own message and keep the user on this
                    // screen.
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                    hideDialog();
                }
            }


        });
    }
    @Override
    protected int getViewLayout() {
        return R.layout.activity_login;
    }

    //点击任意非编辑框区域，自动隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, so the keyboard is hidden at most once per gesture. The
        // event still goes to super, so normal touch handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. Edges count as outside because the comparisons are strict. Example: a field at left
     * 40 with width 200 keeps the keyboard for x 100 but hides it for x 40 or x 240.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A view that is no longer attached has no window token, and then there is nothing to
        // hide.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private class CustomTextWatcher implements TextWatcher {
        /**
         * Holds the password text as it was before each edit, so afterTextChanged can tell whether
         * the edit was made to the mask.
         */
        String beforePasswordChanged="";
        private int mTextWatcherFlag;

        public CustomTextWatcher(int flag) {
            this.mTextWatcherFlag=flag;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only the password watcher records this. The user-name watcher leaves it empty.
            if (mTextWatcherFlag ==IS_PASSWORD_ET)
                beforePasswordChanged=s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (mTextWatcherFlag) {
                case IS_USERNAME_ET:
                        onUserNameChanged();
                    break;
                case IS_PASSWORD_ET:
                        onPasswordChanged();
                    break;
            }
        }

        //判断密码框是否改变，密码改变后清除临时密码
        private void onPasswordChanged() {
            //密码框改变:清空存储密码
            if (tempPasswordEncrypt.equals(beforePasswordChanged)) {
                // Any edit to the mask, such as deleting one asterisk, wipes the whole field, so
                // the user must type a full new password. The nested setText fires this watcher
                // again, but by then the prior text is no longer the mask, so it stops after one
                // round.
                passwordEt.setText("");
            }
        }

        //判断用户名是否改变,若改变则清除密码缓存
        private void onUserNameChanged() {
                    // Any user name other than the remembered one empties the password, and typing
                    // the remembered name back restores the mask while a stored password remains.
                    // Example: with "abc" remembered, typing "abcd" clears the password and
                    // deleting back to "abc" shows the mask again.
                    String s = userNameEt.getText().toString().trim();
                    if ("".equals(s) || !s.equals(tempUserName)) {
                        passwordEt.setText("");
                    } else if (s.equals(tempUserName)&&!TextUtils.isEmpty(tempPassword)) {
                        passwordEt.setText(tempPasswordEncrypt);
                    }
        }
    }

    /**
     * 清除密码缓存
     */
    private class CustomOnClearListener implements ClearEditText.OnClearListener {
        private int mTextWatcherFlag;

        public CustomOnClearListener(int flag) {
            this.mTextWatcherFlag=flag;
        }

        /**
         * Clearing either field runs the same check. The stored password is removed only when the
         * typed user name matches the remembered one, so clearing while another account's name is
         * typed leaves it alone.
         */
        @Override
        public void setOnClearListener() {
            String s = userNameEt.getText().toString().trim();
            switch (mTextWatcherFlag) {
                case IS_USERNAME_ET:
                case IS_PASSWORD_ET:
                    clearTempPassword(s);
                    break;
            }
        }

        private boolean clearTempPassword(String s) {
            boolean isSuccess = false;
            if (!TextUtils.isEmpty(tempPassword) && !TextUtils.isEmpty(tempUserName) && s.equals(tempUserName)) {
                // The in-memory copy is blanked as well as the stored one, so onUserNameChanged
                // stops restoring the mask for this session.
                tempPassword="";
                ViseLog.e("true");
                isSuccess = spHelper.clearTempPassword();
            }

            return isSuccess;
        }

    }

    //二维码扫描登录
    @OnClick(R.id.ll_scan_login)
    public void onScanLogin() {
        // Scan login also requires a connection before the scanner opens. The result comes back to
        // onActivityResult under the same SCAN_LOGIN code.
        if (!Network.isConnected(context)) {
            ToastHint.getInstance().showHint("网络连接失败，请检查网络后重新登录");
            return;
        }
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("scanmode", CaptureActivity.SCAN_LOGIN);
        startActivityForResult(intent, CaptureActivity.SCAN_LOGIN);
    }

    //二维码扫描；结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan returning data for this request is handled. result_type 1 carries
        // the scanned text, 2 reports a decode failure, and other values are ignored. super is
        // called in every case.
        if (requestCode == CaptureActivity.SCAN_LOGIN && resultCode == RESULT_OK && data != null) {
            Bundle b = data.getExtras();
            if (b == null) {
                ToastHint.getInstance().showHint("解析二维码失败");
                return;
            }
            int result_type = b.getInt("result_type");
            if (result_type == 1) {//内容
                String result_string = b.getString("result_string");
                judgeScanLogin(result_string);
            } else if (result_type == 2) {
                ToastHint.getInstance().showHint("解析二维码失败");
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //判断扫描的信息是否完整
    private void judgeScanLogin(String result_string) {

        try {
            // The scanned text is parsed as JSON. Malformed input, or empty text that yields no
            // entity, ends in the catch below with the same hint as missing fields.
            ScanLoginEntity scanLoginEntity = GSONUtil.gson().fromJson(result_string, ScanLoginEntity.class);
            //根据账号和密码等获取相关数据
            String ip = scanLoginEntity.getIp();
            String port = scanLoginEntity.getPort();
            String tcpport = scanLoginEntity.getTcpport();
            String account = scanLoginEntity.getAccount();
            String pwd = scanLoginEntity.getPwd();
            // All five values must be present before any network work starts, since loginScan uses
            // each of them.
            if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port) || TextUtils.isEmpty(tcpport) || TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {//扫描信息有误
                ToastHint.getInstance().showHint("您扫描的信息有误");
                return;
            }
                loginScan(scanLoginEntity);

        } catch (Exception e) {
            e.printStackTrace();
            ToastHint.getInstance().showHint("您扫描的信息有误");
        }
    }

    private void loginScan(ScanLoginEntity scanLoginEntity) {
        showDialog(getResources().getString(R.string.login_loading));
        String ip = scanLoginEntity.getIp();
        String port = scanLoginEntity.getPort();
        //扫描信息之后-重新访问douctors
        String scanWebserviceIP = "http://" + ip + ":" + port + "/";

        final String tcpPortStr = scanLoginEntity.getTcpport();//tcpport
        final String accountStr = scanLoginEntity.getAccount();//账号
        final String pwdStr = scanLoginEntity.getPwd();//密码

        DeviceUuidUtil devUid = new DeviceUuidUtil(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("strDoctorName", accountStr);
        // Unlike the typed login, the scanned pwd is sent and stored exactly as given, without
        // MD5.
        params.put("strPassword", scanLoginEntity.getPwd());
        params.put("strDeviceToken", devUid.getDeviceUuid());
        params.put("strPlatform", "1");
        params.put("strCertType", "1");


        MyApplication.getInstance().getRequestManager().LoginScan(scanWebserviceIP, params, new OkHttpClientManager.ResultCallback<LoginDocInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("登录失败");
            }

            @Override
            public void onResponse(LoginDocInfo response) {
                if (response == null) {
                    ToastHint.getInstance().showHint("登录失败");
                    hideDialog();
                    return;
                }
                //错误代码为0则成功
                if (response.getErrorCode() == 0) {
                    SharedPreferencesHelper.getInstance().clearLogin();
                    if (spHelper.updateLoginInfo(response, accountStr, pwdStr, true)) {

                        SharedPreferencesHelper.getInstance().clearTempUserInfo();
                        //保存此次用户登录信息
                        spHelper.saveTempUserInfo(spHelper.getDocName(),spHelper.getPassword());
                        spHelper.setOperatorRule(response.getOperatorRule());
                        // Server settings from the code are saved only after the credentials were
                        // accepted. saveNetworkSwitchInfo and updateConfigPath still run when this
                        // save fails, and the flow then stops before the TCP login.
                        boolean isSuccess = spHelper.updateNetConfig(true, ip, port, tcpPortStr);
                        saveNetworkSwitchInfo(response.getNetWork());
                        NetConfig.updateConfigPath();//网络配置即时生效
                        if (!isSuccess) {//网络配置失败，返回登录界面
                            ToastHint.getInstance().showHint("扫码登录失败");
                            hideDialog();
                            return;
                        } else {
                            // The C30 address reuses the host from CommonUtil.getC30IPStr with the
                            // fixed port 8312.
                            spHelper.setC30ServerIpAndPort(CommonUtil.getC30IPStr(ip) + ":8312");
                        }
                        DataSender.getInstance().login();//发送登录的tcp请求
                        ToastHint.getInstance().showHint("扫码登录成功");
                        MyApplication.getInstance().clearEmergencyNotRead();
                        MyApplication.getInstance().setNotification(true);
                        startActivity(new Intent(context, EmergencyListActivity.class));
                        finish();
                    } else {
                        ToastHint.getInstance().showHint("扫码登录失败，请稍候重试！");
                    }
                    hideDialog();
                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                    hideDialog();
                }
            }


        });

    }

    /*
    保存网络切换信息
     */
    public void saveNetworkSwitchInfo(List<NetworkSwitchEntity> list) {
        // A null or empty list, or a single entry whose web-service IP equals the current IP,
        // means there is nothing to switch to, so the flag is turned off and the stored table is
        // wiped. Otherwise the flag is turned on, the first entry matching the current IP is
        // marked current, and the whole list is written. Example: with two entries where only the
        // second matches, the second is marked and both are saved.
        if (list!=null&&list.size()>0) {//有切换网络信息
            String currentIp = SharedPreferencesHelper.getInstance().getIp();
            if (list.size()==1&&!TextUtils.isEmpty(list.get(0).getWebServiceIP())&&list.get(0).getWebServiceIP().equals(currentIp)) {
                //无切换网络
                SharedPreferencesHelper.getInstance().setSwitchNetworkConfig(false);
                NetworkSwitchManager.deleteAllNetwork();
            } else {
                //有切换网络
                SharedPreferencesHelper.getInstance().setSwitchNetworkConfig(true);
                for (NetworkSwitchEntity item : list) {
                    if (!TextUtils.isEmpty(item.getWebServiceIP())&&item.getWebServiceIP().equals(currentIp)) {
                        //对当前登录网络的处理
                        item.setCurrentNetwork(true);
                        break;
                    }
                }
                //插入更新切换网络的表
                NetworkSwitchManager.updateAllNetwork(list);

            }
        } else {//无切换网络信息
            SharedPreferencesHelper.getInstance().setSwitchNetworkConfig(false);
            NetworkSwitchManager.deleteAllNetwork();
        }

    }
}
