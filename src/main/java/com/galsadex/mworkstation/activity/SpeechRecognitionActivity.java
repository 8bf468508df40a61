/*
 * Builds a form from a JSON description in assets and fills its fields from speech recognition
 * results. onCreate creates an AIUI agent from a config in assets. It registers a callback that
 * routes each recognized key/value pair to the form view whose tag equals the key. It then adds
 * the form widgets and starts the agent's recorder. Date-time results arrive as JSON and are
 * unpacked before display, and onDestroy stops recording and destroys the agent.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIMessage;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.common.GSONUtil;
import com.galsadex.mworkstation.entity.ViewDataList;
import com.galsadex.mworkstation.utils.FileUtils;
import com.galsadex.mworkstation.utils.MyAIUIListener;
import com.galsadex.mworkstation.widget.TextEditDialog;
import com.galsadex.mworkstation.widget.TextEditView;
import com.galsadex.mworkstation.widget.TextPopupView;
import com.galsadex.mworkstation.widget.TextTimePicker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SpeechRecognitionActivity extends BaseActivity {

    public static final String TAG = "SpeechRecognitionActivity";
    /**
     * Static, so shared across instances, and starts at 0. startRecord compares it with 3 to
     * decide whether to send the extra state message first.
     */
    public static int mAIUIState = 0;
    private AIUIAgent mAIUIAgent;
    private View mContentView;
    @BindView(R.id.ll_content)
    protected LinearLayout mContent;

    private MyAIUIListener mAIUIListener = new MyAIUIListener();

    @Override
    protected int getViewLayout() {
        // No layout id: this screen supplies its content through getContentView instead.
        return 0;
    }

    @Override
    protected View getContentView() {
        // The inflated root is kept because recognition results are matched to widgets by
        // searching this view for their tags.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_speech_recognition, null);
        return mContentView;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The agent gets the config text from assets plus mAIUIListener. Recognition results reach
        // this screen only through that listener object.
        mAIUIAgent = AIUIAgent.createAgent(this, FileUtils.readFromAssets(this, "cfg/aiui_phone.cfg"), mAIUIListener);

        AIUIMessage startMsg = new AIUIMessage(7, 0, 0, null, null);
        mAIUIAgent.sendMessage(startMsg);

        // The callback is set on the same listener instance the agent already holds, so
        // registering it after creating the agent still applies to the agent's later events.
        mAIUIListener.setOnRecognitionListener(new MyAIUIListener.OnRecognitionResultListener() {
            @Override
            public void onRecognition(String key, String value) {
                Log.e(TAG, "onRecognition ---> key: " + key + ", value: " + value);

                // Keys with no matching tag are ignored by the null check. Matches exist only for
                // widgets that getDataFromServer has added.
                TextView view = (TextView) mContentView.findViewWithTag(key);
                if (view != null) {
                    // Any value containing the text suggestDatetime is parsed as JSON, and its
                    // suggestDatetime field is shown with every T replaced by a space. A date and
                    // time joined by T therefore display space-separated. If parsing fails, the
                    // view keeps its old text.
                    if (value.contains("suggestDatetime")) {
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            view.setText(jsonObject.optString("suggestDatetime").replace("T", " "));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        view.setText(value);
                    }
                }


            }
        });

        getDataFromServer();

        startRecord();

    }

    private void getDataFromServer() {

        // The form description is read from the views.json asset, not fetched from a server.
        String json = FileUtils.readFromAssets(SpeechRecognitionActivity.this, "views.json");

        ViewDataList viewDataList = GSONUtil.gson().fromJson(json, ViewDataList.class);
        List<ViewDataList.ViewData> dataList = viewDataList.getViews();
        for (ViewDataList.ViewData viewData : dataList) {

            // Each entry's type picks the widget: 10 gives a TextEditView, 12 a TextEditView with
            // setInputMethod(2), 20 a TextPopupView with three fixed choices, 30 a TextTimePicker
            // and 40 a TextEditDialog. Other types add nothing. Widgets are appended in list
            // order, and each gets the entry's key as label, its hint, and its tag, which
            // recognition keys are matched against.
            switch (viewData.getType()) {
                case 10:
                    TextEditView textEditView = new TextEditView(SpeechRecognitionActivity.this);
                    textEditView.setLabel(viewData.getKey());
                    textEditView.setHint(viewData.getHint());
                    textEditView.setTag(viewData.getTag());
                    mContent.addView(textEditView);
                    break;
                case 12:
                    TextEditView textEditView2 = new TextEditView(SpeechRecognitionActivity.this);
                    textEditView2.setLabel(viewData.getKey());
                    textEditView2.setHint(viewData.getHint());
                    textEditView2.setInputMethod(2);
                    textEditView2.setTag(viewData.getTag());
                    mContent.addView(textEditView2);
                    break;
                case 20:
                    TextPopupView textPopupView = new TextPopupView(SpeechRecognitionActivity.this);
                    textPopupView.setData(new String[]{"男", "女", "未知"});
                    textPopupView.setLabel(viewData.getKey());
                    textPopupView.setHint(viewData.getHint());
                    textPopupView.setTag(viewData.getTag());
                    mContent.addView(textPopupView);
                    break;
                case 30:
                    TextTimePicker textTimePicker = new TextTimePicker(SpeechRecognitionActivity.this);
                    textTimePicker.setLabel(viewData.getKey());
                    textTimePicker.setHint(viewData.getHint());
                    textTimePicker.setTag(viewData.getTag());
                    mContent.addView(textTimePicker);
                    break;
                case 40:
                    TextEditDialog textEditDialog = new TextEditDialog(SpeechRecognitionActivity.this);
                    textEditDialog.setLabel(viewData.getKey());
                    textEditDialog.setHint(viewData.getHint());
                    textEditDialog.setTag(viewData.getTag());
                    mContent.addView(textEditDialog);
                    break;
            }
        }
        Log.e(TAG, "getDataFromServer: " + viewDataList.toString());
    }


    private void startRecord() {
        //未处于工作状态时先发送消息改变AIUI内部状态
        if (3 != mAIUIState) {
            // Sends the same message code as onCreate did, this time with an empty-string
            // parameter. It is skipped only while mAIUIState is 3.
            AIUIMessage startMsg = new AIUIMessage(7, 0, 0, "", null);
            mAIUIAgent.sendMessage(startMsg);
        }

        // 打开AIUI内部录音机，开始录音
        String params = "sample_rate=16000,data_type=audio";
        // The parameter string asks for audio data at a 16000 Hz sample rate. The matching stop
        // message is sent only from onDestroy.
        AIUIMessage writeMsg = new AIUIMessage(22, 0, 0, params, null);
        mAIUIAgent.sendMessage(writeMsg);
    }


    @Override
    protected void onDestroy() {
        // The base teardown runs first, then the stop message, then destroy. The stop must go
        // before destroy because mAIUIAgent is nulled right after it.
        super.onDestroy();
        // 关闭AIUI内部录音机
        AIUIMessage stopWriteMsg = new AIUIMessage(23, 0, 0, null, null);
        // Stops the agent's recorder and releases the agent when the screen is destroyed.
        mAIUIAgent.sendMessage(stopWriteMsg);
        mAIUIAgent.destroy();
        mAIUIAgent = null;
    }
}
