/*
 * Lets the user view and change the network printer's IP address and port, which are stored
 * together as one "ip:port" string through SharedPreferencesHelper. On creation the stored string
 * is split on ':' to fill the two fields, or the NetConfig defaults are shown when nothing is
 * stored. Submitting checks the fields in a fixed order (empty IP, empty port, IPv4 format, port
 * format); the first failure shakes that field and shows a hint. Only a successful save closes the
 * screen. The help link opens a web page activity with a title and a bundled asset URL.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.TitleLayout;

/**
 * 描述:  打印机 的IP地址 和 端口号 设置
 */

public class PrinterNetConfigActivity extends BaseActivity {

    @BindView(R.id.title_config)
    TitleLayout mTitleLayout; // 标题布局
    @BindView(R.id.car_view_printer)
    CardView printerCv; // 卡片布局

    @BindView(R.id.et_printer_ip)
    EditText ipEt; // IP地址编辑
    @BindView(R.id.et_printer_port)
    EditText portEt; // 端口号编辑

    private boolean isFromWeb; // 判断是否从网页进入


    @Override
    protected int getViewLayout() {
        return R.layout.activity_printer_net_config_setting;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes into ipEt and portEt, so those views must already be bound when this runs.
        initData();
    }

    /** 初始化数据 */
    private void initData() {
        String printerPort = SharedPreferencesHelper.getInstance().getPrinterPort();
        if (!TextUtils.isEmpty(printerPort)) {
            String printerIp = printerPort.split(":")[0];
            String printerPort2 = printerPort.split(":")[1];
            ipEt.setText(printerIp);
            portEt.setText(printerPort2);
        } else {
            ipEt.setText(NetConfig.DEFAULT_PRINTER_IP);
            portEt.setText(NetConfig.DEFAULT_PRINTER_PORT);
        }
    }

    /** 保存 wifi打印机 的IP地址和端口号 */
    public void saveWifiPrinterIpAndPort() {
        // Trimming makes whitespace-only input count as empty in the checks below.
        String ip = ipEt.getText().toString().trim();
        String port = portEt.getText().toString().trim();

        if (TextUtils.isEmpty(ip)) {
            CommonUtil.shakeUtil(context, ipEt);
            ToastHint.getInstance().showHint("IP地址不能为空");
            return;
        }

        if (TextUtils.isEmpty(port)) {
            CommonUtil.shakeUtil(context, portEt);
            ToastHint.getInstance().showHint("端口号不能为空");
            return;
        }

        // Format checks run only once both fields are non-empty, so each submit shows at most one
        // hint.
        if (!CommonUtil.checkIpv4(ip)) {
            CommonUtil.shakeUtil(context, ipEt);
            ToastHint.getInstance().showHint("请输入有效的IP地址");
            return;
        }

        if (!CommonUtil.checkPort(port)) {
            CommonUtil.shakeUtil(context, portEt);
            ToastHint.getInstance().showHint("请输入有效的端口号");
            return;
        }

        // Joined with ':' so initData can split it back into the two fields.
        boolean isSuccess = SharedPreferencesHelper.getInstance().setPrinterPort(ip + ":" + port);
        if (isSuccess) {
            ToastHint.getInstance().showHint("配置成功");
            finish();
        } else {
            // The screen stays open on failure so the user can submit again.
            ToastHint.getInstance().showHint("配置失败,请重试");
        }
    }

    /** 点击 提交 IP地址和端口号按钮 */
    @OnClick(R.id.bt_printer_net_config_submit)
    public void onSubmitIpAndPort() {
        saveWifiPrinterIpAndPort();
    }

    /** 点击使用说明的 跳转逻辑 */
    @OnClick(R.id.tv_printer_use_help)
    public void onUseHelp() {
        Intent intent = new Intent(context, PrintReGoUseProtocolActivity.class);
        intent.putExtra("title", "打印机使用说明文档");
        intent.putExtra("url", "file:///android_asset/print_use_help.html");
        startActivity(intent);
    }
}
