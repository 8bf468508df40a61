/*
 * Lets the user change their password and then forces a fresh login. A button click runs a fixed
 * chain of local checks on the three trimmed text fields, and the first failing check shows a
 * message and shakes the field at fault. Once every check passes, a progress dialog opens and the
 * stored docid is sent with MD5 digests of the old and new passwords through the application's
 * request manager. The asynchronous callback closes the dialog in every branch. On success it
 * clears the stored temporary password and calls reLogin.
 */
package com.galsadex.mworkstation.activity;

import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.BaseResponse;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.MD5;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.squareup.okhttp.Request;
import com.vise.utils.assist.Network;

import java.util.HashMap;

public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.et_old_password)
    EditText oldPasswordEt;
    @BindView(R.id.et_new_password)
    EditText newPasswordEt;
    @BindView(R.id.et_new_password_again)
    EditText newPasswordAgainEt;

    String oldPassword;
    String newPassword;
    String newPasswordAgaing;

    /**
     * The new password must be 6 to 16 characters, each in the printable ASCII range 0x21–0x7e,
     * which already covers letters and digits. For example "abc12" fails on length, "abc12!"
     * passes, and an inner space fails because 0x20 is outside the range.
     */
    private String rule = "^[A-Za-z0-9\\x21-\\x7e]{6,16}$";



    @OnClick(R.id.bt_modify_password)
    public void onClick() {
        modifyPasswrod();
    }

    /**
     * The checks run in order (network, old, new, format, repeat, match), and each failure returns
     * at once, so only the first problem is reported.
     */
    private void modifyPasswrod(){
        if (!Network.isConnected(context)) {
            ToastHint.getInstance().showHint("网络无法连接");
            return;
        }
         // Values are trimmed, so leading and trailing spaces are neither validated nor hashed;
         // they are kept in fields rather than locals.
         oldPassword = oldPasswordEt.getText().toString().trim();
         newPassword = newPasswordEt.getText().toString().trim();
         newPasswordAgaing = newPasswordAgainEt.getText().toString().trim();
        if (oldPassword.equals("")){
            ToastHint.getInstance().showHint("密码不能为空");
            CommonUtil.shakeUtil(context,oldPasswordEt);
            return;
        }
        if (newPassword.equals("")){
            ToastHint.getInstance().showHint("新密码不能为空");
            CommonUtil.shakeUtil(context,newPasswordEt);
            return;
        }
        // Only the new password is checked against the rule; the old one only has to be non-empty.
        if (!newPassword.matches(rule)){
            ToastHint.getInstance().showHint("密码必须由6-16位的数字或字母或其它符号组成");
            CommonUtil.shakeUtil(context,newPasswordEt);
            return;
        }
        if (newPasswordAgaing.equals("")){
            ToastHint.getInstance().showHint("重复密码不能为空");
            CommonUtil.shakeUtil(context,newPasswordAgainEt);
            return;
        }
        // When the two entries differ, both new-password fields are shaken.
        if (!newPassword.equals(newPasswordAgaing)){
            ToastHint.getInstance().showHint("两次新密码输入不相同");
            CommonUtil.shakeUtil(context,newPasswordEt);
            CommonUtil.shakeUtil(context,newPasswordAgainEt);
            return;
        }

        // The dialog opens only after all checks pass, and each callback path below calls
        // hideDialog to close it.
        showDialog(getResources().getString(R.string.newpassword_loading));
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        HashMap<String,String> map = new HashMap<>();
        map.put("docid",docid);
        // Both passwords go to the request as MD5 digests from the MD5 helper, not as typed text.
        map.put("oldpw", MD5.getMD5(oldPassword));
        map.put("newpw",MD5.getMD5(newPassword));
        MyApplication.getInstance().getRequestManager().modifyCode(map, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("密码修改失败: ");
            }

            @Override
            public void onResponse(BaseResponse response) {
                // A null response and a non-zero error code are both treated as failure; the
                // server's message is shown when a response exists, otherwise a fixed text.
                if (response==null||response.getErrorCode()!=0){
                    hideDialog();
                    ToastHint.getInstance().showHint(response!=null?response.getErrorMsg():"密码修改失败");
                }else {
                    hideDialog();
                    ToastHint.getInstance().showHint("密码修改成功");
                    // The stored temporary password is cleared before reLogin is called.
                    SharedPreferencesHelper.getInstance().clearTempUserPassword();
                    ToastHint.getInstance().showHint("密码修改成功,请重新登录");
                    MyApplication.getInstance().reLogin();

                }
            }
        });

    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_modify_password;
    }
}
