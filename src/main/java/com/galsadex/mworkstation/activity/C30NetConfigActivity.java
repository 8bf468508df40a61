/*
 * Lets the user set the C30 server IP and port, which are stored together as one "ip:port" string.
 * On creation the fields are filled from the stored string, or from NetConfig's base IP and port
 * 8312 when nothing is stored. Submitting validates both fields, saves the joined string, and only
 * after a successful save pushes the values into NetConfig and closes.
 */
package com.galsadex.mworkstation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;

public class C30NetConfigActivity extends BaseActivity {

    @BindView(R.id.et_c30_ip)
    EditText ipEt;

    @BindView(R.id.et_c30_port)
    EditText portEt;

    public static void startC30NetConfigActivity(Context context){
        Intent intent = new Intent(context, C30NetConfigActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_c30_net_config_setting;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ipEt and portEt must already be bound when initData runs, since it writes into them.
        initData();
    }

    private void initData() {
        String ipAndPort = SharedPreferencesHelper.getInstance().getC30ServerIpAndPort();
        if(!TextUtils.isEmpty(ipAndPort)){
            String ip = ipAndPort.split(":")[0];
            String port = ipAndPort.split(":")[1];
            ipEt.setText(ip);
            portEt.setText(port);
        }else {
            ipEt.setText(NetConfig.getBASEPATHIP());
            portEt.setText("8312");
        }
    }

    @OnClick(R.id.bt_c30_net_config_submit)
    public void onSubmitIpAndPort(){
        saveC30ServerIpAndPort();
    }

    public void saveC30ServerIpAndPort(){
        String ipStr = ipEt.getText().toString().trim();
        String portStr = portEt.getText().toString().trim();
        // The checks run in this order: empty IP, empty port, then CommonUtil.checkPort. The first
        // failure shakes that field, shows a toast and saves nothing.
        if(TextUtils.isEmpty(ipStr)){
            CommonUtil.shakeUtil(context,ipEt);
            ToastHint.getInstance().showHint("IP地址不能为空");
        }else if(TextUtils.isEmpty(portStr)){
            CommonUtil.shakeUtil(context,portEt);
            ToastHint.getInstance().showHint("端口号不能为空");
        }else if(!CommonUtil.checkPort(portStr)){  //检查输入的端口号是否合法
            CommonUtil.shakeUtil(context,portEt);
            ToastHint.getInstance().showHint("请输入有效的端口号");
        }else {
            // NetConfig is updated only when the preference write succeeds, so the runtime setting
            // and the stored value stay in step; the values joined here are the trimmed ones.
            boolean successFlag = SharedPreferencesHelper.getInstance().setC30ServerIpAndPort(ipStr+":"+portStr);
            if(successFlag){
                NetConfig.setBaseC30TcpPort(ipStr,portStr);
                ToastHint.getInstance().showHint("配置成功");
                finish();
            }else {
                ToastHint.getInstance().showHint("配置失败,请重试");
            }
        }
    }
}
