/*
 * Adds continuous voice input to a web page. Audio bytes arrive by broadcast and are written into
 * an AIUI agent, and its recognition results are pushed into the page through SetVoiceValue
 * JavaScript calls. A "coming" video-call broadcast pauses recording and hides the bottom bar. The
 * matching "ending" broadcast, a TCP push that reports the call's end, or the next onResume
 * restarts it. The agent, the two receivers and the TCP push listener are set up in onCreate and
 * released in onDestroy.
 */
package com.galsadex.mworkstation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIMessage;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.FileUtils;
import com.galsadex.mworkstation.utils.MyAIUIListener;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.VoiceLineView;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceCaseActivity extends BaseWebActivity implements TCPCommunicationService.PushDataRingListener, MyAIUIListener.OnInteractTimeoutListener {


    public static final String TAG = VoiceCaseActivity.class.getSimpleName();
    protected MyAIUIListener mAIUIListener = new MyAIUIListener();
    private AIUIAgent mAIUIAgent;
    protected VoiceLineView mVoiceLineView;
    /**
     * This field is static, so every instance shares one value. startRecord leaves out its wakeup
     * message while the value is 3.
     */
    public static int mAIUIState;
    /**
     * Set when a call ends through a broadcast that did not come from the TCP service. Recording
     * then restarts only on the next onResume.
     */
    private boolean mShouldStartRecordOnResume = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBottomVisibility(true);
        // initBottom has to run before anything touches mVoiceLineView, because it inflates that
        // view into mBottomLayout.
        initBottom();
        registerRecognitionListener();
        mAIUIListener.setOnVolumeChangeListener(new MyAIUIListener.OnVolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                // The volume line may be missing, so volume updates are dropped until it exists.
                if (mVoiceLineView != null) {
                    mVoiceLineView.setVolume(volume);
                }
            }
        });
        mAIUIListener.setOnConfirmListener(new MyAIUIListener.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Any result other than empty or the text "null" (what a function with no return
                // value gives) is shown to the user as a hint.
                mWebView.evaluateJavascript("javascript:SetVoiceValueUpload();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                            ToastHint.getInstance().showHint(value);
                            Log.e(TAG, "onReceiveValue: " + value);
                        }
                    }
                });
            }
        });
        /**创建AIUIAgent*/
        mAIUIAgent = AIUIAgent.createAgent(this, FileUtils.readFromAssets(this, "cfg/aiui_phone.cfg"), mAIUIListener);
        // The agent gets this start message right after it is created, before any audio is
        // written.
        AIUIMessage startMsg = new AIUIMessage(7, 0, 0, null, null);
        mAIUIAgent.sendMessage(startMsg);

        // Recording starts only when neither a video call nor another recording is in progress.
        // Otherwise the bottom bar and the volume line are hidden.
        if (MyApplication.getInstance().isVideoBusy()) {
            ToastHint.getInstance().showHint("正在视频通话，无法使用语音录入功能");
            mBottomLayout.setVisibility(View.GONE);
            mVoiceLineView.setVisibility(View.GONE);
        } else if (MyApplication.getInstance().getRecordServer().isRecording()) {
            ToastHint.getInstance().showHint("正在录音，无法使用语音录入功能");
            mBottomLayout.setVisibility(View.GONE);
            mVoiceLineView.setVisibility(View.GONE);
        } else {
            startRecord();
        }
        // Listens for video calls starting and ending so that recording can be paused and resumed.
        IntentFilter filter = new IntentFilter("com.galsadex.mworkstation.video.msg.coming");
        filter.addAction("com.galsadex.mworkstation.video.msg.ending");
        registerReceiver(mReceiver, filter);
        /**视频通话，轻响界面*/
        MyApplication.getInstance().getTcpService().registerPushRingDataListener(this);
        initBroadcast();
        mAIUIListener.setInteractTimeoutListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so one ending broadcast causes only one restart.
        if (mShouldStartRecordOnResume) {
            mShouldStartRecordOnResume = false;
            resumeVoiceCaseIn(300);
        }
    }

    /**
     * Protected so that subclasses can install their own result handling in onCreate.
     */
    protected void registerRecognitionListener() {
        mAIUIListener.setOnRecognitionListener(new MyAIUIListener.OnRecognitionResultListener() {
            @Override
            public void onRecognition(String key, String value) {
                // Results carrying suggestDatetime are cut down to a plain date-time text. If the
                // value is not valid JSON, the exception is caught and the value is sent
                // unchanged.
                if (!TextUtils.isEmpty(value) && value.contains("suggestDatetime")) {
                    // 把 suggestDatetime 中的 "T" 换成空格，并去掉最后三个字符
                    try {
                        JSONObject json = new JSONObject(value);
                        String date = json.optString("suggestDatetime").replace("T", " ");
                        // A 19-character value loses its "T" and its last 3 characters, which
                        // leaves 16.
                        value = date.substring(0, date.length() - 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.e(TAG, "onRecognition: " + String.format("javascript:SetVoiceValue('%s','%s');", escapeJs(key), escapeJs(value)));
                // Key and value are escaped so that they fit inside the single-quoted JavaScript
                // arguments.
                mWebView.evaluateJavascript(String.format("javascript:SetVoiceValue('%s','%s');", escapeJs(key), escapeJs(value)), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                            ToastHint.getInstance().showHint(value);
                            Log.e(TAG, "onReceiveValue: " + value);
                        }
                    }
                });
            }
        });
    }

    /**
     * 转义后放入 JS 单引号字符串
     */
    private static String escapeJs(String s) {
        if (s == null) {
            // With a null value, String.format writes the text null into the script.
            return null;
        }
        // Backslashes are doubled first. Doing that later would also double the backslashes added
        // for quotes and line breaks. For example, it's becomes it\'s.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Restarts recording and shows the bottom bar and the volume line after the given delay,
     * posted on mHandler.
     */
    private void resumeVoiceCaseIn(long millis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRecord();
                mWebView.scrollBy(1, 1);
                mBottomLayout.setVisibility(View.VISIBLE);
                mVoiceLineView.setVisibility(View.VISIBLE);
            }
        }, millis);
    }

    private void initBottom() {
        // The view is inflated with no parent and then added to mBottomLayout by hand.
        View bottomView = LayoutInflater.from(this).inflate(R.layout.activity_base_web_bottom, null);
        mVoiceLineView = (VoiceLineView) bottomView.findViewById(R.id.voicLine);
        mBottomLayout.addView(bottomView);

    }

    protected void startRecord() {
        // 连续写入数据时不需要重新设置状态
        if (3 != mAIUIState) {
            AIUIMessage wakeupMsg = new AIUIMessage(7, 0, 0, "", null);
            mAIUIAgent.sendMessage(wakeupMsg);
        }
        // The recording service is started on every call, even when the agent message is left out.
        MyApplication.getInstance().getRecordServer().startXFRecord();
    }

    @Override
    public void finish() {
        super.finish();
        // The volume line is torn down as the screen finishes, if it was created.
        if (mVoiceLineView != null) {
            mVoiceLineView.myDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopRecord sends a message to the agent, so it must run before destroyAgent sets the
        // agent to null.
        stopRecord();
        /**销毁AIUIAgent*/
        destroyAgent();
        // Both receivers are registered in onCreate on every path, so both are unregistered here.
        unregisterReceiver(mReceiver);
        unregisterReceiver(dataReceiver);
        MyApplication.getInstance().getTcpService().unregisterPushRingDataListener(this);
    }


    /**
     * 暂停语音识别
     */
    protected void stopRecord() {
        // Pauses recognition and stops the recording service. The agent keeps running so that
        // startRecord can resume it.
        AIUIMessage stopMsg = new AIUIMessage(3, 0, 0, "sample_rate=16000,data_type=audio", null);
        mAIUIAgent.sendMessage(stopMsg);
        MyApplication.getInstance().getRecordServer().stopXf();
    }

    private void destroyAgent() {
        // The null check makes a repeated call harmless.
        if (mAIUIAgent != null) {
            mAIUIAgent.destroy();
            mAIUIAgent = null;
            Log.e(TAG, "----------------------------------destroyAgent: success----------------------------------");
        }
    }

    /**
     * 接收 视频通话 操作消息
     **/
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            /**视频通话，停止语音识别*/
            if ("com.galsadex.mworkstation.video.msg.coming".equals(intent.getAction())) {
                Log.e(TAG, "onReceive: send stop msg and set gone.");
                // A starting video call stops recording and hides the voice controls until the
                // call ends.
                stopRecord();
                mBottomLayout.setVisibility(View.GONE);
                mVoiceLineView.setVisibility(View.GONE);
            } else if ("com.galsadex.mworkstation.video.msg.ending".equals(intent.getAction())) {
                /**视频通话，重新开始语音识别*/
                boolean fromTCPService = intent.getBooleanExtra("VIDEO_MSG_ENDING_FROM_SERVICE", false);
                if (fromTCPService) {
                    /**稍微延迟一下再重新开始录音*/
                    resumeVoiceCaseIn(500);
                } else {
                    mShouldStartRecordOnResume = true;
                }
            }

        }
    };

    @Override
    public void receiverPushRingData(VideoMsg videoMsg) {
        Log.e(TAG, "----------" + videoMsg.toString() + "----------");
        // Integer.parseInt throws if the stored docid is not a decimal integer.
        int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
        // A call counts as ended when the type is 4 or when the error message is the "video call
        // ended" text.
        if (videoMsg.getType() == 4 || "视频通话结束".equals(videoMsg.getErrMsg())) {
            // A leavedoc of 0 restarts recording on every device. Otherwise only the matching user
            // restarts: leavedoc 12 with docId 12 restarts, and leavedoc 15 does nothing.
            if (videoMsg.getLeavedoc() != 0) {
                if (videoMsg.getLeavedoc() == docId) {
                    startRecord();
                    mWebView.scrollBy(1, 1);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mVoiceLineView.setVisibility(View.VISIBLE);
                }
            } else {
                startRecord();
                mWebView.scrollBy(1, 1);
                mBottomLayout.setVisibility(View.VISIBLE);
                mVoiceLineView.setVisibility(View.VISIBLE);
            }

        }
    }

    private void initBroadcast() {
        // The audio chunks arrive on this action as a byte[] extra named "b".
        IntentFilter filter2 = new IntentFilter("com.galsadex.mworstation.b");
        //param类型byte[]
        registerReceiver(dataReceiver, filter2);
    }

    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] data = intent.getByteArrayExtra("b");
            AIUIMessage writeMsg = new AIUIMessage(2, 0, 0, "sample_rate=16000,data_type=audio", data);
            // Each broadcast writes one chunk of audio into the agent, declared as 16 kHz audio.
            mAIUIAgent.sendMessage(writeMsg);
        }
    };

    @Override
    public void onInteractTimeout() {
        // When the interaction times out, the start message is sent again, but only while no video
        // call or other recording is active.
        if (!MyApplication.getInstance().isVideoBusy() && !MyApplication.getInstance().getRecordServer().isRecording()) {// 进入一句话交互等待唤醒时超时
            AIUIMessage startMsg = new AIUIMessage(7, 0, 0, "", null);
            mAIUIAgent.sendMessage(startMsg);
        }
    }
}
