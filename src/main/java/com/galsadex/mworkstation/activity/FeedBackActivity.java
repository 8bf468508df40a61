/*
 * Lets the user pick a feedback category from a popup and send it to the server with a text
 * description. Picking a category in showListPopupWndow writes it into the type label. The submit
 * button then checks the network, checks that the label no longer shows the prompt, and checks
 * that the description is not blank. Only after those checks does it call submitFeedback, which
 * reads the fields onSubmin has just filled in.
 */
package com.galsadex.mworkstation.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.BaseResponse;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.KeyboardUtils;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;
import com.squareup.okhttp.Request;
import com.vise.utils.assist.Network;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity {


    @BindView(R.id.ll_parent)
    LinearLayout parentLl;
    @BindView(R.id.tv_feedback_type)
    TextView feedBackTypetv;
    @BindView(R.id.et_description)
    EditText descriptionEt;

    /**
     * Filled by onSubmin from the trimmed inputs and read by submitFeedback, so they hold current
     * values only after validation has passed.
     */
    String feedBackType;
    String description;
    String phone;

    /**
     * Popup options; the popup's click position indexes this array, so it must match the list the
     * popup shows.
     */
    String[] feedbackTypeStr = {"功能意见", "新需求", "其他"};

    @Override
    protected int getViewLayout() {
        return R.layout.activity_feed_back;
    }



    @OnClick(R.id.ll_feedback_type)
    public void onClick() {
        showListPopupWndow();
    }

    String selectStr;
    @OnClick(R.id.bt_submit)
    public void onSubmin(){
    if (!Network.isConnected(context)){
        ToastHint.getInstance().showHint("网络无法连接");
        return;
    }
        feedBackType = feedBackTypetv.getText().toString().trim();
        description = descriptionEt.getText().toString().trim();
        // The label keeps the prompt text until a popup item is chosen, so equal text means no
        // category has been picked yet.
        if (feedBackType.equals("请选择反馈类型")){
            ToastHint.getInstance().showHint("请选择反馈类型");
            CommonUtil.shakeUtil(context, feedBackTypetv);
            return;
        }
        if (description.equals("")){
            ToastHint.getInstance().showHint("请输入反馈内容");
            CommonUtil.shakeUtil(context, descriptionEt);
            return;
        }

        submitFeedback();

    }

    public void showListPopupWndow() {

        // The soft keyboard is hidden first so it does not cover the popup anchored to parentLl.
        KeyboardUtils.getInstance().hide(((Activity) context));
        CommonListPopupWindow popupWindow = new CommonListPopupWindow(context, parentLl,feedbackTypeStr,
                new CommonListPopupWindow.OnPopuWidowItemClickListener() {

                    @Override
                    public void OnItemClick( int position,String str) {
                       selectStr = feedbackTypeStr[position];
                       feedBackTypetv.setText(selectStr);
                    }
                });
        popupWindow.show();
    }

    private void submitFeedback() {
        showDialog(getResources().getString(R.string.feed_loading));

        HashMap map = new HashMap<>();
        map.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        // Category and description are joined into one comma-separated value; for example, a
        // category C with the description "slow load" is sent as "C,slow load".
        map.put("str",feedBackType + "," +description);
        MyApplication.getInstance().getRequestManager().submitAdice(map, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("提交失败");
            }

            @Override
            public void onResponse(BaseResponse baseResponse) {
                hideDialog();
                // A null response only closes the dialog; the screen stays open and no message is
                // shown.
                if (baseResponse == null) {
                    return;
                }
                // Error code 0 shows thanks and closes the screen. Any other code shows the
                // server's message and keeps the input so the user can retry.
                if (baseResponse.getErrorCode() == 0) {
                    ToastHint.getInstance().showHint("感谢您的反馈！");
                    finish();
                } else {
                    ToastHint.getInstance().showHint(baseResponse.getErrorMsg());
                }
            }
        });
    }


}
