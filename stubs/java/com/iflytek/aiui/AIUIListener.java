/* Stand-in for the iFlytek AIUI SDK's AIUIListener (com.iflytek.aiui, a speech service, not served): hears the agent's events. */
package com.iflytek.aiui;

public interface AIUIListener {
    void onEvent(AIUIEvent event);
}
