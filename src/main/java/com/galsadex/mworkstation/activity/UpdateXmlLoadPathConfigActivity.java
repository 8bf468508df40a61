/*
 * Edits the address from which the update XML is downloaded, as stored in SharedPreferencesHelper.
 * The field is filled from the stored value on open. Saving validates and normalises the text
 * before storing it. Restoring the default clears the stored value and shows what the getter then
 * returns.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;

public class UpdateXmlLoadPathConfigActivity extends BaseActivity {

    @BindView(R.id.et_update_xml_path)
    protected EditText et_update_xml_path;
    @BindView(R.id.save_xmlpath)
    protected Button save_xmlpath;
    @BindView(R.id.bt_restore_default)
    protected Button bt_restore_default;

    @Override
    protected int getViewLayout() {
        return R.layout.versionupdate_config_setting;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_update_xml_path.setText(SharedPreferencesHelper.getInstance().getDownloadXmlPath());
    }


    @OnClick(R.id.save_xmlpath)
    public void saveXmlUpdatePath(){
        String path = et_update_xml_path.getText().toString();
        // An empty field shows a hint and nothing is stored.
        if (TextUtils.isEmpty(path)){
            ToastHint.getInstance().showHint("地址不能为空，请输入！");
            return;
        }
        // The whole text must match Android's WEB_URL pattern, which also accepts addresses
        // without a scheme.
        if (!Patterns.WEB_URL.matcher(path).matches()){
            ToastHint.getInstance().showHint("地址不合法，请重新输入。");
            return;
        }
        if (!path.toLowerCase().startsWith("http://") && !path.toLowerCase().startsWith("https://")){
            path = "http://"+path;
        }
        boolean isSave = SharedPreferencesHelper.getInstance().updateDownloadXmlPath(path);
        // The hint reflects the boolean returned by the store call.
        if (isSave){
            ToastHint.getInstance().showHint("保存成功！");
        }else{
            ToastHint.getInstance().showHint("未知错误，保存失败！");
        }
    }

    @OnClick(R.id.bt_restore_default)
    public void restoreDefault() {
        // The field is re-read after clearing so it shows the value the helper now reports rather
        // than the old text.
        SharedPreferencesHelper.getInstance().clearDownloadXmlPath();
        et_update_xml_path.setText(SharedPreferencesHelper.getInstance().getDownloadXmlPath());
    }

}
