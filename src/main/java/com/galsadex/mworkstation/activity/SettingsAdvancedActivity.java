/*
 * Shows advanced settings, made up of two switches and rows that open other screens. The
 * case-update-notice switch goes through the server: mListener turns the new state into a type
 * code, setMedicalUpdateNotice sends it with the stored docid, and only a successful response
 * writes the preference. Any failure flips the switch back while the listener is detached. The
 * offline-create switch is saved locally at once. onFunctionClicked dispatches row clicks by view
 * id, and the C30 server row shows a dialog instead of opening when a C30 Bluetooth connection
 * check reports true.
 */
package com.galsadex.mworkstation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltConnectModeManager;
import com.galsadex.mworkstation.entity.BaseResponse;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.TextSwitch;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 高级设置
 */
public class SettingsAdvancedActivity extends BaseActivity {

    @BindView(R.id.ts_case_update_notice)
    protected TextSwitch mCaseUpdateNotice;//开启更新通知

    @BindView(R.id.ts_offline_create)
    protected TextSwitch mOfflineCreateTextSwitch;//离线建档

    @BindView(R.id.tv_auto_scan_bond_connect_blt)
    protected TextView autoScanBondConnectTv;//自动扫描配对连接蓝牙设备

    @BindView(R.id.tv_c30_server_config)
    protected TextView c30ServerConfigTv;//C30服务器配置

    @BindView(R.id.ts_updatexml)
    protected TextView ts_updatexml;//更新包加载地址配置

    /**
     * Type codes sent as the request's type field: OPEN for a checked switch, CLOSE for an
     * unchecked one. The success path turns the code back into a boolean by comparing its parsed
     * value with 2, so OPEN must stay "2" for the saved preference to match.
     */
    private static final String OPEN = "2";
    private static final String CLOSE = "1";

    /**
     * Kept as a field because the revert code in setMedicalUpdateNotice detaches and reattaches
     * this same instance.
     */
    private CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Example: switching on gives type "2" and switching off gives "1". Every change sends
            // a request, and the preference is not touched here.
            String type = isChecked ? OPEN : CLOSE;
            setMedicalUpdateNotice(type);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
        //注册点击事件
        mCaseUpdateNotice.setChecked(helper.isCaseUpdateNotice());
        // The listener is attached only after the stored state has been applied, so restoring the
        // saved value when the screen opens does not send a request.
        mCaseUpdateNotice.setOnCheckedChangeListener(mListener);

