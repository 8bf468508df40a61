/* Stand-in for the iFlytek AIUI SDK's AIUIAgent (com.iflytek.aiui, a speech service, not served): no recognition; the agent takes the app's commands and reports its state and recorder through the listener, on the main thread. */
package com.iflytek.aiui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AIUIAgent {
    private static final int CMD_WAKEUP = 7, CMD_START_RECORD = 22, CMD_STOP_RECORD = 23;
    private static final int EVENT_STATE = 3, EVENT_WAKEUP = 4, EVENT_START_RECORD = 11, EVENT_STOP_RECORD = 12;
    private static final int STATE_READY = 2, STATE_WORKING = 3;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AIUIListener mListener;

    private AIUIAgent(AIUIListener listener) {
        mListener = listener;
        report(EVENT_STATE, STATE_READY);
    }

    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        return new AIUIAgent(listener);
    }

    public void sendMessage(AIUIMessage message) {
        switch (message.msgType) {
            case CMD_WAKEUP:
                report(EVENT_WAKEUP, 0);
                report(EVENT_STATE, STATE_WORKING);
                break;
            case CMD_START_RECORD:
                report(EVENT_START_RECORD, 0);
                break;
            case CMD_STOP_RECORD:
                report(EVENT_STOP_RECORD, 0);
                break;
            default:
                break;
        }
    }

    public void destroy() {
        mListener = null;
    }

    private void report(final int eventType, final int arg1) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null)
                    mListener.onEvent(new AIUIEvent(eventType, arg1, 0, "", null));
            }
        });
    }
}
