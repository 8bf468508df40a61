/* Stand-in for the iFlytek AIUI SDK's AIUIMessage (com.iflytek.aiui, a speech service, not served): a command to the agent. */
package com.iflytek.aiui;

public class AIUIMessage {
    public final int msgType;

    public AIUIMessage(int msgType, int arg1, int arg2, String params, byte[] data) {
        this.msgType = msgType;
    }
}