        //设置离线建档
        mOfflineCreateTextSwitch.setChecked(helper.isOfflineCreateOn());
        // Unlike the notice switch, this one needs no server round trip: the new state is saved
        // straight away and confirmed with a toast.
        mOfflineCreateTextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                helper.setOfflineCreateOn(isChecked);
                ToastHint.getInstance().showHint("设置成功");
            }
        });

        //显示C30配置
        CommonUtil.isPad(this);
        // Both C30 rows are made visible here whatever the device type, since the isPad result
        // above is not used.
        c30ServerConfigTv.setVisibility(View.VISIBLE);
        autoScanBondConnectTv.setVisibility(View.VISIBLE);
    }

    /**
     * Single click handler for the six listed rows. The binding class routes each row's click
     * here, and the switch picks the action from the clicked view's id.
     */
    @OnClick({R.id.tv_emergency_time, R.id.tv_auto_scan_bond_connect_blt, R.id.tv_c30_server_config, R.id.tv_set_call_when_create,R.id.ts_updatexml, R.id.tv_one_key_notice_loop})
    protected void onFunctionClicked(View view) {
        switch (view.getId()) {
            case R.id.ts_updatexml://更新包加载地址配置
                startActivity(new Intent(SettingsAdvancedActivity.this, UpdateXmlLoadPathConfigActivity.class));
                break;
            case R.id.tv_auto_scan_bond_connect_blt://自动扫描配对连接蓝牙设备
                CommonUtil.isPad(MyApplication.getInstance());
                C30ConnectActivity.startC30ConnectActivity(this, "",
                        "AutoScanBondAndConnectC30Blt");
                break;
            case R.id.tv_c30_server_config://C30服务器配置
                // Two connection checks from BltConnectModeManager, each given an empty string. If
                // either is true, the dialog is shown and the method returns, so the network
                // config screen does not open.
                boolean judgeBltSeviceConnected = BltConnectModeManager.judgeBltSeviceConnected("");
                boolean judgeBltSeviceServerConnected = BltConnectModeManager.judgeBltSeviceServerConnected("");
                if (judgeBltSeviceConnected || judgeBltSeviceServerConnected) {
                    MDialog.Builder builder = new MDialog.Builder(this)
                            .setMessage("C30设备已连接\n\n请先断开设备后再重新配置")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    MDialog mDialog = builder.build();
                    mDialog.show();
                    return;
                }
                //进入C30网络配置
                C30NetConfigActivity.startC30NetConfigActivity(this);
                break;

            case R.id.tv_emergency_time:
                // 启动急诊时间设置界面
                Intent intent = new Intent(SettingsAdvancedActivity.this, StartEmergencyTimeActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_set_call_when_create://建档来电设置
                startActivity(new Intent(SettingsAdvancedActivity.this, SetCallWhenCreateActivity.class));
                break;

            case R.id.tv_one_key_notice_loop://一键通知轮询
                startActivity(new Intent(SettingsAdvancedActivity.this, OneKeyNoticeLoopSettingActivity.class));
                break;

        }
    }


    /**
     * 设置病历更新通知
     */
    private void setMedicalUpdateNotice(final String type) {

        // The stored docid and the type code form the request body. For example, switching on
        // sends docid with type "2".
        String docid = SharedPreferencesHelper.getInstance().getDocid();

        Map<String, String> map = new HashMap<>();
        map.put("docid", docid);
        map.put("type", type);

        MyApplication.getInstance().getRequestManager()
                .setMedicalNotice(map, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a failed request the switch is restored by flipping whatever it shows now.
                // The listener is removed during the flip so the change cannot reach mListener and
                // send another request. It is then reattached so later user toggles still work.
                showToastByCheckType(type, false, "");
                mCaseUpdateNotice.setOnCheckedChangeListener(null);
                mCaseUpdateNotice.setChecked(!mCaseUpdateNotice.isChecked());
                mCaseUpdateNotice.setOnCheckedChangeListener(mListener);
            }

            @Override
            public void onResponse(BaseResponse response) {
                //判断是否设置成功
                if (response.getErrorCode() == 0) {
                    // Only a zero error code counts as success, and only then is the preference
                    // updated: type "2" parses to 2 and stores true, while type "1" stores false.
                    showToastByCheckType(type, true, "");
                    SharedPreferencesHelper.getInstance().setCaseUpdateNotice(2 == Integer.parseInt(type));
                } else {
                    // A non-zero code shows the server's message if there is one, otherwise the
                    // default failure text, then reverts the switch the same way as onError.
                    showToastByCheckType(type, false, response.getErrorMsg());
                    mCaseUpdateNotice.setOnCheckedChangeListener(null);
                    mCaseUpdateNotice.setChecked(!mCaseUpdateNotice.isChecked());
                    mCaseUpdateNotice.setOnCheckedChangeListener(mListener);
                }
            }
        });
    }

    /**
     * Picks one of four toasts from the outcome and the type. Only OPEN is tested, so any other
     * type gets the closing texts. On failure, a null or empty message falls back to the built-in
     * text.
     */
    private void showToastByCheckType(String type, boolean isSuccess, String message) {
        if (isSuccess) {
            if (OPEN.equals(type)) {
                ToastHint.getInstance().showHint("成功开启病历更新通知");
            } else {
                ToastHint.getInstance().showHint("成功关闭病历更新通知");
            }
        } else {
            if (OPEN.equals(type)) {
                ToastHint.getInstance().showHint(TextUtils.isEmpty(message) ? "开启病历更新通知失败" : message);
            } else {
                ToastHint.getInstance().showHint(TextUtils.isEmpty(message) ? "关闭病历更新通知失败" : message);
            }
        }

    }

    private boolean checkPort(String port) {
        return TextUtils.isDigitsOnly(port) && !port.startsWith("0") && port.length() < 6 && Integer.parseInt(port) <= 65535;
    }

    @Override
    protected int getViewLayout() {
        // No other layout is chosen for this screen; this id is its only content source.
        return R.layout.activity_settings_advanced;
    }
}
