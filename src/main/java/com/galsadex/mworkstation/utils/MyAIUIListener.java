/*
 * Receives events from the AIUI speech engine and routes them by event type to optional callbacks.
 * For result events, it finds the content key in the event's JSON info, decodes the matching bytes
 * from the event bundle as JSON, and parses the nlp intent into a Result with Gson. It can then
 * report a confirmation word and pass the first two semantic slots to the recognition callback.
 * State events are copied into static fields on two activities, timeouts and volume levels are
 * forwarded, and the remaining events are only logged through showTip.
 */
package com.galsadex.mworkstation.utils;

import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.galsadex.mworkstation.activity.SpeechRecognitionActivity;
import com.galsadex.mworkstation.activity.VoiceCaseActivity;
import com.galsadex.mworkstation.common.GSONUtil;
import com.galsadex.mworkstation.entity.Result;
import com.galsadex.mworkstation.entity.Semantic;
import com.galsadex.mworkstation.entity.Slots;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAIUIListener implements AIUIListener {
    private static final String TAG = MyAIUIListener.class.getSimpleName();
    /**
     * Each callback slot holds at most one listener; every setter replaces the previous one, and
     * the engine events read these fields directly.
     */
    private OnRecognitionResultListener mListener;
    private OnVolumeChangeListener mVolumeListener;
    private OnConfirmListener mOnConfirmListener;
    private OnInteractTimeoutListener mInteractTimeoutListener;

    public MyAIUIListener() {
    }

    public void setOnRecognitionListener(OnRecognitionResultListener listener) {
        this.mListener = listener;
    }

    public void setOnVolumeChangeListener(OnVolumeChangeListener listener) {
        mVolumeListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mOnConfirmListener = listener;
    }

    public void setInteractTimeoutListener(OnInteractTimeoutListener listener) {
        this.mInteractTimeoutListener = listener;
    }

    @Override
    public void onEvent(AIUIEvent event) {
        switch (event.eventType) {
            case 1:    // 结果事件
                try {
                    JSONObject bizParamJson = new JSONObject(event.info);
                    JSONArray data = bizParamJson.getJSONArray("data");
                    // The info JSON is expected to hold params and content under data[0]; only the
                    // first content entry is read.
                    JSONObject params = data.getJSONObject(0).getJSONObject("params");
                    JSONObject content = data.getJSONObject(0).getJSONArray("content").getJSONObject(0);

                    if (content.has("cnt_id")) {
                        String cnt_id = content.getString("cnt_id");
                        // cnt_id is the key of a byte array in the event's bundle, and those bytes
                        // are decoded as UTF-8 JSON.
                        JSONObject cntJson = new JSONObject(new String(event.data.getByteArray(cnt_id), "utf-8"));

                        String sub = params.optString("sub");
                        if ("nlp".equals(sub)) {
                            // 解析得到语义结果
                            String resultStr = cntJson.optString("intent");
                            Log.e(TAG, "parse data : " + resultStr);

                            Result result = GSONUtil.gson().fromJson(resultStr, Result.class);
                            // A match on either confirmation word fires onConfirm, but slot
                            // handling below still runs for the same result.
                            if ("提交".equals(result.getText()) || "确定".equals(result.getText())) {
                                if (mOnConfirmListener != null) {
                                    mOnConfirmListener.onConfirm();
                                }
                            }

                            List<Semantic> semantics = result.getSemantic();
                            if (semantics != null && semantics.size() > 0) {
                                List<Slots> slots = semantics.get(0).getSlots();

                                // At least two slots are needed. The first slot's normalized value
                                // becomes the name, and the second slot supplies the value.
                                if (slots != null && slots.size() > 1) {
                                    String value1 = slots.get(0).getNormValue();
                                    String value2;

                                    // The second slot's normalized value is used when the first
                                    // name contains the time word or the second slot is named
                                    // time, bool, number or choose; otherwise its raw value is
                                    // used.
                                    if (value1.contains("时间") || "time".equals(slots.get
                                            (1).getName()) || "bool".equals(slots.get(1).getName()) ||
                                            "number".equals(slots.get(1).getName()) || "choose"
                                            .equals(slots.get(1).getName())) {
                                        if ("time".equals(slots.get(1).getName())) {
                                            String v = slots.get(1).getValue();
                                            try {
                                                // For a time slot, a raw value that parses as a
                                                // float is kept as it is, so "30" passes through. A
                                                // raw value that does not parse falls back to the
                                                // normalized value.
                                                float tmp = Float.parseFloat(v);
                                                value2 = slots.get(1).getValue();
                                            } catch (NumberFormatException ex) {
                                                value2 = slots.get(1).getNormValue();
                                            }
                                        } else {
                                            value2 = slots.get(1).getNormValue();
                                        }
                                    } else {
                                        value2 = slots.get(1).getValue();
                                    }
                                    // The recognition listener is called without a check, so it
                                    // has to be set before results arrive.
                                    mListener.onRecognition(value1, value2);
                                }
                            }
                        }
                    }

                } catch (Throwable e) {
                    // Every failure in this branch is caught here and printed, whether from
                    // missing keys, bad JSON, byte decoding or a listener, and the event is then
                    // dropped.
                    e.printStackTrace();
                }
                break;
            case 2:
                Log.i(TAG, "on event: " + event.eventType);
                break;
            case 3:    // 状态事件
                // The state is published through a static field so the activities can read it.
                VoiceCaseActivity.mAIUIState = SpeechRecognitionActivity.mAIUIState = event.arg1;

                // The arg1 value is only logged as a state name; values outside 1 to 3 are still
                // stored above.
                if (1 == event.arg1) {
                    showTip("STATE_IDLE");
                } else if (2 == event.arg1) {
                    showTip("STATE_READY");
                } else if (3 == event.arg1) {
                    showTip("STATE_WORKING");
                }
                break;
            case 4:
                Log.i(TAG, "on event: " + event.eventType);
                showTip("进入识别状态");
                break;
            case 5:    // 交互超时
                // The timeout callback fires only when arg1 is 0.
                if (event.arg1 == 0 && mInteractTimeoutListener != null) {
                    mInteractTimeoutListener.onInteractTimeout();
                }
                break;
            case 6:    // vad事件 语音端点检测事件
                if (1 == event.arg1) {
                    if (mVolumeListener != null) {
                        // When arg1 is 1, arg2 carries the level passed to the volume listener.
                        mVolumeListener.onVolumeChanged(event.arg2);
                    }
                } else if (0 == event.arg1) {
                    showTip("找到vad_bos");
                } else if (2 == event.arg1) {
                    showTip("找到vad_eos");
                } else {
                    // The tip for any other arg1 is arg2 as text, so an arg2 of 0 is dropped by
                    // showTip.
                    showTip("" + event.arg2);
                }
                break;

            case 8:
                if (11 == event.arg1) {
                    // Only arg1 11 is reported, and arg2 of zero means success.
                    showTip("上传" + (event.arg2 == 0 ? "成功" : "失败"));
                }
                break;

            case 11:
                Log.i(TAG, "on event: " + event.eventType);
                showTip("开始录音");
                break;

            case 12:
                Log.i(TAG, "on event: " + event.eventType);
                showTip("停止录音");
                break;
        }
    }

    private void showTip(final String str) {
        // Text that trims to "0" is skipped. Everything else is only written to the log.
        if (TextUtils.equals(str.trim(), "0")) {
            return;
        }

        Log.e(TAG, "showTip: " + str);
    }

    public interface OnRecognitionResultListener {
        /**
         * name is the first slot's normalized value, and value is the second slot value chosen in
         * onEvent.
         */
        void onRecognition(String name, String value);
    }

    public interface OnVolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnInteractTimeoutListener {
        void onInteractTimeout();
    }
}
