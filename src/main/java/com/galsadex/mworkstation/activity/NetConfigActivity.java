/*
 * Edits and saves the server host, HTTP port and TCP port, starting from the values held in shared
 * preferences. The fields can be reset to fixed defaults, or filled from a QR code whose scan goes
 * through the generated permissions dispatcher for the camera. On submit the input is validated;
 * the check methods record the first problem in the shared mAddressError field, which checkAddress
 * reads, reports and resets. Valid values are saved, the base path and C30 address are refreshed,
 * the download XML path is cleared and the screen closes.
 */
package com.galsadex.mworkstation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.common.GSONUtil;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.NetConfigEntity;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;

import java.util.regex.Pattern;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class NetConfigActivity extends BaseActivity {

    @BindView(R.id.et_ip)
    EditText ipEt;
    @BindView(R.id.et_port)
    EditText portEt;
    @BindView(R.id.et_tcp_port)
    EditText tcpPortEt;

    private String ip;
    private String port;
    private String tcpPort;
    private SharedPreferencesHelper spHelper;

    private boolean isNetConfig;

    @OnClick(R.id.tv_scan_server)
    protected void onScanServer(){
        // The dispatcher checks the camera permission before scanServerAddress runs.
        NetConfigActivityPermissionsDispatcher.scanServerAddressWithCheck(this);
    }

    @OnClick(R.id.tv_restore_default)
    protected void restoreDefault(){
        // Restoring only fills the fields; nothing is saved until submit.
        ipEt.setText("server.example");
        portEt.setText("52348");
        tcpPortEt.setText("8298");
        ToastHint.getInstance().showHint("恢复缺省设置成功");
    }

    @OnClick(R.id.bt_net_config_submit)
    public void onClick() {
        netConfigSubmit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound fields are used right after super.onCreate, so binding must be complete by
        // then.
        spHelper = SharedPreferencesHelper.getInstance();
        ipEt.setText(spHelper.getIp());
        portEt.setText(spHelper.getPort());
        tcpPortEt.setText(spHelper.getTcpPort());
    }

    private void netConfigSubmit() {
        ip = ipEt.getText().toString().trim();
        port = portEt.getText().toString().trim();
        tcpPort = tcpPortEt.getText().toString().trim();

        if (ip.contains(" ")) {
            ip = ip.replaceAll(" ", "");
        }

        if (checkAddress(ip, port, tcpPort)) {
            // If saving fails, a failure hint is shown and the screen stays open.
            if (spHelper.updateNetConfig(true, ip, port, tcpPort)) {
                // Runs after the new values are stored.
                NetConfig.updateBasePath();
                // The C30 address takes its host from getC30IPStr(ip) and always uses port 8312,
                // whatever ports were entered.
                spHelper.setC30ServerIpAndPort(CommonUtil.getC30IPStr(ip) + ":8312");
                SharedPreferencesHelper.getInstance().clearDownloadXmlPath();
                ToastHint.getInstance().showHint("配置成功");
                finish();
            } else {
                ToastHint.getInstance().showHint("配置失败");
            }
        }
    }

    /**
     * 检查ip、http端口号、tcp端口号格式
     *
     * @param ip
     * @param httpPort
     * @param tcpPort
     * @return
     */
    private boolean checkAddress(String ip, String httpPort, String tcpPort) {
        // Empty input gets a general message and never reaches the checks, so mAddressError is not
        // set in that case.
        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(httpPort) && !TextUtils.isEmpty(tcpPort)) {
            // The && short-circuits, so a bad IP skips the port checks and only the IP error is
            // reported.
            if (checkIp(ip) && checkHttpPortAndTcpPort(httpPort, tcpPort)) {
                return true;
            }
            if (mAddressError != null) {
                ToastHint.getInstance().showHint(mAddressError.getTip());
                int[] shakeViewIds = mAddressError.getShakeViewIds();
                for (int shakeViewId : shakeViewIds) {
                    CommonUtil.shakeUtil(this, findViewById(shakeViewId));
                }
                // Reset after reporting, so a stale error cannot be shown on a later submit.
                mAddressError = null;
            }
            return false;
        }
        ToastHint.getInstance().showHint("IP地址、端口号或TCP端口号不能为空");
        return false;
    }

    /**
     * 检查IP
     *
     * @param ip
     * @return
     */
    private boolean checkIp(String ip) {
        if (TextUtils.isDigitsOnly(ip.replace(".", ""))) {
            //IPV4
            if (isIpv4(ip)) {
                return true;
            }
        } else {
            if (!ip.contains("..")) {
                return true;
            }
        }
        mAddressError = AddressError.IP;
        return false;
    }

    /**
     * 检查http端口号和TCP端口号
     *
     * @param httpPort
     * @param tcpPort
     * @return
     */
    private boolean checkHttpPortAndTcpPort(String httpPort, String tcpPort) {
        // HTTP port first, then TCP port, then equality; the first failure sets the error. For
        // example "8080" and "8080" gives DUPLICATE_PORTS.
        if (checkPort(httpPort)) {
            if (checkPort(tcpPort)) {
                if (!httpPort.equals(tcpPort)) {
                    return true;
                } else {
                    mAddressError = AddressError.DUPLICATE_PORTS;
                }
            } else {
                mAddressError = AddressError.TCP_PORT;
            }
        } else {
            mAddressError = AddressError.HTTP_PORT;
        }
        return false;
    }

    /**
     * 检查端口号
     *
     * @param port
     * @return
     */
    private boolean checkPort(String port) {
        // Accepts digits only, no leading zero and at most 5 characters, so parseInt cannot
        // overflow, and the value must not exceed 65535. "0", "080" and "65536" fail; "8298"
        // passes. The empty string would reach parseInt and throw, which checkAddress prevents by
        // rejecting empty input first.
        return TextUtils.isDigitsOnly(port) && !port.startsWith("0") && port.length() < 6
                && Integer.parseInt(port) <= 65535;
    }

    /**
     * 判断是否是IPV4
     *
     * @param ip
     * @return
     */
    private boolean isIpv4(String ip) {
        String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)" +
                "\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";

        return Pattern.compile(regex).matcher(ip).matches();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after finish, so it applies to this screen's exit.
        this.overridePendingTransition(R.anim.out_to_bottom, R.anim.in_from_top);
    }

    @NeedsPermission("android.permission.CAMERA")
    public void scanServerAddress() {
        Intent intent = new Intent(context, CaptureActivity.class);
        // The same constant is both the scan mode and the request code that onActivityResult
        // matches.
        intent.putExtra("scanmode", CaptureActivity.SCAN_SERVER_ADDRESS);
        startActivityForResult(intent, CaptureActivity.SCAN_SERVER_ADDRESS);
    }

    @OnShowRationale("android.permission.CAMERA")
    public void showRationaleForCamera(final PermissionRequest request) {
        // Choosing "allow" goes on to the system permission request, and "deny" goes to
        // onDenyCamera through the request's cancel.
        new MDialog.Builder(this)
                .setMessage("是否允许使用摄像头？")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).build().show();
    }

    @OnPermissionDenied("android.permission.CAMERA")
    public void onDenyCamera() {
        ToastHint.getInstance().showHint("拒绝了摄像头权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that a grant resumes the scan and a denial calls onDenyCamera.
        NetConfigActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan for this request is handled; super is called in every case.
        if (requestCode == CaptureActivity.SCAN_SERVER_ADDRESS && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    ToastHint.getInstance().showHint("解析二维码失败");
                    return;
                }
                // Result type 1 carries the decoded string and type 2 means decoding failed; other
                // values are ignored without a message.
                if (bundle.getInt("result_type") == 1) {
                    String scanResult = bundle.getString("result_string");
                    Log.e("NetConfigActivity", "扫描结果为：" + scanResult);
                    judgeServerAdress(scanResult);
                } else if (bundle.getInt("result_type") == 2) {
                    ToastHint.getInstance().showHint("解析二维码失败");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 扫描二维码得到服务器地址
     *
     * @param scanResult
     */
    private void judgeServerAdress(String scanResult) {
        // Any exception while parsing or reading the JSON, such as malformed text, ends in the
        // same error hint.
        try {
            NetConfigEntity config = GSONUtil.gson().fromJson(scanResult, NetConfigEntity.class);
            if (config.isServerAddress()) {
                String ip = config.getIP();
                String port = config.getPort();
                String tcp = config.getTCP();
                // Rejected only when all three values are empty; otherwise missing values blank
                // their fields. Nothing is saved until submit.
                if (TextUtils.isEmpty(ip) && TextUtils.isEmpty(port) && TextUtils.isEmpty(tcp)) {
                    ToastHint.getInstance().showHint("您扫描的信息有误");
                } else {
                    ipEt.setText(TextUtils.isEmpty(ip) ? "" : ip);
                    portEt.setText(TextUtils.isEmpty(port) ? "" : port);
                    tcpPortEt.setText(TextUtils.isEmpty(tcp) ? "" : tcp);
                    ToastHint.getInstance().showHint("扫描成功");
                }
            } else {
                ToastHint.getInstance().showHint("您扫描的信息有误");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHint.getInstance().showHint("您扫描的信息有误");
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_net_config;
    }

    /**
     * Set by checkIp and checkHttpPortAndTcpPort, then read and cleared by checkAddress.
     */
    private AddressError mAddressError = null;

    /**
     * Each error pairs its hint with the field IDs to shake; DUPLICATE_PORTS shakes both port
     * fields.
     */
    private enum AddressError {
        IP("IP或域名填写错误", R.id.et_ip), HTTP_PORT("端口号填写错误", R.id.et_port)
        , TCP_PORT("TCP端口号填写错误", R.id.et_tcp_port), DUPLICATE_PORTS("端口号不能重复", R.id.et_tcp_port, R.id.et_port);

        private String tip;
        private int[] shakeViewIds;

        AddressError(String tip, int... shakeViewIds) {
            this.tip = tip;
            this.shakeViewIds = shakeViewIds;
        }

        public String getTip() {
            return tip;
        }

        public int[] getShakeViewIds() {
            return shakeViewIds;
        }
    }
}
